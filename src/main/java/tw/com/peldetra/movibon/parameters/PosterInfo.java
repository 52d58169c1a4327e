/*
 * Poster fields read by MovieConfigEntity; every string defaults to empty, and image stays null
 * unless the poster JSON has an image key.
 */
package tw.com.peldetra.movibon.parameters;

import java.util.ArrayList;

public class PosterInfo {
	public String type = "";
	public String id = "";
	public String sort = "";
	public String covertype = "";
	public String coverUrl = "";
	public String coverUrlThumb = "";
	public String frameWidth = "";
	public String frameHeight = "";
	public ArrayList<ImageInfo> image = null;
}
