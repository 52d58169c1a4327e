/*
 * Feeds a ListView in which each row stands for one StillCalEntity and holds six image slots.
 * getView inflates and scales a row when none is recycled, caches the six ImageViews in a
 * ViewHolderVert, and binds the first slot to the first still's Android URL through asyncLoader1.
 * ImageViewShow shows a cached bitmap at once or clears the slot, and a later callback finds the
 * view again by its URL tag. closeData releases the inflated rows and stops the loaders, and
 * sendToWork turns a StillsInfo action code into an Activity launch.
 */
package tw.com.peldetra.movibon.list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import tw.com.peldetra.movibon.MyApplication;
import tw.com.peldetra.movibon.PageMovieIntroduction;
import tw.com.peldetra.movibon.PageTheaterDetailNew;
import tw.com.peldetra.movibon.R;
import tw.com.peldetra.movibon.dbrelate.SQLMovieGo;
import tw.com.peldetra.movibon.parameters.StillCalEntity;
import tw.com.peldetra.movibon.parameters.StillsInfo;
import tw.com.peldetra.movibon.utinity.AsyncBitmapLoader;

public class VertAdapterPhotos extends BaseAdapter
{
	private Context context;
	private ListView listview;
	public MyApplication myapplication;
	/**
	 * Each entity's m_liststill must hold at least one still, because getView reads index 0.
	 */
	private List<StillCalEntity> list_StillCalEntity;
	public AsyncBitmapLoader asyncLoader1 = null;
	public AsyncBitmapLoader asyncLoader2 = null;
	public AsyncBitmapLoader asyncLoader3 = null;
	/**
	 * This holder is shared across getView calls and overwritten at the start of each one, so it
	 * only refers to the row currently being bound.
	 */
	private ViewHolderVert holder;
	private List<View> list_view = new ArrayList<View>();
	private class ViewHolderVert
	{

		public ImageView image1;
		public ImageView image2;
		public ImageView image3;
		public ImageView image4;
		public ImageView image5;
		public ImageView image6;

		public ViewHolderVert(ImageView a1,ImageView a2,ImageView a3
				,ImageView a4,ImageView a5,ImageView a6)
		{
			image1 = a1;image2 = a2;image3 = a3;
			image4 = a4;image5 = a5;image6 = a6;
		};
	}
	public VertAdapterPhotos(Context context, MyApplication myapplication,
			ListView listview, List<StillCalEntity> list_StillCalEntity)
	{

		this.context = context;
		this.myapplication = myapplication;
		this.listview = listview;
		this.list_StillCalEntity = list_StillCalEntity;
		asyncLoader1 = new AsyncBitmapLoader(true,myapplication.strFilePathFloderMovieStills,2);
		asyncLoader1.setmyapplication(myapplication);
	}


	/**
	 * This must be the last call, because it nulls list_view and context and getView would then
	 * fail. Each loader is closed only if it exists.
	 */
	public void closeData()
	{
		for (View v : this.list_view)
		{
			this.myapplication.closeViewGroup(v);
		}

		if (this.asyncLoader1 != null)
		{
			this.asyncLoader1.closeAsyn();
		}
		if (this.asyncLoader2 != null)
		{
			this.asyncLoader2.closeAsyn();
		}
		this.list_view.clear();
		this.list_view = null;
		this.context = null;
	}

	@Override
	public int getCount()
	{
		return list_StillCalEntity.size();
	}

	@Override
	public Object getItem(int position)
	{
		return list_StillCalEntity.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		holder = null;
		// Only a null convertView triggers inflation, so any recycled view is assumed to carry a
		// ViewHolderVert tag.
		if (convertView == null)
		{
			LayoutInflater layoutinflater = LayoutInflater.from(this.context);
			convertView = layoutinflater.inflate(R.layout.listitem_stills_new, null);
			ImageView image1 = (ImageView) convertView.findViewById(R.id.image1);
			ImageView image2 = (ImageView) convertView.findViewById(R.id.image2);
			ImageView image3 = (ImageView) convertView.findViewById(R.id.image3);
			ImageView image4 = (ImageView) convertView.findViewById(R.id.image4);
			ImageView image5 = (ImageView) convertView.findViewById(R.id.image5);
			ImageView image6 = (ImageView) convertView.findViewById(R.id.image6);
			myapplication.setTransRate(myapplication.d_rate_h);
			
			myapplication.setViewNew(image1,true,true);
			myapplication.setViewNew(image2,true,true);
			myapplication.setViewNew(image3,true,true);
			myapplication.setViewNew(image4,true,true);
			myapplication.setViewNew(image5,true,true);
			myapplication.setViewNew(image6,true,true);	
			
			holder = new ViewHolderVert(image1, image2, image3, image4, image5, image6);
			list_view.add(convertView);
			convertView.setTag(holder);
			// The loader decodes bitmaps to image1's size, which is read after the setViewNew
			// calls above have run.
			asyncLoader1.i_Bitmap_Width = image1.getLayoutParams().width;
			asyncLoader1.i_Bitmap_Heigh = image1.getLayoutParams().height;

		}
		else
		{
			holder = (ViewHolderVert) convertView.getTag();
		}
		ImageViewShow(holder.image1,list_StillCalEntity.get(position).m_liststill.get(0).str_androidUrl,asyncLoader1);
		return convertView;
	}

	private void ImageViewShow(final ImageView iv,String imageUrl,AsyncBitmapLoader asyncLoader)
	{
		// The tag is set before loading so that a callback for this URL can find the view. When a
		// recycled slot is rebound it gets a new tag, and a late bitmap for the old URL then finds
		// no match.
		iv.setTag(imageUrl);
		Bitmap bitMap = asyncLoader.loadBitmap(iv, imageUrl, new AsyncBitmapLoader.ImageCallBack()
			{
				@Override
				public void imageLoad(Bitmap bitmap, String strurl)
				{

					ImageView imageViewByTag = (ImageView) listview
						.findViewWithTag(strurl);
					if (imageViewByTag != null)
					{
						imageViewByTag.setImageBitmap(bitmap);
					}
				}
			});
		// On a miss the slot is cleared, so a recycled row does not show its previous still while
		// the new one loads.
		if (bitMap == null)
		{
			iv.setImageBitmap(null);
		}
		else
		{
			iv.setImageBitmap(bitMap);
		}
	}
	/**
	 * The context must be an Activity, and a null stillsinfo does nothing. Code 0 opens
	 * str_parameter as a URI, 1 opens the movie introduction page with an empty bundle, and 3
	 * opens a theater page with theater_id and theater_title; any other code launches nothing.
	 */
	private void sendToWork(StillsInfo stillsinfo)
	{
		if (stillsinfo != null)
		{
			SQLMovieGo sqlMovieGo = new SQLMovieGo(this.context);
			try
			{
				// A non-numeric str_action throws here and is caught below, so nothing is
				// launched.
				int iaction = Integer.parseInt(stillsinfo.str_action);
				Activity pactivity = (Activity) this.context;
				switch (iaction)
				{
				case 0:
					Intent intent0 = new Intent(Intent.ACTION_VIEW,
							Uri.parse(stillsinfo.str_parameter));
					pactivity.startActivity(intent0);
					break;
				case 1:
					Intent intent1 = new Intent(pactivity,
							PageMovieIntroduction.class);
					Bundle bundle1 = new Bundle();
					intent1.putExtras(bundle1);
					pactivity.startActivity(intent1);
					break;
				case 3:
					Intent intent2 = new Intent(pactivity,
							PageTheaterDetailNew.class);
					Bundle bundle2 = new Bundle();
					bundle2.putString("theater_id", stillsinfo.str_parameter);
					String theatertitle = stillsinfo.str_Extra;
					// When str_Extra is empty, the theater name is looked up by id in the local
					// database instead.
					if (theatertitle.equals(""))
					{
						theatertitle = sqlMovieGo
								.getTheaterName_useTheaterId(stillsinfo.str_parameter);
					}
					bundle2.putString("theater_title", theatertitle);
					intent2.putExtras(bundle2);
					pactivity.startActivity(intent2);
					break;
				}
			}
			catch (Exception ex)
			{
				Log.e("PageMainSilllsNew 447", ex.toString());
			}
			finally
			{
				// The database helper is closed on every path, including after a failed parse or a
				// failed launch.
				sqlMovieGo.close();
			}
		}
	}

}
