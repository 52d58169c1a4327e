/*
 * Feeds a ListView with one row per entry of the entity's movie_list. getView either reuses a row
 * whose tag holds a ViewHolderVert or builds a new one, scaling the inflated block through
 * ViewTransform. It then fills the texts, starts the poster load through AsyncBitmapLoader and
 * settles ad and clock visibility. One WebView, created on the first newly built row, is shared by
 * every row and ends up in the last bound row that needs it. closeData releases rows, drawables
 * and the context, so it belongs after the list stops asking for rows.
 */
package tw.com.peldetra.movibon;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import tw.com.peldetra.movibon.parameters.TheaterDetailEntity;
import tw.com.peldetra.movibon.utinity.AsyncBitmapLoader;
import tw.com.peldetra.movibon.utinity.WebViewADAction;

/**
 * List adapter for movie rows. Each row is the movie block, then a container for the single shared
 * ad WebView, then an ad divider image. The ad parts show only when intADUrlPosition is not -1,
 * the shared WebView exists and the row's own strADUrl is non-blank.
 */
public class VertAdapterNewForFirstAddAD extends BaseAdapter{
	/**
	 * Loads posters under the theater folder path from MyApplication; results come back through a
	 * callback that finds the row's ImageView by tag.
	 */
	public AsyncBitmapLoader asyncLoader = null;//圖片非同步載入程式
	public Drawable drawableline ;
	public Drawable drawableClock ;
	
	/**
	 * Per-position flags for the clock icon; when bshow is set it needs an entry for every
	 * position in movie_list, since getView indexes it directly.
	 */
	private List<Boolean> listivclock ;
    private Context context;             //运行上下文
    private TheaterDetailEntity data;            //数据源
    public MyApplication myapplication;   //参数
    /**
     * Placeholder set on the poster while no bitmap is ready; recycled in closeData.
     */
    private Bitmap bitmapTrans = null;
    public final ListView listview;
    private boolean bIntentState = true;
    /**
     * Master switch for the clock icon: when false, every row's clock stays INVISIBLE.
     */
    private boolean bshow = false;
    private boolean bshowCloack = true;
    /**
     * Every row root built by getView, kept so closeData can hand each one to closeViewGroup.
     */
    private List<View> list_view = new ArrayList<View>();
    /**
     * Index into movie_list of the entry whose strADUrl seeds the shared WebView; -1 means no row
     * shows an ad.
     */
    private int intADUrlPosition = -1;
    /**
     * Reassigned on each getView call, so it only refers to the row currently being bound.
     */
    private ViewHolderVert holder ;
    public boolean b_backToFirst = true;
    /**
     * Single ad WebView shared by all rows; a view can have only one parent, so it sits in at most
     * one row container at a time.
     */
    public WebView webviewAD = null;
    

    /**
     * 初始化数据
     */
    public VertAdapterNewForFirstAddAD(final Context c, TheaterDetailEntity d,MyApplication myapplication, Drawable drawableline,final ListView listview,Drawable drawableClock,
    		boolean bIntentState,boolean bshow,List<Boolean> listivclock,int intADUrlPosition) {
        this.context = c;
        this.data = d;
        this.myapplication = myapplication ;
        this.drawableline = drawableline ;
        this.drawableClock = drawableClock ;
        this.listview = listview ;
        this.bIntentState = bIntentState ;
        this.bshow = bshow ;
        // The loader must exist before the first getView, which calls loadBitmap for every row.
        asyncLoader = new AsyncBitmapLoader(myapplication.strFilePathFloderTheater);
        asyncLoader.setmyapplication(myapplication);
        this.listivclock = listivclock ;
        this.intADUrlPosition = intADUrlPosition ;
    }
    
    
    public void setBIntentState(boolean bIntentState){
    	this.bIntentState = bIntentState ;
    }
    
    public void closeAdapterMemory(){
    	myapplication.clearDrawableMemory(drawableline) ;
    	myapplication.clearDrawableMemory(drawableClock) ;
    }
    
    /**
     * Tears down in this order: row views, then drawables (cleared through MyApplication before
     * their callbacks are dropped), then the placeholder bitmap, then the context. Afterwards
     * list_view and context are null, so getView must not build another row.
     */
    public void closeData(){
        for(View view:list_view){
            myapplication.closeViewGroup(view);
        }
		list_view.clear() ;
		list_view = null ;
		
		closeAdapterMemory();
        if(drawableline != null){
        	drawableline.setCallback(null) ;
        	drawableline = null ;
        }
        
        if(drawableClock != null){
        	drawableClock.setCallback(null) ;
        	drawableClock = null ;
        }
        
		if(bitmapTrans != null){
			bitmapTrans.recycle() ;
			bitmapTrans = null ;
		}

        context = null ;
	}
    
    /**
     * 返回item的个数
     */
    @Override
    public int getCount() {
	        // data and its movie_list must be non-null; list positions map one to one onto
	        // movie_list entries.
	        return data.movie_list.size();
	}

    /**
     * 返回item的内容
     */
    @Override
    public Object getItem(int position) {
	        return data.movie_list.get(position);
    }

    /**
     * 返回item的id
     */
    @Override
    public long getItemId(int position) {
        // Uses the position itself as the id, so an id follows the position, not the movie, when
        // the data changes.
        return position;
    }
    
    /**
     * 取得视图
     */
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	// holder is an instance field, so it is cleared here to keep the previous row's views from
    	// leaking into this one.
    	holder = null;
		// A recycled row is recognised by its ViewHolderVert tag; its photo is cleared first so
		// the old poster does not show while the new one loads.
		if(convertView != null && convertView.getTag() != null){
			holder = (ViewHolderVert) convertView.getTag();
			resetViewCache(holder);
		} else {
			// New row: an outer vertical layout holding the scaled movie block, the ad container
			// and the ad divider, in that order.
			LinearLayout ll_all = new LinearLayout(context) ;
			View view = this.setBlockLayoutView() ;
			LinearLayout linearlayoutwebview = new LinearLayout(context) ;
			ll_all.setGravity(Gravity.CENTER_HORIZONTAL) ;
			ll_all.setOrientation(LinearLayout.VERTICAL) ;
			ll_all.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)) ;
			holder = new ViewHolderVert(
						(TextView) view.findViewById(R.id.textview_name_cn),
						(TextView) view.findViewById(R.id.textview_name_en),
						(TextView) view.findViewById(R.id.textview_content_date),
						(TextView) view.findViewById(R.id.textview_content_grade_imdb_grade),
						(TextView) view.findViewById(R.id.textview_content_grade_mg_grade),
						(ImageView) view.findViewById(R.id.imageview_photo),
						(ImageView) view.findViewById(R.id.imageview_clock),
						(LinearLayout) view.findViewById(R.id.linearlayout_view)
					) ;

    		ImageView vert_list_lineAd = null ;
    		
			// Sizes are design pixels on a 480-wide layout times d_rate_w; with d_rate_w 1.5 the
			// ad slot is 720 by 112 (75 × 1.5 = 112.5, truncated).
			LinearLayout.LayoutParams layoutparamasWebview = new LinearLayout.LayoutParams((int)(MyApplication.d_rate_w*480) , (int)(MyApplication.d_rate_w*75)) ;
			
			LinearLayout.LayoutParams layoutparamasImageViewLine = new LinearLayout.LayoutParams((int)(MyApplication.d_rate_w*448) , (int)(MyApplication.d_rate_w*62)) ;
			
			vert_list_lineAd = new ImageView(context) ;
			vert_list_lineAd.setBackgroundDrawable(drawableline) ;
			
			// createNewADWebView does nothing once webviewAD exists, so only the first new row
			// actually creates the WebView and starts its load.
			if(intADUrlPosition != -1){
				createNewADWebView(data.movie_list.get(intADUrlPosition).strADUrl) ;
			}
			
			ll_all.addView(linearlayoutwebview, layoutparamasWebview) ;
			ll_all.addView(vert_list_lineAd,layoutparamasImageViewLine) ;
		
			if(linearlayoutwebview != null ){
				holder.setLinearWebVeiw(linearlayoutwebview) ;
			}
			
			if(vert_list_lineAd != null ){
				holder.setImageViewADVeiw(vert_list_lineAd) ;
			}
			
			if(bshow){
				if(bshowCloack){
					if(listivclock.get(position)){
						((ImageView)view.findViewById(R.id.imageview_clock)).setVisibility(View.VISIBLE) ;
					}
					else{
						((ImageView)view.findViewById(R.id.imageview_clock)).setVisibility(View.VISIBLE) ;
					}
				}
			}

			// The tag lets later calls reuse this row, and the list entry lets closeData release
			// it.
			convertView = ll_all;
			convertView.setTag(holder);
			list_view.add(convertView); 
			convertView.setFocusable(false) ;

		}
		
		// Empties this row's ad container so the shared WebView leaves a recycled row before
		// setWebViewADShowState decides whether it belongs here.
		if(webviewAD != null){
			holder.getLinearWebVeiw().removeAllViewsInLayout() ;
			
		}
		
		// An entry with a null or blank id hides the movie block, yet the poster load and ad
		// handling below still run for it.
		if (data.movie_list.get(position).id == null || data.movie_list.get(position).id.trim().equals("")) {
			holder.getLinearlayout_View().setVisibility(View.GONE);
		} else {
			holder.getLinearlayout_View().setVisibility(View.VISIBLE);
			
			holder.gettextview_name_cn().setText(data.movie_list.get(position).title);
			
			// The English title collapses (GONE) when etitle is null or empty, so the row shrinks
			// instead of keeping a blank line.
			if (data.movie_list.get(position).etitle != null
					&& data.movie_list.get(position).etitle.length() > 0) {
				holder.gettextview_name_en().setText(data.movie_list.get(position).etitle);
				holder.gettextview_name_en().setVisibility(View.VISIBLE);
			} else {
				holder.gettextview_name_en().setVisibility(View.GONE);
			}

			holder.gettextview_content_date().setText("上映日期："+ data.movie_list.get(position).date);

			holder.gettextview_content_grade_imdb_grade().setText(data.movie_list.get(position).rating_i);
			holder.gettextview_content_grade_mg_grade().setText(data.movie_list.get(position).rating_m);
		}

		ImageView imageview = holder.getimageview_photo();
		ImageView iamgeviewclock = holder.getimageview_clock() ;
		String strurl = data.movie_list.get(position).poster;

		setImageViewPhotos(imageview, strurl);

		// Must run after the container was emptied above; it re-adds the WebView only if this
		// entry's strADUrl is non-blank.
		setWebViewADShowState(position,holder) ;
		
 		// The clock shows only when bshow, bshowCloack and listivclock at this position are all
 		// true; every other case leaves it INVISIBLE, which still reserves its space.
 		if(bshow){
					if(bshowCloack){
						if(listivclock.get(position)){
							iamgeviewclock.setVisibility(View.VISIBLE);
						}
						else{
							iamgeviewclock.setVisibility(View.INVISIBLE);
						}
					}else{
						iamgeviewclock.setVisibility(View.INVISIBLE);
					}
				
		}else{
			iamgeviewclock.setVisibility(View.INVISIBLE);
		}		
		return convertView ;
    }

    /**
     * Only the poster needs resetting; on every bind getView overwrites the text fields or hides
     * the block that holds them.
     */
    private void resetViewCache(ViewHolderVert viewcache) {
    	viewcache.imageview_photo.setImageDrawable(null);
	}
    
    /**
     * Inflates the movie block and scales it once through ViewTransform; context must be an
     * Activity because of the cast. Only new rows come here, so a recycled row is never scaled
     * twice.
     */
    private View setBlockLayoutView() {
		View view = LayoutInflater.from(context).inflate(R.layout.blockv3_first_movie, null);
		ViewTransform vt = new ViewTransform((Activity) context);
		vt.transform((LinearLayout)view.findViewById(R.id.linearlayout_view)) ;

		((TextView) view.findViewById(R.id.textview_title)).getPaint().setFakeBoldText(true);
		((TextView) view.findViewById(R.id.textview_name_cn)).getPaint().setFakeBoldText(true);
		((TextView) view.findViewById(R.id.textview_name_en)).getPaint().setFakeBoldText(true);
		
		((ImageView) view.findViewById(R.id.imageview_line)).setBackgroundDrawable(drawableline);
		((ImageView) view.findViewById(R.id.imageview_clock)).setBackgroundDrawable(drawableClock);

		return view;
    }
    
    /**
     * Caches one row's child views, looked up once when the row is built, so binding skips
     * findViewById. The ad container and divider are set separately because they are created
     * outside the inflated block.
     */
    private class  ViewHolderVert {
		private LinearLayout linearlayout_view;
		
        private LinearLayout linearlayoutwebviewAD;
        private ImageView imageview_lineAd ;
        
		private TextView textview_name_cn;
		private TextView textview_name_en;
		private TextView textview_content_date;
		private TextView textview_content_grade_imdb_grade;
		private TextView textview_content_grade_mg_grade;
		
		private ImageView imageview_photo;
		private ImageView imageview_clock;
		
		public ViewHolderVert(
				TextView textview_name_cn, 
				TextView textview_name_en, 
				TextView textview_content_date, 
				TextView textview_content_grade_imdb_grade, 
				TextView textview_content_grade_mg_grade,
				ImageView imageview_photo,
				ImageView imageview_clock,
				LinearLayout linearlayout_view) {
			super();
			this.textview_name_cn = textview_name_cn;
			this.textview_name_en = textview_name_en;
			this.textview_content_date = textview_content_date;
			this.textview_content_grade_imdb_grade = textview_content_grade_imdb_grade;
			this.textview_content_grade_mg_grade = textview_content_grade_mg_grade;
			this.imageview_photo = imageview_photo;
			this.imageview_clock= imageview_clock;
			this.linearlayout_view = linearlayout_view;
		}

        public void setLinearWebVeiw(LinearLayout linearlayoutwebviewAD){
            this.linearlayoutwebviewAD = linearlayoutwebviewAD ;
        }
        
        public void setImageViewADVeiw(ImageView imageview_lineAd){
            this.imageview_lineAd = imageview_lineAd ;
        }
        
        public LinearLayout getLinearWebVeiw(){
        	return linearlayoutwebviewAD ;
        }
        
        public ImageView getImageViewADVeiw(){
        	return this.imageview_lineAd ;
        }
		
		public TextView gettextview_name_cn() {
			return textview_name_cn;
		}

		public TextView gettextview_name_en() {
			return textview_name_en;
		}

		public TextView gettextview_content_date() {
			return textview_content_date;
		}

		public TextView gettextview_content_grade_imdb_grade() {
			return textview_content_grade_imdb_grade;
		}

		public TextView gettextview_content_grade_mg_grade() {
			return textview_content_grade_mg_grade;
		}

		public ImageView getimageview_clock() {
			return imageview_clock;
		}

		public ImageView getimageview_photo() {
			return imageview_photo;
		}
		
		public LinearLayout getLinearlayout_View() {
			return linearlayout_view;
		}
        

    }
	
    /**
     * Creates the shared WebView and starts its load only when none exists yet and strUrl is
     * non-empty; otherwise webviewAD is left as it is, possibly null.
     */
    private void createNewADWebView(String strUrl) {
        if (webviewAD == null && strUrl != null && strUrl.length() > 0) {
            webviewAD = new WebView(context);

            WebSettings webSettings = webviewAD.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setAppCacheEnabled(false);
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            webviewAD.setVerticalScrollBarEnabled(false);
            // Links followed inside the ad are URL-decoded and passed to
            // WebViewADAction.setAction, whose return value tells the WebView whether the link was
            // handled instead of loaded in place.
            webviewAD.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                	Log.e("webview get ",url) ;
                	String str = URLDecoder.decode(url).toString() ;
                	 Log.e("webview get format ",str) ;
                    return WebViewADAction.setAction(str,null, view, context, null,false);

                }

				// Once the ad page has loaded, dismisses the progress dialog held by
				// WebViewADAction if it is showing.
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					if (WebViewADAction.PD != null && WebViewADAction.PD.isShowing()) {
						WebViewADAction.PD.dismiss();
					}
				}
            });
            // Transparent and non-focusable, so the ad takes the row's background and does not
            // take focus from the list.
            webviewAD.setBackgroundColor(Color.TRANSPARENT);
            webviewAD.setFocusable(false);
            webviewAD.setFocusableInTouchMode(false) ;
            webviewAD.loadUrl(strUrl);
        }
    }
    
    /**
     * With an ad configured, the container is emptied. The shared WebView is then moved in when it
     * exists and this entry's strADUrl is non-blank, and container and divider are shown;
     * otherwise both are GONE. With intADUrlPosition at -1 both are hidden.
     */
    private void setWebViewADShowState(int position,ViewHolderVert holder) {
    			LinearLayout linearwebview = holder.getLinearWebVeiw() ;
    			ImageView imageviewADLine = holder.getImageViewADVeiw() ;
        		if(intADUrlPosition != -1){//有廣告
            		linearwebview.removeView(webviewAD);
            		linearwebview.removeAllViews();
            		boolean isExits = isLinearLayoutExistWebView(linearwebview);
            		if (webviewAD != null && data.movie_list.get(position).strADUrl != null && data.movie_list.get(position).strADUrl.trim().length() > 0 ){

            			if((!isExits) && (linearwebview != null && !isLinearLayoutExistWebView(linearwebview) && linearwebview.getChildCount() == 0)){
	            			Log.e("webview 沒有 ","無") ;
	            			// A view can have only one parent, so the WebView is first taken out
	            			// of any other row's container before it is added here.
	            			try{  	
	            				if(webviewAD.getParent() instanceof ViewGroup){
	            					((ViewGroup) webviewAD.getParent()).removeView(webviewAD);
	            				}
	            				linearwebview.addView(webviewAD); 
	            			}catch(Exception e){
	            				Log.e("webview g ","GG") ;
	            			}
	            			Log.e("webview 有 ","加入") ;
            			}
                		linearwebview.setVisibility(View.VISIBLE);
                		imageviewADLine.setVisibility(View.VISIBLE);
                		
            		} else {
    					linearwebview.setVisibility(View.GONE);
    					imageviewADLine.setVisibility(View.GONE);
            		}
        		}else{//無廣告
					linearwebview.setVisibility(View.GONE);
					imageviewADLine.setVisibility(View.GONE);
        		}
		}
    
	/**
	 * Reports whether any child is a WebView, not necessarily webviewAD, and returns false
	 * whenever webviewAD is null.
	 */
	private boolean isLinearLayoutExistWebView(ViewGroup viewgroup) {
		boolean isExist = false ;
		for(int i=0;i<viewgroup.getChildCount();i++){
			View viewsub = viewgroup.getChildAt(i) ;
			if(viewsub != null && webviewAD != null){ 
				if(viewsub instanceof WebView){
					isExist = true ;
				}
			}
		}
		return isExist ;
	}
    
    /**
     * Tags the ImageView with its URL so the callback can find it with findViewWithTag. If the row
     * is recycled and retagged with another URL in the meantime, the lookup misses and the late
     * bitmap is not applied.
     */
    private void setImageViewPhotos(ImageView imageview,String strurl) {
		// 重設Image顯示
		if (strurl != null) {
			// 圖片
			imageview.setTag(strurl) ;
			
			Bitmap bitmap = asyncLoader.loadBitmap(imageview, strurl,
					new AsyncBitmapLoader.ImageCallBack() {
						@Override
						public void imageLoad(Bitmap bitmap, String imageLoadstrurl) {
							try{
								ImageView imageViewByTag = (ImageView) listview.findViewWithTag(imageLoadstrurl);
								if (imageViewByTag != null) {
									imageViewByTag.setImageBitmap(bitmap);
								}
							}catch(Exception e){
								int i = 0 ;
								i++ ;
							}
						}
					});

			// A non-null return is shown at once; on null the placeholder is set, and the callback
			// replaces it when it finds the tagged view.
			if (bitmap == null) {
				imageview.setImageBitmap(bitmapTrans);
			}else{
				imageview.setImageBitmap(bitmap);			
			}
		} else {
			// No poster URL: the placeholder is shown and no load starts.
			imageview.setImageBitmap(bitmapTrans);
		}
    }

}
