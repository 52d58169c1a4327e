/*
 * Fetches a URL with an HTTP GET through the Apache client and turns the UTF-8 response body into
 * entities through a caller-supplied IEntityFactory. The list method wraps a single JSONObject
 * root in a one-element list. The other method adds User-Agent and optional authentication headers
 * and a 5-second connect timeout, decodes HTML entities in the body, and picks JSONArray or
 * JSONObject from the body's first character. Each call builds its own DefaultHttpClient and shuts
 * its connection manager down in finally, so calls share no state. A non-200 status is logged and
 * gives null; IOException and JSONException are logged and rethrown, and any other exception is
 * logged and yields null.
 */
package tw.com.peldetra.movibon.utinity;

import android.os.Build;
import android.text.Html;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * T is bound to IEntityFactory<T>. The class has no fields, so one instance can serve any number
 * of calls.
 */
public class JSONUtilOld<T extends IEntityFactory<T>>{		
	/**
	 * 使用String 的方式進行傳遞 動態array 轉換ArrayList<T>  
	 * @param entityFactory
	 * @param url
	 * @return ArrayList<T>
	 * @throws ClientProtocolException
	 * @throws IOException
	 * @throws JSONException
	 */
	public ArrayList<T> getResponseToStringWithList(IEntityFactory entityFactory, String url) throws ClientProtocolException, IOException, JSONException {
		HttpGet httpGet = new HttpGet( url );
		// This stays null unless the status is 200, so callers can tell a failed request (null)
		// from an empty body (empty list).
		ArrayList<T> resultlist = null;

		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			HttpResponse httpResponse = httpClient.execute( httpGet );

			if( httpResponse.getStatusLine().getStatusCode() == 200 ) {
				String strGetData = EntityUtils.toString( httpResponse.getEntity(), "UTF-8");
				T entity = null;
				ArrayList<T> list = new ArrayList<T>();
				// An empty body gives an empty list. A non-empty body gives exactly one element
				// built from the root object; for example, "{...}" becomes a list of size 1.
				if( strGetData != null && strGetData.length()>0 ) {
					JSONObject joRoot = new JSONObject( strGetData );
					entity = (T) entityFactory.create( joRoot );
					list.add(entity);
				}
				resultlist = list;
			} else {
				Log.e("Network", httpResponse.getStatusLine().toString() + " -> " + url);
			}
		} catch( IOException e ) {
			Log.e("JSON Error", e.toString());
			throw e;
		} catch( JSONException e ) {
			Log.e("JSON Error", e.toString());
			throw e;
		} catch( Exception e ) {
			Log.e("JSON Error", e.toString());
		} finally {
			// This runs on a normal return and on a rethrow alike, so the client's connections are
			// released either way.
			httpClient.getConnectionManager().shutdown();
		}
		return resultlist;
	}
	
	/**
	 * 使用String 的方式進行傳遞 動態array 轉換JSONArray 與 JSONObject 並且取得status 除錯資料
	 * @param entityFactory
	 * @param url
	 * @param strVersionName
	 * @param strHead_MovieToken
	 * @return 由 JSONArray 或 JSONObject 建立的 T
	 * @throws ClientProtocolException
	 * @throws IOException
	 * @throws JSONException
	 */
	public T getResponseToString(IEntityFactory entityFactory, String url,String strVersionName,String strHead_MovieToken) throws ClientProtocolException, IOException, JSONException {
		HttpGet httpGet = new HttpGet( url );
		// The platform release string is appended directly after "Android", with no space between
		// them.
		httpGet.setHeader("User-Agent", "MovieGo "+strVersionName+" (Android"+Build.VERSION.RELEASE+ ")");
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);
	    // The header is left out only when the token is null; an empty token is still sent.
	    if(strHead_MovieToken!=null)
	    {
	    	httpGet.setHeader("MovieGo-Authentication", strHead_MovieToken);	
	    }
		httpGet.setParams(httpParameters);
       
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			HttpResponse httpResponse = httpClient.execute( httpGet );
			httpResponse.getStatusLine().getStatusCode();
			
			
			if(httpResponse.getStatusLine().getStatusCode() == 200) {
					String strgetdasta = EntityUtils.toString( httpResponse.getEntity(), "UTF-8");
				// Html.fromHtml decodes entities such as &amp; to & and drops tags, so JSON
				// parsing works on the decoded text. The bracket test below reads the raw body
				// instead.
				String strGetData = Html.fromHtml(strgetdasta).toString();
				T entity = null;
				String strStart = "[";
                int icompare =  strgetdasta.compareTo(strStart);
				// If the decoded text is empty, entity stays null and a 200 response still returns
				// null.
				if( strGetData != null && strGetData.length()>0 ) {
					// The choice is made on the raw body's first non-whitespace character. Only a
					// body starting with '[' becomes a JSONArray; anything else goes to JSONObject.
					String strStart1 = strgetdasta.trim().substring(0, 1);
					if(strStart1.equals("["))
					{
						JSONArray  joRoot = new JSONArray( strGetData );
						entity  =  (T) entityFactory.create(joRoot);
					}else
					{
						JSONObject joRoot = new JSONObject( strGetData );
						entity = (T) entityFactory.create( joRoot );
					}
				}
				// This return sits inside the try, so the finally shutdown still runs before the
				// caller gets the entity.
				return entity;
			} else {
				Log.e("Network", httpResponse.getStatusLine().toString() + " -> " + url);
			}
		} catch( IOException e ) {
			Log.e("JSON Error", e.toString());
			throw e;
		} catch( JSONException e ) {
			Log.e("JSON Error", e.toString());
			throw e;
		} catch( Exception e ) {
			Log.e("JSON Error", e.toString());
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		// Reached after a non-200 status or after a swallowed non-IO, non-JSON exception.
		return null;
	}
	
}
