/*
 * Reads nearby places from the "results" array of a JSON response and keeps each place's name,
 * reference and longitude and latitude as strings. Entries are parsed one by one: an element that
 * is not an object is logged and skipped, and the others load in order.
 */
package tw.com.peldetra.movibon.parameters;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tw.com.peldetra.movibon.utinity.IEntityFactory;

public class PlacesNearListEntity  implements IEntityFactory<PlacesNearListEntity>{
	
	public ArrayList<NearList> list = new ArrayList<NearList>();

	@Override
	public PlacesNearListEntity create() {
		return new PlacesNearListEntity();
	}

	@Override
	public PlacesNearListEntity create(JSONObject jsonObj) throws JSONException {
		return new PlacesNearListEntity(jsonObj);
	}

	@Override
	public PlacesNearListEntity create(JSONArray jsonArray) throws JSONException {
		return null;
	}
	

	public PlacesNearListEntity(){}
	
    public PlacesNearListEntity(JSONObject obj) throws JSONException{
    	deserializeFromObj( obj);
    }

	private void deserializeFromObj(JSONObject obj) {
		 // results is required; without it nearObjs is null and the length call throws.
		 JSONArray nearObjs = obj.optJSONArray("results");
         for(int i=0;i<nearObjs.length();i++){
        	 try {
        		 JSONObject nearObj = nearObjs.getJSONObject(i);
        		 NearList near = new NearList();
        		 near.name = nearObj.optString("name");
        		 near.reference = nearObj.optString("reference");
        		 JSONObject geometryObj = nearObj.optJSONObject("geometry");
        		 // geometry and location are each optional; without them lon and lat stay null,
        		 // while name and reference fall back to empty strings.
        		 if(geometryObj != null){
        			 JSONObject locationObj = geometryObj.optJSONObject("location");
        			 if(locationObj != null){
        				 near.lon = locationObj.optString("lng");
        				 near.lat = locationObj.optString("lat");
        			 }
        		 }
        		 list.add(near);

			} catch (JSONException e) {
				e.printStackTrace();
			}
        }
	}

	public class NearList{
		public String name;
		public String lon;
		public String lat;
		public String reference;
	}

}
