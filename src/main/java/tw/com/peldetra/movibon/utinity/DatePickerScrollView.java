package tw.com.peldetra.movibon.utinity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import tw.com.peldetra.movibon.MyApplication;
import tw.com.peldetra.movibon.R;

public class DatePickerScrollView extends ScrollView {

	private Activity activity;
	private MyApplication myapplication;
	
	/**
	 * Row height in pixels, used as the divisor in every getter and as the unit for every scroll
	 * target. It is zero until set.
	 */
	private int i_blockH_short = 0 ;
	/**
	 * True after a touch is released, which lets the poll thread snap. A touch-down or a completed
	 * snap clears it.
	 */
	private volatile boolean b_scroll = false;
	private volatile boolean thread_scroll = true;

	public List<String> listtim = null;
	
	/**
	 * The latest vertical offset. The UI thread writes it and the poll thread reads it, hence
	 * volatile.
	 */
	private volatile int i_now =0;

	public DatePickerScrollView(Context context) {
		super(context);
		
		// Only this constructor starts the snapping thread. When the view is built from XML,
		// setOpenThread must be called.
		Thread thread = new Thread(new Runnable_show());
		thread.start();
	}

	public DatePickerScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}
	
	public void setMyApplication(MyApplication myapplication)
	{
		this.myapplication = myapplication;
	}

	public void setOpenThread() {
		Thread thread = new Thread( new Runnable_show() );
		thread.start();
	}

	public void setScroolViewBlock_Height(int i_blockH_short, int i_blockH_long) {
		this.i_blockH_short = i_blockH_short;
	}
	
	public void setb_scroll(boolean b_get){
		this.b_scroll = b_get;
	}
	
	public boolean getb_scroll(){
		return b_scroll;
	}
	
	/**
	 * Passing false ends the poll thread's loop after its current sleep.
	 */
	public void setthreadb_scroll(boolean b_get){
		this.thread_scroll = b_get;
	}

	public void setDateYear(LinearLayout ll_year, int i_year_end, int itext_select_h) {
		this.i_blockH_short=itext_select_h;

		// first and last rows stay blank as padding
		for (int i = 1960; i < (i_year_end + 2); i++) {
			TextView tv_year = new TextView( getContext() );
			tv_year.setGravity( Gravity.CENTER );
			tv_year.setBackgroundColor(Color.TRANSPARENT);
			if (i != 1960 && i != i_year_end + 1) {
				tv_year.setText(Integer.toString(i));
				tv_year.setTextColor(Color.BLACK);
			}
			ll_year.addView(tv_year, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, itext_select_h));
		}
	}

	public void setDateMonth(LinearLayout ll_month, int itext_select_h) {
		this.i_blockH_short = itext_select_h;

		// There are 14 rows: a blank row, months 1 to 12, and a blank row.
		for (int i = 0; i < 14; i++) {
			TextView tv_Month = new TextView(getContext());
			tv_Month.setGravity( Gravity.CENTER );
			tv_Month.setBackgroundColor(Color.TRANSPARENT);

			if (i != 0 && i != 13) {
				tv_Month.setTextColor(Color.BLACK);
				tv_Month.setText(Integer.toString(i));
			}
			ll_month.addView(tv_Month, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, itext_select_h));
		}
	}
	public void setClockTime( LinearLayout ll_clock, int itext_select_h,int iMax ) {
		ll_clock.removeAllViews();
		this.i_blockH_short = itext_select_h;
		// The list is rebuilt on every call, so options removed on an earlier call come back.
		listtim = null;
		if ( listtim == null )
		{
			listtim = new ArrayList< String >();
			listtim.add( "取消提醒" );
			listtim.add( "1分鐘" );
			listtim.add( "5分鐘" );
			listtim.add( "30分鐘" );
			listtim.add( "1小時" );
			listtim.add( "2小時" );
		}
		// drop the longest options beyond iMax
		int iclosedata = listtim.size() - iMax;
		// Removal runs from the last index down. With 6 options and iMax 4, indices 5 and then 4
		// are removed, leaving the first four. When iMax is 6 or more, the loop does nothing.
		int ilisttimMaxlocation = listtim.size();
		ilisttimMaxlocation -= 1;
		for( int i = 0; i < iclosedata; i++ )
		{
			listtim.remove( ilisttimMaxlocation - i );
		}
		
		// The row count is the number of options plus the two blank padding rows.
		for (int i = 0; i < (listtim.size() + 2); i++) {
			
			TextView tv_clock = new TextView(getContext());
			tv_clock.setTextAppearance(activity, R.style.text_style_50sp_1e1d19_balck);
			tv_clock.setGravity( Gravity.CENTER );
			tv_clock.setBackgroundColor(Color.TRANSPARENT);
			tv_clock.setTextColor(Color.BLACK);
			
			myapplication.setTransTextRate(tv_clock);
			if ( i != 0 && i != (listtim.size() + 1) )
			{
				tv_clock.setTextColor(Color.BLACK);
				tv_clock.setText( listtim.get( i - 1) );
			}
			ll_clock.addView(tv_clock, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, itext_select_h));
		}
	}
	public void setDateDate(LinearLayout ll_date, int itext_select_h) {
		this.i_blockH_short = itext_select_h;

		// There are always 33 rows (a blank row, days 1 to 31, and a blank row), whatever the
		// month's length.
		for (int i = 0; i < 33; i++) {
			TextView tv_Date = new TextView(getContext());
			tv_Date.setGravity( Gravity.CENTER );
			tv_Date.setBackgroundColor(Color.TRANSPARENT);

			if (i != 0 && i != 32) {
				tv_Date.setTextColor(Color.BLACK);
				tv_Date.setText(Integer.toString(i));
			}

			ll_date.addView(tv_Date, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, itext_select_h));
		}
	}

	@Override
	public void computeScroll() {
		super.computeScroll();

	}

	@Override
	protected int computeVerticalScrollOffset() {

		return super.computeVerticalScrollOffset();
	}

	public int geti_year_now() {
		// The year, month and day getters truncate, while geti_clock_now rounds. With a height of
		// 100 and an offset of 150, the year getter gives 1 and the clock getter gives 2.
		return (i_now/i_blockH_short);
	}

	public int geti_month_now() {
		return (i_now/i_blockH_short);
	}

	public int geti_day_now() {
		return (i_now/i_blockH_short);
	}

	public int geti_clock_now() {
		return (int) (Math.round(((double) i_now) / i_blockH_short));
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		i_now =  t;
		
		super.onScrollChanged(l, t, oldl, oldt);
		
	}
	public void setToscrollYear(int iget)
	{
		int iClock = 0;
		if ( iget != -1 )
		{
			 // Year 1961 maps to offset 0, so the blank 1960 row is then at the top.
			 iClock = (iget-1961)*i_blockH_short;
			 
		}else
		{
			Calendar cal = Calendar.getInstance();
			// Date.getYear counts years from 1900, so adding 1900 gives the calendar year.
			iClock= (cal.getTime().getYear() + 1900-1961)*i_blockH_short;
		}
		scrollTo( 0, iClock );
	}
	public void setToscrollMonth(int iget)
	{
		int iClock = 0;
		// Passing -1 leaves the position unchanged.
		if ( iget != -1 )
		{
			 iClock = (iget-1)*i_blockH_short;
			scrollTo( 0, iClock );
		}
		
	}
	
	public void setToscrollDay(int iget)
	{
		int iClock = 0;
		if ( iget != -1 )
		{
			 iClock = (iget-1)*i_blockH_short;
			scrollTo( 0, iClock );
		}else
		{
			Calendar cal = Calendar.getInstance();
			// With -1, the offset is taken from today's day of month. The scrollTo below then runs
			// for both branches.
			iClock = (cal.get(Calendar.DAY_OF_MONTH)-1)*i_blockH_short;
		}
		scrollTo( 0, iClock );
	}
	
	public void setToscrollClock(int iget)
	{
		int iClock = 0;
		if ( iget != -1 )
		{
			iClock = (iget - 1) * i_blockH_short;
			// Passing -1 leaves the position unchanged. Otherwise the scroll is animated.
			smoothScrollTo(0, iClock);
		}
		
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A touch-down holds off snapping while the finger is on the view. Up or cancel allows it,
		// and the thread then waits for any fling to settle.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			setb_scroll( false );
			break;

		case MotionEvent.ACTION_UP:
			setb_scroll( true );
			break;

		case MotionEvent.ACTION_CANCEL:
			setb_scroll( true );
			break;
		}
		return super.onTouchEvent(ev);
	}

	// snaps the scroll position to the nearest row once scrolling has settled
	class Runnable_show implements Runnable {
		/**
		 * Created along with the runnable on the constructing thread, which is normally the UI
		 * thread, so posted snaps run there.
		 */
		private Handler handler = new Handler();
		private int iCount = 0;

		@Override
		public void run() {

			while (thread_scroll) {
				
				try{
					Thread.sleep( 100 );

					if (b_scroll == true) {

						// A match counts as one poll of the offset holding still. After six such
						// polls (about 600 ms), a snap is posted.
						if (i_now == getScrollY()) {
							iCount += 1;

							if (iCount > 5) {

								// Polls before this runnable executes can post it again. Those
								// later copies find b_scroll already false and only reset the
								// counter.
								handler.post(new Runnable() {

									@Override
									public void run() {
										if (b_scroll == true && iCount > 0) {
											double d_Cal = (double) i_now
													% (double) i_blockH_short;
											int i_Cal = (int) i_now
													/ i_blockH_short;
											
											// Example with a height of 100: an offset of 260
											// leaves 60, which is more than 50, so it snaps to
											// 300. An offset of 240 snaps to 200.
											if ((double) d_Cal > (double) (i_blockH_short/2)) {
												smoothScrollTo(0, (i_Cal + 1)
														* i_blockH_short);
											} else {
												smoothScrollTo(0, (i_Cal)
														* i_blockH_short);
											}
										}
										iCount = 0;
										b_scroll = false;
									}
								});

							}
						}
					} else {
						iCount = 0;
					}
				}
				catch( Exception e )
				{

				}
			}
		}
	}
}
