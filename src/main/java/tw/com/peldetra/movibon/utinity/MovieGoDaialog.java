/*
 * A one-button AlertDialog that shows a message. Callers store the message, the button label and
 * an optional click listener through the setters before show(). onCreate then inflates the layout,
 * stretches the window to full width, switches the application's d_rate to d_rate_w, scales the
 * views with ViewTransform, and applies the stored values. The stored values are read only during
 * onCreate.
 */
package tw.com.peldetra.movibon.utinity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import tw.com.peldetra.movibon.MyApplication;
import tw.com.peldetra.movibon.R;
import tw.com.peldetra.movibon.ViewTransform;

public class MovieGoDaialog extends AlertDialog{

	/**
	 * This must be an Activity, because setUISetting casts it to reach the application and to
	 * build the ViewTransform.
	 */
	private Context context = null;

	private View view = null;
	private String  strMessage ="";
	private  String strButtonText = null;
	private android.view.View.OnClickListener clicklistener = null;

	
	public MovieGoDaialog(Context context) {
		super(context);
		this.context = context;
	}
	

    public MovieGoDaialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }
    


    public MovieGoDaialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }
	@Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialogv3_moviego_text_show);
		view = (LinearLayout) findViewById(R.id.linearlayout_view);		
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);//寬度填滿, 高度依內容
		setUISetting();
    }
	
	private void setUISetting()
	{
		MyApplication myapplication = (MyApplication) ((Activity)context).getApplication();
        // This overwrites the application-wide d_rate before the views are scaled, and the value
        // stays changed after the dialog closes.
        myapplication.d_rate = myapplication.d_rate_w;
		new ViewTransform((Activity)context).transform(view);
		// Messages shorter than 16 characters are centred, and longer ones are left-aligned. For
		// example, a 10-character text is centred and a 16-character text goes left. A null
		// message also goes left.
		if(strMessage!=null && strMessage.length()<16)
		{
			((TextView)findViewById(R.id.dialog_text_content_center_tv)).setGravity(Gravity.CENTER);
		}else
		{
			((TextView)findViewById(R.id.dialog_text_content_center_tv)).setGravity(Gravity.LEFT);
		}
		// A null or blank label keeps the button text defined in the layout.
		if(strButtonText!=null && strButtonText.trim().length()>0)
		{
			((Button)findViewById(R.id.button_dialog_content_btn)).setText(strButtonText);
		}
		((TextView) findViewById(R.id.dialog_text_content_center_tv)).setText(strMessage);
		((TextView)findViewById(R.id.dialog_text_content_center_tv)).setText(strMessage);
		setUIAction();
	}
	
	private void setUIAction()
	{
		// With no listener, the button only dismisses the dialog. A supplied listener replaces
		// that behaviour, so closing the dialog is then up to that listener.
		if(clicklistener!=null)
		{
			((Button)findViewById(R.id.button_dialog_content_btn)).setOnClickListener(clicklistener);
		}else
		{
			((Button)findViewById(R.id.button_dialog_content_btn)).setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});	
		}
		
	}
	
	public void setDialogMessage(String strContent)
	{
		strMessage = strContent;
	}
	
	public void setDialogButtonEvent(View.OnClickListener clicklistener)
	{
		this.clicklistener = clicklistener;
	}
	
	public void setDialogButtonText(String strContent)
	{
		strButtonText = strContent;
	}
	
	
}
