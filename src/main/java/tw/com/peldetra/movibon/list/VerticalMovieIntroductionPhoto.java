/*
 * Shows one picture per movie row, loading each movie's str_im_list_photo through an
 * AsyncBitmapLoader. Rows are built in code as a LinearLayout holding an ImageView sized to the
 * width and height in listview's layout params, and those same numbers become the loader's bitmap
 * size. The ImageView is tagged with its URL so the async callback can find the row still showing
 * that URL. closeData releases the created rows and must come last.
 */
package tw.com.peldetra.movibon.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import tw.com.peldetra.movibon.MyApplication;
import tw.com.peldetra.movibon.parameters.MovieIntriductionListEntity;
import tw.com.peldetra.movibon.utinity.AsyncBitmapLoader;

public class VerticalMovieIntroductionPhoto extends BaseAdapter {
	private MovieIntriductionListEntity movieIntriduc = null;
	private final ListView listview;
	private Context context;
	public MyApplication myapplication;
	public AsyncBitmapLoader asyncLoader = null;
	private List<View> list_view = new ArrayList<View>();
	public VerticalMovieIntroductionPhoto(Context context,
			MovieIntriductionListEntity movieIntriduc, 
			MyApplication myapplication, ListView listview) {
		this.context = context;
		this.movieIntriduc = movieIntriduc;
		this.myapplication = myapplication;
		this.listview = listview;
		// One loader serves the whole adapter and is given myapplication's movie-introduction
		// folder path.
		asyncLoader = new AsyncBitmapLoader(false,
				myapplication.strFilePathFloderMovieIntrodunction,
				2);
		asyncLoader.setmyapplication(myapplication);
	}

	public void closeData() {
		for (View view : list_view) {
			myapplication.closeViewGroup(view);
		}
		list_view.clear();
		list_view = null;
		context = null;
	}

	@Override
	public int getCount() {
		return movieIntriduc.movie_list.size();
	}

	@Override
	public Object getItem(int position) {
		return movieIntriduc.movie_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderVert holder = null;
		String imageUrl = "";
		// A view with no holder tag is replaced by a newly built row; for either branch, imageUrl
		// comes from the movie at this position.
		if (convertView == null || convertView.getTag() == null) {
			LinearLayout llimage = new LinearLayout(context);
			ImageView image = new ImageView(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					listview.getLayoutParams().width,
					listview.getLayoutParams().height);

			convertView = llimage;
			holder = new ViewHolderVert(image);
			llimage.addView(holder.getImage(), params);
			convertView.setTag(holder);

			list_view.add(convertView);
			// The bitmap target size is reassigned whenever a row is created, from the same layout
			// params as the ImageView.
			asyncLoader.i_Bitmap_Width =  listview.getLayoutParams().width;
			asyncLoader.i_Bitmap_Heigh =  listview.getLayoutParams().height;
			imageUrl =movieIntriduc.movie_list.get(position).str_im_list_photo;
		} else
		{
			holder = (ViewHolderVert) convertView.getTag();
			imageUrl =movieIntriduc.movie_list.get(position).str_im_list_photo;
		}

		ImageView imageView = holder.getImage();
		// The callback uses this tag to find the view; if the row has since been recycled for
		// another URL, no view carries the old URL (unless another row shows it), and the late
		// bitmap is dropped.
		imageView.setTag(imageUrl);
		Bitmap bitmap = asyncLoader.loadBitmap(imageView, imageUrl,
				new AsyncBitmapLoader.ImageCallBack() {
			@Override
			public void imageLoad(Bitmap bitmap, String strurl) {
				ImageView imageViewByTag = (ImageView) listview.findViewWithTag(strurl);
				if (imageViewByTag != null) {
					imageViewByTag.setImageBitmap(bitmap);
				}
			}
		});
		// A null result means the bitmap is not ready yet; clearing the image stops a recycled row
		// from showing the previous movie's picture until the callback sets the new one.
		if (bitmap == null) {
			imageView.setImageBitmap(null);
		} else
			imageView.setImageBitmap(bitmap);

		return convertView;
	}

	/**
	 * Holds the row's single ImageView so that rebinding skips building a new one.
	 */
	private class ViewHolderVert {

		private ImageView vert_image;

		public ViewHolderVert(ImageView vert_image) {
			this.vert_image = vert_image;
		}

		public ImageView getImage() {
			return vert_image;
		}
	}
}
