/*
 * Binds each favorite movie in a FavoritesEntity's favList to a row of listitem_vert_favorites.
 * The first time a row is inflated its views are scaled through MyApplication and cached in a
 * holder, and later calls reuse that holder. Each row shows the title, release date, ratings,
 * friend count and discussion status, and loads its poster asynchronously. Three gestures are
 * wired: the star opens the hosting PageFavorites rating dialog, the comment button starts
 * PageMovieCommentNew and finishes this activity, and a long press confirms deletion through
 * OnDeleteListener. The rating and delete handlers change data in place (myRating,
 * owner.favoritesCount), so later binds show the new values.
 */
package tw.com.peldetra.movibon.list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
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
import tw.com.peldetra.movibon.PageFavorites;
import tw.com.peldetra.movibon.PageMovieCommentNew;
import tw.com.peldetra.movibon.R;
import tw.com.peldetra.movibon.internet.InternetCheck;
import tw.com.peldetra.movibon.parameters.FavoritesEntity;
import tw.com.peldetra.movibon.utinity.AsyncBitmapLoader;
import tw.com.peldetra.movibon.utinity.MovieGoDaialog;

public class VertAdapterFavorites extends BaseAdapter {
	public List<ImageView> listImageAll= new ArrayList<ImageView>();
	private Context context;
	/**
	 * Row source. getCount and getItem read favList, and the handlers read owner ids and counts
	 * from it; neither data nor favList is null-checked.
	 */
	private FavoritesEntity data;
    private OnDeleteListener listener;
    private AsyncBitmapLoader asyncLoader= null;
    private ListView listview=  null;
    private Bitmap bitmapTrans = null;
    public MyApplication myapplication = null;
    public Drawable  drawableline ;
    /**
     * Called with the favorite's id once the user confirms the long-press delete dialog; this
     * adapter only adjusts the owner's count and does not remove the item from favList itself.
     */
    public interface OnDeleteListener {
        void onDelete(String id);
    }
    //adapter means a bridger between UI component ans data source
	public VertAdapterFavorites(Context c,FavoritesEntity d,MyApplication myapplication,Drawable  drawableline,ListView listview,OnDeleteListener listener) {
		this.context=c;
		this.data=d;
		this.listener=listener;
		this.myapplication=myapplication;
		this.drawableline=drawableline;
		this.listview=listview;
		// The loader is tied to the application's favorites folder path, and getView sets its
		// target bitmap size from the first poster view it inflates.
		asyncLoader =  new AsyncBitmapLoader(myapplication.strFilePathFolderFavorites);

 		this.asyncLoader.setmyapplication(myapplication);
	}

	@Override
	public int getCount() {
		return data.favList.size();

	}

	@Override
	public Object getItem(int position) {
		return data.favList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever items before a row are removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolderVert holder = null; //buffer used in ListView, to hold the ListItem
		// runs only when there is no reusable view
		if (convertView == null || convertView.getTag() == null){
			//inflater helps us to load the xml, and convert into java objects
			LayoutInflater inflater = LayoutInflater.from(this.context);


			// With no parent passed, the layout params on the XML root are not generated by the
			// inflater.
			convertView = inflater.inflate(R.layout.listitem_vert_favorites, null);
            LinearLayout vert_layout_root=(LinearLayout) convertView.findViewById(R.id.vert_layout_root);
            LinearLayout vert_layout_sub=(LinearLayout) convertView.findViewById(R.id.vert_layout_sub);
            LinearLayout vert_list_ll_tv=(LinearLayout) convertView.findViewById(R.id.vert_list_ll_tv);
            ImageView vert_list_image= (ImageView) convertView.findViewById(R.id.vert_list_image);
            TextView  vert_list_text1=(TextView) convertView.findViewById(R.id.vert_list_text1);
            TextView  vert_list_text2=(TextView) convertView.findViewById(R.id.vert_list_text2);
            TextView  vert_list_text3=(TextView) convertView.findViewById(R.id.vert_list_text3);
            TextView  vert_list_text4=(TextView) convertView.findViewById(R.id.vert_list_text4);
            TextView  vert_list_text5=(TextView) convertView.findViewById(R.id.vert_list_text5);
            ImageView vert_list_image_star= (ImageView) convertView.findViewById(R.id.vert_list_image_star);
            Button vert_list_button_comment= (Button) convertView.findViewById(R.id.vert_list_button_comment);
            ImageView vert_list_line= (ImageView) convertView.findViewById(R.id.vert_list_line);


            // The rate is set before the setView and setTransTextRate calls that follow; all this
            // scaling runs only for newly inflated rows, and recycled rows keep what they got
            // then.
            myapplication.setTransRate(MyApplication.d_rate_w);
            myapplication.setViewNew(vert_layout_root);
            myapplication.setViewNew(vert_layout_sub);
            myapplication.setViewNew(vert_list_ll_tv);
            myapplication.setViewImageView_use_width(vert_list_image,true,true,false);
            myapplication.setViewImageView_use_width(vert_list_image_star,true,true,false);
            myapplication.setViewImageView_use_width(vert_list_line,true,true,false);
            myapplication.setViewNew(vert_list_text1);
            myapplication.setViewNew(vert_list_text2);
            myapplication.setViewNew(vert_list_text3);
            myapplication.setViewNew(vert_list_text4);
            myapplication.setViewTextView_auto_height_extend(vert_list_text5, true);
            myapplication.setTransTextRate(vert_list_text1);
            myapplication.setTransTextRate(vert_list_text2);
            myapplication.setTransTextRate(vert_list_text3);
            myapplication.setTransTextRate(vert_list_text4);
            myapplication.setTransTextRate(vert_list_text5);

            myapplication.setViewNew(vert_list_button_comment);
		    holder = new ViewHolderVert(vert_layout_root,vert_list_text1,vert_list_text2,vert_list_text3,vert_list_text4,vert_list_text5,
					vert_list_image, vert_list_image_star,vert_list_button_comment,vert_list_line);

		    // Storing the holder as the tag sends recycled views to the else branch; any view
		    // reaching getView without a tag is inflated fresh instead.
		    convertView.setTag(holder);
		    // Target size comes from the poster's layout params after scaling; it is one shared
		    // loader setting, rewritten on each new inflation.
		    asyncLoader.i_Bitmap_Width= vert_list_image.getLayoutParams().width;
			asyncLoader.i_Bitmap_Heigh= vert_list_image.getLayoutParams().height;

		}else{
			holder = (ViewHolderVert) convertView.getTag();
		}



        // Tagging the poster view with its URL before loading is what lets the load callback find
        // the matching view with findViewWithTag after rows have been recycled.
        holder.getImage().setTag(data.favList.get(position).poster);
        holder.getText1().setText("片名：" +data.favList.get(position).title);
        holder.getText2().setText("上映日期：" +data.favList.get(position).date);
        holder.getText3().setText("評分：IMDb "+data.favList.get(position).rating_i+ " MG "+data.favList.get(position).rating_m);
        holder.getText4().setText("收藏的朋友："+data.favList.get(position).friendCount+"位");
        // Only the exact string "0" hides the count; any other value, including an empty one,
        // shows messageCount, and a null isPublic throws here.
        if (data.favList.get(position).isPublic.compareTo("0")==0) {
            holder.getText5().setText("討論：未公開");
        } else {
            holder.getText5().setText("討論：" + data.favList.get(position).messageCount+"則");
        }


        // newMsgCount must parse as an integer, e.g. "3" gives the new-message icon and "0" the
        // normal one; a non-numeric value throws NumberFormatException out of getView.
        if ( Integer.parseInt(data.favList.get(position).newMsgCount)>0) {
            holder.getImageComment().setBackgroundDrawable(myapplication.ReadDrawable(R.drawable.l1_btn_talk_new));
        }else
        {
            holder.getImageComment().setBackgroundDrawable(myapplication.ReadDrawable(R.drawable.l1_btn_talk_normal));
        }



        // A new listener is set on every bind, replacing the one a recycled view carried, so the
        // captured position always matches the row now shown.
        final ImageView  onTouchStar = holder.getImageStar();
        onTouchStar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Returning true below consumes the whole gesture, so the star receives ACTION_UP
                // and ACTION_CANCEL after ACTION_DOWN.
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        onTouchStar.setBackgroundDrawable(myapplication.ReadDrawable(R.drawable.l1_btn_star_touch));
                        break;
                    case MotionEvent.ACTION_UP:
                        onTouchStar.setBackgroundDrawable(myapplication.ReadDrawable(R.drawable.l1_btn_star_normal));

                        // Throws ClassCastException if the adapter was built with any Context
                        // other than a PageFavorites activity.
                        final PageFavorites pagefavorate = (PageFavorites) context;
                        InternetCheck internet = new InternetCheck(context);
                        if (internet.simpleExlitInterCheck()) {
                            final String strmyrate = data.favList.get(position).myRating;
                            // The dialog starts from the saved rating: "4" gives 4, while an empty
                            // or unparseable value such as "x" leaves the default of 1.
                            int irate =1;
                            if (strmyrate.length() > 0)
                            {
                                try
                                {
                                    irate = Integer.parseInt(strmyrate);
                                }catch(Exception e)
                                {}
                            }
                            pagefavorate.showDialogRating(irate, "滿意度!請給分!", "取消", "送出", ListenerAlertRatingNo, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // The dialog is hidden first and connectivity is checked
                                    // again, since the connection may have dropped while the
                                    // dialog was open.
                                    pagefavorate.m_ll_dialog_rating.setVisibility(View.GONE);
                                    InternetCheck internet=new InternetCheck(context);
                                    if (internet.simpleExlitInterCheck()) {//Internet exist
                                        // The rating bar value is cut to an int, e.g. 3.5 becomes
                                        // 3.
                                        int ida = (int)pagefavorate.ratinf.getRating();
                                        pagefavorate.sendScoreToServer(Integer.toString(ida), data.favList.get(position).movieId, data.favList.get(position).date, data.favList.get(position).rating_i,data.favList.get(position).rating_m, data.favList.get(position).image, data.favList.get(position).title);
                                        // The local copy is updated right after the send call,
                                        // whose outcome is not checked, so reopening the dialog
                                        // starts from the score just chosen.
                                        data.favList.get(position).myRating=Integer.toString(ida);
                                    }else {MovieGoDaialog downloadDialog = new MovieGoDaialog(context);
                                        downloadDialog.setDialogMessage(context.getString(R.string.str_alert_non_internet)); //設置要顯示的訊息
                                        downloadDialog.show();}
                                }
                            }
                            );

                        } else {
                            MovieGoDaialog downloadDialog = new MovieGoDaialog(context);
                            downloadDialog.setDialogMessage(context.getString(R.string.str_alert_non_internet)); //設置要顯示的訊息
                            downloadDialog.show();
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        onTouchStar.setBackgroundDrawable(myapplication.ReadDrawable(R.drawable.l1_btn_star_normal));
                        break;
                }

                return true;

            }
        });




        final Button  onTouchComment = holder.getImageComment();
        holder.getImageComment().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // ACTION_UP sets no icon because the activity finishes right after starting the
                // comment page.
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        onTouchComment.setBackgroundDrawable(myapplication.ReadDrawable(R.drawable.l1_btn_talk_touch));
                        break;
                    case MotionEvent.ACTION_UP:
                        final Activity activity = (Activity) context;
                        Bundle bundle = new Bundle();
                        final Intent intent = new Intent(activity,PageMovieCommentNew.class);

                        // The owner's counts and user id travel with the favorite id so the
                        // comment page has them without reloading.
                        bundle.putString("PageMovieCommentParams:FAVORITE_ID", data.favList.get(position).id);
                        bundle.putString("PageMovieCommentParams:PREV_VIEW", "PageFavorites");
                        bundle.putBoolean("PageMovieCommentParams:isBackToPageFavorites", true);
                        bundle.putString("PageMovieCommentParams:FavoritesCount", data.owner.favoritesCount);
                        bundle.putString("PageMovieCommentParams:FriendCount", data.owner.friendCount);
                        bundle.putString("PageMovieCommentParams:USER_ID", data.owner.userId);

                        intent.putExtras(bundle);
                        activity.startActivity(intent);

                        // This activity is finished right after the start, so the list page is not
                        // kept underneath the comment page.
                        activity.finish();
                        break;
                    case MotionEvent.ACTION_CANCEL:

                        // Cancel restores whichever icon matches newMsgCount, as the bind above
                        // did.
                        if ( Integer.parseInt(data.favList.get(position).newMsgCount)>0) {
                            onTouchComment.setBackgroundDrawable(myapplication.ReadDrawable(R.drawable.l1_btn_talk_new));
                        }else
                        {
                            onTouchComment.setBackgroundDrawable(myapplication.ReadDrawable(R.drawable.l1_btn_talk_normal));
                        }
                        break;
                }

                // Returning false lets the Button's own touch handling run as well; because a
                // Button is clickable it still claims the gesture, so ACTION_UP and ACTION_CANCEL
                // keep arriving here.
                return false;

            }
        });
                String strUrl =data.favList.get(position).poster;



        //顯示圖片 非同步開始.........................................................
        // 由於存取 imageView 可能會發生錯誤，所以使用 try catch 指令框起來
                        Bitmap bitmap = asyncLoader.loadBitmap(holder.getImage(), strUrl, new AsyncBitmapLoader.ImageCallBack() {


                            // The callback may run after the row was recycled; looking up by URL
                            // tag finds the view now bound to that URL, or null if it scrolled
                            // away, and only the first match is updated if two rows share a poster
                            // URL.
                            public void imageLoad(Bitmap bitmap, String url) {

                                try {
                                    //由於 listview 上許多東西是重複利用，所以透過 findViewWithTag 找到適當的 imageView 來存取
                                    ImageView imageview = (ImageView) listview.findViewWithTag(url);
                                    if (imageview != null) {
                                        imageview.setImageBitmap(bitmap);
                                    }

                                } catch (Exception e) {
                                }


                            }
                        });





                        // A null result means no bitmap is ready yet, and the callback above fills
                        // the view later.
                        if (bitmap == null) {

                            // bitmapTrans is never assigned in this class, so this clears the
                            // poster a recycled row still showed from its previous item.
                            holder.getImage().setImageBitmap(bitmapTrans);
                        }
                        else
                        {holder.getImage().setImageBitmap(bitmap);}



        holder.getRow().setOnLongClickListener(new View.OnLongClickListener()  {

            @Override
            public boolean onLongClick(View v) {


                final PageFavorites activity = (PageFavorites) context;

                // The first listener only hides the dialog; the second performs the delete.
                activity.showdialog2(context.getString(R.string.str_favorites_title_16), "取消", "確定", new View.OnClickListener() {
                            public void onClick(View v) {

                            activity.m_ll_dialog2.setVisibility(View.INVISIBLE);
                        }
                    },
                        new View.OnClickListener() {
                             public void onClick(View v) {
                                listener.onDelete(data.favList.get(position).id);
                                activity.m_ll_dialog2.setVisibility(View.INVISIBLE);
                                // The count is kept as a string, e.g. "5" becomes "4"; at zero the
                                // page switches to its empty-list text, otherwise
                                // notifyDataSetChanged rebinds the visible rows.
                                int count = Integer.parseInt(data.owner.favoritesCount);
                                count--;
                                data.owner.favoritesCount = Integer.toString(count);
                                if(count == 0){
                                    activity.setNoFavoritesTextView();
                                }else{
                                    notifyDataSetChanged();
                                }

                                }
                             }
                    );


                // Returning true consumes the long press so no ordinary click follows it.
                return true;
            }

        });




		return convertView;
	}
	/**
	 * Caches one inflated row's child views; it is stored as the row's tag so recycled rows skip
	 * findViewById.
	 */
	private class ViewHolderVert {
		private TextView vert_list_text1,vert_list_text2,vert_list_text3,vert_list_text4,vert_list_text5;
		private ImageView vert_list_image,vert_list_image_star,vert_list_image_lines;
        private Button vert_list_button_comment;

        private LinearLayout vert_layout_root ;

		public ViewHolderVert(LinearLayout vl_root,TextView text1,TextView text2,TextView text3,TextView text4,TextView text5,ImageView alImages,ImageView alImages_star,Button alImages_comment,ImageView alImages_line){
			this.vert_layout_root = vl_root;
			this.vert_list_text1=text1;
			this.vert_list_text2=text2;
			this.vert_list_text3=text3;
            this.vert_list_text4=text4;
            this.vert_list_text5=text5;
			this.vert_list_image =alImages;

            this.vert_list_image_star=alImages_star;
			this.vert_list_button_comment=alImages_comment;
            this.vert_list_image_lines=alImages_line;

		}

		private LinearLayout getRow(){
			return vert_layout_root;
		}
		private TextView getText1(){
			return vert_list_text1;
		}
        private TextView getText2(){
            return vert_list_text2;
        }
        private TextView getText3(){
            return vert_list_text3;
        }
        private TextView getText4(){
            return vert_list_text4;
        }
        private TextView getText5(){
            return vert_list_text5;
        }
		private ImageView getImage(){
			return vert_list_image;
		}
		public ImageView getImageStar(){
			return vert_list_image_star;
		}

		private Button getImageComment() {return vert_list_button_comment;	}
		private ImageView getImagelines(){return vert_list_image_lines;}


	}



	/**
	 * Shared cancel handler for the rating dialog: it hides the dialog without sending anything,
	 * and like the other handlers it needs the context to be a PageFavorites.
	 */
	private View.OnClickListener ListenerAlertRatingNo= new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			PageFavorites p=(PageFavorites) context;

			p.m_ll_dialog_rating.setVisibility(View.GONE);

		}

	};


}
