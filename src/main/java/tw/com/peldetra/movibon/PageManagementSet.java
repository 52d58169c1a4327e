/*
 * Builds a settings screen with three tabs (settings, usage guide, about); the guide and about
 * panels are web pages loaded with custom headers. Setup is deferred: onBaseHaveTitleCreate shows
 * a progress dialog, sleeps one second on a worker thread, then posts setView to the main thread,
 * which wires layouts, rows, tab buttons, texts, images and web views in that order. The
 * integrate, data-update and favourite-theater rows call checkFBLogin with choice 1, 3 or 2, which
 * opens a Facebook session if needed and then calls loginAndManagementSetEvent. On a worker
 * thread, that method logs in to the server when no token is held and dispatches to
 * integrateFBToMovie, updateUserData or favorateTheater. Those helpers post dialogs back through
 * m_handler, and static UserState and FBUserData fields carry the token, account and Facebook id
 * between steps.
 */
package tw.com.peldetra.movibon;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tw.com.peldetra.movibon.internet.FaceBookRelative;
import tw.com.peldetra.movibon.internet.HttpWebService;
import tw.com.peldetra.movibon.internet.InternetCheck;
import tw.com.peldetra.movibon.parameters.FBUserData;
import tw.com.peldetra.movibon.parameters.UserState;
import tw.com.peldetra.movibon.utinity.MovieGoDaialog;
import tw.com.peldetra.movibon.utinity.ParserJSON;

/**
 * 	設定
 */
public class PageManagementSet extends PageBaseHaveTitle{
	
	/**
	 * Web view for the usage-guide panel; assigned in setWebView and destroyed in onDestroy after
	 * its container is emptied, so it stays null if setView never ran.
	 */
	private WebView wv_use_explain;
	/**
	 * Web view for the about panel; its WebViewClient sends every link navigation to the external
	 * browser instead of loading it here.
	 */
	private WebView wv_about_us;
	
	// 設定按鈕二張底圖
	private Drawable drwable_btn_set_item_bg_1 = null;
	/**
	 * bg_1 is the normal and unselected tab background, bg_2 the pressed and selected one; both
	 * are loaded in setItemButtonDrwable before any listener reads them.
	 */
	private Drawable drwable_btn_set_item_bg_2 = null;
	
	/**
	 * Main-thread handler that worker threads use to post UI work back; a Handler binds to the
	 * looper of the thread that creates it, so it must be created on a thread that has one.
	 */
	private Handler m_handler;
	
	/**
	 * Headers sent with both page loads: a User-Agent with the app version name and Android
	 * release, and the current token under MovieGo-Authentication. They are built once in
	 * setWebView, so a token obtained later is not sent until the pages are loaded again.
	 */
	private Map<String, String> extraHeaders;
	
	protected void onBaseHaveTitleCreate(){
		
		setLayoutBaseBackgroundNew20120813(1);
		
		// Inflates the settings block under the shared title bar with its icon and the
		// account-management title.
		setBaseHaveTitleLayout( R.layout.block_have_title_management_set, R.drawable.z1_titleicon, 44, 33, getString(R.string.str_moviego_account_title_management));
		
		// Google Analytics
		setGoogleAnalyticsPageName(getString(R.string.googleanalytics_ManagementSetting), mGaTracker);
		
		((LinearLayout)findViewById(R.id.ll_base_movie_have_content)).setVisibility(View.INVISIBLE);
		
		
		// 進度條
		PD = new ProgressDialog(this);
		// The dialog stays up until the deferred setup thread finishes and cancels it in its
		// finally block.
		PD.setMessage("處理中...");
		PD.show();
		myapplication.setProgressDialogActionNotBackClose(PD);
		// Called after the dialog is shown and before any worker starts; every later step checks
		// get_b_PD_Go() before touching the UI or starting screens.
		set_b_PD_Go();
		
		// Created here, on the main thread, so the setView posted from the worker runs where views
		// may be touched.
		m_handler = new Handler();
		Thread thread = new Thread(){
            public void run() {		
            	
                try {
                    // One-second pause before building the views, while the progress dialog stays
                    // visible.
                    sleep(1000);
                    // setView touches views, so it is posted to the main thread instead of being
                    // called from this worker.
                    m_handler.post(new Runnable(){
                        public void run() {
                        	// 設定
                        	setView();

                        }
                    });
                }
                catch(Exception e){
                	// Any exception, such as an interrupted sleep, skips setView entirely. The
                	// content area then stays invisible, because only setLinearLayout makes it
                	// visible again.
                	return;
                }
                finally{
                	// Runs on every path; it may cancel the dialog before the posted setView has
                	// executed on the main thread.
                	PD.cancel();
                }
                
            }
        };
        thread.start();
	}
	
	@Override
	protected void onStop() {
		// Detaches the shared background drawable's callback and clears the panel's background
		// while the screen is stopped; onResume puts myapplication.DBg1 back.
		llBackgroundPanel.getBackground().setCallback(null);
        llBackgroundPanel.setBackgroundDrawable(null);
		System.gc();

		super.onStop();
	}
	
	protected void onResume(){
		super.onResume();
		// Restores the background only when onStop has cleared it, so a background that is still
		// set is left alone.
		if(llBackgroundPanel!=null && llBackgroundPanel.getBackground()==null){
			llBackgroundPanel.setBackgroundDrawable(myapplication.DBg1);
		}
		// 移除整合選項
		if(UserState.str_integrated!=null && UserState.str_integrated.equals("1")){
			((LinearLayout)findViewById(R.id.linearlayout_setting_integrate)).setVisibility(View.GONE);
		}
	}
	
	protected void onDestroy() {
		super.onDestroy();
		// Each web view's container is emptied before the view is destroyed; the null checks cover
		// layouts without the container and views never assigned because setView did not run.
		if((LinearLayout)findViewById(R.id.linearlayout_explain)!=null){
			((LinearLayout)findViewById(R.id.linearlayout_explain)).removeAllViews();
			if(wv_use_explain!=null){
				wv_use_explain.destroy();
			}
		}
		if((LinearLayout)findViewById(R.id.linearlayout_about)!=null){
			((LinearLayout)findViewById(R.id.linearlayout_about)).removeAllViews();
			if(wv_about_us!=null){
				wv_about_us.destroy();
			}
		}
	}
	
	protected void onActivityResult(final int requestCode, final int resultCode,final Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // Hands the result to the active Facebook session so that a login started by
	    // Session.openActiveSession in checkFBLogin can finish and fire its status callback; an
	    // active session must exist here.
	    Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
	}
	
	/**
	 * Runs on the main thread after the startup delay; each step registers views or listeners that
	 * later steps or user actions look up by string key.
	 */
	private void setView(){
		setLinearLayout();
		setRelativeLayout();
		setButton();
		setTextView();
		setImageView();
		setWebView();
		
		// Runs last, so it acts on the tree after every view above has been configured.
		ViewTransform obj = new ViewTransform(this);
		obj.transform((LinearLayout)findViewById(R.id.linearlatout_management));
	}
	
	private void setLinearLayout(){
		// Registers each panel under its id name in the inherited weak-reference map; later
		// lookups must use exactly these strings.
		setWeakReferenceRelate_ll((LinearLayout)findViewById(R.id.linearlayout_setting), "linearlayout_setting");
		setWeakReferenceRelate_ll((LinearLayout)findViewById(R.id.linearlayout_explain), "linearlayout_explain");
		setWeakReferenceRelate_ll((LinearLayout)(findViewById(R.id.linearlayout_about)), "linearlayout_about");
		
		// A post to a view runs after the current main-thread task, so the content area becomes
		// visible only after setView has finished configuring everything.
		m_weakhashmap_ll.get("linearlayout_about").get().post(new Runnable(){
            public void run() {
            	((LinearLayout)findViewById(R.id.ll_base_movie_have_content)).setVisibility(View.VISIBLE);
            }
        });
	}
	
	private void setRelativeLayout(){
		// The keys registered here are read back in setRelativeLayoutActivity, which must
		// therefore run after these two calls.
		setWeakReferenceRelate_rl((RelativeLayout)findViewById(R.id.relativelayout_setting_update_data), "relativelayout_setting_update_data");
		setWeakReferenceRelate_rl((RelativeLayout)findViewById(R.id.relativelayout_setting_grade), "relativelayout_setting_grade");
		setRelativeLayoutActivity();
	}
	
	private void setRelativeLayoutActivity(){
		// 資料更新
		m_weakhashmap_rl.get("relativelayout_setting_update_data").get().setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v) {
				// Network actions check connectivity first; when offline they only show the
				// no-internet dialog.
				if(new InternetCheck(PageManagementSet.this).simpleExlitInterCheck()){
					// Google Analytics
					setGoogleAnalyticsEventClcik(getString(R.string.googleanalytics_MainToManagementSettingToSettingToUserDataUpdate), mGaTracker);
					// Choice 2 leads to updateUserData once the Facebook check and server login
					// succeed.
					checkFBLogin(2);
				}else{
					moviegodialog = new MovieGoDaialog(PageManagementSet.this);
					moviegodialog.setDialogMessage(getString(R.string.str_alert_non_internet));
					moviegodialog.show();
				}
			}
		});
		
		
		// 應用程式評分
		m_weakhashmap_rl.get("relativelayout_setting_grade").get().setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v) {
				if(new InternetCheck(PageManagementSet.this).simpleExlitInterCheck()){
					// 連結到google play 頁面
					InternetCheck.IntentToGooglePlay(PageManagementSet.this);
				}else{
					moviegodialog = new MovieGoDaialog(PageManagementSet.this);
					moviegodialog.setDialogMessage(getString(R.string.str_alert_non_internet));
					moviegodialog.show();
				}
			}
		});
		
		// 帳號整合 (1), 常用戲院 (3)
		findViewById(R.id.relativelayout_setting_integrate).setOnClickListener(new View.OnClickListener(){
			// The integrate row sends choice 1 (integrateFBToMovie), and the favourite-theater row
			// below sends choice 3 (favorateTheater). Both views are looked up directly rather
			// than through the weak map.
			public void onClick(View v) { checkFBLogin(1); }
		});
		findViewById(R.id.relativelayout_setting_favorite_theaters).setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) { checkFBLogin(3); }
		});
	}
	
	private void setButton(){
		
		// Must come first: setBtnClickTextState and the touch handlers from setTouchEvent read the
		// two drawable fields.
		setItemButtonDrwable();
		
		// 設定
		setWeakReferenceRelate_btn((Button)findViewById(R.id.button_management_set), "button_management_set");
		setWeakReferenceRelate_btn((Button)findViewById(R.id.button_management_use_explain), "button_management_use_explain");
		setWeakReferenceRelate_btn((Button)findViewById(R.id.button_management_about_us), "button_management_about_us");
		
		// Only the two other tabs get the black shadow; the settings tab starts without one,
		// matching the selected style set in setBtnClickTextState.
		m_weakhashmap_btn.get("button_management_use_explain").get().setShadowLayer(0.75F, -1F, 1F,Color.parseColor("#000000"));
		m_weakhashmap_btn.get("button_management_about_us").get().setShadowLayer(0.75F, -1F, 1F,Color.parseColor("#000000"));
		m_weakhashmap_btn.get("button_management_set").get().getPaint().setFakeBoldText(true);
		m_weakhashmap_btn.get("button_management_use_explain").get().getPaint().setFakeBoldText(true);
		m_weakhashmap_btn.get("button_management_about_us").get().getPaint().setFakeBoldText(true);
		setButtonActivity();
	}
	
	private void setItemButtonDrwable(){
		drwable_btn_set_item_bg_1 = myapplication.ReadDrawable(R.drawable.topmenu_bg_normal);
		drwable_btn_set_item_bg_2 = myapplication.ReadDrawable(R.drawable.topmenu_bg_touch);
		WeakReference<Drawable> Weakdrwable_set_item_bg_1 = new WeakReference<Drawable>(drwable_btn_set_item_bg_1);
		WeakReference<Drawable> Weakdrwable_set_item_bg_2 = new WeakReference<Drawable>(drwable_btn_set_item_bg_2);
		
		m_listweak_bitmap_drwable.add(Weakdrwable_set_item_bg_1);
		m_listweak_bitmap_drwable.add(Weakdrwable_set_item_bg_2);
	}
	
	private void setButtonActivity(){	
		
		m_weakhashmap_iv.get("iv_base_movie_have_have_title_btn_back").get().setOnClickListener(new View.OnClickListener(){
			public void onClick(View view){
				if(getRelateEvent())finish();
			}
		});
		
		//設定
		m_weakhashmap_btn.get("button_management_set").get().setEnabled(false);
		m_weakhashmap_btn.get("button_management_set").get().setClickable(false);
		m_weakhashmap_btn.get("button_management_set").get().setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v) {
				// Google Analytics
				setGoogleAnalyticsEventClcik(getString(R.string.googleanalytics_MainToManagementSettingToSetting), mGaTracker);
				// Selecting a tab passes false for the clicked tab (selected style, panel visible)
				// and true for the other two (normal style, panel hidden).
				setBtnClickTextState(false,m_weakhashmap_btn.get("button_management_set").get(),(LinearLayout)findViewById(R.id.linearlayout_setting));
				setBtnClickTextState(true,m_weakhashmap_btn.get("button_management_use_explain").get(),(LinearLayout)findViewById(R.id.linearlayout_explain));
		    	setBtnClickTextState(true,m_weakhashmap_btn.get("button_management_about_us").get(),(LinearLayout)findViewById(R.id.linearlayout_about));
		    	
		    	// Must follow the setBtnClickTextState calls, because each of those calls first
		    	// re-enables all three tabs.
		    	m_weakhashmap_btn.get("button_management_set").get().setClickable(false);
		    	m_weakhashmap_btn.get("button_management_set").get().setEnabled(false);

			}
		});
		
		// Google Analytics
		setGoogleAnalyticsEventClcik(getString(R.string.googleanalytics_MainToManagementSettingToSetting), mGaTracker);
		
		// 使用說明
		m_weakhashmap_btn.get("button_management_use_explain").get().setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v) {
				// The guide and about panels are web pages, so switching to them requires
				// connectivity; when offline, the current tab stays selected and a dialog is
				// shown.
				if(new InternetCheck(PageManagementSet.this).simpleExlitInterCheck()){
					// Google Analytics
					setGoogleAnalyticsEventClcik(getString(R.string.googleanalytics_MainToManagementSettingToIntroductionforUse), mGaTracker);
					setBtnClickTextState(true,m_weakhashmap_btn.get("button_management_set").get(),(LinearLayout)findViewById(R.id.linearlayout_setting));
					setBtnClickTextState(false,m_weakhashmap_btn.get("button_management_use_explain").get(),(LinearLayout)findViewById(R.id.linearlayout_explain));
					setBtnClickTextState(true,m_weakhashmap_btn.get("button_management_about_us").get(),(LinearLayout)findViewById(R.id.linearlayout_about));
					m_weakhashmap_btn.get("button_management_use_explain").get().setClickable(false);
					m_weakhashmap_btn.get("button_management_use_explain").get().setEnabled(false);
				}else{
					moviegodialog = new MovieGoDaialog(PageManagementSet.this);
					moviegodialog.setDialogMessage(getString(R.string.str_alert_non_internet));
					moviegodialog.show();
				}
			}
		});
		
		// 關於
		m_weakhashmap_btn.get("button_management_about_us").get().setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v) {
				if(new InternetCheck(PageManagementSet.this).simpleExlitInterCheck()){
					// Google Analytics
					setGoogleAnalyticsEventClcik(getString(R.string.googleanalytics_MainToManagementSettingToAbout), mGaTracker);
					setBtnClickTextState(true,m_weakhashmap_btn.get("button_management_set").get(),(LinearLayout)findViewById(R.id.linearlayout_setting));
					setBtnClickTextState(true,m_weakhashmap_btn.get("button_management_use_explain").get(),(LinearLayout)findViewById(R.id.linearlayout_explain));
			    	setBtnClickTextState(false,m_weakhashmap_btn.get("button_management_about_us").get(),(LinearLayout)findViewById(R.id.linearlayout_about));

			    	m_weakhashmap_btn.get("button_management_about_us").get().setClickable(false);
					m_weakhashmap_btn.get("button_management_about_us").get().setEnabled(false);
				}else{
					moviegodialog = new MovieGoDaialog(PageManagementSet.this);
					moviegodialog.setDialogMessage(getString(R.string.str_alert_non_internet));
					moviegodialog.show();
				}
			}
		});
		
		// Adds a press effect to each tab button; the listener returns false, so the click
		// listeners above still fire.
		setTouchEvent(m_weakhashmap_btn.get("button_management_set").get());
		setTouchEvent(m_weakhashmap_btn.get("button_management_use_explain").get());
		setTouchEvent(m_weakhashmap_btn.get("button_management_about_us").get());
	}
	
	/**
	 * Re-enables all three tabs, then styles one button and its panel. Tapping about, for example,
	 * runs (true, settings), (true, guide), (false, about). After the last call, about shows bg_2
	 * with orange #F8B62B text and no shadow and its panel is visible; the other two show bg_1
	 * with blue #4898CD text and a black shadow, and their panels are hidden.
	 */
	private void setBtnClickTextState(boolean b_state,Button btn,LinearLayout ll){
		m_weakhashmap_btn.get("button_management_set").get().setClickable(true);
		m_weakhashmap_btn.get("button_management_use_explain").get().setClickable(true);
		m_weakhashmap_btn.get("button_management_about_us").get().setClickable(true);
		m_weakhashmap_btn.get("button_management_set").get().setEnabled(true);
		m_weakhashmap_btn.get("button_management_use_explain").get().setEnabled(true);
		m_weakhashmap_btn.get("button_management_about_us").get().setEnabled(true);
		if(b_state){
			btn.setClickable(true);
			ll.setVisibility(View.INVISIBLE);
			btn.setBackgroundDrawable(drwable_btn_set_item_bg_1);
			btn.getPaint().setFakeBoldText(true);
			btn.setShadowLayer(0.75F, -1F, 1F,Color.parseColor("#000000"));
			btn.setTextColor(Color.parseColor("#4898CD"));
		}else{
			btn.setClickable(false);
			ll.setVisibility(View.VISIBLE);
			btn.setBackgroundDrawable(drwable_btn_set_item_bg_2);
			btn.getPaint().setFakeBoldText(true);
			// A zero radius and zero offsets with a transparent color remove the shadow entirely.
			btn.setShadowLayer(0.0f, 0.0f, 0.0f,0x00000000);
			btn.setTextColor(Color.parseColor("#F8B62B"));
		}
	}
	
	/**
	 * Gives the five row titles a white shadow and fake bold text; setTextViewType skips any title
	 * missing from the layout.
	 */
	private void setTextView(){
		TextView textview_integrate_title = (TextView)findViewById(R.id.textview_integrate_title);
		TextView textview_favorite_theaters_title = (TextView)findViewById(R.id.textview_favorite_theaters_title);
		TextView textview_notification_setting_title = (TextView)findViewById(R.id.textview_notification_setting_title);
		TextView textview_update_data_title = (TextView)findViewById(R.id.textview_update_data_title);
		TextView textview_grade_title = (TextView)findViewById(R.id.textview_grade_title);
		
		setTextViewType(textview_integrate_title);
		setTextViewType(textview_favorite_theaters_title);
		setTextViewType(textview_notification_setting_title);
		setTextViewType(textview_update_data_title);
		setTextViewType(textview_grade_title);
	}
	
	private void setTextViewType(TextView textview){
		if(textview!=null){
			textview.setShadowLayer(0.75F, -1F, 1F, Color.parseColor("#ffffff"));
			textview.getPaint().setFakeBoldText(true);
		}
	}
	
	/**
	 * Registers the row logos in the weak map; this class reads none of these keys back.
	 */
	private void setImageView(){
		setWeakReferenceRelate_iv((ImageView)findViewById(R.id.imageview_integrate_logo), "imageview_integrate_logo");
		setWeakReferenceRelate_iv((ImageView)findViewById(R.id.imageview_favorite_theaters_logo), "imageview_favorite_theaters_logo");
		setWeakReferenceRelate_iv((ImageView)findViewById(R.id.imageview_notification_setting_logo), "imageview_notification_setting_logo");
		setWeakReferenceRelate_iv((ImageView)findViewById(R.id.imageview_update_data_logo), "imageview_update_data_logo");
		setWeakReferenceRelate_iv((ImageView)findViewById(R.id.imageview_grade_logo), "imageview_grade_logo");
	}
	
	private void setWebView(){
        wv_use_explain = (WebView)findViewById(R.id.wv_use_explain);
        wv_about_us = (WebView)findViewById(R.id.wv_about_us);
        extraHeaders = new HashMap<String, String>();
		// For example, version name 2.0 on release 4.4 gives "MovieGo 2.0 (Android4.4)", with no
		// space after Android.
		extraHeaders.put("User-Agent", "MovieGo "+myapplication.getVersionName()+" (Android"+android.os.Build.VERSION.RELEASE+")");
		// The token may still be null here; a HashMap accepts a null value.
		extraHeaders.put("MovieGo-Authentication", UserState.str_moviego_token);
		// 使用說明
        wv_use_explain.loadUrl(new StringBuilder(getString(R.string.url_domain)).append(getString(R.string.url_menagement_user_manual)).toString(),extraHeaders);
        wv_use_explain.setBackgroundColor(Color.WHITE);
        wv_use_explain.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);  
        myapplication.setViewNew(wv_use_explain,false,false);
        
        // 關於
        wv_about_us.loadUrl(new StringBuilder(getString(R.string.url_domain)).append(getString(R.string.url_menagement_about)).append("?f=app").toString(),extraHeaders);
        wv_about_us.setBackgroundColor(Color.WHITE);
        wv_about_us.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);  
        myapplication.setViewNew(wv_about_us,false,false);
        
        // setLayerType exists only from API 11, so older devices skip it; newer ones render both
        // web views in software.
        if (Build.VERSION.SDK_INT > 10){
			wv_use_explain.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			wv_about_us.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
        
        // 讓離開webview 在手機內建瀏覽器開啟
        wv_about_us.setWebViewClient( new WebViewClient(){  
            public boolean shouldOverrideUrlLoading(WebView view, String url){  
            	InternetCheck.IntetToBroswer(PageManagementSet.this, url);
            	return true;  
            }
        }); 
        
        
	}
	
	// 確認fb登入狀態
	private void checkFBLogin(int ichoice){
		// When Facebook is not logged in, this opens a session that may show the login UI. The
		// status callback may fire for several state changes, but dispatch happens only once the
		// session is open and the "me" request returns a non-null user; otherwise no action runs.
		if(!FaceBookRelative.getFBSDK3XLoginSate()){
			Session.openActiveSession(PageManagementSet.this, true,
			new Session.StatusCallback() {
				public void call(Session session, SessionState state,
						Exception exception) {
					if(session.isOpened()){
						Request.executeMeRequestAsync(session, new Request.GraphUserCallback() {
								public void onCompleted(GraphUser fbUserData,
										Response response) {
									if (fbUserData != null) {
										// Stored before dispatch, because the server login in
										// loginAndManagementSetEvent sends FBUserData.str_id and
										// the session token.
										FaceBookRelative.setFBSDK3XUserData(fbUserData);
										loginAndManagementSetEvent(ichoice);
									}
								}
							});
					}
				}
			});
		}else{
			// Already logged in: dispatches directly on the calling thread.
			loginAndManagementSetEvent(ichoice);
		}
	}
	
	/**
	 * Does nothing unless get_b_PD_Go() is true on entry; otherwise it shows the dialog and runs
	 * the login and the chosen action on a worker thread.
	 */
	private void loginAndManagementSetEvent(final int i_chioce){
		if(get_b_PD_Go()){
			// Recreated here; it binds to the calling thread's looper, and every dialog below is
			// posted through it.
			m_handler = new Handler();
			PD.show();
			myapplication.setProgressDialogActionNotBackClose(PD);
			set_b_PD_Go();
			Thread thread= new Thread(){
				public void run(){
					try{
						// Server login happens only when no token is held; with an existing token,
						// control goes straight to the dispatch in the else branch.
						if(UserState.str_moviego_token==null && get_b_PD_Go()){
							List<String> list_User_Data = new HttpWebService(PageManagementSet.this,myapplication.getVersionName()).log_In_MovieGo_New(
									new StringBuilder(getString(R.string.url_domain)).append(getString(R.string.url_new_moviego_login_post)).toString(),
									FBUserData.str_id, 
									FaceBookRelative.getFBSDK3XToken(Session.getActiveSession()));
							if(list_User_Data!=null){
								// Index 0 holds the status code text and index 1 the body or
								// message. "200" saves the login and dispatches, "999" goes to
								// repeatLogin, and any other code shows the index 1 text as a
								// dialog.
								String strget0 = list_User_Data.get(0);
								if((strget0.equals("200") || strget0.equals("999")) && get_b_PD_Go()){
									if(strget0.equals("200")){
										// 儲存登入資料
										ParserJSON.get_JSON_token_integrate(PageManagementSet.this,list_User_Data.get(1),sqlmoviego);
										
										
										// 號動相對應的事件
										switch(i_chioce){
										// Case 1 integrates only when str_integrated is "0"; any
										// other value is treated as already integrated, so the
										// user is told and the row is hidden.
										case 1:
											if(UserState.str_integrated.equals("0")){
												integrateFBToMovie();
											}else{
												if(get_b_PD_Go()){
													m_handler.post(new Runnable(){
														public void run(){
															moviegodialog = new MovieGoDaialog(PageManagementSet.this);
															moviegodialog.setDialogMessage(getString(R.string.str_alert_already_integrate));
															moviegodialog.show();
															((LinearLayout)findViewById(R.id.linearlayout_setting_integrate)).setVisibility(View.GONE);
														}
													});
												}
											}
											break;
										case 2:
											updateUserData();
											break;
										case 3:
											favorateTheater();
											break;
										}
									}else{
										repeatLogin();
									}
								}else{
									// Copied into a final local so the posted Runnable can read
									// it.
									final String str_message = list_User_Data.get(1);
									m_handler.post(new Runnable(){
										public void run(){
											moviegodialog = new MovieGoDaialog(PageManagementSet.this);
											moviegodialog.setDialogMessage(str_message);
											moviegodialog.show();
										}
									});
								}
							}else{
								// A null list means no usable response, so the server-busy dialog
								// is shown.
								if(get_b_PD_Go()){
									 m_handler.post(new Runnable(){
										public void run(){
											moviegodialog = new MovieGoDaialog(PageManagementSet.this);
											moviegodialog.setDialogMessage(getString(R.string.str_server_busy));
											moviegodialog.show();
										}
									});
								}
							}
						}else{
							// Same dispatch as after a successful login, used when a token already
							// existed.
							switch(i_chioce){
							case 1:
								if(UserState.str_integrated.equals("0")){
									integrateFBToMovie();
								}else{
									if(get_b_PD_Go()){
										m_handler.post(new Runnable(){
											public void run(){
												moviegodialog = new MovieGoDaialog(PageManagementSet.this);
												moviegodialog.setDialogMessage(getString(R.string.str_alert_already_integrate));
												moviegodialog.show();
												((LinearLayout)findViewById(R.id.linearlayout_setting_integrate)).setVisibility(View.GONE);
											}
										});
									}
								}
								break;
							case 2:
								updateUserData();
								break;
							case 3:
								favorateTheater();
								break;
							}
						}
					}catch(Exception e){
						// Any exception in the chain, including a list shorter than expected, ends
						// in the server-busy dialog.
						if(get_b_PD_Go()){
							 m_handler.post(new Runnable(){
								public void run(){
									moviegodialog = new MovieGoDaialog(PageManagementSet.this);
									moviegodialog.setDialogMessage(getString(R.string.str_server_busy));
									moviegodialog.show();
								}
							});
						}
					}
					finally{
						// The dialog is cancelled on every outcome, possibly after a branch has
						// already started another screen.
						PD.cancel();
					}
				}
			};
			thread.start();
		}
	}
	
	//// 整合
	private void integrateFBToMovie(){
		// Called on the worker thread; posts the Facebook id with the stored account and password,
		// and the result list has the same index 0 code and index 1 body layout as the login.
		List<String> list_fbtoMg_state = new HttpWebService(PageManagementSet.this,myapplication.getVersionName()).FacebookIntegrateMoviego(
				new StringBuilder(getString(R.string.url_domain)).append(getString(R.string.url_facebook_integrate_moviego_post)).toString(), 
				FBUserData.str_id,
				UserState.str_account,
				UserState.str_password);
		
		if(list_fbtoMg_state!=null && get_b_PD_Go()){
			// A code other than 200 and 999 opens the failure screen for a result, with 260 both
			// as the request code and as an extra.
			if(!list_fbtoMg_state.get(0).equals(Integer.toString(200)) && !list_fbtoMg_state.get(0).equals("999")){
				if(get_b_PD_Go()){
					Intent intent = new Intent(this,PageMovieGoIntegrateFail.class);
					Bundle bundle = new Bundle();
					bundle.putInt("requestCode", 260);
					intent.putExtras(bundle);
					startActivityForResult(intent,260);
				}else if(get_b_PD_Go()){
					m_handler.post(new Runnable(){
						public void run(){
							moviegodialog = new MovieGoDaialog(PageManagementSet.this);
							moviegodialog.setDialogMessage(getString(R.string.str_server_busy));
							moviegodialog.show();
						}
					});
				}
			}else if(get_b_PD_Go()){
				if(list_fbtoMg_state.get(0).equals(Integer.toString(200))){
					// For a 200 reply, the body is parsed and its first element must be "OK" for
					// success; any other value opens the failure screen.
					if(ParserJSON.get_JSON_FBToMG_result(list_fbtoMg_state.get(1)).get(0).equals("OK")){
						m_handler.post(new Runnable(){
							public void run(){
								((LinearLayout)findViewById(R.id.linearlayout_setting_integrate)).setVisibility(View.GONE);
								// With "1" stored, onResume hides the integrate row on later
								// resumes and choice 1 reports the account as already integrated.
								UserState.str_integrated = "1";
								moviegodialog = new MovieGoDaialog(PageManagementSet.this);
								moviegodialog.setDialogMessage(getString(R.string.str_alert_integrate_success));
								moviegodialog.show();
								
							}
						});
					}else{
						// Started without a request code, unlike the 260 path, so no result comes
						// back from it.
						startActivity(new Intent(this,PageMovieGoIntegrateFail.class));
					}
				}else{
					// Code "999" triggers repeatLogin on the main thread.
					m_handler.post(new Runnable(){
						public void run(){
							repeatLogin();
						}
					});
				}
			}
		}else if(get_b_PD_Go()){
			// A null reply ends in the server-busy dialog.
			m_handler.post(new Runnable(){
				public void run(){
					moviegodialog = new MovieGoDaialog(PageManagementSet.this);
					moviegodialog.setDialogMessage(getString(R.string.str_server_busy));
					moviegodialog.show();
				}
			});
		}
	}
	
	//// 更新資料
	private void updateUserData(){
		// Called on the worker thread; fetches the user's basic data with the current token, which
		// is null only if the login path did not set it.
		List<String> list_movie_user_data = new HttpWebService(PageManagementSet.this,myapplication.getVersionName()).getUserBasicData(new StringBuilder(getString(R.string.url_domain)).append(getString(R.string.url_get_user_data_get)).toString(),UserState.str_moviego_token);
		if(list_movie_user_data!=null && get_b_PD_Go()){
			if(list_movie_user_data.get(0).equals(Integer.toString(200)) && get_b_PD_Go()){
				// The reply is parsed into the shared user fields before the user-data screen is
				// started.
				ParserJSON.set_JSON_name_mobilePhone_email(list_movie_user_data.get(1));
				startActivity(new Intent(this,PageMovieGOUserData.class));
			}else if(list_movie_user_data.get(0).equals("999")){
				if(get_b_PD_Go()){
					m_handler.post(new Runnable(){
						public void run(){
							repeatLogin();
						}
					});
				}
			}else if(get_b_PD_Go()){
				m_handler.post(new Runnable(){
					public void run(){
						moviegodialog = new MovieGoDaialog(PageManagementSet.this);
						moviegodialog.setDialogMessage(getString(R.string.str_server_busy));
						moviegodialog.show();
					}
				});
			}

		}else if(get_b_PD_Go()){
			m_handler.post(new Runnable(){
				public void run(){
					moviegodialog = new MovieGoDaialog(PageManagementSet.this);
					moviegodialog.setDialogMessage(getString(R.string.str_server_busy));
					moviegodialog.show();
				}
			});
		}
	}
	
	//// 常用戲院
	private void favorateTheater(){
		// The local query for 台北市 with "1" acts as an emptiness check: any row means the theater
		// data is already stored, so the screen opens without a network call.
		if(sqlmoviego.getTheater_useCity("台北市", "1").size()==0){
			// 取得所有戲院資料
			List<String> list_first_theater = new HttpWebService(PageManagementSet.this,myapplication.getVersionName()).getFirstOrSencondRunTheater(
					new StringBuilder(getString(R.string.url_domain)).append(getString(R.string.url_get_all_theater_data_get)).toString(),UserState.str_moviego_token);
			// An empty cache triggers a fetch of all theaters; the reply uses the same index 0
			// code and index 1 body layout.
			if(list_first_theater.get(0).equals("200") || list_first_theater.get(0).equals("999")){
				// 解析完成資料
				if(list_first_theater.get(0).equals("200")){
					// Parsed and stored with the same "1" flag used by the check above, so the
					// next visit finds rows and skips the fetch.
					ParserJSON.get_JSON_Theater(PageManagementSet.this,list_first_theater.get(1).toString(), "1");
					startActivity(new Intent(this,PageFavorateTheater.class));
				}else{
					if(get_b_PD_Go()){
						// On "999", repeatLogin is posted twice through the handler, so it runs
						// two main-loop turns later.
						m_handler.post(new Runnable(){
							public void run(){
								if(get_b_PD_Go()){
									m_handler.post(new Runnable(){
										public void run(){
											repeatLogin();
										}
									});
								}
							}
						});
					}
				}
			}else{
				if(get_b_PD_Go()){
					m_handler.post(new Runnable(){
						public void run(){
							moviegodialog = new MovieGoDaialog(PageManagementSet.this);
							moviegodialog.setDialogMessage(getString(R.string.str_server_busy));
							moviegodialog.show();
						}
					});
				}
			}
		}else{
			// Cached path: opens the screen directly without contacting the server.
			startActivity(new Intent(this,PageFavorateTheater.class));
		}
	}
	
	/**
	 * Android calls onTouch only for enabled views, so the selected (disabled) tab keeps bg_2. On
	 * an enabled tab, ACTION_DOWN shows bg_2 and ACTION_UP restores bg_1 just before the click
	 * handler applies bg_2 for the new selection.
	 */
	private void setTouchEvent(View view){
		if(view!=null){
			view.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					switch(event.getAction()){
						case MotionEvent.ACTION_DOWN:
						{
							view.setBackgroundDrawable(drwable_btn_set_item_bg_2);
						}
						break;
						case MotionEvent.ACTION_UP:
						{
							view.setBackgroundDrawable(drwable_btn_set_item_bg_1);
						}
						break;
						case MotionEvent.ACTION_CANCEL:
						{
							view.setBackgroundDrawable(drwable_btn_set_item_bg_1);
						}
						break;
					}
			        // Returning false lets the view's own touch handling continue, which is what
			        // produces the click.
			        return false;
				}
			});
		}
	}
}
