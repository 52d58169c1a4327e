/*
 * Groups a session, movie and cinema id, each starting as an empty string rather than null.
 */
package tw.com.peldetra.movibon.parameters;

public class EzInfor 
{
	public String sessionId;
	public String movieId;
	public String cinemaId;
	
	public EzInfor()
	{
		this.sessionId = "";
		this.movieId = "";
		this.cinemaId = "";
	}
}
