/*
 * Drives a ticket-buying screen with four tabs: a main web page whose two script tabs cover buying
 * and taking another person's ticket, a second web view for an outside booking site that is built
 * only after that tab is confirmed, and a purchase-history list filled from JSON. The tab buttons
 * are held in the inherited m_weakhashmap_btn under string keys and restyled together by
 * setallButtonState, while each action shows or hides the containers ll_webview, ll_webview_ezding
 * and ll_record. History fetches run on plain threads that store into m_history and post
 * setListView back through m_handler, with the shared progress dialog PD shown first and cancelled
 * at the end. Java calls page functions such as back, switchTab, sendToken and loginFinished, and
 * the page calls back into goBack through the registered interface. A full-screen photo overlay
 * with a swipeable horizontal list is built once and reused by showHorzListView.
 */
package tw.com.peldetra.movibon;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vpadn.ads.VpadnAdRequest;
import com.vpadn.ads.VpadnAdSize;
import com.vpadn.ads.VpadnBanner;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

import tw.com.peldetra.movibon.internet.FaceBookRelative;
import tw.com.peldetra.movibon.internet.InternetCheck;
import tw.com.peldetra.movibon.list.HorzAdapterNew;
import tw.com.peldetra.movibon.list.HorzListView;
import tw.com.peldetra.movibon.list.VertAdapterDialogPhoto;
import tw.com.peldetra.movibon.list.VertAdapterPurchaseHistory;
import tw.com.peldetra.movibon.parameters.PurchaseHistoryEntity;
import tw.com.peldetra.movibon.parameters.UserState;
import tw.com.peldetra.movibon.utinity.JSONUtil;
import tw.com.peldetra.movibon.utinity.MovieGoDaialog;
import tw.com.peldetra.movibon.utinity.WebViewADAction;

/**
 * Activity behind the purchase tabs; PD, moviegodialog, myapplication, mGaTracker,
 * llBackgroundPanel, m_weakhashmap_btn, m_weakhashmap_iv, m_ll_dialog4 and m_ll_magic_menu are
 * inherited fields used throughout.
 */
public class PagePurchase extends PageBaseHaveTitle{
	
	/**
	 * Full address of the main purchase page, built in onBaseHaveTitleCreate from the domain and
	 * path string resources; it is also handed to WebViewADAction on every link the main page
	 * follows.
	 */
	public String strpurchaseUrl=null;
	
	/**
	 * Set only by goBack: true when the page answers "false", false when it answers "true".
	 */
	private boolean bget=false;
		
	//System
	public WebView mWebView,mWebView_ezding;

	/**
	 * Looked up again on every setListView call and given a fresh adapter each time.
	 */
	private ListView mListView;
	
	/**
	 * Written by the fetch threads (deleteOrder or parseJSONToList) and read afterwards by
	 * setListView on the UI thread; null when offline or when the fetch gives nothing, in which
	 * case the list keeps its old adapter.
	 */
	private PurchaseHistoryEntity m_history;
	
	/**
	 * bg_1 is the idle tab background and bg_2 marks the selected or pressed tab; both are loaded
	 * once in setItemButtonDrwable and must exist before setallButtonState or setTouchEvent runs.
	 */
	private Drawable drwable_btn_set_item_bg_1=null;
	private Drawable drwable_btn_set_item_bg_2=null;

	
	/**
	 * Replaced with a new Handler before each background job and in onFling; since these are
	 * created on the UI thread, the runnables posted to them run on the UI thread.
	 */
	private Handler m_handler;
	
	/**
	 * Set to true in the finally block of each history fetch thread, whether or not the fetch
	 * succeeded.
	 */
	private boolean b_record=false;

		
	//List專區=============
	private LinearLayout ll_show_photo_dialog=null;
	/**
	 * Horizontal list inside the photo overlay; its touches are routed to gestureScanner so flings
	 * page through the photos.
	 */
	private HorzListView horz_list=null;
	private Button dialog_btn_left=null;
	private Button dialog_btn_right=null;
	private Button dialog_btn_close=null;
	private HorzAdapterNew m_horz_adapter=null;
	private VertAdapterDialogPhoto adapterdialog;
	private VertAdapterPurchaseHistory m_vert_history;
	/**
	 * Index of the photo shown in the overlay; the fling handlers clamp it to 0..imaxPosion, and
	 * showHorzListView sets it to the chosen photo once the first scroll has run.
	 */
	private int inowPosion=0;
	private int imaxPosion=0;
	/**
	 * Built in setHorzListView around MyGestureListener and fed by the touch listener of
	 * horz_list.
	 */
	private GestureDetector gestureScanner;
	/**
	 * Cleared when a fling starts and set again once the posted scroll has run.
	 */
	private boolean gestureHwork=true;
	/**
	 * Addresses of the photos now in the overlay; their count gives imaxPosion as size minus one.
	 */
	private List<String> listURL=new ArrayList<String>();
	
	/**
	 * Banner created in addAD and released in onDestroy.
	 */
	private VpadnBanner vpadnBanner;
	
	/**
	 * When true, the next onResume with a logged-in user and a token calls the page's
	 * loginFinished with the token once, then clears the flag.
	 */
	public boolean bmagloin=false;
	/**
	 * Which tab to open after the first page load, read from the intent in getBundle and cleared
	 * in onPageFinished so that it acts only once.
	 */
	public String isshow=null;
	/**
	 * Request headers for web view loads, rebuilt by both setWebview and setWebviewEzding, so the
	 * field holds whichever set was built last; the main view's link handler passes the current
	 * value to WebViewADAction.
	 */
	public Map<String, String> extraHeaders;
	
	//紀錄表頭只需初始化一次
	private int igetText=0;
	
	//返回鍵交給網頁處理
	private View.OnClickListener mOnBackClickListener = new View.OnClickListener() {
		// Title back arrow: the page's own back() script decides what going back means, and the
		// page answers through goBack.
		@Override
		public void onClick(View v) {
			mWebView.loadUrl("javascript:back()");
		}
	};

	/**
	 * parameters user can use
	 */
	public interface PagePurchaseParams {
		/**
		 * 直接顯示指定功能<br>
		 * ez_show：顯示易訂網功能<br>
		 * purchase_another_show：顯示拿別人的電影票功能
		 */
		String isShowPosioton = "PagePagePurchaseParams:ShowEZing";
	}
	
	
	
	
	/**
	 * Object added to the main web view under the name "MovieGo", so page scripts call its methods
	 * as MovieGo.goBack(...).
	 */
	private class JavaScriptInterface {

		Context context;

		/** Instantiate the interface and set the context */
		JavaScriptInterface(Context c) {
			context = c;

		}

		/**
		 * The page calls this in answer to the back() script, which the back arrow and the Back
		 * key both run.
		 */
		public void goBack(String message) {
			
			// "true" closes the page and clears bget, "false" sets it. Any other string leaves bget
			// as it was, and a null message throws.
			if(message.compareTo("true")==0){
				finish();
				bget=false;
			}
			else if(message.compareTo("false")==0){
				bget=true;
			}
			

		}

	}
	
	
	/**
	 * Order matters here: getBundle runs first so isshow is set before the first onPageFinished,
	 * and the drawables are loaded before setButton because setButtonAction ends with
	 * setallButtonState(0), which uses them. When online, PD is shown and a thread waits 500 ms
	 * and then posts setWebview and setHorzListView to the UI thread, so the web view and overlay
	 * are created after the layout is up. When offline neither is created, mWebView stays null and
	 * only the no-internet dialog appears. The ad banner is added in both cases.
	 */
	@Override
	protected void onBaseHaveTitleCreate() {
		
		getBundle();
		setLayoutBaseBackgroundNew20120813(1);
		strpurchaseUrl=getString(R.string.url_domain)+getString(R.string.url_purchase);
		setBaseHaveTitleLayout(R.layout.block_have_title_purchase,-1,0,0, getString(R.string.magic_menu_movie_buy));
		setGoogleAnalyticsPageName(getString(R.string.googleanalytics_Purchase),mGaTracker);
		
		if(new InternetCheck(PagePurchase.this).simpleExlitInterCheck())
		{
			setItemButtonDrwable();
			
			
			setButton();
				
			
				m_handler = new Handler();
					
				PD= new  ProgressDialog(PagePurchase.this);
						
				PD.setMessage("處理中");
									
				PD.show();
					
									
			Thread thread = new Thread() {
					@Override
					public void run() {	
						try {
							
							sleep(500);
									
							// The views are built inside the posted runnable, not on this thread,
							// because views must be touched from the UI thread; an
							// InterruptedException from sleep skips the post.
							m_handler.post(new Runnable() {
								@Override
								public void run() {								
									setWebview();									
									setHorzListView();
								}
							});
								
						} catch (Exception e) {
							
						}
					}
							
					};
				thread.start();
					
			}else{
					moviegodialog = new MovieGoDaialog(PagePurchase.this);
					moviegodialog.setDialogMessage(getString(R.string.str_alert_non_internet));
					moviegodialog.show();
			 } 
	     //==========================================
		
			addAD();
		
		 
		
	}
	
	
	/**
	 * Drops the background drawable and its callback while the screen is hidden, then asks for a
	 * collection; onResume puts the shared app background back when it finds none.
	 */
	@Override
	protected void onStop() {


	llBackgroundPanel.getBackground().setCallback(null);
	llBackgroundPanel.setBackgroundDrawable(null);
	
	System.gc();
    
		super.onStop();
	}
	
	
	
	 @Override
	    protected void onResume()
	    {
			
		 super.onResume();
		 // Finishes a login that started from the page: the token goes to loginFinished only once,
		 // because bmagloin is cleared right after.
		 if(mWebView!=null && FaceBookRelative.getFBSDK3XLoginSate()&& UserState.str_moviego_token!=null && bmagloin==true)
			{
			 mWebView.loadUrl("javascript: loginFinished('"+UserState.str_moviego_token +"')");
				
			 bmagloin=false;
			}
		 // Unlike the main view, the booking view gets the token again on every resume while the
		 // user is logged in and it exists.
		 if(mWebView_ezding!=null && FaceBookRelative.getFBSDK3XLoginSate()&& UserState.str_moviego_token!=null)
			{
			 mWebView_ezding.loadUrl("javascript:sendToken('"+UserState.str_moviego_token +"')");
			}
		 
		
		 
		//=============  
		 if(llBackgroundPanel!=null && llBackgroundPanel.getBackground()==null)
	    	{
	    		llBackgroundPanel.setBackgroundDrawable(myapplication.DBg1);
	    	}
		 
	    }
	 
	 
	 	@Override
		protected void onDestroy() {
			
			// After the base teardown, each web view is detached from its container before destroy
			// is called, and the banner is destroyed and dropped.
			super.onDestroy();
		
			
			LinearLayout ll_webview=(LinearLayout)findViewById(R.id.ll_webview);
			if(ll_webview!=null)
				ll_webview.removeAllViews();
			
			
			if(mWebView!=null)
				mWebView.destroy();
			
			LinearLayout ll_webview_ezding=(LinearLayout)findViewById(R.id.ll_webview_ezding);
			if(ll_webview_ezding!=null)
				ll_webview_ezding.removeAllViews();
				
				if(mWebView_ezding!=null)
					mWebView_ezding.destroy();
		
				if (vpadnBanner != null) {
		             vpadnBanner.destroy();
		             vpadnBanner = null;
		         }
				
		}
	 
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			
			// Back closes the photo overlay first, then m_ll_dialog4. If the magic menu is visible
			// it falls to the default. Otherwise it asks the page to go back.
			boolean result = true;
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
			    
				if(ll_show_photo_dialog!=null && ll_show_photo_dialog.getVisibility() == android.view.View.VISIBLE){
		    		ll_show_photo_dialog.setVisibility(android.view.View.GONE);
		    	}else if(m_ll_dialog4!=null && m_ll_dialog4.getVisibility() == LinearLayout.VISIBLE){
		    		 m_ll_dialog4.setVisibility(LinearLayout.INVISIBLE);		   
		    	 }else if(m_ll_magic_menu.getVisibility() == LinearLayout.VISIBLE)
				    {
				    	result = super.onKeyDown(keyCode, event);
						break;
				    }else {
				    	mWebView.loadUrl ( "javascript:back()" );
						// loadUrl returns before the script runs, so the key is consumed here and
						// the page's answer through goBack decides whether this activity finishes.
						result = true;
					}
				break;

			default:
				result = super.onKeyDown(keyCode, event);
				break;
			}
			return result;
		}
	 
	 

	/**
	 * Reads which tab to open from the launching intent; any failure, such as an intent with no
	 * extras, leaves isshow null so the default tab stays.
	 */
	private void getBundle()
	{
		try
		{
			isshow=getIntent().getExtras().getString(PagePurchaseParams.isShowPosioton);
		}catch(Exception e)
		{
			isshow=null;
		}
	}
		

	/**取得訂票紀錄list*/
	private PurchaseHistoryEntity parseJSONToList(String strurl) {
		
		// Null is returned when the connectivity check fails; otherwise JSONUtil fetches the URL
		// with the app version and the current token and reports HTTP-style errors to errListener.
		PurchaseHistoryEntity m_gettestentity=null;
		
		InternetCheck m_checknet=new InternetCheck(this);
		
		if(m_checknet.simpleExlitInterCheck())
		{
			m_gettestentity=new JSONUtil<PurchaseHistoryEntity>().getResponseToString(new PurchaseHistoryEntity(), strurl,myapplication.getVersionName(),UserState.str_moviego_token,errListener);
		}
		
		return m_gettestentity;
			
	}
	
	
	/**
	 * Shared by both history calls: 403 shows a server-busy dialog, 999 the
	 * already-logged-in-elsewhere dialog, and any other code is ignored.
	 */
	private JSONUtil.OnErrorListener errListener = new JSONUtil.OnErrorListener() {
		
		@Override
		public void onError(int error) {
			
			switch (error) {
			
			case 403:
				moviegodialog = new MovieGoDaialog(PagePurchase.this);
				moviegodialog.setDialogMessage(getString(R.string.str_server_busy));
				moviegodialog.show();
			break;
		
			//重複登入
			case 999:
					
				// The 999 dialog appears only while get_b_PD_Go() holds. It cannot be closed by
				// touching outside it and its key listener swallows every key, Back included, so
				// the button is the only way out. That button logs out of the social SDK, clears
				// the token, favourite theatres and message count, resets the upgrade type to "0"
				// and closes the app's activity list.
				if(get_b_PD_Go())
				{	moviegodialog = new MovieGoDaialog(PagePurchase.this);
				
					moviegodialog.setDialogMessage(getString(R.string.str_alert_already_again_login));
					moviegodialog.setDialogButtonText(getString(R.string.str_Sure));
					moviegodialog.setDialogButtonEvent(new android.view.View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							FaceBookRelative.logoutFBSDK3X();
							UserState.list_favoriteTheaterIds=null;
							UserState.str_moviego_token=null;
							UserState.strnewMessageCount=null;
							UserState.strupgradeType="0";
							myapplication.closeActivityList();
						}
					});
				
				moviegodialog.setCanceledOnTouchOutside(false);
				
				moviegodialog.setOnKeyListener(new android.content.DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
						
						return true;
					}
				});			
				
				moviegodialog.show();
				
				}
				
			break;
				
			default:
			
			break;	
			}
			
		}
	};
	
	
	
	/**刪除訂單加上查詢訂票紀錄*/
	private PurchaseHistoryEntity deleteOrder(String strurl) {
		
		// Same shape as parseJSONToList but sends a delete through JSONUtil; the result it returns
		// fills m_history.
		PurchaseHistoryEntity m_gettestentity=null;
		
		InternetCheck m_checknet=new InternetCheck(this);
		
		if(m_checknet.simpleExlitInterCheck())
		{
			m_gettestentity=new JSONUtil<PurchaseHistoryEntity>().delete(new PurchaseHistoryEntity(), strurl,myapplication.getVersionName(),UserState.str_moviego_token,errListener);
		}
		
		return m_gettestentity;
	}
	
	
	
	/**
	 * Switches the screen to the history list after a change. Callers pass action 0 to delete
	 * through url, and any other value to fetch the history at url. It highlights the record tab
	 * by hand instead of calling setallButtonState, so clickable and enabled flags stay as they
	 * were. The fetch runs on a new thread; the list is rebuilt and ll_record shown in a posted
	 * runnable only while get_b_PD_Go() holds, and the finally block cancels PD and sets b_record
	 * even when the fetch threw.
	 */
	public void refreshListView(final String url,final int action)
	{
		
		m_weakhashmap_btn.get("btn_movie_ticket").get().setBackgroundDrawable(drwable_btn_set_item_bg_1);
		m_weakhashmap_btn.get("btn_movie_record").get().setBackgroundDrawable(drwable_btn_set_item_bg_2);
		m_weakhashmap_btn.get("btn_movie_ezding").get().setBackgroundDrawable(drwable_btn_set_item_bg_1);
		
		m_weakhashmap_btn.get("btn_movie_ticket").get().setTextColor(Color.parseColor("#4898CD"));
		m_weakhashmap_btn.get("btn_movie_record").get().setTextColor(Color.parseColor("#F8B62B"));
		m_weakhashmap_btn.get("btn_movie_ezding").get().setTextColor(Color.parseColor("#4898CD"));
		
		m_weakhashmap_btn.get("btn_movie_ticket").get().setShadowLayer(0.75F, -1, 1, android.graphics.Color.BLACK);
		m_weakhashmap_btn.get("btn_movie_record").get().setShadowLayer(0.75F, -1, 1, android.graphics.Color.BLACK);
		m_weakhashmap_btn.get("btn_movie_ezding").get().setShadowLayer(0.75F, -1, 1, android.graphics.Color.BLACK);
				
		InternetCheck m_checknet=new InternetCheck(this);
		
		if(m_checknet.simpleExlitInterCheck())
		{
			// PD is made non-closable by Back and set_b_PD_Go arms the flag that get_b_PD_Go
			// checks, both before the thread starts.
			PD.show();
			myapplication.setProgressDialogActionNotBackClose(PD);
			set_b_PD_Go();
			
			m_handler = new Handler();
			
			Thread thread = new Thread() {
				@Override
				public void run() {	
					try {
						
						if(action==0)
						{
							m_history=deleteOrder(url);
						}
						else
						{
							m_history = parseJSONToList(url);
						}
								
						if(get_b_PD_Go())
						m_handler.post(new Runnable() {
							@Override
							public void run() {
								
								setListView(action);
								
								LinearLayout ll_webview=(LinearLayout)findViewById(R.id.ll_webview);
								
								ll_webview.setVisibility(View.INVISIBLE);
								
								LinearLayout ll_record=(LinearLayout)findViewById(R.id.ll_record);
								
								ll_record.setVisibility(View.VISIBLE);							
								
							}
						});
							
					} catch (Exception e) {
						
					}
					finally {
						
						PD.cancel();
						b_record = true;
					}
				}
				
		};
		
		thread.start();
		
	}else{
			 moviegodialog = new MovieGoDaialog(PagePurchase.this);
				
			 moviegodialog.setDialogMessage(getString(R.string.str_alert_non_internet));
			 moviegodialog.show();
			}
	
	}
	
	
	
	
	/**
	 * Loads the two tab backgrounds and adds weak references to them to the inherited list
	 * m_listweak_bitmap_drwable; the strong references in the fields keep the drawables in use.
	 */
	private void setItemButtonDrwable()
	{
		drwable_btn_set_item_bg_1=myapplication.ReadDrawable(R.drawable.topmenu_bg_normal);
		drwable_btn_set_item_bg_2=myapplication.ReadDrawable(R.drawable.topmenu_bg_touch);
		
		WeakReference<Drawable> Weakdrwable_set_item_bg_1 = new WeakReference<Drawable>(drwable_btn_set_item_bg_1);
		WeakReference<Drawable> Weakdrwable_set_item_bg_2 = new WeakReference<Drawable>(drwable_btn_set_item_bg_2);
		
		
		m_listweak_bitmap_drwable.add(Weakdrwable_set_item_bg_1);
		m_listweak_bitmap_drwable.add(Weakdrwable_set_item_bg_2);
		
	}
	
	
	
	/**
	 * Registers the four tab buttons under string keys that every later lookup must match exactly,
	 * scales each one and its text, adds the text shadow, then wires the click handlers.
	 */
	private void setButton()
	{
		setWeakReferenceRelate_btn((Button)findViewById(R.id.btn_movie_ticket),"btn_movie_ticket");
		setWeakReferenceRelate_btn((Button)findViewById(R.id.btn_movie_record),"btn_movie_record");
		setWeakReferenceRelate_btn((Button)findViewById(R.id.btn_movie_ezding),"btn_movie_ezding");
		setWeakReferenceRelate_btn((Button)findViewById(R.id.btn_movie_ticket_another),"btn_movie_ticket_another");		
		
		myapplication.setViewNew(m_weakhashmap_btn.get("btn_movie_ticket").get());
		myapplication.setViewNew(m_weakhashmap_btn.get("btn_movie_record").get());
		myapplication.setViewNew(m_weakhashmap_btn.get("btn_movie_ezding").get());
		myapplication.setViewNew(m_weakhashmap_btn.get("btn_movie_ticket_another").get());	
		
		myapplication.setTransTextRate(m_weakhashmap_btn.get("btn_movie_ticket").get());
		myapplication.setTransTextRate(m_weakhashmap_btn.get("btn_movie_record").get());
		myapplication.setTransTextRate(m_weakhashmap_btn.get("btn_movie_ezding").get());
		myapplication.setTransTextRate(m_weakhashmap_btn.get("btn_movie_ticket_another").get());	
		
		
		////=======================================
		
		m_weakhashmap_btn.get("btn_movie_ticket").get().setShadowLayer(0.75F, -1, 1, android.graphics.Color.BLACK);
		m_weakhashmap_btn.get("btn_movie_record").get().setShadowLayer(0.75F, -1, 1, android.graphics.Color.BLACK);
		m_weakhashmap_btn.get("btn_movie_ezding").get().setShadowLayer(0.75F, -1, 1, android.graphics.Color.BLACK);
		m_weakhashmap_btn.get("btn_movie_ticket_another").get().setShadowLayer(0.75F, -1, 1, android.graphics.Color.BLACK);	
		
		//================================================
		
		
		setButtonAction();
	}
	
	
	
	/**
	 * Binds the title back arrow and the four tabs, adds the press highlight to each, and starts
	 * in state 0 with the buy tab selected. The buy, booking and another-ticket handlers are
	 * shared with onPageFinished, which calls them when isshow asks for a tab.
	 */
	private void setButtonAction(){
		
		setGoogleAnalyticsEventClcik(getString(R.string.googleanalytics_MainToMGPurchaseAboutBuyTicket),mGaTracker);
				
		m_weakhashmap_iv.get("iv_base_movie_have_have_title_btn_back").get().setOnClickListener(mOnBackClickListener);
		
		
		m_weakhashmap_btn.get("btn_movie_ticket").get().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setTicketAction();
			}
		});
		
		//EZING webview=======
		m_weakhashmap_btn.get("btn_movie_ezding").get().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setEZdingAction();
			 }
		  });
		
		
		m_weakhashmap_btn.get("btn_movie_ticket_another").get().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setAnotherAction();
			 }
		  });
		//======================
		
		m_weakhashmap_btn.get("btn_movie_record").get().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				setGoogleAnalyticsEventClcik(getString(R.string.googleanalytics_MainToMGPurchaseAboutRecord),mGaTracker);
				// The record tab needs both a connection and a social login; without a login it
				// opens PageLogin with mb_show_integrate false and leaves the tabs as they are.
				if(new InternetCheck(PagePurchase.this).simpleExlitInterCheck())
				{
					if(!FaceBookRelative.getFBSDK3XLoginSate()){
						
						Intent intent = new Intent();							
						Bundle bundle = new Bundle();	
						
						intent.setClass(PagePurchase.this, PageLogin.class);							
						bundle.putBoolean("mb_show_integrate", false);							
						intent.putExtras(bundle);
						startActivity(intent);
						
					}else
					{
						
						
						setallButtonState(3);
						
						LinearLayout ll_webview=(LinearLayout)findViewById(R.id.ll_webview);
						
						ll_webview.setVisibility(View.INVISIBLE);
						
						LinearLayout ll_record=(LinearLayout)findViewById(R.id.ll_record);
						
						ll_record.setVisibility(View.VISIBLE);
						
						PD.show();
						myapplication.setProgressDialogActionNotBackClose(PD);
						set_b_PD_Go();
						
						
							// This thread does no fetching itself; it only posts a runnable that
							// calls parseJSONToList, setListView(1) and the visibility changes on
							// the UI thread. Its finally block can cancel PD and set b_record
							// before that runnable has run.
							m_handler = new Handler();
							
							Thread thread = new Thread() {
								@Override
								public void run() {	
									try {
										
										if(get_b_PD_Go())
										m_handler.post(new Runnable() {
											@Override
											public void run() {								
												
												m_history = parseJSONToList(getString(R.string.url_domain)+getString(R.string.url_purchase_history));
												
												setListView(1);
												
												LinearLayout ll_webview=(LinearLayout)findViewById(R.id.ll_webview);
												
												ll_webview.setVisibility(View.INVISIBLE);
												LinearLayout ll_webview_ezding=(LinearLayout)findViewById(R.id.ll_webview_ezding);
												
												ll_webview_ezding.setVisibility(View.INVISIBLE);
												
												LinearLayout ll_record=(LinearLayout)findViewById(R.id.ll_record);
												
												ll_record.setVisibility(View.VISIBLE);
												
												
											}
										});
											
									} catch (Exception e) {
										
									}
									finally {
										
										PD.cancel();
										b_record = true;
									}
								}
										
								};
							thread.start();
					}
						
				}else {
											
						 moviegodialog = new MovieGoDaialog(PagePurchase.this);
						 
						 moviegodialog.setDialogMessage(getString(R.string.str_alert_non_internet));
						 moviegodialog.show();
						}
  		    }
			
		});
		
		setTouchEvent(m_weakhashmap_btn.get("btn_movie_ticket").get());
		setTouchEvent(m_weakhashmap_btn.get("btn_movie_ezding").get());
		setTouchEvent(m_weakhashmap_btn.get("btn_movie_ticket_another").get());
		setTouchEvent(m_weakhashmap_btn.get("btn_movie_record").get());
		
		setallButtonState(0);
	}
	
	

	
	
	/**
	 * Restyles every tab for one selection: 0 buy, 1 booking, 2 another's ticket, 3 record. Every
	 * tab is made clickable first, then the chosen one gets bg_2 and text color #F8B62B and is
	 * disabled and made unclickable so tapping it again does nothing; the others get bg_1, #4898CD
	 * and are enabled. Any other value leaves every tab clickable and changes no style. For
	 * example, setallButtonState(3) greys out the record tab and turns the other three blue.
	 */
	public void setallButtonState(int intselect)
	{
		//==設定先預設全部可以執行
		m_weakhashmap_btn.get("btn_movie_ticket").get().setClickable(true);
	
		m_weakhashmap_btn.get("btn_movie_ezding").get().setClickable(true);
		m_weakhashmap_btn.get("btn_movie_ticket_another").get().setClickable(true);
	
		m_weakhashmap_btn.get("btn_movie_record").get().setClickable(true);
				
		switch(intselect)
		{
		case 0:
			//立即購票
	
			m_weakhashmap_btn.get("btn_movie_ticket").get().setBackgroundDrawable(drwable_btn_set_item_bg_2);
	
			m_weakhashmap_btn.get("btn_movie_ezding").get().setBackgroundDrawable(drwable_btn_set_item_bg_1);
			m_weakhashmap_btn.get("btn_movie_ticket_another").get().setBackgroundDrawable(drwable_btn_set_item_bg_1);
		
			m_weakhashmap_btn.get("btn_movie_record").get().setBackgroundDrawable(drwable_btn_set_item_bg_1);

			
			//============
			m_weakhashmap_btn.get("btn_movie_ticket").get().setTextColor(Color.parseColor("#F8B62B"));
	
			m_weakhashmap_btn.get("btn_movie_ezding").get().setTextColor(Color.parseColor("#4898CD"));
			m_weakhashmap_btn.get("btn_movie_ticket_another").get().setTextColor(Color.parseColor("#4898CD"));
			
			m_weakhashmap_btn.get("btn_movie_record").get().setTextColor(Color.parseColor("#4898CD"));
			
			//=======================
			
			m_weakhashmap_btn.get("btn_movie_ticket").get().setShadowLayer(0.75F, -1, 1, android.graphics.Color.BLACK);						
			m_weakhashmap_btn.get("btn_movie_ezding").get().setShadowLayer(0.75F, -1, 1, android.graphics.Color.BLACK);
			m_weakhashmap_btn.get("btn_movie_ticket_another").get().setShadowLayer(0.75F, -1, 1, android.graphics.Color.BLACK);
			m_weakhashmap_btn.get("btn_movie_record").get().setShadowLayer(0.75F, -1, 1, android.graphics.Color.BLACK);
			
			//避免重複執行reurl
			m_weakhashmap_btn.get("btn_movie_ticket").get().setEnabled(false);
			m_weakhashmap_btn.get("btn_movie_ticket").get().setClickable(false);
			
			m_weakhashmap_btn.get("btn_movie_ezding").get().setEnabled(true);
			m_weakhashmap_btn.get("btn_movie_ticket_another").get().setEnabled(true);			
			
			m_weakhashmap_btn.get("btn_movie_record").get().setEnabled(true);
			
			//UI隱藏
			LinearLayout ll_webview_ezding=(LinearLayout)findViewById(R.id.ll_webview_ezding);
			// Detaching and nulling the booking view means the next visit to the booking tab
			// builds a new one through setWebviewEzding.
			ll_webview_ezding.removeAllViews();	
			
			//=刪除重新產生避免重複執行
			mWebView_ezding=null;	
			break;
		// The only selection that keeps mWebView_ezding, since setEZdingAction has just built it.
		case 1:
			//易訂購票
		

				m_weakhashmap_btn.get("btn_movie_ticket").get().setBackgroundDrawable(drwable_btn_set_item_bg_1);
		
				m_weakhashmap_btn.get("btn_movie_ezding").get().setBackgroundDrawable(drwable_btn_set_item_bg_2);
				m_weakhashmap_btn.get("btn_movie_ticket_another").get().setBackgroundDrawable(drwable_btn_set_item_bg_1);
			
				m_weakhashmap_btn.get("btn_movie_record").get().setBackgroundDrawable(drwable_btn_set_item_bg_1);

				
				//============
				m_weakhashmap_btn.get("btn_movie_ticket").get().setTextColor(Color.parseColor("#4898CD"));
		
				m_weakhashmap_btn.get("btn_movie_ezding").get().setTextColor(Color.parseColor("#F8B62B"));
				m_weakhashmap_btn.get("btn_movie_ticket_another").get().setTextColor(Color.parseColor("#4898CD"));
				
				m_weakhashmap_btn.get("btn_movie_record").get().setTextColor(Color.parseColor("#4898CD"));
				
				//=======================
				
				m_weakhashmap_btn.get("btn_movie_ticket").get().setShadowLayer(0.75F, -1, 1, android.graphics.Color.BLACK);						
				m_weakhashmap_btn.get("btn_movie_ezding").get().setShadowLayer(0.75F, -1, 1, android.graphics.Color.BLACK);
				m_weakhashmap_btn.get("btn_movie_ticket_another").get().setShadowLayer(0.75F, -1, 1, android.graphics.Color.BLACK);
				m_weakhashmap_btn.get("btn_movie_record").get().setShadowLayer(0.75F, -1, 1, android.graphics.Color.BLACK);
				
				//避免重複執行易訂
				m_weakhashmap_btn.get("btn_movie_ticket").get().setEnabled(true);
				
				m_weakhashmap_btn.get("btn_movie_ezding").get().setEnabled(false);
				m_weakhashmap_btn.get("btn_movie_ezding").get().setClickable(false);
		
				m_weakhashmap_btn.get("btn_movie_ticket_another").get().setEnabled(true);			
				
				m_weakhashmap_btn.get("btn_movie_record").get().setEnabled(true);

		
			break;
		case 2:
			//拿別人的電影票
			

			m_weakhashmap_btn.get("btn_movie_ticket").get().setBackgroundDrawable(drwable_btn_set_item_bg_1);
			m_weakhashmap_btn.get("btn_movie_ezding").get().setBackgroundDrawable(drwable_btn_set_item_bg_1);
		
			m_weakhashmap_btn.get("btn_movie_ticket_another").get().setBackgroundDrawable(drwable_btn_set_item_bg_2);			
			m_weakhashmap_btn.get("btn_movie_record").get().setBackgroundDrawable(drwable_btn_set_item_bg_1);

			//============
			m_weakhashmap_btn.get("btn_movie_ticket").get().setTextColor(Color.parseColor("#4898CD"));
			m_weakhashmap_btn.get("btn_movie_ezding").get().setTextColor(Color.parseColor("#4898CD"));
		
			m_weakhashmap_btn.get("btn_movie_ticket_another").get().setTextColor(Color.parseColor("#F8B62B"));
			
			m_weakhashmap_btn.get("btn_movie_record").get().setTextColor(Color.parseColor("#4898CD"));
			
			//=======================
			
			m_weakhashmap_btn.get("btn_movie_ticket").get().setShadowLayer(0.75F, -1, 1, android.graphics.Color.BLACK);						
			m_weakhashmap_btn.get("btn_movie_ezding").get().setShadowLayer(0.75F, -1, 1, android.graphics.Color.BLACK);
			m_weakhashmap_btn.get("btn_movie_ticket_another").get().setShadowLayer(0.75F, -1, 1, android.graphics.Color.BLACK);
			m_weakhashmap_btn.get("btn_movie_record").get().setShadowLayer(0.75F, -1, 1, android.graphics.Color.BLACK);
			
			m_weakhashmap_btn.get("btn_movie_ticket").get().setEnabled(true);
			
			m_weakhashmap_btn.get("btn_movie_ezding").get().setEnabled(true);
			m_weakhashmap_btn.get("btn_movie_ticket_another").get().setEnabled(false);
			m_weakhashmap_btn.get("btn_movie_ticket_another").get().setClickable(false);
			
			m_weakhashmap_btn.get("btn_movie_record").get().setEnabled(true);
			
			
			//UI隱藏
			ll_webview_ezding=(LinearLayout)findViewById(R.id.ll_webview_ezding);
			ll_webview_ezding.removeAllViews();	
			
			//=刪除重新產生
			mWebView_ezding=null;
			//==========
			
			break;
		case 3:
			//紀錄
			

			m_weakhashmap_btn.get("btn_movie_ticket").get().setBackgroundDrawable(drwable_btn_set_item_bg_1);
			m_weakhashmap_btn.get("btn_movie_ezding").get().setBackgroundDrawable(drwable_btn_set_item_bg_1);
			m_weakhashmap_btn.get("btn_movie_ticket_another").get().setBackgroundDrawable(drwable_btn_set_item_bg_1);
			
			m_weakhashmap_btn.get("btn_movie_record").get().setBackgroundDrawable(drwable_btn_set_item_bg_2);

			
			//============
			m_weakhashmap_btn.get("btn_movie_ticket").get().setTextColor(Color.parseColor("#4898CD"));
			m_weakhashmap_btn.get("btn_movie_ezding").get().setTextColor(Color.parseColor("#4898CD"));
			m_weakhashmap_btn.get("btn_movie_ticket_another").get().setTextColor(Color.parseColor("#4898CD"));
		
			m_weakhashmap_btn.get("btn_movie_record").get().setTextColor(Color.parseColor("#F8B62B"));
			
			//=======================
			
			m_weakhashmap_btn.get("btn_movie_ticket").get().setShadowLayer(0.75F, -1, 1, android.graphics.Color.BLACK);						
			m_weakhashmap_btn.get("btn_movie_ezding").get().setShadowLayer(0.75F, -1, 1, android.graphics.Color.BLACK);
			m_weakhashmap_btn.get("btn_movie_ticket_another").get().setShadowLayer(0.75F, -1, 1, android.graphics.Color.BLACK);
			m_weakhashmap_btn.get("btn_movie_record").get().setShadowLayer(0.75F, -1, 1, android.graphics.Color.BLACK);
			
			//避免重複執行
			m_weakhashmap_btn.get("btn_movie_ticket").get().setEnabled(true);
			m_weakhashmap_btn.get("btn_movie_ezding").get().setEnabled(true);
			m_weakhashmap_btn.get("btn_movie_ticket_another").get().setEnabled(true);
			
			m_weakhashmap_btn.get("btn_movie_record").get().setEnabled(false);
			m_weakhashmap_btn.get("btn_movie_record").get().setClickable(false);
			
			//UI隱藏
			ll_webview_ezding=(LinearLayout)findViewById(R.id.ll_webview_ezding);
			ll_webview_ezding.removeAllViews();	
			
			//=刪除重新產生
			mWebView_ezding=null;
			//==========
						
					
			break;
		
		}//end of switch
	}
	
	
	/**立即購票*/
	public void setTicketAction()
	{
		// Needs mWebView to exist, so it works only after the delayed setWebview has run. It sends
		// the token first when logged in, then asks the page to show its first tab with
		// switchTab(0). The containers are switched whether or not the network check passed.
		setGoogleAnalyticsEventClcik(getString(R.string.googleanalytics_MainToMGPurchaseAboutBuyTicket),mGaTracker);
		
		setallButtonState(0);
		
		if(new InternetCheck(PagePurchase.this).simpleExlitInterCheck()){
			
			if(mWebView!=null && FaceBookRelative.getFBSDK3XLoginSate()&& UserState.str_moviego_token!=null)
			{
				mWebView.loadUrl("javascript:sendToken('"+UserState.str_moviego_token +"')");
			}
			
			mWebView.loadUrl ( "javascript:switchTab(0)" );
		}
		else{
			 moviegodialog = new MovieGoDaialog(PagePurchase.this);
			 
			 moviegodialog.setDialogMessage(getString(R.string.str_alert_non_internet));
			 moviegodialog.show();
		}
		
		LinearLayout ll_webview=(LinearLayout)findViewById(R.id.ll_webview);
		
		ll_webview.setVisibility(View.VISIBLE);
		
		LinearLayout ll_webview_ezding=(LinearLayout)findViewById(R.id.ll_webview_ezding);
		
		ll_webview_ezding.setVisibility(View.GONE);
		
		
		LinearLayout ll_record=(LinearLayout)findViewById(R.id.ll_record);
		
		ll_record.setVisibility(View.INVISIBLE);
		
	}
	
	/**易訂購票*/
	private void setEZdingAction()
	{
		// Before any tab styling, the user must be online and logged in; otherwise it opens
		// PageLogin or shows the no-internet dialog. When logged in, the booking view is built,
		// tokened and shown only after the user confirms the notice dialog, and state 1 is applied
		// only then.
		setGoogleAnalyticsEventClcik(getString(R.string.googleanalytics_MainToMGPurchaseAboutBooking),mGaTracker);
		
		if(new InternetCheck(PagePurchase.this).simpleExlitInterCheck())
		{
			Intent intent = new Intent();							
			Bundle bundle = new Bundle();	
		
			if(!FaceBookRelative.getFBSDK3XLoginSate()){
											
			intent.setClass(PagePurchase.this, PageLogin.class);							
			bundle.putBoolean("mb_show_integrate", false);							
			intent.putExtras(bundle);
			startActivity(intent);
										
			}else
			{
				final String strgetUrl =getString(R.string.url_ezding_short);
				
				moviegodialog = new MovieGoDaialog(PagePurchase.this);
				
				moviegodialog.setDialogMessage(getString(R.string.str_alert_buy_tickets_alert_content));
				
				moviegodialog.setDialogButtonText(getString(R.string.str_Sure));
				
				moviegodialog.setDialogButtonEvent(new android.view.View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						// A new web view is created and added to ll_webview_ezding on every
						// confirm; the other tab states remove it again.
						setWebviewEzding(strgetUrl);
						
					
						if(mWebView_ezding!=null && FaceBookRelative.getFBSDK3XLoginSate()&& UserState.str_moviego_token!=null)
						{
						mWebView_ezding.loadUrl("javascript:sendToken('"+UserState.str_moviego_token +"')");							
						}
					
						setallButtonState(1);
						
						LinearLayout ll_webview=(LinearLayout)findViewById(R.id.ll_webview);
						
						ll_webview.setVisibility(View.GONE);
						
						LinearLayout ll_webview_ezding=(LinearLayout)findViewById(R.id.ll_webview_ezding);
						
						ll_webview_ezding.setVisibility(View.VISIBLE);
						
						
						
						LinearLayout ll_record=(LinearLayout)findViewById(R.id.ll_record);
						
						ll_record.setVisibility(View.INVISIBLE);
						
					
						
						moviegodialog.dismiss();
					}
				});
			
				moviegodialog.show();

									
			}
		}else {
			 moviegodialog = new MovieGoDaialog(PagePurchase.this);
			 
			 moviegodialog.setDialogMessage(getString(R.string.str_alert_non_internet));
			 moviegodialog.show();
		}
		
	}
	
	
	/**拿別人的電影票*/
	private void setAnotherAction()
	{
		
		// The tab is restyled before the network check. When online, the page gets the token if
		// logged in and then switchTab(1); offline there is no dialog, but the containers are
		// still switched to the main web view.
		setGoogleAnalyticsEventClcik(getString(R.string.googleanalytics_MainToMGPurchaseAboutBuyAnother),mGaTracker);
	
		
		setallButtonState(2);
		
		if(new InternetCheck(PagePurchase.this).simpleExlitInterCheck()){
			
			if(mWebView!=null && FaceBookRelative.getFBSDK3XLoginSate()&& UserState.str_moviego_token!=null)
			{
				mWebView.loadUrl("javascript:sendToken('"+UserState.str_moviego_token +"')");
			}
			
			mWebView.loadUrl ( "javascript:switchTab(1)" );
		}
		
		LinearLayout ll_webview=(LinearLayout)findViewById(R.id.ll_webview);
		
		ll_webview.setVisibility(View.VISIBLE);
		
		
		LinearLayout ll_webview_ezding=(LinearLayout)findViewById(R.id.ll_webview_ezding);
		
		ll_webview_ezding.setVisibility(View.GONE);
		
		
		LinearLayout ll_record=(LinearLayout)findViewById(R.id.ll_record);
		
		ll_record.setVisibility(View.INVISIBLE);
	}
	

/**
 * Turns horizontal flings on the photo list into one-photo steps: a negative velocityX (finger
 * moving right to left) moves to the next photo, anything else to the previous. The index is
 * clamped to 0..listURL.size()-1, the arrow buttons are updated, and the scroll is posted as index
 * times the measured width of that item. For example, with three photos 480 px wide, at index 1 a
 * leftward fling moves to 2 and scrolls to 960; another leftward fling stays at 2. Nothing moves
 * while the list has no child views.
 */
class MyGestureListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {
		
		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,final float velocityX, float velocityY) {
				
			int height = 0;
			final ListAdapter listAdapter =horz_list.getAdapter();
			for (int i = 0; i <listAdapter.getCount(); i++) {
				View listItem = listAdapter.getView(i, null, horz_list);
							
				listItem.measure(0, 0);
				
				int test_w = listItem.getMeasuredWidth();
				
				height +=test_w;
				
			}
			
			m_handler = new Handler();
			if (velocityX < 0) {
				
				Log.e("RToL", "RToL");
				
				// The step is applied only when the list has laid out at least one child.
				if(horz_list.getChildAt(0)!=null)
				{
					gestureHwork=false;
					
					inowPosion++;
					
					imaxPosion = listURL.size()-1;
					
					if (inowPosion > imaxPosion) {
						inowPosion = imaxPosion;
					}
					// Captured into finals so the posted runnable scrolls to the index chosen by
					// this fling.
					final int igetNow = inowPosion;
					final int igetMAx = imaxPosion;
					
					showDialogBtn(igetMAx, igetNow);
					
					
					m_handler.post(new Runnable() {
						
						@Override
						public void run() {				
						
							
							int test_w=0;
							
							// measure(0, 0) measures with no size limits, so the width is the
							// item's natural width, which the scroll treats as the width of every
							// page.
							View listItem = listAdapter.getView(igetNow, null, horz_list);			
							listItem.measure(0, 0);
							
							test_w = listItem.getMeasuredWidth();
							
							horz_list.scrollTo(igetNow*test_w);
							gestureHwork=true;
							Log.e("DialogPhoto", Integer.toString(igetNow*test_w));	
					
							horz_list.requestLayout();
						}
					});
							
				}
				
									
			} else {
			
				if(horz_list.getChildAt(0)!=null)
				{
					gestureHwork=false;
					
					inowPosion=inowPosion-1;
					
					imaxPosion = listURL.size()-1;
									
					if (inowPosion < 0) {
						inowPosion = 0;
					}
					
					showDialogBtn(imaxPosion, inowPosion);
							
					m_handler.post(new Runnable() {
						
						@Override
						public void run() {
					
								int test_w=0;
								
								// This branch reads inowPosion when the runnable runs, not a copy
								// taken at the time of the fling.
								View listItem = listAdapter.getView(inowPosion, null, horz_list);			
								listItem.measure(0, 0);
																						
								test_w = listItem.getMeasuredWidth();
								
								horz_list.scrollTo(inowPosion*test_w);
								
								gestureHwork=true;
								Log.e("DialogPhoto", Integer.toString(inowPosion*test_w));	
								
						}
					});
							
				}
				
			}
			return true;
			
		}
	
	
	}
	
	
	/**
	 * Sets up the main purchase view: no zoom, scripts on, no caching, cookies accepted, and the
	 * bridge object added before the first load so the page can call goBack. The User-Agent header
	 * carries the app version and OS release, and MovieGo-Authentication carries the token when
	 * logged in. These headers go only with the explicit loadUrl calls they are passed to.
	 */
	private void setWebview() {
	
		mWebView = (WebView) findViewById(R.id.webview);
		WebSettings webSettings = mWebView.getSettings();
			
		webSettings.setSupportZoom(false);
			
		webSettings.setBuiltInZoomControls(false);
			
		webSettings.setJavaScriptEnabled(true);
			
		webSettings.setUseWideViewPort(true);
		
		webSettings.setAppCacheEnabled(false);
		
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		mWebView.setVerticalScrollBarEnabled(false);
		
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		
		CookieManager cookiemaneger = CookieManager.getInstance();
		cookiemaneger.setAcceptCookie(true);
		
		mWebView.addJavascriptInterface(new JavaScriptInterface(this), "MovieGo");
					
			
		myapplication.setViewNew(mWebView, false,false);
		
		
		extraHeaders = new HashMap<String, String>();
		
		extraHeaders.put("User-Agent", "MovieGo "+myapplication.getVersionName()+" (Android"+Build.VERSION.RELEASE+")" );
		if(FaceBookRelative.getFBSDK3XLoginSate() && UserState.str_moviego_token!=null)
		{
			extraHeaders.put("MovieGo-Authentication", UserState.str_moviego_token);			
		}
		
		
		
		
		mWebView.setWebViewClient(new WebViewClient(){
	    	  @Override 
	          public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
	          {	    		 
	    		  // Any certificate error cancels the load instead of going on.
	    		  handler.cancel();
	    		  super.onReceivedSslError(view, handler, error);
	          }
	    	  
		      @Override
		      public void onLoadResource(WebView view, String url) {
		        super.onLoadResource(view, url);
		      }
		      @Override
		      public void onPageFinished(WebView view, String url) {
		    	  // The first finished load ends the progress dialog from onBaseHaveTitleCreate,
		    	  // then opens the tab named by isshow ("ez_show" for booking,
		    	  // "purchase_another_show" for another's ticket). Clearing isshow keeps later
		    	  // page loads from switching tabs again.
		    	  PD.cancel();
		    	  
		    	  if(isshow!=null)
		    	  {
		    		  if(isshow.equals("ez_show"))
		    		  {
		    			  setEZdingAction();
		    			}
		    			else if(isshow.equals("purchase_another_show"))
		    			{
		    				setAnotherAction();
		    			}
		    		
		    		  isshow=null;
		    	  } 
		          super.onPageFinished(view, url);
		      }
		      
		      @Override
		      public boolean shouldOverrideUrlLoading(WebView view, String url) {
		    	 
		    	  // Every link the page follows is handed to WebViewADAction with the purchase
		    	  // URL, the current headers and this view, and its return value decides whether
		    	  // the web view still loads the link itself. The app's scale rate is set to the
		    	  // width rate first.
		    	  WebViewADAction.setPurchaseUrl(strpurchaseUrl);
		    	  WebViewADAction.setMapHeaders(extraHeaders);
		    	  WebViewADAction.setPurchaseWebView(view);
		    	  myapplication.d_rate=MyApplication.d_rate_w;
		    	  
		    	  if(extraHeaders!=null)
		    	  {
		    		  WebViewADAction.setMapHeaders(extraHeaders);
		    	  }
		    	  
    	  
		    	  return WebViewADAction.setAction(url,strpurchaseUrl,view, PagePurchase.this,null,false);
		      }
		});
		
		mWebView.loadUrl(strpurchaseUrl,extraHeaders);
	
		// Consumes only ACTION_MOVE, and only while an alert is showing or the photo overlay is
		// visible, so the page does not scroll under them while taps still reach it.
		// ll_show_photo_dialog is built by setHorzListView in the same posted runnable that runs
		// this method, so it exists before the first touch.
		mWebView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return (getAlertShowState()||ll_show_photo_dialog.getVisibility()==android.view.View.VISIBLE)&&(event.getAction() == MotionEvent.ACTION_MOVE);
			}

		});
	
	}
	
	
	/**易订WebView*/
private void setWebviewEzding(String strurl)
{
	
	// Built in code rather than taken from the layout; initial scale 1 starts the page zoomed out,
	// and zoom stays on with the on-screen controls hidden.
	mWebView_ezding = new WebView(this);
	
	mWebView_ezding.setInitialScale(1);
	
	WebSettings webSettings = mWebView_ezding.getSettings();
		
	webSettings.setSupportZoom(true);
		
	webSettings.setBuiltInZoomControls(true);
		
	webSettings.setJavaScriptEnabled(true);
						
	webSettings.setAppCacheEnabled(false);
	webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
	
	webSettings.setDisplayZoomControls(false);
	
	mWebView_ezding.setVerticalScrollBarEnabled(false);
	
	mWebView_ezding.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
	
	CookieManager cookiemaneger = CookieManager.getInstance();
	cookiemaneger.setAcceptCookie(true);
	
	// DOM storage and the database API are on for this site, unlike the main view.
	webSettings.setDomStorageEnabled(true);
	webSettings.setDatabaseEnabled(true);
	
	webSettings.setBlockNetworkImage(false);
	
	
	extraHeaders = new HashMap<String, String>();
	
	extraHeaders.put("User-Agent", "MovieGo "+myapplication.getVersionName()+" (Android"+Build.VERSION.RELEASE+")" );
	if(FaceBookRelative.getFBSDK3XLoginSate() && UserState.str_moviego_token!=null)
	{
		extraHeaders.put("MovieGo-Authentication", UserState.str_moviego_token);			
	}
	
	mWebView_ezding.setWebViewClient(new WebViewClient(){
    	  @Override 
          public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
          {	    		 
  		 // Any certificate error cancels the load.
  		 handler.cancel();
  	        
          }
    	  
	      @Override
	      public void onLoadResource(WebView view, String url) {
	        super.onLoadResource(view, url);
	      }
	      
	      
	      @Override
	      public void onPageStarted(WebView view, String url, Bitmap favicon) {
	    	 
	    	  // Every page start in this view shows the shared PD and every finish cancels it, so
	    	  // PD tracks navigation here.
	    	  PD.show();
	    	  
	          super.onPageStarted(view, url, favicon);
	      }
	      
	      @Override
	      public void onPageFinished(WebView view, String url) {
	    	
	    	  PD.cancel();
	          super.onPageFinished(view, url);
	      }
	      
	      @Override
	      public boolean shouldOverrideUrlLoading(WebView view, String url) {
	    	
	    	  // Every link is loaded in this same view, and returning true stops a second default
	    	  // load.
	    	  view.loadUrl(url);
	    	  
    	  
	    	  return true;
	      }
	});
	
	mWebView_ezding.setWebChromeClient(new WebChromeClient() {
		
		@Override
		public boolean onJsAlert(WebView view, String url, final String message,
				final JsResult result) {

			// A page alert is shown as an app dialog and confirmed at once, so the page script
			// goes on without waiting for the user to close it.
			if (message != null) {
				MovieGoDaialog alertDialog = new MovieGoDaialog(PagePurchase.this);
				alertDialog.setDialogMessage(message);
				alertDialog.show();
			}
			result.confirm();
			
			return true;
		}

	});
	
	mWebView_ezding.loadUrl(strurl,extraHeaders);
	mWebView_ezding.setOnTouchListener(new View.OnTouchListener() {
	public boolean onTouch(View v, MotionEvent event) {
			return (getAlertShowState()||ll_show_photo_dialog.getVisibility()==android.view.View.VISIBLE)&&(event.getAction() == MotionEvent.ACTION_MOVE);
		}

	});
	
	LinearLayout ll_webview_ezding = (LinearLayout)findViewById(R.id.ll_webview_ezding);
	
	// The new view fills the booking container; any earlier view there was removed when another
	// tab was chosen.
	ll_webview_ezding.addView(mWebView_ezding, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

}
	
	
	
	
	
	

	private void setListView(int iaction)
	{
		
		TextView purchase_header_1 = (TextView) findViewById(R.id.purchase_header_1);
		TextView purchase_header_2 = (TextView) findViewById(R.id.purchase_header_2);
		TextView purchase_header_3 = (TextView) findViewById(R.id.purchase_header_3);
		TextView tv_record_bonus = (TextView) findViewById(R.id.tv_record_bonus);
		TextView tv_record_bonus_already = (TextView) findViewById(R.id.tv_record_bonus_already);
		//==find table
		
		purchase_header_1.setShadowLayer(0.75F, -1, 1, android.graphics.Color.BLACK);
		purchase_header_2.setShadowLayer(0.75F, -1, 1, android.graphics.Color.BLACK);
		purchase_header_3.setShadowLayer(0.75F, -1, 1, android.graphics.Color.BLACK);
		//==
		
			if(igetText==0)
			{
			myapplication.setViewNew((LinearLayout)findViewById(R.id.ll_record));
			
			myapplication.setViewNew(purchase_header_1);
			myapplication.setViewNew(purchase_header_2);
			myapplication.setViewNew(purchase_header_3);
			
			//=============
			
			myapplication.setViewNew((LinearLayout)findViewById(R.id.ll_record_bonus));
						
			myapplication.setViewNew(tv_record_bonus);
			myapplication.setViewNew(tv_record_bonus_already);
			
			myapplication.setTransTextRate(tv_record_bonus);
			myapplication.setTransTextRate(tv_record_bonus_already);
			
			igetText=1;
			}
		
		purchase_header_1.setTextAppearance(this, R.style.text_style_53sp_ffffff_white_normal);
		purchase_header_2.setTextAppearance(this, R.style.text_style_53sp_ffffff_white_normal);
		purchase_header_3.setTextAppearance(this, R.style.text_style_53sp_ffffff_white_normal);	
		
		myapplication.setTransTextRate(purchase_header_1);
		myapplication .setTransTextRate(purchase_header_2);
		myapplication .setTransTextRate(purchase_header_3);	
				
		mListView = (ListView) findViewById(R.id.listview);
				
		if(m_history!=null)
		{
					
			m_vert_history = new VertAdapterPurchaseHistory(PagePurchase.this, m_history,myapplication);
			
			mListView.setAdapter(m_vert_history);

			if(iaction==1)
			{
			String strthml = "<font color=\"#00000\"><b>剩　餘　紅　利：</b></font><font color=\"#F8B62B\"><b>"+m_history.remainBonus+"</b></font><font color=\"#00000\"><b> 點</b></font>";
			String strthmlalready = "<font color=\"#00000\"><b>即將到期的紅利：</b></font><font color=\"#F8B62B\"><b>"+m_history.expiredBonus+"</b></font><font color=\"#00000\"><b> 點 ("+m_history.expiredDate+")</b></font>";
			
			tv_record_bonus.setText(Html.fromHtml(strthml));
			tv_record_bonus_already.setText(Html.fromHtml(strthmlalready));
			
			}
				
		}
	}
	
	
	/**
	 * Builds the hidden photo overlay once: a dark backdrop (alpha 200 black) over the whole base
	 * layout with the photo dialog centered in it. The dialog parts are scaled with the width
	 * rate, and the rate is then switched to the height rate on screens at least 480 px wide. Both
	 * arrow buttons start invisible, and the list's touches go to gestureScanner.
	 */
	private void setHorzListView() {
		gestureScanner = new GestureDetector(new MyGestureListener());
		
		ll_show_photo_dialog = new LinearLayout(this);
		
		ll_show_photo_dialog.setVisibility(android.view.View.INVISIBLE);
								
		ll_show_photo_dialog.setBackgroundColor(Color.argb(200, 0, 0, 0));
		
		ll_show_photo_dialog.setGravity(Gravity.CENTER);
		
		View view = LayoutInflater.from(PagePurchase.this).inflate(
				R.layout.dialog_listview_photo_show, null);
						
		horz_list = (HorzListView)view.findViewById(R.id.dialog_horzlv);
		dialog_btn_left=(Button)view.findViewById(R.id.dialog_btn_left);
		dialog_btn_left.setVisibility(android.view.View.INVISIBLE);
		dialog_btn_right=(Button)view.findViewById(R.id.dialog_btn_right);
		dialog_btn_right.setVisibility(android.view.View.INVISIBLE);
		dialog_btn_close=(Button)view.findViewById(R.id.dialog_btn_close);
		
		myapplication.setTransRate(MyApplication.d_rate_w);
		
		myapplication.setViewNew((LinearLayout)view.findViewById(R.id.dialog_id_all_one),true,false);
		myapplication.setViewNew(horz_list ,true,true);
		myapplication.setViewNew(dialog_btn_left ,true,true);
		myapplication.setViewNew(dialog_btn_right ,true,true);
		myapplication.setViewNew(dialog_btn_close ,true,true);
		
		if(myapplication.i_screen_w>=480)
		{						
			myapplication.setTransRate(myapplication.d_rate_h);						
		}
		
		
		ll_show_photo_dialog.addView(view);
		
		((RelativeLayout)findViewById(R.id.rl_base)).addView(ll_show_photo_dialog, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
				
				
		horz_list.b_onfling=false;
		horz_list.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return gestureScanner.onTouchEvent(event);
			}
		});
	}
	
	
	/**
	 * Opens the overlay at photo iphotoselect, building it first if needed; a null or empty list
	 * does nothing. The list gets a fresh adapter and the arrows are set for the chosen photo, but
	 * the scroll waits for horz_list.post because item width is known only after layout.
	 * iphotoselect must lie in 0..size-1 since it indexes the adapter. For example, with four
	 * photos and iphotoselect 2, both arrows show, the list scrolls to 2 times the item width, and
	 * inowPosion becomes 2.
	 */
	public void showHorzListView(int iphotoselect,List<String> list_photo_url )
	{
		if(ll_show_photo_dialog==null)
		{
			setHorzListView();
		}
		
		if(list_photo_url!=null && list_photo_url.size()>0)
		{
			
			listURL=list_photo_url;
			
			if(adapterdialog!=null)
			{
				horz_list.setAdapter(null);	
			}
			
			
			adapterdialog=null;
			
			adapterdialog = new VertAdapterDialogPhoto(PagePurchase.this, list_photo_url,myapplication,horz_list);
				horz_list.setAdapter(adapterdialog);
				
				adapterdialog.notifyDataSetChanged();
				adapterdialog.notifyDataSetInvalidated();
				DialogButtonACtion();
				dialog_btn_left.setVisibility(android.view.View.GONE);
				dialog_btn_right.setVisibility(android.view.View.GONE);							
				showDialogBtn(listURL.size()-1,0);
				
				
				ll_show_photo_dialog.setVisibility(android.view.View.VISIBLE);
			
				imaxPosion = listURL.size() - 1;
			
	
			final int igetNow = iphotoselect;
			final int igetMAx = imaxPosion;
			showDialogBtn(igetMAx, igetNow);
			
			horz_list.post(new Runnable() {
				
				@Override
				public void run() {
					
					ListAdapter listAdapter =horz_list.getAdapter();
					int test_w=0;
					
					View listItem = listAdapter.getView(igetNow, null, horz_list);			
					listItem.measure(0, 0);
																			
					test_w = listItem.getMeasuredWidth();
					
					horz_list.scrollTo(igetNow*test_w);
					Log.e("DialogPhoto",Integer.toString(igetNow*test_w));
					
					inowPosion=igetNow;
				
				}
			});
				
		}
		
	
	}
	
	
	/**
	 * Wires the overlay buttons: the arrows step inowPosion by one and scroll by the list's
	 * layout-param width (the fling path uses the measured item width instead), and close hides
	 * the overlay when it is visible.
	 */
	private void DialogButtonACtion()
	{
		dialog_btn_left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(horz_list.getChildAt(0)!=null)
				{
					inowPosion=inowPosion-1;
					
					
						imaxPosion = listURL.size();
											
								
					horz_list.scrollTo(inowPosion*horz_list.getLayoutParams().width);
							
					showDialogBtn( imaxPosion, inowPosion);
							
				}	
							
			}
			});
		
		
		dialog_btn_right.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(horz_list.getChildAt(0)!=null)
				{
					inowPosion=inowPosion+1;
					
						imaxPosion = listURL.size()-1;
						
				
				horz_list.scrollTo(inowPosion*horz_list.getLayoutParams().width);	
					
					
				showDialogBtn(imaxPosion, inowPosion);
				}	
						
			}
		});
		
		
		dialog_btn_close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(ll_show_photo_dialog!=null && ll_show_photo_dialog.getVisibility()==android.view.View.VISIBLE)
				{
					ll_show_photo_dialog.setVisibility(android.view.View.GONE);
				
				}
			}
		});
	}
	
	
	/**
	 * Arrow visibility from the bounds: the left arrow hides at index 0 and also when there is
	 * only one photo, and the right arrow hides at the last index. For example, max 3 and now 3
	 * shows only the left arrow; max 0 and now 0 hides both.
	 */
	private void showDialogBtn(int i_maxPosion,int i_nowPosion)
	{
		
			if( i_nowPosion!=i_maxPosion)
			{
				if(i_nowPosion==0)
				{
					dialog_btn_left.setVisibility(android.view.View.GONE);
				
				}else
				{
					dialog_btn_left.setVisibility(android.view.View.VISIBLE);
				}
			}else
			{
				
				if( i_maxPosion==0)
				{
					dialog_btn_left.setVisibility(android.view.View.GONE);
				}
				else
				{
					dialog_btn_left.setVisibility(android.view.View.VISIBLE);
				}
			}
			
			if( i_nowPosion==i_maxPosion)
			{
				dialog_btn_right.setVisibility(android.view.View.GONE);
			
			}else{
				
				dialog_btn_right.setVisibility(android.view.View.VISIBLE);
			}
			
			
	}
	
	
	
	/**
	 * Shows bg_2 while a tab is pressed and bg_1 on release or cancel. Returning false lets the
	 * click still fire. The framework calls touch listeners only on enabled views, so the selected
	 * tab, which setallButtonState disabled, keeps its bg_2.
	 */
	private void setTouchEvent(final View view)
	{
		if(view!=null)
		{
			
			//==第一次Touch設置框框顯示
			view.setOnTouchListener(new View.OnTouchListener() {
				
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch(event.getAction()) { 
					case MotionEvent.ACTION_DOWN:
						
						view.setBackgroundDrawable(drwable_btn_set_item_bg_2);
						
						break; 
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						
						view.setBackgroundDrawable(drwable_btn_set_item_bg_1);
												
						break;
					}
					
					return false;
				}
			});
			//================
		}
		
	}
		
		
	private boolean checkGL20Support(Context context)
    {
        EGL10 egl = (EGL10)EGLContext.getEGL();
        EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
         
        int[] version = new int[2];
        egl.eglInitialize(display, version);
         
        int EGL_OPENGL_ES2_BIT = 4;
        int[] configAttribs =
        {
                EGL10.EGL_RED_SIZE, 4,
                EGL10.EGL_GREEN_SIZE, 4,
                EGL10.EGL_BLUE_SIZE, 4,
                EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
                EGL10.EGL_NONE
        };
         
        EGLConfig[] configs = new EGLConfig[10];
        int[] num_config = new int[1];
        egl.eglChooseConfig(display, configAttribs, configs, 10, num_config);
        egl.eglTerminate(display);
        return num_config[0] > 0;
    }
	
	 /**
	  * The banner refreshes itself on its own and sits in adLayout; it is released in onDestroy.
	  */
	 private void addAD() {
		    	 
		    	String bannerId = getString(R.string.vpon_bannerid);
		    	
		        RelativeLayout adBannerLayout = (RelativeLayout) findViewById(R.id.adLayout);
		        vpadnBanner = new VpadnBanner(this, bannerId, VpadnAdSize.SMART_BANNER, "TW");
		        
		        VpadnAdRequest adRequest = new VpadnAdRequest();
		        adRequest.setEnableAutoRefresh(true);
		        vpadnBanner.loadAd(adRequest);
		        
		        adBannerLayout.addView(vpadnBanner);
		    }


}
