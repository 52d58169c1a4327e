/*
 * Plain holder of four strings, each starting as the empty string.
 */
package tw.com.peldetra.movibon.parameters;

public class StillsInfo 
{
	public String str_androidUrl = "";
	public String str_action = "";
	public String str_parameter ="";
	public String str_Extra = "";
}
