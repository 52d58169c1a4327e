/*
 * Shows the web address passed in under the URL extra in a WebView. JavaScript, a wide viewport
 * and built-in pinch zoom are turned on, and the on-screen zoom buttons are hidden.
 */
package test.robertchou;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import tw.com.peldetra.movibon.R;

public class TestWebActivity extends Activity
{

    /**
     * Intent extra key that callers must use for the address this activity opens.
     */
    public static final String URL = "WEDBBASD";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_testweb);
        super.onCreate(savedInstanceState);
        WebView webview = (WebView) findViewById(R.id.webView1);
        //取得傳入的網址
        String str_url = getIntent().getExtras().getString(URL);
        webview.loadUrl(str_url);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setUseWideViewPort(true);
        webview.setInitialScale(1);
        webview.getSettings().setBuiltInZoomControls(true);
        webview.getSettings().setDisplayZoomControls(false);
    }


}
