/*
 * Displays a web page for a theater inside a WebView, titled with the theater name. getbundle
 * reads "theater_title" and "Url" and splits the title at spaces; at most the first two pieces are
 * shown, joined by an HTML line break. setWebview enables JavaScript and cookies, turns off zoom
 * and caching, and uses software rendering on API levels above 10. It loads the URL with a custom
 * User-Agent and an authentication token header. The progress dialog stays up until
 * onPageFinished, and onDestroy removes the WebView from its container and destroys it.
 */
package tw.com.peldetra.movibon;

import android.app.ProgressDialog;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.Map;

import tw.com.peldetra.movibon.parameters.UserState;

public class PageTheaterDetailNewTheaterWebViewAction extends PageBaseHaveTitle {
	
	private String strEvent_Url = "";
	private String str_theater_title = "";
	/**
	 * Title pieces from split(" "), e.g. "A B C" gives ["A","B","C"], shown as "A<br>B" with the
	 * third piece dropped.
	 */
	private String[] str_theater_title_array = null;
	
	private Handler m_handler;
	private WebView mWebView;
    /**
     * Passed only to the loadUrl call at the end of setWebview.
     */
    private Map<String, String> extraHeaders;			
	
	@Override
	protected void onBaseHaveTitleCreate() {		
		//get bundle from last activity
    	getbundle();		
		
		setLayoutBaseBackgroundNew20120813(1);
		
		if(str_theater_title_array != null && str_theater_title_array.length > 1){
			setBaseHaveTitleLayout(R.layout.block_webview, -1, 0, 0, str_theater_title_array[0] + "<br>" +str_theater_title_array[1]);
		}else{
			setBaseHaveTitleLayout(R.layout.block_webview, -1, 0, 0, str_theater_title_array[0]);
		}
		
    	// Created before setWebview because setWebview shows it and the WebViewClient cancels it.
    	PD = new ProgressDialog(this);
		
        //initial webview and ini  onLoadResource
        setWebview();
	}

	@Override
	protected void onStop() {
		// The background is dropped here and restored from myapplication.DBg1 in onResume when it
		// is found null.
		llBackgroundPanel.getBackground().setCallback(null);
		llBackgroundPanel.setBackgroundDrawable(null);
		
		System.gc();
		
		super.onStop();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		if(llBackgroundPanel != null && llBackgroundPanel.getBackground() == null){
        	llBackgroundPanel.setBackgroundDrawable(myapplication.DBg1);
        }
	}
	
	@Override
    protected void onDestroy() {
		super.onDestroy();
		
		//考慮到memory leak 記憶體洩露問題，直接remove掉，
        if((LinearLayout)findViewById(R.id.ll_webview) != null){
        	((LinearLayout)findViewById(R.id.ll_webview)).removeAllViews();
        }
        
        //考慮到memory leak 記憶體洩露問題，直接destroy掉
        if(mWebView != null){
        	mWebView.destroy();
        }
	}
    
    private void getbundle(){
    	str_theater_title = getIntent().getExtras().getString("theater_title");
        strEvent_Url = getIntent().getExtras().getString("Url");
        str_theater_title_array = str_theater_title.split(" ");
    }
    
    private void setWebview(){
    	mWebView = (WebView) findViewById(R.id.webview);
        
        //set transparent in not including picture in webview
        mWebView.setBackgroundColor(0);
                 
        WebSettings webSettings = mWebView.getSettings();
        //handle zoom
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        //handle javascript, default is false
        webSettings.setJavaScriptEnabled(true);
        //handle cache question.
        webSettings.setAppCacheEnabled(false);
        //handle not using cache data.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        
        //set scroll view not shwo column
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        
        //set cookie data
        CookieManager cookiemaneger = CookieManager.getInstance();
        cookiemaneger.setAcceptCookie(true);            
        
        if(Build.VERSION.SDK_INT > 10){
        	// setLayerType only exists from API level 11, hence the check above.
        	mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        
        extraHeaders = new HashMap<String, String>();
        extraHeaders.put("User-Agent", "MovieGo " + myapplication.getVersionName() + " (Android" + android.os.Build.VERSION.RELEASE + ")");
        extraHeaders.put("MovieGo-Authentication", UserState.str_moviego_token);
        
        PD.show();
        
        mWebView.setWebViewClient(new WebViewClient(){		
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				//憑證有問題的話，取消載入
                super.onReceivedSslError(view, handler, error);
			}	
    		
    		@Override
    		public void onLoadResource(WebView view, String url) {
    			super.onLoadResource(view, url);
    		}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				// Cancelled on each finished page; with no redirects that is the first one.
				PD.cancel();
				super.onPageFinished(view, url);
			}	
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false lets the WebView load followed links itself instead of passing
				// them to another app.
				return false;
			}        		
        });
            
        mWebView.loadUrl(strEvent_Url, extraHeaders);
        
        PD.show();
    }    
}
