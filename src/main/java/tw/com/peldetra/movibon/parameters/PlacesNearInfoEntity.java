/*
 * Reads one place's details from the "result" object of a JSON response into five strings: name,
 * international phone number, rating, formatted address and url. create() and create(JSONObject)
 * build instances; create(JSONArray) returns null. A key absent from result leaves its field
 * empty, and a numeric rating such as 4.5 is kept as the text "4.5".
 */
package tw.com.peldetra.movibon.parameters;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tw.com.peldetra.movibon.utinity.IEntityFactory;

public class PlacesNearInfoEntity implements IEntityFactory<PlacesNearInfoEntity>{
	
	public String name = "";
	public String tel = "";
	public String rating = "";
	public String address = "";
	public String website = "";

	@Override
	public PlacesNearInfoEntity create() {
		return new PlacesNearInfoEntity();
	}

	@Override
	public PlacesNearInfoEntity create(JSONObject jsonObj) throws JSONException {
		return new PlacesNearInfoEntity(jsonObj);
	}

	@Override
	public PlacesNearInfoEntity create(JSONArray jsonArray) throws JSONException {
		return null;
	}
	

	public PlacesNearInfoEntity(){}
	
    public PlacesNearInfoEntity(JSONObject obj) throws JSONException{
    	deserializeFromObj( obj);
    }

	private void deserializeFromObj(JSONObject obj) throws JSONException {
		 // The response must carry a result object: without it optJSONObject returns null, and the
		 // has call below then throws a NullPointerException.
		 JSONObject nearObj = obj.optJSONObject("result");
    	 if(nearObj.has("name")){
    		 name = nearObj.optString("name");
    	 }
    	 if(nearObj.has("international_phone_number")){
    		 tel = nearObj.optString("international_phone_number");
    	 }
    	 if(nearObj.has("rating")){
    		 rating = nearObj.optString("rating");
    	 }
    	 if(nearObj.has("formatted_address")){
    		 address = nearObj.optString("formatted_address");
    	 }
    	 if(nearObj.has("url")){
    		 website = nearObj.optString("url");
    	 }
	}

}
