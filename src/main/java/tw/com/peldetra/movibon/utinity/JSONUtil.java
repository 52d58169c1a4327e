/*
 * Fetches a URL with a new Apache DefaultHttpClient on each call and turns the JSON response into
 * an entity through an IEntityFactory. Each call shuts down its own connection manager in a
 * finally block. For a 200 response, a body starting with "[" is parsed as a JSONArray and
 * anything else as a JSONObject, and the factory's create result is returned. The listener
 * variants report 403 and the custom status 999 to an OnErrorListener. Every failure path returns
 * null.
 */
package tw.com.peldetra.movibon.utinity;

import android.os.Build;
import android.text.Html;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Factories are passed as raw IEntityFactory, and their results are cast to T unchecked.
 */
public class JSONUtil<T extends IEntityFactory<T>> {
	public  interface OnErrorListener {
	  void onError(int errorCode);
	}
	private OnErrorListener listener;
	public int codeStatus;

	/**
	 * Returns a list holding at most one entity, built from a JSON object body. An empty body
	 * gives an empty list, and any non-200 status or exception gives null. No headers or timeouts
	 * are set here.
	 */
	public ArrayList<T> getResponseToStringWithList(
			IEntityFactory iEntityFactory, String url, OnErrorListener listener) {
		
		HttpGet httpGet = new HttpGet(url);
		
		ArrayList<T> item;
		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpResponse response = httpClient.execute(httpGet);
			
			this.listener = listener;
			int statusCode = response.getStatusLine().getStatusCode();
			
			switch (statusCode) {
			case HttpStatus.SC_OK:
				String json = EntityUtils.toString(response.getEntity(),
						HTTP.UTF_8);
				item = new ArrayList<T>() ;
				
				if (json != null && json.length() > 0) {
					JSONObject jo = new JSONObject(json);
					IEntityFactory msg4 = (IEntityFactory) iEntityFactory.create(jo);
					item.add((T)msg4);
				}
	
				return item;
			case HttpStatus.SC_FORBIDDEN:
				if (listener != null) {
					listener.onError(HttpStatus.SC_FORBIDDEN);
				}
				break;
			// Here the custom status 999 is reported to the listener as 404, whereas
			// getResponseToString passes 999 through.
			case 999:
				if (listener != null) {
					listener.onError(404);
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return null;
	}
	
	public T getResponseToString(IEntityFactory iEntityFactory, String url,String strVersionName,String strHead_MovieToken, 
			OnErrorListener listener) {
		
		HttpGet httpGet = new HttpGet(url);
		// The User-Agent takes the form "MovieGo <version> (Android<OS release>)".
		httpGet.setHeader("User-Agent", "MovieGo "+strVersionName+" (Android"+ Build.VERSION.RELEASE+")");
		HttpParams httpParameters = new BasicHttpParams(); 
		int timeoutConnection = 15000; 
		// Both waiting for a pooled connection and establishing one are limited to 15 s. No socket
		// read timeout is set.
		ConnManagerParams.setTimeout(httpParameters, 15000);
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		this.listener = listener;
		
		// The authentication header is sent only when a token is given.
		if(strHead_MovieToken!=null)
		{
			httpGet.setHeader("MovieGo-Authentication",strHead_MovieToken);
		}
		httpGet.setParams(httpParameters);

		T item;
		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpResponse response = httpClient.execute(httpGet);
			
			int statusCode = response.getStatusLine().getStatusCode();

			switch (statusCode) {
			case HttpStatus.SC_OK:
				String unicode = EntityUtils.toString(response.getEntity(),
						HTTP.UTF_8);
				 // Html.fromHtml decodes entities and strips tags, so a body escaped as HTML
				 // becomes plain JSON text before parsing.
				 unicode = Html.fromHtml(unicode).toString();

				if (unicode != null && unicode.length() > 0) {
					JSONObject jo ;
					IEntityFactory msg4;
					// The array test and parsing both use the decoded text, leading whitespace
					// aside.
					if(unicode.trim().startsWith( "[" ))
					{
						JSONArray ja = new JSONArray(unicode);
						 msg4 = (IEntityFactory) iEntityFactory.create(ja);
						 // The array result is returned directly, while the object result goes
						 // through item.
						 return (T)msg4;
					}else
					{
						jo = new JSONObject(unicode);
						 msg4 = (IEntityFactory) iEntityFactory.create(jo);
					}
					

					item = (T)msg4;

				} else {
					// An empty decoded body returns null, the same as an error, so callers cannot
					// tell the two apart.
					item = null;
				}
				return item;
			
			case 999:
				if (listener != null) {
					listener.onError(999);
				}
				break;
			case HttpStatus.SC_FORBIDDEN:
				if (listener != null) {
					listener.onError(HttpStatus.SC_FORBIDDEN);
				}
				break;
			}
		} catch (Exception e) {
			Log.e("[JSONUtil Error]", e.toString());
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		// Reached for any status other than 200, after a 403 or 999 has been reported, and after
		// an exception.
		return null;
	}
	
	/**
	 * Works like the listener form of getResponseToString but sends an HTTP DELETE, with the same
	 * headers, timeouts, decoding and status handling.
	 */
	public T delete(IEntityFactory iEntityFactory, String url,String strVersionName,String strHead_MovieToken, 
			OnErrorListener listener) {
		
		HttpDelete httpDelete =new HttpDelete(url);
		httpDelete.setHeader("User-Agent", "MovieGo "+strVersionName+" (Android"+ Build.VERSION.RELEASE+")");
		HttpParams httpParameters = new BasicHttpParams(); 
		int timeoutConnection = 15000; 
		ConnManagerParams.setTimeout(httpParameters, 15000);
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		this.listener = listener;
		
		if(strHead_MovieToken!=null)
		{
			httpDelete.setHeader("MovieGo-Authentication",strHead_MovieToken);
		}
		httpDelete.setParams(httpParameters);
		T item;
		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpResponse response = httpClient.execute(httpDelete);
			
			int statusCode = response.getStatusLine().getStatusCode();

			switch (statusCode) {
			case HttpStatus.SC_OK:
				String unicode = EntityUtils.toString(response.getEntity(),
						HTTP.UTF_8);
				 unicode = Html.fromHtml(unicode).toString();

				if (unicode != null && unicode.length() > 0) {
					JSONObject jo ;
					IEntityFactory msg4;
					
					if(unicode.trim().startsWith( "[" ))
					{
						JSONArray ja = new JSONArray(unicode);
						 msg4 = (IEntityFactory) iEntityFactory.create(ja);
						 return (T)msg4;
					}else
					{
						jo = new JSONObject(unicode);
						 msg4 = (IEntityFactory) iEntityFactory.create(jo);
					}
					

					item = (T)msg4;

				} else {
					item = null;
				}
				return item;
			
			case 999:
				if (listener != null) {
					listener.onError(999);
				}
				break;
			case HttpStatus.SC_FORBIDDEN:
				if (listener != null) {
					listener.onError(HttpStatus.SC_FORBIDDEN);
				}
				break;
			}
		} catch (Exception e) {
			Log.e("[JSONUtil Error]", e.toString());
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return null;
	}
	
	/**
	 * Unlike the listener variant, this one parses the raw body without HTML decoding and logs the
	 * status line and URL on any non-200 response. The catch below handles every exception by
	 * logging and returning null, so callers get null rather than a thrown exception.
	 */
	public T getResponseToString(IEntityFactory iEntityFactory, String url,String strVersionName,String strHead_MovieToken)
			throws ClientProtocolException, IOException, JSONException {
		
		HttpGet httpGet = new HttpGet(url);
		httpGet.setHeader("User-Agent", "MovieGo "+strVersionName+" (Android"+ Build.VERSION.RELEASE+")");
		HttpParams httpParameters = new BasicHttpParams(); 
		int timeoutConnection = 15000; 
		ConnManagerParams.setTimeout(httpParameters, 15000);
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		
		if(strHead_MovieToken!=null)
		{
			httpGet.setHeader("MovieGo-Authentication",strHead_MovieToken);
		}
		
		httpGet.setParams(httpParameters);

		T item;
		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpResponse response = httpClient.execute(httpGet);
			
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
				String json = EntityUtils.toString(response.getEntity(),
						HTTP.UTF_8);
				if (json != null && json.length() > 0) {
					JSONObject jo ;
					IEntityFactory msg4;
					if(json.trim().startsWith( "[" ))
					{
						JSONArray ja = new JSONArray(json);
						 msg4 = (IEntityFactory) iEntityFactory.create(ja);
						 return (T)msg4;
					}else
					{
						jo = new JSONObject(json);
						 msg4 = (IEntityFactory) iEntityFactory.create(jo);
					}
					item = (T)msg4;

				} else {
					item = null;
				}
				return item;
			} else
			{
				Log.e("Network", response.getStatusLine().toString()+" -> "+url);
			}
		} catch (Exception e) {
			Log.e("JSON Error", e.toString());
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return null;
	}

}
