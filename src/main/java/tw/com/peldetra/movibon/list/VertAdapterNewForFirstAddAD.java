/*
 * Binds the movie list of a TheaterDetailEntity to a ListView. Each row is a vertical LinearLayout
 * that holds three things: an inflated movie block, a container for an ad WebView, and an ad
 * divider image. A single WebView in webviewAD is built when the first row is inflated, if
 * intADUrlPosition is not -1, and loads that entry's strADUrl. It is then moved into whichever row
 * being bound has a non-blank strADUrl. Posters load through AsyncBitmapLoader, whose callback
 * finds the target ImageView by its URL tag. closeData releases every row created and nulls
 * context and list_view, so the adapter cannot build rows afterwards.
 */
package tw.com.peldetra.movibon.list;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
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

import tw.com.peldetra.movibon.MyApplication;
import tw.com.peldetra.movibon.R;
import tw.com.peldetra.movibon.ViewTransform;
import tw.com.peldetra.movibon.parameters.TheaterDetailEntity;
import tw.com.peldetra.movibon.utinity.AsyncBitmapLoader;
import tw.com.peldetra.movibon.utinity.WebViewADAction;

public class VertAdapterNewForFirstAddAD extends BaseAdapter {
	public MyApplication myapplication = null;
	public Drawable drawableline = null;
	public Drawable drawableClock = null;
	private Context context;
	public final ListView listview;
	/**
	 * Reassigned on every getView call, so it always refers to the row bound most recently.
	 */
	private ViewHolderVert holder;
	private TheaterDetailEntity data;
	public AsyncBitmapLoader asyncLoader = null;
	private Bitmap bitmapTrans = null;
	private boolean bIntentState = true;
	private boolean bshow = false;
	/**
	 * Starts true and is never reassigned in this class, so the clock checks depend on bshow
	 * alone.
	 */
	private boolean bclock = true;
	/**
	 * Per-position clock flags; when bshow is true it needs at least getCount() entries, because
	 * getView reads get(position).
	 */
	private List<Boolean> listivclock = null;
	/**
	 * Collects every row container created by getView so closeData can hand each one to
	 * closeViewGroup.
	 */
	private List<View> list_view = new ArrayList<View>();
	/**
	 * Index into movie_list of the entry whose strADUrl seeds the WebView; -1 hides the ad area in
	 * every row.
	 */
	private int intADUrlPosition = -1;
	public boolean b_backToFirst = true;
	public WebView webviewAD = null;

	public VertAdapterNewForFirstAddAD(Context c, TheaterDetailEntity d, MyApplication myapplication, Drawable drawableline, ListView listview, Drawable drawableClock, boolean bIntentState, boolean bshow, List<Boolean> listivclock, int intADUrlPosition) {
		this.context = c;
		this.data = d;
		this.myapplication = myapplication;
		this.drawableline = drawableline;
		this.drawableClock = drawableClock;
		this.listview = listview;
		this.bIntentState = bIntentState;
		this.bshow = bshow;
		// The loader is built on myapplication.strFilePathFloderTheater and then given the
		// application object.
		this.asyncLoader = new AsyncBitmapLoader(myapplication.strFilePathFloderTheater);
		asyncLoader.setmyapplication(myapplication);
		this.listivclock = listivclock;
		this.intADUrlPosition = intADUrlPosition;
	}

	public void setBIntentState(boolean bIntentState) {
		this.bIntentState = bIntentState;
	}

	/**
	 * Delegates drawable release to MyApplication; closeData calls this before dropping its own
	 * references.
	 */
	public void closeAdapterMemory() {
		// 關閉drawable
		this.myapplication.clearDrawableMemory(drawableline);
		this.myapplication.clearDrawableMemory(drawableClock);
	}
	
	/**
	 * Closes row views first, while list_view still holds them, then drops drawables, callbacks
	 * and context.
	 */
	public void closeData(){

		for (View view : list_view) {
			myapplication.closeViewGroup(view);
		}
		list_view.clear();
		list_view = null;
		closeAdapterMemory();
		if (drawableline != null) {
			drawableline.setCallback(null);
			drawableline = null;
		}
		if (drawableClock != null) {
			drawableClock.setCallback(null);
			drawableClock = null;
		}
		if (bitmapTrans != null) {
			bitmapTrans.recycle();
			bitmapTrans = null;
		}
		context = null;

	}


	@Override
	public int getCount() {
		// The ad does not add rows; it is embedded inside movie rows, so the count is just the
		// list size.
		return data.movie_list.size();
	}

	@Override
	public Object getItem(int position) {

		return data.movie_list.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		this.holder = null;
		// A new row is built when there is nothing to recycle, or when the recycled view carries
		// no holder tag.
		if (convertView == null || convertView.getTag() == null) {

			LinearLayout ll_all = new LinearLayout(context);
			View view = this.setBlockLayoutView();

			// 廣告區域：一個放網頁的 linearlayout 及一個廣告線的 imageview
			LinearLayout linearlayoutwebview = new LinearLayout(context);
			ll_all.setGravity(Gravity.CENTER_HORIZONTAL);
			ll_all.setOrientation(LinearLayout.VERTICAL);
			ll_all.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

			// 定義 holder

			this.holder = new ViewHolderVert((TextView) view.findViewById(R.id.textview_name_cn), (TextView) view.findViewById(R.id.textview_name_en), (TextView) view.findViewById(R.id.textview_content_date), (TextView) view
					.findViewById(R.id.textview_content_grade_imdb_grade), (TextView) view.findViewById(R.id.textview_content_grade_mg_grade), (ImageView) view.findViewById(R.id.imageview_photo),
					(ImageView) view.findViewById(R.id.imageview_clock), (LinearLayout) view.findViewById(R.id.linearlayout_view));

			// Sizes scale with d_rate_w; for example, 1.5 gives a 720x112 ad container
			// (75*1.5=112.5, truncated by the cast) and a 672x93 divider.
			LinearLayout.LayoutParams layoutparamasWebview = new LinearLayout.LayoutParams((int) (MyApplication.d_rate_w * 480), (int) (MyApplication.d_rate_w * 75));
			LinearLayout.LayoutParams layoutparamasImageViewLine = new LinearLayout.LayoutParams((int) (MyApplication.d_rate_w * 448), (int) (MyApplication.d_rate_w * 62));

			ImageView vert_list_lineAd = new ImageView(context);
			vert_list_lineAd.setBackgroundDrawable(drawableline);

			//第一次建立 webview
			if(intADUrlPosition!=-1){
				this.createNewADWebView(data.movie_list.get(intADUrlPosition).strADUrl);

			}
			ll_all.addView(linearlayoutwebview, layoutparamasWebview);
			ll_all.addView(vert_list_lineAd, layoutparamasImageViewLine);
			if (linearlayoutwebview != null)
				holder.setLinearWebVeiw(linearlayoutwebview);
			if (vert_list_lineAd != null)
				holder.setImageViewADVeiw(vert_list_lineAd);

			// Both branches set VISIBLE here, but the block after binding sets the final clock
			// visibility on every call.
			if (bshow && bclock) {
				if (listivclock.get(position)) {
					((ImageView) view.findViewById(R.id.imageview_clock)).setVisibility(View.VISIBLE);
				} else {
					((ImageView) view.findViewById(R.id.imageview_clock)).setVisibility(View.VISIBLE);
				}
			}

			convertView = ll_all;
			// The holder tag is what the recycle branch reads back.
			convertView.setTag(holder);

			this.list_view.add(convertView);
			convertView.setFocusable(false);

		} else {

			this.holder = (ViewHolderVert) convertView.getTag();
			this.resetViewCache(this.holder);
		}
		// Empties this row's ad container without requesting layout; setWebViewADShowState below
		// decides whether the WebView goes back in.
		if(webviewAD!=null){
			holder.getLinearWebVeiw().removeAllViewsInLayout();
		}

		// A null or blank id hides the movie block, leaving only the ad area, if any.
		if (data.movie_list.get(position).id != null && !data.movie_list.get(position).id.trim().equals("")) {
			holder.getLinearlayout_View().setVisibility(View.VISIBLE);
			holder.gettextview_name_cn().setText(data.movie_list.get(position).title);
			if (data.movie_list.get(position).etitle != null && data.movie_list.get(position).etitle.length() > 0) {
				holder.gettextview_name_en().setText(data.movie_list.get(position).etitle);
				holder.gettextview_name_en().setVisibility(View.VISIBLE);
			} else {
				holder.gettextview_name_en().setVisibility(View.GONE);
			}
			holder.gettextview_content_date().setText("上映日期：" + data.movie_list.get(position).date);
			holder.gettextview_content_grade_imdb_grade().setText(data.movie_list.get(position).rating_i);
			holder.gettextview_content_grade_mg_grade().setText(data.movie_list.get(position).rating_m);
		} else {
			this.holder.getLinearlayout_View().setVisibility(View.GONE);
		}

		ImageView imageview = holder.getimageview_photo();
		ImageView iamgeviewclock = holder.getimageview_clock();

		String strurl = data.movie_list.get(position).poster;
		this.setImageViewPhotos(imageview, strurl);
		this.setWebViewADShowState(position, holder);
		// INVISIBLE rather than GONE keeps the clock's space in the layout.
		if (bshow && bclock) {
			if (listivclock.get(position)) {
				iamgeviewclock.setVisibility(View.VISIBLE);
			} else {
				iamgeviewclock.setVisibility(View.INVISIBLE);
			}
		} else {
			iamgeviewclock.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	/**
	 * Clears the old poster so a recycled row does not show the previous movie's image while the
	 * new one loads.
	 */
	private void resetViewCache(ViewHolderVert viewcache) {
		viewcache.imageview_photo.setImageDrawable(null);

	}

	/**
	 * context must be an Activity, since it is cast for ViewTransform.
	 */
	private View setBlockLayoutView() {
		View view = LayoutInflater.from(context).inflate(R.layout.blockv3_first_movie, null);
		ViewTransform transform = new ViewTransform((Activity) context);
		transform.transform((LinearLayout) view.findViewById(R.id.linearlayout_view));
		((TextView) view.findViewById(R.id.textview_title)).getPaint().setFakeBoldText(true);
		((TextView) view.findViewById(R.id.textview_name_cn)).getPaint().setFakeBoldText(true);
		((TextView) view.findViewById(R.id.textview_name_en)).getPaint().setFakeBoldText(true);
		((ImageView) view.findViewById(R.id.imageview_line)).setBackgroundDrawable(drawableline);
		((ImageView) view.findViewById(R.id.imageview_clock)).setBackgroundDrawable(drawableClock);
		return view;
	}

	private void createNewADWebView(String strUrl) {

		// Does nothing when a WebView already exists or the URL is null or empty; in the latter
		// case webviewAD stays null.
		if (webviewAD == null && strUrl != null && strUrl.length() > 0) {
			webviewAD = new WebView(context);
			WebSettings webSettings = webviewAD.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setAppCacheEnabled(false);
			// 設定 cache 模式
			webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
			webviewAD.setVerticalScrollBarEnabled(false);
			webviewAD.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(final WebView view, String url) {
					// Link taps are URL-decoded and handed to WebViewADAction.setAction, whose
					// boolean tells the WebView whether the app has taken over the load.
					Log.e("webview get ", url);
					String str = URLDecoder.decode(url).toString();
					Log.e("webview get format ", str);
					return WebViewADAction.setAction(str, null, view, context, null, false);
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					// Dismisses the progress dialog kept statically in WebViewADAction once the ad
					// page has loaded.
					if (null != WebViewADAction.PD && WebViewADAction.PD.isShowing()) {
						WebViewADAction.PD.dismiss();
					}
				}
			});

			// Colour 0 is fully transparent, so the row background shows through.
			webviewAD.setBackgroundColor(0);
			webviewAD.setFocusable(true);
			webviewAD.setFocusableInTouchMode(true);
			webviewAD.loadUrl(strUrl);

		}


	}
	//設定webview state
	private void setWebViewADShowState(int position,ViewHolderVert holder){
		// The WebView always shows the URL of the intADUrlPosition entry, but it is placed in any
		// row whose own strADUrl is non-blank.
		LinearLayout linearwebview = holder.getLinearWebVeiw();
		ImageView imageviewADLine = holder.getImageViewADVeiw();
		
		
		if(intADUrlPosition!=-1){
			linearwebview.removeView(webviewAD);
			// After this the container is empty, so the existence checks below always pass and
			// insertion is attempted.
			linearwebview.removeAllViews();
			ViewGroup viewgroup =  linearwebview;
			boolean isExits = isLinearLayoutExistWebView(viewgroup);
			if (data.movie_list.get(position).strADUrl != null && data.movie_list.get(position).strADUrl.trim().length() > 0) {
				if (isExits == false && linearwebview != null && isLinearLayoutExistWebView(viewgroup) == false && linearwebview.getChildCount() == 0) {
					Log.e("webview 沒有 ","無");
					try{
						// addView throws if webviewAD is null or still has a parent in another
						// row's container; the catch only logs, so that row shows an empty ad
						// area.
						linearwebview.addView(webviewAD);
					}catch(Exception e){
						Log.e("webview g ","GG");
					}
					Log.e("webview 有 ","加入");
				} 
				linearwebview.setVisibility(View.VISIBLE);
				imageviewADLine.setVisibility(View.VISIBLE);
			} else {
				linearwebview.setVisibility(View.GONE);
				imageviewADLine.setVisibility(View.GONE);
			}
		}else{
			linearwebview.setVisibility(View.GONE);
			imageviewADLine.setVisibility(View.GONE);
		}
		
	}
	/**
	 * Reports true if any child is a WebView, and only while webviewAD is non-null.
	 */
	private boolean isLinearLayoutExistWebView(ViewGroup viewgroup) {
		boolean isExist = false;
		for (int i = 0; i < viewgroup.getChildCount(); i++) {
			View viewsub = viewgroup.getChildAt(i);
			if (viewsub != null && webviewAD != null && viewsub instanceof WebView) {
				isExist = true;
			}
		}
		return isExist;
	}

	// 海報
	private void setImageViewPhotos(ImageView imageview, String strurl) {
		if (strurl != null) {
			// The URL tag lets the async callback find this ImageView later; if the row was
			// recycled to another URL, findViewWithTag returns null and the bitmap is skipped.
			imageview.setTag(strurl);
			Bitmap bitmap = this.asyncLoader.loadBitmap(imageview, strurl, new AsyncBitmapLoader.ImageCallBack() {

				@Override
				public void imageLoad(Bitmap bitmap, String strurl) {
					try {
						ImageView imageView = (ImageView) listview.findViewWithTag(strurl);
						if (imageView != null) {
							imageView.setImageBitmap(bitmap);
						}

					} catch (Exception e) {
						int i = 0;
						i++;

					}
				}
			});
			// A non-null return is shown at once; null shows bitmapTrans until the callback sets
			// the image.
			if(bitmap==null){
				imageview.setImageBitmap(this.bitmapTrans);	
			}else{
				imageview.setImageBitmap(bitmap);	
			}
			
		} else {
			imageview.setImageBitmap(this.bitmapTrans);
		}
	}

	/**
	 * Caches a row's views; the ad container and divider are set through setters because they are
	 * created outside the inflated layout.
	 */
	private class ViewHolderVert {
		private LinearLayout linearlayoutwebviewAD;
		private ImageView imageview_lineAd;
		private TextView textview_name_cn;
		private TextView textview_name_en;
		private TextView textview_content_date;
		private TextView textview_content_grade_imdb_grade;
		private TextView textview_content_grade_mg_grade;
		private ImageView imageview_photo;
		private ImageView imageview_clock;
		private LinearLayout linearlayout_view;

		public ViewHolderVert(TextView textview_name_cn, TextView textview_name_en, TextView textview_content_date, TextView textview_content_grade_imdb_grade, TextView textview_content_grade_mg_grade,
				ImageView imageview_photo, ImageView imageview_clock, LinearLayout linearlayout_view) {
			this.textview_name_cn = textview_name_cn;
			this.textview_name_en = textview_name_en;
			this.textview_content_date = textview_content_date;
			this.textview_content_grade_imdb_grade = textview_content_grade_imdb_grade;
			this.textview_content_grade_mg_grade = textview_content_grade_mg_grade;
			this.imageview_photo = imageview_photo;
			this.imageview_clock = imageview_clock;
			this.linearlayout_view = linearlayout_view;
		}
		public void setLinearWebVeiw(LinearLayout linearlayoutwebviewAD){
			this.linearlayoutwebviewAD = linearlayoutwebviewAD;
		}
		public void setImageViewADVeiw(ImageView imageview_lineAd){
			this.imageview_lineAd = imageview_lineAd;
		}
		public LinearLayout getLinearWebVeiw(){
			return linearlayoutwebviewAD;
		}
		public ImageView getImageViewADVeiw(){
			return imageview_lineAd;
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

}
