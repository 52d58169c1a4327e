package tw.com.peldetra.movibon.utinity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import tw.com.peldetra.movibon.MyApplication;

/**
 * Loads bitmaps by URL for list cells. A bitmap in the memory cache or in the file cache (the
 * folder under the application's files dir) comes back at once. Otherwise loadBitmap returns null,
 * a thread downloads the image and saves it, and ImageCallBack gets it on the main thread with the
 * same url string. Call on the main thread.
 */
public class AsyncBitmapLoader {

	// Set by the adapters from their scaled ImageViews; the decode uses only the sample size
	public int i_Bitmap_Width = 0;
	public int i_Bitmap_Heigh = 0;
	public boolean bonly_one_trans = false;
	// Format of the files in the folder cache
	public Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;

	private MyApplication myapplication = null;
	private String strFolder;
	private boolean bmemorycache = true;
	private int isampleSize = 1;
	private volatile boolean bclose = false;
	private Map<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();
	private Handler handler = new Handler(Looper.getMainLooper());

	public AsyncBitmapLoader(String strFolder) {
		this.strFolder = strFolder;
	}

	// bmemorycache: keep decoded bitmaps in memory too (lists that scroll back to a cell)
	public AsyncBitmapLoader(boolean bmemorycache, String strFolder) {
		this.bmemorycache = bmemorycache;
		this.strFolder = strFolder;
	}

	public AsyncBitmapLoader(boolean bmemorycache, String strFolder, int isampleSize) {
		this.bmemorycache = bmemorycache;
		this.strFolder = strFolder;
		this.isampleSize = isampleSize;
	}

	// Needed for the file cache; without it only memory is used
	public void setmyapplication(MyApplication myapplication) {
		this.myapplication = myapplication;
	}

	public Bitmap loadBitmap(ImageView imageview, final String imageUrl, final ImageCallBack callback) {
		if (imageUrl == null) {
			return null;
		}
		if (imageCache.containsKey(imageUrl)) {
			Bitmap bitmap = imageCache.get(imageUrl).get();
			if (bitmap != null) {
				return bitmap;
			}
		}
		final File file = getCacheFile(imageUrl);
		if (file != null && file.exists()) {
			Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
			if (bitmap != null) {
				putCache(imageUrl, bitmap);
				return bitmap;
			}
		}
		if (bclose) {
			return null;
		}
		new Thread() {
			public void run() {
				final Bitmap bitmap = downloadBitmap(imageUrl, file);
				// A failed download calls nothing back
				if (bitmap == null || bclose) {
					return;
				}
				handler.post(new Runnable() {
					public void run() {
						if (!bclose) {
							putCache(imageUrl, bitmap);
							callback.imageLoad(bitmap, imageUrl);
						}
					}
				});
			}
		}.start();
		return null;
	}

	// Pending downloads deliver nothing after this
	public void closeAsyn() {
		bclose = true;
		handler.removeCallbacksAndMessages(null);
	}

	private void putCache(String imageUrl, Bitmap bitmap) {
		if (bmemorycache) {
			imageCache.put(imageUrl, new SoftReference<Bitmap>(bitmap));
		}
	}

	// The file holds the bitmap as decoded (already sampled), so it is read back at full size
	private Bitmap downloadBitmap(String imageUrl, File file) {
		InputStream is = HttpUtils.getStreamFromURL(imageUrl);
		if (is == null) {
			return null;
		}
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inSampleSize = isampleSize;
			bitmap = BitmapFactory.decodeStream(is, null, opt);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (Exception e) {
			}
		}
		if (bitmap != null && file != null) {
			saveFile(bitmap, file);
		}
		return bitmap;
	}

	// Written to a temporary file and renamed, so a reader never sees half a file
	private void saveFile(Bitmap bitmap, File file) {
		File filetemp = new File(file.getPath() + ".tmp" + Thread.currentThread().getId());
		FileOutputStream out = null;
		try {
			file.getParentFile().mkdirs();
			out = new FileOutputStream(filetemp);
			bitmap.compress(format, 90, out);
			out.close();
			out = null;
			filetemp.renameTo(file);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
			filetemp.delete();
		}
	}

	private File getCacheFile(String imageUrl) {
		if (myapplication == null) {
			return null;
		}
		return new File(new File(myapplication.getFilesDir(), strFolder), getFileName(imageUrl));
	}

	private String getFileName(String imageUrl) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(imageUrl.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			return Integer.toHexString(imageUrl.hashCode());
		}
	}

	public interface ImageCallBack {
		public void imageLoad(Bitmap bitmap, String url);
	}
}
