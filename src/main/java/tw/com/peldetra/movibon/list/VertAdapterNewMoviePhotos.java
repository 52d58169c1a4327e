/*
 * An Android list adapter that gives each StillCalEntity one screen-high row holding six image
 * slots, filled from the first six StillsInfo entries of that entity's m_liststill. getView builds
 * a row once, keeps its views in a ViewHolderVert tag and refills the same views when the list
 * recycles the row. Pictures come from three shared AsyncBitmapLoaders, and a late load finds its
 * target by matching the image URL stored as the ImageView tag. sendToWork maps a still's numeric
 * action code to an activity launch, a login check or a no-network dialog. closeData ends the
 * adapter's life by releasing every row it built, the progress dialog and the context.
 */
package tw.com.peldetra.movibon.list;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import tw.com.peldetra.movibon.MyApplication;
import tw.com.peldetra.movibon.PageLogin;
import tw.com.peldetra.movibon.PageMainStillsNew0928;
import tw.com.peldetra.movibon.PageMovieIntroduction;
import tw.com.peldetra.movibon.PageTheaterDetailNew;
import tw.com.peldetra.movibon.PageTheaterDetailNewTheaterWebViewAction;
import tw.com.peldetra.movibon.PageWebView;
import tw.com.peldetra.movibon.R;
import tw.com.peldetra.movibon.dbrelate.SQLMovieGo;
import tw.com.peldetra.movibon.internet.FaceBookRelative;
import tw.com.peldetra.movibon.internet.InternetCheck;
import tw.com.peldetra.movibon.parameters.StillCalEntity;
import tw.com.peldetra.movibon.parameters.StillsInfo;
import tw.com.peldetra.movibon.parameters.UserState;
import tw.com.peldetra.movibon.utinity.AsyncBitmapLoader;
import tw.com.peldetra.movibon.utinity.MovieGoDaialog;

public class VertAdapterNewMoviePhotos extends BaseAdapter  {

    /**
     * Slot 0 uses this loader, slots 1 and 2 use asyncLoader2, and slots 3 to 5 use asyncLoader3.
     * Each loader's bitmap width and height are set from the first slot it serves when the first
     * row is built.
     */
    public  AsyncBitmapLoader asyncLoader1 = null;
	public  AsyncBitmapLoader asyncLoader2 = null;
	public  AsyncBitmapLoader asyncLoader3 = null;
	
	private GestureDetector gesturedetector;	
	private List<StillCalEntity> list_StillCalEntity;//展示的內容	
	/**
	 * Shared by all getView calls and overwritten at the start of each one, so it only holds the
	 * row currently being bound.
	 */
	private ViewHolderVert holder;
	private Context context;	
	public final ListView listview;
	/**
	 * Created lazily by checkLogin and reused across calls. closeData dismisses it and sets it
	 * back to null.
	 */
	private  ProgressDialog PD ;
	public MyApplication myapplication;
	/**
	 * Each row built from scratch is recorded here, recycled rows are not added again. closeData
	 * walks this list, so getView must not build a new row after closeData has set it to null.
	 */
	private List<View> list_view = new ArrayList<View>();
	
	private Handler hanlder;
	
	/**
	 * context must be a PageMainStillsNew0928 activity, because getView casts it to that type when
	 * building a row. All three loaders are created with the same stills folder from
	 * myapplication.
	 */
	public VertAdapterNewMoviePhotos (Context context,MyApplication myapplication, ListView listview, List<StillCalEntity> list_StillCalEntity, GestureDetector gesturedetector ) 
	{ 
		this.context = context;
		this.myapplication = myapplication;
		this.listview = listview;
		this.list_StillCalEntity = list_StillCalEntity;
        this.gesturedetector = gesturedetector;		
		asyncLoader1 = new AsyncBitmapLoader(true, myapplication.strFilePathFloderMovieStills,1);
		asyncLoader1.setmyapplication(myapplication);
		asyncLoader2 = new AsyncBitmapLoader(true, myapplication.strFilePathFloderMovieStills,1);
		asyncLoader2.setmyapplication(myapplication);
		asyncLoader3 = new AsyncBitmapLoader(true, myapplication.strFilePathFloderMovieStills,1);
		asyncLoader3.setmyapplication(myapplication);
	}
	@Override
	public int getCount() {		
		return list_StillCalEntity.size();
	}
	@Override
	public Object getItem(int position) {		
		// Returns the position itself rather than the StillCalEntity, so callers of getItem get an
		// Integer.
		return position;
	}
	@Override
	public long getItemId(int position) {		
		return position;
	}
	//----------圖片--------
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {		
		holder=null;
		if ((convertView!=null)&&(convertView.getTag()!=null))
		{
			holder = (ViewHolderVert) convertView.getTag();
			resetViewCache(holder);
		}
		else
		{
			// On API levels above 10 the action bar height is subtracted only when the bar exists
			// and is showing. On older levels the title bar height is subtracted only when it is
			// zero or more.
			int ih=myapplication.i_screen_h;
			if (Build.VERSION.SDK_INT>10)
			{
				PageMainStillsNew0928 page = (PageMainStillsNew0928)context;
				if ((page.getActionBar() != null) && (page.getActionBar().isShowing()))
					ih-=myapplication.i_ActionBar_h;
			}
			else if (myapplication.i_TitleBar>=0)
				ih-=myapplication.i_TitleBar;

			
			LinearLayout.LayoutParams llparams = new LinearLayout.LayoutParams( myapplication.i_screen_w , ih);					
			LinearLayout llview_all = new LinearLayout(context);
			llview_all.setBackgroundColor(Color.WHITE);
			llview_all.setGravity(Gravity.CENTER);
			LayoutInflater layoutinflater = LayoutInflater.from(context);
			// 建立 View			
			View view = layoutinflater.inflate(R.layout.listitem_stills_new, null);

			ImageView image1 = (ImageView)view.findViewById(R.id.image1);	
			setontouch(image1);
			ImageView image2 = (ImageView)view.findViewById(R.id.image2);			
			setontouch(image2);			
			ImageView image3 = (ImageView)view.findViewById(R.id.image3);			
			setontouch(image3);
			ImageView image4 = (ImageView)view.findViewById(R.id.image4);			
			setontouch(image4);
			ImageView image5 = (ImageView)view.findViewById(R.id.image5);			
			setontouch(image5);
			ImageView image6 = (ImageView)view.findViewById(R.id.image6);			
			setontouch(image6);			
			RelativeLayout relativelayout_image1 = (RelativeLayout)view.findViewById(R.id.relativie_image1);			
			RelativeLayout relativelayout_image2 = (RelativeLayout)view.findViewById(R.id.relativie_image2);			
			RelativeLayout relativelayout_image3 = (RelativeLayout)view.findViewById(R.id.relativie_image3);
			RelativeLayout relativelayout_image4 = (RelativeLayout)view.findViewById(R.id.relativie_image4);			
			RelativeLayout relativelayout_image5 = (RelativeLayout)view.findViewById(R.id.relativie_image5);			
			RelativeLayout relativelayout_image6 = (RelativeLayout)view.findViewById(R.id.relativie_image6);			
			((PageMainStillsNew0928)context).setMainMoviePhotoBarSetting();			
			myapplication.setViewNew(image1);			
			myapplication.setViewNew(image2);			
			myapplication.setViewNew(image3);			
			myapplication.setViewNew(image4);			
			myapplication.setViewNew(image5);			
			myapplication.setViewNew(image6);
			myapplication.setViewNew(relativelayout_image1);			
			myapplication.setViewNew(relativelayout_image2);			
			myapplication.setViewNew(relativelayout_image3);			
			myapplication.setViewNew(relativelayout_image4);			
			myapplication.setViewNew(relativelayout_image5);			
			myapplication.setViewNew(relativelayout_image6);
			
			llview_all.addView(view,llparams);			
			convertView = llview_all;
			holder = new ViewHolderVert(image1,image2,image3,image4,image5,image6,relativelayout_image1,relativelayout_image2,relativelayout_image3,relativelayout_image4,relativelayout_image5,relativelayout_image6);
			convertView.setTag(holder);
			list_view.add(convertView);			
			// The loader sizes are read from layout params after inflation, so they follow the
			// width and height declared for image1, image2 and image4 in the row layout.
			asyncLoader1.i_Bitmap_Width=image1.getLayoutParams().width;
			asyncLoader1.i_Bitmap_Heigh=image1.getLayoutParams().height;			
			asyncLoader2.i_Bitmap_Width=image2.getLayoutParams().width;
			asyncLoader2.i_Bitmap_Heigh=image2.getLayoutParams().height;			
			asyncLoader3.i_Bitmap_Width=image4.getLayoutParams().width;			
			asyncLoader3.i_Bitmap_Heigh=image4.getLayoutParams().height;						
		}
		// The slot index string passed here is accepted by ImageViewShow but not read there.
		ImageViewShow(holder.getvert_list_image1(),list_StillCalEntity.get(position).m_liststill.get(0),asyncLoader1,"0",holder.getvert_list_relativelayout_image1());	
		ImageViewShow(holder.getvert_list_image2(),list_StillCalEntity.get(position).m_liststill.get(1),asyncLoader2,"1",holder.getvert_list_relativelayout_image2());
		ImageViewShow(holder.getvert_list_image3(),list_StillCalEntity.get(position).m_liststill.get(2),asyncLoader2,"2",holder.getvert_list_relativelayout_image3());	
		ImageViewShow(holder.getvert_list_image4(),list_StillCalEntity.get(position).m_liststill.get(3),asyncLoader3,"3",holder.getvert_list_relativelayout_image4());
		ImageViewShow(holder.getvert_list_image5(),list_StillCalEntity.get(position).m_liststill.get(4),asyncLoader3,"4",holder.getvert_list_relativelayout_image5());	
		ImageViewShow(holder.getvert_list_image6(),list_StillCalEntity.get(position).m_liststill.get(5),asyncLoader3,"5",holder.getvert_list_relativelayout_image6());
				
		// convertView is always non-null at this point. Turning focus off keeps the row from
		// taking focus away from its image slots.
		if (convertView!=null)
			convertView.setFocusable(false);	
		return convertView;
		
	}
	//清除重用項目的圖片
	private void resetViewCache(ViewHolderVert viewcache) 
	{		
		viewcache.vert_list_image1.setImageDrawable(null);					
		viewcache.vert_list_image2.setImageDrawable(null);		
		viewcache.vert_list_image3.setImageDrawable(null);		
		viewcache.vert_list_image4.setImageDrawable(null);		
		viewcache.vert_list_image5.setImageDrawable(null);		
		viewcache.vert_list_image6.setImageDrawable(null);		    
	}
	//---------初始化Image---------
	private void ImageViewShow(ImageView iv,final StillsInfo stillsinfo,AsyncBitmapLoader asyncLoader,String strtest,RelativeLayout relativelayout)
	{	
		// The ImageView is tagged with the bare URL so the load callback can find it by tag. The
		// container gets the same URL with a "relativelayout" prefix, so a tag search for the URL
		// cannot match the container instead of the image.
		String imageUrl = stillsinfo.str_androidUrl;							
		iv.setFocusable(false);
		iv.setTag(imageUrl);
		relativelayout.setTag("relativelayout"+imageUrl);
		iv.setTag(imageUrl);
		Bitmap bitmap = asyncLoader.loadBitmap(iv ,imageUrl, new AsyncBitmapLoader.ImageCallBack() {			
			@Override
			public void imageLoad(Bitmap bitmap, String strurl) {
				// findViewWithTag compares tags with equals and returns the first match in the
				// list. If the row has since been recycled to another URL, the search finds
				// nothing and the late bitmap is dropped. If two visible slots share one URL, only
				// the first one is filled.
				ImageView imageViewByTag = (ImageView) listview .findViewWithTag(strurl);
				if (imageViewByTag != null) {
					imageViewByTag.setBackgroundDrawable(new BitmapDrawable(bitmap));
				}			
			}
		});					
		// The bitmap is shown as the background, never as the image source, so the foreground is
		// always emptied. When no bitmap comes back right away the background is cleared too, and
		// the callback fills it once loading ends.
		iv.setImageBitmap(null);				
		if (bitmap == null)
		{
			iv.setImageBitmap(null);	
			iv.setBackgroundDrawable(null);
		}	
		else
			iv.setBackgroundDrawable(new BitmapDrawable(bitmap));			
	}
	private void setontouch(ImageView iv)
	{	
	}
	
	//--------close------------
	public void closeData() {
		for (View v : list_view)
			myapplication.closeViewGroup(v);
		list_view.clear();		
		list_view=null;
		if (PD != null)
		{
			PD.dismiss();
			PD = null;
		}
		context=null;
	}
	//---------anction--------
	private void sendToWork(StillsInfo action) 
	{
		if (action != null) 
		{
			SQLMovieGo db = new SQLMovieGo(context);
			try 
			{						
				int iaction = Integer.parseInt(action.str_action);
				final Activity activity = (Activity) context;
				switch (iaction) 
				{										
					case 0:// 開啟網頁
						Intent intent = new Intent(  android.content.Intent.ACTION_VIEW, Uri.parse(action.str_parameter) );
						activity.startActivity(intent);
						break;
					case 1: // 開啟電影頁面(已上映)
										
						intent = new Intent(activity,PageMovieIntroduction.class);
						Bundle bundle = new Bundle();
						bundle.putInt("ChoiceType", 0);
						bundle.putString("str_Already_id",action.str_parameter); 
						intent.putExtras(bundle);
						activity.startActivity(intent);
						break;
					case 2://開啟電影頁面(未上映)
						intent = new Intent(activity,PageMovieIntroduction.class);
						bundle = new Bundle();
						bundle.putInt("ChoiceType", 1);
						bundle.putString("str_Ready_id",action.str_parameter); 
						intent.putExtras(bundle);
						activity.startActivity(intent);
						break;
					// str_parameter is used as the theater id. When str_Extra is empty, the title
					// is looked up in the local database by that id, so the database has to stay
					// open until this case finishes.
					case 3://開啟影院頁面	
						intent = new Intent(activity, PageTheaterDetailNew.class);
						bundle = new Bundle();
						bundle.putString("theater_id",action.str_parameter);
						String strtitle = action.str_Extra;						
						if (strtitle.equals(""))
							strtitle = db.getTheaterName_useTheaterId(action.str_parameter);
							
						bundle.putString("theater_title",strtitle);
						intent.putExtras(bundle);
						activity.startActivity(intent);
						break;
					case 4: // 開啟第三方網頁
						IntentToWebView(activity,action.str_parameter,action.str_Extra);
						break;				
					// With no network a dialog is shown and nothing is launched. With network, a
					// Facebook login state leads to checkLogin with the PageWebView intent, and
					// any other state opens PageLogin with mb_show_integrate set to false.
					case 5://開啟 PageWebView,未登入則轉登入頁
						InternetCheck check = new InternetCheck(context);
						if (check.simpleExlitInterCheck()) 
						{
							Bundle pagebundle=null;						
							intent=new Intent(activity, PageWebView.class);
							bundle = new Bundle();
							bundle.putInt("PageWebViewParams:VIEW_TYPE", 0);
				    		pagebundle = bundle;			    		
				    	    intent.putExtras(pagebundle);
				    	    if (FaceBookRelative.getFBSDK3XLoginSate()) 
				    	    {
				    	    	checkLogin(activity,intent);											    	
				    	    }		    	    	
				    	    else
				    	    {		    	    	
							    intent=new Intent(activity, PageLogin.class);	
							    bundle = new Bundle();
				    	    	bundle.putBoolean("mb_show_integrate",false);
				    	    	intent.putExtras(bundle);	
							    activity.startActivity(intent);
				    	    }							
						} 
						else 
						{
							MovieGoDaialog moviegodialog = new MovieGoDaialog(context);
							moviegodialog.setDialogMessage(context.getString(R.string.str_alert_non_internet));
							moviegodialog.show();
						}
						break;
				}									
			} 
			catch (Exception ec) 
			{
				// Any exception from parsing, the casts, the database or starting an activity ends
				// up here, so a failed action only leaves a log line.
				Log.e("PageMainSilllsNew 447", ec.toString());				
			} finally {
				db.close();
			}
		}
	}
	//------登錄判斷----------
	private void checkLogin(final Activity activity,Intent _intent) 
	{
		final Intent intent = _intent ;
		if (PD==null)
		{
			PD = new ProgressDialog(context);
			PD.setMessage("處理中");					
		}
		// A new Handler is made on each call. It is bound to the looper of the thread calling
		// checkLogin.
		hanlder = new Handler();
		new Thread()
		{
	 		public void run() 
	 		{
	 			try
	 			{   					    					    				
					if ( (UserState.str_moviego_token!=null)&&(UserState.str_moviego_token.trim().length()>0))					
								activity.startActivity(intent);								
	 			}
	 			catch (Exception ec)
	 			{					
	 			}  				 			 	
	      	}
		}.start();   
	}
	//-------web view----------
	private void IntentToWebView(Activity activity,String strURL,String str_title)
	{
		Intent intent = new Intent(  activity,PageTheaterDetailNewTheaterWebViewAction.class);
		Bundle bundle = new Bundle();
		bundle.putString("Url",strURL); 
		bundle.putString("theater_title",str_title);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}
	//--------------------------------------------
	private class ViewHolderVert 
	{
		private ImageView vert_list_image1;
		private ImageView vert_list_image2;
		private ImageView vert_list_image3;
		private ImageView vert_list_image4;
		private ImageView vert_list_image5;
		private ImageView vert_list_image6;
		private RelativeLayout vert_list_relativelayout_image1;
		private RelativeLayout vert_list_relativelayout_image2;
		private RelativeLayout vert_list_relativelayout_image3;
		private RelativeLayout vert_list_relativelayout_image4;
		private RelativeLayout vert_list_relativelayout_image5;
		private RelativeLayout vert_list_relativelayout_image6;
		public ViewHolderVert(ImageView image1,ImageView image2,ImageView image3,ImageView image4,ImageView image5,ImageView image6,RelativeLayout relativelayout_image1,RelativeLayout relativelayout_image2,RelativeLayout relativelayout_image3,RelativeLayout relativelayout_image4,RelativeLayout relativelayout_image5,RelativeLayout relativelayout_image6) 
		{
			this.vert_list_image1 = image1;
			this.vert_list_image2= image2;
			this.vert_list_image3 = image3;
			this.vert_list_image4 = image4;
			this.vert_list_image5 = image5;
			this.vert_list_image6 = image6;
			this.vert_list_relativelayout_image1=relativelayout_image1;
			this.vert_list_relativelayout_image2=relativelayout_image2;
			this.vert_list_relativelayout_image3=relativelayout_image3;
			this.vert_list_relativelayout_image4=relativelayout_image4;
			this.vert_list_relativelayout_image5=relativelayout_image5;
			this.vert_list_relativelayout_image6=relativelayout_image6;
		}
		public ImageView getvert_list_image1() 
		{
			return vert_list_image1;
		}
		public ImageView getvert_list_image2() 
		{
			return vert_list_image2;
		}
		public ImageView getvert_list_image3() 
		{
			return vert_list_image3;
		}
		public ImageView getvert_list_image4() 
		{
			return vert_list_image4;
		}
		public ImageView getvert_list_image5() 
		{
			return vert_list_image5;
		}
		public ImageView getvert_list_image6() 
		{
			return vert_list_image6;
		}
		public RelativeLayout getvert_list_relativelayout_image1()
		{
			return vert_list_relativelayout_image1;
		}
		public RelativeLayout getvert_list_relativelayout_image2()
		{
			return vert_list_relativelayout_image2;
		}
		public RelativeLayout getvert_list_relativelayout_image3()
		{
			return vert_list_relativelayout_image3;
		}
		public RelativeLayout getvert_list_relativelayout_image4()
		{
			return vert_list_relativelayout_image4;
		}
		public RelativeLayout getvert_list_relativelayout_image5()
		{
			return vert_list_relativelayout_image5;
		}
		public RelativeLayout getvert_list_relativelayout_image6()
		{
			return vert_list_relativelayout_image6;
		}
	}	
}
