/*
 * Splash screen that opens PageMain 2.5 seconds after the splash image is laid out, then finishes
 * itself. On create it deletes expired alarms from the local store and seeds the version and grade
 * values when they are missing. The pending launch is cancelled in onStop and rescheduled in
 * onResume, and the back key is swallowed so the splash cannot be left early.
 */
package tw.com.peldetra.movibon;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.Toast;

/**
 * 首次開啟畫面 SplashScreen
 */

public class PageSplash extends PageBase{
	private Handler handler;
	/**
	 * Launch task shared by setView and onResume; removing it before each postDelayed keeps at
	 * most one launch pending.
	 */
	private Runnable updateTimer = new Runnable() {
        public void run() {
            //显示桌面
            Intent intent = new Intent();
            intent.setClass(PageSplash.this,PageMain.class);
            PageSplash.this.startActivity(intent);
            PageSplash.this.finish();
        }
    };
	
	@Override
	protected void onBaseCreate() {	
		sqlmoviego.DeleteOverNowTimeAlarm();//清理過期的Alarm
		setLayoutBaseNew20120813(R.layout.splash,1);
		setView();
		
		//測試機提示
		try{
			String strURLDomain=getString(R.string.url_domain);			
			// Shows a long toast when the configured domain equals the fixed test-server string.
			if(strURLDomain!=null&&strURLDomain.equals("http://test3.service.example/Service/")){
				Toast.makeText(PageSplash.this, "此版本為測試機", Toast.LENGTH_LONG).show();
			}
		}catch(Exception e){}
		
		try{				
			Uri uri = getIntent().getData();
			if(uri!=null){
			   String host = uri.getHost();							
			}				
		}catch(Exception e){}
		// Version "1.0.0" and grade "-1" are written only when absent, so existing values survive
		// restarts.
		if(!sqlmoviego.isExistVersion()){
			sqlmoviego.setVersionAndInsertValueforstrDBTBUser("1.0.0");
		}
		if(!sqlmoviego.isExistGrade())
			sqlmoviego.setGradeAndInsertValueforstrDBTBUser("-1");				
	}	
	
	@Override	
	protected void onStop() {
		super.onStop();
		if(handler!=null)
			handler.removeCallbacks(updateTimer);
	}
	
	@Override	
	protected void onResume() {
		super.onResume();
		if(handler!=null){
			handler.removeCallbacks(updateTimer);
			// Coming back to the splash restarts the full 2.5-second wait; handler stays null
			// until setView has run.
			handler.postDelayed(updateTimer, 2500);
		}
	}
	
	/**
	 * 拦截返回按钮
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ( keyCode == KeyEvent.KEYCODE_BACK) {
           
            return true;
        }
		return super.onKeyDown(keyCode, event);
	}
	
	private void setView(){
		handler = new Handler();
		final ImageView iv_splash=(ImageView)findViewById(R.id.iv_splash);
		iv_splash.post(new Runnable(){
			    @Override
				public void run() {
					myapplication.setViewNew(
							iv_splash,
							true,true);
					//			等待2.5秒,開啟主畫面
					handler.removeCallbacks(updateTimer);
					handler.postDelayed(updateTimer, 2500);
				}
		    });
	}

	
}
