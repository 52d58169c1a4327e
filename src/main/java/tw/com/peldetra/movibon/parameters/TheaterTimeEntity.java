/*
 * Parses a JSON array into theaterTime_list, one TheaterTimeItems per element, with nested memos
 * and their show times. Only the JSONArray constructor and create(JSONArray) build a populated
 * entity. Each element is read inside its own try, so a JSONException anywhere in its nested memos
 * or show times drops that whole element, and parsing moves on to the next. Present keys are
 * copied, while an absent date or tel stays null.
 */
package tw.com.peldetra.movibon.parameters;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tw.com.peldetra.movibon.utinity.IEntityFactory;

public class TheaterTimeEntity implements IEntityFactory<TheaterTimeEntity> 
{
	public ArrayList<TheaterTimeItems> theaterTime_list = new ArrayList<TheaterTimeItems>();
	
	public TheaterTimeEntity()
    {
        
    }
	
	public TheaterTimeEntity(JSONArray jsonArray) throws JSONException 
	{
		deserializeFromObj(jsonArray);
    }
	
	/**
	 * This method and create(JSONObject) return null, so callers of this factory must use the
	 * JSONArray form.
	 */
	@Override
	public TheaterTimeEntity create()
	{
		return null;
	}

	@Override
	public TheaterTimeEntity create(JSONArray jsonArray) throws JSONException
	{
		return new TheaterTimeEntity(jsonArray);
	}

	@Override
	public TheaterTimeEntity create(JSONObject jsonObj )throws JSONException 
	{
		return null;
	}
	
	private void deserializeFromObj(JSONArray jsonArray)
	{
        // For [{"date":"d","memos":[{"name":"n","showTimes":[{"time":"t"}]}]}] the result is one
        // item with str_date "d", one memo named "n", and one show time with strtime "t",
        // strpassed "" and ezinfor null.
        for (int i = 0 ; i < jsonArray.length() ; i++) 
        {         
            try 
            {
            	JSONObject theatertimeObj = jsonArray.getJSONObject(i);
                
            	TheaterTimeItems theateritem = new TheaterTimeItems();
            	
                if(theatertimeObj.has("date"))
                	theateritem.str_date = theatertimeObj.optString("date");
                
                if(theatertimeObj.has("tel"))
                	theateritem.str_tel = theatertimeObj.optString("tel");
                
                if(theatertimeObj.has("memos"))
                {
                	// memos is read as text and reparsed, so it may be a real array or a string
                	// holding array JSON; anything else throws and drops the whole element.
                	JSONArray jsonarraymemos = new JSONArray(theatertimeObj.optString("memos"));

                	for(int j = 0;j<jsonarraymemos.length();j++)
                	{
                		TheaterTimeMovieMemos moviememos = new TheaterTimeMovieMemos();
                		JSONObject jsonmemos = jsonarraymemos.getJSONObject(j);
                		
                		if(jsonmemos.has("name"))
                			moviememos.str_memo_name = jsonmemos.optString("name");

                		if(jsonmemos.has("showTimes"))
                		{
                			// showTimes is reparsed the same way, with the same effect on failure.
                			JSONArray jsonarrayshowTimes = new JSONArray(jsonmemos.optString("showTimes"));
                			
                			for(int z = 0;z< jsonarrayshowTimes.length();z++)
                			{
                				JSONObject jsonshowTimes = jsonarrayshowTimes.getJSONObject(z);
                				
                				TheaterTimeMovieTimeState theatertimemoviestate = new TheaterTimeMovieTimeState();
                				// passed and time are read without a has check, so missing keys
                				// become the empty string.
                				theatertimemoviestate.strpassed = jsonshowTimes.optString("passed");
                				theatertimemoviestate.strtime = jsonshowTimes.optString("time");
                				
                				if(jsonshowTimes.has("ezInfo"))
                				{
                					// getJSONObject throws if ezInfo is not an object, which drops
                					// the element; otherwise only present ids are copied, and
                					// ezinfor stays null when ezInfo is absent.
                					JSONObject jsonezInfo = jsonshowTimes.getJSONObject("ezInfo");
                					
                					EzInfor ezinfor = new EzInfor(); 
                					if(jsonezInfo.has("sessionId"))
                						ezinfor.sessionId = jsonezInfo.optString("sessionId");
                					if(jsonezInfo.has("movieId"))
                						ezinfor.movieId = jsonezInfo.optString("movieId");
                					if(jsonezInfo.has("cinemaId"))
                						ezinfor.cinemaId = jsonezInfo.optString("cinemaId");
                					
                					theatertimemoviestate.ezinfor = ezinfor;
                				}
                				
                				moviememos.list_memo_showTimes.add(theatertimemoviestate);
                			}                			
                		}

                		theateritem.list_memos.add(moviememos);
                	}                	
                }
                
                // Added only after all nested parsing succeeds, so a partly parsed element is
                // never kept.
                theaterTime_list.add(theateritem);
            }
            catch (JSONException e) 
            {
                e.printStackTrace();
            }
        }
    }
}
