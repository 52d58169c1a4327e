/*
 * Static, process-wide user profile strings, all starting empty; the constructor sets nothing
 * because every field is static.
 */
package tw.com.peldetra.movibon.parameters;

public class UserMovieGOUserData 
{
	public static String strname = "";
	public static String strmobilePhone = "";
	public static String stremail = "";
	public static String straddress = "";
	public static String strgender = "";
	public static String strbirthday = "";
	
	public UserMovieGOUserData()
	{
		
	}
}
