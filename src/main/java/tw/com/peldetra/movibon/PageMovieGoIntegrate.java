/*
 * Links the user's Facebook login to a MovieGo account from an Android page with three buttons.
 * The go button first saves user data and checks connectivity. If there is no Facebook login yet,
 * it opens a session and fetches the Graph user before continuing. integrateFBToMovie then makes
 * the network calls on a worker thread while a progress dialog blocks the page, and posts every
 * result dialog back through m_handler. The cancel button leaves for PageManagementSet, and the
 * tip button toggles UserState.str_managementtip, which decides whether cancel also finishes this
 * page.
 */
package tw.com.peldetra.movibon;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;

import java.lang.ref.WeakReference;
import java.util.List;

import tw.com.peldetra.movibon.internet.FaceBookRelative;
import tw.com.peldetra.movibon.internet.HttpWebService;
import tw.com.peldetra.movibon.internet.InternetCheck;
import tw.com.peldetra.movibon.parameters.FBUserData;
import tw.com.peldetra.movibon.parameters.UserState;
import tw.com.peldetra.movibon.utinity.MovieGoDaialog;
import tw.com.peldetra.movibon.utinity.ParserJSON;

public class PageMovieGoIntegrate extends PageBaseHaveTitle {

	/**
	 * Checked and unchecked images for the tip button, loaded once in setTipButtonDrwable and
	 * swapped on each tap; these fields hold the strong references that keep the weakly listed
	 * drawables alive.
	 */
	private Drawable drwable_btn_select_yes = null;
	private Drawable drwable_btn_select_no = null;
	/**
	 * Starts false, so the first tap shows the checked image and stores "1"; every later tap flips
	 * both the image and the stored value.
	 */
	private boolean b_tip_me = false;
	/**
	 * Created inside the go button handler, which runs on the UI thread, so Runnables posted from
	 * the worker thread show their dialogs on the UI thread; it stays null until go is first
	 * tapped.
	 */
	private Handler m_handler;
	// 帳號已整合時, 對話框按鈕轉往管理設定頁
	private View.OnClickListener btn_already_integrate = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			startActivity(new Intent(PageMovieGoIntegrate.this,PageManagementSet.class));
		}
	};
	/**
	 * Builds the layout and title before setView, and creates the progress dialog that
	 * integrateFBToMovie shows and cancels.
	 */
	@Override
	protected void onBaseHaveTitleCreate() 
	{
		setLayoutBaseBackgroundNew20120813(2);
		setBaseHaveTitleLayout(R.layout.block_have_title_moviego_integrate,R.drawable.a3_titleicon,44,37,getString(R.string.str_moviego_account_title_integrate)); 
		setView();
		PD = new ProgressDialog(this);
		PD.setMessage("處理中...");
	}
	@Override
	protected void onStop()
	{

		// Detaching the callback and dropping the background lets the page's bitmap be reclaimed
		// while it is hidden; onResume puts myapplication.DBg2 back when the background is null.
		llBackgroundPanel.getBackground().setCallback(null);
		llBackgroundPanel.setBackgroundDrawable(null);
		System.gc();

		super.onStop();
	}
	@Override
	protected void onResume()
	{		
		super.onResume();
		if (llBackgroundPanel!=null && llBackgroundPanel.getBackground()==null)
			llBackgroundPanel.setBackgroundDrawable(myapplication.DBg2);	
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result goes to the active Facebook session so a login started by
		// Session.openActiveSession can finish; any result that carries an Intent with data also
		// closes this page.
		Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
		if(data!=null)
			finish();
		

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**************************************  setView 完成區塊  **************************************/	
	private void setView(){
		setLinearLayout();
		setButton();
		setTextView();
	}
	
	private void setLinearLayout(){
		//將整個linearlayout 設定為自動伸縮長度
		setWeakReferenceRelate_ll((LinearLayout) findViewById(R.id.ll_down_moviego_tip),"ll_down_moviego_tip");
		// Posting waits until the layout has been measured, so the auto-height helper works with
		// real sizes.
		m_weakhashmap_ll.get("ll_down_moviego_tip").get().post(new Runnable(){
			@Override
			public void run() {
				myapplication.setViewLinearLayout_auto_height_extend(m_weakhashmap_ll.get("ll_down_moviego_tip").get(),true);
			}});
	}
	
	private void setButton(){
		setTipButtonDrwable();
		
		// Each button is stored under its own key and read back through m_weakhashmap_btn, so
		// these keys must match the lookups in setButtonActivity.
		setWeakReferenceRelate_btn((Button) findViewById(R.id.btn_moviego_integrate_go),"btn_moviego_integrate_go");
		
		setWeakReferenceRelate_btn((Button) findViewById(R.id.btn_moviego_integrate_cancel),"btn_moviego_integrate_cancel");
		
		setWeakReferenceRelate_btn((Button)findViewById(R.id.btn_moviego_integrate_tip),"btn_moviego_integrate_tip");
		
		myapplication.setTransTextRate(m_weakhashmap_btn.get("btn_moviego_integrate_go").get());
		myapplication.setTransTextRate(m_weakhashmap_btn.get("btn_moviego_integrate_cancel").get());
		m_weakhashmap_btn.get("btn_moviego_integrate_go").get().post(new Runnable(){
			@Override
			public void run() {
				myapplication.setViewNew(m_weakhashmap_btn.get("btn_moviego_integrate_go").get());
				myapplication.setViewNew(m_weakhashmap_btn.get("btn_moviego_integrate_cancel").get());
				
				myapplication.setViewNew(m_weakhashmap_btn.get("btn_moviego_integrate_tip").get());
				// The offsets -50, -50, 50, 50 widen the tip button's touch area beyond its drawn
				// bounds, which is applied after layout inside this posted Runnable.
				increaseTouchRange(m_weakhashmap_btn.get("btn_moviego_integrate_tip").get(),-50,-50,50,50);}});	
		
		m_weakhashmap_btn.get("btn_moviego_integrate_go").get().setShadowLayer(0.75f, -1, 1, Color.parseColor("#000000"));
		m_weakhashmap_btn.get("btn_moviego_integrate_cancel").get().setShadowLayer(0.75f, -1, 1, Color.parseColor("#000000"));
		
		m_weakhashmap_btn.get("btn_moviego_integrate_go").get().getPaint().setFakeBoldText(true);
		m_weakhashmap_btn.get("btn_moviego_integrate_cancel").get().getPaint().setFakeBoldText(true);
				
		setButtonActivity();		
	}
	
	private void setTipButtonDrwable(){

		drwable_btn_select_yes = myapplication.ReadDrawable(R.drawable.select_yes);
		drwable_btn_select_no = myapplication.ReadDrawable(R.drawable.select_no);
		WeakReference<Drawable> Weakdrwable_yes = new WeakReference<Drawable>(drwable_btn_select_yes);
		WeakReference<Drawable> Weakdrwable_no = new WeakReference<Drawable>(drwable_btn_select_no);
		// Registering the weak references in the shared list lets the base page reach these
		// drawables without owning them.
		m_listweak_bitmap_drwable.add(Weakdrwable_yes);
		m_listweak_bitmap_drwable.add(Weakdrwable_no);

	}
	
	private void setButtonActivity(){
		m_weakhashmap_btn.get("btn_moviego_integrate_go").get().setOnClickListener(new View.OnClickListener() 
		{

			@Override
			public void onClick(View v) 
			{
				// User data is saved before the connectivity check, so it is stored even when no
				// request is sent.
				sqlmoviego.UpdateSqlUserData();
				
				m_handler = new Handler();
				
				if(new InternetCheck(PageMovieGoIntegrate.this).simpleExlitInterCheck()) {
					// Without a Facebook login, a session opens with the login UI allowed.
					// Integration starts only once the session is open and the me request returns
					// a non-null user, which is stored first so the requests can use it.
					if(!FaceBookRelative.getFBSDK3XLoginSate()){
						Session.openActiveSession(PageMovieGoIntegrate.this, true, new Session.StatusCallback() {

							@Override
							public void call(Session session, SessionState state, Exception exception) {
								if (session.isOpened()) {
									Request.executeMeRequestAsync(session, new Request.GraphUserCallback(){

										@Override
										public void onCompleted(GraphUser fbuserdata, Response response) {
											if (fbuserdata != null) {
												FaceBookRelative.setFBSDK3XUserData(fbuserdata);
												integrateFBToMovie();
											}
										}
										
									});
								}
							}
							
						});
					}else
						integrateFBToMovie();
				}else				{
					// Offline, only a message dialog appears and no progress dialog or thread is
					// started.
					moviegodialog = new MovieGoDaialog(PageMovieGoIntegrate.this);
					moviegodialog.setDialogMessage(getString(R.string.str_alert_non_internet));
					moviegodialog.show();	
				}

			}
		});		
		
		m_weakhashmap_btn.get("btn_moviego_integrate_cancel").get().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sqlmoviego.UpdateSqlUserData();
				startActivity(new Intent(PageMovieGoIntegrate.this,PageManagementSet.class));
				// Cancel always opens the management page, but this page finishes only when the
				// tip is set to "1"; with "0" it stays in the back stack.
				if (UserState.str_managementtip.equals("1"))
					finish();


			}
		});
		
		m_weakhashmap_btn.get("btn_moviego_integrate_tip").get().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(b_tip_me){
					m_weakhashmap_btn.get("btn_moviego_integrate_tip").get().setBackgroundDrawable(drwable_btn_select_no);
					UserState.str_managementtip = "0";
				}else{
					m_weakhashmap_btn.get("btn_moviego_integrate_tip").get().setBackgroundDrawable(drwable_btn_select_yes);
					UserState.str_managementtip = "1";
				}
					
				b_tip_me = !b_tip_me;
			}
		});
	}
		
	/**
	 * The progress dialog cannot be closed with back. The flag set by set_b_PD_Go is checked again
	 * before each request and each posted dialog, and once it reads false the later steps are
	 * skipped.
	 */
	private void integrateFBToMovie(){
		PD.show();
		myapplication.setProgressDialogActionNotBackClose(PD);
		set_b_PD_Go();
		new Thread()
		{
			@Override
			public void run()
			{

				try {
					// 尚未取得 MovieGo token 時, 先以 Facebook 帳號登入
					if (UserState.str_moviego_token == null && get_b_PD_Go()){

						List<String> list_User_Data =new HttpWebService(PageMovieGoIntegrate.this,myapplication.getVersionName()).log_In_MovieGo_New(getString(R.string.url_domain)+getString(R.string.url_new_moviego_login_post),FBUserData.str_id,FaceBookRelative.getFBSDK3XToken(Session.getActiveSession()));
						// Index 0 of the reply holds the HTTP status as text and index 1 holds the
						// body. Only "200" goes on to parsing, and a null list or any other code
						// shows the server-busy dialog.
						if(list_User_Data!=null && list_User_Data.get(0).equals(Integer.toString(200)) && get_b_PD_Go()){																				
						
							// The branches below read UserState.str_integrated, str_account and
							// str_password after this parse, so it must run before the integrate
							// request.
							ParserJSON.get_JSON_token_integrate(PageMovieGoIntegrate.this, list_User_Data.get(1), sqlmoviego);
							// code 為 "0" 表示帳號尚未整合, 才送出整合請求
							if (UserState.str_integrated.equals("0"))
							{
								List<String> list_fbtoMg_state =new HttpWebService(PageMovieGoIntegrate.this,myapplication.getVersionName()).FacebookIntegrateMoviego(getString(R.string.url_domain)+getString(R.string.url_facebook_integrate_moviego_post),FBUserData.str_id,UserState.str_account,UserState.str_password);
								if(list_fbtoMg_state!=null && get_b_PD_Go()){
														
									// A "200" status shows the success dialog. Any other status
									// opens the failure page with request code 260, which is also
									// put in the bundle so that page can tell how it was started.
									if( list_fbtoMg_state.get(0).equals(Integer.toString(200))){
										if(get_b_PD_Go()){
											m_handler.post(new Runnable() {
												@Override
												public void run() {
																
													moviegodialog = new MovieGoDaialog(PageMovieGoIntegrate.this);
													moviegodialog.setDialogMessage(getString(R.string.str_alert_integrate_success));
													moviegodialog.show();	
												}});
										}
									}else{

										if(get_b_PD_Go()){
											// 整合失敗, 開啟失敗頁面
											Intent intent = new Intent(PageMovieGoIntegrate.this,PageMovieGoIntegrateFail.class);
							                Bundle bundle = new Bundle();
							                bundle.putInt("requestCode", 260);
							                intent.putExtras(bundle);									                
											startActivityForResult(intent,260);
										}	
										else if(get_b_PD_Go())
										{
											m_handler.post(new Runnable() {
											@Override
											public void run() {
												moviegodialog = new MovieGoDaialog(PageMovieGoIntegrate.this);
												moviegodialog.setDialogMessage(getString(R.string.str_server_busy));
												moviegodialog.show();	
											}});
										}											
									}	
								}else if(get_b_PD_Go())
								{
									m_handler.post(new Runnable() {
										@Override
										public void run() {
											moviegodialog = new MovieGoDaialog(PageMovieGoIntegrate.this);
											moviegodialog.setDialogMessage(getString(R.string.str_server_busy));
											moviegodialog.show();
										}});
								}
							}else if(get_b_PD_Go())
							{
								// 帳號已整合過, 對話框只能以按鈕關閉
								m_handler.post(new Runnable() {
									@Override
									public void run() {
										moviegodialog = new MovieGoDaialog(PageMovieGoIntegrate.this);
										moviegodialog.setDialogMessage(getString(R.string.str_alert_already_integrate));
										moviegodialog.setDialogButtonText(getString(R.string.str_Sure));
										moviegodialog.setDialogButtonEvent(btn_already_integrate);
										moviegodialog.setCanceledOnTouchOutside(false);
										// Returning true consumes every key, back included, and
										// outside touches are off, so only the dialog button,
										// which opens PageManagementSet, can leave it.
										moviegodialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
											@Override
											public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
												return true;
											}
										});
										moviegodialog.show();
									}});
							}
						}else
						{
							if(get_b_PD_Go()){
								m_handler.post(new Runnable() {
									@Override
									public void run() {		
										moviegodialog = new MovieGoDaialog(PageMovieGoIntegrate.this);
										moviegodialog.setDialogMessage(getString(R.string.str_server_busy));
										moviegodialog.show();	
									}});
							}	
							
						}									
					}else if (get_b_PD_Go())
					{
						// Same integrate request as the login path, sent with the account and
						// password already held in UserState.
						List<String> list_fbtoMg_state =new HttpWebService(PageMovieGoIntegrate.this,myapplication.getVersionName()).FacebookIntegrateMoviego(getString(R.string.url_domain)+getString(R.string.url_facebook_integrate_moviego_post),FBUserData.str_id,UserState.str_account,UserState.str_password);
						if(list_fbtoMg_state!=null && get_b_PD_Go()){
												
							if( list_fbtoMg_state.get(0).equals(Integer.toString(200))){
								if(get_b_PD_Go()){
									m_handler.post(new Runnable() {
											@Override
											public void run() {														
												moviegodialog = new MovieGoDaialog(PageMovieGoIntegrate.this);
												moviegodialog.setDialogMessage(getString(R.string.str_alert_integrate_success));
												moviegodialog.show();	
											}});
								}
							}else if(get_b_PD_Go()){
								Intent intent = new Intent(PageMovieGoIntegrate.this,PageMovieGoIntegrateFail.class);
				                Bundle bundle = new Bundle();
				                bundle.putInt("requestCode", 260);
				                intent.putExtras(bundle);
								startActivityForResult(intent,260);
							}	
						}else
						{
							if(get_b_PD_Go()){
								m_handler.post(new Runnable() {
									@Override
									public void run() {
										moviegodialog = new MovieGoDaialog(PageMovieGoIntegrate.this);
										moviegodialog.setDialogMessage(getString(R.string.str_server_busy));
										moviegodialog.show();	
									}});
							}
						}	
					}
		
				} catch (Exception e) {
					
					if(get_b_PD_Go()){
					m_handler.post(new Runnable() {
											@Override
											public void run() {
												moviegodialog = new MovieGoDaialog(PageMovieGoIntegrate.this);
												moviegodialog.setDialogMessage(getString(R.string.str_server_busy));
												moviegodialog.show();	
											}});
					}					
				}finally {
					// The progress dialog is cancelled on every path, success, failure or
					// exception, once the worker finishes.
					PD.cancel();
				}


			}

		}.start();				
	}
	
	private void setTextView(){
		TextView tv_moviego_integrate = (TextView) findViewById(R.id.tv_moviego_integrate);
		myapplication.setTransTextRate(tv_moviego_integrate);
		myapplication.setTransTextRate((TextView) findViewById(R.id.tvmoviego_integrate_tip));		
		// The HTML explanation text is set after layout, and both text views then grow to fit
		// their content.
		tv_moviego_integrate.post(new Runnable(){
			@Override
			public void run() {
				tv_moviego_integrate.setText(Html.fromHtml(getString(R.string.str_integrate_explain)));
				myapplication.setViewTextView_auto_height_extend(tv_moviego_integrate,true);
				myapplication.setViewTextView_auto_height_extend((TextView) findViewById(R.id.tvmoviego_integrate_tip),true);
			}});		
	}
	/**************************************  setView 完成區塊  **************************************/	
}
