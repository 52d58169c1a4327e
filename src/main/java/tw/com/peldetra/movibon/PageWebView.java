/*
 * Shows one of four web pages in a WebView under a title bar, with an advertising banner. The
 * VIEW_TYPE extra picks the URL and title; QRCODE instead takes its URL from the URL extra, and
 * its title back button returns to the QR scanner. FANS also shows back and forward buttons that
 * follow the WebView history. setWebview builds the request headers, installs a WebViewClient,
 * loads the page and shows a progress dialog that onPageFinished closes. onStop releases the
 * background drawable and onResume restores it, while onDestroy releases the WebView and the
 * banner.
 */
package tw.com.peldetra.movibon;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.vpadn.ads.VpadnAdRequest;
import com.vpadn.ads.VpadnAdSize;
import com.vpadn.ads.VpadnBanner;

import java.util.HashMap;
import java.util.Map;

import tw.com.peldetra.movibon.parameters.UserState;
import tw.com.peldetra.movibon.utinity.WebViewADAction;

public class PageWebView extends PageBaseHaveTitle {

	/**
	 * Extra keys and VIEW_TYPE values that callers put in the starting Intent.
	 */
	public interface PageWebViewParams{
		String URL = "PageWebViewParams:URL";
		String VIEW_TYPE = "PageWebViewParams:VIEW_TYPE";

		/**
		 * Q & A(會員常見問題) = 0, 公告(服務公告) = 1, fans(粉絲) = 2, QRCode(QRCode網頁頁 - 店家版) = 3,
		 **/
		int Q_AND_A = 0;
		int SERVICE = 1;
		int FANS = 2;
		int QRCODE = 3;
	}

	private VpadnBanner vpadnBanner;

	private String strUrl1 = null ,strUrl2 = null,strUrl3=null;
	public String url;
	public Map<String, String> extraHeaders;
	public WebView mWebView;

	private int iview = -1;



	@Override
	protected void onBaseHaveTitleCreate() {

		strUrl1 = getString(R.string.url_domain) + getString(R.string.url_activity_member_q_and_a);
		strUrl2 = getString(R.string.url_domain) + getString(R.string.url_activity_moviego_announcement);
		// The fans URL is not built on url_domain. It is sent the token header only when its host
		// and scheme match url_domain.
		strUrl3 = getString(R.string.url_activity_fans);

		setLayoutBaseBackgroundNew20120813(2);

		// Bundle.getInt returns 0 for a missing key, so an Intent without VIEW_TYPE opens the
		// Q_AND_A page.
		iview = getIntent().getExtras().getInt(PageWebViewParams.VIEW_TYPE);
		switch(iview){

		case PageWebViewParams.Q_AND_A:
			url = strUrl1;
			setBaseHaveTitleLayout(R.layout.block_have_title_activities_webview, -1, 0, 0, getString(R.string.str_activities_title_1));
			break;
		case PageWebViewParams.SERVICE:
			url = strUrl2;
			setBaseHaveTitleLayout(R.layout.block_have_title_activities_webview, -1, 0, 0, getString(R.string.str_activities_title_3));
			break;
		case PageWebViewParams.FANS:
			url = strUrl3;
			setBaseHaveTitleLayout(R.layout.block_have_title_activities_webview, -1, 0, 0, getString(R.string.str_activities_title_4));
			
			m_weakhashmap_btn.get("btn_base_movie_have_webview_fans_btn_back").get().setVisibility(View.VISIBLE);
			m_weakhashmap_btn.get("btn_base_movie_have_webview_fans_btn_forward").get().setVisibility(View.VISIBLE);
			// Both history buttons start dimmed and disabled; onPageFinished enables them once the
			// WebView has history.
			b_checkStringExit(m_weakhashmap_btn.get("btn_base_movie_have_webview_fans_btn_back").get(), false);
			b_checkStringExit(m_weakhashmap_btn.get("btn_base_movie_have_webview_fans_btn_forward").get(), false);
			m_weakhashmap_btn.get("btn_base_movie_have_webview_fans_btn_back").get()
			.setOnClickListener(listenerwebbtnback);
			m_weakhashmap_btn.get("btn_base_movie_have_webview_fans_btn_forward").get()
			.setOnClickListener(listenerwebbtnforward);
			
			break;
		case PageWebViewParams.QRCODE:
			url = getIntent().getExtras().getString(PageWebViewParams.URL);
			setBaseHaveTitleLayout(R.layout.block_have_title_activities_webview, -1, 0, 0, getString(R.string.str_activities_title_2));

			// 點標題列回上頁
			m_weakhashmap_iv.get("iv_base_movie_have_have_title_btn_back").get().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v)
				{
					startActivity(new Intent(PageWebView.this, PageQRCode.class));
					finish();
				}
			});

			break;
		}

		addAD();
		// PD must exist before setWebview, which shows it, and before onPageFinished, which
		// cancels it.
		PD = new ProgressDialog(this);
		PD.setMessage("處理中");
		setWebview();

		// 點標題列回上頁 (QRCode 頁已在上面設定回掃描)
		if (iview != PageWebViewParams.QRCODE)
		m_weakhashmap_iv.get("iv_base_movie_have_have_title_btn_back").get().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

	}

	@Override
	protected void onStop() {
		// The background is dropped while the page is hidden; onResume puts back the shared
		// myapplication.DBg2 when it finds none.
		llBackgroundPanel.getBackground().setCallback(null);
		llBackgroundPanel.setBackgroundDrawable(null);
		System.gc();
		super.onStop();
	}


	@Override
	protected void onResume()
	{
		super.onResume();
		if( this.llBackgroundPanel!= null && this.llBackgroundPanel.getBackground() == null ) {
			this.llBackgroundPanel.setBackgroundDrawable(myapplication.DBg2);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The WebView is removed from its container before destroy is called on it.
		if((LinearLayout) findViewById(R.id.ll_webview) != null) ((LinearLayout) findViewById(R.id.ll_webview)).removeAllViews();
		if(mWebView != null) mWebView.destroy();

		if(vpadnBanner != null) {
			vpadnBanner.destroy();
			vpadnBanner = null;
		}	
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back finishes the page unless the magic menu is showing, and the key is still passed
			// to super in both cases.
			if(m_ll_magic_menu.getVisibility() != View.VISIBLE ) {
				finish();
			}
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void setWebview(){
		mWebView = (WebView) findViewById(R.id.webview);

		myapplication.setViewNew(mWebView, false, false);
		
		mWebView.getSettings().setLoadWithOverviewMode(true); 
		mWebView.getSettings().setUseWideViewPort(true);


		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAppCacheEnabled(false);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.setVerticalScrollBarEnabled(false);

		if(android.os.Build.VERSION.SDK_INT > 10){
			mWebView.isHardwareAccelerated();
		}

		// These headers go only with the first loadUrl; links followed in shouldOverrideUrlLoading
		// are loaded without them.
		extraHeaders = new HashMap<>();
		// The value has the form "MovieGo <versionName> (Android<release>)", with no space after
		// "Android".
		extraHeaders.put("User-Agent","MovieGo " + myapplication.getVersionName() + " (Android" + android.os.Build.VERSION.RELEASE + ")");
		// The token goes to a page only when the URL's host and scheme match url_domain.
		if (isAppDomainUrl(url)) {
			extraHeaders.put("MovieGo-Authentication", UserState.str_moviego_token);
		}
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				super.onReceivedSslError(view, handler, error);
			}

			@Override
			public void onPageFinished(WebView view, String url) {	
				// 粉絲頁依瀏覽紀錄啟用上一頁/下一頁按鈕
				if(iview==2){
					b_checkStringExit(m_weakhashmap_btn.get("btn_base_movie_have_webview_fans_btn_back").get(), view.canGoBack());
					b_checkStringExit(m_weakhashmap_btn.get("btn_base_movie_have_webview_fans_btn_forward").get(), view.canGoForward());
				}

				PD.cancel();
				super.onPageFinished(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String geturl){

				if(geturl.contains("http://") || (geturl.contains("https://")))
				{
					view.loadUrl(geturl);
				}

				// for 互動廣告
				return WebViewADAction.setAction(geturl, url, view, PageWebView.this, mGaTracker, false);
			}

			@Override
			public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
				super.onReceivedHttpAuthRequest(view, handler, host, realm);
            }

			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
               return super.shouldInterceptRequest(view, url); 
			}

		});
		mWebView.loadUrl(url,extraHeaders);
		mWebView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes drag moves while an alert is showing, so the page cannot
				// scroll under it.
				return getAlertShowState() && event.getAction() == MotionEvent.ACTION_MOVE ;
			}
		});
		PD.show();
	}

	private boolean isAppDomainUrl(String target) {
		if (target == null) {
			return false;
		}
		Uri targetUri = Uri.parse(target);
		Uri domainUri = Uri.parse(getString(R.string.url_domain));
		String host = targetUri.getHost();
		String scheme = targetUri.getScheme();
		return host != null && scheme != null
				&& host.equalsIgnoreCase(domainUri.getHost())
				&& scheme.equalsIgnoreCase(domainUri.getScheme());
	}

		  @SuppressWarnings("deprecation")
		private void b_checkStringExit(Button btnvideo, boolean showBtn)
		   {
			  if(showBtn){
				  AlphaAnimation anim = new AlphaAnimation(1.0f, 1.0f);
					anim.setDuration(0);
					anim.setFillAfter(true);
					btnvideo.startAnimation(anim);
					btnvideo.setEnabled(true);
			  }
			  else{
				    AlphaAnimation anim = new AlphaAnimation(0.5f, 0.5f);
					anim.setDuration(0);
					anim.setFillAfter(true);
					btnvideo.startAnimation(anim);
					btnvideo.setEnabled(false);
			  }
			  
		   }
		  private View.OnClickListener listenerwebbtnback = new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mWebView.goBack();
				
				}
			};

			private View.OnClickListener listenerwebbtnforward = new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mWebView.goForward();
					
				}
			};  
		/**
		 * Creates a smart-size banner that refreshes on its own and adds it to adLayout; onDestroy
		 * destroys it.
		 */
		private void addAD() {
			final RelativeLayout adBannerLayout = (RelativeLayout) findViewById(R.id.adLayout);
			String bannerId = getString(R.string.vpon_bannerid); 
			vpadnBanner = new VpadnBanner(this, bannerId, VpadnAdSize.SMART_BANNER, "TW");
			VpadnAdRequest adRequest = new VpadnAdRequest();
			adRequest.setEnableAutoRefresh(true);
			vpadnBanner.loadAd(adRequest);
			adBannerLayout.addView(vpadnBanner);
		}
}
