/*
 * Holds a friend's id, name and icon URL, all null until set.
 */
package tw.com.peldetra.movibon.parameters;

public class FBFreindsData 
{
	public String strId = null;
	public String strName = null;
	public String strIconUrl = null;
}
