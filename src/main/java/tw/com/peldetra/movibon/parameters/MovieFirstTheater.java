/*
 * Serializable theater record of id, name and an options string defaulting to "0".
 */
package tw.com.peldetra.movibon.parameters;

import java.io.Serializable;

public class MovieFirstTheater implements Serializable {

	private static final long serialVersionUID = 1L;
	public String str_theater_id = "";
	public String str_theater_name = "";
	public String str_options = "0";
}
