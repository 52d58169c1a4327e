/*
 * Builds one theater's details and its movie list from JSON, through the constructors or the
 * IEntityFactory create methods that delegate to them. A JSONObject supplies theater fields plus a
 * "movies" array, while a JSONArray is treated as the movie array itself. Both paths append one
 * MovieInfo per array element to movie_list, copying only keys that are present, so absent keys
 * leave MovieInfo's own defaults. Elements that are not objects are logged and skipped. Only the
 * array path reads each movie's advertiseUrl and records the result of a connection check in
 * isADExit.
 */
package tw.com.peldetra.movibon.parameters;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tw.com.peldetra.movibon.internet.InternetCheck;
import tw.com.peldetra.movibon.utinity.IEntityFactory;

public class TheaterDetailEntity implements IEntityFactory<TheaterDetailEntity>
{
    public String name;
    public String city;
    public String street;
    public String tel;
    public String lon;
    public String lat;
    /**
     * Filled in array order by either deserializer and only ever appended to, so it holds only
     * parsed movies for a fresh instance.
     */
    public ArrayList<MovieInfo> movie_list = new ArrayList<MovieInfo>();
    public String eventUrl;
    public String strAD = null ;
    public String seatUrl;
    /**
     * Stays false unless the array path meets a non-empty advertiseUrl.
     */
    public boolean isADExit = false;

	public TheaterDetailEntity()
    {
    }
	
	/**
	 * Treats the array as a bare movie list, so name, city and the other theater fields stay null.
	 */
	public TheaterDetailEntity(JSONArray arrayobj) throws JSONException
    {		
		deserializeFromObj(arrayobj);
    }

    public TheaterDetailEntity(JSONObject obj) throws JSONException
    {
    	deserializeFromObj(obj);
    }
    
    /**
     * Each create delegates to the matching constructor, so factory-built and directly built
     * instances parse identically.
     */
    @Override
    public TheaterDetailEntity create(){
    	return new TheaterDetailEntity();
    }

    @Override
    public TheaterDetailEntity create(JSONObject jsonObj ) throws JSONException {
	return new TheaterDetailEntity(jsonObj);
    }
    @Override
    public TheaterDetailEntity create(JSONArray arrayobj) throws JSONException {
	return new TheaterDetailEntity(arrayobj);
}
    /**
     * A null object leaves every field unset and movie_list empty.
     */
    private void deserializeFromObj(JSONObject obj)
    {
    	if(obj != null)
    	{
            // Each field is assigned only when its key exists, so absent keys keep null rather
            // than becoming the empty string that optString would return.
            if(obj.has("name"))
            	name = obj.optString("name");
            if(obj.has("city"))
            	city = obj.optString("city");
            if(obj.has("street"))
            	street = obj.optString("street");
            if(obj.has("tel"))
            	tel = obj.optString("tel");
            if(obj.has("lon"))
            	lon = obj.optString("lon");
            if(obj.has("lat"))
            	lat = obj.optString("lat");
            if(obj.has("eventUrl"))
            	eventUrl = obj.optString("eventUrl");
            if(obj.has("seatUrl"))
            	seatUrl = obj.optString("seatUrl");
            
            // A missing or non-array "movies" value ends parsing here, leaving the theater fields
            // set and movie_list empty.
            JSONArray movieObjs = obj.optJSONArray("movies");
            if(movieObjs == null)
            	return;

            for(int i = 0; i < movieObjs.length(); i++)
            {
                JSONObject movieObj;
                try 
                {
                    // getJSONObject throws for a non-object element; the catch below logs it and
                    // continues, so one bad element drops only that movie.
                    movieObj = movieObjs.getJSONObject(i);
                    MovieInfo movieInfo = new MovieInfo();
                    if(movieObj.has("id"))
                    	movieInfo.id = movieObj.optString("id");
                    if(movieObj.has("title"))
                    	movieInfo.title = movieObj.optString("title");
                    if(movieObj.has("etitle"))
                    	movieInfo.etitle = movieObj.optString("etitle");
                    if(movieObj.has("poster"))
                    	movieInfo.poster = movieObj.optString("poster");
                    if(movieObj.has("date"))
                    	movieInfo.date = movieObj.optString("date");
                    if(movieObj.has("synopsis"))
                    	movieInfo.synopsis = movieObj.optString("synopsis");
                    // inTheaters is read only on this path; the array path never sets it.
                    if(movieObj.has("inTheaters"))
                    	movieInfo.inTheaters = movieObj.optString("inTheaters");
                    
                    JSONObject ratingObj = movieObj.optJSONObject("rating");
                    if(ratingObj != null)
                    {
                    	String rating_i = ratingObj.optString("i");
                    	String rating_m = ratingObj.optString("m");
                    	
                    	// optString yields "" for a missing key, which is replaced by "0.0"; for
                    	// example {"i":"","m":"7.5"} gives rating_i "0.0" and rating_m "7.5".
                    	// Without a rating object, both keep MovieInfo's defaults.
                    	if(rating_i.compareTo("") == 0 || rating_i == null)
                    		rating_i = "0.0";
                    	movieInfo.rating_i = rating_i;
                    	
                    	if(rating_m.compareTo("") == 0 || rating_m == null)
                    		rating_m = "0.0";
                    	movieInfo.rating_m = rating_m;
                    }                  
                    movie_list.add(movieInfo);
                } 
                catch (JSONException e) 
                {
                    e.printStackTrace();
                }             
            }
    	}   	
    }
    
    /**
     * Requires a non-null array; unlike the object path, there is no null guard before length() is
     * called.
     */
    private void deserializeFromObj(JSONArray jsonObj)
    {
        for (int i = 0 ; i < jsonObj.length() ; i++) {
            
            try {
                JSONObject movieObj = jsonObj.getJSONObject(i);

                MovieInfo movieInfo = new MovieInfo();

                if(movieObj.has("id"))
                	movieInfo.id = movieObj.optString("id");
                
                if(movieObj.has("title"))
                	movieInfo.title = movieObj.optString("title");
                
                if(movieObj.has("etitle"))
                	movieInfo.etitle = movieObj.optString("etitle");
                
                if(movieObj.has("poster"))
                	movieInfo.poster = movieObj.optString("poster");
                
                if(movieObj.has("date"))
                	movieInfo.date = movieObj.optString("date");
                
                if(movieObj.has("synopsis"))
                	movieInfo.synopsis = movieObj.optString("synopsis");

                JSONObject ratingObj = movieObj.optJSONObject("rating");
                if(ratingObj != null)
                {
                	String rating_i = ratingObj.optString("i");
                	String rating_m = ratingObj.optString("m");
                	
                	if(rating_i.compareTo("") == 0 || rating_i == null)
                		rating_i = "0.0";
                	movieInfo.rating_i = rating_i;
                	
                	if(rating_m.compareTo("") == 0 || rating_m == null)
                		rating_m = "0.0";
                	movieInfo.rating_m = rating_m;
                }
                
                // advertiseUrl is read only on this path, and only a non-empty value is stored and
                // checked. isADExit is overwritten for each such movie, so it holds the result for
                // the last one in the array.
                if(movieObj.has("advertiseUrl"))
                {
                	String strAdUrl = movieObj.optString("advertiseUrl");
                	if(strAdUrl.length() > 0)
                	{
                		isADExit = InternetCheck.isConnect(strAdUrl,1000);
                		movieInfo.strADUrl = strAdUrl;
                	}

                }
   
                movie_list.add(movieInfo);
                
            } catch (JSONException e) 
            {
                // A non-object element is logged and skipped, and the loop goes on with the next
                // index.
                e.printStackTrace();
            }
        }
    }  	   
}
