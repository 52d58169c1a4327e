/*
 * Turns links clicked inside the app's WebViews into app actions, keyed by the text before "://":
 * message dialogs, a popup WebView dialog, login or logout, a Facebook feed post, a photo strip,
 * external browser, YouTube or Google Play, or starting an app page. setAction is the dispatcher;
 * it returns false only when that scheme text is blank, and true otherwise. All state is static
 * and shared: the latest Activity context, the current progress dialog, the popup dialog, and the
 * purchase URL, headers and WebView that the setters store for later reloads. Popup WebViews send
 * their own link clicks back into setAction, so links inside popups use the same dispatcher.
 */
package tw.com.peldetra.movibon.utinity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.facebook.Session;
import com.google.analytics.tracking.android.Tracker;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tw.com.peldetra.movibon.MyApplication;
import tw.com.peldetra.movibon.PageBase;
import tw.com.peldetra.movibon.PageCity;
import tw.com.peldetra.movibon.PageFavorateTheater_Main;
import tw.com.peldetra.movibon.PageLogin;
import tw.com.peldetra.movibon.PageMain;
import tw.com.peldetra.movibon.PageMovieIntroduction;
import tw.com.peldetra.movibon.PagePTT;
import tw.com.peldetra.movibon.PagePurchase;
import tw.com.peldetra.movibon.PageQRCode;
import tw.com.peldetra.movibon.PageTheaterDetailNew;
import tw.com.peldetra.movibon.PageWebView;
import tw.com.peldetra.movibon.R;
import tw.com.peldetra.movibon.ViewTransform;
import tw.com.peldetra.movibon.dbrelate.SQLMovieGo;
import tw.com.peldetra.movibon.internet.FaceBookRelative;
import tw.com.peldetra.movibon.internet.HttpWebService;
import tw.com.peldetra.movibon.internet.InternetCheck;
import tw.com.peldetra.movibon.parameters.FBUserData;
import tw.com.peldetra.movibon.parameters.MovieTheater;
import tw.com.peldetra.movibon.parameters.UserState;

/**
 * Every member is static, so one shared state serves all callers, and the most recent setAction
 * call decides which Activity later callbacks use.
 */
public class WebViewADAction {

	/**
	 * Replaced on every setAction call. Listeners, dialogs and the worker thread in
	 * PageMainToFirstTheater read this field when they run, not when they are created, and cast it
	 * to Activity, so it has to hold an Activity context.
	 */
	public static Context context;
	/**
	 * Shared progress dialog: setAction dismisses a showing one first, the plain-load and
	 * mgadsnewwebview branches and showDialogWebVeiw replace it, and the popup WebViewClient's
	 * onPageFinished dismisses it.
	 */
	public static ProgressDialog PD;

	/**
	 * Most recent popup built by showDialogWebVeiw; the mgsubmit button and the mgrefresh link
	 * test whether it is still showing to decide between dismissing it and reloading.
	 */
	private static Dialog Webdialog;
	/**
	 * Target of the popup close-button reload; while it is null that reload is skipped.
	 */
	private static WebView PurchaseWebView;
	/**
	 * Purchase page URL and headers that mgrefresh and the popup close button reload; they stay ""
	 * and null until setPurchaseUrl and setMapHeaders are called.
	 */
	private static String strpurchaseUrl = "";
	private static Map<String, String> extraHeaders = null;

	/****
	 * setAction : 處理網頁內超連結的動作 strUrl 連結路徑, wv(WebView) 所在網頁,
	 * in_context Context(Activity Context),
	 * b_openactvitybrowsable 為 true 時新廣告網頁在 wv 內開啟，否則以 dialog 開啟
	 ****/
	@SuppressLint("SetJavaScriptEnabled")
	public static boolean setAction(final String strUrl, final String getPurchaseUrl, final WebView wv,
			final Context in_context, Tracker mGaTracker, boolean b_openactvitybrowsable) {

		// Stored before anything else so that helpers and listeners created below see this page's
		// context.
		context = in_context;

		// 清空歷史紀錄與暫存資料
		wv.clearHistory();
		// Every link, even one that only shows a dialog, first wipes the calling WebView's back
		// history and cache.
		wv.clearCache(true);

		String[] strArray = strUrl.split("://");
		String strcheck = null;
		if (strArray != null && strArray.length > 0)
			strcheck = strArray[0];

		// Closes a progress dialog left from an earlier load before the new action starts.
		if (PD != null && PD.isShowing())
			PD.dismiss();

		// A blank scheme returns false. When the call comes from the popup's
		// shouldOverrideUrlLoading, false lets the WebView load the URL itself.
		if (strcheck != null && !strcheck.trim().equals("")) {
			if (strcheck.equals("mgdialog")) {

				MovieGoDaialog moviegoDialog = new MovieGoDaialog(context);
				moviegoDialog.setDialogMessage(URLDecoder.decode(strArray[1]));
				moviegoDialog.show();

			} else if (strcheck.equals("mgsubmit")) {

				// Blocking message dialog: outside touches and all keys are consumed, so only its
				// button, wired below per page, closes it.
				final MovieGoDaialog moviegoDialog = new MovieGoDaialog(context);
				moviegoDialog.setDialogMessage(URLDecoder.decode(strArray[1]));
				moviegoDialog.setCanceledOnTouchOutside(false);
				moviegoDialog.setOnKeyListener(new OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface arg0, int arg1, KeyEvent arg2) {
						// Returning true consumes every key, including Back.
						return true;
					}
				});

				if (context != null) {
					final Activity activity = (Activity) context;
					// The button action depends on the hosting page, compared by its local class
					// name. On any other page the dialog is built but never shown.
					if (activity.getLocalClassName().equals("PageWebView")) {
						moviegoDialog.setDialogButtonEvent(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								final PageWebView page = ((PageWebView) activity);
								final Map<String, String> extraHeaders = page.extraHeaders;
								final WebView mWebView = page.mWebView;
								// Reloads the hosting page's own URL with its headers.
								mWebView.loadUrl(page.url, extraHeaders);
								moviegoDialog.dismiss();
							}
						});
						moviegoDialog.show();

					} else if (activity.getLocalClassName().equals("PagePurchase")) {
						moviegoDialog.setDialogButtonEvent(new OnClickListener() {

							@Override
							public void onClick(View arg0) {

								final PagePurchase web = ((PagePurchase) activity);
								final WebView mWebView = web.mWebView;
								// Reloads the purchase page's mWebView from that page's URL and
								// headers and calls setTicketAction. Any popup still open is then
								// closed, leaving the reloaded page in view.
								if (wv != null) {
									mWebView.clearCache(true);
									mWebView.clearHistory();
									mWebView.loadUrl(((PagePurchase) activity).strpurchaseUrl,
											((PagePurchase) activity).extraHeaders);
									web.setTicketAction();
								}

								if (Webdialog != null && Webdialog.isShowing()) {
									Webdialog.dismiss();
								}

								moviegoDialog.dismiss();
							}
						});
						moviegoDialog.show();
					}
				}

			} else if (strcheck.equals("mgcheckout")) {
				// Opens the decoded address in the popup with a transparent background and Back
				// allowed. The null listener makes the close button only dismiss the popup, with
				// no purchase reload.
				showDialogWebVeiw(URLDecoder.decode(strArray[1]), true, true, null);
			} else if (strcheck.equals("mglogout")) {

				// A logout link with nothing after the scheme does nothing. Otherwise only the
				// dialog button, which runs WebLogoutListener, can close the dialog.
				if (strArray.length > 1) {
					final MovieGoDaialog moviegoDialog = new MovieGoDaialog(context);
					moviegoDialog.setDialogMessage(URLDecoder.decode(strArray[1]));
					moviegoDialog.setDialogButtonEvent(WebLogoutListener);
					moviegoDialog.setCanceledOnTouchOutside(false);
					moviegoDialog.setOnKeyListener(new OnKeyListener() {

						@Override
						public boolean onKey(DialogInterface arg0, int arg1, KeyEvent arg2) {
							return true;
						}
					});
					moviegoDialog.show();
				}

			} else if (strcheck.equals("mgfbfeed")) {

				((PageBase) in_context).setGoogleAnalyticsEventClcik(in_context.getString(R.string.googleanalytics_MainToPTT_FBLikeClick), mGaTracker);
				// The analytics call above casts the context to PageBase; FBfeed then receives the
				// decoded text after the scheme.
				FBfeed(URLDecoder.decode(strArray[1]));

			} else if (strcheck.equals("mgrefresh")) {
				// If a popup is showing, it is replaced by a new one at the decoded address that
				// ignores Back. Otherwise the calling WebView reloads strpurchaseUrl with
				// extraHeaders.
				if (Webdialog != null && Webdialog.isShowing()) {
					Webdialog.dismiss();
					// The popup never invokes this empty listener. It only has to be non-null,
					// which makes the close button also reload the purchase WebView on
					// PagePurchase.
					showDialogWebVeiw(URLDecoder.decode(strArray[1]), true, false, new OnClickListener() {

						@Override
						public void onClick(View arg0) {

						}
					});
				} else {
					wv.clearHistory();
					wv.clearCache(true);

					// 设置Javascript
					wv.getSettings().setJavaScriptEnabled(true);
					wv.getSettings().setUseWideViewPort(true);
					// 用于设置初始时的缩放
					wv.setInitialScale(1);
					wv.getSettings().setBuiltInZoomControls(true);
					wv.getSettings().setDisplayZoomControls(false);

					// Uses the values from setPurchaseUrl and setMapHeaders. If neither was
					// called, the URL is "" and the headers are null.
					wv.loadUrl(strpurchaseUrl, extraHeaders);
				}

			} else if (strcheck.equals("mgphoto")) {

				// Any exception while parsing, such as a missing payload or a non-numeric first
				// item, is caught and ignored, so the link then does nothing.
				try {
					// The payload is a comma list: the first item is an int for showHorzListView
					// and the rest are photo URLs. For example, "2,a.jpg,b.jpg" gives 2 and
					// [a.jpg, b.jpg]; a single item does nothing.
					String[] strArrayUrl = URLDecoder.decode(strArray[1]).split(",");
					if (strArrayUrl != null && strArrayUrl.length > 1) {
						List<String> list_getPhotoUrl = new ArrayList<String>();
						for (int i = 1; i < strArrayUrl.length; i++) {
							list_getPhotoUrl.add(strArrayUrl[i]);
						}

						final Activity activity = (Activity) context;
						// Only PagePurchase shows the strip; on other pages the parsed list is
						// dropped.
						if (activity.getLocalClassName().equals("PagePurchase")) {
							((PagePurchase) activity).showHorzListView(Integer.parseInt(strArrayUrl[0]), list_getPhotoUrl);
						}
					}

				} catch (Exception e) {

				}

			} else if (strcheck.equals("mglogin")) {

				// On PagePurchase, bmagloin is set before PageLogin is opened with
				// mb_show_integrate false.
				final Activity activity = (Activity) context;
				if (activity.getLocalClassName().equals("PagePurchase")) {
					((PagePurchase) activity).bmagloin = true;
				}

				Intent MainToLogin = new Intent(activity, PageLogin.class);
				Bundle AlertIntegrate = new Bundle();
				AlertIntegrate.putBoolean("mb_show_integrate", false);
				MainToLogin.putExtras(AlertIntegrate);
				context.startActivity(MainToLogin);

			} else if (strcheck.equals("mgadsopenwebpage") || strcheck.equals("MGAdsOpenWebPage")) {

				// 一般外連網站
				if (strArray != null && strArray.length > 2)
					InternetCheck.IntetToBroswer(context, strArray[1] + "://" + strArray[2]);

			} else if (strcheck.equals("mgadsopenyoutube") || strcheck.equals("MGAdsOpenYouTube")) {

				// 外連youtube
				if (strArray != null && strArray.length > 2)
					InternetCheck.IntetToBroswerIncludeYouTube(context, strArray[1] + "://" + strArray[2]);

			} else if (strcheck.equals("mgadsopeninnerpage") || strcheck.equals("MGAdsOpenInnerPage")) {

				// APP 內頁

				if (strArray != null && strArray.length > 1)
					setInnerPageAction(URLDecoder.decode(strArray[1]));

			} else if (strcheck.equals("mgadsopengoogleplay") || strcheck.equals("MGAdsOpenGooglePlay")) {

				// 外連 google play
				if (strArray != null && strArray.length > 2)
					InternetCheck.IntentToGooglePlay(context, URLDecoder.decode(strArray[1] + "://" + strArray[2]));

			} else if (strcheck.equals("mgadsnewwebview") || strcheck.equals("MGAdsNewWebView")) {

				// 新的廣告webview 開啟（並判斷是否為第一次開啟）
				if (strArray != null && strArray.length > 2) {

					// 第一次開啟時在原 webview 內載入
					if (b_openactvitybrowsable) {
						
						wv.loadUrl(strArray[1] + "://" + strArray[2]);
						// Held in the public PD field so whatever finishes the load can dismiss
						// it; the next setAction call also closes it.
						PD = new ProgressDialog(context);
						PD.setMessage("處理中...");
						PD.show();

						// 在 PageMain 時顯示 toolbar
						final Activity activity = (Activity) context;
						// On PageMain, loading a page also makes the toolbar visible when that
						// view exists.
						if (activity.getLocalClassName().equals("PageMain")) 
						{
							if (((PageMain) activity).linearlayouttoolbar != null)
								((PageMain) activity).linearlayouttoolbar.setVisibility(View.VISIBLE);
						}

					} else {
						// 將第一次後的webview開啟，轉移到dialog 區域
						showDialogADNewWebVeiw(strArray[1] + "://" + strArray[2]);
					}
				}
			} else {

				// 其他連結直接在 webview 內載入
				if (strUrl != null) {
					// Any other scheme, http and https included, loads unchanged in the calling
					// WebView, with the same progress dialog and PageMain toolbar handling.
					wv.loadUrl(strUrl);
					PD = new ProgressDialog(context);
					PD.setMessage("處理中...");
					PD.show();

					final Activity activity = (Activity) context;
					if (activity.getLocalClassName().equals("PageMain")) 
					{
						if (((PageMain) activity).linearlayouttoolbar != null)
							((PageMain) activity).linearlayouttoolbar.setVisibility(View.VISIBLE);
					}
				}
			}
			// True for every non-blank scheme, even when the branch did nothing, such as an
			// mglogout link without text or an ad link with too few parts.
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Parses an inner-page payload such as "page=MovieTimetable&id=12&type=2" and starts the
	 * matching page. Everything up to the first "=" is dropped and the rest is split on "&". The
	 * first piece names the page, and later pieces supply the text after their "=". This example
	 * opens PageMovieIntroduction with ChoiceType 1 and str_Ready_id "12". A page name that
	 * matches nothing starts no page.
	 */
	private static void setInnerPageAction(String strurl) {
		MyApplication m_Myapplication = ((MyApplication) ((Activity) context).getApplication());
		// d_rate is overwritten with d_rate_w before any check, even when no page opens.
		m_Myapplication.d_rate = m_Myapplication.d_rate_w;
		if (strurl != null && strurl.length() > 0) {

			// With no "=", indexOf returns -1, so the offset is 0 and the whole string is kept.
			int temp_int = strurl.indexOf("=") + 1;
			String InnerPageurl = strurl.substring(temp_int);

			String strPlayType = "";
			String str_id = "";

			String[] strurlarray = InnerPageurl.split("&");

			Log.e("url", InnerPageurl);

			// 進入電影時刻表頁面
			if (strurlarray != null && strurlarray.length > 0 && strurlarray[0].equals("MovieTimetable")) {

				Intent intent;
				intent = new Intent((Activity) context, PageMovieIntroduction.class);
				Bundle bundle = new Bundle();
				strurlarray = InnerPageurl.split("&");
				// One piece gives ChoiceType -1; two give ChoiceType 0 with str_Already_id. Three
				// or more read a play type from the third piece: "1" means ChoiceType 0 with
				// str_Already_id, "2" means ChoiceType 1 with str_Ready_id, and any other value
				// starts the page with an empty bundle.
				if (strurlarray.length == 1) {
					bundle.putInt("ChoiceType", -1);
					intent.putExtras(bundle);
					context.startActivity(intent);
				} else if (strurlarray.length == 2) {

					str_id = strurlarray[1].split("=")[1];
					bundle.putInt("ChoiceType", 0);
					bundle.putString("str_Already_id", str_id);
					intent.putExtras(bundle);
					context.startActivity(intent);
				} else if (strurlarray.length > 1) {
					str_id = strurlarray[1].split("=")[1];
					strPlayType = strurlarray[2].split("=")[1];
					if (strPlayType != null) {
						if (strPlayType.equals("1")) {
							bundle.putInt("ChoiceType", 0);
							bundle.putString("str_Already_id", str_id);
						} else if (strPlayType.equals("2")) {
							bundle.putInt("ChoiceType", 1);
							bundle.putString("str_Ready_id", str_id);
						}
						intent.putExtras(bundle);
						context.startActivity(intent);
					}
				}
			} else if (strurlarray != null && strurlarray.length > 0 && strurlarray[0].equals("MovieIntroduction")) {
				// MovieIntroduction follows exactly the same parameter rules and target page as
				// MovieTimetable.
				Intent intent;
				intent = new Intent((Activity) context, PageMovieIntroduction.class);
				Bundle bundle = new Bundle();
				strurlarray = InnerPageurl.split("&");
				if (strurlarray.length == 1) {
					bundle.putInt("ChoiceType", -1);
					intent.putExtras(bundle);
					context.startActivity(intent);
				} else if (strurlarray.length == 2) {

					str_id = strurlarray[1].split("=")[1];
					bundle.putInt("ChoiceType", 0);
					bundle.putString("str_Already_id", str_id);
					intent.putExtras(bundle);
					context.startActivity(intent);
				} else if (strurlarray.length > 1) {
					str_id = strurlarray[1].split("=")[1];
					strPlayType = strurlarray[2].split("=")[1];
					if (strPlayType != null) {
						if (strPlayType.equals("1")) {
							bundle.putInt("ChoiceType", 0);
							bundle.putString("str_Already_id", str_id);
						} else if (strPlayType.equals("2")) {
							bundle.putInt("ChoiceType", 1);
							bundle.putString("str_Ready_id", str_id);
						}
						intent.putExtras(bundle);
						context.startActivity(intent);
					}
				}
			} else if (strurlarray != null && strurlarray.length > 0 && strurlarray[0].equals("SelectTheater")) {
				InternetCheck m_check = new InternetCheck(context);
				// Navigation needs a passing network check; without a connection, the no-internet
				// message is shown instead.
				if (m_check.simpleExlitInterCheck()) {

					// 清空現今場別參考用變數
					m_Myapplication.m_theaterforTheater = null;

					// A second piece, e.g. "SelectTheater&id=7", opens that theater's detail page
					// with theater_id "7" in FIRST mode. Otherwise the user's login state picks
					// the route.
					if (strurlarray != null && strurlarray.length > 1) {
						// 第二直接秀電影院頁面
						Intent intent = new Intent((Activity) context, PageTheaterDetailNew.class);
						Bundle bundle = new Bundle();
						bundle.putString("theater_id", strurlarray[1].split("=")[1]);
						bundle.putString("PageTheaterDetailNewParams:checkPageFirstOrSecondOrFavorate", "FIRST");
						intent.putExtras(bundle);
						context.startActivity(intent);
					} else {
						// 第一讓User 在選取一次的頁面
						Intent intent = new Intent((Activity) context, PageCity.class);
						// Without a Facebook login the user goes to city selection. With one,
						// PageMainToFirstTheater chooses between favourites and cities after
						// loading data.
						if (!FaceBookRelative.getFBSDK3XLoginSate()) {
							Bundle bundle = new Bundle();
							bundle.putString("ToCity", "mainToCity");
							intent.putExtras(bundle);
							context.startActivity(intent);
						} else {
							PageMainToFirstTheater();
						}
					}
				} else {
					MovieGoDaialog alert_dialog = new MovieGoDaialog(context);
					alert_dialog.setDialogMessage(context
							.getString(R.string.str_alert_non_internet));
					alert_dialog.show();
				}
			} else if (InnerPageurl.equals("Purchase")) {
				Intent intentTheaterToPurchase = new Intent((Activity) context,
						PagePurchase.class);
				context.startActivity(intentTheaterToPurchase);
			} else if (InnerPageurl.equals("MemberActivity")) {
				Intent intent;
				// Without a Facebook login, PageLogin opens tagged with IntentAnotherPage
				// "MemberActivity"; otherwise PageWebView opens with view type 0.
				if (!FaceBookRelative.getFBSDK3XLoginSate()) {
					intent = new Intent((Activity) context, PageLogin.class);
					Bundle bundle = new Bundle();
					bundle.putBoolean("mb_show_integrate", false);
					bundle.putString("IntentAnotherPage", "MemberActivity");
					intent.putExtras(bundle);
				} else {

					intent = new Intent((Activity) context, PageWebView.class);
					Bundle bundle = new Bundle();
					bundle.putInt("PageWebViewParams:VIEW_TYPE", 0);
					intent.putExtras(bundle);
				}
				context.startActivity(intent);
			} else if (InnerPageurl.equals("QRScan")) {

				Intent intent;

				// Same login gate as MemberActivity, with IntentAnotherPage "QRScan"; logged-in
				// users go straight to PageQRCode.
				if (!FaceBookRelative.getFBSDK3XLoginSate()) {
					intent = new Intent((Activity) context, PageLogin.class);
					Bundle bundle = new Bundle();
					bundle.putBoolean("mb_show_integrate", false);
					bundle.putString("IntentAnotherPage", "QRScan");
					intent.putExtras(bundle);

				} else {
					intent = new Intent((Activity) context, PageQRCode.class);
				}
				context.startActivity(intent);
			} else if (InnerPageurl.equals("MGFans")) {
				InternetCheck m_check = new InternetCheck(context);
				// PageWebView with view type 2 starts only when the network check passes.
				if (m_check.simpleExlitInterCheck()) {
					Intent intent = new Intent(context, PageWebView.class);
					Bundle bundle = new Bundle();
					bundle.putInt("PageWebViewParams:VIEW_TYPE", 2);
					intent.putExtras(bundle);
					context.startActivity(intent);
				} else {
					// 無網路顯示訊息

					MovieGoDaialog m_Alert = new MovieGoDaialog(context);
					m_Alert.setDialogMessage(context.getString(R.string.str_alert_non_internet));
					m_Alert.show();
				}
			}
		}
	}

	/**
	 * Logs out of Facebook, clears the favourites, token and message count, resets the upgrade
	 * type to "0", then calls closeActivityList and closeFirstRelative. It reads context when
	 * clicked, so it uses the Activity stored by the latest setAction call.
	 */
	private static android.view.View.OnClickListener WebLogoutListener = new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {

			FaceBookRelative.logoutFBSDK3X();
			UserState.list_favoriteTheaterIds = null;
			UserState.str_moviego_token = null;
			UserState.strnewMessageCount = null;
			UserState.strupgradeType = "0";

			MyApplication myapplication = (MyApplication) ((Activity) context).getApplication();

			myapplication.closeActivityList();
			myapplication.closeFirstRelative();
		}
	};

	/**
	 * The purchase page must call these setters before an mgrefresh link or a popup close reload,
	 * since both read the stored values.
	 */
	public static void setPurchaseUrl(String getpurchaseUrl) {
		strpurchaseUrl = getpurchaseUrl;
	}

	public static void setMapHeaders(Map<String, String> getextraHeaders) {
		extraHeaders = getextraHeaders;
	}

	public static void setPurchaseWebView(WebView getPurchaseWebView) {
		PurchaseWebView = getPurchaseWebView;
	}

	/**
	 * Builds a popup Dialog whose WebView loads strUrl, with a fresh PD shown until the page
	 * finishes. isWebViewTrans makes the background transparent, and false for isonKeyBackWork
	 * blocks Back and outside touches. The close button dismisses this popup. When webdialoglister
	 * is non-null and the host is PagePurchase, it first calls setallButtonState(0) and reloads
	 * PurchaseWebView. The listener itself is never called.
	 */
	public static void showDialogWebVeiw(String strUrl, boolean isWebViewTrans, final boolean isonKeyBackWork, OnClickListener webdialoglister) {
		// PD is replaced without a dismiss; when reached from setAction, any showing PD was
		// already closed there.
		PD = new ProgressDialog(context);
		PD.setMessage("處理中...");
		Webdialog = new Dialog(context, R.style.popup_dialog);
		Webdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		android.view.LayoutInflater inflater = android.view.LayoutInflater.from(context);
		View block = inflater.inflate(R.layout.dialogv3_moviego_webview_show, null);

		new ViewTransform((Activity) context).transform(block);

		final WebView webview = (WebView) block.findViewById(R.id.webview_content);
		setDialogWebView(webview, strUrl, isWebViewTrans, PD);
		Button buttonconfirm = (Button) block.findViewById(R.id.button_close);

		final OnClickListener btclickname = webdialoglister;
		// Captured in a local so the button closes this popup even after Webdialog points to a
		// newer one.
		final Dialog thisWebdialog = Webdialog;

		buttonconfirm.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (btclickname != null) {
					final Activity activity = (Activity) context;
					if (activity.getLocalClassName().equals("PagePurchase")) {

						final PagePurchase web = ((PagePurchase) activity);
						web.setallButtonState(0);

						if (PurchaseWebView != null) {
							PurchaseWebView.clearHistory();
							PurchaseWebView.clearCache(true);
							PurchaseWebView.loadUrl(strpurchaseUrl, extraHeaders);

							// Gives the purchase view the same JavaScript, wide-viewport and zoom
							// settings that setDialogWebView and mgrefresh apply.
							PurchaseWebView.getSettings().setJavaScriptEnabled(true);
							PurchaseWebView.getSettings().setUseWideViewPort(true);
							PurchaseWebView.setInitialScale(1);
							PurchaseWebView.getSettings().setBuiltInZoomControls(true);
							PurchaseWebView.getSettings().setDisplayZoomControls(false);

						}
					}
				}
				thisWebdialog.dismiss();
			}
		});

		// Back and outside touches still cancel the popup unless isonKeyBackWork is false, as with
		// the mgrefresh popup.
		if (!isonKeyBackWork) {
			Webdialog.setCancelable(false);
			Webdialog.setCanceledOnTouchOutside(false);
		}

		Webdialog.setContentView(block);
		Webdialog.show();
		// Shown after the dialog; setDialogWebView's onPageFinished, which was given this PD,
		// closes it.
		PD.show();
	}

	/**
	 * Clears history and cache, then turns on JavaScript, wide viewport, minimal initial scale and
	 * pinch zoom without on-screen controls, with an optional transparent background. The client
	 * closes both the given and the shared progress dialogs when a page finishes. It passes every
	 * link to setAction with false, so custom schemes work in popups and mgadsnewwebview opens the
	 * ad dialog.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private static void setDialogWebView(WebView webview, String strUrl, boolean isWebViewTrans, final ProgressDialog PD) {
		// 清空歷史紀錄與暫存資料

		webview.clearHistory();
		webview.clearCache(true);

		// 设置Javascript
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setUseWideViewPort(true);
		// 用于设置初始时的缩放
		webview.setInitialScale(1);
		webview.getSettings().setBuiltInZoomControls(true);
		webview.getSettings().setDisplayZoomControls(false);

		// 設定網頁背景透明模式
		if (isWebViewTrans) {
			// 0x00000000 is fully transparent ARGB.
			webview.setBackgroundColor(0x00000000);
			// setLayerType was added in API 11, so it runs only above level 10.
			if (android.os.Build.VERSION.SDK_INT > 10) {
				webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}
			webview.postInvalidate();
		}
		// 在webview上面显示
		webview.setWebViewClient(new WebViewClient() {
			// 网页加载完成时关闭进度框
			@Override
			public void onPageFinished(WebView view, String url) {
				// The parameter hides the static PD, so both are checked; they differ once a
				// setAction branch replaces the static one.
				if (PD != null && PD.isShowing())
					PD.dismiss();
				if (WebViewADAction.PD != null && WebViewADAction.PD.isShowing())
					WebViewADAction.PD.dismiss();
				super.onPageFinished(view, url);
			}

			@SuppressLint("NewApi")
			@SuppressWarnings("deprecation")
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// For a blank scheme, setAction's false lets the WebView load the URL itself. Any
				// other link, http included, is handled and loaded by setAction.
				return setAction(url, null, view, context, null, false);
			}
		});
		webview.loadUrl(strUrl);
	}

	/**
	 * Opens strUrl in a MovieGoWebViewADDaialog with setRelateProperty(true), and does nothing
	 * when the URL is null. The API check keeps Theme_DeviceDefault_DialogWhenLarge, added in API
	 * 14, off older devices.
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public static void showDialogADNewWebVeiw(String strUrl) {
		if (strUrl != null) {

			MovieGoWebViewADDaialog moviewebviewdaialiog = null;
			if (android.os.Build.VERSION.SDK_INT >= 14) {
				moviewebviewdaialiog = new MovieGoWebViewADDaialog(context, android.R.style.Theme_DeviceDefault_DialogWhenLarge);
			} else {
				moviewebviewdaialiog = new MovieGoWebViewADDaialog(context);
			}

			moviewebviewdaialiog.setWebViewUrl(strUrl);
			moviewebviewdaialiog.setRelateProperty(true);
			moviewebviewdaialiog.show();

		}
	}

	/**
	 * When online and logged in to Facebook, the text is posted through PagePTT's FBFeedData, and
	 * other pages do nothing. When not logged in, PageLogin opens; when offline, the no-internet
	 * message shows.
	 */
	private static void FBfeed(String strMS) {
		InternetCheck m_check = new InternetCheck(context);

		if (m_check.simpleExlitInterCheck()) {
			// 有網路做的事
			if (!FaceBookRelative.getFBSDK3XLoginSate()) {
				Intent intent = new Intent(context, PageLogin.class);
				final Bundle bn = new Bundle();
				bn.putBoolean("mb_show_integrate", false);
				intent.putExtras(bn);
				context.startActivity(intent);
			} else {

				Activity activity = (Activity) context;
				if (activity.getLocalClassName().equals("PagePTT")) {
					final PagePTT ppt = ((PagePTT) activity);
					ppt.FBFeedData(strMS);
				}
			}
		} else {
			// 無網路顯示訊息
			MovieGoDaialog m_Alert = new MovieGoDaialog(context);
			m_Alert.setDialogMessage(context.getString(R.string.str_alert_non_internet));
			m_Alert.show();
		}
	}

	/**
	 * Shows a progress dialog, then on a background thread makes sure theater data and a token
	 * exist. It then posts the page choice to the Handler: favourite theaters when any favourite
	 * id matches a stored theater, otherwise city selection. A failed login or any exception shows
	 * the server-busy message. The no-argument Handler binds to the calling thread's Looper, so
	 * callers need one.
	 */
	public static void PageMainToFirstTheater() {

		final Handler m_handler = new Handler();
		final SQLMovieGo m_SQLMovieGo = new SQLMovieGo(context);
		final ProgressDialog PD = new ProgressDialog(context);
		PD.setMessage("處理中");

		final MyApplication myapplication = ((MyApplication) ((Activity) context).getApplication());
		myapplication.setProgressDialogActionNotBackClose(PD);

		PD.show();
		Thread mThreadMovieGo = new Thread() {
			@Override
			public void run() {
				try {

					InternetCheck m_check = new InternetCheck(context);

					if (m_check.simpleExlitInterCheck()) {
						// Fetches theaters only when the local database has none for the given
						// city and type. A first list item of "200" or "999" marks the second item
						// as JSON for ParserJSON.
						if (m_SQLMovieGo.getTheater_useCity("台北市", "1").size() == 0) {
							List<String> list_first_theater = new HttpWebService(context, myapplication.getVersionName()).getFirstOrSencondRunTheater(
									(context.getString(R.string.url_domain) + context.getString(R.string.url_get_all_theater_data_get)),
									UserState.str_moviego_token);

							if (list_first_theater != null
									&& (list_first_theater.get(0).equals("200") || list_first_theater.get(0).equals("999"))) {
								ParserJSON.get_JSON_Theater(context, list_first_theater.get(1).toString(), "1");
							}

						}
					}

					// 判段是否已經有token
					if (UserState.str_moviego_token != null && !UserState.str_moviego_token.trim().equals("")) {

						// When a token already exists, only the favourites check runs, posted to
						// the Handler since it starts activities.
						m_handler.post(new Runnable() {

							@Override
							public void run() {

								// A favourite list that matches no stored theater still falls back
								// to the city page.
								if (UserState.list_favoriteTheaterIds != null && UserState.list_favoriteTheaterIds.size() > 0) {
									List<MovieTheater> list_theater = m_SQLMovieGo
											.getTheater_useTheaterId(UserState.list_favoriteTheaterIds);

									if (list_theater != null && list_theater.size() > 0) {
										final Intent intent = new Intent(context, PageFavorateTheater_Main.class);
										context.startActivity(intent);
									} else {

										Intent intentMain_City = new Intent(context, PageCity.class);
										final Bundle bn2 = new Bundle();
										bn2.putString("ToCity", "mainToCity");
										intentMain_City.putExtras(bn2);
										context.startActivity(intentMain_City);
									}
								} else {

									Intent intentMain_City = new Intent(context, PageCity.class);
									final Bundle bn2 = new Bundle();
									bn2.putString("ToCity", "mainToCity");
									intentMain_City.putExtras(bn2);
									context.startActivity(intentMain_City);
								}
							}
						});

					} else {

						// Without a token, logs in with the Facebook user id and session token. On
						// a "200" reply the body goes to get_JSON_token_integrate before the
						// favourite ids are read; a null or other reply shows the busy message.
						List<String> list_User_Data = new HttpWebService(context, myapplication.getVersionName())
								.log_In_MovieGo_New(
										(context.getString(R.string.url_domain) + context.getString(R.string.url_new_moviego_login_post)),
										FBUserData.str_id, FaceBookRelative.getFBSDK3XToken(Session.getActiveSession()));

						if (list_User_Data != null && list_User_Data.get(0).equals(Integer.toString(200))) {
							ParserJSON.get_JSON_token_integrate(context, list_User_Data.get(1), m_SQLMovieGo);

							if (UserState.list_favoriteTheaterIds != null && UserState.list_favoriteTheaterIds.size() > 0) {

								m_handler.post(new Runnable() {

									@Override
									public void run() {

										List<MovieTheater> list_theater = m_SQLMovieGo
												.getTheater_useTheaterId(UserState.list_favoriteTheaterIds);

										if (list_theater != null && list_theater.size() > 0) {
											final Intent intent = new Intent(context, PageFavorateTheater_Main.class);
											context.startActivity(intent);
										} else {

											Intent intentMain_City = new Intent(context, PageCity.class);

											final Bundle bn2 = new Bundle();
											bn2.putString("ToCity", "mainToCity");
											intentMain_City.putExtras(bn2);
											context.startActivity(intentMain_City);
										}
									}
								});

							} else {

								m_handler.post(new Runnable() {

									@Override
									public void run() {
										Intent intentMain_City = new Intent(context, PageCity.class);

										final Bundle bn2 = new Bundle();
										bn2.putString("ToCity", "mainToCity");
										intentMain_City.putExtras(bn2);
										context.startActivity(intentMain_City);
									}
								});
							}
						} else {

							m_handler.post(new Runnable() {

								@Override
								public void run() {
									MovieGoDaialog m_Alert = new MovieGoDaialog(context);
									m_Alert.setDialogMessage(context.getString(R.string.str_server_busy));
									m_Alert.show();
								}
							});
						}
					}
				} catch (final Exception e) {
					// Exceptions from the network calls, the parsing or an empty reply list are
					// reported on the Handler thread with the same busy message.
					m_handler.post(new Runnable() {

						@Override
						public void run() {
							MovieGoDaialog m_Alert = new MovieGoDaialog(context);
							m_Alert.setDialogMessage(context.getString(R.string.str_server_busy));
							m_Alert.show();
						}
					});
				} finally {
					// Runs on success and failure alike, so the progress dialog never stays open.
					// m_SQLMovieGo stays open: the posted runnables still read the theaters from it.
					PD.cancel();
				}
			}

		};
		// The thread starts after PD is shown, and everything it displays goes through m_handler.
		mThreadMovieGo.start();
	}
}
