/*
 * Holds passed and time strings, starting empty, and an optional EzInfor that is null when absent.
 */
package tw.com.peldetra.movibon.parameters;

public class TheaterTimeMovieTimeState
{
	public String strpassed = "";
	public String strtime = "";
	public EzInfor ezinfor = null;
	
	public TheaterTimeMovieTimeState()
	{
		
	}
}
