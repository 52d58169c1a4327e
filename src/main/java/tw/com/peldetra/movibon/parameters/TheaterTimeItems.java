/*
 * Holds one parsed entry: date and tel strings starting null, plus an initially empty, mutable
 * memo list.
 */
package tw.com.peldetra.movibon.parameters;

import java.util.ArrayList;
import java.util.List;

public class TheaterTimeItems 
{
	public String str_date = null;
	public String str_tel = null;
	public List<TheaterTimeMovieMemos> list_memos = new ArrayList<TheaterTimeMovieMemos>();
	
	public TheaterTimeItems()
	{
		
	}
}
