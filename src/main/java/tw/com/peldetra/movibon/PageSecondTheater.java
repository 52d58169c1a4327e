/*
 * Lists every second-run theater as a column of buttons and opens the detail page for the one
 * tapped. When online, a background thread fills the local store for key "2" from the web service
 * only if that store holds no rows yet. It then posts setView to the UI thread through m_handler,
 * and setView reads the same key back and builds the buttons. Button backgrounds collected while
 * building are detached in onDestroy, and the page background is cleared in onStop and put back in
 * onResume.
 */
package tw.com.peldetra.movibon;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import tw.com.peldetra.movibon.internet.HttpWebService;
import tw.com.peldetra.movibon.internet.InternetCheck;
import tw.com.peldetra.movibon.parameters.MovieTheater;
import tw.com.peldetra.movibon.parameters.UserState;
import tw.com.peldetra.movibon.utinity.MovieGoDaialog;
import tw.com.peldetra.movibon.utinity.ParserJSON;

/**
 * 二輪院線,所有二輪戲院列出
 *
 */
public class PageSecondTheater extends PageBaseHaveTitle{
	private LinearLayout ll_city;
	/**
	 * Backgrounds of the generated buttons, kept so onDestroy can set their callbacks to null and
	 * then empty the list.
	 */
	private List<Drawable>listDrawable=new ArrayList<Drawable>();
	private Handler m_handler;
	private Thread m_loader;
	@Override
	protected void onBaseHaveTitleCreate() {
		setLayoutBaseBackgroundNew20120813(1);
		setBaseHaveTitleLayout(
				R.layout.block_city,		    -1,
				44,	33,
				getString(R.string.str_all_second_theater_movie));
		setGoogleAnalyticsPageName(getString(R.string.googleanalytics_SecondTheater), mGaTracker);
		if(	new InternetCheck(this).simpleExlitInterCheck()) {
			PD = new ProgressDialog(this);
			PD.setMessage("處理中...");
			PD.show();
			myapplication.setProgressDialogActionNotBackClose(PD);
			set_b_PD_Go();
			
			m_handler=new Handler();
			// Network and store access run off the UI thread, and every view change is posted back
			// through m_handler, which was created on the UI thread just above.
			m_loader=new Thread(){
				public void run(){
					try{
						// A request is made only when the store has no theaters under key "2";
						// once it is filled, later visits skip the request and go straight to
						// setView.
						if(!(sqlmoviego.getTheater("2").size()!=0)){
							
							List<String>list_second_theater=new HttpWebService(PageSecondTheater.this,myapplication.getVersionName()).getFirstOrSencondRunTheater(
									getString(R.string.url_domain)+
									getString(R.string.url_get_all_second_theater_data_get),UserState.str_moviego_token);
							
							// The service result is read as a list whose first entry is the status
							// text and second the body; only "200" leads to parsing, under the
							// same key "2" that setView later reads.
							if((list_second_theater.get(0).equals("200"))){
								ParserJSON.get_JSON_Theater(PageSecondTheater.this,list_second_theater.get(1).toString(),"2");
							}else{
								// The busy dialog is posted only while get_b_PD_Go() is true, and
								// a non-200 reply still falls through to the setView post below,
								// which shows whatever the store already holds.
								if(get_b_PD_Go()){
									m_handler.post(new Runnable(){
										public void run(){
											moviegodialog=new MovieGoDaialog(PageSecondTheater.this);
											moviegodialog.setDialogMessage(getString(R.string.str_server_busy));
											moviegodialog.show();
										}
									});
									
								}
							}
						}
						
						m_handler.post(new Runnable(){
							public void run(){
								setView();
							}
						});
					}catch(Exception e){
						// An exception skips the setView post entirely, so the list is not built
						// on this visit.
						if(get_b_PD_Go()){
							m_handler.post(new Runnable(){
								public void run(){
									moviegodialog=new MovieGoDaialog(PageSecondTheater.this);
									moviegodialog.setDialogMessage(getString(R.string.str_server_busy));
									moviegodialog.show();
								}
							});
							
						}
					}finally{
						// Runs on every path, whether success, non-200 or exception, so the
						// progress dialog is always closed.
						PD.cancel();
					}
				}
			};
			m_loader.start();
			
		}else{
			moviegodialog=new MovieGoDaialog(PageSecondTheater.this);
			moviegodialog.setDialogMessage(getString(R.string.str_alert_non_internet));
			moviegodialog.show();
		}
	}
	@Override
	protected void onStop() {
		// The callback is detached before the background is dropped so the drawable no longer
		// points back at this view; onResume reinstalls myapplication.DBg1 when it finds the
		// background empty.
		llBackgroundPanel.getBackground().setCallback(null);
		llBackgroundPanel.setBackgroundDrawable( null );
		System.gc();
		super.onStop();
	}
	@Override
	protected void onResume() {
		super.onResume();
		if(llBackgroundPanel!=null&&llBackgroundPanel.getBackground()==null)
			llBackgroundPanel.setBackgroundDrawable(myapplication.DBg1);		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(m_loader!=null)
			m_loader.interrupt();
		if(listDrawable!=null){
			for(Drawable d :listDrawable){
				d.setCallback(null);
			}
			listDrawable.clear();
		}
	}
	/**
	 * Builds one button per stored theater inside ll_city; the container stays invisible until the
	 * last button has been handled, and with an empty list it is never made visible.
	 */
	private void setView(){
		final List<MovieTheater> list_theater=sqlmoviego.getTheater("2");
		ll_city= (LinearLayout)findViewById(R.id.ll_city);
		ll_city.setGravity(Gravity.CENTER_HORIZONTAL);
		ll_city.setVisibility(View.INVISIBLE);
		// Posting to ll_city delays inflation until the container has been attached and measured.
		ll_city.post(new Runnable(){			
			@Override
			public void run() {
				LayoutInflater layoutinflater=LayoutInflater.from(PageSecondTheater.this);
				for(int i=0;i<list_theater.size();++i){
					// A per-iteration copy of the index, so the runnable and the click listener
					// each keep their own position.
					final int iselect=i;
					View view=layoutinflater.inflate(R.layout.block_select_btn, null);
					final Button btn_block_city=(Button)view.findViewById(R.id.btn_block_city);
					btn_block_city.setText(list_theater.get(i).city+"　"+list_theater.get(i).name);
					myapplication.setTransTextRate(btn_block_city);
					ll_city.addView(view);
					WeakReferenceRelate_btn(btn_block_city);
					
					// setViewNew runs after this button's own layout pass; because posted tasks
					// run in order, the check against size()-1 shows the list once the final
					// button is handled.
					btn_block_city.post(new Runnable(){		
						@Override
						public void run() {
							myapplication.setViewNew(btn_block_city);
							// 最後一個按鈕排版完成後才顯示整個列表
							if(iselect==(list_theater.size()-1))
								ll_city.setVisibility(View.VISIBLE);
						}
					});
			
					btn_block_city.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {	
							setGoogleAnalyticsEventClcik(getString(R.string.googleanalytics_SecondTheaterToTheaterlistClick), mGaTracker);
							
							// Connectivity is checked again at tap time because it may have
							// dropped since the list was built.
							if(	new InternetCheck(PageSecondTheater.this).simpleExlitInterCheck()) {
								String strget_theater_id=list_theater.get(iselect).id;
								
								Intent i = new Intent();  
								Bundle b = new Bundle();  
								b.putString("close", "close");
								i.putExtras(b);
								
								
								Intent intent1=new Intent(PageSecondTheater.this,PageTheaterDetailNew.class);
								
								Bundle bundle = new Bundle();
								// The detail page receives the theater id, its name as title, and
								// the value "SECOND" under the prefixed key.
								bundle.putString("theater_id", strget_theater_id);
								bundle.putString("theater_title", list_theater.get(iselect).name);
								myapplication.getClass();
								bundle.putString("PageTheaterDetailNewParams:checkPageFirstOrSecondOrFavorate", "SECOND"); 					
								intent1.putExtras(bundle);
								// The shared m_theaterforTheater field on the application object
								// is reset to null before the detail page starts.
								myapplication.m_theaterforTheater=null;
								startActivity(intent1);
							}else{
								moviegodialog=new MovieGoDaialog(PageSecondTheater.this);
								moviegodialog.setDialogMessage(getString(R.string.str_alert_non_internet));		
								moviegodialog.show();
							}
						}
					});
				}
						
			}
		});	
	}
	/**
	 * Adds the button's background to listDrawable so the cleanup loop in onDestroy can reach it.
	 */
	private void WeakReferenceRelate_btn(Button btn){		
		listDrawable.add(btn.getBackground());
	}
	
}
