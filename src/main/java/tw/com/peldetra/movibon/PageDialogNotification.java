/*
 * Shows a notification's message in a two-button dialog, then opens the screen picked by a numeric
 * action code. onCreate first runs getBundle, which reads four string extras and cancels
 * notification 0; an action of "-1" or a missing one closes the activity before any layout is
 * inflated. Otherwise setView fills the layout and adds the message as a centered TextView, and
 * setAction wires the buttons. The cancel button closes with RESULT_OK, and the go button calls
 * sendToWork, which starts the matching screen and then finishes in every case.
 */
package tw.com.peldetra.movibon;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import tw.com.peldetra.movibon.dbrelate.SQLMovieGo;
import tw.com.peldetra.movibon.internet.FaceBookRelative;
import tw.com.peldetra.movibon.parameters.UserState;

public class PageDialogNotification extends Activity {

	/**
	 * Kept for onDestroy to release; stays null when onCreate finishes early.
	 */
	private View view ;
	/**
	 * Also left null on the early-finish path, which is why onDestroy checks view before using it.
	 */
	private MyApplication myapplication ;
	
	private String strparameter = "";					// 參數設定 => uri為何？ 製頒id是哪個？ 電影id是哪個？ 戲院id是哪個？
	private String straction = "";						// 動作設定 => 數字代碼，"-1" 表示不顯示
	private String strextra = "";						// 附加設定 =>  所有的附加消息都放到這裡
	private String strmsg = "";							// 所有的消息都放到這裡

	/**
	 * Keys the launcher must use for the four extras; each is read with getString, so a non-String
	 * value under a key comes back null.
	 */
	public interface PageDialogNotificationParams {
		final static String PARAMATER = "PageFriendFavoritesParams:PARAMATER" ;
		final static String ACTION = "PageFriendFavoritesParams:ACTION" ;
		final static String EXTRA = "PageFriendFavoritesParams:EXTRA" ;
		final static String MSG = "PageFriendFavoritesParams:MSG" ;
	} ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must run before the action check because it fills straction; it expects the Intent to
		// carry extras.
		getBundle() ;
		if (straction == null || straction.equals("-1")) {
			finish() ;
		} else {
			LayoutInflater inflater = LayoutInflater.from(this) ;
			view = inflater.inflate(R.layout.block_notification_doalog, null);
			setContentView(view) ;
			myapplication = (MyApplication) this.getApplication() ;
			
			setView() ;
			setAction() ;
			
		}
	} 
	
	//"返回"按鈕的功能
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back reports RESULT_OK with an empty Intent, exactly as the cancel button does, so the
		// caller sees no difference between the two.
		boolean backvalue = false ;
		if(keyCode == KeyEvent.KEYCODE_BACK){
			Intent intent = new Intent() ;
			setResult(RESULT_OK, intent);
            finish() ;
            backvalue = true ;
		} else {
			backvalue = super.onKeyDown(keyCode, event);
		}
		return backvalue; 
	} 
	
	protected void onDestroy() {
		
		super.onDestroy();
		
		// Guards the early-finish path from onCreate, where view and myapplication were never
		// assigned.
		if(view != null) {	
			myapplication.closeViewGroup(view) ;
		}
	}
	
	private void setView() {
		//======== 動態處理熒幕自適應的佈屬 =========///
		
		myapplication.setViewNew(findViewById(R.id.dialog_id_all), true, false);
		myapplication.setViewNew(findViewById(R.id.dialog_text2_content_up_ll), true, true);
		myapplication.setViewNew(findViewById(R.id.dialog_text2_content_center_content_ll), true, false);
		myapplication.setViewNew(findViewById(R.id.dialog_text2_content_center_btn_ll), true, true); 			
		myapplication.setViewNew(findViewById(R.id.dialog_text2_content_center_popup_btn_02_ll_1), true, true);
		myapplication.setViewNew(findViewById(R.id.dialog_text2_content_center_popup_btn_02_ll_2), true, true);
		myapplication.setViewNew(findViewById(R.id.dialog_text2_content_down_ll), true, true);
		
		
		((TextView)findViewById(R.id.dialog_text2_content_center_btn_tv_1)).setText("取消") ;
		((TextView)findViewById(R.id.dialog_text2_content_center_btn_tv_2)).setText("前往") ;
		
		
		((LinearLayout)findViewById(R.id.dialog_text2_content_center_content_ll)).removeAllViews() ;
		 
		//========產生TextView========//
		TextView m_dialog_text2_content_center_tv = new TextView(this) ;
		m_dialog_text2_content_center_tv.setGravity(Gravity.CENTER) ;
		m_dialog_text2_content_center_tv.setTextColor(Color.WHITE) ;
		m_dialog_text2_content_center_tv.setShadowLayer( 0.75f, -1.0f , 1.0f, Color.BLACK ) ;
		m_dialog_text2_content_center_tv.setTextAppearance(this, R.style.text_style_70sp_normal_ffffff_white) ; 	// Text Size Rate(Auto)
		// A missing message is shown as empty text rather than passed on as null.
		if (strmsg == null) {
			m_dialog_text2_content_center_tv.setText("") ;
		} else {
			m_dialog_text2_content_center_tv.setText(strmsg) ;
		}
			
		
		// Runs after setTextAppearance, which sets the text size, so this manual scaling is not
		// replaced by the style.
		myapplication.setTransTextRate(m_dialog_text2_content_center_tv) ;								// Text Size Rate(Manual)
		
		((LinearLayout)findViewById(R.id.dialog_text2_content_center_content_ll)).setGravity(Gravity.CENTER) ;
		((LinearLayout)findViewById(R.id.dialog_text2_content_center_content_ll)).addView(m_dialog_text2_content_center_tv) ;
		
	}
	
	private void getBundle() {
		// A missing key yields null, so any of the four fields may be null; the action and message
		// are null-checked later.
		strparameter = this.getIntent().getExtras().getString(PageDialogNotificationParams.PARAMATER) ;
		straction = this.getIntent().getExtras().getString(PageDialogNotificationParams.ACTION) ;
		strextra = this.getIntent().getExtras().getString(PageDialogNotificationParams.EXTRA) ;
		strmsg = this.getIntent().getExtras().getString(PageDialogNotificationParams.MSG) ;
	
		NotificationManager m_notification_manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Removes the notification with id 0 as soon as the extras are read, even when the action
		// then closes the dialog unseen.
		m_notification_manager.cancel(0) ; 
	}
	
	private void setAction() {
		
		 ((LinearLayout)findViewById(R.id.dialog_text2_content_center_popup_btn_02_ll_1)).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent() ;				  
	            setResult(RESULT_OK, intent);
	            finish() ;
			}
		}) ;
		
		((LinearLayout)findViewById(R.id.dialog_text2_content_center_popup_btn_02_ll_2)).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// sendToWork already finishes the activity in its finally block, whatever happens
				// inside it.
				sendToWork() ;
				finish() ;
			}
		}) ;		
	}
	
	// ===============================
	// 函式名稱：IntentToWebView
	// 異動說明：到web view的頁面
	// ===============================
	
	private void IntentToWebView(Activity activity, String strURL, String str_title){
		// The URL and title go under "Url" and "theater_title"; case 4 of sendToWork passes
		// strparameter and strextra here.
		Intent intent = new Intent(activity, PageTheaterDetailNewTheaterWebViewAction.class);

		Bundle bundle = new Bundle();
		bundle.putString("Url", strURL);
		bundle.putString("theater_title", str_title) ; 
		intent.putExtras(bundle);  
		activity.startActivity(intent);					
	}
	
	private void sendToWork(){
		
		// Created before the try so the finally block closes it on every path, including the early
		// return and caught exceptions.
		SQLMovieGo sqlmoviego = new SQLMovieGo(this) ;
		
		try {
			
			int iaction = -1 ;
			
			// A blank or null action opens nothing; the finally block still closes the dialog.
			if (straction == null || straction.trim().length() <= 0) {
				return ;
			}
			
			// A non-numeric action such as "abc" throws NumberFormatException, which the catch
			// below swallows, so the dialog just closes.
			iaction = Integer.parseInt(straction) ; 
			
			Intent intent ;
			Bundle bundle ;
			String strtitle ;
			
			// Codes 0 to 8 each open a target that uses strparameter as a URI or an id, or open a
			// purchase page; any other number falls to default and only closes the dialog.
			switch (iaction) {
			case 0:
				Uri uri = Uri.parse(strparameter);
				intent = new Intent(Intent.ACTION_VIEW, uri);
				// If no app can handle the URI, startActivity throws and the catch block ends the
				// dialog without opening anything.
				startActivity(intent); 
				break ;
		    case 1:
		    	intent = new Intent(this, PageMovieIntroduction.class);
				bundle = new Bundle();
				// Codes 1 and 2 differ only in ChoiceType (0 or 1) and in the key that carries the
				// movie id.
				bundle.putInt("ChoiceType", 0); 
				bundle.putString("str_Already_id", strparameter); 
				intent.putExtras(bundle); 
				startActivity(intent); 
		    	break ;
		    case 2:
		    	intent = new Intent(this, PageMovieIntroduction.class);
				bundle = new Bundle();
				bundle.putInt("ChoiceType", 1); 
				bundle.putString("str_Ready_id", strparameter); 
				intent.putExtras(bundle); 
				startActivity(intent);
		    	break ;
		    case 3:
		    	intent = new Intent(this, PageTheaterDetailNew.class);
				bundle = new Bundle();
				bundle.putString("theater_id", strparameter);
				// strextra carries the theater name; when it is null or empty, the name is looked
				// up in the database by the theater id.
				strtitle = strextra ;
				// 沒有附帶戲院名稱時，從資料庫查詢
				if (strtitle == null || strtitle.equals("")) {
					strtitle = sqlmoviego.getTheaterName_useTheaterId(strparameter) ;
				}
				bundle.putString("theater_title", strtitle);
				intent.putExtras(bundle);  
				startActivity(intent); 
				break ;
		    case 4: 
		    	IntentToWebView(this, strparameter, strextra) ; 
				break ;
			    
			case 5:
		    	intent = new Intent(this, PageWebView.class); 
		    	bundle = new Bundle();
				bundle.putInt("PageWebViewParams:VIEW_TYPE", 0); 
				intent.putExtras(bundle);  
				// 已登入才開啟頁面，否則先到登入頁
				if( FaceBookRelative.getFBSDK3XLoginSate() == true && UserState.str_moviego_token != null && !UserState.str_moviego_token.trim().equals("")) {
					startActivity(intent); 
				} else {
					intent = new Intent(this, PageLogin.class);
					bundle = new Bundle();
					bundle.putBoolean("mb_show_integrate", false);
					intent.putExtras(bundle);
					this.startActivity(intent);
				}
		    	break ;
		    case 6: 		
		    	intent = new Intent(this, PagePurchase.class); 
				startActivity(intent);
				break ;
		    case 7: 		
		    	intent = new Intent(this, PagePurchase.class); 
		    	bundle = new Bundle();
				// Codes 7 and 8 open the same purchase page and differ only in the ShowEZing
				// value; code 6 passes no extras.
				bundle.putString("PagePagePurchaseParams:ShowEZing" ,  "ez_show" ) ;
				intent.putExtras(bundle);
				startActivity(intent); 
				break ;
		    case 8: 		
		    	intent = new Intent(this, PagePurchase.class); 
		    	bundle = new Bundle();
				bundle.putString("PagePagePurchaseParams:ShowEZing" ,  "purchase_another_show" ) ;
				intent.putExtras(bundle);
				startActivity(intent); 
				break ;
		    default:
		    	
			}
		} catch(Exception e) {
			// 發生錯誤時不做任何動作，直接關閉頁面
		} finally {
			if(sqlmoviego != null) {
				sqlmoviego.close() ;
			} 
			// Closing here means each path through sendToWork ends the dialog, whether it
			// navigated, returned early or failed.
			finish() ;
		}
	}
}
