/*
 * Shows the signature section of the server's movie configuration in a list, reusing the copy
 * cached on the application object when there is one and fetching it on a worker thread otherwise.
 * Once data is ready, a UI-thread runnable adjusts the scale rate, registers views in the base
 * class's weak-reference maps, resizes them through the application, and attaches a
 * SignatureAdapter. Horizontal flings, on the page or on the list, and the back key replace this
 * activity with a neighbouring page. The application object holds the shared state: screen size,
 * scale rates, the cached entity and a flag saying this page exists.
 */
package tw.com.peldetra.movibon;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

import tw.com.peldetra.movibon.internet.InternetCheck;
import tw.com.peldetra.movibon.list.SignatureAdapter;
import tw.com.peldetra.movibon.parameters.MovieConfigEntity;
import tw.com.peldetra.movibon.parameters.SignatureEntity;
import tw.com.peldetra.movibon.parameters.UserState;
import tw.com.peldetra.movibon.utinity.JSONUtil;
import tw.com.peldetra.movibon.utinity.MovieGoDaialog;

public class PageMainSignature extends PageBaseHaveTitle{

	/**
	 * Armed in onResume and cleared just before any navigation, so a second fling or a back press
	 * cannot start another page.
	 */
	private boolean b_Gesture_show=false;

	private SignatureEntity signatureentity=null;
	private MovieConfigEntity movieconfig=null;


	
	private Handler handler;
	/**
	 * Screen height over width; written on the UI thread before setView, and setListView reads it
	 * again to shorten the list.
	 */
	private double dtest;

	private SignatureAdapter adapter;
	
	private GestureDetector gesturedetector;
	


	
	@Override
	protected void onBaseHaveTitleCreate() {
		
		// Cleared again in onDestroy, so the flag is true only while this activity exists.
		myapplication.checkMainSignatureExist =true;
		setLayoutBaseBackgroundNew20120813(1);
		setBaseHaveTitleLayout(R.layout.block_signature,-1, 0, 0,null);
		setGoogleAnalyticsPageName(getString(R.string.googleanalytics_Signature), mGaTracker);
		setGesture();
		//建立網路檢查器
		InternetCheck chk=new InternetCheck(this);
		
        // Without a connection, no thread or progress dialog is created; the header is hidden and
        // an alert is shown instead.
        if(chk.simpleExlitInterCheck())
        {   
        	PD = new ProgressDialog(PageMainSignature.this);
    		PD.setMessage("處理中");  
    		handler=new Handler();		
    		PD.show();    		
    		myapplication.setProgressDialogActionNotBackClose(PD);    		
    		new Thread() {
    			public void run() {
    				try {
    					//如果 application裡面的signatureentity是null 就重抓
    					if(myapplication.signatureentity==null)
    					{
    						// Fills both the cache and the field on success; on failure the field
    						// stays null and setListView adds no list.
    						parseJSONToList(getString(R.string.url_domain)+getString(R.string.url_get_movie_config));
    					}
    					else
    					{
    						signatureentity=myapplication.signatureentity;
    					}
    					
    					// Views may only be touched on the UI thread, so layout work is posted
    					// through the handler created on that thread.
    					handler.post(new Runnable() {
    						public void run() {
    							
    							
    							dtest=(double)myapplication.i_screen_h/(double)myapplication.i_screen_w;
    							// Both bounds are exclusive: 1024x720 gives about 1.42 and takes
    							// the branch, while 480x320 gives exactly 1.5 and does not.
    							if(1.5 > dtest && dtest > 1.4)
    							{
    								myapplication.setTransRate(myapplication.d_rate_h);
    							}
    	                    	
    						setActionBarRelateSetting();
    						
    						setView();
    						}
    					});
    					
    				}catch(Exception e){
    					e.printStackTrace();
    					// Any exception from the fetch or cache read lands here, and the alert
    					// must be built on the UI thread.
    					handler.post(new Runnable() {
    						public void run() {
    							moviegodialog=new MovieGoDaialog(PageMainSignature.this);
    							moviegodialog.setDialogMessage(getString(R.string.str_alert_non_internet));
    							moviegodialog.show();
    						}
    					});
    				}
    				finally{
    					// Runs whether the fetch succeeded or threw, posted to the UI thread after
    					// the block that builds the views.
    					handler.post(new Runnable() {
    						// Posted last on the same handler, so it runs after the setView
    						// runnable and the dialog stays up until the views are built.
    						public void run() {
    							((RelativeLayout)findViewById(R.id.relativelayout_have_title_up)).setVisibility(ViewGroup.GONE);
    							PD.cancel();
    						}
    					});
    				}
    			}
    		}.start();
		}
		else
		{
			m_weakhashmap_rl.get("relativelayout_have_title_up").get().setVisibility(ViewGroup.GONE);
			moviegodialog=new MovieGoDaialog(this);
			moviegodialog.setDialogMessage(getString(R.string.str_alert_non_internet));
			moviegodialog.show();
		}
		                 		

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		myapplication.checkMainSignatureExist =false;
		if(adapter!=null)
		{
			// The adapter exists only if setListView ran with data, hence the null check before
			// its loaders are closed.
			adapter.closeData();
			adapter.asyncLoader.closeAsyn();
			
		}
		
		// Heap usage is logged before and after the collection request so the effect of leaving
		// the page shows in the log.
		Log.i("==> Memory", "before[free]: " + Runtime.getRuntime().freeMemory());
		Log.i("==> Memory", "before[usage]: " + (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) );

		System.gc();
		
		if(PD!=null)
		{
			PD.dismiss();
		}
		
		 Log.i("==> Memory", "after: " + Runtime.getRuntime().freeMemory());
		 Log.i("==> Memory", "after[usage]: " + (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) );

	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {               
        // Page touches go straight to the detector; only flings have behaviour here.
        return gesturedetector.onTouchEvent(event);
   }
    
	@Override
	protected void onResume() {
		super.onResume();
		
		b_Gesture_show=true;
		
		
			// onStop drops the background, so a page coming back from the stopped state gets the
			// shared drawable from the application again.
			if(llBackgroundPanel!=null)
			{
				if(llBackgroundPanel.getBackground()!=null)
				{
					
				}
				else
				{
					llBackgroundPanel.setBackgroundDrawable(myapplication.DBg1);					
				}
			}
		
	}

	@Override
	protected void onStop() {
	
		// The drawable is shared through the application, so its callback is detached before
		// release to keep it from referring to this activity.
		llBackgroundPanel.getBackground().setCallback(null);
		llBackgroundPanel.setBackgroundDrawable(null);
		
		System.gc();
		super.onStop();
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Back button: go to the stills page
		
    	if (keyCode == KeyEvent.KEYCODE_BACK ) {
    		// Disarming the gestures stops a fling from starting a second page while this one
    		// finishes.
    		b_Gesture_show=false;
    		startActivity(new Intent(PageMainSignature.this,PageMainStillsNew0928.class));
			//轉場方式
			overridePendingTransition(R.anim.left_in, R.anim.right_out);
			finish();        	
        }
        // The event still goes to the superclass after the new page is started and finish() is
        // called.
        return super.onKeyDown(keyCode, event);
	}
	
	
	private void parseJSONToList(String strurl) {
		//建立網路檢查器
		InternetCheck chk=new InternetCheck(this);
        if(chk.simpleExlitInterCheck())
        {   
			try {			
				// Blocking network call, so it must run off the UI thread; the version name and
				// the user token are sent with the request.
				movieconfig=(MovieConfigEntity) new JSONUtil<MovieConfigEntity>().getResponseToString(new MovieConfigEntity(),strurl,myapplication.getVersionName(),UserState.str_moviego_token);
				
				//存到application裡
				myapplication.signatureentity=movieconfig.movieconfig.signature;
				//把抓回來的值填在區域變數裡面
				signatureentity=myapplication.signatureentity; 			
				
				
			} catch (ClientProtocolException e) {
				// Checked exceptions are only printed, leaving signatureentity null instead of
				// reaching the thread's error alert.
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
        }
	}
	
	
	
	private void setView()
	{
		// Each helper registers its views in a weak map under a string key, and later lookups use
		// the same key, so registration must come first.
		setRelativelayout();
		setLinearLayout();
		setImageView();
		setListView();
		
	}
	
	private void setLinearLayout()
	{
		setWeakReferenceRelate_ll((LinearLayout)findViewById(R.id.ll_more_normal_page), "ll_more_normal_page");
		
		// Posted to the view so the margin change and resize run after layout has given it params.
		m_weakhashmap_ll.get("ll_more_normal_page").get().post(
				new Runnable() {
					
					@Override
					public void run() {
						// Only screens 480 pixels wide or more with a scale rate other than 1 get
						// the fixed right margin of 35.
						if(myapplication.i_screen_w >=480 && myapplication.getTransRate()!=1)
						{
							ViewGroup.MarginLayoutParams Margin_params = (ViewGroup.MarginLayoutParams) m_weakhashmap_ll.get("ll_more_normal_page").get().getLayoutParams();
							Margin_params.setMargins(Margin_params.leftMargin, Margin_params.topMargin, 35, Margin_params.bottomMargin);
						}					
						myapplication.setViewNew(m_weakhashmap_ll.get("ll_more_normal_page").get(), true, false);
				}});
		
	}
	
	private void setRelativelayout()
	{
		setWeakReferenceRelate_rl((RelativeLayout)findViewById(R.id.rl_signature_bg), "rl_signature_bg");
	}
	
	private void setImageView()
	{
		setWeakReferenceRelate_iv((ImageView)findViewById(R.id.iv_h1_3_mask_top), "iv_h1_3_mask_top");
		setWeakReferenceRelate_iv((ImageView)findViewById(R.id.h1_3_mask_bottom), "h1_3_mask_bottom");
		setWeakReferenceRelate_iv((ImageView)findViewById(R.id.iv_signature_bottom_logo), "iv_signature_bottom_logo");
		setWeakReferenceRelate_iv((ImageView)findViewById(R.id.iv_more_touch_page_1), "iv_more_touch_page_1");
		setWeakReferenceRelate_iv((ImageView)findViewById(R.id.iv_more_touch_page_2), "iv_more_touch_page_2");
		setWeakReferenceRelate_iv((ImageView)findViewById(R.id.iv_more_normal_page_3), "iv_more_normal_page_3");
		setWeakReferenceRelate_iv((ImageView)findViewById(R.id.iv_more_touch_page_4), "iv_more_touch_page_4");
		
		// All seven image views are registered above before this runnable looks them up by key.
		m_weakhashmap_iv.get("iv_signature_bottom_logo").get().post(
				new Runnable() {
					@Override
					public void run() {
						myapplication.setViewNew(m_weakhashmap_iv.get("iv_h1_3_mask_top").get(), true, true);
						
						// Narrow screens with a scale rate other than 1 pull the bottom mask up by
						// 60 pixels before it is resized.
						if(myapplication.i_screen_w < 480 && myapplication.getTransRate()!=1)
						{
							ViewGroup.MarginLayoutParams Margin_params = (ViewGroup.MarginLayoutParams) m_weakhashmap_iv.get("h1_3_mask_bottom").get().getLayoutParams();
							Margin_params.setMargins(Margin_params.leftMargin, Margin_params.topMargin-60, Margin_params.rightMargin, Margin_params.bottomMargin);
						}
						
						myapplication.setViewNew(m_weakhashmap_iv.get("h1_3_mask_bottom").get(), true, true);				
						myapplication.setViewNew(m_weakhashmap_iv.get("iv_signature_bottom_logo").get(), true, true);
						myapplication.setViewNew(m_weakhashmap_iv.get("iv_more_touch_page_1").get(), true, true);
						myapplication.setViewNew(m_weakhashmap_iv.get("iv_more_touch_page_2").get(), true, true);
						myapplication.setViewNew(m_weakhashmap_iv.get("iv_more_normal_page_3").get(), true, true);
						myapplication.setViewNew(m_weakhashmap_iv.get("iv_more_touch_page_4").get(), true, true);
				}});
		
	}

	private void setListView()
	{

		if(signatureentity!=null)
		{
			ListView list = (ListView)findViewById(R.id.list);
			
			// Same ratio range that set the height-based scale rate; the list loses 80 pixels of
			// height there.
			if(1.5 > dtest && dtest > 1.4)
			{
				LinearLayout.LayoutParams paramas=(LinearLayout.LayoutParams)list.getLayoutParams();
				paramas.height=paramas.height-80;
				list.setLayoutParams(paramas);
			}			
			myapplication.setViewNew(list, true, true);
			

			// The list consumes its own touches, so they are forwarded to the detector to let
			// flings over the list change page.
			list.setOnTouchListener(new View.OnTouchListener()
			{
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return gesturedetector.onTouchEvent(event);
				}
			});
			

			adapter =new SignatureAdapter(this, signatureentity,myapplication,list);
			 

			list.setAdapter(adapter);

			// Dividers are hidden by setting their height to zero.
			list.setDividerHeight(0);
		}

	}
		
	private void setGesture()
	{
		//手勢建立
		 gesturedetector = new GestureDetector(new ExtendsgesturedetectorListener());
		
	}
	
	
	
	
	/**
	 * Acts only on flings; the down and scroll overrides just pass through to the defaults.
	 */
	private class ExtendsgesturedetectorListener extends GestureDetector.SimpleOnGestureListener
	{
		public boolean onDown(MotionEvent e) {
			return super.onDown(e);
		}
		
		public boolean onFling(MotionEvent e1, MotionEvent e2, final float velocityX, float velocityY) 
		{   
		
			// While the base class reports an alert showing, flings do not navigate.
			if(!PageMainSignature.this.getAlertShowState())
			{
				// The threshold scales with the width rate: at a rate of 1.0, a fling from x=400
				// to x=200 covers 200 pixels, exceeds 150 and opens the team page.
				if(e1.getX()-e2.getX()> (MyApplication.d_rate_w * 150) && b_Gesture_show)
				{
					b_Gesture_show=false;
					startActivity(new Intent(PageMainSignature.this,PageMainTeamIntroduce.class));
					overridePendingTransition(R.anim.right_in, R.anim.left_out);
					finish();
				}
				else if(e2.getX()-e1.getX()> (MyApplication.d_rate_w * 150) && b_Gesture_show)
				{
					// A rightward fling of the same length opens the poster wall, sliding in from
					// the left.
					b_Gesture_show=false;
					// the newer poster wall (it also caches the banners for PageMainStillsNew0928)
					startActivity(new Intent(PageMainSignature.this,newversion.main.PageMainStills.class));
					//轉場方式
					overridePendingTransition(R.anim.left_in, R.anim.right_out);
					finish();
				}
			}
			
			
			// The default result is returned whether or not a page was started.
			return super.onFling(e1, e2, velocityX, velocityY);
		} 

		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			return super.onScroll(e1, e2, distanceX, distanceY);
		}
	}
	
	 
	
}
