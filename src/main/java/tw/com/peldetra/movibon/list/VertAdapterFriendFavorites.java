/*
 * Shows one list row per entry in a friend-favorites entity's favList, for a ListView on the
 * friend favorites page. getView inflates a row, or reuses one that carries a holder tag, scales
 * its views through the MyApplication object and fills in title, date, ratings, friend count and
 * discussion count. It then wires three gestures: the star opens the host page's rating dialog and
 * sends the chosen score, the comment button opens PageMovieCommentNew and closes this page, and a
 * long press opens the same page on top. Posters come from a single AsyncBitmapLoader shared by
 * every row; late results are matched back to rows through the poster URL stored as the image
 * view's tag. The star and the rating-cancel listener cast the context to PageFriendFavorites, so
 * the adapter must be created with that activity.
 */
package tw.com.peldetra.movibon.list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tw.com.peldetra.movibon.MyApplication;
import tw.com.peldetra.movibon.PageFriendFavorites;
import tw.com.peldetra.movibon.PageMovieCommentNew;
import tw.com.peldetra.movibon.R;
import tw.com.peldetra.movibon.internet.InternetCheck;
import tw.com.peldetra.movibon.parameters.FriendFavoritesEntity;
import tw.com.peldetra.movibon.utinity.AsyncBitmapLoader;
import tw.com.peldetra.movibon.utinity.MovieGoDaialog;

public class VertAdapterFriendFavorites extends BaseAdapter {
	private Context context;
	private FriendFavoritesEntity data;
	public List<ImageView> listImageAll = new ArrayList<ImageView>();
	public MyApplication myapplication;
	public Drawable drawableline;
	
	/**
	 * Shared by every row, so its target bitmap size is whatever the most recently inflated row
	 * set at the end of the inflation branch.
	 */
	private AsyncBitmapLoader asyncLoader = null;
	private ListView listview = null;
	/**
	 * Set on a row's poster view whenever the loader returns no bitmap, replacing whatever the
	 * recycled row was showing before.
	 */
	private Bitmap bitmapTrans = null;
	
	/**
	 * The data entity's favList must be non-null, since getCount, getItem and every row read it
	 * directly.
	 */
	public VertAdapterFriendFavorites(Context context, FriendFavoritesEntity data,
			MyApplication myapplication, Drawable drawableline, ListView listview){
		this.context = context;
		this.data = data;
		this.myapplication = myapplication;
		this.drawableline = drawableline;
		this.listview = listview;
		
		asyncLoader = new AsyncBitmapLoader(myapplication.strFilePathFolderFavorites);
		asyncLoader.setmyapplication(myapplication);
	}

	public int getCount() {
		return data.favList.size();
	}

	public Object getItem(int position) {
		return data.favList.get(position);
	}

	/**
	 * The id is just the position, so ids change when favList is reordered or shrinks.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {					
		ViewHolderVert holder = null;
		// The tag holds the ViewHolderVert, so a view without one is treated like no view at all
		// and a fresh row is inflated.
		if(convertView == null || convertView.getTag() == null){
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.listitem_vert_favorites, null);
			LinearLayout vert_layout_root = (LinearLayout)convertView.findViewById(R.id.vert_layout_root);
			LinearLayout vert_layout_sub = (LinearLayout)convertView.findViewById(R.id.vert_layout_sub);
			LinearLayout vert_list_ll_tv = (LinearLayout)convertView.findViewById(R.id.vert_list_ll_tv);		
			ImageView vert_list_image = (ImageView)convertView.findViewById(R.id.vert_list_image);
			TextView vert_list_text1 = (TextView)convertView.findViewById(R.id.vert_list_text1);
			TextView vert_list_text2 = (TextView)convertView.findViewById(R.id.vert_list_text2);
			TextView vert_list_text3 = (TextView)convertView.findViewById(R.id.vert_list_text3);
			TextView vert_list_text4 = (TextView)convertView.findViewById(R.id.vert_list_text4);
			TextView vert_list_text5 = (TextView)convertView.findViewById(R.id.vert_list_text5);
			ImageView vert_list_image_star = (ImageView)convertView.findViewById(R.id.vert_list_image_star);
			Button vert_list_button_comment = (Button)convertView.findViewById(R.id.vert_list_button_comment);	
			ImageView vert_list_line = (ImageView)convertView.findViewById(R.id.vert_list_line);	
			
			// The width rate is set before the setViewNew and setTransTextRate calls below, and
			// all of them run only for newly inflated rows; reused rows skip this block.
			myapplication.setTransRate(myapplication.d_rate_w);
			myapplication.setViewNew(vert_layout_root);
			myapplication.setViewNew(vert_layout_sub);
			myapplication.setViewNew(vert_list_ll_tv);
			myapplication.setViewNew(vert_list_image);
			myapplication.setViewNew(vert_list_image_star);
			myapplication.setViewNew(vert_list_line);
			
			myapplication.setViewNew(vert_list_text1);
			myapplication.setViewNew(vert_list_text2);
			myapplication.setViewNew(vert_list_text3);
			myapplication.setViewNew(vert_list_text4);
			myapplication.setViewNew(vert_list_text5);
				
			myapplication.setTransTextRate(vert_list_text1);
			myapplication.setTransTextRate(vert_list_text2);
			myapplication.setTransTextRate(vert_list_text3);
			myapplication.setTransTextRate(vert_list_text4);
			myapplication.setTransTextRate(vert_list_text5);
			
			myapplication.setViewNew(vert_list_button_comment);
			
			
			holder = new ViewHolderVert(vert_list_text1, vert_list_text2, vert_list_text3, vert_list_text4, vert_list_text5, vert_list_image, vert_list_image_star, vert_list_button_comment, vert_list_line);
			convertView.setTag(holder);
			
			// Read after the scaling calls above, so the loader is asked for bitmaps sized to the
			// poster view's layout params as they are after those calls.
			asyncLoader.i_Bitmap_Width = vert_list_image.getLayoutParams().width;
			asyncLoader.i_Bitmap_Heigh = vert_list_image.getLayoutParams().height;
		} else {
			holder = (ViewHolderVert)convertView.getTag();
		}
		
		//電影海報
		holder.getImage().setTag(data.favList.get(position).poster); 
		
		//片名
		holder.getText1().setText("片名：" + data.favList.get(position).title);
		
		//上映日期
		holder.getText2().setText("上映日期：" + data.favList.get(position).date);
		
		//評分
		holder.getText3().setText(Html.fromHtml("評分：IMDb " + data.favList.get(position).rating_i + 
   			   " MG " + data.favList.get(position).rating_m + "</font>"));
		
		//收藏數		
		holder.getText4().setText("收藏的朋友：" + data.favList.get(position).friendCount + "位");
		
		// DOWN shows the pressed star, CANCEL restores it, and UP restores it and starts the
		// rating flow; returning true consumes every event, so the star gets no other click
		// handling.
		final ImageView onTouchStar = holder.getImageCheck();
		onTouchStar.setOnTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {				
				switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
					onTouchStar.setBackgroundDrawable(myapplication.ReadDrawable(R.drawable.l1_btn_star_touch));
					break;
				case MotionEvent.ACTION_UP:
					onTouchStar.setBackgroundDrawable(myapplication.ReadDrawable(R.drawable.l1_btn_star_normal));
					// Throws ClassCastException if the adapter was built with any context other
					// than a PageFriendFavorites.
					final PageFriendFavorites pagefavorate = (PageFriendFavorites)context;
					InternetCheck internetcheck = new InternetCheck(context);
					if(internetcheck.simpleExlitInterCheck()){
						// The dialog starts at the stored rating, or at 1 when none can be read:
						// myRating "4" gives 4, while null, "" or "abc" gives 1.
						int irate = 1;
						String strmyrate = data.favList.get(position).myRating;
						if(strmyrate!=null && strmyrate.length()>0){							
							try {
								irate = Integer.parseInt(strmyrate);
							} catch (Exception e) {
								irate = 1;
							}					
						}
						// The cancel button uses ListenerAlertRatingNo; the send button listener
						// below rechecks connectivity because time can pass between opening and
						// sending.
						pagefavorate.showDialogRating(irate, "滿意度!請給分!", "取消", "送出", ListenerAlertRatingNo, new OnClickListener() {
    	    	        	@Override
							public void onClick(View v) {
    	    	        		// The dialog is hidden before the check, so it closes even when
    	    	        		// the device has gone offline.
    	    	        		pagefavorate.m_ll_dialog_rating.setVisibility(View.GONE);
    	    	        		
    	    	        		InternetCheck internetcheck = new InternetCheck(context);
    	    	        		if(internetcheck.simpleExlitInterCheck()){
    	    	        			// The float rating is truncated, so 3.5 stars sends 3.
    	    	        			int igetscore = (int) pagefavorate.ratinf.getRating();
    	    	        			pagefavorate.sendScoreToServer(Integer.toString(igetscore), data.favList.get(position).movieId, data.favList.get(position).date, 
    	    	        						data.favList.get(position).rating_i, data.favList.get(position).rating_m, data.favList.get(position).image, 
    	    	        						data.favList.get(position).title);
    	    	        			// Stored locally right after the send call, so the next star
    	    	        			// tap starts from this score; when offline nothing is sent and
    	    	        			// myRating keeps its old value.
    	    	        			data.favList.get(position).myRating = Integer.toString(igetscore);
    	    	        		}else{
    	    	        			MovieGoDaialog moviedialog = new MovieGoDaialog(context);
    	    	    				moviedialog.setDialogMessage(context.getString(R.string.str_alert_non_internet));
    	    	    				moviedialog.show();
    	    	        		}    	    	        		
    	    	        	}
    	    	        });
					}else{
						// Offline at the moment of the tap: only an alert appears and the rating
						// dialog is not opened.
						MovieGoDaialog moviedialog = new MovieGoDaialog(context);
	    				moviedialog.setDialogMessage(context.getString(R.string.str_alert_non_internet));
	    				moviedialog.show();
					}
					break;
				case MotionEvent.ACTION_CANCEL:
					onTouchStar.setBackgroundDrawable(myapplication.ReadDrawable(R.drawable.l1_btn_star_normal));
					break;				
				}
				return true;
			}	
		});
		
		// Only the exact string "0" marks the discussion as not public; any other value shows
		// messageCount.
		if(data.favList.get(position).isPublic.compareTo("0") == 0){//未公開
			holder.getText5().setText("討論：未公開");
		}else{
			holder.getText5().setText("討論：" + data.favList.get(position).messageCount + "則");
		}
		
		//討論
		if(Integer.parseInt(data.favList.get(position).newMsgCount) > 0){//有新討論
			// newMsgCount must be a decimal integer string, since Integer.parseInt throws
			// otherwise; a value above zero selects the new-message icon.
			holder.getImageComment().setBackgroundDrawable(myapplication.ReadDrawable(R.drawable.l1_btn_talk_new));
		}else{
			holder.getImageComment().setBackgroundDrawable(myapplication.ReadDrawable(R.drawable.l1_btn_talk_normal));
		}
		final Button onTouchComment = holder.getImageComment();
		// Returning false leaves each event to the button's own handling after the drawable swap.
		holder.getImageComment().setOnTouchListener(new OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
					onTouchComment.setBackgroundDrawable(myapplication.ReadDrawable(R.drawable.l1_btn_talk_touch));
					break;
				// The drawable is not restored on UP because this activity finishes right after
				// starting the comment page.
				case MotionEvent.ACTION_UP:
					final Activity activity = (Activity)context;
					Bundle bundle = new Bundle();
		  			Intent intent = new Intent(activity, PageMovieCommentNew.class);
	  			
		  			bundle.putString("PageMovieCommentParams:FAVORITE_ID", data.favList.get(position).id);
		  			bundle.putString("PageMovieCommentParams:PREV_VIEW", "PageFriendFavorites");	  			
		  			// Owner id and counts are passed along with the back flag so the comment page
		  			// can rebuild the favorites page when the user returns.
		  			bundle.putString("PageMovieCommentParams:USER_ID", data.owner.userId);
		  			bundle.putBoolean("PageMovieCommentParams:isBackToPageFavorites", true);
		  			
		  			bundle.putString("PageMovieCommentParams:FavoritesCount", data.owner.favoritesCount);
		  			bundle.putString("PageMovieCommentParams:FriendCount", data.owner.friendCount);
		  			
		  			intent.putExtras(bundle);
		  			activity.startActivity(intent);
		  			// Finishing removes this page, so going back from the comment page does not
		  			// land on it.
		  			activity.finish(); 
					break;
				case MotionEvent.ACTION_CANCEL:
					// Same rule as when the row was bound: a count above zero restores the
					// new-message icon, otherwise the normal one.
					if(Integer.parseInt(data.favList.get(position).newMsgCount) > 0){//有新討論
						onTouchComment.setBackgroundDrawable(myapplication.ReadDrawable(R.drawable.l1_btn_talk_new));
					}else{
						onTouchComment.setBackgroundDrawable(myapplication.ReadDrawable(R.drawable.l1_btn_talk_normal));
					}
					break;				
				}				
				return false;
			}
						
		});
		
		// 使用非同步的方式將圖片資源載入
		Bitmap bitmapimage = asyncLoader.loadBitmap(holder.getImage(), data.favList.get(position).poster, new AsyncBitmapLoader.ImageCallBack() {
			
			@Override
			public void imageLoad(Bitmap imageBitmap, String strurl) {
				try {		       		
	       			String strtag = (String)strurl;
	       			// The bitmap may arrive after this row was recycled; the lookup goes by URL
	       			// tag rather than by holder, so a stale result finds no view, or finds the row
	       			// now showing that URL, and any exception is swallowed.
	       			ImageView imageview  = (ImageView)listview.findViewWithTag(strtag);
	       			if(imageview != null){
	       				imageview.setImageBitmap(imageBitmap);
	       			}
	       		} catch (Exception e) {
	       		}
			}
		});
		
		// Null means the poster is not ready yet; the callback above sets it when loading
		// finishes.
		if(bitmapimage == null){
			holder.getImage().setImageBitmap(bitmapTrans);			
		}else{
			holder.getImage().setImageBitmap(bitmapimage);
		}
	
		// A long press opens the comment page with only the favorite id and previous-view name,
		// without owner data or the back flag, and leaves this activity open; returning false does
		// not consume the long click.
		convertView.setOnLongClickListener(new OnLongClickListener(){

			@Override
			public boolean onLongClick(View v) {
				final Activity activity = (Activity)context;
				Bundle bundle = new Bundle();
	  			Intent intent = new Intent(activity, PageMovieCommentNew.class);
	  			
	  			bundle.putString("PageMovieCommentParams:FAVORITE_ID", data.favList.get(position).id);
	  			bundle.putString("PageMovieCommentParams:PREV_VIEW", "PageFriendFavorites");	  			
	  			
	  			intent.putExtras(bundle);
	  			activity.startActivity(intent);
				return false;
			}
		});
		
		return convertView;
	}
	
	
	
	/*************************************************
	 * 對listview裡的view做優化
	 *************************************************/
	
	private class ViewHolderVert{
		/**
		 * Holds the views found at inflation so that reused rows skip findViewById; one holder is
		 * stored as each row's tag.
		 */
		private TextView  vert_list_text1;
		private TextView  vert_list_text2;
		private TextView  vert_list_text3;
		private TextView  vert_list_text4;
		private TextView  vert_list_text5;
		private ImageView vert_list_image;
		private ImageView vert_list_image_check;
		private Button vert_list_button_comment;
		private ImageView vert_list_image_lines;
	
		/**
		 * The last argument, list_line_image, is stored as vert_list_image_lines.
		 */
		public ViewHolderVert(TextView vert_list_text1,
				TextView vert_list_text2, TextView vert_list_text3,
				TextView vert_list_text4, TextView vert_list_text5,
				ImageView vert_list_image, ImageView vert_list_image_check,
				Button vert_list_button_comment, ImageView list_line_image) {
			super();
			this.vert_list_text1 = vert_list_text1;
			this.vert_list_text2 = vert_list_text2;
			this.vert_list_text3 = vert_list_text3;
			this.vert_list_text4 = vert_list_text4;
			this.vert_list_text5 = vert_list_text5;
			this.vert_list_image = vert_list_image;
			this.vert_list_image_check = vert_list_image_check;
			this.vert_list_button_comment = vert_list_button_comment;
			this.vert_list_image_lines = list_line_image;
		}
		private TextView getText1() {
			return vert_list_text1;
		}
		
		private TextView getText2() {
			return vert_list_text2;
		}
		
		private TextView getText3() {
			return vert_list_text3;
		}
		
		private TextView getText4() {
			return vert_list_text4;
		}
		
		private TextView getText5() {
			return vert_list_text5;
		}
					
		private ImageView getImage() {
			return vert_list_image;
		}
		
		private ImageView getImageCheck() {
			return vert_list_image_check;
		}
		
		private Button getImageComment() {
			return vert_list_button_comment;
		}
		
		private ImageView getImagelines() {
			return vert_list_image_lines;
		}
		
	}
	
	/*************************************************
	 * 對listview裡的view做優化     end
	 *************************************************/
	private OnClickListener ListenerAlertRatingNo = new OnClickListener(){
    	// Cancel only hides the host page's rating dialog: nothing is sent and myRating is
    	// unchanged.
    	@Override
		public void onClick(View v) {    		
    		((PageFriendFavorites)context).m_ll_dialog_rating.setVisibility(View.GONE);
    	}	
    };
    
}
