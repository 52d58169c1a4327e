/*
 * Adapter that turns each movie in the TheaterDetailEntity's movie_list into a ListView row: an
 * inflated block layout inside a vertical LinearLayout, with an ad WebView and divider appended
 * when ads are enabled. Each new row gets a ViewHolderVert stored as its tag, so a recycled row is
 * rebound without inflating again. Posters come from AsyncBitmapLoader, whose callback finds the
 * target ImageView again by its URL tag. Every row built is kept in list_view so closeData can
 * release it; closeData also nulls list_view and context, so the adapter must not build rows after
 * it runs.
 */
package tw.com.peldetra.movibon.list;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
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

import tw.com.peldetra.movibon.MyApplication;
import tw.com.peldetra.movibon.R;
import tw.com.peldetra.movibon.ViewTransform;
import tw.com.peldetra.movibon.parameters.TheaterDetailEntity;
import tw.com.peldetra.movibon.utinity.AsyncBitmapLoader;
import tw.com.peldetra.movibon.utinity.WebViewADAction;

public class VertAdapterNewForFirst  extends BaseAdapter{

	/**
	 * Reassigned on every getView call, so it only refers to the row being bound during that call.
	 */
	private ViewHolderVert holder;
	/**
	 * Reads and writes poster files under myapplication.strFilePathFloderTheater.
	 */
	public AsyncBitmapLoader asyncLoader=null;
    private Bitmap bitmapTrans=null;
    private Context context;
    private TheaterDetailEntity data;
    public MyApplication myapplication;
    public Drawable drawableline;
    public Drawable drawableClock;
    private boolean bIntentState=true;
    public final ListView listview;
    private boolean isclockshow=false;
    /**
     * Every row container created by getView, kept only so closeData can hand each one to
     * MyApplication.closeViewGroup.
     */
    private List<View> list_view =new ArrayList<View>();
    /**
     * Per-position clock flags indexed like movie_list; read only when isclockshow is true, so it
     * then needs at least getCount() entries.
     */
    private List<Boolean>listivclock;
    /**
     * -1 turns ad views off for all rows; any other value is an index into movie_list whose
     * strADUrl every new row's WebView loads.
     */
    private int intADUrlPosition=-1;
    public boolean b_backToFirst=true;
    
	public VertAdapterNewForFirst( Context context, TheaterDetailEntity data , MyApplication myapplication, Drawable drawableline, ListView listview, Drawable drawableClock, boolean bIntentState, boolean isclockshow, List<Boolean>listivclock,int intADUrlPosition){
    	this.context=context;
    	this.data=data;
    	this.myapplication=myapplication;	
    	this.drawableline=drawableline;
    	this.drawableClock=drawableClock;
    	this.listview=listview;
    	this.bIntentState=bIntentState;
    	this.isclockshow=isclockshow;
    	asyncLoader=new AsyncBitmapLoader(myapplication.strFilePathFloderTheater);
    	asyncLoader.setmyapplication(myapplication);
    	this.listivclock=listivclock;
    	this.intADUrlPosition=intADUrlPosition;
    }
    public void setBIntentState(boolean bIntentState)
    {
    	this.bIntentState=bIntentState;
    }
 	/**
 	 * Hands both shared drawables to MyApplication.clearDrawableMemory; closeData calls this
 	 * before detaching their callbacks.
 	 */
 	public void closeAdapterMemory()
	{
		myapplication.clearDrawableMemory(drawableline);
		myapplication.clearDrawableMemory(drawableClock);
	}
	/**
	 * Tears down in order: rows, row list, drawables, bitmap, context. Afterwards list_view and
	 * context are null, so a second call, or a getView that has to create a row, fails.
	 */
	public void closeData()
	{
		for(View view:list_view)
		{
			myapplication.closeViewGroup(view);
		}
		list_view.clear();
		list_view=null;	
		closeAdapterMemory();
		if(drawableline!=null)
		{
			// Detaches the drawable from the views it was set on as a background.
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
		context=null;
	}

				  
	@Override
	public int getCount() {
		// The row count comes from movie_list alone, so listivclock and the ad index must cover
		// the same range.
		return data.movie_list.size();	
	}

	@Override
	public Object getItem(int position) {
		return data.movie_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so ids follow positions rather than movies.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		holder=null;
		// A view without a holder tag is treated like a missing one and replaced with a freshly
		// built row.
		if (convertView == null || convertView.getTag() == null) {
			LinearLayout ll_all=new LinearLayout(context);
			View view = setBlockLayoutView();
			ll_all.setGravity(Gravity.CENTER_HORIZONTAL);
			ll_all.setOrientation(LinearLayout.VERTICAL);
			// The block's inflated root is added with MATCH_PARENT width and WRAP_CONTENT height,
			// because it was inflated without a parent.
			ll_all.addView(view,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			holder=new ViewHolderVert((TextView)view.findViewById(R.id.textview_name_cn),
									  (TextView)view.findViewById(R.id.textview_name_en),
									  (TextView)view.findViewById(R.id.textview_content_date),
									  (TextView)view.findViewById(R.id.textview_content_grade_imdb_grade),
									  (TextView)view.findViewById(R.id.textview_content_grade_mg_grade),
									  (ImageView)view.findViewById(R.id.imageview_photo),
									  (ImageView)view.findViewById(R.id.imageview_clock));							          
			// Ad views are created only here, appended below the movie block; later binds only
			// toggle their visibility.
			setDefaultADState(ll_all,holder);
			setImageViewClockShowState(isclockshow,position,(ImageView)view.findViewById(R.id.imageview_clock));
			convertView= ll_all;
			// The holder travels with the view, so the else branch can rebind without
			// findViewById.
			convertView.setTag(holder);
			list_view.add(convertView);
			convertView.setFocusable(false);
		} else {
			holder = (ViewHolderVert) convertView.getTag();
			// Clears the previous position's poster so it does not show while the new one loads.
			resetViewCache(holder);
		}

		holder.gettextview_name_cn().setText(data.movie_list.get(position).title);//電影中文名稱
		// An English title that is null or empty hides its TextView, so the row collapses instead
		// of showing a blank line.
		if(data.movie_list.get(position).etitle!=null && data.movie_list.get(position).etitle.length()>0)//電影英文名稱
		{
			holder.gettextview_name_en().setText(data.movie_list.get(position).etitle);
			holder.gettextview_name_en().setVisibility(View.VISIBLE);
		}
		else
		{
			holder.gettextview_name_en().setVisibility(View.GONE);
		}		
		holder.gettextview_content_date().setText("上映日期："+data.movie_list.get(position).date);//上映日期
		holder.gettextview_content_grade_imdb_grade().setText(data.movie_list.get(position).rating_i);//imdb分數
		holder.gettextview_content_grade_mg_grade().setText(data.movie_list.get(position).rating_m);//百萬分數
		ImageView imageview=holder.getimageview_photo();//電影海報
		ImageView iamgeviewclock=holder.getimageview_clock();//時鐘
		String strurl=data.movie_list.get(position).poster;
		setImageViewPhotos(imageview,strurl);			
		// Ad visibility depends on the bound position's own strADUrl, even though the WebView
		// always shows the ad from intADUrlPosition.
		setWebViewADShowState(position, holder);
		setImageViewClockShowState(isclockshow,position,iamgeviewclock);
		return convertView;
	}
	private void resetViewCache(ViewHolderVert viewcache)
	{
		viewcache.imageview_photo.setImageDrawable(null);
	}
	private View setBlockLayoutView()
	{
		View view = LayoutInflater.from(context).inflate(R.layout.blockv3_first_movie,null);
		// The cast requires the adapter's context to be an Activity, or a ClassCastException is
		// thrown when the first row is built.
		ViewTransform viewTransform=new ViewTransform((Activity)context);
		viewTransform.transform((LinearLayout)view.findViewById(R.id.linearlayout_view));
		((TextView)view.findViewById(R.id.textview_title)).getPaint().setFakeBoldText(true);
		((TextView)view.findViewById(R.id.textview_name_cn)).getPaint().setFakeBoldText(true);
		((TextView)view.findViewById(R.id.textview_name_en)).getPaint().setFakeBoldText(true);
		((ImageView)view.findViewById(R.id.imageview_line)).setBackgroundDrawable(drawableline);
		((ImageView)view.findViewById(R.id.imageview_clock)).setBackgroundDrawable(drawableClock);
		return view;
	}
	@SuppressWarnings("deprecation")
	private WebView createNewADWebView(String strUrl)
	{
		// JavaScript is on and caching is off, so each new ad WebView fetches its page fresh.
		WebView webviewvAD=new WebView(context);	
		WebSettings webSettings = webviewvAD.getSettings();	
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAppCacheEnabled(false);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webviewvAD.setVerticalScrollBarEnabled(false);
		webviewvAD.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url){
            	Log.e("webview get ",url);
            	String str=URLDecoder.decode(url).toString();//url解碼
            	Log.e("webview get format ",str);
            	return WebViewADAction.setAction(str,null,view,context,null,false);
            }
            @Override
            public void onPageFinished(WebView view, String url){				
				super.onPageFinished(view, url);
				// Dismisses the progress dialog shared through WebViewADAction.PD once any ad page
				// finishes, if it is still showing.
				if(WebViewADAction.PD!=null && WebViewADAction.PD.isShowing())
				{
					WebViewADAction.PD.dismiss();
				}
			}
        });
		// A color of 0 is fully transparent, letting the row background show through.
		webviewvAD.setBackgroundColor(0);
		// From API 11 onward, where layer types exist, this WebView is drawn with a software
		// layer.
		if(Build.VERSION.SDK_INT > 10){			
			webviewvAD.setLayerType(View.LAYER_TYPE_SOFTWARE, null);		
		}
		// Keeping the WebView out of focus leaves row focus and item clicks with the ListView.
		webviewvAD.setFocusable(false);
		webviewvAD.setFocusableInTouchMode (false);
		webviewvAD.loadUrl(strUrl);
		return webviewvAD;
	}
	private void setWebViewADShowState(int position,ViewHolderVert holder)
	{
		// Rows built while intADUrlPosition was -1 have no ad views, so there is nothing to
		// toggle.
		if(intADUrlPosition!=-1 && holder.getWebVeiw()!=null)
		{
			// A URL of only whitespace counts as absent and hides both the ad and its divider.
			if(data.movie_list.get(position).strADUrl!=null && data.movie_list.get(position).strADUrl.trim().length()>0)
			{
				holder.getWebVeiw().setVisibility(View.VISIBLE);
				holder.getImageViewADVeiw().setVisibility(View.VISIBLE);
			}
			else
			{
				holder.getWebVeiw().setVisibility(View.GONE);
				holder.getImageViewADVeiw().setVisibility(View.GONE);
			}
		}
	}
	private void setDefaultADState(LinearLayout linearlayoutAll,ViewHolderVert viewholdervert)
	{
		if(intADUrlPosition!=-1)
		{
			// Sizes scale a 480x75 base by d_rate_w and truncate; with d_rate_w 1.5 the WebView is
			// 720x112, since 75*1.5=112.5.
			LinearLayout.LayoutParams layoutparamasWebview=new LinearLayout.LayoutParams((int)(MyApplication.d_rate_w*480), (int)(MyApplication.d_rate_w*75));
			LinearLayout.LayoutParams layoutparamasImageViewLine=new LinearLayout.LayoutParams((int)(MyApplication.d_rate_w*448), (int)(MyApplication.d_rate_w*62));
			ImageView imageviewlineAD=new ImageView(context);
			imageviewlineAD.setBackgroundDrawable(drawableline);
			WebView webview=createNewADWebView(data.movie_list.get(intADUrlPosition).strADUrl);
			linearlayoutAll.addView(webview,layoutparamasWebview);
			linearlayoutAll.addView(imageviewlineAD,layoutparamasImageViewLine);
			
			if(webview!=null)
			{
				viewholdervert.setWebVeiw(webview);
			}
			if(imageviewlineAD!=null)
			{
				viewholdervert.setImageViewADVeiw(imageviewlineAD);
			}
		}
	}
	/**
	 * The clock shows only when the adapter-wide flag and this position's listivclock entry are
	 * both true; otherwise it is GONE.
	 */
	private void setImageViewClockShowState(boolean isclockshow,int position,ImageView imageviewclock)
	{
		if(isclockshow)
		{
			if(listivclock.get(position).booleanValue())
			{
				imageviewclock.setVisibility(View.VISIBLE);
			}
			else
			{
				imageviewclock.setVisibility(View.GONE);
			}
		}
		else
		{
			imageviewclock.setVisibility(View.GONE);
		}
	}
	/**
	 * Tagging the ImageView with its URL lets the async callback find whichever view still shows
	 * that URL. A view recycled to another poster no longer matches, so the late bitmap is not
	 * shown there.
	 */
	private void setImageViewPhotos(ImageView imageview,String strurl)
	{
		if(strurl!=null)
		{
			imageview.setTag(strurl);
			Bitmap bitmap = asyncLoader.loadBitmap(imageview, strurl, new AsyncBitmapLoader.ImageCallBack()
			{				
				@Override
				public void imageLoad(Bitmap bitmap, String imageLoadstrurl) 
				{
					try
					{
						// findViewWithTag searches the whole ListView and returns the first match,
						// so when several visible rows share a poster URL only one of them is
						// updated here.
						ImageView imageViewByTag = (ImageView) listview.findViewWithTag(imageLoadstrurl);  
						if(imageViewByTag!=null)
						{
							imageViewByTag.setImageBitmap(bitmap);  
						}
					}
					catch(Exception e)
					{
						int i=0;
						i++;
					}
				}
			});
			// A null result means the poster is not yet loaded; bitmapTrans is shown until the
			// callback delivers the bitmap.
			if(bitmap==null)
			{
				imageview.setImageBitmap(bitmapTrans);
			}
			else
			{
				imageview.setImageBitmap(bitmap);
			}
		}
		else
		{
			imageview.setImageBitmap(bitmapTrans);
		}
	}
	/**
	 * Holds one row's views; the ad WebView and divider are set separately and only when the row
	 * was built with ads enabled.
	 */
	private class ViewHolderVert {
		private WebView webviewAD;
		private ImageView imageview_lineAd;//廣告分隔線
		private TextView textview_name_cn;//中文名稱
		private TextView textview_name_en;//英文名稱
		private TextView textview_content_date;//上映日期
		private TextView textview_content_grade_imdb_grade;//imdb分數
		private TextView textview_content_grade_mg_grade;//百萬分數
				
		private ImageView imageview_photo;//電影海報
		private ImageView imageview_clock;//時鐘
		
		public ViewHolderVert(TextView textview_name_cn,
								   TextView textview_name_en,
								   TextView textview_content_date,
								   TextView textview_content_grade_imdb_grade,
								   TextView textview_content_grade_mg_grade,
								   ImageView imageview_photo,
								   ImageView imageview_clock
								   ) {		
			this.textview_name_cn=textview_name_cn;
			this.textview_name_en=textview_name_en;
			this.textview_content_date=textview_content_date;
			this.textview_content_grade_imdb_grade=textview_content_grade_imdb_grade;
			this.textview_content_grade_mg_grade=textview_content_grade_mg_grade;
			this.imageview_photo=imageview_photo;
			this.imageview_clock=imageview_clock;
		}
		public void setWebVeiw(WebView webviewAD){
			this.webviewAD = webviewAD;
		}
		public void setImageViewADVeiw(ImageView imageview_lineAd){
			this.imageview_lineAd = imageview_lineAd;
		}
		public WebView getWebVeiw() {
			return this.webviewAD;
		}
		public ImageView getImageViewADVeiw() {
			return this.imageview_lineAd;
		}
		public TextView gettextview_name_cn(){
			return this.textview_name_cn;
		}
		public TextView gettextview_name_en(){
			return this.textview_name_en;
		}
		public TextView gettextview_content_date(){
			return this.textview_content_date;
		}
		public TextView gettextview_content_grade_imdb_grade (){
			return this.textview_content_grade_imdb_grade;
		}
		public TextView gettextview_content_grade_mg_grade(){
			return this.textview_content_grade_mg_grade;
		}
		public ImageView getimageview_clock(){
			return this.imageview_clock;
		}
		public ImageView getimageview_photo(){
			return this.imageview_photo;
		}
	}
}
