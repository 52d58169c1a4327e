/*
 * Turns JSON replies from the server into app state: user fields are copied into the static fields
 * of UserState and UserMovieGOUserData, theater entries are written as rows through SQLMovieGo,
 * and city or result data is returned as lists. Each parser builds org.json objects and copies
 * only the keys that are present, so an absent key leaves the earlier value or the default
 * untouched. Methods that write to the database open their own SQLMovieGo on the given Context,
 * and most close it in a finally block. get_JSON_token_integrate calls
 * get_JSON_favoriteTheaterIds, which empties and refills the favorite table as part of saving the
 * user.
 */
package tw.com.peldetra.movibon.utinity;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tw.com.peldetra.movibon.dbrelate.SQLMovieGo;
import tw.com.peldetra.movibon.parameters.MovieFirstCityAndTheater;
import tw.com.peldetra.movibon.parameters.MovieFirstTheater;
import tw.com.peldetra.movibon.parameters.MovieTheater;
import tw.com.peldetra.movibon.parameters.MovieTheaterNameandOptions;
import tw.com.peldetra.movibon.parameters.UserMovieGOUserData;
import tw.com.peldetra.movibon.parameters.UserState;

public class ParserJSON {
	
	//取出accountId與integrated放入UserState
	public static void get_JSON_accountid(String strjson) {
		
		// Errors are logged. Fields assigned before the failure keep their new values.
		try{
			
           // Only accountId and integrated are read, so a reply that holds just accountId keeps
           // the integrated value from an earlier call.
           JSONObject json = new JSONObject(strjson);
           
           if(json.has("accountId")){
        	   UserState.str_account_id = json.getString("accountId");
           }
           
           if(json.has("integrated")){
        	   UserState.str_integrated =  json.getString("integrated");
           }
		}catch(Exception e) {
			Log.e("User_parser_error",e.toString());
		}
	}
	
	//取得會員資料放入UserState並更新資料庫
	public static void get_JSON_token_integrate(Context context,
			String strjson, SQLMovieGo sqlmoviego_update_user) {
		
		// A parse failure jumps past UpdateSqlUserData, so the database is not updated, but fields
		// assigned before the throw keep their new values.
		try{
           JSONObject json = new JSONObject(strjson);
           
           if(json.has("name")){
        	   UserState.str_MembetName = json.getString("name");
           }
           
           if(json.has("token")){
        	   UserState.str_moviego_token = json.getString("token");
           }
           
           if(json.has("integrated")){
        	   UserState.str_integrated = json.getString("integrated");
           }
           
           if(json.has("favoriteTheaterIds")){
        	   // This nested call clears the favorite table and rewrites it. If an element fails,
        	   // it returns null, and that null is what list_favoriteTheaterIds then holds.
        	   UserState.list_favoriteTheaterIds = get_JSON_favoriteTheaterIds(context,json.getJSONArray("favoriteTheaterIds"));
           }
           
           if(json.has("termsAgreed")){
        	   UserState.strtermsAgreed = json.getString("termsAgreed");
           }
           
           // Runs last, so it is reached only when every present key was copied without throwing.
           sqlmoviego_update_user.UpdateSqlUserData();
           
		}catch(Exception e) {
			Log.e("User_parser_error",e.toString());
		}
	}
	
	//取出會員個人資料放入UserMovieGOUserData
	public static void set_JSON_name_mobilePhone_email(String jsonString) {

		// Parse errors are logged. Absent keys leave the earlier values in UserMovieGOUserData
		// untouched.
		try{
			
           // Absent keys are skipped rather than cleared, so a reply holding only email updates
           // just stremail.
           JSONObject json = new JSONObject(jsonString);
           
           if(json.has("name")){
        	   UserMovieGOUserData.strname = json.getString("name");
           }
           
           if(json.has("mobilePhone")){
        	   UserMovieGOUserData.strmobilePhone =  json.getString("mobilePhone");
           }
           
           if(json.has("email")){
        	   UserMovieGOUserData.stremail =  json.getString("email");
           }

           if(json.has("address")){
        	   UserMovieGOUserData.straddress = json.getString("address");
           }
           
           if(json.has("gender")){
        	   UserMovieGOUserData.strgender = json.getString("gender");
           }
           
           if(json.has("birthday")){
        	   UserMovieGOUserData.strbirthday = json.getString("birthday");
           }
           
		}catch(Exception e) {
			Log.e("User_parser_error",e.toString());
		}
	
	}
	
	//解析收藏影院代碼並重新寫入資料庫，失敗時回傳null
	public static List<String> get_JSON_favoriteTheaterIds(Context context,
			JSONArray movieTheaterObjects) {

		List<String> list_get = new ArrayList<String>();

		// Opened before the try so the finally block can close it on every path.
		SQLMovieGo sqlmovie = new SQLMovieGo(context);

		// The table is emptied before any id is parsed, so a failure partway through leaves only
		// the ids inserted before it.
		sqlmovie.dropSqlFavorateData();

		try {

			for (int i = 0; i < movieTheaterObjects.length(); i++) {
				// The same trimmed text goes to the list and to the table. Duplicate ids are kept
				// in both.
				list_get.add(movieTheaterObjects.getString(i).trim());

				sqlmovie.InsertSqlFavorateData(movieTheaterObjects.getString(i)
						.trim());
			}

		} catch (Exception e) {

			// On any failure the caller gets null rather than the partial list.
			list_get = null;
		} finally {
			if (sqlmovie != null)
				sqlmovie.close();
		}
		return list_get;
	}

	//取得院線資料並存入資料庫
	public static void get_JSON_Theater(Context context, String jsonString, String strtable) {
		
		// One connection serves the whole batch and is closed in finally, whether or not parsing
		// fails.
		SQLMovieGo sqlmoviego = new SQLMovieGo(context);
		
		try{
			
        JSONArray jsonArray = new JSONArray(jsonString);
        
        if(jsonArray!=null){
        	
            for (int i = 0; i < jsonArray.length(); i++) {
            	
                JSONObject json = jsonArray.getJSONObject(i);
                MovieTheater mfirsttheater = new MovieTheater();
                MovieTheaterNameandOptions mtheater = new MovieTheaterNameandOptions();
                
                if(json.has("id")){
                	mfirsttheater.id = json.getString("id");
                }
                
                if(json.has("name")){
                	mfirsttheater.name = json.getString("name");
                	mtheater.strname = json.getString("name");
                }
                
                if(json.has("city")){
                	mfirsttheater.city = json.getString("city");
                }
                
                if(json.has("street")){
                	mfirsttheater.street = json.getString("street");
                }
                
                if(json.has("tel")){
                	mfirsttheater.tel = json.getString("tel");
                }
                
                if(json.has("lon")){
                	mfirsttheater.lon = json.getString("lon");
                }
                
                if(json.has("lat")){
                	mfirsttheater.lat = json.getString("lat");
                }
                
                if(json.has("options")){
                	// The value is copied only when it is exactly "1"; "0" or any other text
                	// leaves options at the value MovieTheater starts with.
                	if(json.getString("options").equals("1")){
                		mfirsttheater.options = json.getString("options");
                		mtheater.stroptions = json.getString("options");
                	}
                }
                
                // One row per array element, into the table named by strtable. A bad element stops
                // the loop, so rows for the earlier elements stay written.
                sqlmoviego.Insert_Theater(mfirsttheater,strtable);
                
            }          
        }
        
		}catch(Exception e) {
			
			Log.e("Theater_parser_error",e.toString());
		}finally{
			sqlmoviego.close();
		}
	}
	
    //取得MovieTheaterNameandOptions
    public static ArrayList<MovieTheaterNameandOptions> get_JSON_Theater_Options(Context context,String jsonString, String strtable, String strcity_pocket) {
	
	SQLMovieGo sqlmoviego = new SQLMovieGo(context);
	
    // Holds only the theaters in strcity_pocket, while every theater still goes to the database.
    ArrayList<MovieTheaterNameandOptions> listmovietheater = new ArrayList<MovieTheaterNameandOptions>();
	try{
		
    JSONArray jsonArray = new JSONArray(jsonString);
    
    if(jsonArray!=null){
    	
        for (int i = 0; i < jsonArray.length(); i++) {
        	
        	
            JSONObject json = jsonArray.getJSONObject(i);
            MovieTheater mfirsttheater = new MovieTheater();
            MovieTheaterNameandOptions mtheater = new MovieTheaterNameandOptions();
            
            if(json.has("id")){
            	mfirsttheater.id = json.getString("id");
            }
            
            if(json.has("city")){
            	mfirsttheater.city = json.getString("city");
            }
            
            if(json.has("name")){
            	
            	mfirsttheater.name = json.getString("name");
            	// The name is copied into the returned item only when the entry's city matches
            	// strcity_pocket. The city key is read before name for this check.
            	if(mfirsttheater.city!=null&&mfirsttheater.city.equals(strcity_pocket)){
            		mtheater.strname = json.getString("name");
            	}
            }

            if(json.has("street")){
            	mfirsttheater.street = json.getString("street");
            }
            
            if(json.has("tel")){
            	mfirsttheater.tel = json.getString("tel");
            }
            
            if(json.has("lon")){
            	mfirsttheater.lon = json.getString("lon");
            }
            
            if(json.has("lat")){
            	mfirsttheater.lat = json.getString("lat");
            }
            
            if(json.has("options")){
            	if(json.getString("options").equals("1")){
            		mfirsttheater.options = json.getString("options");
            		
            		if(mfirsttheater.city!=null&&mfirsttheater.city.equals(strcity_pocket)){
            			mtheater.stroptions = json.getString("options");
            		}
            		
            	}
            }
            
            // For example, with strcity_pocket "A", entries in cities "A" and "B" both become
            // rows, but only the "A" entry is added to the list below.
            sqlmoviego.Insert_Theater(mfirsttheater,strtable);

            if(mfirsttheater.city!=null&&mfirsttheater.city.equals(strcity_pocket)){
                listmovietheater.add(mtheater);
            }
        }  
    }
          
	}catch(Exception e) {
		
		// The exception is dropped without logging, and the list still holds the theaters added
		// before the failure.
		e.toString();
	}finally{
		sqlmoviego.close();
	}
	return listmovietheater;
}

	
	//取得院線資料-更新（MovieTheater）
	public static void update_JSON_Theater(Context context, String jsonString,String strtable) {
		
		SQLMovieGo sqlmoviego_update_theater = new SQLMovieGo(context);
		
		try{

         List<MovieTheater> list_movie_fist_theater=new ArrayList<MovieTheater>();
        // Unlike get_JSON_Theater, options is never read here, so the row is written without it.
        JSONArray jsonArray = new JSONArray(jsonString);
        
        if(jsonArray!=null){
        	
            for (int i = 0; i < jsonArray.length(); i++) {
            	
                JSONObject json = jsonArray.getJSONObject(i);
                MovieTheater mfirsttheater = new MovieTheater();

                if(json.has("id")){
                	mfirsttheater.id = json.getString("id");
                }
                
                if(json.has("name")){
                	mfirsttheater.name = json.getString("name");
                }
                
                if(json.has("city")){
                	mfirsttheater.city = json.getString("city");
                }
   
                if(json.has("street")){
                	mfirsttheater.street = json.getString("street");
                }
                
                if(json.has("tel")){
                	mfirsttheater.tel = json.getString("tel");
                }
                
                if(json.has("lon")){
                	mfirsttheater.lon = json.getString("lon");
                }
                
                if(json.has("lat")){
                	mfirsttheater.lat = json.getString("lat");
                }
                
                // Every element is written whatever its city, to the table named by strtable.
                sqlmoviego_update_theater.Insert_Theater(mfirsttheater,strtable);
                
            }          
        }
        
		}catch(Exception e) {
			
			Log.e("Theater_parser_error",e.toString());
		}finally{
			// Closes the connection even when parsing throws.
			sqlmoviego_update_theater.close();
		}
	}
	
	//取出並確認是否合併
	public static List<String> get_JSON_MGToFB_result(String jsonString) {

		// Index 0 holds result. The token and integrated values follow only when result is "OK".
		List<String> result = new ArrayList<String>();
		
		try{
			
            JSONObject json = new JSONObject(jsonString);
           
            if(json.has("result")){
         	   result.add(json.getString("result"));
            }
            
            // Example: {"result":"OK","token":"t","integrated":"1"} gives ["OK","t","1"], and
            // {"result":"NO"} gives ["NO"]. With no result key, get(0) throws and the method
            // returns null.
            if(result.get(0).equals("OK")){
               if(json.has("token")){
             	 result.add(json.getString("token"));  
               }
               	
               if(json.has("integrated")){
                  result.add(json.getString("integrated"));
               }
            }
		}catch(Exception e) {
			
			// Null marks a reply that could not be read or had no result key.
			result = null;
		}
		
		return result;
	}
	
	//取出合併結果
	public static List<String> get_JSON_FBToMG_result(String jsonString) {

		List<String> result = new ArrayList<String>();
		
		try{
			
            JSONObject json = new JSONObject(jsonString);
           
            // A reply without a result key returns an empty list, while a parse failure returns
            // null.
            if(json.has("result")){
         	   result.add(json.getString("result"));
            }

		}catch(Exception e) {
			
			result = null;
		}
		
		return result;
	}
	
	//取得城市與其影院列表
	public static List<MovieFirstCityAndTheater> getFirstCityAndTheater(
			String jsonString) {

		// Cities are kept in the same order as in the JSON array.
		List<MovieFirstCityAndTheater> list_city_theater = new ArrayList<MovieFirstCityAndTheater>();

		try {
			
			JSONArray jsonArray = new JSONArray(jsonString);
			for (int i = 0; i < jsonArray.length(); i++) {
				
			  MovieFirstCityAndTheater m_first=new MovieFirstCityAndTheater();	
			  	
			  JSONObject json=	jsonArray.getJSONObject(i);
			  if(json.has("city")){
				// has() is checked first, so optString returns the stored text rather than its
				// fallback.
				m_first.str_city=json.optString("city"); 
			  }
			  
			  if(json.has("theaters")){	
				// The theaters value is turned back into JSON text and parsed again. A value that
				// is not an array text throws JSONException, which ends the whole parse.
				JSONArray jsonArray_theaters=new  JSONArray(json.optString("theaters")); 
				
				for(int j=0;j<jsonArray_theaters.length();j++){
					 
					MovieFirstTheater m_first_theater=new MovieFirstTheater();
					JSONObject jsontheater=jsonArray_theaters.getJSONObject(j);
					
					if(jsontheater.has("id")){
					  m_first_theater.str_theater_id=jsontheater.optString("id");	
					}
					
					if(jsontheater.has("name")){
					  m_first_theater.str_theater_name=jsontheater.optString("name");	
					}
					
					if(jsontheater.has("options")){
					  m_first_theater.str_options=jsontheater.optString("options");	
					}
					 	
					 // Each theater object is added even when it has none of the three keys.
					 m_first.m_list_firsttheater.add(m_first_theater);
				}
			  }
			  
			  // A city with no theaters key is still added, with its list left as
			  // MovieFirstCityAndTheater creates it.
			  list_city_theater.add(m_first);
			} 	
		} catch (JSONException e) {
			// Only JSONException is caught. The list returned holds the cities completed before
			// the failure.
			e.printStackTrace();
		}

		return list_city_theater;
	}
	
}
