/*
 * Binds each movie of the theater's movie list to a list row that holds a poster, two titles, a
 * release date, two ratings and a clock icon, with an advertisement container under the movie
 * block. A single WebView, built in the constructor from the strADUrl of the movie at
 * intADUrlPosition, is shared by all rows. Each time getView binds a row, setWebViewADShowState
 * detaches that WebView from whatever container holds it and attaches it, with the touch overlay
 * imageviewADTouch, to the row if the row's movie has an ad URL. Posters load through
 * AsyncBitmapLoader and are matched back to rows by tagging each ImageView with its URL. Tapping a
 * row with a non-empty id records the position on the application object, starts the movie detail
 * page and finishes the current one; closeData releases cached rows and drawables.
 */
package tw.com.peldetra.movibon.list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.Tracker;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import tw.com.peldetra.movibon.MyApplication;
import tw.com.peldetra.movibon.PageShowFirstRunMovie;
import tw.com.peldetra.movibon.PageShowFirstRunMovieHaveLoginAndFavoratemovie;
import tw.com.peldetra.movibon.R;
import tw.com.peldetra.movibon.ViewTransform;
import tw.com.peldetra.movibon.parameters.TheaterDetailEntity;
import tw.com.peldetra.movibon.utinity.AsyncBitmapLoader;
import tw.com.peldetra.movibon.utinity.WebViewADAction;

/**
 * The context must be a PageShowFirstRunMovie, because row clicks cast it to that class, and an
 * Activity, because setBlockLayoutView casts it for ViewTransform.
 */
public class VertAdapterNewForFirstAddAD2 extends BaseAdapter{
	private Context context = null;
	private TheaterDetailEntity data = null;
	public MyApplication	myapplication=null;
	public AsyncBitmapLoader asyncLoader = null;
	private Bitmap bitmapTrans = null;
	public Drawable drawableline = null;
	public Drawable drawableClock = null;
	public final ListView listview;
	private boolean bIntentState=true;
	/**
	 * Reassigned on every getView call, so it holds the holder of the row being bound right now,
	 * not a value that belongs to any one row.
	 */
	private ViewHolderVert holder;
	public Tracker mGaTracker;
	
	/**
	 * The clock icon can show only when both are true; bclock is never assigned after this line,
	 * so bshow alone decides.
	 */
	private boolean bshow = false,bclock = true;
	/**
	 * One flag per movie position, read with get(position) whenever the clock is enabled, so it
	 * must be at least as long as movie_list.
	 */
	private List<Boolean> listivclock;
	/**
	 * Every row container built by getView, kept so closeData can release their views; it is null
	 * after closeData, so no new row can be built after that.
	 */
	private  List<View> list_view = new ArrayList<View>();
	
	private RelativeLayout.LayoutParams layoutparamasWebview;
	/**
	 * A value of -1 means no advertisement: no WebView is created and every ad container is
	 * hidden. Any other value indexes the movie whose strADUrl is loaded into the shared WebView.
	 */
	private int intADUrlPosition = -1;
	public boolean b_backToFirst=true;
	/**
	 * Shared by all rows; a view can have only one parent, so it is moved from container to
	 * container as rows are bound.
	 */
	public WebView webviewAD = null;
	/**
	 * Laid over the WebView at full size; its background darkens while the WebView is pressed.
	 */
	public ImageView imageviewADTouch = null;
	
	
	public VertAdapterNewForFirstAddAD2(Context context_, TheaterDetailEntity data_,MyApplication application,
			Drawable drawableline_,ListView listview_,Drawable drawableClock_,boolean bIntentState,boolean bshow,List<Boolean> li, int intADUrlPositionOfVert , Tracker mGaTracker){
		context	 = context_;
		data	 = data_;
		this.myapplication = application;
		this.drawableline = drawableline_;
		this.drawableClock = drawableClock_;
		this.listview = listview_;
		this.bIntentState = bIntentState;
		this.bshow = bshow;
		asyncLoader = new AsyncBitmapLoader(application.strFilePathFloderTheater);
		asyncLoader.setmyapplication(application);
		this.listivclock = li;
		this.intADUrlPosition = intADUrlPositionOfVert;
		this.mGaTracker=mGaTracker;
		imageviewADTouch = new ImageView(context);
		// Needs intADUrlPosition to be a valid index into movie_list. createNewADWebView does
		// nothing for a null or empty URL, which leaves webviewAD null.
		if(intADUrlPosition!=-1) createNewADWebView(data.movie_list.get(intADUrlPosition).strADUrl);
	}
	
	public void setBIntentState(boolean bstate)
	{
		bIntentState =bstate;
	}
	
	/**
	 * Hands both shared drawables to the application's release routine; closeData calls this
	 * before dropping its own references.
	 */
	public void closeAdapterMemory()
	{
		myapplication.clearDrawableMemory(drawableline);
		myapplication.clearDrawableMemory(drawableClock);
	}
	/**
	 * Releases every cached row, then the drawables, the placeholder bitmap and the context. After
	 * this the adapter cannot bind rows, because list_view and context are null.
	 */
	public void closeData()
	{
		for(View view : list_view){
			myapplication.closeViewGroup(view);
		}
		
		list_view.clear();
		list_view=null;
		closeAdapterMemory();
		if(drawableline!=null)
		{
			// Clearing the callback stops the drawable from holding a reference to the view it was
			// last drawn in.
			drawableline.setCallback(null);
			drawableline=null;
		}
		if(drawableClock!=null)
		{
			drawableClock.setCallback(null);
			drawableClock=null;
		}
		if(bitmapTrans!=null)
		{
			bitmapTrans.recycle();
			bitmapTrans=null;
		}
		
		context = null;
	}
	
	@Override
	public int getCount(){
		// One row per movie, including entries with a blank id, which bind with the movie block
		// hidden.
		return data.movie_list.size();
	}

	@Override
	public Object getItem(int position){
		// Returns the movie entry at this position.
		return data.movie_list.get(position);
	}

	@Override
	public long getItemId(int position){
		return  position;
	}

	/**
	 * Builds a new row when convertView is missing or has no tag, otherwise reuses its holder. It
	 * then binds the text, poster, ad state and clock, and sets a fresh click listener so the
	 * click uses this position.
	 */
	@Override
	public View getView(final int position,View convertView, ViewGroup parent){
		holder=null;
		if (convertView == null || convertView.getTag()==null){

			// Row layout from top to bottom: the inflated movie block, the ad container and the
			// separator image under it.
			LinearLayout ll_all = new LinearLayout(context);
		
			View view;
			view = setBlockLayoutView();
			RelativeLayout relativelayoutwebview = new RelativeLayout(context);
			ll_all.setGravity(Gravity.CENTER_HORIZONTAL);
	        ll_all.setOrientation(LinearLayout.VERTICAL);
	        ll_all.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	        holder=new   ViewHolderVert(
					(TextView) view.findViewById(R.id.textview_name_cn),
					(TextView) view.findViewById(R.id.textview_name_en),
					(TextView) view.findViewById(R.id.textview_content_date),
					(TextView) view.findViewById(R.id.textview_content_grade_imdb_grade),
					(TextView) view.findViewById(R.id.textview_content_grade_mg_grade),
					(ImageView) view.findViewById(R.id.imageview_photo),
					(ImageView) view.findViewById(R.id.imageview_clock),
					(LinearLayout) view.findViewById(R.id.linearlayout_up)
					);
			(( LinearLayout  )view.findViewById(R.id.linearlayout_up)).setClickable(true);
			(( LinearLayout  )view.findViewById(R.id.linearlayout_up)).setBackgroundResource(R.drawable.btnstytle_linearlayout);
			(( ImageView  )view.findViewById(R.id.imageview_line)).setOnTouchListener(new View.OnTouchListener() {
				// Returning true consumes every touch on the separator line, so the line itself
				// never handles it further.
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
			
			// Sizes come from a 480-wide design scaled by d_rate_w. For example, a d_rate_w of 1.5
			// gives an ad container of 720 by 112 pixels, since 75 times 1.5 is 112.5 and the int
			// cast truncates it.
			layoutparamasWebview = new RelativeLayout.LayoutParams(	(int)(MyApplication.d_rate_w*480.0),
																	(int)(MyApplication.d_rate_w*75.0));
			LinearLayout.LayoutParams layoutparamasImageView = new LinearLayout.LayoutParams(	(int)(MyApplication.d_rate_w*448.0),
					 																(int)(MyApplication.d_rate_w*62.0));
			// imageview
			ImageView vert_list_lineAd = new ImageView(context);
			vert_list_lineAd.setBackgroundDrawable(drawableline);
			ll_all.addView(relativelayoutwebview, layoutparamasWebview);
			ll_all.addView(vert_list_lineAd, layoutparamasImageView);
			if(relativelayoutwebview!=null) holder.setRelativeLayoutWebVeiw(relativelayoutwebview);
			if(vert_list_lineAd!=null) holder.setImageViewADVeiw(vert_list_lineAd);
			//顯示時間
			if(bshow && bclock)
			{
				if(listivclock.get(position))
					((ImageView	)view.findViewById(R.id.imageview_clock)).setVisibility(ImageView.VISIBLE);
				else
					((ImageView	)view.findViewById(R.id.imageview_clock)).setVisibility(ImageView.VISIBLE);
			}
	        // The holder stored as the tag is what the reuse branch tests for; the row is also
	        // recorded in list_view for closeData.
	        convertView = ll_all;
			convertView.setTag(holder);
			list_view.add(convertView);
		}
		else{
			holder = (ViewHolderVert)convertView.getTag();
			// Clears the old poster so a recycled row does not show the previous movie's image
			// while the new one loads.
			resetViewCache(holder);
		}

		// Empties a recycled ad container whenever a WebView exists; setWebViewADShowState adds it
		// back below if this row should show it.
		if(webviewAD!=null) holder.getRelativeLayoutWebVeiw().removeAllViewsInLayout();
		
		
		// A movie with a null or blank id hides the whole movie block, leaving only the ad part of
		// the row.
		if (data.movie_list.get(position).id==null || data.movie_list.get(position).id.trim().equals("")){
			holder.getLinearlayout_View().setVisibility(View.GONE);
		}
		else{
			holder.getLinearlayout_View().setVisibility(View.VISIBLE);
   			holder.gettextview_name_cn().setText( data.movie_list.get(position).title );
   			// The English title line collapses when etitle is null or empty, so no blank line is
   			// left.
   			if(data.movie_list.get(position).etitle!=null && data.movie_list.get(position).etitle.length()>0)
   			{
   				holder.gettextview_name_en().setText( data.movie_list.get(position).etitle );
   				holder.gettextview_name_en().setVisibility(View.VISIBLE);
   			}
   			else
   				holder.gettextview_name_en().setVisibility(View.GONE);
   			holder.gettextview_content_date().setText( "上映日期："+data.movie_list.get(position).date );
   			holder.gettextview_content_grade_imdb_grade().setText( data.movie_list.get(position).rating_i );
   			holder.gettextview_content_grade_mg_grade().setText( data.movie_list.get(position).rating_m );
		}
		
		final ImageView imageview = holder.getimageview_photo();
		final ImageView iamgeviewclock =holder.getimageview_clock();
		
		// imageview
		final String strurl = data.movie_list.get(position).poster;
		// Rows with no poster URL get bitmapTrans instead of a loaded image.
		if (strurl!=null){
			setImageViewPhotos(imageview, strurl);
		}
		else{
			imageview.setImageBitmap(bitmapTrans);
		}
		// web view ad 
		setWebViewADShowState(position, holder);
		
		//顯示時間
		if(bshow && bclock)
		{
			// INVISIBLE, unlike GONE, keeps the icon's space, so rows line up whether or not the
			// clock shows. Every bind sets the visibility, so a recycled row never keeps an
			// earlier row's state.
			if(listivclock.get(position))
				iamgeviewclock.setVisibility(ImageView.VISIBLE);
			else
				iamgeviewclock.setVisibility(ImageView.INVISIBLE);
		}
		else
		{
			((ImageView	)iamgeviewclock).setVisibility(ImageView.INVISIBLE);
		}
		
		LinearLayout	linearlayout_view=holder.getLinearlayout_View();
		linearlayout_view.setFocusable(true);
		
		linearlayout_view.setOnClickListener(new android.view.View.OnClickListener() {
	  		@Override	
	  		public void onClick(View v) {
	  			((PageShowFirstRunMovie)context).setGoogleAnalyticsEventClcik(context.getString(R.string.googleanalytics_MainToMovielistClick),mGaTracker);
	  			// Rows without an id do nothing on click. The extra comes from
	  			// myapplication.m_theaterforfirst, not from data, so the two lists must line up by
	  			// position.
	  			if(data.movie_list.get(position)!=null  && data.movie_list.get(position).id!=null && data.movie_list.get(position).id.length()>0)
	  			{
	  				myapplication.iFirarTimeSelect=position;
	  			     Intent i = new Intent(context,  PageShowFirstRunMovieHaveLoginAndFavoratemovie.class);
	  			 	 Bundle bundle = new Bundle();
	  				 bundle.putSerializable("MovieInfo",myapplication.m_theaterforfirst.movie_list.get(position));
	  				 i.putExtras(bundle);
	  			     (	( PageShowFirstRunMovie )context  ).startActivity(i);
	  			     (	( PageShowFirstRunMovie )context  ).finish();
	  			}
	  		      
	  		}
		});

		return convertView;
	}
	
	private void resetViewCache(ViewHolderVert viewcache){
		viewcache.imageview_photo.setImageDrawable(null);
	}
	
	/**
	 * Inflates the movie block, rescales its layout with ViewTransform, bolds the three title
	 * texts and applies the shared line and clock drawables.
	 */
	private View setBlockLayoutView(){
		View view = View.inflate(context, R.layout.blockv3_first_movie, null);
		ViewTransform vt = new ViewTransform((Activity) context);
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.linearlayout_view);
		vt.transform(layout);
		
		((TextView) view.findViewById(R.id.textview_title)).getPaint().setFakeBoldText(true);
		((TextView) view.findViewById(R.id.textview_name_cn)).getPaint().setFakeBoldText(true);
		((TextView) view.findViewById(R.id.textview_name_en)).getPaint().setFakeBoldText(true);
		
		((ImageView) view.findViewById(R.id.imageview_line)).setBackgroundDrawable(drawableline);
		((ImageView) view.findViewById(R.id.imageview_clock)).setBackgroundDrawable(drawableClock);
		
		return view;
	}
	
	
	/**
	 * Builds the single ad WebView at most once, doing nothing if one already exists or the URL is
	 * null or empty. With the app cache off and LOAD_NO_CACHE, each load fetches the page again
	 * instead of using a cached copy.
	 */
	private void createNewADWebView(String strUrl)
	{
		if(webviewAD==null && strUrl!=null && strUrl.length()>0)
		{
			webviewAD = new WebView(context);
			final WebSettings webSettings = webviewAD.getSettings(); 
			webSettings.setJavaScriptEnabled(true);//可用JS 
			webSettings.setAppCacheEnabled(false); 
			webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
			webviewAD.setVerticalScrollBarEnabled(false);			// 不顯示垂直
			
			webviewAD.setWebViewClient(new WebViewClient(){
				
				// A page with a certificate error is not loaded, because the handler is cancelled.
				public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
					super.onReceivedSslError(view, handler, error);
					handler.cancel();
				}
				
				// the action of opening url
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Each link the ad page opens is URL-decoded and passed to
					// WebViewADAction.setAction. Its result is returned as is, and a true result
					// stops the WebView from loading the link itself.
					Log.e("webview get ",url);
					String strGetUrl = URLDecoder.decode(url).toString();
					Log.e("webview get format ",strGetUrl);
					return WebViewADAction.setAction(strGetUrl,null,view,context,null,false);
				}
				
				// the end action of opening url
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					// Once any page finishes, closes the progress dialog held in
					// WebViewADAction.PD if it is showing.
					if (WebViewADAction.PD != null && WebViewADAction.PD.isShowing()) {
						WebViewADAction.PD.dismiss();
					}
				}
				
				
			});
			webviewAD.setWebChromeClient(new WebChromeClient(){
				@Override
				public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
					Log.e("test", url.toString());
					super.onReceivedTouchIconUrl(view, url, precomposed);
				}
			});
			
			// Returning false leaves every touch to the WebView, so its links still work. The
			// listener only changes the overlay, which is cleared on UP or CANCEL so a cancelled
			// press does not leave it dark.
			webviewAD.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch(event.getAction()) {
			        case MotionEvent.ACTION_DOWN:
			        	// darken the touch overlay while pressed
			        	imageviewADTouch.setBackgroundColor(Color.parseColor("#50000000"));
			            break;  
			        case MotionEvent.ACTION_CANCEL:
			        case MotionEvent.ACTION_UP:
			        	imageviewADTouch.setBackgroundColor(Color.TRANSPARENT);
			            break;
			        default:
			        	break;
					}
					return false;
				}
			});
			
			
			webviewAD.setFocusable(true);
			webviewAD.setFocusableInTouchMode(true);
			webviewAD.loadUrl(strUrl);
		}
		
	}
	
	
	
	/**
	 * With no ad position, every row hides its ad container and separator. Otherwise the container
	 * is emptied, and the shared WebView is attached only when it exists and this row's movie has
	 * a non-blank strADUrl; any other row hides both. For example, with the ad on movie 3, binding
	 * row 3 moves the WebView into that row's container, while a row with a blank strADUrl
	 * collapses its ad space.
	 */
	private void setWebViewADShowState(final int position, ViewHolderVert holder){
		RelativeLayout relativewebview = holder.getRelativeLayoutWebVeiw();
		ImageView imageviewADLine = holder.getImageViewADVeiw();
		if(intADUrlPosition!=-1)
		{
			relativewebview.removeView(webviewAD);
			relativewebview.removeAllViews();
			// Right after removeAllViews this is false, so the guarded add below runs whenever the
			// row qualifies.
			boolean isExits = isLinearLayoutExistWebView(relativewebview);

			if(webviewAD!=null && data.movie_list.get(position).strADUrl!=null && data.movie_list.get(position).strADUrl.trim().length()>0)
			{
				if(!isExits && relativewebview!=null && !isLinearLayoutExistWebView(relativewebview) &&
						relativewebview.getChildCount()==0) {
					Log.e("webview 沒有 ","無");
					// The shared views are first detached from any other row's container. If either
					// add throws, the failure is only logged and the container below is still made
					// visible.
					try {
						if(webviewAD.getParent()!=null) ((ViewGroup)webviewAD.getParent()).removeView(webviewAD);
						if(imageviewADTouch.getParent()!=null) ((ViewGroup)imageviewADTouch.getParent()).removeView(imageviewADTouch);
						relativewebview.addView(webviewAD);
						relativewebview.addView(imageviewADTouch, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
					} catch (Exception e) {
						Log.e("webview g ","GG");
					}
					Log.e("webview 有 ","加入");
				}
				relativewebview.setVisibility(View.VISIBLE);
				imageviewADLine.setVisibility(View.VISIBLE);
			}
			else 
			{
				relativewebview.setVisibility(View.GONE);
				imageviewADLine.setVisibility(View.GONE);
			} 
		}
		else 
			{
				relativewebview.setVisibility(View.GONE);
				imageviewADLine.setVisibility(View.GONE);
			}
	}
	
	/**
	 * Reports whether any direct child is a WebView. It returns false whenever webviewAD is null,
	 * whatever the children are.
	 */
	private boolean isLinearLayoutExistWebView(ViewGroup viewgroup)
	{
		boolean isExist = false;
		for(int i = 0 ; i < viewgroup.getChildCount() ; i++)
		{
			View viewsub = (View) viewgroup.getChildAt(i);
			if(viewsub!=null && webviewAD!=null)
			{
				if (viewsub instanceof WebView)
				{
					isExist = true;
				}
			}
		}
		
		return isExist;
	}
	
	/**
	 * Tags the ImageView with its URL so the loader's callback can find the view that still shows
	 * that URL. If the row was recycled for another poster, findViewWithTag finds no view for the
	 * old URL and the late bitmap is not shown there. A bitmap returned at once is shown directly;
	 * otherwise bitmapTrans is shown until the callback runs.
	 */
	private void setImageViewPhotos(ImageView imageview,final String strurl)
	{
		if(strurl!=null)
		{
			imageview.setTag(strurl);
			Bitmap bitmtmp = asyncLoader.loadBitmap(imageview, strurl, new AsyncBitmapLoader.ImageCallBack(){
				@Override
				public void imageLoad(Bitmap bitmap,final String imageLoadstrurl) {
					try
	  				{
						ImageView imageViewByTag = (ImageView) listview.findViewWithTag(imageLoadstrurl);
						if (imageViewByTag != null) {
							imageViewByTag.setImageBitmap(bitmap);
						}
	  				}
	  				catch(Exception e)
	  				{
	  					
	  				}
					return ;
				}
			});
			if(bitmtmp==null) imageview.setImageBitmap(bitmapTrans);
			else imageview.setImageBitmap(bitmtmp);
		}
		else
		{
			imageview.setImageBitmap(bitmapTrans);
		}
	}
////==============================================================================================	
	private class ViewHolderVert {
		/**
		 * References into one row's views, found once when the row is built so that rebinding
		 * skips findViewById. The ad container and separator are filled in later through their
		 * setters.
		 */
		private TextView textview_name_cn,textview_name_en,textview_content_date,textview_content_grade_imdb_grade,textview_content_grade_mg_grade;
		private ImageView imageview_photo,imageview_clock,imageview_lineAd;
		private LinearLayout linearlayout_view;
		private RelativeLayout relativelayoutwebviewAD;
		
		
		public ViewHolderVert(
				final TextView textview_name_cn_,TextView textview_name_en_,final TextView textview_content_date_,
				TextView textview_content_grade_imdb_grade_,TextView textview_content_grade_mg_grade_,final ImageView imageview_photo_,final ImageView imageview_clock_,
				final LinearLayout linearlayout_view_
				){
			textview_name_cn = textview_name_cn_;
			textview_name_en = textview_name_en_;
			textview_content_date = textview_content_date_;
			textview_content_grade_imdb_grade = textview_content_grade_imdb_grade_;
			textview_content_grade_mg_grade = textview_content_grade_mg_grade_;
			imageview_photo =imageview_photo_;
			imageview_clock = imageview_clock_;
			linearlayout_view = linearlayout_view_;
			
				
		}
		
		public void setRelativeLayoutWebVeiw(RelativeLayout relativelayoutwebviewAD_)
		{
			relativelayoutwebviewAD = relativelayoutwebviewAD_;
		}
		
		public void setImageViewADVeiw(ImageView ImageViewLineAD)
		{
			imageview_lineAd = ImageViewLineAD;
		}
		
		public RelativeLayout getRelativeLayoutWebVeiw()
		{
			return relativelayoutwebviewAD;
		}
		
		
		public ImageView getImageViewADVeiw()
		{
			return imageview_lineAd;
		}
		public TextView gettextview_name_cn(){
			return textview_name_cn;
		}
		public TextView gettextview_name_en(){
			return textview_name_en;
		}
		public TextView gettextview_content_date(){
			return textview_content_date;
		}
		public TextView gettextview_content_grade_imdb_grade(){
			 return textview_content_grade_imdb_grade;
		}
		public TextView gettextview_content_grade_mg_grade(){
			return textview_content_grade_mg_grade;
		}
		public ImageView getimageview_clock(){
			return imageview_clock;
		}
		
		public ImageView getimageview_photo(){
			return imageview_photo;
		}
		
		public LinearLayout getLinearlayout_View(){
			return linearlayout_view;
		}
		
	}
	
}
