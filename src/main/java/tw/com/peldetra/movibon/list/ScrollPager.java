/*
 * Turns a vertical ScrollView into a pager. When the finger lifts, it either reports a horizontal
 * swipe to a listener or snaps the scroll to a page boundary, where a page is the ScrollView's own
 * height. A Scroller with an overshoot interpolator drives the snap through a Runnable that
 * reposts itself, and every new touch event cancels any snap in progress. dTransRate scales the
 * pixel thresholds.
 */
package tw.com.peldetra.movibon.list;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ScrollView;
import android.widget.Scroller;

public class ScrollPager implements View.OnTouchListener {
   private ScrollView mScrollView;
   private ViewGroup mContentView;
   private Scroller scroller;
   private Runnable task;
   /**
    * Touch-down coordinates, compared against the lift position.
    */
   private float oldY = 0, oldX=0;
   private OnHorizontalPagingListener pagingListener;
   private double dTransRate = -1;
	private boolean b_leftorright = true;


   public interface OnHorizontalPagingListener {
      public void onPaging(boolean b_leftorng);
   }

   public ScrollPager(ScrollView aScrollView, ViewGroup aContentView , double dTransRate) {
      mScrollView = aScrollView;
      mContentView = aContentView;
      scroller = new Scroller(mScrollView.getContext(), new OvershootInterpolator());
      this.dTransRate = dTransRate;
      // Each frame advances the scroller, applies its Y, and reposts until the animation finishes.
      task = new Runnable() {
         @Override
         public void run() {
            scroller.computeScrollOffset();
            mScrollView.scrollTo(0, scroller.getCurrY());
            if (!scroller.isFinished()) {
               mScrollView.post(this);
            }
         }
      };
   }

   public void setOnHorizontalPagingListener(OnHorizontalPagingListener listener) {
      pagingListener = listener;
   }

   @Override
   public boolean onTouch(View v, MotionEvent event) {
      // Any touch event stops the running snap so the finger takes over.
      scroller.forceFinished(true);
      mScrollView.removeCallbacks(task);
      switch (event.getAction()) {
         case MotionEvent.ACTION_DOWN:
         {
        	 oldY = event.getY();
        	 oldX = event.getX();
            break;
         }
         case MotionEvent.ACTION_UP: {
            float newY = event.getY();
            float newX = event.getX();
            // Pushes the target about 430 scaled pixels further in the direction of the swipe. An
            // upward finger move gives positive fy, which scrolls down.
            int fy = oldY - newY < 0 ? (int)(-430*dTransRate) : (int)(430*dTransRate);
            if(oldX < 0)
            	oldX*=(-1);

            if(oldY < 0)
            	oldY*=(-1);

            if(newX < 0)
            	newX*=(-1);

            if(newY < 0)
            	newY*=(-1);
            // Each ratio is the larger coordinate over the smaller, so it measures relative rather
            // than absolute movement. For example, X from 100 to 300 gives 3 and Y from 400 to 420
            // gives 1.05; at rate 1 the 200 px move exceeds 150, so a rightward page is reported.
            // A zero coordinate yields infinity or NaN.
            float ratioX = oldX < newX ? newX / oldX : oldX / newX;
            float ratioY = oldY < newY ? newY / oldY : oldY / newY;
            if (ratioX > ratioY && Math.abs(oldX - newX) > dTransRate*150) {
					b_leftorright = (oldX < newX);
					// The listener must be set before a horizontal swipe can happen.
					pagingListener.onPaging(b_leftorright);
            } else {
               // Half a page is added before the integer division, so the position rounds to the
               // nearest page. Example: height 800, top padding 0, scrollY 700, upward swipe:
               // currY 1130, tmpY 1530, 1530 / 800 = 1, target 800, then clamped between startY
               // and endY.
               int desc = mScrollView.getHeight(); //螢幕高度
               int startY = mContentView.getPaddingTop();
               int endY = mContentView.getHeight() - mContentView.getPaddingBottom() - desc;
               int currY = mScrollView.getScrollY() + fy;       //當前Y位置
               int tmpY = currY + desc / 2 - startY;
               int scrollToY = tmpY / desc * desc + startY;
               int pos = Math.max(Math.min(endY, scrollToY), startY);
               // Animates from the current scroll to pos over 500 ms.
               scroller.startScroll(0, mScrollView.getScrollY(), 0, pos - mScrollView.getScrollY(), 500);
               mScrollView.post(task);
            }
            // Only the lift is consumed. Returning false for down and move leaves normal
            // ScrollView scrolling in place.
            return true;
         }
      }
      return false;
   }
   
   
   
   

}
