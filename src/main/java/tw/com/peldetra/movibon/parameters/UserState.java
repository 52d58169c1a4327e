/*
 * Keeps session and user settings as public static fields, so every reader and writer shares one
 * copy and the constructor adds no state. The tokens, account id, favorite-id list, message count
 * and Google-related fields start null, so callers must check them before use, while the other
 * fields start as fixed strings.
 */
package tw.com.peldetra.movibon.parameters;

import java.util.List;

public class UserState 
{
	public static String str_usertoken = null;
	public static String str_moviego_token = null;
	public static String str_MembetName = "";
	public static String str_account = "";
	public static String str_password = "";
	public static String str_fb_id = "";
	public static String str_managementtip = "1";
	public static String str_clocktip = "0";
	public static String str_integrated = "0";
	public static String str_account_id = null;
	public static List<String> list_favoriteTheaterIds = null;
	public static String strnewMessageCount = null;
	public static String strupgradeType = "0";
	public static String strupgradeMessage = "";
	public static String strGCMId = null;
	public static String strGoogleAccount = null;
	public static String strtermsAgreed = "0";

	public UserState()
	{
		
	}
}
