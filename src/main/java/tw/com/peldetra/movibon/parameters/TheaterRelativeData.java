/*
 * Static theater name, lat, lon, address and phone strings, shared process-wide and all starting
 * empty.
 */
package tw.com.peldetra.movibon.parameters;

public class TheaterRelativeData 
{
	public static String theater_name = "";
	public static String theater_lat = "";
	public static String theater_lon = "";
	public static String theater_addr = "";
	public static String theater_tel = "";
}
