/*
 * Builds a list of MovieIntroductionList records from a JSON array of movie objects that use short
 * keys. Only create(JSONArray) and the array constructor produce data; the object-based and
 * no-argument factories return null. Each element is parsed on its own: one that throws
 * JSONException is logged and left out, and the rest still load in array order.
 */
package tw.com.peldetra.movibon.parameters;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tw.com.peldetra.movibon.utinity.IEntityFactory;

public class MovieIntriductionListEntity implements IEntityFactory<MovieIntriductionListEntity>{
	
	/**
	 * Appended in array order; stays empty after the no-argument constructor.
	 */
	public ArrayList<MovieIntroductionList> movie_list = new ArrayList<MovieIntroductionList>();

	@Override
	public MovieIntriductionListEntity create() {
		return null;
	}

	@Override
	public MovieIntriductionListEntity create(JSONObject jsonObj)
			throws JSONException {
		return null;
	}

	@Override
	public MovieIntriductionListEntity create(JSONArray jsonArray)
			throws JSONException {
		return new MovieIntriductionListEntity(jsonArray);
	}
	
	public MovieIntriductionListEntity(){}
	
    public MovieIntriductionListEntity(JSONArray jasonarray) throws JSONException{
    	deserializeFromObj( jasonarray);
    }

	private void deserializeFromObj(JSONArray jsonObj) {
		for(int i=0;i<jsonObj.length();i++){
			try {
				JSONObject movieObj = jsonObj.getJSONObject(i);
				
				MovieIntroductionList movieInfo = new MovieIntroductionList();
				// optString gives an empty string for a missing key, so these fields are set even
				// when the key is absent.
				movieInfo.str_id  = movieObj.optString("id");
				movieInfo.str_t_moviename = movieObj.optString("t");
				if(movieObj.has("et")){
					movieInfo.str_et_moviename = movieObj.optString("et");
				}
				movieInfo.str_d_time  = movieObj.optString("d");
				movieInfo.str_im_list_photo  = movieObj.optString("im");
				movieInfo.str_v_video  = movieObj.optString("v");
				movieInfo.str_mr_myrate  = movieObj.optString("mr");
				movieInfo.str_rt_movie_length  = movieObj.optString("rt");
				movieInfo.dtr_di_director  = movieObj.optString("di");
				movieInfo.str_c_company  = movieObj.optString("c");
				movieInfo.str_s_outline  = movieObj.optString("s");
				movieInfo.str_ｆ_favorate_id  = movieObj.optString("f");
				
				{
					int  nComments	        = 11;
					String strFavidTmp     = movieInfo.str_ｆ_favorate_id;
					if((strFavidTmp.length() >0)  && (strFavidTmp != null) &&(strFavidTmp.length() <= nComments)){
						
					}else{
						
					}
				}
				
				// r holds two ratings, i and m; a missing r object or an empty rating becomes
				// "0.0", e.g. {"i":"","m":"7.5"} gives imdb 0.0 and moviego 7.5.
				JSONObject ratingObj = movieObj.optJSONObject("r");
				
				if(ratingObj != null){
					String rating_i = ratingObj.optString("i");
					String rating_m = ratingObj.optString("m");
					
					if(rating_i.compareTo("") == 0 || rating_i == null){
						rating_i = "0.0";
					}
					
					movieInfo.str_r_rate_imdb = rating_i;
					
					if(rating_m.compareTo("") == 0 || rating_m == null){
						rating_m = "0.0";
					}
					
					movieInfo.str_r_rate_moviego = rating_m;
				}else{
					movieInfo.str_r_rate_imdb = "0.0";
					movieInfo.str_r_rate_moviego = "0.0";
				}
					
				// ss and a arrive as JSON array text; if that text does not parse, the exception
				// skips movie_list.add, so the whole movie is dropped.
				if(movieObj.has("ss")){
					JSONArray jsonarray;
					String strarray = movieObj.optString("ss");
					jsonarray= new JSONArray(strarray);
					for(int j=0;j<jsonarray.length();j++){
						movieInfo.list_ss_photo.add(jsonarray.getString(j));
					}
				}
				
				if(movieObj.has("a")){
					JSONArray jsonarray;
					String strarray = movieObj.optString("a");
					jsonarray= new JSONArray(strarray);
					for(int j=0;j<jsonarray.length();j++){
						movieInfo.list_a_actor.add(jsonarray.getString(j));
					}
				}
				
				movie_list.add(movieInfo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		
	}
}
