/*
 * Shows a reminder for one stored alarm request, waking the screen and disabling the keyguard
 * while it is up. The request id and movie title arrive as extras, and the matching MovieGoClock
 * row supplies the lead time shown in the message. OK, Back or a touch no view consumes deletes
 * the request row, and onDestroy also resets the work state, closes the database and re-enables
 * the keyguard. If no row matches, the app's launch activity opens instead.
 */
package tw.com.peldetra.movibon;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tw.com.peldetra.movibon.dbrelate.SQLMovieGo;
import tw.com.peldetra.movibon.parameters.MovieGoClock;

public class PageDialog extends Activity{

	/**
	 * Replaced by the "irequest" extra in getBundle before any database use.
	 */
	private String request_id = "-1";
	private MovieGoClock moviegoclock;
	private SQLMovieGo sqlmoviego;
	private String strmovie = "";
	private MyApplication myapplication;
	private PowerManager.WakeLock mWakelock;
	private View view;
	private AlertDialog al;
	private KeyguardManager keyguardManager;
	private KeyguardManager.KeyguardLock keyguardLock;
	private boolean getScreenstate = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	getBundle();
    	sqlmoviego = new SQLMovieGo(this);
    	// Acquired before the layout is built so the screen turns on. The lock has no timeout; it
    	// is released in onStop and closeRelate and acquired again in onStart.
    	SetLight();
    	LayoutInflater layoutInflater = LayoutInflater.from(this);
		view = layoutInflater.inflate(R.layout.block_broadcast_dialog, null);
		setContentView(view);
		setTitle("注意");
    	myapplication = (MyApplication)getApplication();
    	TextView tv = (TextView)findViewById(R.id.textView1);
    	myapplication.setTransTextRate(tv);
    	// getBundle must have run first so the lookup uses the request id from the intent.
    	moviegoclock = sqlmoviego.getPhoneRequestIdByRequestId(request_id);
    	if(moviegoclock != null){
    		String stra = getString(R.string.str_notification_tip_a);
    		String strb = getString(R.string.str_notification_tip_b);
    		String strc = getString(R.string.str_notification_tip_c);
    		String strcolock = "";
    		// selecttime must be numeric; codes 1 to 5 map to 1 minute, 5 minutes, 30 minutes, 1
    		// hour and 2 hours, and any other code leaves the lead time empty. E.g. code 3 gives
    		// tip a, the movie, tip b, the 30-minute text, then tip c.
    		int igetclock = Integer.parseInt(moviegoclock.selecttime);
    		switch (igetclock) {
			case 1:
				strcolock = "1分鐘";
				break;
			case 2:
				strcolock = "5分鐘";
				break;
			case 3:
				strcolock = "30分鐘";
				break;
			case 4:
				strcolock = "1小時";
				break;
			case 5:
				strcolock = "2小時";
				break;
			}
    		tv.setText(
				new StringBuilder()
			    .append(stra)
			    .append(strmovie)
			    .append(strb)
			    .append(strcolock)
			    .append(strc)
			    .toString()
    		);
        	myapplication.setViewNew((RelativeLayout)findViewById(R.id.rl_dialog), true, true);
        	myapplication.setViewNew(tv,false,false);
        	myapplication.setViewNew((Button)findViewById(R.id.btn_ok), true, true);
        	// The keyguard lock is created only in this branch, which is why closeRelate checks it
        	// for null before re-enabling.
        	setKeyguar();
        	SetScreenUnlock();
        	((Button)findViewById(R.id.btn_ok)).setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {			
					   sqlmoviego.dletePhoneRequestIdByRequestId(request_id);
					   finish();
				}
         	});
    	}else{
    		// No stored request matches the id, so the app's launch activity is opened and this
    		// dialog closes at once.
    		Intent LaunchIntent = PageDialog.this.getPackageManager().getLaunchIntentForPackage("tw.com.peldetra.movibon");
			startActivity(LaunchIntent);
    		finish();
    	}
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	if(keyCode==KeyEvent.KEYCODE_BACK){
    		sqlmoviego.dletePhoneRequestIdByRequestId(request_id);
    	}
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	// Any touch not consumed by a view counts as seen and deletes the request row.
    	sqlmoviego.dletePhoneRequestIdByRequestId(request_id);
    	return super.onTouchEvent(event);
    }
    
    
    @Override
    protected void onStart() {
    	super.onStart();
    	// Re-acquires the lock that onStop released, so the screen stays on again when the dialog
    	// returns.
    	if(mWakelock != null && !mWakelock.isHeld()) mWakelock.acquire();
    }
    
    @Override
    protected void onStop() {
    	super.onStop();
    	if(mWakelock != null && mWakelock.isHeld()) mWakelock.release();
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	closeRelate();
    	if(view != null){
    		myapplication.closeViewGroup(view);
    	}
    }
    
    
    private void SetLight(){
	       PowerManager pm  = (PowerManager)getSystemService(Context.POWER_SERVICE);
	       mWakelock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
	        |PowerManager.ACQUIRE_CAUSES_WAKEUP,
	        "SimpleTimer"); 
	       mWakelock.acquire(); 
	   }
	   
	   private void setKeyguar(){
	       keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE); 
		   keyguardLock = keyguardManager.newKeyguardLock("");   
	   }

	   private void SetScreenUnlock(){
		   keyguardLock.disableKeyguard();
	   }
	   
	   private void SetScreenlock(){
		   keyguardLock.reenableKeyguard();
		   keyguardLock.disableKeyguard();
		} 
	   
	/**
	 * Runs on every destroy. It resets the work state, deletes this request row, closes the
	 * database, re-enables the keyguard, and releases the wake lock only if it is still held.
	 */
	private void closeRelate(){
      sqlmoviego.WorkStateUpdate("0");
      sqlmoviego.dletePhoneRequestIdByRequestId(request_id);
      if(sqlmoviego != null )sqlmoviego.close();
      if(keyguardLock != null) keyguardLock.reenableKeyguard();
      if(mWakelock == null)return;
   	  if(mWakelock.isHeld() == true) {
   		  mWakelock.release();
   		  mWakelock = null;
       }
	}
   
   private void getBundle(){
   	Bundle bundle = this.getIntent().getExtras();
   	request_id = bundle.getString("irequest");
   	strmovie = bundle.getString("strmovie");
   }
}
