package tw.com.peldetra.movibon.utinity;

import android.content.Context;

// Kept by HorzAdapterNew; it loads nothing itself (AsyncBitmapLoader does)
public class ImageLoader {

	private Context context;

	public ImageLoader(Context context) {
		this.context = context;
	}
}
