/*
 * Builds a scrolling poster wall and turns taps on marked regions of each poster into navigation.
 * On create, a background thread downloads the movie configuration unless the application object
 * already caches the poster data, then posts back to the main thread. There, one full-width
 * ImageView is built per poster that has at least one hotspot, sized to the poster's frame aspect
 * ratio. Once a poster image loads, setClick attaches a touch handler that either closes the page
 * on a rightward swipe or scales the tap into frame coordinates, finds the hotspot with MapTool
 * and hands its action to sendToWork. Right flings seen by the GestureDetector also close the
 * page, and the cached config, page flags and background drawable live on the shared application
 * object.
 */
package newversion.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

import tw.com.peldetra.movibon.MyApplication;
import tw.com.peldetra.movibon.PageBaseHaveTitle;
import tw.com.peldetra.movibon.PageLogin;
import tw.com.peldetra.movibon.PageMovieIntroduction;
import tw.com.peldetra.movibon.PageTheaterDetailNew;
import tw.com.peldetra.movibon.PageTheaterDetailNewTheaterWebViewAction;
import tw.com.peldetra.movibon.PageWebView;
import tw.com.peldetra.movibon.R;
import tw.com.peldetra.movibon.internet.FaceBookRelative;
import tw.com.peldetra.movibon.internet.InternetCheck;
import tw.com.peldetra.movibon.list.VertAdapterNewMoviePhotos;
import tw.com.peldetra.movibon.parameters.ImageInfo;
import tw.com.peldetra.movibon.parameters.MovieConfigEntity;
import tw.com.peldetra.movibon.parameters.PosterInfo;
import tw.com.peldetra.movibon.parameters.StillCalEntity;
import tw.com.peldetra.movibon.parameters.StillsInfo;
import tw.com.peldetra.movibon.parameters.UserState;
import tw.com.peldetra.movibon.utinity.JSONUtil;
import tw.com.peldetra.movibon.utinity.MovieGoDaialog;

//精彩看板
//海報牆
public class PageMainStills extends PageBaseHaveTitle {

	public interface ActionParamas {
		public static boolean bscreenAction = false;
	}
	private MovieConfigEntity movieconfig = null;
	/**
	 * Guards against closing the page twice: cleared when back or a right fling finishes the page,
	 * set again in onResume.
	 */
	private boolean b_Gesture_show = false;
	private boolean mb_thread_scroll = false;
	private boolean mb_scroll = false;
	private boolean b_list_photo = false;
	
	private	Handler m_handler;
	
	private List<StillCalEntity> list_stillcalentity;
	private VertAdapterNewMoviePhotos vedapter;
	private ListView listview;
	/**
	 * Set by a closing fling so that a click arriving in the same gesture does not also navigate;
	 * onResume resets it.
	 */
	public boolean bEvent = false;
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onBaseHaveTitleCreate() {
		// Stays true while this page exists and is cleared again in onDestroy.
		myapplication.checkMainPhostoExist = true;
		setLayoutBaseBackgroundNew20120813(1);
		setBaseHaveTitleLayout(R.layout.block_have_title_movie_stills20161214
				, -1,0, 0, null);
		setGoogleAnalyticsPageName(getString(R.string.googleanalytics_PosterWall),mGaTracker);
		
		// Must run before any touch reaches onTouchEvent, which calls into the detector without a
		// null check.
		setGesture();
		
		RelativeLayout relativelayout_have_title_article_top = (RelativeLayout) findViewById(R.id.relativelayout_have_title_up);
		relativelayout_have_title_article_top.setVisibility(View.GONE);
		// Without a connection nothing is fetched or built; the page only shows the no-internet
		// dialog over an empty poster area.
		if(new InternetCheck(this).simpleExlitInterCheck())
		{
			PD = new ProgressDialog(this);
			// The dialog stays up until the worker thread's finally block cancels it, whether the
			// fetch succeeded or threw.
			PD.setMessage("\u8655\u7406\u4e2d");
			PD.show();
			myapplication.setProgressDialogActionNotBackClose(PD);
			set_b_PD_Go();
			// Created on the main thread, so runnables posted to it from the worker run on the
			// main thread, where view work must happen.
			m_handler = new Handler();
			new Thread()
			{
				@Override
				public void run()
				{
					try{
						// Only the first visit downloads; later visits reuse the poster data
						// cached on the application object and go straight to building views.
						if(myapplication.moviepostersentity == null)
						{
							parseJSONToList(getString(R.string.url_domain)+getString(R.string.url_get_movie_config));		//海報
							Log.e("moviepostersentity", "moviepostersentityNULL");
						}
						m_handler.post(new Runnable() {
							
							@Override
							public void run() {
								setViewOrAlert();
							}
						});
						return;	
					}catch(Exception ex)
					{
						// A failure still posts the same step, because setViewOrAlert decides
						// between building the wall and the no-internet alert only by whether
						// poster data is cached.
						m_handler.post(new Runnable() {
							@Override
							public void run() {
								setViewOrAlert();
							}
						});
						return;
					}
					finally{
						PD.cancel();	
					}	
							
				}
			}.start();
		}
		else
		{
			moviegodialog = new MovieGoDaialog(this);
			moviegodialog.setDialogMessage(getString(R.string.str_alert_non_internet));
			moviegodialog.show();
		}	
	}
	
	@Override
	protected void onStop()
	{
		if( llBackgroundPanel != null)
		{
			if(llBackgroundPanel.getBackground() != null)
			{
				llBackgroundPanel.getBackground().setCallback(null);
			}
			// Dropping the drawable and its callback while stopped pairs with onResume, which puts
			// the shared background back when it finds none.
			llBackgroundPanel.setBackgroundDrawable(null);
		}
		System.gc();
		super.onStop();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		b_Gesture_show = true;
		bEvent = false;
		if(llBackgroundPanel != null)
		{
			// Restores the shared application background only if onStop removed it, so a page
			// never stopped keeps its current drawable.
			if(llBackgroundPanel.getBackground() == null)
				llBackgroundPanel.setBackgroundDrawable(myapplication.DBg1);
		}
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK )
		{
			// Cleared so that a fling arriving while the page is closing does not call finish
			// again.
			b_Gesture_show = false ;
			finish();
			overridePendingTransition(R.anim.left_in, R.anim.right_out);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gesturedetector.onTouchEvent(event);
	}


	@Override
	protected void onDestroy() {
		if(vedapter != null)
		{
			vedapter.closeData();
		}
		mb_thread_scroll = false;
		myapplication.checkMainPhostoExist = false;
		super.onDestroy();
	}

	/**
	 * Fetches the configuration and caches both the stills and the poster entries on the
	 * application object. Each of the three caught exceptions is only printed and leaves the
	 * cached fields as they were. With a null cache, setViewOrAlert then shows the no-internet
	 * alert; any other exception reaches the caller's catch block in the worker thread.
	 */
	private void parseJSONToList(String strurl) {
		
		if(new InternetCheck(this).simpleExlitInterCheck())
		{
			try{
				
				movieconfig = (MovieConfigEntity) new JSONUtil<MovieConfigEntity>().getResponseToString
						(
							new MovieConfigEntity(), 
							strurl,
							myapplication.getVersionName(),
							UserState.str_moviego_token
						);
				//電影劇照版本
				myapplication.moviestillsentity = movieconfig.movieconfig.moviestills;
				//電影海報牆版本
				myapplication.moviepostersentity = movieconfig.movieconfig.movieposters;
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}	
		}
		
	}
	
	private GestureDetector gesturedetector;
	private void setGesture() {
		// gesture detector
		gesturedetector = new GestureDetector(new ExtendsgesturedetectorListener());
	}
	
	private void setView() {
		setScrollView();
	}
	
	/**
	 * Runs on the main thread after the fetch attempt; a null poster cache is treated as a lost
	 * connection.
	 */
	private void setViewOrAlert() {
		if(myapplication.moviepostersentity != null)
		{
			setView();
		}
		else
		{
			moviegodialog = new MovieGoDaialog(this);
			moviegodialog.setDialogMessage(getString(R.string.str_alert_non_internet));
			moviegodialog.show();
		}
	}
	
	private void setScrollView() {
		
		//最新InitImageLoader
		ImageLoader imageLoader = ImageLoader.getInstance();
		
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder
				(this).build();
		
		imageLoader.init(config);
		
		LinearLayout ll_stills = (LinearLayout)findViewById(R.id.ll_stills);
		// Clearing first means building the wall again never stacks duplicate posters.
		ll_stills.removeAllViews();

		for (int i = 0;i < myapplication.moviepostersentity.list.size();i++) {
			
			final PosterInfo posterInfo = myapplication.moviepostersentity.list.get(i);
			
			// Posters with no hotspot entries get no view at all, so the wall can be shorter than
			// the poster list.
			if (posterInfo.image.size() > 0) {
				
				ImageView imageView = new ImageView(this);
				
				// The view must be added first: the layout params that the next lines change only
				// exist once LinearLayout has attached its defaults in addView.
				ll_stills.addView(imageView);
				
				imageView.getLayoutParams().width = myapplication.i_screen_w;
				
				// The height keeps the frame's aspect ratio in integer math, with the ratio scaled
				// by 1000 to keep three decimals. Example: screen 1080, frame 750x1334 gives
				// 1080*1000/750 = 1440, then 1440*1334 = 1920960, then /1000 = 1920 px. frameWidth
				// must parse as a nonzero integer, or valueOf or the division throws.
				int calculatedHeight = myapplication.i_screen_w *1000/ Integer.valueOf(posterInfo.frameWidth);
				
				calculatedHeight = calculatedHeight * Integer.valueOf(posterInfo.frameHeight) ;
				
				calculatedHeight = calculatedHeight /1000;
				
				imageView.getLayoutParams().height = calculatedHeight;

				// Because the view already has the frame's proportions, touch fractions of the
				// view's size map directly onto frame coordinates in setClick.
				imageView.setScaleType(ImageView.ScaleType.FIT_START);
				
				imageLoader.displayImage(
						posterInfo.coverUrl,
						imageView,
						new ImageLoadingListener() {
							
							@Override
							public void onLoadingStarted(String arg0, View arg1) {
								
							}
							
							@Override
							public void onLoadingFailed(String arg0, View arg1,
									FailReason arg2) {
								
							}
							
							@Override
							public void onLoadingComplete(String arg0, View arg1,
									Bitmap arg2) {
								
								// Hotspot handling is attached only after a successful load, so a
								// poster whose image fails or is cancelled never reacts to
								// touches.
								setClick(
										(ImageView)arg1,
										posterInfo,
										posterInfo.image);
									
							}
							
							@Override
							public void onLoadingCancelled(String arg0, View arg1) {
								
							}
						}
				);
			}
		}
	} 
	
	/**
	 * Turns the string hotspot data from the API into float rectangles and finds which one a point
	 * falls in.
	 */
	public static class MapTool {

		/**
		 * Never returns null: a null or empty input gives an empty list. An empty string becomes 0
		 * for an origin and a zero-size edge for width or height. Example: locationX "10" with
		 * locationWidth "50" gives x 10 and x_right 60, and empty Y and height give a degenerate
		 * line at y 0. A non-numeric string makes Float.valueOf throw NumberFormatException.
		 */
		public static ArrayList<MapData> transferApiData(ArrayList<ImageInfo> datas) {

			ArrayList<MapData> out = null;
			
			boolean bNNET = ((null != datas) && (datas.size() > 0));

			if (bNNET) {

				MapData tmp = null;

				out = new ArrayList<MapData>();

				for (int i = 0; i < datas.size(); i++) {

					tmp = new MapData();

					 if( datas.get(i).locationX.equals(""))
					 {
						 tmp.x  = 0;
					 }
					 else
					 {
						 tmp.x 	= Float.valueOf(datas.get(i).locationX);
					 }
					 
					 if ( datas.get(i).locationY.equals("") )
					 {
						 tmp.y = 0;
					 }
					 else
					 {
						 tmp.y 	= Float.valueOf(datas.get(i).locationY);
					 }
					 
					if (datas.get(i).locationWidth.equals(""))
					{
						tmp.x_right = tmp.x;
					} 
					else 
					{
						tmp.x_right = tmp.x + Float.valueOf(datas.get(i).locationWidth);
					}

					if( datas.get(i).locationHeight.equals(""))
					{
						tmp.y_bottom = tmp.y;
					}
					else
					{
						tmp.y_bottom = tmp.y + Float.valueOf(datas.get(i).locationHeight);
					}
					out.add(tmp);
				}
			
			} else {
				out = new ArrayList<MapData>();
			}

			return out;
		}

		/**
		 * Scans in list order and returns the first match, so where hotspots overlap the lower
		 * index wins; -1 means no hotspot contains the point.
		 */
		private static int returnIndex(ArrayList<MapData> datas, float x, float y)
		{
			int iout = -1 ;
			
			if(datas.size() > 0)
			{
				for(int i = 0 ; i < datas.size();i++)
				{
					MapData tssssData = datas.get(i);

					RectF tmp = coordinatestoRectF(tssssData.x, tssssData.y, tssssData.x_right, tssssData.y_bottom);
					
					if(isInRectf(tmp, x, y))
					{
						iout = i;
						break;
					}
				}
			}
			else
			{
				iout = -1 ;
			}
			return iout;
		}
		
		/**
		 * All four edges count as inside, unlike RectF.contains, which leaves out the right and
		 * bottom edges; a zero-width hotspot can therefore still match on its line.
		 */
		private static boolean isInRectf(RectF rect, float x, float y) {
			if ((x >= rect.left && x <= rect.right)
					&& (y >= rect.top && y <= rect.bottom)) {
				return true;
			}
			return false;
		}
		protected static RectF XYtoRectF(float x, float y, float width, float heigh)
		{
			return coordinatestoRectF(x,y,x +width ,y +heigh);
		}
		private static RectF coordinatestoRectF(float x,float y,float x_right,float y_bottom)
		{
			RectF rectF = null;
			try
			{
				rectF = new RectF(x, y, x_right, y_bottom);
			}catch(Exception exc)
			{
				rectF = new RectF(0,0,0,0);
			}
			return rectF;
		}

		/**
		 * Holds one hotspot's edges in the poster's frame units, the same units setClick scales
		 * touches into.
		 */
		static class MapData
		{
			public float x = 0;
			public float y = 0;
			public float x_right = 0;
			public float y_bottom = 0;
		}
	}

	/**
	 * Shared by every poster's touch listener, unlike the per-listener percentages, so each
	 * gesture's down point overwrites the last one.
	 */
	private float downX = 0;
	private float UpX = 0;
	private float downY = 0;
	private float UpY = 0;
	/**
	 * Installed per poster once its image loads. The handler returns true for every event, so it
	 * consumes the poster's touches itself rather than leaving them to the activity's gesture
	 * detector.
	 */
	private void setClick(ImageView iv, final PosterInfo albumData,
			final ArrayList<ImageInfo> images) {
		
		iv.setOnTouchListener(new View.OnTouchListener() {
			float xPercent = 0f;
			float yPercent = 0f;
			
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
			    switch (event.getAction()) {
			        case MotionEvent.ACTION_DOWN:
			        	downX = event.getX();
			        	downY = event.getY();
			            // The down point is kept as a fraction of the view size so that the up
			            // point can be compared with it whatever the view's pixel size.
			            xPercent = event.getX() / v.getWidth();
			            yPercent = event.getY() / v.getHeight();
			            break;
			        case MotionEvent.ACTION_UP:
			        	UpX = event.getX();
			        	UpY = event.getY();
			        	
						// a mostly horizontal swipe to the right closes the page
						boolean bsamey = Math.abs(UpY - downY) < 100;
						// Example: down at (100,200) and up at (180,240) moves 40 px vertically
						// (under 100) and 80 px rightward (over 30), so the page closes instead of
						// testing for a tap.
						bsamey = bsamey & ( downX + 30 ) < UpX;
						if(bsamey)
						{
							finish();
							overridePendingTransition(R.anim.left_in, R.anim.right_out);
							return true;
						}
			            float xPercentUp = event.getX() / v.getWidth();
			            float yPercentUp = event.getY() / v.getHeight();
			            
			            // Scales the release point into frame units. Example: a 1080 px wide view,
			            // a frameWidth of 750 and a release at x 540 give 0.5 * 750 = 375.
			            float UpRealx = xPercentUp * Integer.valueOf(albumData.frameWidth);
			            float UpRealy = yPercentUp * Integer.valueOf(albumData.frameHeight);
			            
			            // A tap counts only if the release stays within 5% of the view size from
			            // the press on both axes; anything larger is treated as a scroll and
			            // ignored.
			            boolean bWidth = ( (xPercent + 0.05 ) > xPercentUp ) & ( xPercentUp > ( xPercent -0.05 ) );
			            boolean bHeight = ( (yPercent + 0.05) > yPercentUp ) & ( yPercentUp > ( yPercent -0.05 ) );
			            
			            if(bHeight & bWidth)
			            {
			            	ArrayList<MapTool.MapData> mapDatas = MapTool.transferApiData(images);
			            	int index = MapTool.returnIndex(mapDatas, UpRealx, UpRealy);
							if ( index != -1 ) {
								// Only the action and parameter are copied from the hotspot;
								// str_Extra keeps whatever StillsInfo starts with.
								StillsInfo stillsinfo	 = new StillsInfo();
								stillsinfo.str_action		= images.get(index).action;
								stillsinfo.str_parameter 	= images.get(index).parameter;
								sendToWork(stillsinfo);
							}
							
							else
							{
								Log.e("", "index"+" " + index);
							}	            	
			            }
			            break;
			    }
			    return true;
			}
		});
	}
	
	//listview item動作處理
	private void AdapterItemAction(){
		for (int i=0 ; i< listview.getAdapter().getCount(); i++)
		{
			int 			iselect		= i;
				
			for(int j =0 ; j < list_stillcalentity.get(iselect).m_liststill.size(); j++)
			{	
				int 			jselect		= j;
				StillsInfo 		stillsInfo 	= list_stillcalentity.get(iselect).m_liststill.get(jselect);
				String 			strTagUrl 	= list_stillcalentity.get(iselect).m_liststill.get(jselect).str_androidUrl;
				
				RelativeLayout 	relativeLayout		=  (RelativeLayout) listview.findViewWithTag("relativelayout"+strTagUrl);
				ImageView 		imageview			=  (ImageView) listview.findViewWithTag(strTagUrl);

				ImageViewAction(imageview,stillsInfo,iselect,jselect,relativeLayout);
			}
		}
	}
	
	//ImageView動作處理
	private void ImageViewAction(ImageView iv ,StillsInfo stillsinfo,int intiselect,int intjselect,final RelativeLayout relativeLayout){
		final String striselect = Integer.toString(intiselect+1);
		final String strjselect = Integer.toString(intjselect+1);
		if(iv != null)
		{
			final StillsInfo stillsInfoGhost = stillsinfo;
			iv.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {

					if (v.getBackground() != null ) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							relativeLayout.setBackgroundColor(Color.BLACK);
							v.getBackground().setAlpha(150);
							break;
						case MotionEvent.ACTION_UP:
						case MotionEvent.ACTION_CANCEL:
							relativeLayout.setBackgroundColor(Color.TRANSPARENT);
							v.getBackground().setAlpha(255);
							break;
						}
					}
					return gesturedetector.onTouchEvent(event);
				}
			});
			
			iv.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					if(!bEvent)
					{
						setGoogleAnalyticsEventClcik("海報牆 "+striselect+"-"+strjselect,mGaTracker);
						sendToWork(stillsInfoGhost);
					}
				}
			});
		}
	}
	
	//主要分配動作執行
	private void sendToWork(StillsInfo stillsinfo){
		
			try{
				if(stillsinfo != null)
				{
					int iaction = Integer.parseInt(stillsinfo.str_action);
					switch(iaction)
					{
						case 0:
						{
							Intent intent = new Intent(); 						
							intent.setAction("android.intent.action.VIEW"); 
							Uri content_url = Uri.parse(stillsinfo.str_parameter); 
							intent.setData(content_url); 
							startActivity(intent);
						}
						break;
						case 1:
						{
							//剛上映電影介紹
							Intent intent = new Intent(this, PageMovieIntroduction.class);
							Bundle bundle = new Bundle();
							// ChoiceType 0 goes with the str_Already_id key and ChoiceType 1 in
							// the next case with str_Ready_id; the two pairs must stay matched.
							bundle.putInt("ChoiceType",0);
							bundle.putString("str_Already_id", stillsinfo.str_parameter);
							bundle.putString
								(
										"MovieIntroductionIntentParamas:MAINPHOTOS", 
										"MovieIntroductionIntentParamas:MAINPHOTOS"
								);
							intent.putExtras(bundle);
							startActivity(intent);	
						}
						break;
						case 2:
						{
							//即將上映電影介紹
							Intent intent = new Intent(this, PageMovieIntroduction.class);
							Bundle bundle = new Bundle();
							bundle.putInt("ChoiceType",1);
							bundle.putString("str_Ready_id", stillsinfo.str_parameter);
							bundle.putString
							(
									"MovieIntroductionIntentParamas:MAINPHOTOS", 
									"MovieIntroductionIntentParamas:MAINPHOTOS"
							);
							intent.putExtras(bundle);
							startActivity(intent);
						}
						break;
						case 3:
						{
							//界面戲院詳細資料
							Intent intent = new Intent(this, PageTheaterDetailNew.class);
							Bundle bundle = new Bundle();
							bundle.putString("theater_id", stillsinfo.str_parameter);
							
							String strtitle= stillsinfo.str_Extra;
							
							// With no title supplied in str_Extra, the title is looked up in the
							// local database by theater id.
							if(strtitle.equals(""))
							{
								strtitle =  sqlmoviego.getTheaterName_useTheaterId(stillsinfo.str_parameter);
							}
							
							bundle.putString("theater_title", strtitle);
							intent.putExtras(bundle);
							// Cleared before starting the detail page so it does not reuse a
							// theater cached by an earlier visit.
							myapplication.m_theaterforTheater = null;
							startActivity(intent);
						}
						break;
						case 4:
						{
							IntentToWebView(this,stillsinfo.str_parameter, stillsinfo.str_Extra);
						}
						break;
						case 5:
						{
							if(new InternetCheck(this).simpleExlitInterCheck())
							{
								Intent intent = new Intent(this, PageWebView.class);
								Bundle bundle = new Bundle();
								bundle.putInt("PageWebViewParams:VIEW_TYPE", 0);
								intent.putExtras(bundle);
								// A user without a Facebook SDK session is sent to the login page,
								// and the prepared web view intent is dropped.
								if (!FaceBookRelative.getFBSDK3XLoginSate())
								{
									//登入
									intent = new Intent(this, PageLogin.class);
									Bundle bundle1 = new Bundle();
									bundle1.putBoolean("mb_show_integrate", false);
									intent.putExtras(bundle1);
									startActivity(intent);
								}
								else
								{
									checkLogin(intent);
								}
							}
							else
							{
								//no internet
								moviegodialog = new MovieGoDaialog(this);
								moviegodialog.setDialogMessage(getString(R.string.str_alert_non_internet));
								moviegodialog.show();
							}
						}
						break;
					}
				}	
			}catch(Exception exc)
			{
				
			}
	}
	
	/**
	 * Reuses the progress dialog created in onBaseHaveTitleCreate. The intent is started from a
	 * worker thread only when the session token is non-blank, and the dialog is cancelled in every
	 * case.
	 */
	private void checkLogin(final Intent intent) {
		PD.show();
		myapplication.setProgressDialogActionNotBackClose(PD);
		set_b_PD_Go();
		m_handler = new Handler();
		new Thread()
		{
			@Override
			public void run()
			{
				try{
					if (UserState.str_moviego_token != null && !UserState.str_moviego_token.trim().equals(""))
					{
						startActivity(intent);
					}
				}catch(Exception ex)
				{
				}
				finally{
					PD.cancel();
				}
			}	
		}.start();
	}
	
	//特別處理intent to WebView使用
	private void IntentToWebView(Activity activity,String url,String str_title) { 
		Intent intent = new Intent(activity, PageTheaterDetailNewTheaterWebViewAction.class);
		Bundle bundle = new Bundle();
		bundle.putString("Url", url);
		bundle.putString("theater_title", str_title);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}
	
	class Runnable_show implements Runnable{

		private Handler handler = new Handler(); 
		private int i_already_now = -1;
		private int iCount = 0;
		@Override
		public void run() {
			
			while ( mb_thread_scroll) {
				
				try{
					Thread.sleep(100);		
					if(mb_scroll) 
					{
						if( listview.getChildAt(0) != null )
						{
							if(i_already_now == -1){
								
								i_already_now = listview.getChildAt(0).getTop();
									
							}else{
								
								if (i_already_now != listview.getChildAt(0).getTop()) {
									
									i_already_now = -1;
									iCount = 0;
									
								}else{
									
									iCount++; 
									if (iCount > 3) {
										handler.post(new Runnable() {
											@Override
											public void run() {
												
												if(mb_scroll) {
													
													if(iCount > 0) {
														
														double d_Cal = listview.getLayoutParams().height / 2;	//屏幕高度 1/2
														
														if(mb_scroll) {
															
															int i_top = Math.abs(listview.getChildAt(0).getTop());
															
															if (i_top >= d_Cal) {
																listview.setSelection(listview.getFirstVisiblePosition()+1);
																listview.clearFocus();
															}else {
																listview.setSelection(listview.getFirstVisiblePosition());
																listview.clearFocus();
															}
														}
														AdapterItemAction();
													}
												}
												iCount = 0;
												mb_scroll = false;
											}
										});
									}
									
								}
								
							}
							
						}
						else
						{
							iCount = 0;
							i_already_now = -1;
						}
					} 
					else {
						iCount = 0;
						i_already_now = -1;
					}
					
				}catch(Exception e) {
					
				}
		
			}
		}
	}
	
	/**
	 * Only flings are acted on; down and scroll fall through to the default listener unchanged.
	 */
	private class ExtendsgesturedetectorListener extends GestureDetector.SimpleOnGestureListener 
	{
	  
	    /* 甩動的動作     */ 
	    @Override 
	    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, 
	            float velocityY) 
	    { 
	    	// While an alert is showing, flings are ignored so the dialog stays in front.
	    	if(!getAlertShowState())
	    	{
	    		if(e1 != null && e2 != null  )
	    		{ 
	    			float  f_e1_X = Math.abs(e1.getX());
	    			float  f_e2_X = Math.abs(e2.getX());
	    			float  f_e1_Y = Math.abs(e1.getY());
	    			float  f_e2_Y = Math.abs(e2.getY());
	    			float YV = Math.abs(velocityY);
	    			float XV = Math.abs(velocityX); 	
		    		// Thresholds scale with MyApplication.d_rate_w. Example: at a rate of 1.5 a
		    		// fling needs over 750 px/s horizontally, and under 1800 px/s vertically for
		    		// this left branch or under 1500 px/s for the right branch.
		    		if(velocityX < 0 && XV > 500 * MyApplication.d_rate_w && b_Gesture_show 
		    				&& YV <1200 * MyApplication.d_rate_w )
		    		{
		    			// left fling: no action
		    		}
		    		else if(velocityX > 0 && XV > 500 * MyApplication.d_rate_w && b_Gesture_show 
		    				&& YV <1000 * MyApplication.d_rate_w )
		    		{ 
		    			// Both flags are set before finishing, so a second fling or a click in the
		    			// same gesture does nothing until onResume resets them.
		    			b_Gesture_show = false ;
		    			bEvent = true;
		    			finish();
		    			overridePendingTransition(R.anim.left_in, R.anim.right_out);
		    		}
	    		}
	    	}
	        return super.onFling(e1, e2, velocityX, velocityY);
	    } 

	    @Override 
	    public boolean onDown(MotionEvent e) { 
	        return super.onDown(e);
	    } 

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			return super.onScroll(e1, e2, distanceX, distanceY);
		}
	} 
}
