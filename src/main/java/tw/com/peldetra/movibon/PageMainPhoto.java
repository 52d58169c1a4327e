/*
 * Shows the local page h1_4.html in a transparent WebView over the background and turns horizontal
 * flings into page switches: right-to-left opens PageMainSignature and left-to-right opens
 * PageMain, each finishing this page. b_Gesture_show is set in onResume and cleared on any switch
 * or back press, so only one switch can start per resume.
 */
package tw.com.peldetra.movibon;

import android.content.Intent;
import android.os.Build;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

public class PageMainPhoto extends PageBase
{ 
	private GestureDetector gesturedetector;
	private WebView webview;
	private boolean b_Gesture_show = false;
	
	protected void onBaseCreate() 
	{		
		setLayoutBaseNew20120813(R.layout.block_photo, 1);
		
		setGesture();
		
		setwebview();
	}
	
	@Override
	protected void onStop() 
	{
		// Releases the background while stopped; onResume restores myapplication.DBg2 when it is
		// missing.
		llBackgroundPanel.getBackground().setCallback(null);
		llBackgroundPanel.setBackgroundDrawable(null);
		
		super.onStop();
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
		
		if(llBackgroundPanel!=null)
		{
			if(llBackgroundPanel.getBackground()==null)
				llBackgroundPanel.setBackgroundDrawable(myapplication.DBg2);
		}
		
		b_Gesture_show=true;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		// Touches on the activity outside the WebView go to the same detector as touches on the
		// page.
		return gesturedetector.onTouchEvent(event); 
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Back also disables gestures and sets the reverse slide animation before finishing.
			b_Gesture_show = false;
			overridePendingTransition(R.anim.left_in, R.anim.right_out);
			finish();		
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	private void setGesture()
	{
		gesturedetector = new GestureDetector(new ExtendsgesturedetectorListener());
	}
	
	private void setwebview()
	{
		webview = new WebView(this);
		webview.loadUrl("file:///android_asset/html/h1_4.html");
		webview.setBackgroundColor(0);
		// Above API 10 the WebView draws in a software layer.
		if(Build.VERSION.SDK_INT > 10)
			webview.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
		
		((LinearLayout)this.findViewById(R.id.lltest)).addView(webview, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		
		// The WebView handles its own touches, so they are fed to the gesture detector here as
		// well; without this, flings over the page would not switch pages.
		webview.setOnTouchListener(new View.OnTouchListener ()
		{
		    public boolean onTouch(View v, MotionEvent event)
		    {
		        return gesturedetector.onTouchEvent(event);
		    }
		});
	}

	private class ExtendsgesturedetectorListener extends GestureDetector.SimpleOnGestureListener
	{		
		@Override
		public boolean onDown(MotionEvent e) 
		{			
			return super.onDown(e);
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) 
		{
			// A swipe must move more than 100 × MyApplication.d_rate_w pixels horizontally. With
			// d_rate_w 1.5 the threshold is 150, so a 160 px right-to-left fling opens
			// PageMainSignature and a 120 px one does nothing; velocity is not checked.
			if (e1.getX() - e2.getX() > 100*MyApplication.d_rate_w && b_Gesture_show)
			{
				// Cleared before starting the activity, so a second fling before finish() cannot
				// open another page.
				b_Gesture_show = false;
				startActivity(new Intent(PageMainPhoto.this, PageMainSignature.class));
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
				finish();
			}
			else if(e2.getX() - e1.getX() > 100*MyApplication.d_rate_w && b_Gesture_show)
			{
				b_Gesture_show = false;
				startActivity(new Intent(PageMainPhoto.this, PageMain.class));
				overridePendingTransition(R.anim.left_in, R.anim.right_out);
				finish();
			}
			
			return super.onFling(e1, e2, velocityX, velocityY);
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) 
		{
			return super.onScroll(e1, e2, distanceX, distanceY);
		}
	}
}
