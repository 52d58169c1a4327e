/*
 * Mutable list of PosterInfo, which MovieConfigEntity fills and sorts by sort key.
 */
package tw.com.peldetra.movibon.parameters;

import java.util.ArrayList;
import java.util.List;

public class MoviePosterEntity {
	public List<PosterInfo>list = new ArrayList<PosterInfo>(); 
}
