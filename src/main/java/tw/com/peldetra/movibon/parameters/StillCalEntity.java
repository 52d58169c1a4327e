/*
 * Holds a mutable, initially empty list of StillsInfo entries.
 */
package tw.com.peldetra.movibon.parameters;

import java.util.ArrayList;
import java.util.List;

public class StillCalEntity 
{
	public List<StillsInfo> m_liststill = new ArrayList<StillsInfo>();

	public StillCalEntity() 
	{

	}
}
