/*
 * Turns the app's configuration JSON into a MovieConfigItems tree: message and upgrade fields, a
 * flat list of banner stills, posters sorted by their sort key, signatures and one advertise
 * record. Parsing runs once, from the JSONObject constructor or create(JSONObject). It also copies
 * the three message fields into static fields of UserState, so building an entity changes state
 * that other code reads. A section whose key is absent stays null (lists) or keeps its defaults
 * (strings and advertise).
 */
package tw.com.peldetra.movibon.parameters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tw.com.peldetra.movibon.utinity.IEntityFactory;

public class MovieConfigEntity  implements IEntityFactory<MovieConfigEntity>{
	
	/**
	 * Filled only by the JSONObject constructor; stays null after the no-argument constructor.
	 */
	public MovieConfigItems movieconfig;

	@Override
	public MovieConfigEntity create() {
		// Returns null rather than an empty entity; only create(JSONObject) yields an instance.
		return null;
	}

	@Override
	public MovieConfigEntity create(JSONObject jsonObj) throws JSONException {
		return new MovieConfigEntity(jsonObj);
	}

	@Override
	public MovieConfigEntity create(JSONArray jsonArray) throws JSONException {
		// An array input gives null; this type is only built from an object.
		return null;
	}
	
	public MovieConfigEntity(){
	}
	
	public MovieConfigEntity(JSONObject jsonObj){
    	deserializeFromObj(jsonObj);
    }
	
	private void deserializeFromObj(JSONObject obj) {
		// Created before any key is checked, so movieconfig is non-null after parsing even when
		// the object holds none of the known keys.
		movieconfig = new MovieConfigItems();
		
	    if (obj.has("newMessageCount")) {
	    	movieconfig.strnewMessageCount = obj.optString("newMessageCount");
	    	// Also written to the static UserState field, so the most recently parsed entity
	    	// decides the value seen elsewhere.
	    	UserState.strnewMessageCount = movieconfig.strnewMessageCount;
		}
	    //紀錄會員功能是否升級
	    if (obj.has("upgradeType")) {
	    	movieconfig.strupgradeType = obj.optString("upgradeType");
	    	UserState.strupgradeType = movieconfig.strupgradeType;
		}
	    //紀錄會員功能公告
	    if (obj.has("upgradeMessage")) {
	    	movieconfig.strupgradeMessage = obj.optString("upgradeMessage");
	    	UserState.strupgradeMessage = movieconfig.strupgradeMessage;
		}
	    
	    // Each array entry is itself array text; all inner banners are flattened into one list in
	    // order, e.g. entries [[a,b],[c]] give a, b, c.
	    if (obj.has("banners")){
	    	movieconfig.moviestills = new MovieStillsEntity();
	    	JSONArray ConfigBannerObjsArray = obj.optJSONArray("banners");
            for(int i = 0; i < ConfigBannerObjsArray.length(); i++)
            {  
            	// The try covers one outer entry: if its j-th banner fails, banners before j are
            	// kept, the rest of that entry is dropped, and parsing moves on to the next entry.
            	try{
            		// each entry is itself a JSON array of banners, stored as a string
            		JSONArray arraybannersIems =new JSONArray(ConfigBannerObjsArray.getString(i));
            		int nbanners =arraybannersIems.length();
                	if(nbanners >0){
                		for(int j=0;j<arraybannersIems.length();j++){
	                		JSONObject jaonConfigbanner = arraybannersIems.getJSONObject(j);
	           			 	StillsInfo stillsinfo = new StillsInfo ();
	           			 				           			 	
	           			 	// Each key is guarded by has(), so a missing key leaves the StillsInfo
	           			 	// default in place.
	           			 	if(jaonConfigbanner.has("androidUrl")){
	           			 		stillsinfo.str_androidUrl = jaonConfigbanner.optString("androidUrl");
	           			 	}
	           			 	
		           		 	if(jaonConfigbanner.has("action")){
		           		 		stillsinfo.str_action = jaonConfigbanner.optString("action");
		       			 	}
		           		 	
		           		 	if(jaonConfigbanner.has("parameter")){
		           		 		stillsinfo.str_parameter = jaonConfigbanner.optString("parameter");
		       			 	}
		           		 	if(jaonConfigbanner.has("Extra")){
		           		 		stillsinfo.str_Extra = jaonConfigbanner.optString("Extra");
		       			 	}	
		           		 	movieconfig.moviestills.list.add(stillsinfo);
                		}
                	}
            	}catch (Exception e) {}
            }
	    }
	    
	    // Unlike banners, each poster entry must be an object; one that fails is skipped as a
	    // whole.
	    if (obj.has("poster")) {
	    	movieconfig.movieposters = new MoviePosterEntity();
	    	JSONArray ConfigPosterObjsArray = obj.optJSONArray("poster");
            for(int i = 0; i < ConfigPosterObjsArray.length(); i++)
            {  
            	try{
	            	JSONObject jaonConfigposter = ConfigPosterObjsArray.getJSONObject(i);
	            	
	            	PosterInfo posterinfo = new PosterInfo();
	            	if(jaonConfigposter.has("type")){
	            		posterinfo.type= jaonConfigposter.optString("type");
		        	}
	            	
	            	if(jaonConfigposter.has("id")){
	            		posterinfo.id= jaonConfigposter.optString("id");
		        	}
	            	
	            	if(jaonConfigposter.has("sort")){
	            		posterinfo.sort= jaonConfigposter.optString("sort");
		        	}
	            	
	            	if(jaonConfigposter.has("covertype")){
	            		posterinfo.covertype= jaonConfigposter.optString("covertype");
		        	}
	            	
	            	if(jaonConfigposter.has("coverUrl")){
	            		posterinfo.coverUrl= jaonConfigposter.optString("coverUrl");
		        	}
	            	
	            	if(jaonConfigposter.has("coverUrlThumb")){
	            		posterinfo.coverUrlThumb= jaonConfigposter.optString("coverUrlThumb");
		        	}
	            	
	            	if(jaonConfigposter.has("frameHeight")){
	            		posterinfo.frameHeight= jaonConfigposter.optString("frameHeight");
		        	}
	            	
	            	if(jaonConfigposter.has("frameWidth")){
	            		posterinfo.frameWidth= jaonConfigposter.optString("frameWidth");
		        	}
	            	
	            	// image gets a new list only when the key exists, so it stays null for posters
	            	// without it; a failing image keeps the images read before it, and the poster
	            	// is still added.
	            	if(jaonConfigposter.has("image")){
	            		try{
	            			posterinfo.image = new ArrayList<ImageInfo>();
	            			JSONArray ConfigImageObjsArray = jaonConfigposter.optJSONArray("image");
				            	for(int k = 0; k < ConfigImageObjsArray.length(); k++)
				        	    {  
				            		JSONObject jaonConfigImage = ConfigImageObjsArray.getJSONObject(k);
				            		ImageInfo imageInfo =new ImageInfo();
				            		
				            		if(jaonConfigImage.has("locationX")){
				            			imageInfo.locationX= jaonConfigImage.optString("locationX");
		        					}
				            		
				            		if(jaonConfigImage.has("locationY")){
				            			imageInfo.locationY= jaonConfigImage.optString("locationY");
		        					}
				            		
				            		if(jaonConfigImage.has("locationWidth")){
				            			imageInfo.locationWidth= jaonConfigImage.optString("locationWidth");
		        					}
				            		
				            		if(jaonConfigImage.has("locationHeight")){
				            			imageInfo.locationHeight= jaonConfigImage.optString("locationHeight");
		        					}
				            		
				            		if(jaonConfigImage.has("action")){
				            			imageInfo.action= jaonConfigImage.optString("action");
		        					}
				            		
				            		if(jaonConfigImage.has("parameter")){
				            			imageInfo.parameter= jaonConfigImage.optString("parameter");
		        					}
				            		
				            		posterinfo.image.add(imageInfo);
				            		
				        	    }
	            		}catch (Exception e) {
						}
	            	}
	            	movieconfig.movieposters.list.add(posterinfo);
            	}catch (Exception e) {}
            }
            // Sorting compares sort as text, so "10" comes before "2"; posters with equal keys
            // keep array order because Collections.sort is stable.
            Collections.sort(movieconfig.movieposters.list,new Comparator<PosterInfo>(){
				@Override
				public int compare(PosterInfo s1, PosterInfo s2) {
					return s1.sort.compareTo( s2.sort );
				}
            });
	    }
	    
	    
	    if (obj.has("signatures")) {
	    	movieconfig.signature = new SignatureEntity();
	    	JSONArray ConfigSignturesObjsArray = obj.optJSONArray("signatures");
            for(int i = 0; i < ConfigSignturesObjsArray.length(); i++)
            {  
            	// Created outside the try and added after it, so every array element yields one
            	// SignatureInfo, even one that fails, which keeps only the fields read before the
            	// failure.
            	SignatureInfo signtureinfo = new SignatureInfo ();
            	try{
	            	JSONObject jaonConfigsigntures = ConfigSignturesObjsArray.getJSONObject(i);
	            	if(jaonConfigsigntures.has("name")){
		            		signtureinfo.str_name = jaonConfigsigntures.optString("name");
	            	}
	            	
	            	if(jaonConfigsigntures.has("androidUrl")){
	            		signtureinfo.str_android_url = jaonConfigsigntures.optString("androidUrl");
	            	}
	            	
            	}catch (Exception e) {}
            	movieconfig.signature.list.add(signtureinfo);
            }
	    }

	    //加入動態廣告
	    if (obj.has("advertise")) {
	    	try {
				// optString returns the JSON text of a nested object too, so re-parsing accepts
				// advertise given either as an object or as a string holding one.
				JSONObject jsonadvertise = new JSONObject(obj.optString("advertise"));
				
				if(jsonadvertise.has("adid")){
					// advertise is created with movieconfig, so it needs no null check; absent
					// keys keep the empty defaults.
					movieconfig.advertise.adid = jsonadvertise.optString("adid");
				}
				if(jsonadvertise.has("controlType")){
					movieconfig.advertise.controlType = jsonadvertise.optString("controlType");
				}
				if(jsonadvertise.has("advertiseUrl")){
					movieconfig.advertise.advertiseUrl = jsonadvertise.optString("advertiseUrl");
				}
				if(jsonadvertise.has("advertiseSourceType")){
					movieconfig.advertise.advertiseSourceType = jsonadvertise.optString("advertiseSourceType");
				}
				
			} catch (JSONException e) {
				// A bad advertise text is only logged; fields set before the failure remain.
				e.printStackTrace();
			}
	    }
	}
	
	/**
	 * Inner, non-static class, so each instance belongs to an enclosing MovieConfigEntity.
	 */
	public class MovieConfigItems{
		public  SignatureEntity signature = null; 
		public  MovieStillsEntity moviestills = null;
		public  MoviePosterEntity movieposters = null;
		public  String strnewMessageCount = "";
		public  String strupgradeType = "";
		public	String strupgradeMessage = "";
		public	String stradvise = "";
		/**
		 * Unlike the three sections above, this one always exists, holding empty strings until an
		 * advertise key fills it.
		 */
		public  Advertise advertise = new Advertise();
	}
	
	public class Advertise{
		public String adid = "";
		public String controlType = "";
		public String advertiseUrl = "";
		public String advertiseSourceType = "";
		
	}
}
