/*
 * A two-button confirm dialog. The public constructor takes the OK and Cancel labels, and the
 * setters store the message and both listeners before show(). onCreate aligns the message by its
 * length, applies the labels and listeners, makes the text scrollable, and only then sets the
 * shared d_rate and scales the views. Nothing in this class dismisses the dialog, so the supplied
 * listeners must do that.
 */
package tw.com.peldetra.movibon.utinity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import tw.com.peldetra.movibon.MyApplication;
import tw.com.peldetra.movibon.R;
import tw.com.peldetra.movibon.ViewTransform;

public class MovieGoDaialogForTwoButton extends AlertDialog{

	private Context context = null;

	private View view = null;
	
	private android.view.View.OnClickListener clicklistenerforOK = null;
	private android.view.View.OnClickListener clicklistenerForCancel = null;
	private String strMessage ="";
	
	private String strButtonOkText = null;
	private String strButtonCancelText = null;
	
	
	/**
	 * The protected constructors leave both labels null, so the layout's default button texts are
	 * used.
	 */
	protected MovieGoDaialogForTwoButton(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}
	
	public MovieGoDaialogForTwoButton(Context context,String strButton_OkText,String strButton_CancelText) {
		super(context);
		this.context = context;
		this.strButtonOkText = strButton_OkText;
		this.strButtonCancelText = strButton_CancelText;
	}
	protected MovieGoDaialogForTwoButton(Context context,boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
	}
	@Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialogv3_moviego_text_twobutton_show);
		view = (LinearLayout) findViewById(R.id.linearlayout_view);		
		setUISetting();
    }
	
	private void setUISetting()
	{		
		// Below 16 characters the message is centred, and otherwise it is left-aligned. A null
		// message is left-aligned.
		if(strMessage!=null && strMessage.length()<16)
		{
			((TextView)findViewById(R.id.dialog_text_content_center_tv)).setGravity(Gravity.CENTER);
		}else
		{
			((TextView)findViewById(R.id.dialog_text_content_center_tv)).setGravity(Gravity.LEFT);
		}

		// Both labels must be non-null. If either one is null, both buttons keep their layout
		// texts.
		if(strButtonOkText!=null && strButtonCancelText!=null)
		{
			((Button)findViewById(R.id.button_dialog_content_Cancel)).setText(strButtonCancelText);
			((Button)findViewById(R.id.button_dialog_content_OK)).setText(strButtonOkText);
		}
		
		((Button)findViewById(R.id.button_dialog_content_Cancel)).setOnClickListener(clicklistenerForCancel);
		((Button)findViewById(R.id.button_dialog_content_OK)).setOnClickListener(clicklistenerforOK);
		((TextView)findViewById(R.id.dialog_text_content_center_tv)).setMovementMethod(ScrollingMovementMethod.getInstance());
		((TextView)findViewById(R.id.dialog_text_content_center_tv)).setText(strMessage);
		MyApplication myapplication = (MyApplication) ((Activity)context).getApplication();
        myapplication.d_rate = myapplication.d_rate_w;
		
		// Here scaling runs after the text and listeners are set, unlike the other dialogs, which
		// scale first.
		new ViewTransform((Activity)context).transform(view);
		

	}
	
	
	public void setDialogMessage(String strContent)
	{
		strMessage = strContent;
	}
	
	/**
	 * The Cancel listener comes first and the OK listener second, matching the field assignments
	 * below.
	 */
	public void setDialogButtonEvent(View.OnClickListener clicklistenerForCancel,View.OnClickListener clicklistenerforOK)
	{
		this.clicklistenerForCancel = clicklistenerForCancel;
		this.clicklistenerforOK = clicklistenerforOK;
	}
	
}
