/*
 * Works like the movie list adapter but inflates block_movieintroduction_select_blue, passes
 * true,true to every setViewNew call and sets no divider drawable. Rows are kept in list_view
 * until closeData releases them. Positions at or beyond count-2 are hidden, and the rating text
 * has no spaces around the slash.
 */
package tw.com.peldetra.movibon.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tw.com.peldetra.movibon.MyApplication;
import tw.com.peldetra.movibon.R;
import tw.com.peldetra.movibon.parameters.MovieIntriductionListEntity;

public class VerticalMovieIntroductionDataBlue extends BaseAdapter {
	private MovieIntriductionListEntity movieIntriduc = null;
	private ListView listview;
	private ListView listviewPhoto;
	private Context context;
	public MyApplication myapplication;
	private int addamount = 0;

	/**
	 * One entry per inflated row; closeData empties and nulls it.
	 */
	private List<View> list_view = new ArrayList<View>();
	public VerticalMovieIntroductionDataBlue(Context context,
			MovieIntriductionListEntity movieIntriduc,
			MyApplication myapplication, ListView listview,
			ListView listviewPhoto,
			int addamount) {
		this.context = context;
		this.movieIntriduc = movieIntriduc;
		this.myapplication = myapplication;
		this.listview = listview;
		this.listviewPhoto = listviewPhoto;
		this.addamount = addamount;

	}

	/**
	 * Nulls list_view and context, so the adapter cannot inflate rows afterwards; call it only
	 * once the list is gone.
	 */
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
		// A view with no holder tag is re-inflated and rescaled; a tagged one is reused as is.
		if (convertView == null || convertView.getTag() == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.block_movieintroduction_select_blue, null);
			LinearLayout vert_layout_root = (LinearLayout) convertView.findViewById(R.id.vert_layout_root);
			TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			TextView tv_rating = (TextView) convertView.findViewById(R.id.tv_rating);
			ImageView iv_line = (ImageView) convertView.findViewById(R.id.iv_line);
			myapplication.setViewNew(vert_layout_root,true,true);
			myapplication.setViewNew(tv_name,true,true);
			myapplication.setViewNew(tv_rating,true,true);
			myapplication.setViewNew(iv_line,true,true);
			// On screens under 480 pixels wide, the rate is switched before the text scaling
			// below.
			if (myapplication.i_screen_w < 480) { 
				myapplication.setTransRate(MyApplication.d_rate_w);
			}
			myapplication.setTransTextRate(tv_name);
			myapplication.setTransTextRate(tv_rating);

			LinearLayout llimage = new LinearLayout(context);
			ImageView image = new ImageView(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					listview.getLayoutParams().width,
					listview.getLayoutParams().height);
			llimage.addView(image, params);
			holder = new ViewHolderVert(tv_name, tv_rating, iv_line);
			convertView.setTag(holder);

			list_view.add(convertView);

		} else
			holder = (ViewHolderVert) convertView.getTag();
		// For 6 movies, positions 0 to 3 are filled and 4 and 5 become INVISIBLE, which keeps
		// their height in the list.
		if(position<getCount()-2)
		{
			convertView.setVisibility(View.VISIBLE);
			holder.tv_name.setText(movieIntriduc.movie_list.get(position).str_t_moviename);
			// Produces text such as "IMDb 7.8/MG 8.5".
			holder.tv_rating.setText("IMDb "+ movieIntriduc.movie_list.get(position).str_r_rate_imdb  + "/MG "
					+ movieIntriduc.movie_list.get(position).str_r_rate_moviego);
		}else
		{
			convertView.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	/**
	 * Caches the row's views; iv_line is kept but not rebound.
	 */
	private class ViewHolderVert {
		public TextView tv_name, tv_rating;
		public ImageView iv_line;

		public ViewHolderVert(TextView tv_name, TextView tv_rating,
				ImageView iv_line) {

			this.tv_name = tv_name;
			this.tv_rating = tv_rating;
			this.iv_line = iv_line;
		}

	}
}
