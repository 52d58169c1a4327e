package tw.com.peldetra.movibon.parameters;

/**
 * options defaults to "0"; the other fields start empty.
 */
public class MovieFirstTheater {
	public String str_theater_id = "";
	public String str_theater_name = "";
	public String str_options = "0";
}
