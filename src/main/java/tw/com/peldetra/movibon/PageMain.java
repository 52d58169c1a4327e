/*
 * The main screen. On create it adds the user rows on first run, reads the stored Facebook data,
 * wires the views and schedules the rating alarms. Each resume refreshes the member bar and starts
 * a background fetch of the config, whose results are posted to the UI thread through m_handler;
 * the ad and the update prompt are applied only on the first resume. Each menu button logs an
 * analytics event, then startMenuPage picks the page, and the favorites page goes through
 * PageMainToFAnyActivity, which logs in first when there is no token. A left fling anywhere on the
 * layout replaces this screen with PageMainPhoto.
 */
package tw.com.peldetra.movibon;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.Session;

import org.json.JSONObject;

import java.util.List;

import tw.com.peldetra.movibon.internet.FaceBookRelative;
import tw.com.peldetra.movibon.internet.HttpWebService;
import tw.com.peldetra.movibon.internet.InternetCheck;
import tw.com.peldetra.movibon.parameters.FBUserData;
import tw.com.peldetra.movibon.parameters.MovieConfigEntity;
import tw.com.peldetra.movibon.parameters.UserState;
import tw.com.peldetra.movibon.utinity.CallBroadCastForGrade;
import tw.com.peldetra.movibon.utinity.CallBroadCastForGradeClock;
import tw.com.peldetra.movibon.utinity.MovieGoDaialog;
import tw.com.peldetra.movibon.utinity.MovieGoUpdateTipDaialog;
import tw.com.peldetra.movibon.utinity.ParserJSON;
import tw.com.peldetra.movibon.utinity.WebViewADAction;

/**
 * 主畫面: 會員列 (名稱, 登入, 登出), 十個功能選單, 左滑開啟介紹頁
 */
public class PageMain extends PageBase {

	/** 廣告網頁開啟時顯示的 toolbar (WebViewADAction 使用) */
	public LinearLayout linearlayouttoolbar;

	private TextView tv_member_name;
	private Button btn_login;
	private Button btn_logout;
	private Button btn_message;
	private WebView wv_ad;
	/**
	 * True until the first onResume finishes, so the ad, its ack and the update prompt are handled
	 * once per instance, while the message count is refreshed on every resume.
	 */
	private boolean b_config_first = true;
	private GestureDetector gesturedetector;
	/**
	 * Cleared on the first qualifying fling so a second fling cannot start PageMainPhoto again
	 * before finish() takes effect.
	 */
	private boolean b_Gesture_show = true;
	/**
	 * Created on the UI thread, so the background threads below can post view updates and dialogs
	 * through it.
	 */
	private Handler m_handler;

	@Override
	protected void onBaseCreate() {
		setLayoutBaseNew20120813(R.layout.main, 1);

		// 第一次開啟: 建立使用者資料列, 之後載入使用者狀態
		if (sqlmoviego.getUserState() == -1) {
			sqlmoviego.InsertSqlUserData();
			sqlmoviego.WorkStateInsert();
			sqlmoviego.getUserState();
		}
		FaceBookRelative.getSharedPreferenceFBid(this, "FB_Data", "FB_Data_id", "FB_Data_name");

		m_handler = new Handler();
		setView();
		// Runs on every create, but returns at once after the first scheduling has stored a grade
		// value.
		setGradeClock();
	}

	@Override
	protected void onResume() {
		super.onResume();
		setMemberBar();
		// 每次回到主畫面更新新訊息數, 更新提示與廣告只在第一次
		getMainConfig(b_config_first);
		b_config_first = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 離開主畫面時關閉廣告載入中的對話框
		if (WebViewADAction.PD != null && WebViewADAction.PD.isShowing())
			WebViewADAction.PD.dismiss();
	}

	private void setView() {
		linearlayouttoolbar = (LinearLayout) findViewById(R.id.linearlayouttoolbar);
		tv_member_name = (TextView) findViewById(R.id.tv_member_name);
		btn_login = (Button) findViewById(R.id.button_h_menu_10_normal);
		btn_logout = (Button) findViewById(R.id.button_h_menu_10_normal_logout);
		btn_message = (Button) findViewById(R.id.button_h_menu_13_normal);
		// The ad view must be set up before onResume starts loading the config, because
		// setMainConfig loads the ad into wv_ad.
		setAdView();

		btn_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setGoogleAnalyticsEventClcik(getString(R.string.googleanalytics_MainToLogin), mGaTracker);
				Intent intent = new Intent(PageMain.this, PageLogin.class);
				Bundle bundle = new Bundle();
				bundle.putBoolean("mb_show_integrate", true);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		// 登出後重新開啟主畫面
		btn_logout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reuses the base page's logout handler, then opens a fresh PageMain, whose
				// onResume shows the logged-out bar.
				btn_base_again_login.onClick(v);
				startActivity(new Intent(PageMain.this, PageMain.class));
			}
		});

		// Each call pairs a button with its analytics label; the same button id also picks the
		// target page in startMenuPage.
		setMenu(R.id.button_main_h_menu_01_normal, R.string.googleanalytics_MainToMiovieIntroduction);
		setMenu(R.id.button_main_h_menu_02_normal, R.string.googleanalytics_MainToMovieTimes);
		setMenu(R.id.button_main_h_menu_03_normal, R.string.googleanalytics_MainToFirstTheater);
		setMenu(R.id.button_main_h_menu_04_normal, R.string.googleanalytics_MainToSecondTheater);
		setMenu(R.id.button_main_h_menu_05_normal, R.string.googleanalytics_MainToFavorites);
		setMenu(R.id.button_main_h_menu_06_normal, R.string.googleanalytics_MainToMGPurchase);
		setMenu(R.id.button_main_h_menu_07_normal, R.string.googleanalytics_MainToActivities);
		setMenu(R.id.button_main_h_menu_08_normal, R.string.googleanalytics_MainToMicroFilm);
		setMenu(R.id.button_main_h_menu_09_normal, R.string.googleanalytics_MainToPTT);
		setMenu(R.id.button_main_h_menu_10_normal, R.string.googleanalytics_MainToManagementSetting);

		gesturedetector = new GestureDetector(this, new ExtendsgesturedetectorListener());
		RelativeLayout rl_all = (RelativeLayout) findViewById(R.id.relativelayout_all);
		rl_all.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Every touch on the root layout goes to the detector; onDown returning true makes
				// it consume the gesture, so onFling can fire.
				return gesturedetector.onTouchEvent(event);
			}
		});
	}

	/** 首頁廣告: 廣告內的連結交給 WebViewADAction, 關閉鈕隱藏廣告 */
	private void setAdView() {
		wv_ad = (WebView) findViewById(R.id.webView1);
		wv_ad.getSettings().setJavaScriptEnabled(true);
		wv_ad.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Passes every link tapped inside the ad to WebViewADAction with the last flag
				// false; the return value decides whether the WebView still loads the URL itself.
				return WebViewADAction.setAction(url, "", view, PageMain.this, mGaTracker, false);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Closes the loading dialog that WebViewADAction may have opened while the ad page
				// loaded.
				if (WebViewADAction.PD != null)
					WebViewADAction.PD.dismiss();
			}
		});
		findViewById(R.id.btnpre).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				wv_ad.goBack();
			}
		});
		findViewById(R.id.btnnext).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				wv_ad.goForward();
			}
		});
		findViewById(R.id.btnadclose).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (WebViewADAction.PD != null)
					WebViewADAction.PD.dismiss();
				linearlayouttoolbar.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * 主要參數: 以推播註冊碼, 版本與 token 取得設定 (新訊息數, 更新提示, 廣告), 顯示廣告後回傳確認
	 */
	private void getMainConfig(final boolean b_first) {
		// The request runs off the UI thread; view changes go back through m_handler.
		new Thread() {
			public void run() {
				try {
					HttpWebService httpconn = new HttpWebService((Activity) PageMain.this, myapplication.getVersionName());
					List<String> list_config = httpconn.getMainParameter(getString(R.string.url_domain) + getString(R.string.url_get_movie_config),
							UserState.strGoogleAccount, UserState.strGCMId, myapplication.getVersionName(), UserState.str_moviego_token);
					// Index 0 holds the status code as text and index 1 the JSON body; any
					// exception, such as a parse error or a short list, is swallowed, so the
					// screen keeps its previous state.
					if (list_config != null && list_config.get(0).equals(Integer.toString(200))) {
						final MovieConfigEntity movieconfigentity = new MovieConfigEntity(new JSONObject(list_config.get(1)));
						m_handler.post(new Runnable() {
							public void run() {
								setMainConfig(movieconfigentity.movieconfig, b_first);
							}
						});
						// The ack is sent on this background thread, after the UI update is
						// posted, only on the first resume and only when both the ad URL and the
						// ad id are non-empty.
						String stradid = movieconfigentity.movieconfig.advertise.adid;
						if (b_first && movieconfigentity.movieconfig.advertise.advertiseUrl.length() > 0 && stradid.length() > 0) {
							httpconn.getMainAck(getString(R.string.url_domain) + getString(R.string.url_get_movie_ack), stradid,
									UserState.strGCMId, UserState.str_moviego_token);
						}
					}
				} catch (Exception e) {
				}
			}
		}.start();
	}

	private void setMainConfig(MovieConfigEntity.MovieConfigItems movieconfig, boolean b_first) {
		// 新訊息數
		if (movieconfig.strnewMessageCount.length() > 0 && !movieconfig.strnewMessageCount.equals("0")) {
			btn_message.setText(movieconfig.strnewMessageCount);
			btn_message.setVisibility(View.VISIBLE);
		} else {
			btn_message.setVisibility(View.GONE);
		}
		// Later resumes stop here, after the message count.
		if (!b_first)
			return;
		// 首頁廣告
		if (movieconfig.advertise.advertiseUrl.length() > 0) {
			// Unlike link taps, the last flag here is true.
			WebViewADAction.setAction(movieconfig.advertise.advertiseUrl, "", wv_ad, this, mGaTracker, true);
		}
		// 更新提示
		if (movieconfig.strupgradeType.length() > 0 && !movieconfig.strupgradeType.equals("0")) {
			final MovieGoUpdateTipDaialog updatetipdialog = new MovieGoUpdateTipDaialog(this);
			updatetipdialog.setTextViewTitle("更新提示");
			updatetipdialog.setTextViewContent(movieconfig.strupgradeMessage);
			updatetipdialog.setupdateclicklistener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					InternetCheck.IntentToGooglePlay(PageMain.this);
					updatetipdialog.dismiss();
				}
			});
			updatetipdialog.show();
		}
	}

	/**
	 * 評分提示: 第一次開啟時排定七天後的提示 (CallBroadCastForGrade),
	 * 並由 CallBroadCastForGradeClock 每小時檢查, 程式開啟中才顯示 PageDialogGrade
	 */
	private void setGradeClock() {
		// null or "-1" means the alarms are not set yet; any other stored value returns at once,
		// and the "0" written at the end makes later creates return here.
		String strgrade = sqlmoviego.getGrade();
		if (strgrade != null && !strgrade.equals("-1"))
			return;
		// The first prompt is due grade_request_time milliseconds after now.
		long lgradetime = System.currentTimeMillis() + PageDialogGrade.PageDialogGradeParams.grade_request_time;
		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(this, CallBroadCastForGrade.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, PageDialogGrade.PageDialogGradeParams.grade_request, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// RTC_WAKEUP fires even if the device is asleep.
		alarmManager.set(AlarmManager.RTC_WAKEUP, lgradetime, pendingIntent);
		Intent intentclock = new Intent(this, CallBroadCastForGradeClock.class);
		// Shares its request code with the first PendingIntent, but the intents name different
		// receiver classes, so the system keeps them apart.
		PendingIntent pendingIntentclock = PendingIntent.getBroadcast(this, PageDialogGrade.PageDialogGradeParams.grade_request, intentclock, PendingIntent.FLAG_UPDATE_CURRENT);
		// Checks hourly from one hour after the first prompt; plain RTC does not wake the device.
		alarmManager.setRepeating(AlarmManager.RTC, lgradetime + AlarmManager.INTERVAL_HOUR, AlarmManager.INTERVAL_HOUR, pendingIntentclock);
		sqlmoviego.updateGrade("0");
	}

	/** 會員列: 已登入顯示名稱與登出, 否則顯示登入 */
	private void setMemberBar() {
		// The state comes from the Facebook SDK session, and the name from FBUserData.
		boolean b_login = FaceBookRelative.getFBSDK3XLoginSate();
		tv_member_name.setText(b_login ? FBUserData.str_name : "");
		btn_login.setVisibility(b_login ? View.GONE : View.VISIBLE);
		btn_logout.setVisibility(b_login ? View.VISIBLE : View.GONE);
	}

	/**
	 * The label's resource id is captured and turned into text only when the button is clicked.
	 */
	private void setMenu(final int i_btn_id, final int i_ga_id) {
		findViewById(i_btn_id).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setGoogleAnalyticsEventClcik(getString(i_ga_id), mGaTracker);
				startMenuPage(i_btn_id);
			}
		});
	}

	private void startMenuPage(int i_btn_id) {
		Intent intent = null;
		switch (i_btn_id) {
		case R.id.button_main_h_menu_01_normal:
			intent = new Intent(this, PageMovieIntroduction.class);
			intent.putExtra(PageMovieIntroduction.MovieIntroductionIntentParamas.strChoiceName,
					PageMovieIntroduction.MovieIntroductionIntentParamas.i_choice_Not);
			break;
		case R.id.button_main_h_menu_02_normal:
			intent = new Intent(this, PageShowFirstRunMovie.class);
			break;
		case R.id.button_main_h_menu_03_normal:
			// 已登入時由 WebViewADAction 判斷開啟我的最愛影城或城市
			if (FaceBookRelative.getFBSDK3XLoginSate()) {
				WebViewADAction.context = this;
				WebViewADAction.PageMainToFirstTheater();
				return;
			}
			intent = new Intent(this, PageCity.class);
			intent.putExtra("ToCity", "mainToCity");
			break;
		case R.id.button_main_h_menu_04_normal:
			intent = new Intent(this, PageSecondTheater.class);
			break;
		case R.id.button_main_h_menu_05_normal:
			// Logged-in users go to favorites through the token check; others are sent to login
			// with mb_show_integrate false.
			if (FaceBookRelative.getFBSDK3XLoginSate()) {
				PageMainToFAnyActivity(new Intent(this, PageFavorites.class));
				return;
			}
			intent = new Intent(this, PageLogin.class);
			intent.putExtra("mb_show_integrate", false);
			break;
		case R.id.button_main_h_menu_06_normal:
			intent = new Intent(this, PagePurchase.class);
			break;
		case R.id.button_main_h_menu_07_normal:
			intent = new Intent(this, PageActivities.class);
			break;
		case R.id.button_main_h_menu_08_normal:
			intent = new Intent(this, PageMicroFilm.class);
			break;
		case R.id.button_main_h_menu_09_normal:
			intent = new Intent(this, PagePTT.class);
			break;
		// Menu 10, and any id not listed above, lands here.
		default:
			// managementtip "0" 時先開啟帳號整合頁
			if (UserState.str_managementtip.equals("0")) {
				intent = new Intent(this, PageMovieGoIntegrate.class);
			} else {
				intent = new Intent(this, PageManagementSet.class);
			}
			break;
		}
		// Every branch that reaches this line has set intent.
		startActivity(intent);
	}

	/**
	 * Opens a page that needs a server token. If there is no token, it first logs in on a
	 * background thread while a progress dialog is shown.
	 */
	private void PageMainToFAnyActivity(final Intent intent) {
		// Reuses the dialog field from PageBase, creating it only once.
		if (PD == null) {
			PD = new ProgressDialog(this);
			PD.setMessage("處理中...");
		}
		PD.show();
		// Back and outside touches cannot close the dialog; it closes only through the finally
		// block below.
		myapplication.setProgressDialogActionNotBackClose(PD);
		// The thread acts on its result only while get_b_PD_Go() is true; when it is false the
		// result is dropped.
		set_b_PD_Go();

		// Replaced on the UI thread, since this runs from a click.
		m_handler = new Handler();
		new Thread() {
			public void run() {
				try {
					// A null or blank token forces a login first; otherwise the page opens at
					// once.
					if (UserState.str_moviego_token == null || UserState.str_moviego_token.trim().isEmpty()) {
						HttpWebService httpconn = new HttpWebService((Activity) PageMain.this, myapplication.getVersionName());
						// Logs in to the server with the Facebook id and the active session's
						// access token.
						List<String> mb_ListUserData = httpconn.log_In_MovieGo_New(getString(R.string.url_domain) + getString(R.string.url_new_moviego_login_post), FBUserData.str_id, FaceBookRelative.getFBSDK3XToken(Session.getActiveSession()));
						if (mb_ListUserData != null && mb_ListUserData.get(0).equals(Integer.toString(200))) {
							if (get_b_PD_Go()) {
								// Stores the returned token before the page opens, since that page
								// needs it.
								ParserJSON.get_JSON_token_integrate((Activity) PageMain.this, mb_ListUserData.get(1), sqlmoviego);
								startActivity(intent);
							}
						} else if (get_b_PD_Go()) {
							showServerBusy();
						}
					} else {
						startActivity(intent);
					}
				} catch (Exception e) {
					if (get_b_PD_Go()) showServerBusy();
				} finally {
					// Closes the dialog on every path: success, failure or exception.
					PD.cancel();
				}
			}
		}.start();
	}

	private void showServerBusy() {
		// Dialogs must be built on the UI thread, so this is posted rather than run on the worker
		// thread.
		m_handler.post(new Runnable() {
			public void run() {
				moviegodialog = new MovieGoDaialog((Activity) PageMain.this);
				moviegodialog.setDialogMessage(getString(R.string.str_server_busy));
				moviegodialog.show();
			}
		});
	}

	private class ExtendsgesturedetectorListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			// Returning true here lets the detector see the rest of the gesture, which onFling
			// needs.
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// 左滑開啟介紹頁
			if (e1.getX() - e2.getX() > 100 * MyApplication.d_rate_w && b_Gesture_show) {
				b_Gesture_show = false;
				startActivity(new Intent(PageMain.this, PageMainPhoto.class));
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
				finish();
			}
			return super.onFling(e1, e2, velocityX, velocityY);
		}
	}
}
