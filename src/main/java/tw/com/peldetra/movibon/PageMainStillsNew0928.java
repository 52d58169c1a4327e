/*
 * Shows a wall of stills as a vertical list whose rows hold up to six stills each, and opens the
 * target of a tapped still. On create, a worker thread takes the stills from the application's
 * cached entity or fetches and parses the movie config, then posts setView to the main thread.
 * setView groups the stills into rows, sizes the list to the screen height minus the action bar or
 * title bar, and attaches the adapter. A posted pass then adds touch and click listeners to each
 * visible still, and a polling thread snaps the list to the nearest row after a drag ends, adding
 * the listeners again afterwards. A right fling or the back key closes the page, and the bEvent
 * and b_Gesture_show flags stop a closing fling from also opening a still or closing the page
 * twice.
 */
package tw.com.peldetra.movibon;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

import tw.com.peldetra.movibon.internet.FaceBookRelative;
import tw.com.peldetra.movibon.internet.InternetCheck;
import tw.com.peldetra.movibon.list.VertAdapterNewMoviePhotos;
import tw.com.peldetra.movibon.parameters.MovieConfigEntity;
import tw.com.peldetra.movibon.parameters.MovieStillsEntity;
import tw.com.peldetra.movibon.parameters.StillCalEntity;
import tw.com.peldetra.movibon.parameters.StillsInfo;
import tw.com.peldetra.movibon.parameters.UserState;
import tw.com.peldetra.movibon.utinity.JSONUtil;
import tw.com.peldetra.movibon.utinity.MovieGoDaialog;

public class PageMainStillsNew0928 extends PageBaseHaveTitle{
	/**
	 * Parsed config response, set only by parseJSONToList.
	 */
	private  MovieConfigEntity movieconfig = null;	
	/**
	 * Right flings close the page only while this is true; onResume sets it and it is cleared once
	 * the page starts closing.
	 */
	private boolean b_Gesture_show = false;
	
	/**
	 * Source stills; setListView builds no rows when this is null.
	 */
	private MovieStillsEntity stills;
	
	/**
	 * Rows of up to six stills; a row's index here matches its adapter position, which
	 * AdapterItemAction relies on.
	 */
	private List<StillCalEntity> list_stillcalentity;
	
	private ListView listview;

	private Handler m_handler;

	private VertAdapterNewMoviePhotos vedapter;
	
	/**
	 * mb_thread_scroll keeps the Runnable_show loop running; mb_scroll is set on ACTION_UP to
	 * request a snap and cleared by touch down or move and after a snap runs.
	 */
	private boolean mb_thread_scroll = false,mb_scroll = false,b_list_photo = false;	
	
	/**
	 * Set when a fling closes the page; still clicks are ignored while it is true, and onResume
	 * clears it.
	 */
	public boolean bEvent= false;
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
	@Override
    protected void onBaseHaveTitleCreate() {
		// Marks this page as open on the shared application object; onDestroy clears it.
		myapplication.checkMainPhostoExist = true;
		setLayoutBaseBackgroundNew20120813(1);
		setBaseHaveTitleLayout(R.layout.block_have_title_movie_stillsnew_0928,-1,0,0,null);
		setGoogleAnalyticsPageName(getString(R.string.googleanalytics_PosterWall),mGaTracker);
		// The detector must exist before setListView hands it to the adapter and the touch
		// listeners.
		setGesture();
		
		((RelativeLayout)findViewById(R.id.relativelayout_have_title_up)).setVisibility(View.GONE);		
		// Without a connection nothing is loaded; only the no-internet dialog is shown and the
		// list is never built.
		InternetCheck rr=new InternetCheck(this);
		if(rr.simpleExlitInterCheck()){
			PD = new ProgressDialog(this);
			PD.setMessage("處理中");
			PD.show();
		
			myapplication.setProgressDialogActionNotBackClose(PD);
			
			set_b_PD_Go();
			// Created on the main thread so that the worker's posts run setView on the UI thread.
			m_handler = new Handler();
            new Thread(){
                public void run(){
                	try{                	                	
                		// Default empty entity; the cached or fetched one replaces it below.
                		stills=new MovieStillsEntity();
                		                	
                		// Fetch only when nothing is cached; parseJSONToList stores the result on
                		// the application, so later visits reuse it.
                		if(myapplication.moviestillsentity==null){
                			parseJSONToList(getString(R.string.url_domain)+getString(R.string.url_get_movie_config));
                		}else{
                			stills=myapplication.moviestillsentity;
                		}
                		m_handler.post(new Runnable() {                            
                			
                			@Override
                			public void run() {   
                				setView();                     
                			}
                		});		
                	}catch (Exception e) {
                		e.printStackTrace();
                		// On any failure setView still runs and builds the list from whatever
                		// stills holds at that point.
                		m_handler.post(new Runnable() {
                			@Override
                			public void run() {
                				setView();
                			}
                		});
					}finally{
						// In finally, so the progress dialog closes whether loading succeeded or
						// failed.
						PD.cancel();
					}                    
                }
		            }.start();
		}else{
			moviegodialog = new MovieGoDaialog(this);
			moviegodialog.setDialogMessage(getString(R.string.str_alert_non_internet));
			moviegodialog.show();
		}		

	}		
	@Override
	protected void onStop() {		
		// Detaches and drops the background drawable while stopped; onResume puts
		// myapplication.DBg1 back when the background is null.
		if(llBackgroundPanel != null)
       {
	           if(llBackgroundPanel.getBackground() != null) {
	               llBackgroundPanel.getBackground().setCallback(null);
	           }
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
		if (llBackgroundPanel != null){ 
			if(llBackgroundPanel.getBackground()==null)				
				llBackgroundPanel.setBackgroundDrawable(myapplication.DBg1);
		}
	}	

	/**
	 * Clears the gesture flag and leaves with the same slide animation as a right fling, then
	 * still passes the key to super.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
	    if (keyCode == KeyEvent.KEYCODE_BACK) {  
	    	b_Gesture_show = false;  
	        finish();
	        overridePendingTransition(R.anim.left_in, R.anim.right_out);
	        }  
	    return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches outside the list go to the detector, so a fling anywhere on the page can close
		// it.
		return gesturedetector.onTouchEvent(event);
	}

	@Override
	protected void onDestroy() {
		// The adapter exists only if setListView ran with non-null stills.
		if(vedapter!=null){
			vedapter.closeData();	
		}
		// Ends the Runnable_show loop on its next 100 ms tick.
		mb_thread_scroll = false;
		myapplication.checkMainPhostoExist = false;
		super.onDestroy();
	}			
	public interface ActionParamas{
		public static final boolean bscreenAction = false;	
	}
	/**
	 * Checks the connection again, requests the config through JSONUtil with the app version and
	 * token, and stores its stills on the application and in this.stills. The three checked
	 * exceptions are logged and leave stills unchanged; any other exception reaches the worker
	 * thread's catch.
	 */
	private void parseJSONToList(String s) {		
		if(new InternetCheck(this).simpleExlitInterCheck()){			
			try {
				JSONUtil<MovieConfigEntity> jsonutil = new JSONUtil<MovieConfigEntity>();
				movieconfig = jsonutil.getResponseToString(new MovieConfigEntity(),s,myapplication.getVersionName(),UserState.str_moviego_token);
				myapplication.moviestillsentity = movieconfig.movieconfig.moviestills;
				this.stills = myapplication.moviestillsentity;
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
	private void setGesture(){
		gesturedetector = new GestureDetector(new ExtendsgesturedetectorListener());		
	}
	private class ExtendsgesturedetectorListener extends GestureDetector.SimpleOnGestureListener{
		/**
		 * @note fling to the right finishes the page.
		 */
		@Override
		public boolean onDown(MotionEvent e) {
			return super.onDown(e);
		}
		
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY) {
			// While an alert is showing, flings do nothing.
			if (getAlertShowState()) {}
			else if( !(e1 == null || e2 == null)){				
				float beginX = Math.abs(e1.getX());
				float endX = Math.abs(e2.getX());
				float beginY = Math.abs(e1.getY());
				float endY = Math.abs(e2.getY());		
				float YV = Math.abs(velocityY);
				float XV = Math.abs(velocityX);	
				
				// Thresholds scale with MyApplication.d_rate_w. A right fling (velocityX > 0)
				// closes the page when its horizontal speed exceeds d_rate_w*500 and its vertical
				// speed stays under d_rate_w*1000; for example, with d_rate_w 1.5 it needs more
				// than 750 across and less than 1500 vertically.
				if(velocityX<0 && 
					XV>(MyApplication.d_rate_w*500) && 
					b_Gesture_show &&
					YV<MyApplication.d_rate_w*1200 
					){
				}else if(velocityX>0 && XV>(MyApplication.d_rate_w*500) && b_Gesture_show &&
						YV<MyApplication.d_rate_w*1000){
					// Cleared first so a second fling before the activity is gone cannot finish it
					// again; bEvent blocks still clicks meanwhile.
					b_Gesture_show = false;	
					bEvent=true;
					finish();
					overridePendingTransition(R.anim.left_in, R.anim.right_out);
					
				}	
				
			}
			// Returns the superclass result, which is false, so the fling is not reported as
			// consumed.
			return super.onFling(e1, e2, velocityX, velocityY);			
		}
		
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			return super.onScroll(e1, e2, distanceX, distanceY);
		}			
	}
	private void setView(){
		setListView();
	}
	
	private void setListView(){
		listview=(ListView)findViewById(R.id.listview);listview.setFocusable(true);
		if(stills!=null){
			list_stillcalentity = new ArrayList<StillCalEntity>();
			
			// group the stills into rows of six
			StillCalEntity stillcalentity = new StillCalEntity();
			// Index 0 opens the first row; each index divisible by 6 adds the current row and
			// starts a new one; the last index adds whatever row is open. For 14 stills: i=6 adds
			// 0-5, i=12 adds 6-11, i=13 adds [12,13]. One still gives one row, and an empty list
			// gives none.
			for(int i=0;i<stills.list.size();i++){				
				if(i==0){		
					stillcalentity.m_liststill.add(stills.list.get(i));	
					if(i==stills.list.size()-1){                		
						list_stillcalentity.add(stillcalentity);
                		
                	}
				}else{
					if(i%6==0){		
						list_stillcalentity.add(stillcalentity);
						
						stillcalentity = new StillCalEntity();
						
						stillcalentity.m_liststill.add(stills.list.get(i));							
						if(i==stills.list.size()-1){
							list_stillcalentity.add(stillcalentity);
						}
					}else{			
						stillcalentity.m_liststill.add(stills.list.get(i));	
						if(i==stills.list.size()-1){
		                		list_stillcalentity.add(stillcalentity);
		                	}
					}
				}		
			}
				setListViewState(listview);
           		vedapter = new VertAdapterNewMoviePhotos(this,myapplication,listview,list_stillcalentity,gesturedetector);
           		// Starts from the screen height, minus the action bar when on API above 10 and the
           		// bar is showing, otherwise minus the title bar when it is not negative; e.g. 1280
           		// - 96 = 1184. Runnable_show snaps at half this height.
           		int ih = myapplication.i_screen_h;
           		if(android.os.Build.VERSION.SDK_INT>10){	
                   	if(getActionBar()!=null){	                   		
                   		if(getActionBar().isShowing()){
		           			ih -=myapplication.i_ActionBar_h;
		           		}
                   	}
           		}else{
	                   if(myapplication.i_TitleBar>=0){
	                	   ih -=myapplication.i_TitleBar;
	                   }
           		}	
				android.widget.LinearLayout.LayoutParams Params = new android.widget.LinearLayout.LayoutParams(myapplication.i_screen_w, ih);
				listview.setLayoutParams(Params);
				listview.setAdapter(vedapter);	
				

				// Down and move cancel a pending snap and up requests one; every event also goes
				// to the detector so a fling over the list can close the page.
				listview.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:setListViewOnePhotoTouchDown();							
							break;
						case MotionEvent.ACTION_UP:mb_scroll = true;
							break;
						case MotionEvent.ACTION_MOVE:setListViewOnePhotoTouchDown();
							break;
						}
						return gesturedetector.onTouchEvent(event);
					}
				});
				
				
				// Posted so it runs after the list has laid out its rows; findViewWithTag finds
				// only views that are attached.
				listview.post(new Runnable() {					
					@Override
					public void run() {
						AdapterItemAction();						
					}
				});
				
				
				Thread thread = new Thread(new Runnable_show());
				// Must be true before the thread starts, or its loop exits at once.
				mb_thread_scroll = true;
           		thread.start();
			
		}
	}	
	/**
	 * For every row and every still in it, finds the image by the tag str_androidUrl and its
	 * container by "relativelayout" plus that URL. Stills in rows that are not on screen give null
	 * views, and ImageViewAction skips them, which is why this runs again after each snap.
	 */
	private void AdapterItemAction(){		
		for(int i_anime=0;i_anime<listview.getAdapter().getCount();i_anime++){
			final int iselect=i_anime;			
			for(int i=0;i<list_stillcalentity.get(iselect).m_liststill.size();i++){
				final int jselect=i;
				final StillsInfo stillsInfo = list_stillcalentity.get(iselect).m_liststill.get(jselect);
				String strTagUrl = list_stillcalentity.get(iselect).m_liststill.get(jselect).str_androidUrl;
				RelativeLayout relativeLayout = (RelativeLayout)listview.findViewWithTag("relativelayout"+strTagUrl);
				ImageView imageview = (ImageView)listview.findViewWithTag(strTagUrl);
				
				ImageViewAction(imageview, stillsInfo, iselect, jselect,relativeLayout);	
				
			}
		}
	}
	private void ImageViewAction(ImageView iv,final StillsInfo stillsinfo,final int intiselect,final int intjselect,final RelativeLayout relativeLayout){	
		// Row and column numbers are 1-based for the analytics label; row index 2, column 0 gives
		// "3-1".
		final String striselect = Integer.toString(intiselect+1);
		final String strjselect = Integer.toString(intjselect+1);
		if(iv!=null){
			final StillsInfo stillsInfoGhost = stillsinfo;
			iv.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {	
					// Press effect only when the image has a background: on down it dims to alpha
					// 150 over a black container, and up or cancel restores 255 and a transparent
					// container.
					if(v.getBackground()!=null){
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
                       // Also feeds the detector, so flings that start on an image count.
                       return gesturedetector.onTouchEvent(event);
                       
				}
			});	
			
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {		
					// Ignored once a fling has started closing the page.
					if(!bEvent){
					setGoogleAnalyticsEventClcik("海報牆 "+striselect+"-"+strjselect, mGaTracker);
						sendToWork(stillsInfoGhost);	 
						}                   
					}                               
				});
		}
		
	}
	
	
	private void setListViewState(ListView listview){
		listview.setCacheColorHint(0);
		listview.setDividerHeight(0);               
		listview.setSelector(android.R.color.transparent);
		listview.setSmoothScrollbarEnabled(true);
        
	}
	
	
    /**
     * str_action, parsed as an int, picks the target and str_parameter carries its URL or id. Any
     * exception, including a non-numeric action, is swallowed, so the tap does nothing; a null
     * still also does nothing.
     */
    private void sendToWork(StillsInfo stillsinfo){
                try {
                        if (stillsinfo != null) {
                                int iaction = Integer.parseInt(stillsinfo.str_action);
                                switch (iaction) 
                                {
                                        // Opens str_parameter as a URI in whatever activity
                                        // handles ACTION_VIEW.
                                        case 0: 
                                        		   Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(stillsinfo.str_parameter));	
                                        		   startActivity(intent);
                                        	break;
                                        case 1://電影介紹-影片
                                        		   Intent intentMovieIntroductionAlready = new Intent(this, PageMovieIntroduction.class);
                                                   Bundle mBundlePageMovieIntroductionAlready = new Bundle();
                                                   // Released movies use ChoiceType 0 with
                                                   // str_Already_id; case 2 uses 1 with str_Ready_id,
                                                   // and both add the MAINPHOTOS marker key.
                                                   mBundlePageMovieIntroductionAlready.putInt("ChoiceType", 0);
                                                   mBundlePageMovieIntroductionAlready.putString("str_Already_id",stillsinfo.str_parameter);                                                    
                                                   mBundlePageMovieIntroductionAlready.putString("MovieIntroductionIntentParamas:MAINPHOTOS","MovieIntroductionIntentParamas:MAINPHOTOS");                                                                                                  
                                                     intentMovieIntroductionAlready.putExtras(mBundlePageMovieIntroductionAlready);
                                                     startActivity(intentMovieIntroductionAlready);
                                        	break;
                                        case 2://電影介紹-未上映
                                        		Intent intentMovieIntroductionReady = new Intent(this, PageMovieIntroduction.class);
                                                Bundle mBundlePageMovieIntroductionReady = new Bundle();
                                                mBundlePageMovieIntroductionReady.putInt("ChoiceType", 1);
                                                mBundlePageMovieIntroductionReady.putString("str_Ready_id",stillsinfo.str_parameter);                                         
                                                  mBundlePageMovieIntroductionReady.putString("MovieIntroductionIntentParamas:MAINPHOTOS","MovieIntroductionIntentParamas:MAINPHOTOS");                                                                  
                                                  intentMovieIntroductionReady.putExtras(mBundlePageMovieIntroductionReady);
                                                  startActivity(intentMovieIntroductionReady);
                                        	break;
                                        case 3://影城資訊
                                        		Intent intent_theaterforTheater = new Intent(this,PageTheaterDetailNew.class);
                                        		Bundle mBundlePageTheaterDetailNew = new Bundle();
                                        		mBundlePageTheaterDetailNew.putString("theater_id",stillsinfo.str_parameter);                                        		                                       
                                        		// Title comes from str_Extra, with a database lookup
                                        		// by theater id when it is empty.
                                        		String strtitle = stillsinfo.str_Extra;
                                        		if(strtitle.equals("")){
                                        			strtitle = sqlmoviego.getTheaterName_useTheaterId(stillsinfo.str_parameter); 
                                        		}                                        		                                         		
                                        		mBundlePageTheaterDetailNew.putString("theater_title",strtitle);  
                                        		intent_theaterforTheater.putExtras(mBundlePageTheaterDetailNew);
                                        		// Clears the application's cached theater before the
                                        		// detail page opens.
                                        		myapplication.m_theaterforTheater = null;
                                                startActivity(intent_theaterforTheater);   
	                                        break;
                                        case 4://影城動作
                                        	IntentToWebView(this,stillsinfo.str_parameter,stillsinfo.str_Extra);
                                        	break;                                        	
                                        case 5://WebView                                        	                                       	                                         	
                                        		InternetCheck InetCheck=new InternetCheck(this);
                            					if(InetCheck.simpleExlitInterCheck()){
                        							// Reuses the intent variable declared in case 0,
                        							// which is in scope for the whole switch.
                        							intent = new Intent(this,PageWebView.class);                        							
                                					Bundle mBundleParAlready = new Bundle();
                                					mBundleParAlready.putInt("PageWebViewParams:VIEW_TYPE", 0);                                                                                                                                                     
                                					intent.putExtras(mBundleParAlready);
                                					Activity actgo_activity = this;
                                					// Without a Facebook SDK login the login page opens
                                					// without the integrate view; otherwise checkLogin
                                					// decides whether to open the web view.
                                					if (!FaceBookRelative.getFBSDK3XLoginSate()) { 							
	                        							Intent intentPageLogin = new Intent(actgo_activity,PageLogin.class);
	                        							Bundle mBundleParamas = new Bundle();     										
	                        							mBundleParamas.putBoolean("mb_show_integrate", false);
	                        							intentPageLogin.putExtras(mBundleParamas);     							
	                        							startActivity(intentPageLogin);     							
                        							}else{                        								
	                        							checkLogin(intent);
                        							}      			                        							
                            					}else{
                            						moviegodialog = new MovieGoDaialog(this);
                            						moviegodialog.setDialogMessage(getString(R.string.str_alert_non_internet));
                            						moviegodialog.show();
                            					}	                                        	 
                                        		
                                        	break;
                                                                                                              
                                        default:
                                                break;

                                }
                        }
                } catch (Exception e) {
                
                }
                
       }    
    /**
     * Shows the dialog created in onBaseHaveTitleCreate, which is non-null here because stills can
     * be tapped only after that load ran. On a worker thread it opens the intent only when the
     * token is non-blank, and closes the dialog in finally.
     */
    private void checkLogin(final Intent intent){    	
    	PD.show();
		myapplication.setProgressDialogActionNotBackClose(PD);
		
		set_b_PD_Go();
		m_handler = new Handler();
        new Thread(){
            public void run(){
            	try{     
            		if(UserState.str_moviego_token != null && !UserState.str_moviego_token.trim().isEmpty()){
    					startActivity(intent);
            		}
            	}catch (Exception e) {
				}finally{
					PD.cancel();
				}                    
            }
        }.start();
    }
    /**
     * Opens the theater web-view page with the URL and title as extras.
     */
    private void IntentToWebView(Activity activity ,String strURL ,String str_title){
		Intent intent = new Intent(activity,PageTheaterDetailNewTheaterWebViewAction.class);
		Bundle bundle = new Bundle();
		bundle.putString("Url", strURL);
		bundle.putString("theater_title", str_title);
 		intent.putExtras(bundle);
 		activity.startActivity(intent);      		
    }
	
	
	// snaps the list to the nearest row once scrolling has stopped
	class Runnable_show implements Runnable{
		/**
		 * Built when Runnable_show is constructed on the main thread, so its posts run on the UI
		 * thread.
		 */
		private Handler handler=new Handler();
		/**
		 * iCount counts consecutive ticks in which the first child's top did not change;
		 * i_already_now is the last top seen, with -1 meaning none recorded.
		 */
		private int iCount = 0,i_already_now = -1;
		public void run() {
			while(mb_thread_scroll){
				try {    			
					Thread.sleep(100);	
					// Every 100 ms after a drag ends, this records the first child's top and
					// compares it with the next one. Once more than three checks in a row match,
					// about half a second without movement, the snap is posted; any change or a
					// new touch resets the count.
					if(mb_scroll&&(listview.getChildAt(0)!=null)){
						if(i_already_now!=-1){
							if(i_already_now==listview.getChildAt(0).getTop()){
								iCount++;
								if(iCount>3){	
									handler.post(new Runnable() {
										
										@Override
										public void run() {
											// Checked again because a touch may clear mb_scroll
											// after posting, and because the loop can queue
											// several posts before the first resets the flag; the
											// later ones then do nothing.
											if(mb_scroll){
												if(iCount>0){
													// The integer half of the list height, e.g. 1184/2 =
													// 592. If the first row's top is at -700, it has
													// scrolled past half, so the next row is selected;
													// at -300 the current row is kept.
													double d_Cal = listview.getLayoutParams().height/2; 
													if(mb_scroll){
														if(Math.abs(listview.getChildAt(0).getTop())>=d_Cal){
															listview.setSelection((((listview)).getFirstVisiblePosition()+1));
															((listview)).clearFocus(); 
														}else{
															listview.setSelection((((listview)).getFirstVisiblePosition()));
															(listview).clearFocus();
														}
													}
													
													// Adds listeners to the rows that are now visible.
													AdapterItemAction();	
												}
											}
											// Reset so no further snap happens until the next
											// ACTION_UP.
											iCount = 0;
											mb_scroll = false;
										}
									});
								}
							}else{
								// The list moved, so the stillness count starts over.
								iCount = 0;
								i_already_now = -1;
							}
						}else{
							i_already_now = listview.getChildAt(0).getTop();
						}												
					}else{
						iCount = 0;
						i_already_now = -1;
					}
				} catch (Exception e) {
				}
			}
		}
	}

	 /**
	  * Cancels any pending snap while the finger is on the list.
	  */
	 private void setListViewOnePhotoTouchDown(){
		 	b_list_photo = true;mb_scroll = false;
	    }

}
