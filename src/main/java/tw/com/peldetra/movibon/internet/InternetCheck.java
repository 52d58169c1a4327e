/*
 * Reports whether the device has network access, either from the system's active network state or
 * by requesting a URL and checking for HTTP 200, and starts view intents that open a market or web
 * link. Only the instance check needs the Context given to the constructor, which it uses to look
 * up the connectivity service. The remaining methods are static and take what they need as
 * arguments.
 */
package tw.com.peldetra.movibon.internet;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;

public class InternetCheck {
    /**
     * Looked up once in the constructor. If it is null, the instance check reports false.
     */
    private ConnectivityManager CM;
    private NetworkInfo networkInfo;

    public InternetCheck(Context MyContext) {
        CM = (ConnectivityManager) MyContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);

    }

    /**
     * Returns true only when there is an active network that is not a failover, is connected and
     * is available. Any null or false step leaves the default false. The fetched info is kept in
     * networkInfo.
     */
    public boolean simpleExlitInterCheck() {
        boolean b = false;
        {

            if (CM != null) {
                networkInfo = CM.getActiveNetworkInfo();
                if (networkInfo != null) {
                    if (!networkInfo.isFailover()) {
                        if (networkInfo.isConnected()) {
                            b = networkInfo.isAvailable();
                        }
                    }
                }
            }
        }
        return b;
    }

    /**
     * Returns true only for response code 200. A null, empty or whitespace-only URL returns false
     * without connecting. Any exception, such as a malformed URL, a connect timeout or a non-HTTP
     * connection failing the cast, is logged and yields false. timeout is in milliseconds and
     * covers only connecting, and the request blocks the calling thread.
     */
    public static boolean isConnect(String strURL, int timeout) {
        boolean isconnect = false;
        if (strURL != null && strURL.trim().length() != 0) {
            HttpURLConnection urlconnection = null;
            try {
                URL url = new URL(strURL);
                urlconnection = (HttpURLConnection) url.openConnection();
                urlconnection.setConnectTimeout(timeout);
                if (urlconnection.getResponseCode() == 200)
                    isconnect = true;
            } catch (Exception e) {
                Log.e("isConnect", String.valueOf(e.getMessage()));
            } finally {
                // Runs on success and failure alike, so the connection is released in every case.
                if (urlconnection != null)
                    urlconnection.disconnect();
            }
        }
        return isconnect;
    }

	public static void IntentToGooglePlay(Context context){
        IntentToGooglePlay(context, "market://details?id=tw.com.peldetra.movibon");
    }
	
	/**
	 * Hands the URI to whatever activity handles ACTION_VIEW for it. startActivity throws if no
	 * activity matches.
	 */
	public static void IntentToGooglePlay(Context context,String url){
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		Uri CONTENT_URI_BROWSERS = Uri.parse(url);
		intent.setData(CONTENT_URI_BROWSERS);
		context.startActivity(intent);
	}
	
	public static void IntetToBroswer(Context context,String strURL){
		if (strURL != null && strURL.startsWith("h")
				&& (strURL.contains("http://") || strURL.contains("https://"))) {

			Intent intent = new Intent("android.intent.action.VIEW");
			intent.setData(Uri.parse(strURL.toString()));
			context.startActivity(intent);
		}
		Log.e("InternetCheck_IntetToBroswer_error", String.valueOf(strURL));
	}
	
	public static void IntetToBroswerIncludeYouTube(Context context,String strURL){
		if (strURL != null && (strURL.contains("http://") || strURL.contains("https://"))) {
			
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			Uri CONTENT_URI_BROWSERS = Uri.parse(strURL);
			intent.setData(CONTENT_URI_BROWSERS);
			context.startActivity(intent);
			
		}
		Log.e("InternetCheck_IntetToBroswerIncludeYouTube_error", String.valueOf(strURL));
	}
	
	
}
