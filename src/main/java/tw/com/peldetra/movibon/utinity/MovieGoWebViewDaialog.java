/*
 * Shows a web page in a dialog with a single close button. The caller sets the URL, an optional
 * transparent background and an optional close listener before the dialog is created, because
 * onCreate reads all three through setUISetting. That method scales the layout, configures and
 * loads the WebView, then wires the close button. Every link the page tries to open is passed to
 * WebViewADAction.setAction, whose boolean result decides whether the WebView loads it itself.
 */
package tw.com.peldetra.movibon.utinity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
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

public class MovieGoWebViewDaialog extends AlertDialog {
	
	private Context context;

	private View view=null;
	
	private boolean isWebViewTrans=false;
	private View.OnClickListener clickcloselistener=null;
	private String strUrl=null;

	/**
	 * The constructors are protected, so only subclasses and classes in this package can create
	 * the dialog.
	 */
	protected MovieGoWebViewDaialog(Context context) {
		super(context);
		this.context=context;
	}

	protected MovieGoWebViewDaialog(Context context, int theme) {
		super(context, theme);
		this.context=context;
	}

	protected MovieGoWebViewDaialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context=context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialogv3_moviego_webview_show);
		
		view = (LinearLayout)findViewById(R.id.linearlayout_view);
		
		setUISetting();
		
	}

	private void setUISetting() {

		MyApplication myapplication=(MyApplication)((Activity)context).getApplication();
		// Needs an Activity context whose Application is MyApplication; d_rate is changed on the
		// shared application object and stays changed after the dialog closes.
		myapplication.d_rate=myapplication.d_rate_w;
		
		ViewTransform viewTransform=new ViewTransform((Activity)context);
		viewTransform.transform(view);
		
		setWebView();
		setUIAction();
	}

	private void setUIAction() {
		// A listener from the caller replaces the default dismiss, so that listener must close the
		// dialog itself if closing is wanted.
		if( clickcloselistener!=null ) {
			((Button)findViewById(R.id.button_close)).setOnClickListener(clickcloselistener);
		}
		else {
			((Button)findViewById(R.id.button_close)).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dismiss();
				}
			});
		}
	}

	private void setWebView() {
		
		WebView webview=(WebView)findViewById(R.id.webview_content);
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
		
		// setLayerType exists from API 11, hence the SDK_INT > 10 guard; postInvalidate asks for a
		// redraw with the new background.
		if( isWebViewTrans ) {
			webview.setBackgroundColor(0x00000000);
			if (Build.VERSION.SDK_INT > 10) {
				webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}
			webview.postInvalidate();
		}

		// CookieManager is a process-wide singleton, so this enables cookies for every WebView in
		// the app, not just this one.
		CookieManager cookiemaneger=CookieManager.getInstance();
		cookiemaneger.setAcceptCookie(true);
		
		webview.setWebViewClient(new WebViewClient(){
			
			@Override
			public void onPageFinished( WebView view, String url) {
				super.onPageFinished(view, url);
			}
			
			@Override
			public boolean shouldOverrideUrlLoading( WebView view, String url) {
				
				// true means setAction handled the URL and the WebView does not load it; false
				// lets the WebView navigate to it.
				return WebViewADAction.setAction( url, null, view, context, null, false);
				
			}
		});

		webview.loadUrl( strUrl );
		
	}

	public void setWebViewTrans( boolean isWebViewTrans ) {
		
		this.isWebViewTrans=isWebViewTrans;
		
	}
	
	public void setButtonCloseClickListener( View.OnClickListener clickcloselistener ) {
		
		this.clickcloselistener=clickcloselistener;
		
	}

	public void setUrl( String strUrl ) {
		this.strUrl=strUrl;
	}

}
