/*
 * Shows the current first-run movies in a list with tracking markers, an in-list ad slot and a
 * Vpon banner. When online, a worker thread downloads the movie data into the shared
 * myapplication.m_theaterforfirst only when that field is still null. It then waits 500 ms and
 * posts setDrawable followed by setView to the UI thread, and the content area stays invisible
 * until setListView finishes. After the adapter is set, the list position saved in
 * myapplication.iFirarTimeSelect is restored, and both the back key and the back button call
 * myapplication.closeFirstRelative. The banner is added on every create, online or not, and
 * released in onDestroy together with the adapter's loader and the worker thread.
 */
package tw.com.peldetra.movibon;

import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.vpadn.ads.VpadnAdRequest;
import com.vpadn.ads.VpadnAdSize;
import com.vpadn.ads.VpadnBanner;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import tw.com.peldetra.movibon.internet.InternetCheck;
import tw.com.peldetra.movibon.list.VertAdapterNewForFirstAddAD2;
import tw.com.peldetra.movibon.parameters.MovieInfo;
import tw.com.peldetra.movibon.parameters.TheaterDetailEntity;
import tw.com.peldetra.movibon.parameters.UserState;
import tw.com.peldetra.movibon.utinity.JSONUtil;
import tw.com.peldetra.movibon.utinity.MovieGoDaialog;

/**
 * first-run movie , beginning..
 * 首輪院線,即現在播放的電影.....
 *
 */
public class PageShowFirstRunMovie extends PageBaseHaveTitle {
	/**
	 * Built in setListView; onDestroy closes its data and its asyncLoader.
	 */
	private VertAdapterNewForFirstAddAD2 m_vert_adapter;

	private ProgressDialog PD;
	private ListView ver_list;
	private Handler m_handler;
	private Thread m_loader;
	
	private Drawable drawableline;
	private Drawable drawableClock;
	
	//vpon Banner
	private VpadnBanner vpadnBanner;
	
	@Override
	protected void onBaseHaveTitleCreate() {
		setLayoutBaseBackgroundNew20120813(2);
		//界面顯示文字
		String strdata =  getString(R.string.str_forst_run_movie);
		setBaseHaveTitleLayout(
				R.layout.block_have_title_first_run_movie,		    -1,
				44,						37,
				strdata);
		setGoogleAnalyticsPageName(getString(R.string.googleanalytics_FirstTimes), mGaTracker);
		if(	new InternetCheck(this).simpleExlitInterCheck()) {
			((LinearLayout)findViewById(R.id.ll_base_movie_have_content)).setVisibility(View.INVISIBLE);
			PD = new ProgressDialog(this);
			PD.setMessage("處理中");
			myapplication.setProgressDialogActionNotBackClose(PD);
			PD.show();
			m_handler=new Handler();
			m_loader=new Thread(){
				public void run(){
					try{
						// m_theaterforfirst lives on the application object, so data loaded on an
						// earlier visit is reused without a new request.
						if(myapplication.m_theaterforfirst ==null){
							//Parser JSON
							parseJSONToList(
						          				getString(R.string.url_domain)+
						          				getString(R.string.url_get_all_first_movie_data_get));
							
						}
						// When get_b_PD_Go() is false nothing is posted, and the list is never
						// built.
						if(get_b_PD_Go()){
							// If onDestroy interrupts the thread during this sleep,
							// InterruptedException is swallowed by the empty catch, and finally
							// still cancels PD.
							sleep(500);
							m_handler.post(new Runnable(){						
								public void run(){	
									
									setDrawable();
									setView();
									
									if(ver_list!=null){
										// -1 means no saved position; any other value scrolls the
										// list to that row.
										if(myapplication.iFirarTimeSelect!=-1){
											ver_list.setSelected(true);
											ver_list.setSelection(myapplication.iFirarTimeSelect);//定位到某一個IDX
											ver_list.postInvalidate();
										}
									}
								}
							});
							
						}
					}catch(Exception e){
					}finally{
						PD.cancel();		
					}
				};
			};
			m_loader.start();
		}else{
			moviegodialog=new MovieGoDaialog(PageShowFirstRunMovie.this);
			moviegodialog.setDialogMessage(getString(R.string.str_alert_non_internet));		
			moviegodialog.show();
		}
		
		// Runs after the connectivity branch, so the banner is requested online or offline.
		addAD();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch(keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Clears first-run state through closeFirstRelative, then lets the default handling
			// close the page.
			myapplication.closeFirstRelative();
			break;
		}
		return super.onKeyDown(keyCode,event);
	}
	
	@Override	
	protected void onStop() {
		// The callback is detached only when a background exists; onResume reinstalls
		// myapplication.DBg2 when the background is empty and DBg2 is non-null.
		if(llBackgroundPanel.getBackground()!=null)
			llBackgroundPanel.getBackground().setCallback(null);
		llBackgroundPanel.setBackgroundDrawable( null );
		System.gc();
		super.onStop();	
	}

	@Override	
	protected void onResume() {
		super.onResume();
		if(llBackgroundPanel!=null&&llBackgroundPanel.getBackground()==null){
			if(myapplication.DBg2!=null)
				llBackgroundPanel.setBackgroundDrawable(myapplication.DBg2);
		}
	}
	
	@Override
	protected void onDestroy() {
		// The adapter's data and async loader are closed first, then the dialog, the banner and
		// the worker thread are released.
		if(m_vert_adapter!=null){
			m_vert_adapter.closeData();
			m_vert_adapter.asyncLoader.closeAsyn();
		}
		if(PD!=null){
			PD.cancel();
			PD.dismiss();
		}
		if(vpadnBanner!=null)
		{
			vpadnBanner.destroy();
			vpadnBanner = null ;
		}
		
		if(m_loader!=null)
			m_loader.interrupt();
		super.onDestroy();
	}
	
	/**
	 * 首輪院線json对象轉換list
	 * @param strUrl
	 */
	private void parseJSONToList(String strUrl){
		// Leaves m_theaterforfirst untouched when offline or when the request throws; the caller
		// invokes this only while the field is null, so setListView then takes its server-busy
		// branch.
		if(	new InternetCheck(this).simpleExlitInterCheck()){
			
			try {
				/*
				 * json視之為json物件，include inner_json object
				 */
				myapplication.m_theaterforfirst = (new JSONUtil<TheaterDetailEntity>().getResponseToString(
						new TheaterDetailEntity(), strUrl, myapplication.getVersionName(), UserState.str_usertoken));
				
			} catch (Exception e) { }
		}
	}

	
	/**
	 * Must run before setListView because the adapter receives drawableline and drawableClock;
	 * both are also recorded as weak references in m_listweak_bitmap_drwable.
	 */
	private void setDrawable(){
		drawableline= myapplication.ReadDrawable(R.drawable.line_01);			
		drawableClock= myapplication.ReadDrawable(R.drawable.icon_01);
		WeakReference<Drawable> Weakdrwable_lines=new WeakReference<Drawable>(drawableline);			
		m_listweak_bitmap_drwable.add(Weakdrwable_lines);
		
		WeakReference<Drawable> Weakdrwable_clocks=new WeakReference<Drawable>(drawableClock);			
		m_listweak_bitmap_drwable.add(Weakdrwable_clocks);
	}
	
	/**
	 * 設定列表物件
	 */
	private void setView() {
		setListView();
		
		// The back button is fetched from the weak map; tapping it clears first-run state and
		// finishes the page.
		m_weakhashmap_iv.get("iv_base_movie_have_have_title_btn_back").get().setOnClickListener(new View.OnClickListener(){      
			@Override
		    public void onClick(View v) {
				//回首頁
				myapplication.closeFirstRelative();
				finish();
		    }                                
        });
	}
	
	private void setListView() {
		ver_list= (ListView)findViewById(R.id.ver_list);
	    
		    ver_list.setCacheColorHint(0);
		    ver_list.setDividerHeight(0);
		    ver_list.setSelector(android.R.color.transparent);	
		    ver_list.setFastScrollEnabled(false);	    
		    
		    final LinearLayout ll_up_ver=(LinearLayout)findViewById(R.id.ll_up_ver);
		    
			myapplication.setViewNew(
					ll_up_ver,
					false, false);
			myapplication.setViewNew(
					ver_list,
					false, false);
			
			/**
			 * 逐筆比對,是否為自己追蹤的電影
			 */
			if(myapplication.m_theaterforfirst!= null)
			{	
				// listivclock runs parallel to movie_list: entry n is true when the local store
				// marks movie n as tracked by its id, so three movies with only the second tracked
				// give [false, true, false].
				List<Boolean> listivclock=new ArrayList<Boolean>(); 
				for(final MovieInfo movieinfo:myapplication.m_theaterforfirst.movie_list)
				{
					if(sqlmoviego.getClockStateByColumnName("movieid", movieinfo.id))
						listivclock.add(true);
					else
						listivclock.add(false);
				}
				
				/*
				 * 撈第一個需要顯示廣告的電影
				 */
				int intADUrlPosition=-1;
				// intADUrlPosition becomes the index of the first movie with a non-null, non-empty
				// strADUrl: if movie 0 has none and movie 1 has one, it is 1, and with none at all
				// it stays -1.
				if(myapplication.m_theaterforfirst!=null&&myapplication.m_theaterforfirst.movie_list!=null){
					for(int i=0;i<myapplication.m_theaterforfirst.movie_list.size();++i)
					{
						String strgeturl=myapplication.m_theaterforfirst.movie_list.get(i).strADUrl;
						if(strgeturl!=null&&strgeturl.length()>0)
						{
							intADUrlPosition=i;
							break;
						}
					}
				}
				
				m_vert_adapter = new VertAdapterNewForFirstAddAD2(
						this,myapplication.m_theaterforfirst , 
						myapplication,drawableline,ver_list,drawableClock,true,true,listivclock,intADUrlPosition,mGaTracker);	
				


				ver_list.setAdapter(m_vert_adapter);
		//    ListBox Layout
		    LinearLayout.MarginLayoutParams margin = (LinearLayout.MarginLayoutParams)ll_up_ver.getLayoutParams();
		    int i_W=m_weakhashmap_ll.get("ll_base_movie_have_content").get().getWidth();
		    int i_H=m_weakhashmap_ll.get("ll_base_movie_have_content").get().getHeight()-margin.topMargin;
		    LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(i_W,i_H);
		    ver_list.setLayoutParams(listParams);
			}else
			{
				// Reached when no movie data could be loaded; the content area is still made
				// visible below.
				moviegodialog =new MovieGoDaialog(PageShowFirstRunMovie.this);
				moviegodialog.setDialogMessage(getString(R.string.str_server_busy));
				moviegodialog.show();
			}
			
		   ((LinearLayout)findViewById(R.id.ll_base_movie_have_content)).setVisibility(View.VISIBLE);
	}	
	
	/**
	 * Creates a smart-size Vpon banner for region "TW" with the unit id from resources, enables
	 * auto refresh, loads an ad and adds the banner to adLayout; onDestroy destroys it.
	 */
	private void addAD(){
		RelativeLayout adBannerLayout=(RelativeLayout)findViewById(R.id.adLayout);
		
        String adUnitId = getString(R.string.vpon_bannerid);
        // 建立 Banner 物件
        vpadnBanner= new VpadnBanner(this,    
                                     adUnitId,       // VPON ID 設定廣告單位 ID
                                     VpadnAdSize.SMART_BANNER, // 設定廣告單位尺寸
                                     "TW");  
        // 建立廣告請求物件
        VpadnAdRequest adRequest = new VpadnAdRequest();
        // 開啟自動更新（ AUTO Refresh ）
        adRequest.setEnableAutoRefresh(true);
        // 讀取廣告
        vpadnBanner.loadAd(adRequest);
        
        adBannerLayout.addView(vpadnBanner);
	}
}
