package tw.com.peldetra.movibon.parameters;

/**
 * Location values are kept as text and start empty.
 */
public class ImageInfo 
{
	public String locationX = "";
	public String locationY = "";
	public String locationWidth = "";
	public String locationHeight = "";
	public String action = "";
	public String parameter = "";
	public ImageInfo()
	{
	}
}
