/*
 * Feeds a ListView with one row per friend in data.list, showing name, favourites count, friend
 * count and an avatar that AsyncBitmapLoader fetches by the friend's Facebook URL. Rows are
 * recycled through a ViewHolderVert kept in the view's tag. Each bind installs a fresh touch
 * listener that highlights the row on press. On release it either shows a dialog when the friend
 * has no favourites, or opens PageFriendFavorites and finishes the host, which must be a
 * PageFriends activity. closeAdapterMemory releases the shared divider and arrow drawables once
 * the list is done with them.
 */
package tw.com.peldetra.movibon.list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import tw.com.peldetra.movibon.PageFriendFavorites;
import tw.com.peldetra.movibon.PageFriends;
import tw.com.peldetra.movibon.R;
import tw.com.peldetra.movibon.internet.FaceBookRelative;
import tw.com.peldetra.movibon.parameters.FriendsEntity;
import tw.com.peldetra.movibon.utinity.AsyncBitmapLoader;
import tw.com.peldetra.movibon.utinity.MovieGoDaialog;

public class VertAdapterFriends extends BaseAdapter {

	private Context context;

	/**
	 * Held by reference, not copied; getCount and getView read data.list on every call, so the
	 * list's current contents are what the rows show.
	 */
	private FriendsEntity data;

	public MyApplication myapplication; 

	public Drawable drawableline;

	//滾動使用--非同步載入圖片
	public List<ImageView> listImageAll = new ArrayList<ImageView>();
	/**
	 * One loader shared by all rows; its bitmap size comes from the image view of a freshly
	 * inflated row in getView.
	 */
	public AsyncBitmapLoader asyncLoader = null;
	
	private ListView listview = null;

	private Drawable nav_arrow_normal;
	private Drawable nav_arrow_normal_blue;
	private Drawable nav_arrow_touch;

	/**
	 * Stays null in this class, so a row whose avatar is not ready is shown with no image rather
	 * than the avatar it held before being recycled.
	 */
	private Bitmap bitmapTrans = null;
	
	public VertAdapterFriends(Context context, FriendsEntity data, MyApplication myapplication, Drawable drawableline, ListView listview, FaceBookRelative facebook) {
		this.context = context;
		this.data = data;
		this.myapplication = myapplication;
		this.drawableline = drawableline;
		this.listview = listview;
		
		//滾動使用
		asyncLoader = new AsyncBitmapLoader(true, myapplication.strFilePathFolderFavorites);
		asyncLoader.setmyapplication(myapplication);
		setAdapterDrawable();
	}

	/**
	 * Loads the three arrow states once so getView and the touch listeners can swap them without
	 * reading resources per row.
	 */
	private void setAdapterDrawable() {
		nav_arrow_normal = myapplication.ReadDrawable(R.drawable.nav_arrow_normal);
		nav_arrow_normal_blue = myapplication.ReadDrawable(R.drawable.nav_arrow_normal_blue);
		nav_arrow_touch = myapplication.ReadDrawable(R.drawable.nav_arrow_touch);
	}

	/**
	 * Hands the divider and arrow drawables to clearDrawableMemory; the touch listeners keep
	 * setting the same arrow fields, so call this only after the rows are no longer in use.
	 */
	public void closeAdapterMemory() {
		if (drawableline != null) {
			myapplication.clearDrawableMemory(drawableline);
		}
		if (nav_arrow_normal != null) {
			myapplication.clearDrawableMemory(nav_arrow_normal);
		}
		if (nav_arrow_normal_blue != null) {
			myapplication.clearDrawableMemory(nav_arrow_normal_blue);
		}
		if (nav_arrow_touch != null) {
			myapplication.clearDrawableMemory(nav_arrow_touch);
		}
	}

	/**
	 * One row per friend; an empty list gives zero rows and getView is not called.
	 */
	public int getCount() {
		return data.list.size();
	}

	@Override
	public Object getItem(int position) {
		return data.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolderVert holder = null;
		// A view without a holder tag did not come from this inflate path, so it is inflated anew
		// instead of being cast.
		if (convertView == null || convertView.getTag() == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.listitem_vert_friends, null);
			//內容
			LinearLayout vert_layout_root = (LinearLayout) convertView.findViewById(R.id.vert_layout_root);
			LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.vert_layout_sub);
			ImageView vert_list_image = (ImageView) convertView.findViewById(R.id.vert_list_image);
			TextView vert_list_text1 = (TextView) convertView.findViewById(R.id.vert_list_text1);
			TextView vert_list_text2 = (TextView) convertView.findViewById(R.id.vert_list_text2);
			TextView vert_list_text_freinds_amount = (TextView) convertView.findViewById(R.id.vert_list_text_freinds_amount);
			ImageView vert_list_image_arrow = (ImageView) convertView.findViewById(R.id.vert_list_image_arrow);
			//設定內容寬高
			myapplication.setViewNew(vert_layout_root,true,true);
			myapplication.setViewNew(vert_list_image,true,true);
			myapplication.setViewNew(vert_list_image_arrow,true,true);
			myapplication.setViewNew(vert_list_text1,true,true);
			myapplication.setViewNew(vert_list_text2,true,true);
			myapplication.setViewNew(vert_list_text_freinds_amount,true,true);
			//設定文字大小
			myapplication.setTransTextRate(vert_list_text1);
			myapplication.setTransTextRate(vert_list_text2);
			myapplication.setTransTextRate(vert_list_text_freinds_amount);
			//設定TAG
			holder = new ViewHolderVert(vert_layout_root, vert_list_text1, vert_list_text2, vert_list_image,vert_list_image_arrow, vert_list_text_freinds_amount);
			convertView.setTag(holder);
			//設定長寬
			asyncLoader.i_Bitmap_Width = vert_list_image.getLayoutParams().width;
			asyncLoader.i_Bitmap_Heigh = vert_list_image.getLayoutParams().height;
		} else {
			holder = (ViewHolderVert) convertView.getTag();
		}
		
		//加入TAG
		holder.getImage().setTag(FaceBookRelative.getFBUrl(data.list.get(position).userId));
		//設定文字
		holder.getText1().setText(data.list.get(position).name);
		holder.getText2().setText("收藏電影數：" + data.list.get(position).friendFavoritesCount);
		holder.getvert_list_text_freinds_amount().setText("朋友數：" + data.list.get(position).mgFriendCount);	

		//設定朋友頭貼圖
		Bitmap bitmap = asyncLoader.loadBitmap(holder.getImage(), FaceBookRelative.getFBUrl(data.list.get(position).userId), new AsyncBitmapLoader.ImageCallBack() {
			@Override
			public void imageLoad(Bitmap bitmap, String strurl) {
				try{
					ImageView iv = (ImageView) listview.findViewWithTag(strurl);
					if (iv != null) {
						iv.setImageBitmap(bitmap);
					}
				}
				catch(Exception e){
				}
			}
		});
		if (bitmap == null) {
			holder.getImage().setImageBitmap(bitmapTrans);
		} else {
			holder.getImage().setImageBitmap(bitmap);
		}

		final LinearLayout onTouchBg = holder.getBackground();
		final TextView onTouchText1 = holder.getText1();
		final TextView onTouchText2 = holder.getText2();
		final TextView onTouchText_amount = holder.getvert_list_text_freinds_amount();
		final ImageView onTouchArrow = holder.getImageArrow();
		// Throws ClassCastException if the adapter was built with any other context; the activity
		// supplies the analytics tracker used on release.
		final PageFriends activity = (PageFriends) context;
		// friendNewMessageCount must be decimal integer text, or NumberFormatException leaves
		// getView; "0" gives the plain arrow and e.g. "3" the blue one.
		if(Integer.parseInt(data.list.get(position).friendNewMessageCount) == 0){
			onTouchArrow.setBackgroundDrawable(nav_arrow_normal);
		}else{
			onTouchArrow.setBackgroundDrawable(nav_arrow_normal_blue);
		}
		
		// Replaced on every bind so the captured position and views always match the friend now
		// shown in this row.
		convertView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				// Press highlights the row: touch background, white text and the touch arrow.
				case MotionEvent.ACTION_DOWN:
					onTouchBg.setBackgroundDrawable(myapplication.ReadDrawable(R.drawable.l2_btn_01_touch));
					onTouchText1.setTextColor(Color.WHITE);
					onTouchText2.setTextColor(Color.WHITE);
					onTouchText_amount.setTextColor(Color.WHITE);
					onTouchArrow.setBackgroundDrawable(nav_arrow_touch);
					break;
				// Release restores the normal look, records the analytics event, then navigates; a
				// drag the ListView takes over for scrolling arrives as ACTION_CANCEL instead,
				// which only restores the look.
				case MotionEvent.ACTION_UP:
					activity.setGoogleAnalyticsEventClcik(context.getString(R.string.googleanalytics_MainToFavoritesforFriendsToAlreadyMGTofriendListClick), activity.mGaTracker );
					onTouchBg.setBackgroundDrawable(myapplication.ReadDrawable(R.drawable.l2_btn_01_normal));
					onTouchText1.setTextColor(Color.parseColor("#474545"));
					onTouchText2.setTextColor(Color.parseColor("#474545"));
					onTouchText_amount.setTextColor(Color.parseColor("#474545"));
					if(Integer.parseInt(data.list.get(position).friendNewMessageCount) == 0){
						onTouchArrow.setBackgroundDrawable(nav_arrow_normal);
					}else{
						onTouchArrow.setBackgroundDrawable(nav_arrow_normal_blue);
					}
					// friendFavoritesCount is parsed the same way; "0" shows a dialog with
					// str_favorites_title_15 and stays here, any other number opens
					// PageFriendFavorites for this userId and finishes the current activity.
					int count = Integer.parseInt(data.list.get(position).friendFavoritesCount);
					if( count == 0 ){
						MovieGoDaialog moviegodialog = new MovieGoDaialog(context);
						moviegodialog.setDialogMessage(context.getString(R.string.str_favorites_title_15));
						moviegodialog.show();
					}else{
						Bundle localintent1 = new Bundle();
						// PageFriendFavorites has to read this same extra key to receive the
						// friend id.
						localintent1.putString("PageFriendFavoritesParams:FRIEND_ID", data.list.get(position).userId);
						Intent intent1 = new Intent(context, PageFriendFavorites.class);
						intent1.putExtras(localintent1);
						context.startActivity(intent1);
						((Activity)context).finish();
					}
					break;
				case MotionEvent.ACTION_CANCEL:
					onTouchBg.setBackgroundDrawable(myapplication.ReadDrawable(R.drawable.l2_btn_01_normal));
					onTouchText1.setTextColor(Color.parseColor("#474545"));
					onTouchText2.setTextColor(Color.parseColor("#474545"));
					onTouchText_amount.setTextColor(Color.parseColor("#474545"));
					if(Integer.parseInt(data.list.get(position).friendNewMessageCount) == 0){
						onTouchArrow.setBackgroundDrawable(nav_arrow_normal);
					}else{
						onTouchArrow.setBackgroundDrawable(nav_arrow_normal_blue);
					}
					break;
				default:
					break;
				}
				// Consuming every event keeps the rest of the gesture coming to this listener and
				// keeps the ListView's own item click handling from running for this row.
				return true;
			}

		});
		
		return convertView;
	}

	/**
	 * Holds the row's views found once at inflate so rebinding skips findViewById;
	 * vert_list_background is the root layout whose background the touch listener swaps.
	 */
	private class ViewHolderVert {
		private LinearLayout vert_list_background;
		private TextView vert_list_text1;
		private TextView vert_list_text2;
		private TextView vert_list_text_freinds_amount;
		private ImageView vert_list_image;
		private ImageView vert_list_image_arrow;

		public ViewHolderVert(LinearLayout vert_list_background, TextView vert_list_text1, TextView vert_list_text2, 
				ImageView vert_list_image,ImageView vert_list_image_arrow,TextView vert_list_text_freinds_amount) {
			this.vert_list_background = vert_list_background;
			this.vert_list_text1 = vert_list_text1;
			this.vert_list_text2 = vert_list_text2;
			this.vert_list_text_freinds_amount = vert_list_text_freinds_amount;
			this.vert_list_image = vert_list_image;
			this.vert_list_image_arrow = vert_list_image_arrow;
		}

		private LinearLayout getBackground() {
			return vert_list_background;
		}
		
		private TextView getText1() {
			return vert_list_text1;
		}
		
		private TextView getText2() {
			return vert_list_text2;
		}

		private TextView getvert_list_text_freinds_amount() {
			return vert_list_text_freinds_amount;
		}
		
		private ImageView getImage() {
			return vert_list_image;
		}
		
		private ImageView getImageArrow() {
			return vert_list_image_arrow;
		}
		
	}

}
