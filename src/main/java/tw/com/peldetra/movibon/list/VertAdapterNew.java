/*
 * Builds one row per movie in a theater's movie list for a ListView, constructing every row in
 * code from nested LinearLayouts sized by MyApplication.d_rate_w. getView either builds a row or
 * reuses one through the ViewHolderVert kept in its tag. It then fills in the title, release date,
 * ratings and the synopsis trimmed in the constructor, and asks AsyncBitmapLoader for the poster.
 * The loader's callback finds the right ImageView by the poster URL stored as that view's tag.
 * When the application flag is set, clicking a row opens PageShowMovieTime, which needs the
 * context to be a PageTheaterDetailNew. closeData releases the rows kept in list_view and drops
 * the context.
 */
package tw.com.peldetra.movibon.list;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

import tw.com.peldetra.movibon.MyApplication;
import tw.com.peldetra.movibon.PageBase;
import tw.com.peldetra.movibon.PageShowMovieTime;
import tw.com.peldetra.movibon.PageTheaterDetailNew;
import tw.com.peldetra.movibon.R;
import tw.com.peldetra.movibon.dbrelate.SQLMovieGo;
import tw.com.peldetra.movibon.parameters.MovieGoClock;
import tw.com.peldetra.movibon.parameters.TheaterDetailEntity;
import tw.com.peldetra.movibon.utinity.AsyncBitmapLoader;

public class VertAdapterNew extends BaseAdapter{

	
	/**
	 * Used both to build views and, in the click listener, cast to PageTheaterDetailNew and
	 * PageBase.
	 */
	private Context context = null;
    /**
     * Source of every row: getCount, getItem and getView read movie_list by position, and the
     * click handler also reads city and name.
     */
    private TheaterDetailEntity data = null;
    
    /**
     * Weak references to the background drawables of image views built in getView, released by
     * clearApplicationWeakReference.
     */
    private List<WeakReference<Drawable>> weak_Drawable_drwable = new ArrayList<WeakReference<Drawable>>();
    
    
    /**
     * Keyed by the view's id as a string, so two views with the same id keep only the later entry.
     */
    private WeakHashMap<String,WeakReference<ImageView>> applicationm_weakhashmap_iv = 
    		 new WeakHashMap<String,WeakReference<ImageView>>();
 
    public MyApplication myapplication = null;
	public AsyncBitmapLoader asyncLoader = null;
	
	/**
	 * Shared separator drawable, set as the background of every row's line image; closeData
	 * detaches its callback.
	 */
	public Drawable drawableline = null;
	/**
	 * When set, the poster callback searches this list for the tagged image instead of the parent
	 * passed to getView.
	 */
	private ListView listview = null;
	/**
	 * Image shown when loadBitmap returns null; nothing in this class assigns it, so
	 * setImageBitmap receives null and the poster view is emptied until the callback arrives.
	 */
	private Bitmap bitmapTrans = null; 
	
	/**
	 * One entry per movie, parallel to movie_list by index, each holding at most the first 35
	 * characters of the synopsis.
	 */
	private List<String> liststrsynopsis = new ArrayList<String>();
	/**
	 * Every row built by getView, kept so closeData can release each one.
	 */
	private List<View> list_view = new ArrayList<View>();
	
	/**
	 * Leaves listview null, so the poster callback looks the poster up in the parent passed to
	 * getView instead.
	 */
	public VertAdapterNew( Context c, TheaterDetailEntity d ,MyApplication myapplication, Drawable drawableline){
        context = c;
        data = d;
        // For example, an 80-character synopsis keeps characters 0 to 34, while a 20-character one
        // is kept whole; getView appends "..." in both cases. A null synopsis would throw here.
        for(int i = 0;i < data.movie_list.size();i++){
        	if(data.movie_list.get(i).synopsis.length() > 35){
        		liststrsynopsis.add(data.movie_list.get(i).synopsis.substring(0, 35));
        	}
        	else{
        		liststrsynopsis.add(data.movie_list.get(i).synopsis);
        	}
        }
        this.myapplication = myapplication;
        this.drawableline = drawableline;
        
        // The loader is given the application's folder path and the application itself; getView
        // later sets its target bitmap size.
        asyncLoader = new AsyncBitmapLoader(myapplication.strFilePathFloderSignature);
        asyncLoader.setmyapplication(myapplication);
    }
	/**
	 * Same setup as the other constructor, plus the ListView that the poster callback searches for
	 * its tagged image.
	 */
	public VertAdapterNew( Context c, TheaterDetailEntity d ,MyApplication myapplication, Drawable drawableline,ListView listview){
        context = c;
        data = d;
        for(int i = 0;i < data.movie_list.size();i++){
        	if(data.movie_list.get(i).synopsis.length() > 35){
        		liststrsynopsis.add(data.movie_list.get(i).synopsis.substring(0, 35));
        	}
        	else{
        		liststrsynopsis.add(data.movie_list.get(i).synopsis);
        	}
        }
        this.myapplication = myapplication;
        this.drawableline = drawableline;
        this.listview = listview;
        
        asyncLoader = new AsyncBitmapLoader(myapplication.strFilePathFloderSignature);
        asyncLoader.setmyapplication(myapplication);
    }
	/**
	 * Releases each kept row through closeViewGroup, detaches the separator and weakly held
	 * drawables, then nulls context and list_view. After this, building a new row in getView or
	 * handling a click would fail.
	 */
	public void closeData(){
		for(View view_temp:list_view){
			myapplication.closeViewGroup(view_temp);
		}
		list_view.clear();
		list_view = null;
		if(drawableline != null){
			drawableline.setCallback(null);
			drawableline = null;
		}
		
		clearApplicationWeakReference();
		context = null;
	}
    /**
     * liststrsynopsis was built to the same size, so positions line up only while movie_list is
     * not changed after construction.
     */
    public int getCount() {
        return data.movie_list.size();
    }

    public Object getItem(int position) {
        return data.movie_list.get(position);
    }

    /**
     * The position doubles as the id.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        
         ViewHolderVert holder = null;

         // A convertView without a tag is not one of this adapter's rows, so a new row is built
         // instead of casting its tag.
         if( convertView == null || convertView.getTag() == null ){
        	 
        	LinearLayout ll_horz_all = new LinearLayout(context);
        	LinearLayout vert_layout_root = new LinearLayout(context);
        	vert_layout_root.setOrientation(LinearLayout.VERTICAL);
        	vert_layout_root.setGravity(Gravity.CENTER_HORIZONTAL);
        	
        	LinearLayout ll_up = new LinearLayout(context);
		     
			ImageView vert_list_image = new ImageView(context);
			

			LinearLayout vert_list_ll_tv = new LinearLayout(context);
			
			vert_list_ll_tv.setOrientation(1);
			
			// Fixed text width of 308 scaled units; for example, with d_rate_w at 1.5 this gives
			// 462 px. Only the date and rating lines use it, while the title row and synopsis wrap
			// to their content.
			LinearLayout.LayoutParams TextParams = new LinearLayout.LayoutParams(
					(int)(308*MyApplication.d_rate_w), LinearLayout.LayoutParams.WRAP_CONTENT);
			LinearLayout.LayoutParams TextParams2 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			LinearLayout ll_list_text1 = new LinearLayout(context);
			
			TextView vert_list_text1_title = new TextView(context);
			vert_list_text1_title.setMaxLines(1);
			vert_list_text1_title.setEllipsize(TextUtils.TruncateAt.END);
			vert_list_text1_title.setTextAppearance(context, R.style.text_style_50sp_1e1d19_balck);
			vert_list_text1_title.getPaint().setFakeBoldText(true);
			vert_list_text1_title.setText("片名：");
			TextView vert_list_text1 = new TextView(context);
			vert_list_text1.setTextAppearance(context, R.style.text_style_50sp_1e1d19_balck);
				
			TextView vert_list_text2 = new TextView(context);
			vert_list_text2.setTextAppearance(context, R.style.text_style_50sp_1e1d19_balck);
			
			TextView vert_list_text3 = new TextView(context);
			vert_list_text3.setTextAppearance(context, R.style.text_style_50sp_1e1d19_balck);
			
			TextView vert_list_text4 = new TextView(context);
			vert_list_text4.setMaxLines(2);
			vert_list_text4.setEllipsize(TextUtils.TruncateAt.END);
			vert_list_text4.setTextAppearance(context, R.style.text_style_50sp_1e1d19_balck);
			
			vert_list_text1_title.setLayoutParams(TextParams2);
			vert_list_text1.setLayoutParams(TextParams2);
			vert_list_text1.getPaint().setFakeBoldText(true);
			vert_list_text2.setLayoutParams(TextParams);
			vert_list_text3.setLayoutParams(TextParams);
			vert_list_text4.setLayoutParams(TextParams2);
			
			ll_list_text1.addView(vert_list_text1_title);
			ll_list_text1.addView(vert_list_text1);
			vert_list_ll_tv.addView(ll_list_text1);
			
			
			vert_list_ll_tv.addView(vert_list_text2);
			vert_list_ll_tv.addView(vert_list_text3);
			vert_list_ll_tv.addView(vert_list_text4);
			myapplication.setTransTextRate(vert_list_text1_title);
			myapplication.setTransTextRate(vert_list_text1);
			myapplication.setTransTextRate(vert_list_text2);
			myapplication.setTransTextRate(vert_list_text3);
			myapplication.setTransTextRate(vert_list_text4);
			
			// Poster box of 134x198 and text column of 314x198, each with an 11-unit left margin:
			// 11+134+11+314 = 470, which fits inside the 480-wide root below.
			LinearLayout.LayoutParams llparams = new LinearLayout.LayoutParams(
					(int)(134*MyApplication.d_rate_w),(int)(198*MyApplication.d_rate_w));
			llparams.setMargins((int)(11*MyApplication.d_rate_w), 0, 0, 0);
			LinearLayout.LayoutParams llparams2 = new LinearLayout.LayoutParams(
					(int)(314*MyApplication.d_rate_w),(int)(198*MyApplication.d_rate_w));
			llparams2.setMargins((int)(11*MyApplication.d_rate_w), 0, 0, 0);
			
			ll_up.addView(vert_list_image,llparams);
			ll_up.addView(vert_list_ll_tv,llparams2);
			
			ImageView vert_list_line = new ImageView(context);
			vert_list_line.setBackgroundDrawable(drawableline);
			
			vert_layout_root.addView(ll_up);
			// The separator sits under the poster and text row, 448x62 scaled.
			vert_layout_root.addView(vert_list_line,new LinearLayout.LayoutParams(
					(int)(448*MyApplication.d_rate_w), (int)(62*MyApplication.d_rate_w)));
			
			ll_horz_all.addView(vert_layout_root,new LinearLayout.LayoutParams(
					(int)(480*MyApplication.d_rate_w),LinearLayout.LayoutParams.WRAP_CONTENT));
			
			ll_horz_all.setGravity(Gravity.CENTER);
			
			convertView = ll_horz_all;
			
			// Registers the poster and separator images so clearApplicationWeakReference can later
			// detach their background drawables.
			setApplicationWeakReference_iv(vert_list_image,Integer.toString(vert_list_image.getId()));
			setApplicationWeakReference_iv(vert_list_line,Integer.toString(vert_list_line.getId()));
			
			holder = new ViewHolderVert(vert_list_text1,vert_list_text2,vert_list_text3,vert_list_text4, vert_list_image,vert_list_line);
            convertView.setTag(holder);
            // Only newly built rows are added, so a recycled row is never kept twice.
            list_view.add(convertView);
            
            // The loader's target size matches the poster box, so decoded bitmaps are scaled for
            // the 134x198 view.
            asyncLoader.i_Bitmap_Width = (int)(134*MyApplication.d_rate_w);
			asyncLoader.i_Bitmap_Heigh = (int)(198*MyApplication.d_rate_w);
         }else{
                 holder = (ViewHolderVert)convertView.getTag();
         }

         holder.getText1().setText(data.movie_list.get(position).title);
         holder.getText2().setText("上映日期："+data.movie_list.get(position).date);
         holder.getText3().setText(Html.fromHtml( 
        		  	"評分："
        		 +"IMDb: "+data.movie_list.get(position).rating_i+" "
        		 +"MG: "+data.movie_list.get(position).rating_m
        		 +"</font>"));

         
         holder.getText4().setText(liststrsynopsis.get(position)+"...");
         // The tag must be set before loadBitmap so the callback's findViewWithTag can find this
         // image. When a recycled row is rebound to another movie, its tag changes, and a late
         // callback for the old URL no longer matches it.
         holder.getImage().setTag(data.movie_list.get(position).poster);
		// Returns a bitmap at once when one is available; otherwise it returns null and later
		// calls imageLoad with the bitmap and URL.
		Bitmap bitmap = asyncLoader.loadBitmap(holder.getImage(), data.movie_list.get(position).poster, 
				new AsyncBitmapLoader.ImageCallBack() {
			public void imageLoad(Bitmap bitmap, String strurl) {
				    try{
						// Looks in listview when it was given, otherwise in this call's parent.
						// Any exception here is caught and dropped, leaving the image unchanged.
						ImageView imageViewByTag = (ImageView)(listview != null ? listview : parent).findViewWithTag(strurl);  
						if (imageViewByTag != null) {
							
							imageViewByTag.setImageBitmap(bitmap);  
						}
				    }
				    catch(Exception e){
				    	int i = 0;
				    	i++;
				    }
			}
        });     
		
		if(bitmap == null){
			holder.getImage().setImageBitmap(bitmapTrans);
		}
		else{
			holder.getImage().setImageBitmap(bitmap);
		}

        // The listener is attached only when the flag is true at the time the row is bound.
        if (myapplication.b_intent_Theater_detail_to_Time){
	        convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// This cast requires the adapter's context to be a PageTheaterDetailNew.
					PageTheaterDetailNew page =  (PageTheaterDetailNew)context;
					// Sends one analytics event chosen by the page's origin marker; a null or
					// unmatched value sends none.
					if(page.str_FirstOrSecondOrFavorate != null){
	            		if(page.str_FirstOrSecondOrFavorate.equals("FIRST")){
	            			((PageBase)context).setGoogleAnalyticsEventClcik(context.getString(R.string.googleanalytics_FirstTheaterToTheaterlistClickToMovielistToMovieTimes), ((PageBase)context).mGaTracker);
	            		}
	            		else if(page.str_FirstOrSecondOrFavorate.equals("SECOND")){
	            			((PageBase)context).setGoogleAnalyticsEventClcik(context.getString(R.string.googleanalytics_SecondTheaterToTheaterlistClickToMovielistToMovieTimes), ((PageBase)context).mGaTracker);
	            		}
	            		else if(page.str_FirstOrSecondOrFavorate.equals("Favorate")){
	            			((PageBase)context).setGoogleAnalyticsEventClcik(context.getString(R.string.googleanalytics_FavorateTheaterToTheaterlistClickToMovielistToMovieTimes), ((PageBase)context).mGaTracker);
	            		}
            		}
					
					// The database is opened only to map the theater name to its id, and is closed
					// just before the activity starts.
					SQLMovieGo sqlMovieGo = new SQLMovieGo(context);
					
					MovieGoClock moviegoclock = new MovieGoClock();
					
					moviegoclock.cityname = data.city;
					moviegoclock.theaterid = sqlMovieGo.getTheaterId_useName(data.name);
					moviegoclock.theatertitle = data.name;
					moviegoclock.movieid = data.movie_list.get(position).id;
					
					Intent intent = new Intent();
					intent.setClass(context,PageShowMovieTime.class);
					
					Bundle bundle = new Bundle();
					bundle.putSerializable("MovieGoClock", moviegoclock);
					bundle.putSerializable("MovieInfo", data.movie_list.get(position));
					// Passes the page's origin marker on, together with a true flag under the
					// ":come" key.
					bundle.putString("PageTheaterDetailNewParams:checkPageFirstOrSecondOrFavorate",page.str_FirstOrSecondOrFavorate);
					bundle.putBoolean("PageTheaterDetailNewParams:come", true);
					
					intent.putExtras(bundle);
					sqlMovieGo.close();
					context.startActivity(intent);
				}
			});
        }
        
        return convertView;
    }
    
    /**
     * Cached in each row's tag so reused rows skip the view lookups and layout building.
     */
    private class ViewHolderVert { 
	       
		  private TextView vert_list_text1;
		  private TextView vert_list_text2;
		  private TextView vert_list_text3;
		  private TextView vert_list_text4;
		  private ImageView vert_list_image;   //电影海报图片
		  private ImageView vert_list_image_lines;  //分隔线的图片
	        
	        public ViewHolderVert(TextView text1,TextView text2,TextView text3,TextView text4,
	        		ImageView image,ImageView image_lines) {
	            this.vert_list_image = image;
	            this.vert_list_text1 = text1;
	            this.vert_list_text2 = text2;
	            this.vert_list_text3 = text3;
	            this.vert_list_text4 = text4;
	            this.vert_list_image_lines = image_lines;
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
	        private ImageView getImage(){
	        	return vert_list_image;
	        }
	        private ImageView getImagelines(){
	        	return vert_list_image_lines;
	        }
	        
    }
	  
    /**
     * Holds the view and its background only weakly, so the adapter itself keeps neither alive.
     * The background drawable captured here is the one clearApplicationWeakReference later
     * detaches.
     */
    private void setApplicationWeakReference_iv(ImageView iv,String strname){
		WeakReference<Drawable> wrbmpDrawImg = new WeakReference<Drawable>(iv.getBackground());
		WeakReference<ImageView> wrImageView = new WeakReference<ImageView>(iv); 
		weak_Drawable_drwable.add(wrbmpDrawImg);
		applicationm_weakhashmap_iv.put(strname,wrImageView);
	}
	/**
	 * For each drawable still reachable, removes its callback so it no longer refers to its view
	 * and clears the reference. It then empties the list and requests a garbage collection.
	 */
	private void clearApplicationWeakReference() {
		if (weak_Drawable_drwable != null) {
			for (int i = 0; i < weak_Drawable_drwable.size(); i++) {
				if (weak_Drawable_drwable.get(i).get() != null) {
					weak_Drawable_drwable.get(i).get().setCallback(null);
					weak_Drawable_drwable.get(i).clear();
				}
			}
			weak_Drawable_drwable.clear();
			System.gc();
		}
	}
}
