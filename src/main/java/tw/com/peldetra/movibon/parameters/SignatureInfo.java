/*
 * Plain holder for a name and a URL string, both starting null.
 */
package tw.com.peldetra.movibon.parameters;

public class SignatureInfo
{
	public String str_android_url ;
	public String str_name ;
	public SignatureInfo()
	{
		
	}
}
