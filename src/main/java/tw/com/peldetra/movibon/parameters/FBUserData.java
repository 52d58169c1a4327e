/*
 * Holds one user's profile strings in static fields shared across the whole process; ini resets
 * every field to the empty string.
 */
package tw.com.peldetra.movibon.parameters;

public class FBUserData 
{
	public static String str_id = "";
	public static String str_name = "";
	public static String stre_mail = "";
	public static String stre_gender = "";
	public static String stre_birthday = "";
	public static void ini()
	{
		str_id = "";
		str_name = "";
		stre_mail = "";
		stre_gender = "";
		stre_birthday = "";
	}
}
