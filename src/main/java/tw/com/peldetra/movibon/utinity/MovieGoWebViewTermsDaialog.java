/*
 * Shows terms in a WebView dialog with agree and disagree buttons. The caller sets the URL, the
 * two listeners and an optional transparent background before the dialog is created, since
 * onCreate reads them through setUISetting and setUIAction. The WebView is configured and loaded
 * first; when a page finishes loading, the bottom bar holding the buttons is made visible. Link
 * clicks inside the page go to WebViewADAction.setAction, which decides whether the WebView loads
 * them.
 */
package tw.com.peldetra.movibon.utinity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import tw.com.peldetra.movibon.MyApplication;
import tw.com.peldetra.movibon.R;
import tw.com.peldetra.movibon.ViewTransform;

public class MovieGoWebViewTermsDaialog extends AlertDialog {
	
	private Context context;
	
	private View view=null;
	/**
	 * Neither button dismisses the dialog on its own; these listeners are the only click handling,
	 * and a null one leaves its button with no action.
	 */
	private View.OnClickListener clickAgreeListener=null;
	private View.OnClickListener clickDisAgreeListener=null;
	private boolean isWebViewTrans=false;
	private String strUrl=null;
	
	public MovieGoWebViewTermsDaialog(Context context) {
		super(context);
		this.context=context;
	}

	public MovieGoWebViewTermsDaialog(Context context, int theme) {
		super(context, theme);
		this.context=context;
	}

	public MovieGoWebViewTermsDaialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context=context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialogv3_moviego_terms_show);
		
		view=(LinearLayout)findViewById(R.id.linearlayout_view);
		
		setUISetting();
		setUIAction();
		
	}

	private void setUISetting() {

		MyApplication myapplication=(MyApplication)((Activity)context).getApplication();
		// Needs an Activity context whose Application is MyApplication; the d_rate change is made
		// on the shared application object and outlasts the dialog.
		myapplication.d_rate=myapplication.d_rate_w;
		
		ViewTransform viewTransform=new ViewTransform((Activity)context);
		viewTransform.transform(view);
		
		setWebView();

	}

	private void setUIAction() {
		((Button)findViewById(R.id.button_disagree)).getPaint().setFakeBoldText(true);
		((Button)findViewById(R.id.button_agree)).getPaint().setFakeBoldText(true);
		((Button)findViewById(R.id.button_disagree)).setOnClickListener( clickDisAgreeListener );
		((Button)findViewById(R.id.button_agree)).setOnClickListener( clickAgreeListener );
	}
	
	public void setButton_agree_Listener( View.OnClickListener clickAgreeListener ) {
		this.clickAgreeListener=clickAgreeListener;
	}

	public void setButton_disagree_Listener( View.OnClickListener clickDisAgreeListener ) {
		this.clickDisAgreeListener=clickDisAgreeListener;
	}

	public void setWebViewTrans( boolean isWebViewTrans ) {
		
		this.isWebViewTrans=isWebViewTrans;
		
	}
	private void setWebView() {
		
		WebView webview=(WebView)findViewById(R.id.webview_content);
		// Call setWebViewTrans before the dialog is created, because the flag is read only here.
		if( isWebViewTrans ) {
			webview.setBackgroundColor(Color.TRANSPARENT);
		}
		webview.getSettings().setSupportZoom(true);
		webview.setVerticalScrollBarEnabled(false);
		webview.setHorizontalScrollBarEnabled(false);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setAlwaysDrawnWithCacheEnabled(true);
		webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webview.getSettings().setAppCacheEnabled(false);
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		
		webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		webview.getSettings().setUseWideViewPort(true);

		webview.requestFocus(View.FOCUS_DOWN);
		
		CookieManager cookiemaneger=CookieManager.getInstance();
		// Enables cookies process-wide, since CookieManager is shared by every WebView in the app.
		cookiemaneger.setAcceptCookie(true);
		
		webview.setWebViewClient(new WebViewClient(){
			
			@Override
			public void onPageFinished( WebView view, String url) {
				super.onPageFinished(view, url);
				
				((LinearLayout)findViewById(R.id.linearlayout_bottom)).setVisibility(View.VISIBLE);
				
			}
			
			public boolean shouldOverrideUrlLoading( WebView view, String url) {
				// true means setAction handled the URL and the WebView does not load it.
				return WebViewADAction.setAction( url, null, view, context, null, false);
			}
		});

		webview.loadUrl( strUrl );
		
	}
	
	public void setUrl( String Url ) {
		this.strUrl=Url;
	}
	
}
