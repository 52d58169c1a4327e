/*
 * Groups a memo name, null until set, with its show-time states in an initially empty, mutable
 * list.
 */
package tw.com.peldetra.movibon.parameters;

import java.util.ArrayList;
import java.util.List;

public class TheaterTimeMovieMemos 
{
	public String str_memo_name = null;
	public List<TheaterTimeMovieTimeState> list_memo_showTimes = new ArrayList<TheaterTimeMovieTimeState>();
	
	public TheaterTimeMovieMemos()
	{
		
	}
}
