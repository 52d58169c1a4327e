/*
 * Parses one movie comment thread from a JSON object: the movie's own fields, its rating, an
 * owner, a list of friend strings and an ordered list of replies. Only the JSONObject constructor
 * and create(JSONObject) parse. create() and create(JSONArray) return null, and the JSONArray
 * constructor keeps every default.
 */
package tw.com.peldetra.movibon.parameters;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tw.com.peldetra.movibon.utinity.IEntityFactory;

public class MovieCommentEntity implements IEntityFactory<MovieCommentEntity>{

	public String id;
	public String title;
	public String etitle;
	public String poster;
	public String date;
	/**
	 * Ratings default to 0.0, so a response without a rating object still gives a value.
	 */
	public String rating_i = "0.0";
	public String rating_m = "0.0";
	public String friendCount;
	public String newMsgCount;
	public String messageCount;
	/**
	 * An int, unlike the string isPublic in the favourites entities; it stays 0 when the key is
	 * absent.
	 */
	public int isPublic;
	
	public List<ReplyInfo> replies = new ArrayList<ReplyInfo>();
	public List<String> fbFriends = new ArrayList<String>();
	public OwnerInfo owner = new OwnerInfo();
	
	public MovieCommentEntity()
	{
	}
	
	public MovieCommentEntity(JSONObject obj ) throws JSONException
	{
		deserializeFromObj(obj);
	}
	
	public MovieCommentEntity(JSONArray jsonObj) throws JSONException {
	}

	public MovieCommentEntity create() {
		return null;
	}

	public MovieCommentEntity create(JSONObject jsonObj) throws JSONException {
		return new MovieCommentEntity(jsonObj);
	}

	public MovieCommentEntity create(JSONArray jsonObj) throws JSONException {
		return null;
	}

	private void deserializeFromObj(JSONObject obj )throws JSONException
	{
		// Each top-level string is set only when its key exists, so absent keys leave it null.
		if( obj.has( "id" ) )
			id = obj.optString( "id" );
		
		if( obj.has( "title" ) )
			title = obj.optString( "title" );
		
		if( obj.has( "etitle" ) )
			etitle = obj.optString( "etitle" );
		
		if( obj.has( "poster" ) )
			poster = obj.optString( "poster" );
		
		if( obj.has( "date" ) )
			date = obj.optString( "date" );
		
		JSONObject ratingObj = obj.optJSONObject( "rating" );
		if( null != ratingObj )
		{
			// An empty i or m, which optString also returns for a missing key, is replaced by 0.0.
			String rating_i = ratingObj.optString( "i" );
			String rating_m = ratingObj.optString( "m" );
			
			if( rating_i.compareTo( "" ) == 0 || null == rating_i )
				rating_i =  "0.0";
			if( rating_m.compareTo( "" ) == 0 || null == rating_m )
				rating_m =  "0.0";
			
			this.rating_i = rating_i;
			this.rating_m = rating_m;
		}
		
		if( obj.has( "friendCount" ) )
			friendCount = obj.optString( "friendCount" );
		
		if( obj.has( "newMessageCount" ) )
			newMsgCount = obj.optString( "newMessageCount" );
		
		if( obj.has( "messageCount" ) )
			messageCount = obj.optString( "messageCount" );
		
		if( obj.has( "isPublic" ) )
			isPublic = obj.optInt( "isPublic" );
		
		if( obj.has( "owner" ) )
		{
			JSONObject ownerObj = obj.optJSONObject( "owner" );
			if( null != ownerObj )
			{
				// Only three owner fields are read here; unlike the favourites entities, there is
				// no friend count.
				owner.userId = ownerObj.optString( "userId" );
				owner.name = ownerObj.optString( "name" );
				owner.favoritesCount = ownerObj.optString( "favoritesCount" );
			}
		}
		
		if( obj.has( "fbFriends" ) )
		{
			// Each element is read with getString and appended in array order.
			JSONArray fbfriendObjs = obj.optJSONArray( "fbFriends" );
			for( int i = 0; i < fbfriendObjs.length(); ++i )
			{
				fbFriends.add( fbfriendObjs.getString( i ) );
			}
		}
		
		if( obj.has( "replies" ) )
		{
			// Each reply must be a JSON object, or getJSONObject throws and the constructor fails;
			// absent string keys become empty strings and an absent me becomes 0.
			JSONArray replyObjs = obj.optJSONArray( "replies" );
			for( int i = 0; i < replyObjs.length(); ++i )
			{
				ReplyInfo info = new ReplyInfo();
				JSONObject robj = replyObjs.getJSONObject( i );
				info.u = robj.optString( "u" );
				info.d = robj.optString( "d" );
				info.n = robj.optString( "n" );
				info.m = robj.optString( "m" );
				info.s = robj.optString( "s" );
				info.me = robj.optInt( "me" );
				
				replies.add( info );
			}
		}
	}
	
	/**
	 * Its fields take the values of the reply object's keys of the same names.
	 */
	public class ReplyInfo
	{
		public String u;
		public String d;
		public String n;
		public String m;
		public String s;
		public int me;
	}
	
	public class OwnerInfo
	{
		public String userId;
		public String name;
		public String favoritesCount;
	}

}
