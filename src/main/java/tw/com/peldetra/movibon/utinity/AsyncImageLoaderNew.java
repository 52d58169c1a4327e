/*
 * Loads bitmaps by URL and keeps them in a cache of soft references, so the garbage collector may
 * still reclaim them. loadDrawable returns a cached bitmap at once when one is still held.
 * Otherwise it starts a worker thread that calls getBitMap and posts the bitmap back through a
 * Handler to the caller's ImageCallback, and it returns null in the meantime. The cache map is
 * synchronized because the calling thread and the worker threads both write to it.
 */
package tw.com.peldetra.movibon.utinity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AsyncImageLoaderNew {

	private Map<String, SoftReference<Bitmap>> imageCache = null;
	public String DATAPHOTO_PATH = "/data/data/tw.com.peldetra.movibon/";
	public AsyncImageLoaderNew(String strFileData) {
		DATAPHOTO_PATH=DATAPHOTO_PATH+strFileData+"/";
		imageCache = Collections.synchronizedMap( new HashMap<String, SoftReference<Bitmap>>() );
	}

	public Bitmap loadDrawable(final String imageUrl,
			final ImageCallback callback) {
		if ( imageCache.containsKey( imageUrl ) ) {
			SoftReference<Bitmap> softReference = imageCache
					.get( imageUrl );

			// An entry can exist while its referent has already been collected; in that case
			// control falls through and the image is loaded again.
			if ( softReference.get() != null ) {
				return softReference.get();
			}
		}
		// The Handler is bound to the looper of the thread calling loadDrawable, so the callback
		// runs on that thread, and that thread must have a looper.
		final Handler handler = new Handler() {
			public void handleMessage(Message message) {
				callback.imageLoaded( (Bitmap) message.obj, imageUrl );
			}
		};

		new Thread(  ){
			public void run() {
				final Bitmap bitmap = getBitMap(imageUrl);
				imageCache.put( imageUrl, new SoftReference<Bitmap>( bitmap ) );
				handler.sendMessage( handler.obtainMessage( 0, bitmap ) );
			}
		}.start();
		// A null return means the image will arrive later through the callback.
		return null;
	}

	public Bitmap getBitMap( final String imageUrl) {
		BitmapFactory.Options bfOptions=new BitmapFactory.Options();
		bfOptions.inPreferredConfig = Bitmap.Config.RGB_565;
		bfOptions.inDither=false;
		bfOptions.inPurgeable = true;
		bfOptions.inInputShareable = true;
		bfOptions.inTempStorage=new byte[32*1024];
		// A sample size of 2 halves each dimension: a 400×300 source decodes to 200×150, a quarter
		// of the pixels.
		bfOptions.inSampleSize=2;

		final Bitmap bitmap =   BitmapFactory.decodeStream( HttpUtils.getStreamFromURL( imageUrl ),null, bfOptions );
		imageCache.put( imageUrl, new SoftReference<Bitmap>( bitmap ) );
		return bitmap;

	}
	public interface ImageCallback {
		public void imageLoaded(Bitmap imageDrawable, String imageUrl);
	}


}
