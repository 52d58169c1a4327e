/*
 * Serializable pairing of one city name with its list of theaters, which starts empty.
 */
package tw.com.peldetra.movibon.parameters;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MovieFirstCityAndTheater implements Serializable{

	private static final long serialVersionUID = 1L;
	public String str_city = "";
	public List<MovieFirstTheater> m_list_firsttheater = new ArrayList<MovieFirstTheater>();

}
