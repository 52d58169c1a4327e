package tw.com.peldetra.movibon.parameters;

import java.util.ArrayList;
import java.util.List;

public class FavoritesIconPhotosData 
{
	public List<String> listname = new ArrayList<String>();
	public List<String> listurlUrl = new ArrayList<String>();
}
