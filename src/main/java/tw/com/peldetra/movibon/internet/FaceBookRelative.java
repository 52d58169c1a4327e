/*
 * Static helpers wrap the Facebook SDK 3.x active Session. They check login state, copy a
 * GraphUser's fields into the static FBUserData holder, save and restore its id and name in
 * SharedPreferences, log out, load profile pictures, and show feed and app-request web dialogs.
 * FBUserData is the shared state. setFBSDK3XUserData and getSharedPreferenceFBid fill it,
 * setSharedPreferenceFBid persists it, and getFBSDK3XLoginSate needs its id to be non-empty, so
 * user data must be set or restored before login state can report true. Publishing can first post
 * the same parameters to a fixed Graph path through an async request, then shows the feed dialog.
 */
package tw.com.peldetra.movibon.internet;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.android.Facebook;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;
import org.json.JSONStringer;

import tw.com.peldetra.movibon.R;
import tw.com.peldetra.movibon.parameters.FBUserData;
import tw.com.peldetra.movibon.utinity.MovieGoDaialog;

@SuppressLint("ParserError")
public class FaceBookRelative {
	  /**
	   * Tag for the session-change log lines written by onSessionStateChange.
	   */
	  private static String TAG = "facebook test";
	  private boolean b_get_authorize = false;
	  private Facebook facebook;
	  private Context context;
	  
	/*************************************
	 *    取得 Facebook SDK 3.X   Session
	 *    **********************************
	 */   
	public static Session getFBSDK3XSession(){
		return  Session.getActiveSession();
	}
	
	/*************************************
	 *    取得 Facebook State狀態
	 *    **********************************
	 */  
	
	public static boolean getFBSDK3XLoginSate(){
		boolean bgetFBstate=false;
		
		Session session = Session.getActiveSession();
		// The result is true only when a session exists, is not CLOSED, has a non-blank token, and
		// FBUserData.str_id is non-empty. An open session whose id has not been loaded into
		// FBUserData still gives false.
		if(session != null && session.getState() != SessionState.CLOSED &&
	    		session.getAccessToken() != null && session.getAccessToken().trim().length() > 0 ){
			
			if (FBUserData.str_id != null && FBUserData.str_id.length() > 0){
				bgetFBstate=true;
			} 
			
		}
		return bgetFBstate;
	}
	
	/*************************************
	 *    Test Only 取得 Facebook State狀態
	 *    **********************************
	 */ 
	public static  boolean getFBSDK3XLoginSateTest(Activity activty,Bundle savedInstanceState,String SharedPreferencesName,String SharedPreferencesKeyName_id,String SharedPreferencesKeyName_name){
		boolean bgetFBstate=false;
		// The helper uses the shared static callback, so its session changes are only logged. Its
		// onCreate runs before the active session is read below.
		UiLifecycleHelper uiHelper = new UiLifecycleHelper(activty,callback);
		uiHelper.onCreate(savedInstanceState);
		
		Session session = Session.getActiveSession();
		
		if (session != null && session.getState() != SessionState.CLOSED && session.getAccessToken() != null && session.getAccessToken().trim().length() > 0 ){
			// Restores id and name from preferences into FBUserData before they are checked.
			// Missing keys fall back to the current FBUserData values, so those values stay as
			// they are.
			getSharedPreferenceFBid(activty,SharedPreferencesName, SharedPreferencesKeyName_id, SharedPreferencesKeyName_name);
			if (FBUserData.str_id != null && FBUserData.str_id.length() > 0 && FBUserData.str_name != null && FBUserData.str_name.length() > 0 ){
				// Only the exact state CREATED_TOKEN_LOADED counts. A session that is already
				// OPENED, even with a token and stored id and name, returns false here.
				if(session.getState() == SessionState.CREATED_TOKEN_LOADED){
					bgetFBstate=true;
				}
				
			} 
		}
		return bgetFBstate;
	}
	
	/*************************************
	 *    Session 狀態變更記錄
	 *    **********************************
	 */ 
	private static void onSessionStateChange(Session session, SessionState state, Exception exception) {
	    if (state.isOpened()) {
	    	 Log.i(TAG, "Logged in...");
	    } else if (state.isClosed()) {
	    	 Log.i(TAG, "Logged out...");
	    }
	}
	
	/**
	 * One static callback is shared by every UiLifecycleHelper created here; it only logs opened
	 * or closed states.
	 */
	private static Session.StatusCallback callback = new Session.StatusCallback() {
	    @Override
	    public void call(Session session, SessionState state, Exception exception) {
	        onSessionStateChange(session, state, exception);
	    }
	};
	
	 /*************************************
	  *    取得 Facebook SDK 3.X   取得token
	  *    **********************************
	  */ 
	public static String getFBSDK3XToken(Session session){
		String str_token="";
		
		if(session != null){
			str_token=session.getAccessToken();
		}
		else{
			// A null session yields null rather than the empty string set above, so callers must
			// handle null.
			str_token=null;
		}
		return str_token;
	}
	
	
	/*************************************
	 *    取得 Facebook SDK 3.X   取得使用者基本資訊
	 *    **********************************
	 */ 
   public static void setFBSDK3XUserData(GraphUser fbuserdata){
	
       // ini runs first, so any key missing from the JSON leaves that field as ini sets it instead
       // of keeping a previous user's value.
       FBUserData.ini();
	   
	   // Any exception, such as a null fbuserdata, is swallowed; fields copied before it stay set.
	   try{
			JSONObject jsonobjtect=fbuserdata.getInnerJSONObject();
			
			if(jsonobjtect.has("id")){
				FBUserData.str_id=jsonobjtect.getString("id");
			}
			if(jsonobjtect.has("name")){
				FBUserData.str_name=jsonobjtect.getString("name");
			}
			if(jsonobjtect.has("email")){
				FBUserData.stre_mail=jsonobjtect.getString("email");
			}
			if(jsonobjtect.has("gender")){
				FBUserData.stre_gender=jsonobjtect.getString("gender");
			}
			if(jsonobjtect.has("birthday")){
				// The birthday is taken from getBirthday and its three slash-separated parts are
				// reordered as third/first/second. For example "03/15/1990" becomes "1990/03/15".
				String stre_birthday=fbuserdata.getBirthday();
				if(stre_birthday != null && stre_birthday != "" && stre_birthday.length() > 0 ){
					
					String[] stre_birthday_split = stre_birthday.split("/"); 
					stre_birthday="";
					// With fewer than three parts, the index error is caught and finally stores
					// the empty string. For example "03/15" is stored as "".
					try{
					     stre_birthday= stre_birthday_split[2] + "/" + stre_birthday_split[0] + "/" + stre_birthday_split[1]; 
						
					}
					catch(Exception e){
						
					}
					finally{	
						FBUserData.stre_birthday=stre_birthday;
					}
				}
			}
		}
		catch(Exception e){
		}
	}
	
	/*************************************
	 *   存入sharepreference 使用者Facebook ID 與Facebook Name
	 *    **********************************
	 */ 
    public static void setSharedPreferenceFBid(Context context,String SharedPreferencesName ,String SharedPreferencesKeyName_id,String SharedPreferencesKeyName_name) {		
    	// Mode 0 is private to the app. commit writes synchronously, so the values are on disk
    	// when this returns.
    	SharedPreferences settings =context.getSharedPreferences(SharedPreferencesName, 0);
		SharedPreferences.Editor PE = settings.edit();
		
		PE.putString(SharedPreferencesKeyName_id,FBUserData.str_id);
		PE.putString(SharedPreferencesKeyName_name,FBUserData.str_name);
		PE.commit();
	}
    /*************************************
	 *   取得sharepreference 使用者Facebook ID and name
	 *    **********************************
	 */ 
    public static void getSharedPreferenceFBid(Context context,String SharedPreferencesName ,String SharedPreferencesKeyName_id,
    		String SharedPreferencesKeyName_name) {	
    	SharedPreferences settings =context.getSharedPreferences(SharedPreferencesName, 0);
		// Each key's default is the current FBUserData value, so an absent key leaves that field
		// unchanged instead of clearing it.
		String Fbid = settings.getString(SharedPreferencesKeyName_id,FBUserData.str_id);
		String Fbname = settings.getString(SharedPreferencesKeyName_name,FBUserData.str_name);
		
		FBUserData.str_id=Fbid;
		FBUserData.str_name=Fbname;
	} 
    
    
    /*************************************
     *    取Facebook Logout
     *    **********************************
     */ 
   
    
    public static void logoutFBSDK3X(){
	
		if(Session.getActiveSession()!= null){
			Session session = Session.getActiveSession();
			session.close();
			// closeAndClearTokenInformation also removes the cached token, so a later start does
			// not reload this session. FBUserData is reset after the session is closed.
			session.closeAndClearTokenInformation();
		}
		FBUserData.ini();
	}
    
    /*************************************
  	*取得使用者的Facebook 圖示
  	*    **********************************
     */ 
    public static Bitmap getFBIcon(String str_fbid){
    	Bitmap mIcon1;
    	HttpURLConnection conn = null;
    	InputStream in = null;
    	try{
    		// The id is concatenated without encoding. This is the same URL getFBUrl returns. The
    		// call blocks on the network and must not run on Android's main thread.
    		URL img_value = new URL("http://graph.facebook.com/"+str_fbid+"/picture");
    		conn = (HttpURLConnection) img_value.openConnection();
    		in = conn.getInputStream();
    		mIcon1 = BitmapFactory.decodeStream(in);
    	}
    	catch(Exception e){
    		// Any failure, such as a bad URL, a network error or an HTTP error, returns null.
    		// decodeStream can also return null for data it cannot decode.
    		mIcon1=null;
    	}
    	finally{
    		if (in != null) {
    			try { in.close(); } catch (IOException e) { }
    		}
    		if (conn != null) {
    			conn.disconnect();
    		}
    	}
    	return mIcon1;
    }
    
    public Facebook getfacebook(){
    	return facebook;
    }
    /*************************************
  	*使用差異分享方法 好友與廣告
  	*    **********************************
     */ 
	public static void publishFeedDialog(String message,String name,String url ,String strDescription,String pictureUrl,
			boolean bAnotherFeed,final String strSuccess,final Context context) {
	    // link and picture are omitted when null. The description is passed through Html.fromHtml
	    // so markup is reduced to plain text before it is sent.
	    Bundle params = new Bundle();
	    
	    if (null != url) {
	        params.putString("link", url);
	    }
		params.putString("name", name);
	    params.putString("description", Html.fromHtml(strDescription).toString());
	    params.putString("caption", message);
	    
	    try {
			// Builds a one-object JSON string with name and link from string resources. If
			// building fails, the actions parameter is simply left out.
			params.putString("actions", new JSONStringer()
			        .object().key("name").value(context.getString(R.string.facebook_actions_name))
			                .key("link").value(context.getString(R.string.url_fb_feed_link))
			        .endObject().toString());
		} catch (Exception e) {
		}
	    if (null != pictureUrl) {
	        params.putString("picture", pictureUrl);
	    }
		 
	    // When bAnotherFeed is set, the same parameters are first posted to the fixed feed path.
	    // Because requestFeed is asynchronous, only errors raised while starting it reach this
	    // catch, and then no dialog is shown.
	    if (bAnotherFeed) {
	    	try {
	    	    requestFeed(context, "294347897248711/feed", params);
	    	} catch (Exception e) {
	    		return;
	    	}
	    }
	    //Display the parameters in a dialog box
	    WebDialog feedDialog = (
	        new WebDialog.FeedDialogBuilder(context,
	            Session.getActiveSession(),
	            params))
	        .setOnCompleteListener(new WebDialog.OnCompleteListener() {

	            @Override
	            public void onComplete(Bundle values, FacebookException error) {
	                if (error == null) {
	                	// A post_id means the story was published. A null post_id with no error
	                	// means the user cancelled inside the dialog.
	                	final String postId = values.getString("post_id");
	                    Log.e(">>>>", String.format("{R} json >> %s",postId));
	                   
	                    if (postId != null) {
	                    	// A Handler made with no arguments binds to the current thread's
	                    	// Looper. The success dialog is posted, so it shows after this
	                    	// callback returns.
	                    	Handler handler = new Handler();
							handler.post(new Runnable() {
								public void run() {
									MovieGoDaialog moviegodialog = new MovieGoDaialog(context);
									moviegodialog.setDialogMessage(strSuccess);
									moviegodialog.show();
								}
							});
	                    } else {
	                        //User clicked the Cancel button
	                        Log.i("onComplete", "Publish cancelled");
	                    }
	                } else if (error instanceof FacebookOperationCanceledException) {
	                    //User clicked the "x" button
	                	Log.e("onComplete", "error > " + error.toString());
	                } else {
	                    //Generic, ex: network error
	                	Log.e("onComplete", "Error posting story > " + error.toString());
	                }
	            }
	        })
	        .build();
	    feedDialog.show();
	}
	
	private static void requestFeed(final Context context, final String strEvent, Bundle params) {
		// Results are only logged. A failed feed POST is not reported to the user or to
		// publishFeedDialog.
		Request.Callback callback= new Request.Callback() {
		    public void onCompleted(Response response) {
		        FacebookRequestError error = response.getError();
		        if (null != error) {
		        	Log.e("requestFeed",error.getErrorMessage());
		        }
		    }
		};

		// POSTs the bundle to the given Graph path with the active session. RequestAsyncTask runs
		// it in the background, so this method returns at once.
		Request request = new Request(Session.getActiveSession(),
		    strEvent, params, HttpMethod.POST, callback);

		RequestAsyncTask task = new RequestAsyncTask(request);
		task.execute();
	}
	
	/*************************************
  	*使用差異分享方法 facebook 邀請好友
  	*    **********************************
     */ 
	public static void invite(String friends, Context context,
			WebDialog.OnCompleteListener complateListener) {
		Bundle params = new Bundle();
		// The caller's friends string is sent as the "to" recipients. The title and message are
		// fixed, and the outcome goes only to the caller's listener.
		params.putString("to", friends);
		params.putString("title", "發送邀請");
		params.putString("message", "快來使用 Movie Go 電影微社群");
		WebDialog apprequestsDialog = (new WebDialog.RequestsDialogBuilder(
				context, Session.getActiveSession(), params)
				.setOnCompleteListener(complateListener)).build();
		apprequestsDialog.show();
	}
	
	
	/*************************************
	  *取得 facebook picture url
	 *    **********************************
	 */ 
	public static String getFBUrl(String str_fbid) {
		// Builds the same picture URL that getFBIcon fetches, without opening any connection.
		return "http://graph.facebook.com/"+str_fbid+"/picture"; 		
	}

}
