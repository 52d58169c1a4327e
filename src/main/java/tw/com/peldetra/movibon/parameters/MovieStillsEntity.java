/*
 * Mutable list of StillsInfo that MovieConfigEntity fills with banners in order.
 */
package tw.com.peldetra.movibon.parameters;

import java.util.ArrayList;
import java.util.List;

public class MovieStillsEntity {
	public List<StillsInfo>list = new ArrayList<StillsInfo>();

}
