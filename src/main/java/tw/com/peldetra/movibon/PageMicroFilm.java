/*
 * Downloads the micro-film list as JSON on a worker thread while a progress dialog is shown, then
 * builds the vertical list on the main thread. The worker stores its result in m_micro, and a
 * Handler post hands control to setView, which reads it. A null result, an exception or a failed
 * connectivity check ends in an alert instead of a list. The background is dropped in onStop and
 * restored in onResume, and the adapter's loader is closed on destroy.
 */
package tw.com.peldetra.movibon;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.facebook.Session;

import tw.com.peldetra.movibon.internet.InternetCheck;
import tw.com.peldetra.movibon.list.VertAdapterMicro;
import tw.com.peldetra.movibon.parameters.MicroFilmDetailEntity;
import tw.com.peldetra.movibon.parameters.UserState;
import tw.com.peldetra.movibon.utinity.JSONUtil;
import tw.com.peldetra.movibon.utinity.MovieGoDaialog;

public class PageMicroFilm extends PageBaseHaveTitle{

	private Handler m_handler ;
	/** Strings and List*/
	private MicroFilmDetailEntity m_micro = null;
	/** Adapter */
	private VertAdapterMicro m_vert_adapter;
		
	
	/** View Area Start*/
	@Override
	protected void onBaseHaveTitleCreate() {
		setLayoutBaseBackgroundNew20120813(2);
		setBaseHaveTitleLayout(R.layout.block_have_title_first_micro_film, -1, 44,37, getString(R.string.str_mircro_movie));
		/** Google Analytics Start*/
		setGoogleAnalyticsPageName( getString(R.string.googleanalytics_MicroFilm),mGaTracker);
		/** Google Analytics Over*/
		
		InternetCheck mNetCheck = new InternetCheck(this);
		boolean bCheck =mNetCheck.simpleExlitInterCheck();

		
		if(bCheck)
		{
			// The content area stays invisible while loading and becomes visible again only in
			// setListView.
			PD= new ProgressDialog(this);
			PD.setMessage("\u8655\u7406\u4e2d...");
			((LinearLayout) findViewById(R.id.ll_base_movie_have_content)).setVisibility(View.INVISIBLE);
			PD.show();
			myapplication.setProgressDialogActionNotBackClose(PD);
			set_b_PD_Go();
			m_handler=new Handler();
			
			new Thread() {
				//call the parserJSON method
				public void run() {
	        		try{
	            		parseJSONToList(getString(R.string.url_domain) + getString(R.string.url_micro_film));			
	    				// Results are posted to the main thread only while get_b_PD_Go() returns
	    				// true.
	    				if(get_b_PD_Go())
	    				m_handler.post(new Runnable() {
	                        public void run() {
	                        	setView();
	                        }
	                    });	
	        		}catch(Exception e){
	        			
	        			if(get_b_PD_Go())
	        			m_handler.post(new Runnable() {
	                        public void run() {
	                        	moviegodialog = new MovieGoDaialog(PageMicroFilm.this);
	                    		moviegodialog.setDialogMessage(getString(R.string.str_server_busy));
	                    		moviegodialog.show();	
	                        }
	                    });	
	        			
	        		}
	        		finally{
	        			// Runs on every path, so the progress dialog is dismissed whether parsing
	        			// succeeded or threw.
	        			PD.cancel();
	        		}
			    }
			}.start();
		}
		else
		{		
			// Show Alter
			moviegodialog = new MovieGoDaialog(this);
			moviegodialog.setDialogMessage(getString(R.string.str_alert_non_internet));
			moviegodialog.show();			
		}		
	}	
	/**
	 * Rechecks connectivity on the worker thread; parse errors are swallowed, leaving m_micro
	 * null, which setListView turns into a server-busy alert.
	 */
	private void parseJSONToList(String strurl){	
		
		JSONUtil<MicroFilmDetailEntity> _rssJSONReader = null;
		InternetCheck mNetCheck = new InternetCheck(this);
		boolean bCheck =mNetCheck.simpleExlitInterCheck();

		if(bCheck)
		{
			//Get JSON
			try {
				_rssJSONReader = new JSONUtil<MicroFilmDetailEntity>();		
				m_micro = (MicroFilmDetailEntity) _rssJSONReader.getResponseToString(new MicroFilmDetailEntity(),strurl, myapplication.getVersionName(),UserState.str_usertoken);
				
			} catch (Exception e) {

			}
		}		
	}
	/** View Area Over*/
	
	
	/** Other Lifestyle Start */
	@Override
	protected void onStop() {
		/** onResume to onStop Activity reclaim Background*/	
		llBackgroundPanel.getBackground().setCallback(null);
		llBackgroundPanel.setBackgroundDrawable(null);
		System.gc();

		super.onStop();
	}
	@Override
	protected void onResume(){
		super.onResume();	
		
		if(llBackgroundPanel!=null)
		{
			if(llBackgroundPanel.getBackground()==null)
				llBackgroundPanel.setBackgroundDrawable(myapplication.DBg2);
		}		
		
	}
	@Override
	protected void onDestroy() {
		
		// The adapter exists only if a list was built, so a failed or offline load skips this
		// cleanup.
		if(m_vert_adapter!=null)
		{
			m_vert_adapter.asyncLoader.closeAsyn();
			m_vert_adapter.closeData();
		}
		super.onDestroy();	
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	  super.onActivityResult(requestCode, resultCode, data);
	  // Forwards results to the active Facebook session so login flows started from this page can
	  // complete.
	  Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
	}

	/** Other Lifestyle Over */
	
	/** setView */
	private void setView()
	{
		setListView();		
	}

	private void setListView(){
		
		ListView ver_list = (ListView) findViewById(R.id.list_Vertical);

		ver_list.setBackgroundColor(Color.BLACK);
		ver_list.setCacheColorHint(0x00000000);
		ver_list.setDividerHeight(0);
		ver_list.setSelector(android.R.color.transparent);
		// The header above the list is hidden until the adapter is set and the list has been
		// sized.
		myapplication.setViewNew(ver_list,false,false);
		LinearLayout ll_up_ver = (LinearLayout) findViewById(R.id.ll_up_ver);	
		ll_up_ver.setVisibility(View.INVISIBLE);
		
		if(m_micro!=null)
		{
			m_vert_adapter = new VertAdapterMicro(this, m_micro, myapplication,ver_list);
		
			// Deferred until layout so the content container has a measured width and height,
			// which become the list's fixed size before the header is shown.
			ver_list.post(new Runnable() {
	        	
	        	public void run() {
	        		
	        		ver_list.setAdapter(m_vert_adapter);
	        		int i_W = m_weakhashmap_ll.get("ll_base_movie_have_content").get().getWidth();
	        		int i_H = m_weakhashmap_ll.get("ll_base_movie_have_content").get().getHeight();
		    		LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(i_W, i_H);
		    		ver_list.setLayoutParams(listParams);
	        		ll_up_ver.setVisibility(View.VISIBLE);
	
	        		}
	        	});
		}
		else
		{
			moviegodialog = new MovieGoDaialog(this);
    		moviegodialog.setDialogMessage(getString(R.string.str_server_busy));
    		moviegodialog.show();		
		}
		

		((LinearLayout) findViewById(R.id.ll_base_movie_have_content)).setVisibility(View.VISIBLE);
	}

	/** setView Over*/
	
	
}
