/*
 * Hosts a web page in a WebView and bridges it to native code. When the network is up, creation
 * loads pttUrl with a custom User-Agent header; otherwise it shows a no-internet dialog. The
 * page's script can reach a native object named MovieGo, whose goBack lets the page close this
 * activity. The back key and the title's back icon both run the page's back() script, so the page
 * decides. Link taps are decoded and handed to WebViewADAction, and FBFeedData fetches feed data
 * on a worker thread and opens a Facebook feed dialog with it.
 */
package tw.com.peldetra.movibon;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import tw.com.peldetra.movibon.internet.FaceBookRelative;
import tw.com.peldetra.movibon.internet.HttpWebService;
import tw.com.peldetra.movibon.internet.InternetCheck;
import tw.com.peldetra.movibon.parameters.UserState;
import tw.com.peldetra.movibon.utinity.MovieGoDaialog;
import tw.com.peldetra.movibon.utinity.WebViewADAction;

public class PagePTT extends PageBaseHaveTitle {

	// Web
	private WebView mWebView;
	/**
	 * These headers go only with the initial load; links followed inside the WebView pass through
	 * shouldOverrideUrlLoading instead.
	 */
	private Map<String, String> extraHeaders;

	// URL
	private String pttUrl = null;

	// Handler
	private Handler m_handler;

	// Return
	private boolean bget = false;

	// Root
	public final String DATAPHOTO_PATH = "/data/data/tw.com.peldetra.movibon/ptt";

	@Override
	protected void onBaseHaveTitleCreate() {
		setLayoutBaseBackgroundNew20120813(1);
		setBaseHaveTitleLayout(R.layout.block_have_title_ptt, -1, 0, 0,
				getString(R.string.str_movie_ptt_title));

		setGoogleAnalyticsPageName(getString(R.string.googleanalytics_PTT), mGaTracker);

		pttUrl = getString(R.string.url_domain) + getString(R.string.url_ptt);

		// 設定對話盒
		PD = new ProgressDialog(this);
		// Created but not shown here; onPageStarted shows it and onPageFinished cancels it.
		PD.setMessage("處理中");

		// internet alert
		if (new InternetCheck(PagePTT.this).simpleExlitInterCheck()) {
			// Init web
			setWebview();
		} else {
			// Action
			moviegodialog = new MovieGoDaialog(PagePTT.this);
			moviegodialog.setDialogMessage(getString(R.string.str_alert_non_internet));
			moviegodialog.show();
		}

		// The back icon is wired even when offline. In that case mWebView stays null, so the
		// listener simply finishes.
		m_weakhashmap_iv.get("iv_base_movie_have_have_title_btn_back").get()
				.setOnClickListener(mOnBackClickListener);
	}

	@Override
	protected void onStop() {
		// While stopped, the background drawable is detached and removed; onResume puts the shared
		// DBg1 back when the background is null.
		llBackgroundPanel.getBackground().setCallback(null);
		llBackgroundPanel.setBackgroundDrawable(null);
		System.gc();
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 設定背景
		if (llBackgroundPanel != null)
			if (llBackgroundPanel.getBackground() == null)
				llBackgroundPanel.setBackgroundDrawable(myapplication.DBg1);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Empty the Wew Layout.
		// 由於WebView無法用一般方法清理，這邊改用下面的方法。
		// 這行是重點，需要把WebView給釋放掉
		if ((LinearLayout) findViewById(R.id.ll_webview) != null) {
			((LinearLayout) findViewById(R.id.ll_webview)).removeAllViews();
		}

		// mWebView stays null when creation found no network, so then there is nothing to destroy.
		if (mWebView != null) {
			mWebView.destroy();
		}
	}

	private View.OnClickListener mOnBackClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mWebView != null) {
				// The page's back() script decides, through goBack, whether this activity closes.
				mWebView.loadUrl("javascript:back()");
			} else {
				finish();
			}
		}
	};

	// 回上頁功能
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// When the magic menu is visible or no WebView exists, the case falls through to
			// default and the key gets normal handling.
			if (m_ll_magic_menu.getVisibility() != View.VISIBLE && mWebView != null) {
				mWebView.loadUrl("javascript:back()");

				// loadUrl returns before the script runs, so the key is consumed here and the
				// page's answer through goBack decides whether this activity finishes.
				return true;
			}
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	private void setWebview() {
		mWebView = (WebView) findViewById(R.id.webview);
		mWebView.setBackgroundColor(Color.TRANSPARENT);

		// 設定WebView
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setSupportZoom(false);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAppCacheEnabled(false);
		// With caching turned off, every visit fetches the page again.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.setVerticalScrollBarEnabled(false);

		// Page scripts reach JavaScriptInterface under the name MovieGo.
		mWebView
				.addJavascriptInterface(new JavaScriptInterface(PagePTT.this), "MovieGo");

		webSettings.setDomStorageEnabled(true);
		webSettings.setDatabaseEnabled(true);

		this.myapplication.setViewNew(mWebView);

		// on API 11+, render in software when hardware acceleration is off
		if (android.os.Build.VERSION.SDK_INT > 10) {
			if (!mWebView.isHardwareAccelerated())
				mWebView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
		}

		// Extra Header
		extraHeaders = new HashMap<String, String>();
		// The version name and Android release are joined with no space after "Android".
		extraHeaders.put("User-Agent", "MovieGo " + myapplication.getVersionName() + " (Android"
				+ Build.VERSION.RELEASE + ")");

		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler,
					SslError error) {
				// Cancelling stops loading a page whose certificate failed; the super call cancels
				// as well.
				handler.cancel();
				super.onReceivedSslError(view, handler, error);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Also dismisses any dialog that WebViewADAction opened while handling a link.
				PD.cancel();
				if (WebViewADAction.PD != null && WebViewADAction.PD.isShowing())
					WebViewADAction.PD.dismiss();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// Single-argument URLDecoder.decode uses the platform default charset.
				// WebViewADAction's boolean result is returned as-is, and true tells the WebView
				// not to load the URL itself.
				url = URLDecoder.decode(url);
				return WebViewADAction.setAction(url, null, view, PagePTT.this, null, false);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);

				if (PD != null) {
					// Show ProgressDialog
					PD.show();
				}
			}
		});

		// Load URL
		mWebView.loadUrl(pttUrl, extraHeaders);
	}

	private class JavaScriptInterface {

		Context context;

		/** Instantiate the interface and set the context */
		JavaScriptInterface(Context ctx) {
			context = ctx;
		}

		/**
		 * 
		 * @param message
		 *            "true" 關閉頁面，"false" 留在頁面
		 */
		public void goBack(String message) {
			// compareTo returning 0 means the strings are equal. Any message other than "true" or
			// "false" changes nothing.
			if (message.compareTo("true") == 0) {
				finish();
				bget = true;
			} else if (message.compareTo("false") == 0) {
				bget = false;
			}
		}
	}

	public void FBFeedData(final String strMS) {
		PD.show();
		set_b_PD_Go();
		// Handler() binds to the calling thread, which therefore needs a Looper, such as the UI
		// thread. showServerBusy posts through this same Handler and relies on it being set here.
		m_handler = new Handler();
		new Thread() {
			public void run() {
				try {
					HttpWebService httpWeb = new HttpWebService(PagePTT.this,
							myapplication.getVersionName());

					List<String> listget = httpWeb.getPTTFBFeed(
							getString(R.string.url_domain)
									+ getString(R.string.url_get_movie_pttfbfeed)
									+ strMS, UserState.str_moviego_token, false);

					if (listget != null) {
						// listget holds the status code at index 0 and the response body at index
						// 1; only a "200" body is parsed as JSON.
						if (listget.get(0).equals("200")) {

							JSONObject jobj = new JSONObject(listget.get(1));

							// Any key missing from the JSON leaves its field as an empty string.
							String strname = "", str_description = "", str_link = "", str_picture = "";

							if (jobj.has("name")) {
								strname = jobj.optString("name");
							}

							if (jobj.has("description")) {
								str_description = jobj.optString("description");
							}

							if (jobj.has("link")) {
								str_link = jobj.optString("link");
							}

							if (jobj.has("picture")) {
								str_picture = jobj.optString("picture");
							}

							// These final copies let the anonymous Runnable capture the values.
							final String str_name = strname;
							final String str_description2 = str_description;
							final String str_link2 = str_link;
							final String str_picture2 = str_picture;

							if (get_b_PD_Go()) {
								m_handler.post(new Runnable() {
									@Override
									public void run() {
										FaceBookRelative.publishFeedDialog("", str_name,
												str_link2, str_description2, str_picture2,
												false,
												getString(R.string.str_alert_ptt_success),
												PagePTT.this);

									}
								});
							}

						} else {
							// A non-200 status, a null result and a thrown exception all end in
							// the same server-busy dialog.
							showServerBusy();
						}
					} else {
						showServerBusy();
					}
				} catch (Exception e) {
					showServerBusy();
				} finally {
					PD.cancel();
				}
			}
		}.start();

	}

	private void showServerBusy() {
		// Posts through m_handler, so it may only run after FBFeedData has assigned that Handler.
		if (get_b_PD_Go()) {
			m_handler.post(new Runnable() {
				@Override
				public void run() {
					moviegodialog = new MovieGoDaialog(PagePTT.this);
					moviegodialog.setDialogMessage(getString(R.string.str_server_busy));
					moviegodialog.show();
				}
			});
		}
	}

	private View.OnClickListener WEbLogoutListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			myapplication.closeActivityList();
			myapplication.closeFirstRelative();
		}
	};

}
