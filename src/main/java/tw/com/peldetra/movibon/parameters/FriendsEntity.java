/*
 * Turns a JSON array of friend objects into an ordered list of FriendInfo. Only the JSONArray
 * constructor and create(JSONArray) parse anything; the other create methods return null, and the
 * JSONObject constructor leaves the list empty.
 */
package tw.com.peldetra.movibon.parameters;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tw.com.peldetra.movibon.utinity.IEntityFactory;

public class FriendsEntity implements IEntityFactory<FriendsEntity> {

	public List<FriendInfo> list = new ArrayList<FriendInfo>();
	
	public FriendsEntity()
	{
		
	}
	
	public FriendsEntity( JSONArray jsonObj ) throws JSONException
	{
		deserializeFromObj( jsonObj );
	}
	
	public FriendsEntity( JSONObject jsonObj ) throws JSONException
	{
	}
	
	public FriendsEntity create() {
		return null;
	}

	public FriendsEntity create(JSONObject jsonObj) throws JSONException {
		return null;
	}

	public FriendsEntity create(JSONArray jsonObj) throws JSONException {
		return new FriendsEntity( jsonObj );
	}
	
	private void deserializeFromObj( JSONArray obj ) throws JSONException
	{
		// Every element must be a JSON object or parsing throws; optString turns missing keys into
		// empty strings, never null.
		for( int i = 0; i < obj.length(); ++i )
		{
			FriendInfo info = new FriendInfo();
			JSONObject fobj = obj.getJSONObject( i );
			
			info.userId = fobj.optString( "userId" );
			info.name = fobj.optString( "name" );
			info.friendFavoritesCount = fobj.optString( "friendFavoritesCount" );
			// checked and invited start false for every parsed friend.
			info.checked = false;
			info.invited = false;
			info.mgFriendCount = fobj.optString( "mgFriendCount" );
			info.friendNewMessageCount = fobj.optString( "friendNewMessageCount" );
			list.add( info );
		}
	}
	
	public class FriendInfo
	{
		public String userId;
		public String name;
		public String friendFavoritesCount;
		public boolean checked;
		public boolean invited;
		public String mgFriendCount;
		public String friendNewMessageCount;
		public FriendInfo()
		{
			
		}
	}

}
