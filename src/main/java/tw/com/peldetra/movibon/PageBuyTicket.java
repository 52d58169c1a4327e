/*
 * Loads the URL passed in by the previous screen inside a WebView with JavaScript, DOM storage and
 * zoom on and caching off. onBaseHaveNoTitleCreate reads the URL first, then builds the WebView
 * only when a connection exists; otherwise it shows an offline dialog and leaves mWebView null.
 * The WebViewClient shows the progress dialog at each page start, cancels it at each finish, keeps
 * link navigation inside the WebView and stops on SSL errors. The WebChromeClient shows JavaScript
 * alerts in the app's own dialog.
 */
package tw.com.peldetra.movibon;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.Map;

import tw.com.peldetra.movibon.internet.InternetCheck;
import tw.com.peldetra.movibon.utinity.MovieGoDaialog;

/**
 * 購票頁
 */
public class PageBuyTicket extends PageBaseHaveNoTitle{
	private WebView mWebView;
	private String pttUrl = null; // PTT 網址
	/**
	 * Extra request headers, holding only the User-Agent, sent with the first load in setWebview.
	 */
	private Map<String, String> extraHeaders;
	private Handler m_handler;
	
	@Override
	protected void onBaseHaveNoTitleCreate() {
		// Must run before setWebview, which loads pttUrl.
		this.getbundle(); // 取得bundle資料
		setLayoutBaseBackgroundNew20120813(1);
		setBaseHaveNoTitleLayout(R.layout.block_have_no_title_buy_ticket);
		

		PD = new ProgressDialog(this);
		PD.setMessage("處理中");
	if (new InternetCheck(this).simpleExlitInterCheck())
		setWebview();
	else
	{
		moviegodialog = new MovieGoDaialog(this);
		moviegodialog.setDialogMessage(getString(R.string.str_alert_non_internet));
		moviegodialog.show();
	}
	}
	
	/**
	 * 取得前頁傳遞的資料
	 */
	private void getbundle() {
		// The key must match the one the sending screen uses; a missing key leaves pttUrl null.
		pttUrl = this.getIntent().getExtras().getString("PageShowMovieTimeParams:URL"); // 取得傳遞的網址
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The WebView is removed from its container before destroy(); mWebView is null when the
		// page opened offline, hence the check.
		if ((LinearLayout)findViewById(R.id.ll_webview) != null)
			((LinearLayout)findViewById(R.id.ll_webview)).removeAllViews();
		if (mWebView != null)
			mWebView.destroy();
	}
	
	
	private void setWebview() {
		mWebView = (WebView) findViewById(R.id.webview);
		mWebView.setBackgroundColor(0x00000000);
		mWebView.setInitialScale(1);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setDisplayZoomControls(false);
		webSettings.setJavaScriptEnabled(true);
		// Turning off the app cache and using LOAD_NO_CACHE makes every page load come from the
		// network.
		webSettings.setAppCacheEnabled(false); // 禁止webview之cache
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setUseWideViewPort(true);

		Log.e("test", System.currentTimeMillis() + "");
		 mWebView.setVerticalScrollBarEnabled(false); // 使 webview不會有scrollbar出現
		webSettings.setDomStorageEnabled(true);
		webSettings.setDatabaseEnabled(true);
		webSettings.setBlockNetworkImage(false);
		
		myapplication.setViewNew(mWebView);
		extraHeaders = new HashMap<String, String>();
		// The header holds the app name, version name and Android release; for example, version
		// 2.1 on Android 4.4 ends in "2.1 (Android4.4)", with no space after Android.
		extraHeaders.put("User-Agent", "MovieGo " + myapplication.getVersionName()+" (Android"+Build.VERSION.RELEASE+")");
		mWebView.setWebViewClient(new WebViewClient() {
			
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
			
			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// Cancelling refuses any page with a certificate error, so that page does not
				// load.
				handler.cancel();
			}
			
			// Paired with onPageStarted, so the dialog spans each load, including pages reached
			// through links.
			@Override
			public void onPageFinished(WebView view, String url) {
				PD.cancel();
				super.onPageFinished(view, url);
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link in this same view keeps navigation inside the page instead of
				// handing it to a browser; returning true tells WebView the load is handled.
				view.loadUrl(url);
				return true;
			}
			
			@Override
			public void onPageStarted(WebView view, String url,
					Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				PD.show();
			}
		});

		mWebView.setWebChromeClient(new WebChromeClient() {
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				if (message != null) {
					moviegodialog = new MovieGoDaialog(PageBuyTicket.this);
					moviegodialog.setDialogMessage(message);
					moviegodialog.show();
				}
				// Confirming at once lets the script go on without waiting for the dialog;
				// returning true suppresses WebView's own alert box.
				result.confirm();
				return true;
			}
		});
		
		mWebView.loadUrl(pttUrl,extraHeaders);
	}

	/**
	 * Keeps the context it is built with; goBack finishes this activity only for the exact string
	 * "true", and any other value, including "false", does nothing.
	 */
	private class JavaScriptInterface {

		Context context;

		JavaScriptInterface(Context c) {
			context = c;
		}

		public void goBack(String _IsFinish) {
			if (_IsFinish.compareTo("true") == 0) {
				PageBuyTicket.this.finish();
			}

			else if (_IsFinish.compareTo("false") == 0) {
			}
		}
	}
	
}
