/*
 * Parses a JSON array of short-film objects into micro_list, keeping array order. Only the
 * JSONArray constructor and create(JSONArray) fill the list; the other create methods return null.
 */
package tw.com.peldetra.movibon.parameters;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tw.com.peldetra.movibon.utinity.IEntityFactory;

public class MicroFilmDetailEntity implements IEntityFactory<MicroFilmDetailEntity>
{

	public ArrayList<MicroFilmData> micro_list = new ArrayList<MicroFilmData>();

	public MicroFilmDetailEntity()
	{

	}

	public MicroFilmDetailEntity( JSONArray arrayobj ) throws JSONException
	{
		deserializeFromObj( arrayobj );
	}

	@Override
	public MicroFilmDetailEntity create()
	{
		return null;
	}

	@Override
	public MicroFilmDetailEntity create( JSONArray jsonObj ) throws JSONException
	{
		return new MicroFilmDetailEntity( jsonObj );
	}

	@Override
	public MicroFilmDetailEntity create( JSONObject jsonObj ) throws JSONException
	{
		return null;
	}
	
	/**
	 * A bad element does not stop parsing: its JSONException is printed and the loop moves on, so
	 * an array of three whose second item is not an object gives a list of two.
	 */
	private void deserializeFromObj( JSONArray jsonObj )
	{
		
		for( int i = 0 ; i < jsonObj.length() ; i++ )
		{
			JSONObject movieObj;
			try
			{
				movieObj = jsonObj.getJSONObject( i ); 
				MicroFilmData microfilmdate = new MicroFilmData();
				// optString turns missing keys into empty strings rather than null.
				microfilmdate.id = movieObj.optString( "id" );
				microfilmdate.title = movieObj.optString( "title" );
				microfilmdate.poster = movieObj.optString( "poster" );
				microfilmdate.author = movieObj.optString( "author" );
				microfilmdate.url = movieObj.optString( "url" );
				microfilmdate.duration = movieObj.optString( "duration" );
				microfilmdate.description = movieObj.optString( "description" );
				
				micro_list.add(microfilmdate);

			}
			catch( JSONException e )
			{
				e.printStackTrace();
			}
		}
	}


	public class MicroFilmData
	{
		public String id;
		public String title;
		public String poster;
		public String author;
		public String url;
		public String duration;
		public String description;
		public MicroFilmData()
		{

		}
	}

}
