/*
 * Lists movie names with IMDb and MG ratings, inflating each row from
 * block_movieintroduction_select and scaling its views through myapplication. Every inflated row
 * is kept in list_view so that closeData can release them all and unhook the shared divider
 * drawable when the screen is done. The last two positions are rendered invisible, so a list of n
 * movies shows n-2 filled rows followed by two blank ones.
 */
package tw.com.peldetra.movibon.list;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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

public class VerticalMovieIntroductionData extends BaseAdapter {
	private MovieIntriductionListEntity movieIntriduc = null;
	private ListView listview;
	private ListView listviewPhoto;
	private Context context;
	public MyApplication myapplication;
	private int addamount = 0;
	private Drawable g4_1_menu_line;
	/**
	 * Grows by one entry per inflation, not per getView call, because recycled rows are not added
	 * again.
	 */
	private List<View> list_view = new ArrayList<View>();
	public VerticalMovieIntroductionData(Context context,
			MovieIntriductionListEntity movieIntriduc,
			MyApplication myapplication, ListView listview,
			ListView listviewPhoto, 
			Drawable g4_1_menu_line,
			int addamount) {
		this.context = context;
		this.movieIntriduc = movieIntriduc;
		this.myapplication = myapplication;
		this.listview = listview;
		this.listviewPhoto = listviewPhoto;
		this.g4_1_menu_line = g4_1_menu_line;
		this.addamount = addamount;
	}

	/**
	 * Must be the last call on this adapter: it nulls list_view and context, so any later getView
	 * that needs to inflate fails on those fields.
	 */
	public void closeData() {

		for (View view : list_view) {
			myapplication.closeViewGroup(view);
		}
		list_view.clear();
		list_view = null;
		if(g4_1_menu_line != null)
		{
			// Clearing the callback stops the drawable from pointing back at the last row view it
			// was set on.
			g4_1_menu_line.setCallback(null);
			g4_1_menu_line = null;
		}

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
		if (convertView == null || convertView.getTag() == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.block_movieintroduction_select, null);
			LinearLayout vert_layout_root = (LinearLayout) convertView.findViewById(R.id.vert_layout_root);
			TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			tv_name.setTextColor(Color.parseColor("#0084cb"));
			TextView tv_rating = (TextView) convertView.findViewById(R.id.tv_rating);
			ImageView iv_line = (ImageView) convertView.findViewById(R.id.iv_line);
			myapplication.setViewNew(vert_layout_root);
			myapplication.setViewNew(tv_name);
			myapplication.setViewNew(tv_rating);
			myapplication.setViewNew(iv_line);
			// The rate is changed only on screens narrower than 480 pixels, and only after the
			// setViewNew calls above.
			if (myapplication.i_screen_w < 480) { 
				myapplication.setTransRate(MyApplication.d_rate_w);
			}
			myapplication.setTransTextRate(tv_name);
			myapplication.setTransTextRate(tv_rating);
			// The same Drawable instance is set as the divider of every row.
			iv_line.setBackgroundDrawable(g4_1_menu_line);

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
		// Rows before count-2 get data; e.g. with 10 movies, positions 0 to 7 show text while 8
		// and 9 stay INVISIBLE but still take up space. With 2 or fewer movies, every row is
		// hidden.
		if(position<getCount()-2)
		{
			convertView.setVisibility(View.VISIBLE);
			holder.tv_name.setText(movieIntriduc.movie_list.get(position).str_t_moviename);
			// The result reads like "IMDb 7.8 / MG 8.5", with spaces around the slash.
			holder.tv_rating.setText("IMDb "+ movieIntriduc.movie_list.get(position).str_r_rate_imdb  + " / MG "
					+ movieIntriduc.movie_list.get(position).str_r_rate_moviego);
		}else
		{
			convertView.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	/**
	 * Holds the name, rating and divider views so that rebinding a recycled row skips
	 * findViewById.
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
