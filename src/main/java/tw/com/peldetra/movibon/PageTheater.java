/*
 * Shows the theaters of one city as a column of tappable rows and, depending on the "ToCity"
 * extra, a tap does one of three things. It can add the theater to the user's favorites through a
 * background HTTP post, open the theater detail page, or forward to the movie-time page with a
 * reminder object. onBaseHaveTitleCreate reads the extras, loads the shared row drawables and sets
 * the title. Only when connectivity exists does it build the rows and the ad banner. The rows are
 * built from a local database query after layout, and each row's click listener branches on
 * strgetBundleToCity. uploadordelete does its network work on a worker thread and posts dialogs
 * back through m_handler.
 */
package tw.com.peldetra.movibon;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vpadn.ads.VpadnAdRequest;
import com.vpadn.ads.VpadnAdSize;
import com.vpadn.ads.VpadnBanner;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import tw.com.peldetra.movibon.internet.FaceBookRelative;
import tw.com.peldetra.movibon.internet.HttpWebService;
import tw.com.peldetra.movibon.internet.InternetCheck;
import tw.com.peldetra.movibon.parameters.MovieGoClock;
import tw.com.peldetra.movibon.parameters.MovieInfo;
import tw.com.peldetra.movibon.parameters.MovieTheater;
import tw.com.peldetra.movibon.parameters.UserState;
import tw.com.peldetra.movibon.utinity.MovieGoDaialog;

@SuppressLint("ParserError")
public class PageTheater extends PageBaseHaveTitle{
	
	/**
	 * Receives one inflated row per theater; it stays invisible until the runnable posted by the
	 * last row makes it visible.
	 */
	private LinearLayout ll_city;
	private String str_city = "";
	private String str_theater = "";					//設為戲院的時候，取得的戲院資料
		
	private Handler m_handler;
	
	private final String setToCity = "setToCity";
	/**
	 * Mode taken from the "ToCity" extra, compared against "mainToCity", setToCity, setFirstToCity
	 * and setFirstFavorateToCity; it picks the title style, which extras getbundle reads and what
	 * a row tap does.
	 */
	private String strgetBundleToCity = "";
	private VpadnBanner vpadnBanner;
	private List<Drawable> listDrawable = new ArrayList<Drawable>();
	
	/**
	 * Set only in the two setFirst modes, the same modes whose click branch reads movieInfo.id, so
	 * it is non-null wherever it is used.
	 */
	private MovieInfo movieInfo = null;
	private final String setFirstToCity = "setFirstToCity";		//首刷
	private final String setFirstFavorateToCity = "setFirstFavorateToCity";		//首刷
	
	/**
	 * Collects every inflated row view in creation order.
	 */
	private List<View> listView = new ArrayList<View>();
	/**
	 * Loaded once in setDrawable and shared by every row; setSelectTheaterState swaps between the
	 * normal and touch pairs.
	 */
	private Drawable drawableBooking_normal = null;
	private Drawable drawableBooking_touch = null;
	private Drawable drawablebtn_cinema_normal = null;
	private Drawable drawablebtn_cinema_touch = null;
	

	@Override
	protected void onBaseHaveTitleCreate() {
		setLayoutBaseBackgroundNew20120813(2);
		
		// getbundle must run first because the title text and the title style below depend on
		// str_city and strgetBundleToCity, and setDrawable must run before setView because each
		// row takes its look from these drawables.
		getbundle();
		
		setDrawable();
		
		setGoogleAnalyticsPageName(getString(R.string.googleanalytics_FirstTheater), mGaTracker);
		
		// In these three modes the title gets no icon (-1) and a slash before the word for
		// theater; every other mode shows z1_titleicon.
		if(strgetBundleToCity.equals("mainToCity") || 
				strgetBundleToCity.equals(setFirstToCity) || strgetBundleToCity.equals(setFirstFavorateToCity)){
			//從首頁進來，或者第一次設定 每日電影時間提醒
			setBaseHaveTitleLayout(R.layout.block_city, -1, 44, 33, str_city + "/戲院");
		}else{
			setBaseHaveTitleLayout(R.layout.block_city, R.drawable.z1_titleicon, 44, 33, str_city + "戲院");	
		}		
		
		//check internet exist
		if(new InternetCheck(this).simpleExlitInterCheck()){
			PD = new ProgressDialog(this);
			PD.setMessage("處理中...");
			setView();
			
			//VPON
			addAD();
		}else{
			moviegodialog = new MovieGoDaialog(PageTheater.this);
			moviegodialog.setDialogMessage(getString(R.string.str_alert_non_internet));
			moviegodialog.show();
		}				
	}
		
	@Override
	protected void onStop() {
		// The background is detached here and restored from myapplication.DBg2 in onResume when it
		// is found null.
		llBackgroundPanel.getBackground().setCallback(null);
		llBackgroundPanel.setBackgroundDrawable(null);
		System.gc();
		super.onStop();
	}
	
	@Override
	protected void onResume() {		
		super.onResume();
		
		if(llBackgroundPanel != null && llBackgroundPanel.getBackground() == null){
        	llBackgroundPanel.setBackgroundDrawable(myapplication.DBg2);
        }
	}
	
	@Override 
	protected void onDestroy() {
		super.onDestroy();
		
		// Clearing each callback detaches the drawable from the view it was drawing into before
		// the list is emptied.
		if(listDrawable != null){
			for(Drawable dr : listDrawable){
				dr.setCallback(null);
			}
			
			listDrawable.clear();
		}
		
		// Nulling the field after destroy keeps a later check from destroying the banner a second
		// time.
		if(vpadnBanner != null){
			vpadnBanner.destroy();  
			vpadnBanner = null;
		}
	}
			
	private void setDrawable(){
		drawableBooking_normal = myapplication.ReadDrawable(R.drawable.booking_normal);
		drawableBooking_touch = myapplication.ReadDrawable(R.drawable.booking_touch);
		drawablebtn_cinema_normal = myapplication.ReadDrawable(R.drawable.btn_cinema_normal);
		drawablebtn_cinema_touch = myapplication.ReadDrawable(R.drawable.btn_cinema_touch);
		
		// Only weak references go into the inherited m_listweak_bitmap_drwable; the four fields
		// above are what keep the drawables alive while this activity exists.
		WeakReference<Drawable> Weakdrwable_booking_normal = new WeakReference<Drawable>(drawableBooking_normal);
		WeakReference<Drawable> Weakdrwable_booking_touch = new WeakReference<Drawable>(drawableBooking_touch);
		WeakReference<Drawable> Weakdrwable_btn_cinema_normal = new WeakReference<Drawable>(drawablebtn_cinema_normal);
		WeakReference<Drawable> Weakdrwable_btn_cinema_touch = new WeakReference<Drawable>(drawablebtn_cinema_touch);
		
		m_listweak_bitmap_drwable.add(Weakdrwable_booking_normal);
		m_listweak_bitmap_drwable.add(Weakdrwable_booking_touch);
		m_listweak_bitmap_drwable.add(Weakdrwable_btn_cinema_normal);
		m_listweak_bitmap_drwable.add(Weakdrwable_btn_cinema_touch);
	}

	private void getbundle(){
		// Requires non-null extras and a "ToCity" value, since equals is called on it right after
		// and again in onBaseHaveTitleCreate.
		strgetBundleToCity = getIntent().getExtras().getString("ToCity");
		str_city = getIntent().getExtras().getString("city");		
		
		// The setFirst modes carry a serialized MovieInfo; all other modes carry "theater", a
		// comma-separated string of theater ids.
		if(strgetBundleToCity.equals(setFirstToCity) || strgetBundleToCity.equals(setFirstFavorateToCity)){
			movieInfo = (MovieInfo) getIntent().getExtras().getSerializable("MovieInfo");
		}else{
			str_theater = getIntent().getExtras().getString("theater");
		}
	}
	
	private void setView(){
		// Final so the posted runnable and every row listener can capture the same list.
		final List<MovieTheater> list_theater = sqlmoviego.getTheaterData_useCity(str_city, "1");
					
		ll_city = (LinearLayout) findViewById(R.id.ll_city);
		ll_city.setGravity(Gravity.CENTER_HORIZONTAL);
		// Kept hidden while rows are added so a partly built list is never shown.
		ll_city.setVisibility(View.INVISIBLE);
		
		//等版面準備好後再加入戲院按鈕
		ll_city.post(new Runnable() {
			
			@Override
			public void run() {
				LayoutInflater layoutinflater = LayoutInflater.from(PageTheater.this);

				for(int i=0; i<list_theater.size();i++){
					// A final copy of the loop index is needed for the anonymous listeners; each
					// listener uses it to find its own theater in list_theater.
					final int iselect = i;
					View view = layoutinflater.inflate(R.layout.block_select_btn_for_new_theater, null);
					listView.add(view);
					
					final LinearLayout ll_select_theater =  (LinearLayout) view.findViewById(R.id.ll_select_theater);
			    	final TextView textview_select_theater_name = (TextView) view.findViewById(R.id.textview_select_theater_name);
			    	final ImageView imageview_select_theater_alarm = (ImageView) view.findViewById(R.id.imageview_select_theater_alarm);
			    	final ImageView imageview_select_theater_booking = (ImageView) view.findViewById(R.id.imageview_select_theater_booking);
			    	
			    	textview_select_theater_name.setText(list_theater.get(i).name);
			    	myapplication.setObjectTextBold(textview_select_theater_name);
			    	// State 0 is the normal look; the touch listener switches to 1 on press and
			    	// back to 0 on release.
			    	setSelectTheaterState(ll_select_theater, textview_select_theater_name, imageview_select_theater_booking, 0);
			    	
			    	myapplication.setTransTextRate(textview_select_theater_name);
			    	
			    	//調整大小
			    	myapplication.setViewNew(ll_select_theater);
			    	myapplication.setViewNew(textview_select_theater_name);
			    	myapplication.setViewNew(imageview_select_theater_alarm);
			    	myapplication.setViewNew(imageview_select_theater_booking);
			    	
			    	ll_city.addView(view);

			    	// The booking icon is hidden only when options is exactly "0"; null or any
			    	// other value leaves it visible.
			    	if(list_theater.get(i).options != null){
			    		//0: no options, 1:其他
			    		if(list_theater.get(i).options.equals("0")){
			    			imageview_select_theater_booking.setVisibility(View.INVISIBLE);
			    		}
			    	}
			    	
			    	// These posts queue behind the outer runnable, so they run after every row has
			    	// been added; only the one with the last index shows ll_city. With 3 theaters
			    	// only iselect 2 does it, and with an empty list ll_city stays invisible.
			    	ll_select_theater.post(new Runnable() {
						
						@Override
						public void run() {
							//畫面顯示
							if(iselect == list_theater.size()-1){
				        		ll_city.setVisibility(View.VISIBLE);	
				        	}
						}
					});
			    							    	
					ll_select_theater.setOnClickListener(new OnClickListener() {				
						@SuppressLint("ParserError")
						@Override
						public void onClick(View v) {
							setGoogleAnalyticsEventClcik(getString(R.string.googleanalytics_FirstTheaterToTheaterlistClick), mGaTracker);
							
							// Connectivity is checked again on each tap, not only when the page
							// opened.
							if(new InternetCheck(PageTheater.this).simpleExlitInterCheck()){
								final String strget_theater_id = sqlmoviego.getTheaterId_useName(list_theater.get(iselect).name);
								
								// Favorite-adding mode: an id already in
								// UserState.list_favoriteTheaterIds only shows a dialog and
								// nothing is posted.
								if(strgetBundleToCity.equals(setToCity)){
									//check已經有的戲院不再存
									if(checkTheaterExist(strget_theater_id)){
										moviegodialog = new MovieGoDaialog(PageTheater.this);
					    				moviegodialog.setDialogMessage(getString(R.string.str_alert_exit_theater));
					    				moviegodialog.show();
									}else{
										if(str_theater.length() > 0){
											// Appends with a comma separator, e.g. str_theater
											// "12" plus picked id "34" becomes "12,34"; an empty
											// string takes the id alone.
											str_theater = str_theater + "," + strget_theater_id;									
										}else{
											str_theater = strget_theater_id;
										}
										
										//update this row
										uploadordelete(1, strget_theater_id);											
									}									
								}else if(strgetBundleToCity.equals("mainToCity")){
									Intent i = new Intent();
									Bundle b = new Bundle();
									b.putString("close", "close");
						    		i.putExtras(b);
						    		
									Intent intent = new Intent(PageTheater.this, PageTheaterDetailNew.class);
									
									Bundle busndle = new Bundle();			    			
					    			busndle.putString("theater_id", strget_theater_id);
					    			busndle.putString("theater_title", list_theater.get(iselect).name);
					    			
					    			//DeatilNewParams
					    			myapplication.getClass();
					    			busndle.putString("PageTheaterDetailNewParams:checkPageFirstOrSecondOrFavorate", "FIRST");
					    			
					    			intent.putExtras(busndle);
					    			
					    			// Resets the shared m_theaterforTheater field on the
					    			// application object before the detail page opens.
					    			myapplication.m_theaterforTheater = null;
									
									startActivity(intent);
								}else if(strgetBundleToCity.equals(setFirstToCity) || strgetBundleToCity.equals(setFirstFavorateToCity)){
									// Builds the reminder record from the current city, the tapped
									// theater and the movie id, then hands it with MovieInfo to
									// PageShowMovieTime with "come" set to false.
									MovieGoClock moviegoclock = new MovieGoClock();
									moviegoclock.cityname = str_city;
									moviegoclock.theaterid = strget_theater_id;
									moviegoclock.theatertitle = list_theater.get(iselect).name;
									moviegoclock.movieid = movieInfo.id;
									
									Intent intent = new Intent(PageTheater.this, PageShowMovieTime.class);
									
									Bundle busndle = new Bundle();
							    	busndle.putSerializable("MovieInfo", movieInfo);
							    	busndle.putSerializable("MovieGoClock", moviegoclock);
							    	busndle.putBoolean("PageTheaterDetailNewParams:come", false);
							    				
									intent.putExtras(busndle);
													
									startActivity(intent);
								}						
							}else{
								moviegodialog = new MovieGoDaialog(PageTheater.this);
					    		moviegodialog.setDialogMessage(getString(R.string.str_alert_non_internet));
					    		moviegodialog.show();
							}																			
						}
					});
		    
			    	// Returning false leaves the event unconsumed so the click listener still
			    	// fires; UP and CANCEL both restore the normal look, so a drag off the row
			    	// does not leave it highlighted.
			    	ll_select_theater.setOnTouchListener(new OnTouchListener() {					
						@Override
						public boolean onTouch(View v, MotionEvent event) {
			            	switch (event.getAction()) {
							case MotionEvent.ACTION_DOWN:
								setSelectTheaterState(ll_select_theater, textview_select_theater_name, imageview_select_theater_booking, 1);
								break;
							case MotionEvent.ACTION_UP:
							case MotionEvent.ACTION_CANCEL:
								setSelectTheaterState(ll_select_theater, textview_select_theater_name, imageview_select_theater_booking, 0);
								break;
							default:
								break;
							}
			            	return false;
						}
					});
				}
			}
		});
	}
	
	/**
	 * Shows PD, calls set_b_PD_Go and posts the id on a worker thread. A first result element of
	 * "200" stores the id locally, sets RESULT_OK with a "close" extra, opens PageFavorateTheater
	 * and finishes; any other code shows a re-login dialog. A null result or an exception shows a
	 * server-busy dialog, and each of these steps runs only while get_b_PD_Go returns true.
	 */
	private void uploadordelete(final int iuploadOrDelete, final String strid){
		// Created here on the UI thread (this method is reached from a click), so runnables posted
		// from the worker run on the UI thread where dialogs may be shown.
		m_handler = new Handler();
		
		PD.show();
    	myapplication.setProgressDialogActionNotBackClose(PD);
		
		set_b_PD_Go();
		
		new Thread() {
		    public void run() {
		        try{
		        	List<String> list_get_data = null;
		        	
		        	HttpWebService httpservice = new HttpWebService(PageTheater.this, myapplication.getVersionName());
		        	
		        	String strPostUrl = getString(R.string.url_domain) + getString(R.string.url_upload_favorite_theater_post);
		        	
		        	// The token from UserState is sent with the id, and iuploadOrDelete picks the
		        	// server action.
		        	list_get_data = httpservice.uploadORdelete(strPostUrl, UserState.str_moviego_token, strid, iuploadOrDelete);
		        	
		        	if(list_get_data != null && get_b_PD_Go()){
			        	// The status comes back as a string, so it is compared with "200" rather
			        	// than as a number.
			        	if(list_get_data.get(0).equals(Integer.toString(200)) && get_b_PD_Go()){
			        		//insert
			        		sqlmoviego.InsertSqlFavorateData(strid);
							    				    				
							Intent i = new Intent();
							Bundle b = new Bundle();
							b.putString("close", "close");
				    		i.putExtras(b);
						    
						    setResult(RESULT_OK, i);
						    
						    startActivity(new Intent(PageTheater.this, PageFavorateTheater.class));
				    		
				    		finish();								    		
			        	}else{
			        		if(get_b_PD_Go()){
			        			m_handler.post(new Runnable() {
									
									@Override
									public void run() {										
										moviegodialog = new MovieGoDaialog(PageTheater.this);
									    moviegodialog.setDialogMessage(getString(R.string.str_alert_already_again_login));						           
						           		moviegodialog.setDialogButtonText(getString(R.string.str_Sure));
						           		moviegodialog.setDialogButtonEvent(btn_again_login);
						           		// Outside touches are ignored and onKey returns true for
						           		// every key including back, so the button handler
						           		// btn_again_login is the only way out of this dialog.
						           		moviegodialog.setCanceledOnTouchOutside(false);
										moviegodialog.setOnKeyListener(new OnKeyListener() {								
											@Override
											public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
												return true;
											}
										});									    		
						           		moviegodialog.show();
									}
						        });
					        }
			        	}	
		        	}else{
		        		if(get_b_PD_Go()){
				        	m_handler.post(new Runnable() {					
								@Override
								public void run() {										
									moviegodialog = new MovieGoDaialog(PageTheater.this);
							    	moviegodialog.setDialogMessage(getString(R.string.str_server_busy));
							    	moviegodialog.show();
								}
					        });
				        }	
		        	}
		        	
		        }catch(Exception e){		        	
		        	if(get_b_PD_Go()){
			        	m_handler.post(new Runnable() {					
							@Override
							public void run() {										
								moviegodialog = new MovieGoDaialog(PageTheater.this);
						    	moviegodialog.setDialogMessage(getString(R.string.str_server_busy));
						    	moviegodialog.show();
							}
				        });
			        }		        
		            return;
		        }finally{
		        	// finally also runs after the return in the catch block, so PD is cancelled on
		        	// every path.
		        	PD.cancel();
		        }
		    }
		}.start();		    
	}	
	
	/**
	 * Linear scan of the cached favorite ids; a null list or null entries simply yield false.
	 */
	private boolean checkTheaterExist(String strGetTheater){
		if(UserState.list_favoriteTheaterIds != null){
			for(String str : UserState.list_favoriteTheaterIds){
				if(str != null){
					if(str.equals(strGetTheater)){
						return true;
					}
				}
			}			
		}
		
		return false;
	}
	
	private void setSelectTheaterState(LinearLayout linearlayout, TextView textview, ImageView imageview, int istate){
		if(istate == 0){
			linearlayout.setBackgroundDrawable(drawablebtn_cinema_normal);
			
			imageview.setBackgroundDrawable(drawableBooking_normal);
			
			// Normal look: dark grey text with a zero-radius shadow; the pressed look uses white
			// text with a 0.75 radius shadow.
			textview.setTextColor(Color.parseColor("#474545"));
	    	textview.setShadowLayer(0, -1, 1, 0xff000000);
		}else{
			linearlayout.setBackgroundDrawable(drawablebtn_cinema_touch);
			
			imageview.setBackgroundDrawable(drawableBooking_touch);
			
			textview.setTextColor(Color.WHITE);
	    	textview.setShadowLayer(0.75f, -1, 1, 0xff000000);
		}	
	}	
	
	/**
	 * Handler for the re-login dialog: logs out of the Facebook SDK, clears the cached session
	 * fields in UserState, resets the upgrade type to "0", closes the tracked activities and
	 * finishes this one.
	 */
	private OnClickListener btn_again_login = new OnClickListener() {
 		
 		@Override
 		public void onClick(View v) {	
 			//facebook logout
 			FaceBookRelative.logoutFBSDK3X();
 			
 			//clear
 			UserState.list_favoriteTheaterIds = null;
 			UserState.str_moviego_token = null;
 			UserState.strnewMessageCount = null;
 			UserState.strupgradeType = "0";
 			
 			myapplication.closeActivityList();
 			 			
			finish();
 		}
 	};
 	
	//VPON
	private void addAD() {
		
		final RelativeLayout adBannerLayout = (RelativeLayout) findViewById(R.id.adLayout);

		String BannerId			= getString(R.string.vpon_bannerid); 

		// Smart-size banner with the resource banner id and the "TW" region, loaded with auto
		// refresh and then attached to adLayout.
		vpadnBanner = new VpadnBanner(this, BannerId, VpadnAdSize.SMART_BANNER, "TW");
		
		final VpadnAdRequest adRequest = new VpadnAdRequest();
		
		//optional (true auto refresh), (false not auto refresh)
		adRequest.setEnableAutoRefresh(true);
		
		vpadnBanner.loadAd(adRequest);

		adBannerLayout.addView(vpadnBanner);
	}
}
