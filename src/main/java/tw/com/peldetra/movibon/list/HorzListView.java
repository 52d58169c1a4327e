/*
 * Shows the adapter's items in one horizontal row, left to right, each as tall as the strip. All
 * item views are created in a single layout pass while the strip has no children, and a data
 * change removes them so the next layout rebuilds the row. The offset is the view's scrollX: drags
 * and flings keep it between 0 and the last child's right edge minus the strip width, while the
 * public scrollTo(int) sets it directly. A touch that never moves beyond the touch slop counts as
 * a tap and is passed to performItemClick for the child under it.
 */
package tw.com.peldetra.movibon.list;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * A horizontal strip of all the adapter's views, left to right, each as tall as the strip. The
 * offset is the view's scrollX: scrollTo(x) sets it, and a drag or fling moves it while b_onfling
 * is true. A tap calls the OnItemClickListener.
 */
public class HorzListView extends AdapterView<ListAdapter> {

	// false: touches do not move the strip (an outside GestureDetector pages it with scrollTo)
	public boolean b_onfling = true;

	private ListAdapter adapter = null;
	private Scroller scroller;
	private VelocityTracker velocitytracker = null;
	private int itouchSlop;
	/**
	 * Where the finger went down, used to tell a drag from a tap.
	 */
	private float fdownX;
	/**
	 * The finger x at the previous event; each move scrolls by the change since then.
	 */
	private float flastX;
	private boolean bdragged = false;

	/**
	 * Any change or invalidation of the data empties the row, so the next layout creates every
	 * view again.
	 */
	private DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			resetList();
		}

		@Override
		public void onInvalidated() {
			resetList();
		}
	};

	public HorzListView(Context context) {
		super(context);
		init(context);
	}

	public HorzListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		scroller = new Scroller(context);
		itouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Unregistering keeps the old adapter's changes from clearing this list.
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		scroller.forceFinished(true);
		// A new adapter starts at offset 0, with any running fling stopped.
		super.scrollTo(0, 0);
		resetList();
	}

	@Override
	public View getSelectedView() {
		// The strip has no selection, so this returns null and setSelection does nothing.
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	// Absolute horizontal offset in pixels
	public void scrollTo(int x) {
		// Stops any fling first so it cannot overwrite x; x is not clamped here, unlike drags and
		// flings.
		scroller.forceFinished(true);
		super.scrollTo(x, 0);
		requestLayout();
	}

	private void resetList() {
		// With no children left, the next onLayout rebuilds the whole row.
		removeAllViewsInLayout();
		requestLayout();
		invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		int iheight = bottom - top;
		// Views are created only when the strip is empty, never with a reused convertView, so one
		// view exists per adapter item.
		if (getChildCount() == 0 && adapter != null) {
			for (int i = 0; i < adapter.getCount(); i++) {
				View child = adapter.getView(i, null, this);
				ViewGroup.LayoutParams params = child.getLayoutParams();
				if (params == null) {
					params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
				}
				addViewInLayout(child, -1, params, true);
			}
		}
		int ileft = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int iwidth = child.getLayoutParams().width;
			// A positive layout width is used exactly, and anything else lets the child take its
			// own width; the height is always the strip's. With widths 100 and 150 the children
			// sit at 0..100 and 100..250.
			child.measure(iwidth > 0 ? MeasureSpec.makeMeasureSpec(iwidth, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(iheight, MeasureSpec.EXACTLY));
			child.layout(ileft, 0, ileft + child.getMeasuredWidth(), iheight);
			ileft += child.getMeasuredWidth();
		}
	}

	private int getMaxScrollX() {
		if (getChildCount() == 0) {
			return 0;
		}
		// With children ending at 250 and a strip 200 wide, the maximum offset is 50; when the
		// content is narrower, it is 0.
		return Math.max(0, getChildAt(getChildCount() - 1).getRight() - getWidth());
	}

	private void scrollInside(int x) {
		super.scrollTo(Math.max(0, Math.min(x, getMaxScrollX())), 0);
	}

	@Override
	public void computeScroll() {
		// While a fling runs, each frame moves to the scroller's clamped position and asks for
		// another frame.
		if (scroller.computeScrollOffset()) {
			scrollInside(scroller.getCurrX());
			postInvalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (velocitytracker == null) {
			velocitytracker = VelocityTracker.obtain();
		}
		velocitytracker.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			scroller.forceFinished(true);
			fdownX = event.getX();
			flastX = fdownX;
			bdragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// A drag starts only once the finger is farther from its down point than the system
			// touch slop.
			if (Math.abs(event.getX() - fdownX) > itouchSlop) {
				bdragged = true;
			}
			if (bdragged && b_onfling) {
				// Moving the finger left makes flastX - x positive, which increases the offset.
				scrollInside(getScrollX() + (int) (flastX - event.getX()));
			}
			flastX = event.getX();
			break;
		case MotionEvent.ACTION_UP:
			if (!bdragged) {
				// The touch x plus the offset gives the content x used to find the tapped child.
				performTap((int) event.getX() + getScrollX());
			} else if (b_onfling) {
				velocitytracker.computeCurrentVelocity(1000);
				// The velocity is in pixels per second and is negated, because a leftward swipe
				// has negative velocity but should increase the offset; the fling is kept between
				// 0 and the maximum offset.
				scroller.fling(getScrollX(), 0, -(int) velocitytracker.getXVelocity(), 0, 0, getMaxScrollX(), 0, 0);
				invalidate();
			}
			velocitytracker.recycle();
			velocitytracker = null;
			break;
		case MotionEvent.ACTION_CANCEL:
			velocitytracker.recycle();
			velocitytracker = null;
			break;
		}
		// Always consumes the event so the strip receives the whole gesture.
		return true;
	}

	private void performTap(int x) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (x >= child.getLeft() && x < child.getRight()) {
				// Children were added in adapter order, so the child index is the adapter
				// position.
				performItemClick(child, i, adapter.getItemId(i));
				return;
			}
		}
	}
}
