/*
 * Serializable movie summary; ratings default to "0.0" and inTheaters to "-1"; id, synopsis and
 * strADUrl start null, and the other fields start empty.
 */
package tw.com.peldetra.movibon.parameters;

import java.io.Serializable;

public class MovieInfo implements Serializable{
	private static final long serialVersionUID = -7216694178228563277L;
	public String id;
	public String title = "";
	public String etitle = "";
	public String poster = "";
	public String date = "";
	public String rating_i = "0.0";
	public String rating_m = "0.0";
	public String inTheaters = "-1";
	public String synopsis;
	public String strADUrl = null;
	
}
