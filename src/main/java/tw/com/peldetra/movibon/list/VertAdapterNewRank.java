/*
 * Feeds a ListView with a ranked movie list taken from a TheaterDetailEntity, one row per entry of
 * movie_list, in list order. getView inflates and scales a row only when no tagged row can be
 * reused, caches the row's views in a ViewHolderVert, then fills in rank, title, release date and
 * ratings and asks the shared AsyncBitmapLoader for the poster. A poster that arrives later is
 * matched back to its row through the ImageView tag, which holds the poster URL. Every inflated
 * row is kept in list_view so that closeData can release it, and the adapter must not render again
 * after closeData.
 */
package tw.com.peldetra.movibon.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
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
import tw.com.peldetra.movibon.parameters.TheaterDetailEntity;
import tw.com.peldetra.movibon.utinity.AsyncBitmapLoader;

public class VertAdapterNewRank extends BaseAdapter
{

	private Context context;
	private TheaterDetailEntity data;
	public Drawable drawableline;
	public MyApplication myapplication;
	public AsyncBitmapLoader asyncLoader = null;
	private ListView listview = null;
	private Bitmap bitmapTrans = null;
	/**
	 * Holds one entry per movie, at the same index as in movie_list, with the synopsis cut to at
	 * most 35 characters.
	 */
	private List<String> liststrsynopsis = new ArrayList<String>();
	/**
	 * Holds every row this adapter has inflated, so that closeData can pass each one to
	 * MyApplication.closeViewGroup.
	 */
	private List<View> list_view = new ArrayList<View>();
	private class ViewHolderVert
	{


		public ImageView vert_list_image;
		public TextView vert_list_text1;
		public TextView vert_list_text_title_content;
		public TextView vert_list_text3;
		public TextView vert_list_text4;
		public ViewHolderVert (TextView textView1,TextView findViewById,
				TextView findViewById2, TextView findViewById3,
				ImageView vert_list_image)
		{
			this.vert_list_image = vert_list_image;
			vert_list_text1=textView1;
			vert_list_text_title_content=findViewById;
			vert_list_text3=findViewById2;
			vert_list_text4=findViewById3;
		};
	}
	/**
	 * The constructor reads data.movie_list and every synopsis, so both must be non-null; the
	 * poster loader is built on the application's movie-introduction folder.
	 */
	public VertAdapterNewRank(Context c, TheaterDetailEntity data,MyApplication myapplication, Drawable drawableline,ListView listview)
	{
		this.context = c;
		this.data=data;
		for(int i =0;i<data.movie_list.size();i++){
			// A 50-character synopsis keeps its first 35 characters, and a 20-character one is
			// stored whole.
			if(data.movie_list.get(i).synopsis.length()>35){
				liststrsynopsis.add(this.data.movie_list.get(i).synopsis.substring(0, 35));
			}else{
				liststrsynopsis.add(this.data.movie_list.get(i).synopsis);
			}	
		}
		this.myapplication = myapplication;
		this.drawableline = drawableline;
		this.listview =listview;
		asyncLoader = new AsyncBitmapLoader(myapplication.strFilePathFloderMovieIntrodunction);
		asyncLoader.setmyapplication(myapplication);
	}
	/**
	 * Clearing the divider drawable's callback stops it from keeping a reference to the last view
	 * it was attached to. This method nulls list_view and context, so any getView call after it
	 * would fail.
	 */
	public void closeData(){
		for (View v : list_view) {
			this.myapplication.closeViewGroup(v);
		}
		list_view.clear();
		list_view = null;
		if(this.drawableline != null){
			this.drawableline.setCallback(null);
			this.drawableline = null;
		}
		
		this.context = null;
	}
	@Override
	public int getCount()
	{
		return this.data.movie_list.size();
	}







	@Override
	public Object getItem(int position)
	{
		return this.data.movie_list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}





	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolderVert holder = null;
		// A row without a tag is treated as foreign and inflated afresh, so only rows built here
		// are reused.
		if (convertView == null || convertView.getTag() == null)
		{
			LayoutInflater layoutinflater = LayoutInflater.from(this.context);
			convertView = layoutinflater.inflate(R.layout.listitem_vert_rank, null);
			convertView.setFocusable(false);
			LinearLayout vert_layout_root = (LinearLayout) convertView.findViewById(R.id.vert_layout_root);
			ImageView vert_list_image = (ImageView) convertView.findViewById(R.id.vert_list_image);
			LinearLayout vert_list_ll_tv = (LinearLayout) convertView.findViewById(R.id.vert_list_ll_tv);

			TextView vert_list_text1 = (TextView) convertView.findViewById(R.id.vert_list_text1);
			vert_list_text1.setTextColor(Color.RED);
			vert_list_text1.getPaint().setFakeBoldText(true);
			
			TextView vert_list_text_title_2 = (TextView) convertView.findViewById(R.id.vert_list_text_title_2);
			
			vert_list_text_title_2.setText("片名：");				
			vert_list_text_title_2.getPaint().setFakeBoldText(true);

			
			TextView vert_list_text_title_content = (TextView) convertView.findViewById(R.id.vert_list_text_title_content);
			vert_list_text_title_content.getPaint().setFakeBoldText(true);


			TextView vert_list_text3 = (TextView) convertView.findViewById(R.id.vert_list_text3);
			TextView vert_list_text4 = (TextView) convertView.findViewById(R.id.vert_list_text4);			

			myapplication.setTransTextRate(vert_list_text1);
			myapplication.setTransTextRate(vert_list_text_title_2);
			myapplication.setTransTextRate(vert_list_text_title_content);
			myapplication.setTransTextRate(vert_list_text3);
			myapplication.setTransTextRate(vert_list_text4);
			ImageView vert_list_line = (ImageView) convertView.findViewById(R.id.vert_list_line);
			vert_list_line.setBackgroundDrawable(this.drawableline);


			this.myapplication.setTransRate(MyApplication.d_rate_w);
			this.myapplication.setViewNew(vert_layout_root);
			this.myapplication.setViewNew(vert_list_image);
			this.myapplication.setViewNew(vert_list_ll_tv);
			this.myapplication.setViewNew(vert_list_line);
			this.myapplication.setViewNew(vert_list_text1);
			this.myapplication.setViewNew(vert_list_text_title_2);
			this.myapplication.setViewNew(vert_list_text_title_content);
			this.myapplication.setViewNew(vert_list_text3);
			this.myapplication.setViewNew(vert_list_text4);																	


			
			if (Build.VERSION.SDK_INT >= 11)
			{
			}
			holder = new ViewHolderVert(vert_list_text1,vert_list_text_title_content,vert_list_text3,vert_list_text4,vert_list_image);
			convertView.setTag(holder);
			// Only newly inflated rows are recorded, so each row appears in list_view exactly
			// once.
			list_view.add(convertView);
			// The loader sizes its bitmaps to the poster ImageView's layout size, which is read
			// after the setViewNew calls above.
			asyncLoader.i_Bitmap_Heigh = vert_list_image.getLayoutParams().height;
			asyncLoader.i_Bitmap_Width = vert_list_image.getLayoutParams().width;
		}
		else
		{
			holder = (ViewHolderVert) convertView.getTag();
		}
		// The rank is one-based: position 0 shows "No. 1".
		holder.vert_list_text1.setText("No. "+Integer.toString(position+1));
		holder.vert_list_text_title_content.setText(data.movie_list.get(position).title);

		
		String date ="上映日期：";
		holder.vert_list_text3.setText(date+data.movie_list.get(position).date);	

		
		String rating ="評分："+"IMDb: "+data.movie_list.get(position).rating_i+" MG: "+data.movie_list.get(position).rating_m+"</font>";
		// The rating line is parsed as HTML before display; for example, ratings 7.5 and 80 show
		// as IMDb: 7.5 MG: 80 after the label.
		holder.vert_list_text4.setText(Html.fromHtml(rating)); 	
		ImageView imageview = holder.vert_list_image;
		// Tagging the image with its poster URL lets the load callback find this view later. A
		// recycled row gets a new tag, so a late bitmap for its old poster is not applied to it.
		imageview.setTag(data.movie_list.get(position).poster);

		Bitmap bitMap = asyncLoader.loadBitmap(holder.vert_list_image, data.movie_list.get(position).poster, new AsyncBitmapLoader.ImageCallBack()
			{
				@Override
				public void imageLoad(Bitmap bitmap, String strurl)
				{
					try
					{
						// findViewWithTag searches the live list for a view still tagged with this
						// URL; a null result means that row scrolled away or was rebound.
						ImageView imageViewByTag = (ImageView) listview.findViewWithTag(strurl);
						if (imageViewByTag != null)
						{
							imageViewByTag.setImageBitmap(bitmap);
							imageViewByTag.invalidate();
						}
					}
					catch (Exception ex)
					{
						int ab = 0;
						ab+=1;
					}
				}
			});
		// A null bitmap means the poster is not ready yet. The image is then set to bitmapTrans,
		// which replaces any poster left over from the row's earlier use.
		if (bitMap == null)
		{
			imageview.setImageBitmap(bitmapTrans);
		}
		else
		{
			imageview.setImageBitmap(bitMap);
		}
		return convertView;
	}











}
