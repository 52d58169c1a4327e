/*
 * Shows a rating prompt that stays open on Back and on touches no view consumes, so only its three
 * buttons close it. Rate now opens the store page when online, Later schedules this prompt again
 * through an AlarmManager broadcast to CallBroadCastForGrade, and the third button just closes it.
 * updateGrade("0") runs each time the prompt opens, and the database is closed in onDestroy.
 */
package tw.com.peldetra.movibon;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

import tw.com.peldetra.movibon.dbrelate.SQLMovieGo;
import tw.com.peldetra.movibon.internet.InternetCheck;
import tw.com.peldetra.movibon.utinity.CallBroadCastForGrade;
import tw.com.peldetra.movibon.utinity.MovieGoDaialog;

public class PageDialogGrade extends Activity{
	public interface PageDialogGradeParams{
		/**
		 * Delay used by Later, in milliseconds: 604800000 = 7 × 24 × 60 × 60 × 1000, which is
		 * seven days and still fits in an int.
		 */
		public static final int grade_request_time = 604800000;
		/**
		 * Request code of the grade PendingIntent; set and cancel both build it from this code and
		 * the same broadcast class, so the cancel matches the earlier alarm.
		 */
		public static final int grade_request = 999;
	}
	private MyApplication myapplication;
	private SQLMovieGo sqlmoviego;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	this.setContentView(R.layout.dialogv3_moviego_grade_show);
        sqlmoviego = new SQLMovieGo(this);
        sqlmoviego.updateGrade("0");
    	myapplication = (MyApplication)getApplication();
        setUISetting();
    }
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    { 
        if (keyCode == KeyEvent.KEYCODE_BACK) 
        {
            // Consuming Back keeps the prompt open until a button is pressed.
            return true; 
        }
        else
            return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	return true;
     }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	myapplication.closeViewGroup(
    			(LinearLayout)this.findViewById(R.id.linearlayout_view)
    	);
    	if(sqlmoviego != null )sqlmoviego.close();
    }
    
    private void setUISetting(){
    	// d_rate is switched to d_rate_w before the layout transform runs.
    	myapplication.d_rate = MyApplication.d_rate_w;
    	new ViewTransform(this).transform(
				(LinearLayout)this.findViewById(R.id.linearlayout_view)
		);
    	((TextView) findViewById(R.id.textview_grade_title)).getPaint().setFakeBoldText(true);
    	((Button) findViewById(R.id.button_grade_now)).getPaint().setFakeBoldText(true);
    	setUIAction();
    }
    
    private void setUIAction(){
    	((Button) findViewById(R.id.button_grade_now)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(new InternetCheck(PageDialogGrade.this).simpleExlitInterCheck()){
					InternetCheck.IntentToGooglePlay(PageDialogGrade.this);
					finish();
				}else{
					MovieGoDaialog moviegodialog = new MovieGoDaialog(PageDialogGrade.this); 
					moviegodialog.setDialogMessage(getString(R.string.str_alert_non_internet));
					moviegodialog.show();
				}
			}
		});
    	
    	((Button) findViewById(R.id.button_grade_later)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only Later schedules another prompt; the third button finishes without touching
				// the alarm.
				setClockData(PageDialogGradeParams.grade_request_time);
				finish();
			}

		});
    	
		((Button) findViewById(R.id.button_grade_non)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}


		});
    	
    	
    }
    
    private void setClockData(int iclockdata){
		
		// Cancelling first leaves a single pending grade alarm. E.g. pressing Later at time T sets
		// a wake-up alarm at T + 604800000 ms, seven days later.
		CancelRequestCallTime(PageDialogGradeParams.grade_request);
		Calendar cal = Calendar.getInstance();
		long lgradetime = cal.getTimeInMillis()+iclockdata;
		cal.setTimeInMillis(lgradetime);
		Intent intent = new Intent(this, CallBroadCastForGrade.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, PageDialogGradeParams.grade_request, intent,PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent); 
	}
    
    private void CancelRequestCallTime(int requestCode_grade){
		Intent intent = new Intent(this,CallBroadCastForGrade.class);
    	PendingIntent pi = PendingIntent.getBroadcast(this,PageDialogGradeParams.grade_request,intent,0);
    	AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
    	am.cancel(pi);
	}
}
