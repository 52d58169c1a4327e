/*
 * A tip dialog with a checkbox-like toggle button and a close button. Each tap on the toggle flips
 * isselect and swaps the button background between two drawables loaded once from the application.
 * On close, if the toggle is selected, UserState.str_clocktip is set to "1" and saved through
 * SQLMovieGo.UpdateSqlUserData. The database helper is then closed and the dialog dismissed.
 * getselectstate lets callers read the flag.
 */
package tw.com.peldetra.movibon.utinity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import tw.com.peldetra.movibon.MyApplication;
import tw.com.peldetra.movibon.R;
import tw.com.peldetra.movibon.ViewTransform;
import tw.com.peldetra.movibon.dbrelate.SQLMovieGo;
import tw.com.peldetra.movibon.parameters.UserState;

public class MovieGoDaialogForMovieTimeTip extends AlertDialog{
	
	private Context context = null;
	private View view;
	/**
	 * This is reset to false at the end of onCreate, so every creation of the dialog starts
	 * unselected.
	 */
	private boolean isselect = false;
	private Drawable mDrawable_yes = null;
	private Drawable mDrawable_no = null;
	public MovieGoDaialogForMovieTimeTip(Context context) {
		super(context);
		this.context = context;
	}


    public MovieGoDaialogForMovieTimeTip(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }
    


    public MovieGoDaialogForMovieTimeTip(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }
	
	@Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialogv3_moviego_movietime_tip_show);
		view = (LinearLayout) findViewById(R.id.linearlayout_view);		
        setDrawable();
		setUISetting(); 
		// Resetting after setup is harmless, because the listeners read the flag only when
		// clicked.
		isselect = false;
    }
	
	private void setUISetting()
	{
		MyApplication myapplication = (MyApplication) ((Activity)context).getApplication();
        myapplication.d_rate = myapplication.d_rate_w;
	new ViewTransform((Activity)context).transform(view);
		setUIAction();
	}
	
	private void setUIAction()
	{
		((Button)findViewById(R.id.button_close)).setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A new SQLMovieGo is opened on each close click and released in the finally
				// block, even when the update fails.
				SQLMovieGo sqlmoviego = new SQLMovieGo(context);
				try {	
					// When the toggle is not selected, nothing is written and the stored setting
					// is left unchanged.
					if(isselect)
					{	
						UserState.str_clocktip ="1";
						sqlmoviego.UpdateSqlUserData();
					}
				} catch (Exception e) {
					
				}finally{
					sqlmoviego.close();
				} 
				// Any exception from the update has already been discarded above, so the dialog
				// still closes.
				dismiss();
			}
		});
		
		((Button)findViewById(R.id.button_tip)).setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag and the background are changed together, so the drawable shown always
				// matches isselect.
				if(isselect)
				{
					((Button)findViewById(R.id.button_tip)).setBackgroundDrawable(mDrawable_no);
					isselect = false;
				}else
				{
					((Button)findViewById(R.id.button_tip)).setBackgroundDrawable(mDrawable_yes);
					isselect = true;
				}
			}
		});
	}
	
	/**
	 * 取得選取按鈕狀態結果
	 */
	public boolean getselectstate()
	{
		
		return isselect;
	}
	
	private void setDrawable()
	{
		// The drawables are loaded only while the fields are null, so a recreated dialog reuses
		// the ones it already has.
		if(mDrawable_yes == null){
			MyApplication application = (MyApplication) ((Activity) context).getApplication();
			mDrawable_yes = application.ReadDrawable(R.drawable.select_yes);
		}
		if(mDrawable_no == null){
			MyApplication application = (MyApplication) ((Activity) context).getApplication();
			mDrawable_no = application.ReadDrawable(R.drawable.select_no);
		}
	}
}
