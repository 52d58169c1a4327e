/*
 * Shows a screen of city buttons, one per entry of the theater_first_city array. Tapping one
 * checks connectivity, downloads all theater data on a worker thread, parses it for that city and
 * opens PageTheater. The mode read from the "ToCity" extra picks the title, which extras are
 * forwarded and where Back goes. PageTheater is always started with request code 32, and a "close"
 * result finishes this page as well. Button backgrounds, inflated rows and the ad banner are
 * tracked so onStop and onDestroy can detach and release them.
 */
package tw.com.peldetra.movibon;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.vpadn.ads.VpadnAdRequest;
import com.vpadn.ads.VpadnAdSize;
import com.vpadn.ads.VpadnBanner;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import tw.com.peldetra.movibon.internet.HttpWebService;
import tw.com.peldetra.movibon.internet.InternetCheck;
import tw.com.peldetra.movibon.parameters.MovieInfo;
import tw.com.peldetra.movibon.parameters.MovieTheaterNameandOptions;
import tw.com.peldetra.movibon.parameters.UserState;
import tw.com.peldetra.movibon.utinity.MovieGoDaialog;
import tw.com.peldetra.movibon.utinity.ParserJSON;

public class PageCity extends PageBaseHaveTitle{
	
	
	/**
	 * Filled by getAllTheater from the parsed server response for the tapped city; it keeps its
	 * old value when the status is not "200".
	 */
	private ArrayList<MovieTheaterNameandOptions> lisNewMovieTheater;
	private LinearLayout ll_city;
	/**
	 * Created on the UI thread inside each click, so the worker thread can post error dialogs
	 * through it back to the main thread.
	 */
	private Handler m_handler;
	/**
	 * Read from the "theater" extra only outside the first-run modes, and forwarded to PageTheater
	 * only in the setToCity mode.
	 */
	private String str_theater = "";
	private VpadnBanner vpadnBanner;
	/**
	 * These three constants and the literal "mainToCity" are the mode values compared against
	 * strgetBundleToCity; any other value gets no title layout in onBaseHaveTitleCreate and no
	 * navigation in intentToNextPage.
	 */
	private final String setToCity = "setToCity";
	private final String setFirstToCity = "setFirstToCity"; 
	private final String setFirstFavorateToCity = "setFirstFavorateToCity";
	private String strgetBundleToCity = "";
	/**
	 * Set only in the two first-run modes and passed unchanged to PageTheater as "MovieInfo".
	 */
	private MovieInfo movieInfo = null;
	
	
	/**
	 * Strong references to each button background so onDestroy can clear their callbacks; listView
	 * keeps each inflated row for closeViewGroup.
	 */
	private List<Drawable> listDrawable = new ArrayList<Drawable>();
	private List<View> listView = new ArrayList<View>(); 
	
    @Override
    protected void onBaseHaveTitleCreate() {
    	setLayoutBaseBackgroundNew20120813(2);
    	// The mode has to be read first because the title layout chosen below depends on it.
    	getbundle();
    	// mainToCity and both first-run modes get the select-city title with no icon (-1);
    	// setToCity gets the favorite-theater title with its icon.
    	if(strgetBundleToCity.equals("mainToCity") || strgetBundleToCity.equals(setFirstToCity) )setBaseHaveTitleLayout(
    			R.layout.block_city,
    			-1,
    			44,
    			33,
    			getString(R.string.str_frist_run_movie_select_city));
    	if(strgetBundleToCity.equals(setFirstFavorateToCity) )setBaseHaveTitleLayout(
    			R.layout.block_city,
    			-1,
    			44,
    			33,
    			getString(R.string.str_frist_run_movie_select_city));
    	
    	else if(strgetBundleToCity.equals(setToCity))setBaseHaveTitleLayout(
    			R.layout.block_city,
    			R.drawable.z1_titleicon,
    			44,
    			33,
    			getString(R.string.str_favorate_theater));
    	// Created before setView so every button's click handler can show this one shared dialog.
    	PD = new ProgressDialog(this);
		PD.setMessage("處理中...");
    	
    	setView();
    	addAD();
    }
    
    @Override
    protected void onStop() {
    	// The callback is cleared before the background is removed so the panel and drawable no
    	// longer reference each other while hidden; onResume puts back myapplication.DBg2 if the
    	// background is still null.
    	llBackgroundPanel.getBackground().setCallback(null);
		llBackgroundPanel.setBackgroundDrawable(null);
		
		System.gc();
		super.onStop();
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	if(llBackgroundPanel != null){
    		if(llBackgroundPanel.getBackground() == null) llBackgroundPanel.setBackgroundDrawable(myapplication.DBg2);
    	}
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		  switch(keyCode){
		  case KeyEvent.KEYCODE_BACK:
			  // Back reopens the screen each mode came from: PageFavorateTheater for setToCity,
			  // PageShowFirstRunMovie for setFirstToCity; the call to super still runs for every
			  // key.
			  if(strgetBundleToCity.equals(setToCity)){
				Intent move = new Intent(this,PageFavorateTheater.class);
				startActivity(move);
			  }
			  if(strgetBundleToCity.equals(setFirstToCity)){
				Intent move = new Intent(this,PageShowFirstRunMovie.class);
				startActivity(move);
			  }	
			  break; 
		  } 
		  return super.onKeyDown(keyCode, event);
	 } 
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Drops the callbacks of every tracked button background before the banner and the
    	// inflated rows are released.
    	if(listDrawable != null){
	    	Iterator<Drawable> iteratorDrawable = listDrawable.iterator();
			while (iteratorDrawable.hasNext()) {
	           Drawable drawable = iteratorDrawable.next();
	           drawable.setCallback(null);           
			}
			listDrawable.clear();
    	}
    	if(vpadnBanner != null){
			vpadnBanner.destroy();
			vpadnBanner = null;
		}
    	closeViewGroup();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	if(data != null){
    		// 32 is the request code of every PageTheater launch; a result whose "close" extra
    		// equals "close" finishes this page too.
    		if(requestCode == 32){
        		String strgetclose = data.getExtras().getString("close");
        		if(strgetclose.equals("close"))finish();
        	}
    	}
    	
    }
	private void getbundle(){
    	Bundle bundle = this.getIntent().getExtras();
    	// The "ToCity" extra is required; the two first-run modes carry a serialized MovieInfo and
    	// every other mode carries "theater".
    	strgetBundleToCity = bundle.getString("ToCity");
    	if(strgetBundleToCity.equals(setFirstToCity) || strgetBundleToCity.equals(setFirstFavorateToCity)){
			 movieInfo = (MovieInfo) getIntent().getExtras().getSerializable("MovieInfo");
    	}else{
			 str_theater = getIntent().getExtras().getString("theater");
    	}
    }
	
	private void setView(){
		myapplication.setViewNew((ScrollView)findViewById(R.id.sl_city), false, false);
		
		ll_city = (LinearLayout)findViewById(R.id.ll_city);
	    ll_city.setGravity(Gravity.CENTER_HORIZONTAL);
	    // Kept invisible while the buttons are built and resized; the posted runnable of the last
	    // button makes it visible.
	    ll_city.setVisibility(View.INVISIBLE);
	    // Deferred with post so the buttons are built in a later pass of the UI thread, after
	    // onBaseHaveTitleCreate returns.
	    ll_city.post(new Runnable(){
			@Override
			public void run() {
				LayoutInflater layoutinflater = LayoutInflater.from(PageCity.this);
				final String[] city = getResources().getStringArray(R.array.theater_first_city);
		        for(int i = 0 ; i < city.length ; i++){
		        	// Copied into a final so the click and post closures know their city index;
		        	// e.g. the third button carries 2 and opens city[2].
		        	final int iselect = i;
		        	
		        	View view = layoutinflater.inflate(R.layout.block_select_btn, null);
		        	listView.add(view);
		        	final Button btn_block_city = (Button)view.findViewById(R.id.btn_block_city);
		        	setWeakReferenceRelate_btn(btn_block_city,Integer.toString(iselect));
		        	btn_block_city.setText(city[iselect]);
		        	myapplication.setTransTextRate(btn_block_city);
		        	ll_city.addView(view);
		        	WeakReferenceRelate_btn(btn_block_city);
		        	btn_block_city.post(new Runnable(){
		        		@Override
						public void run() {
		        			myapplication.setViewNew(btn_block_city);
		        			// Posts run in the order queued, so the runnable for index
		        			// city.length-1 shows the list after every earlier button's resize.
		        			if(iselect==city.length-1){
		        				ll_city.setVisibility(View.VISIBLE);
		        			}
						}		
		        	});

		        	
		        	btn_block_city.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Without connectivity only an alert appears; with it, work starts
							// only when get_b_PD_Go() returns true, and set_b_PD_Go() is called
							// right after the dialog is shown.
							if(new InternetCheck(PageCity.this).simpleExlitInterCheck()){
								if(get_b_PD_Go()){
									m_handler = new Handler();
									PD.show();
									myapplication.setProgressDialogActionNotBackClose(PD);
									set_b_PD_Go();
									new Thread() {
										@Override
								    	public void run() {
											try {
												// Existing rows of type "1" are deleted before the
												// download whenever the fixed city query for type
												// "1" returns any.
												if(sqlmoviego.getTheater_useCity("台北市", "1").size() > 0 )sqlmoviego.delete_Theater("1");
												// Runs on the worker thread because it does a
												// network call. The next page opens only when the
												// status is "200".
												if(getAllTheater(city,iselect)) intentToNextPage(city,iselect);	
											} catch (Exception e) {
												// Any exception from the query, download or
												// navigation shows the server-busy dialog on the
												// main thread, but only while get_b_PD_Go() still
												// returns true.
												if(get_b_PD_Go()){
													m_handler.post(new Runnable() {
														@Override
														public void run() {
															moviegodialog = new MovieGoDaialog(PageCity.this);
															moviegodialog.setDialogMessage(getString(R.string.str_server_busy));
															moviegodialog.show();
														}
													});
												}
												return;
											}finally{
												// Runs on both the success and the failure path, so
												// the progress dialog is dismissed whenever the
												// worker ends.
												PD.cancel();
											}
								    	}
									}.start();
								}				
							}else {
								moviegodialog = new MovieGoDaialog(PageCity.this); 
								moviegodialog.setDialogMessage(getString(R.string.str_alert_non_internet));
								moviegodialog.show();
							}
						}
		        	});
		        }
			}
	    });
	    // The title's back button navigates like the hardware Back key in the same two modes, then
	    // finishes this page in every mode.
	    m_weakhashmap_iv.get("iv_base_movie_have_have_title_btn_back").get().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(strgetBundleToCity.equals(setToCity)){
					Intent move = new Intent(PageCity.this,PageFavorateTheater.class);
					startActivity(move);
				  }
				  if(strgetBundleToCity.equals(setFirstToCity)){
					Intent move = new Intent(PageCity.this,PageShowFirstRunMovie.class);
					startActivity(move);
				  }
				  finish();
			}
		});
	}
	
	/**
	 * Records each button background twice: strongly in listDrawable for onDestroy, and weakly in
	 * m_listweak_bitmap_drwable.
	 */
	private void WeakReferenceRelate_btn(Button btn){
		listDrawable.add(btn.getBackground());
		WeakReference<Drawable> wrDrawImg = new WeakReference<Drawable>(btn.getBackground());
		m_listweak_bitmap_drwable.add(wrDrawImg);
	}
	
	/**
	 * Runs on the worker thread; the request URL is the domain string followed by the all-theater
	 * path, sent with the stored token.
	 */
	private boolean getAllTheater(final String[] city,final int iselect) {
		HttpWebService httpWebServer = new HttpWebService(this ,myapplication.getVersionName());
		List<String> list_first_theater =  httpWebServer.getFirstOrSencondRunTheater(
						new StringBuilder()
						.append(getString(R.string.url_domain))
						.append(getString(R.string.url_get_all_theater_data_get))
						.toString(), UserState.str_moviego_token);
		// Element 0 is compared as the status code and element 1 is parsed as the body. On any
		// other status, lisNewMovieTheater keeps its previous value and false is returned.
		if(list_first_theater.get(0).equals("200")){
			lisNewMovieTheater =  ParserJSON.get_JSON_Theater_Options(this, list_first_theater.get(1).toString(), "1" , city[iselect]);
			return true;
		}else{
			// The server-busy dialog is posted to the main thread, and the caller skips navigation
			// because false is returned.
			if(get_b_PD_Go()){
				m_handler.post(new Runnable() {
					@Override
					public void run() {
						moviegodialog = new MovieGoDaialog(PageCity.this);
						moviegodialog.setDialogMessage(getString(R.string.str_server_busy));
						moviegodialog.show();
					}
				});
			}		
		}
		return false;
	}
	
	/**
	 * Called from the worker thread. Every known mode passes "city" and "ToCity"; setToCity adds
	 * "theater" and the first-run modes add "MovieInfo". E.g. setToCity with city[1] tapped sends
	 * city[1], str_theater and "setToCity".
	 */
	private void intentToNextPage(String[] city,int iselect) {
		Intent intent = new Intent();
		intent.setClass(PageCity.this,PageTheater.class);
		Bundle bundle = new Bundle();
		if(strgetBundleToCity.equals(setToCity)){
			bundle.putString("city", city[iselect]);
			bundle.putString("theater", str_theater);
			bundle.putString("ToCity", strgetBundleToCity);
			intent.putExtras(bundle);	
			startActivityForResult(intent,32);
		}else if(strgetBundleToCity.equals("mainToCity")){
			bundle.putString("city", city[iselect]);
			bundle.putString("ToCity", strgetBundleToCity);
			intent.putExtras(bundle);
			startActivityForResult(intent,32);
		}else if(strgetBundleToCity.equals(setFirstToCity) || strgetBundleToCity.equals(setFirstFavorateToCity)){
			bundle.putSerializable("MovieInfo", movieInfo);
			bundle.putString("ToCity", strgetBundleToCity);
			bundle.putString("city", city[iselect]);
			intent.putExtras(bundle);	
			startActivityForResult(intent,32);
		}
	}
	
	/**
	 * Hands each inflated row to myapplication.closeViewGroup; called last in onDestroy.
	 */
	private void closeViewGroup(){
		Iterator<View> iteratorView = listView.iterator();
		while (iteratorView.hasNext()) {
			myapplication.closeViewGroup(iteratorView.next());
		}
	}
	 
	/**
	 * Loads an auto-refreshing smart banner into adLayout; onDestroy destroys it and drops the
	 * reference.
	 */
	private void addAD() {
		RelativeLayout adBannerLayout = (RelativeLayout)this.findViewById(R.id.adLayout);
		String bannerId = getString(R.string.vpon_bannerid);
		
		vpadnBanner = new VpadnBanner(this,bannerId,VpadnAdSize.SMART_BANNER,"TW");
		VpadnAdRequest adRequest = new VpadnAdRequest();
		adRequest.setEnableAutoRefresh(true);
		vpadnBanner.loadAd(adRequest);
		adBannerLayout.addView(vpadnBanner);
	}
}
