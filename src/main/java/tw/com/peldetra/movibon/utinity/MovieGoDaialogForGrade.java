/*
 * A rating prompt dialog with three buttons. onCreate inflates the layout, sets the shared d_rate,
 * scales the views, bolds the title and the main button, and wires the clicks. The main button
 * checks connectivity with InternetCheck. If the device is online, it opens Google Play and
 * dismisses. If it is offline, it shows a MovieGoDaialog with the no-internet message. The other
 * two buttons only dismiss, and nothing in this class records which one was chosen.
 */
package tw.com.peldetra.movibon.utinity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import tw.com.peldetra.movibon.MyApplication;
import tw.com.peldetra.movibon.R;
import tw.com.peldetra.movibon.ViewTransform;
import tw.com.peldetra.movibon.internet.InternetCheck;

public class MovieGoDaialogForGrade extends AlertDialog{
	
	/**
	 * This must be an Activity, because it is cast for the application and for ViewTransform.
	 */
	private Context context = null;
	private View view = null;
	public MovieGoDaialogForGrade(Context context) {
		super(context);
		this.context = context;
	}


    public MovieGoDaialogForGrade(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }
    


    public MovieGoDaialogForGrade(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }
	
	@Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialogv3_moviego_grade_show);
		view = (LinearLayout) findViewById(R.id.linearlayout_view);		
		setUISetting(); 
    }
	
	private void setUISetting()
	{
		MyApplication myapplication = (MyApplication) ((Activity)context).getApplication();
        myapplication.d_rate = myapplication.d_rate_w;
		new ViewTransform((Activity)context).transform(view);
		((TextView)findViewById(R.id.textview_grade_title)).getPaint().setFakeBoldText(true);
		((Button)findViewById(R.id.button_grade_now)).getPaint().setFakeBoldText(true);
		setUIAction();
	}
	
	private void setUIAction()
	{
		((Button)findViewById(R.id.button_grade_now)).setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// When offline, this dialog is not dismissed, so it stays behind the alert and the
				// user can try again.
				if(new InternetCheck(context).simpleExlitInterCheck())
				{
					InternetCheck.IntentToGooglePlay(context);
					dismiss();
				}else
				{
					// No listener is set, so the alert's own button simply closes the alert.
					MovieGoDaialog dialog = new MovieGoDaialog(context);
					dialog.setDialogMessage(context.getString(R.string.str_alert_non_internet));
					dialog.show();
				}
			}
		});
		
		((Button)findViewById(R.id.button_grade_later)).setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		
		((Button)findViewById(R.id.button_grade_non)).setOnClickListener(new android.view.View.OnClickListener() {
			
			// This button behaves the same as the "later" button: both only dismiss.
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
