/*
 * Shows a team introduction page whose body is a web page loaded with custom request headers, and
 * returns to the signature page on a rightward fling or the back key. Gestures are routed through
 * one GestureDetector, fed both by the activity's own touches and by a touch listener on the
 * WebView. The b_Gesture_show flag is set true in onResume and cleared before navigating, so a
 * fling opens the signature page at most once per resume. The page background is released in
 * onStop and restored from the application's shared drawable in onResume.
 */
package tw.com.peldetra.movibon;

import android.content.Intent;
import android.os.Build;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.HashMap;
import java.util.Map;

import tw.com.peldetra.movibon.internet.InternetCheck;
import tw.com.peldetra.movibon.parameters.UserState;
import tw.com.peldetra.movibon.utinity.MovieGoDaialog;

public class PageMainTeamIntroduce extends PageBaseHaveTitle{
	WebView webview;
	Map<String, String> extraHeaders;
	GestureDetector gesturedetector;
	/** Flick Show (false/true)*/
	private boolean b_Gesture_show = false;
	/**
	 * Builds the detector first so it exists before the web view starts forwarding touches. The
	 * page and the web load are set up even when offline; the connectivity check only adds an
	 * alert afterwards.
	 */
	@Override
	protected void onBaseHaveTitleCreate() {
		myapplication.checkMainTeamIntroduce = true;
		((RelativeLayout)findViewById( R.id.relativelayout_have_title_up)).setVisibility(View.GONE);
		setLayoutBaseNew20120813(R.layout.block_team_introduce, 1);

		/** SetGesture Setting*/
		setGesture();
		setwebview();
		setView();		

		InternetCheck mNetCheck = new InternetCheck(this);
		boolean bCheck = mNetCheck.simpleExlitInterCheck();

		if (!bCheck)
		{		
			// Show Alter
			moviegodialog = new MovieGoDaialog(this);
			moviegodialog.setDialogMessage(getString(R.string.str_alert_non_internet));
			moviegodialog.show();			
		}	
	}
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		myapplication.checkMainTeamIntroduce = false;
		
		// Empties the web view's container before calling destroy(), since a WebView should be
		// detached from the view hierarchy before it is destroyed.
		if ((LinearLayout) this.findViewById(R.id.ll_webview) != null )
		   ((LinearLayout) this.findViewById(R.id.ll_webview)).removeAllViews();
		
		if(webview!=null)
			webview.destroy();		
		
	
	}
	/**
	 * Touches outside the web view reach the detector here; the detector's result decides whether
	 * the event counts as consumed.
	 */
	@Override
	public boolean onTouchEvent (MotionEvent ev)
	{
		return gesturedetector.onTouchEvent(ev);
	}
	
	@Override
	protected void onStop() {
		llBackgroundPanel.getBackground().setCallback(null);
		llBackgroundPanel.setBackgroundDrawable(null);
		System.gc();
		super.onStop();
	}
	@Override
	protected void onResume(){
		super.onResume();	
		b_Gesture_show=true;
		if(llBackgroundPanel!=null)
		{
			if(llBackgroundPanel.getBackground()==null)
				llBackgroundPanel.setBackgroundDrawable(myapplication.DBg1);
		}	
		
	}
	/**
	 * On back, clears the gesture flag so a pending fling cannot open a second copy, opens the
	 * signature page with a slide animation, then still lets the base class handle the key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if (keyCode == KeyEvent.KEYCODE_BACK)
	    {
	    	b_Gesture_show=false;
			Intent intent = new Intent(PageMainTeamIntroduce.this, PageMainSignature.class);   
			startActivity(intent); 		
			overridePendingTransition(R.anim.left_in, R.anim.right_out);		
				
				
	    }
	    return super.onKeyDown(keyCode, event);
	}
	private void setView() {
		/** setLinearLayout */
		setLinearLayout();
		/** setImageView */
		setImageView();	
	}
	private void setImageView() {
		ImageView iv_more_touch_page_1 = (ImageView) findViewById(R.id.iv_more_touch_page_1);
		setWeakReferenceRelate_iv(iv_more_touch_page_1,"iv_more_touch_page_1");
		ImageView iv_more_touch_page_2 = (ImageView) findViewById(R.id.iv_more_touch_page_2);
		setWeakReferenceRelate_iv(iv_more_touch_page_2,"iv_more_touch_page_2");
		ImageView iv_more_touch_page_3 = (ImageView) findViewById(R.id.iv_more_touch_page_3);
		setWeakReferenceRelate_iv(iv_more_touch_page_3,"iv_more_touch_page_3");
		
		ImageView iv_more_normal_page_4 = (ImageView) findViewById(R.id.iv_more_normal_page_4);
		setWeakReferenceRelate_iv(iv_more_normal_page_4,"iv_more_normal_page_4");
			
		
		// Posting defers the scaling calls until the views have been attached and laid out; the
		// lookups use the same key strings as the registrations above, so the names must stay in
		// sync.
		m_weakhashmap_iv.get("iv_more_touch_page_1").get().post(new Runnable() {
			
			public void run() {
				
				myapplication.setViewNew(m_weakhashmap_iv.get("iv_more_touch_page_1").get());
				myapplication.setViewNew(m_weakhashmap_iv.get("iv_more_touch_page_2").get());
				myapplication.setViewNew(m_weakhashmap_iv.get("iv_more_touch_page_3").get());
				myapplication.setViewNew(m_weakhashmap_iv.get("iv_more_normal_page_4").get());
			}
		});
	}
	private void setGesture() {
		gesturedetector =new GestureDetector(new ExtendsgesturedetectorListener());
	}
	private class ExtendsgesturedetectorListener extends GestureDetector.SimpleOnGestureListener {
	    @Override
	    public boolean onDown(MotionEvent e) {
	        return super.onDown(e);
	    }
	    /**
	     * Acts only when no alert is showing and the finger moved right by more than 150 scaled
	     * pixels; with d_rate_w of 2, the move must exceed 300 pixels, and leftward or vertical
	     * flings do nothing.
	     */
	    @Override
	    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
	    	if(!getAlertShowState())
	    	{
		          if(e2.getX() - e1.getX()> 150*MyApplication.d_rate_w)
		          {   
		        	 if(b_Gesture_show){
		        		  // Cleared before startActivity so a second fling arriving before this
		        		  // activity finishes is ignored.
		        		  b_Gesture_show=false;
			              Intent intent = new Intent(PageMainTeamIntroduce.this, PageMainSignature.class);   
			              startActivity(intent);	
			              overridePendingTransition(R.anim.left_in, R.anim.right_out);
			              finish();
		        	 } 
		          }
	    	}
	        return super.onFling(e1, e2, velocityX, velocityY);
	    }
	    @Override
	    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
	            float distanceY) {
	        return super.onScroll(e1, e2, distanceX, distanceY);
	    }
	}
	private void setLinearLayout() {
		LinearLayout ll_more_normal_page = (LinearLayout) findViewById(R.id.ll_more_normal_page);
		setWeakReferenceRelate_ll(ll_more_normal_page,"ll_more_normal_page");
		
		m_weakhashmap_ll.get("ll_more_normal_page").get().post(new Runnable() {
			
			public void run() {

				myapplication.setViewLinearLayout_auto_height_extend(m_weakhashmap_ll.get("ll_more_normal_page").get(),true);
					
			}
		});		
	}
	private void setwebview(){
		webview  = (WebView) findViewById(R.id.webView1);
		webview.setBackgroundColor(0x00000000);
		webview.setVerticalScrollbarOverlay(false);
		webview.setVerticalScrollBarEnabled(false);
		webview.getSettings().setBuiltInZoomControls(false);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

		WebSettings settings =  webview.getSettings();
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		
		//Load URL
		extraHeaders = new HashMap<String,String>();
		// The User-Agent carries the application version name and the Android release, and the
		// token header authenticates the user to the page's server.
		extraHeaders.put("User-Agent", "MovieGo "+myapplication.getVersionName()+" (Android" + android.os.Build.VERSION.RELEASE+")");
		//加入Header頭資訊userToken
		extraHeaders.put("MovieGo-Authentication", UserState.str_moviego_token);
		
		webview.loadUrl(getString(R.string.url_team_introduction),extraHeaders);

		// setLayerType exists only from API 11, so older devices skip the software-rendering
		// switch.
		if(Build.VERSION.SDK_INT>10)
		   webview.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
		// Forwards the web view's touches to the same detector so a fling over the web content
		// also navigates; events the detector does not handle still reach the WebView.
		webview.setOnTouchListener(new View.OnTouchListener() { 
			public boolean onTouch(View v, MotionEvent event) { 
				return gesturedetector.onTouchEvent(event); 
				} 			
			} ); 
		}
}
