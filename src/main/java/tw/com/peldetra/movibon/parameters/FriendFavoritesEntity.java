/*
 * Parses a friend's favourites from one JSON object into an owner record and an ordered favList,
 * the same way as FavoritesEntity except that myRating is never read, so it stays null. Only
 * create(JSONObject) builds a filled entity. create() and create(JSONArray) return null, and the
 * JSONArray constructor leaves both members at their empty defaults.
 */
package tw.com.peldetra.movibon.parameters;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tw.com.peldetra.movibon.utinity.IEntityFactory;

public class FriendFavoritesEntity implements IEntityFactory<FriendFavoritesEntity>{

	public OwnerInfo owner = new OwnerInfo();
	public List<FavoritesInfo> favList = new ArrayList<FriendFavoritesEntity.FavoritesInfo> ();
	
	public FriendFavoritesEntity()
	{
	}
	
	public FriendFavoritesEntity(JSONObject obj ) throws JSONException
	{
		deserializeFromObj(obj);
	}
	
	public FriendFavoritesEntity(JSONArray jsonObj) throws JSONException {
	}

	public FriendFavoritesEntity create() {
		return null;
	}

	public FriendFavoritesEntity create(JSONObject jsonObj) throws JSONException {
		return new FriendFavoritesEntity(jsonObj);
	}

	public FriendFavoritesEntity create(JSONArray jsonObj) throws JSONException {
		return null;
	}

	private void deserializeFromObj(JSONObject obj )throws JSONException
	{
		
		// Owner fields are filled only when owner is a JSON object; otherwise they stay null.
		if( obj.has( "owner" ) )
		{
			JSONObject ownerObj = obj.optJSONObject( "owner" );
			if( null != ownerObj )
			{
				owner.userId = ownerObj.optString( "userId" );
				owner.name = ownerObj.optString( "name" );
				owner.favoritesCount = ownerObj.optString( "favoritesCount" );
				// friendCount is taken from the key mgFriendCount, not from friendCount.
				owner.friendCount = ownerObj.optString( "mgFriendCount" );
			}
		}
		
		if( obj.has( "favorites" ) )
		{
			// Each array element must be a JSON object, or getJSONObject throws and the
			// constructor fails with no entity returned.
			JSONArray favObjs = obj.optJSONArray( "favorites" );
			for( int i = 0; i < favObjs.length(); ++ i )
			{
				FavoritesInfo fav = new FavoritesInfo();
				JSONObject favObj = favObjs.getJSONObject( i );
				// String fields change only when their key exists, so absent ones stay null.
				if( favObj.has( "id" ) )
					fav.id = favObj.optString( "id" );
				
				if( favObj.has( "title" ) )
					fav.title = favObj.optString( "title" );
				
				if( favObj.has( "etitle" ) )
					fav.etitle = favObj.optString( "etitle" );
				
				if( favObj.has( "poster" ) )
					fav.poster = favObj.optString( "poster" );
				
				if( favObj.has( "date" ) )
					fav.date = favObj.optString( "date" );
				
				// Ratings default to 0.0 from the FavoritesInfo constructor; if the rating object
				// has an empty or absent i or m, that side also becomes 0.0.
				JSONObject ratingObj = favObj.optJSONObject( "rating" );
				if( null != ratingObj )
				{
					String rating_i = ratingObj.optString( "i" );
					String rating_m = ratingObj.optString( "m" );
					
					if( rating_i.compareTo( "" ) == 0 || null == rating_i )
						rating_i =  "0.0";
					
					if( rating_m.compareTo( "" ) == 0 || null == rating_m )
						rating_m =  "0.0";
					
					fav.rating_i = rating_i;
					fav.rating_m = rating_m;
				}
				
				if( favObj.has( "friendCount" ) )
					fav.friendCount = favObj.optString( "friendCount" );
				
				if( favObj.has( "newMessageCount" ) )
					fav.newMsgCount = favObj.optString( "newMessageCount" );
				
				if( favObj.has( "messageCount" ) )
					fav.messageCount = favObj.optString( "messageCount" );
				
				if( favObj.has( "isPublic" ) )
					fav.isPublic = favObj.optString( "isPublic" );
				
				if( favObj.has( "image" ) )
					fav.image = favObj.optString( "image" );
				
				if( favObj.has( "movieId" ) )
					fav.movieId = favObj.optString( "movieId" );
				
				favList.add( fav );
				
			}
		}
	}
	

	
	public class OwnerInfo
	{
		public String userId;
		public String name;
		public String favoritesCount;
		public String friendCount;
	}
	
	public class FavoritesInfo
	{
		public String id;
		public String title;
		public String etitle;
		public String poster;
		public String date;
		public String rating_i;
		public String rating_m;
		public String friendCount;
		public String newMsgCount;
		public String messageCount;
		public String isPublic;
		/**
		 * deserializeFromObj never assigns this, so it is null after parsing.
		 */
		public String myRating;
		public String image;
		public String movieId;
		public FavoritesInfo()
		{
			rating_i = "0.0";
			rating_m = "0.0";
		}
	}
	
}
