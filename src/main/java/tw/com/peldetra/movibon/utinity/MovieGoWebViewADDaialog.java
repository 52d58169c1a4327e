/*
 * Shows a web page in a dialog with close, back and forward buttons and a toolbar that can be
 * hidden. The caller sets the URL with setWebViewUrl and the toolbar flag with setRelateProperty
 * before the dialog is created, since onCreate reads both. onCreate inflates the layout, and
 * setUISetting scales it and loads the WebView. setRelateAction then wires the buttons and a
 * WebViewClient. That client shows a ProgressDialog when a page starts; when it finishes, the
 * client cancels the ProgressDialog and refreshes the back and forward buttons.
 */
package tw.com.peldetra.movibon.utinity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import tw.com.peldetra.movibon.MyApplication;
import tw.com.peldetra.movibon.R;
import tw.com.peldetra.movibon.ViewTransform;

public class MovieGoWebViewADDaialog extends AlertDialog {
	
	private Context context;
	/**
	 * Read only in onCreate; after that, change toolbar visibility with setToolBarShowState.
	 */
	private Boolean isTitlebarShow=false;
	private WebView webviewvAD=null;
	private View.OnClickListener clickeListener=null;
	private String strUrl=null;
	private View view=null;
	private ProgressDialog PDwebview;
	
	public MovieGoWebViewADDaialog(Context context) {
		super(context);
		this.context=context;
	}

	public MovieGoWebViewADDaialog(Context context, int theme) {
		super(context, theme);
		this.context=context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_webview_ad);
		
		
		view = (LinearLayout)findViewById(R.id.linearlayout_view);
		
		PDwebview=new ProgressDialog(context);
		
		setUISetting();
		
		setToolBarShowState(isTitlebarShow);
		
		setRelateAction(clickeListener);
		
	}
	
	public void setRelateAction( View.OnClickListener clickeListener) {
		setButtonEEffect();
		((Button)findViewById(R.id.btnadclose)).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) {
				dismiss();
			}
		});
		
		((Button)findViewById(R.id.btnpre)).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) {
				((WebView)findViewById(R.id.webView1)).goBack();
			}
		});
		
		((Button)findViewById(R.id.btnnext)).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) {
				((WebView)findViewById(R.id.webView1)).goForward();
			}
		});
		
		// webviewvAD is assigned in setUISetting, so calling this method before onCreate has run
		// throws a NullPointerException.
		webviewvAD.setWebViewClient(new WebViewClient(){

			public void onReceivedSslError( WebView view, SslErrorHandler handler, SslError error) {
				// Refuse pages with invalid certificates
				handler.cancel();
			}

			public void onPageFinished(WebView view, String url) {
				
				super.onPageFinished(view, url);
				
				webviewvAD.setVisibility(View.VISIBLE);
				
				// History changes with every finished navigation, so the back and forward buttons
				// are re-evaluated here.
				setButtonEEffect();
				
				if( PDwebview!=null ) {
					PDwebview.cancel();
				}
				
			}

			public void onPageStarted( WebView view, String url, Bitmap favicon) {
				
				super.onPageStarted(view, url, favicon);
				
				if( PDwebview!=null ) {
					PDwebview.show();
				}
				
			}
		});
		
	}
	
	private void setUISetting() {

		// Needs an Activity context whose Application is MyApplication, or these casts throw
		// ClassCastException; d_rate is changed on the shared application object and stays changed
		// after the dialog closes.
		MyApplication myapplication=(MyApplication)((Activity)context).getApplication();
		myapplication.d_rate=MyApplication.d_rate_w;
		
		ViewTransform viewTransform=new ViewTransform((Activity)context);
		viewTransform.transform(view);
		
		webviewvAD=(WebView)findViewById(R.id.webView1);
		WebSettings webSettings = webviewvAD.getSettings();

		webSettings.setJavaScriptEnabled(true);
		webSettings.setAppCacheEnabled(false);
		// Every load skips the WebView cache and goes to the network.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webviewvAD.setVerticalScrollBarEnabled(true);
		
		webviewvAD.loadUrl(strUrl);
		
	}
	
	public void setRelateProperty(boolean isTitlebarShow) {
		this.isTitlebarShow=isTitlebarShow;
	}
	
	public void setToolBarShowState( boolean isShow) {
		// Looks up the toolbar in the inflated layout, so it only works after onCreate has set the
		// content view.
		if(isShow) {
			((LinearLayout)findViewById(R.id.linearlayouttoolbar)).setVisibility(View.VISIBLE);
		}
		else {
			((LinearLayout)findViewById(R.id.linearlayouttoolbar)).setVisibility(View.GONE);
		}
	}
	
	public void setWebViewUrl(String strUrl) {
		this.strUrl=strUrl;
	}
	
	private void setButtonEEffect() {
		// Null until setUISetting runs; ObjectEffects also fades a disabled button to half
		// opacity.
		if( webviewvAD!=null ) {
			ObjectEffects.enableSubmitButton( webviewvAD.canGoBack(), (Button)findViewById(R.id.btnpre) );
			ObjectEffects.enableSubmitButton( webviewvAD.canGoForward(), (Button)findViewById(R.id.btnnext) );
		}
	}

}
