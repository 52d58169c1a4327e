/*
 * Shows the showtimes of one movie at one theater for today and the next two days, and lets the
 * user set a reminder alarm before a showtime or start buying tickets. On create, the intent
 * extras are read first. A background thread then fetches the schedule with parseJSONToList and
 * sorts it into three day slots with checkWebServerDate. Back on the UI thread, setView builds the
 * date tabs, movie row, title and per-day panels, and setScrollDatePicker builds the hidden
 * reminder overlay. listtheaterCheckDate is the state shared by every tab handler, where a null
 * slot means no showtimes that day. Picking a reminder in showScrollClock writes a row through
 * sqlmoviego and schedules an AlarmManager broadcast through setClockData and setRequestCallTime.
 */
package tw.com.peldetra.movibon;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

import tw.com.peldetra.movibon.internet.FaceBookRelative;
import tw.com.peldetra.movibon.internet.InternetCheck;
import tw.com.peldetra.movibon.list.VertAdapterNewForFirst;
import tw.com.peldetra.movibon.parameters.EzInfor;
import tw.com.peldetra.movibon.parameters.MovieGoClock;
import tw.com.peldetra.movibon.parameters.MovieInfo;
import tw.com.peldetra.movibon.parameters.TheaterDetailEntity;
import tw.com.peldetra.movibon.parameters.TheaterTimeEntity;
import tw.com.peldetra.movibon.parameters.TheaterTimeItems;
import tw.com.peldetra.movibon.parameters.TheaterTimeMovieMemos;
import tw.com.peldetra.movibon.parameters.TheaterTimeMovieTimeState;
import tw.com.peldetra.movibon.parameters.UserState;
import tw.com.peldetra.movibon.utinity.CallBroadCast;
import tw.com.peldetra.movibon.utinity.DatePickerScrollView;
import tw.com.peldetra.movibon.utinity.JSONUtil;
import tw.com.peldetra.movibon.utinity.MovieGoDaialog;
import tw.com.peldetra.movibon.utinity.MovieGoDaialogForMovieTimeTip;

/**
 * 電影時刻頁面
 */
public class PageShowMovieTime extends PageBaseHaveNoTitleWidth {
	
	/**
	 * Intent參數
	 * 
	 * */
	public interface PageShowMovieTimeParams {
		
		/**
		 * Extra key under which showSelectView hands the finished ticket URL to PageBuyTicket.
		 */
		public static final String WEB_BUY_TICKET_URL = "PageShowMovieTimeParams:URL";
	}
	
	/**
	 * Normal background for a date tab; also restored by setTouchEvent when a press ends.
	 */
	private Drawable drwable_btn_set_item_bg_1 = null;
	/**
	 * Highlighted background for the selected date tab; also shown while a tab is pressed.
	 */
	private Drawable drwable_btn_set_item_bg_2 = null;
	private Drawable drawableline = null;
	private Drawable drawableClock = null;
	private Drawable drawablephone = null;
	private Drawable drawablephone_touch = null;
	/**
	 * Placeholder shown when the server returned a schedule with no dates at all.
	 */
	private Drawable drawableNoTime = null;
	/**
	 * Placeholder used in every other case, including when the schedule could not be fetched and
	 * mtheatertime is null.
	 */
	private Drawable drawableNoTime2 = null;
	/**
	 * Background for a booking button that cannot be used, either because the show has passed or
	 * because it has no booking info.
	 */
	private Drawable drawablee5_booking_none = null;
	/**
	 * Holds only the movie from the intent, so the list adapter renders a single movie row.
	 */
	private TheaterDetailEntity m_theater = null;
	private MovieInfo movieinfor = null;
	private VertAdapterNewForFirst m_vert_adapter = null;
	private MovieGoClock moviegoclock;
	/**
	 * Parsed schedule response; stays null when offline or when fetching or parsing throws, so
	 * readers must check for null.
	 */
	private TheaterTimeEntity mtheatertime = null;
	/**
	 * After checkWebServerDate runs, holds exactly three slots: 0 for today, 1 for tomorrow and 2
	 * for the day after. A null slot means no showtimes that day. Tab handlers call get(0..2)
	 * directly, so the list must be filled before any view is built.
	 */
	private List<TheaterTimeItems> listtheaterCheckDate = new ArrayList<TheaterTimeItems>();
	/**
	 * Collects every inflated showtime row created by setClockItems.
	 */
	private List<View> list_block = new ArrayList<View>();
	/**
	 * Defaults to true but is overwritten from the extras; getBoolean yields false when the key is
	 * absent.
	 */
	private boolean b_backToFirst = true;
	private boolean b_isTheaterTime = false;
	private Handler m_handler;
	private ScrollView sv_block_clock_1;
	private ScrollView sv_block_clock_2;
	private ScrollView sv_block_clock_3;
	private LinearLayout datepicker_ll_clock_select;
	private LinearLayout ll_iv;
	private LinearLayout datepicker_sl_clock_ll;
	private LinearLayout ll_scrollClockPicker;
	/**
	 * Ticket-count choices for showSelectView; the chosen index plus one becomes ticketQuantity,
	 * so index 2 (" 3張 ") gives 3.
	 */
	private String[] strarrayAlertSpinner = {" 1張 ", " 2張 ", " 3張 "," 4張 " ," 5張 ", " 6張 "};
	/**
	 * Number taken from the theater phone string on a contact tap, then read by btnPhoneCall when
	 * the call is confirmed.
	 */
	private String strNumber = "";
	private DatePickerScrollView datepicker_sl_clock;
	Button btn_finish;
	Button btn_cancel ;
	/**
	 * Tells which page led here ("FIRST", "SECOND", "Favorate", "TimeFavorate" or null); it only
	 * chooses which analytics event string is sent.
	 */
	private String str_FirstOrSecondOrFavorate;
	@Override
	protected void onBaseHaveNoTitleCreate() {
		// Must run first, because the fetch URL and every view read moviegoclock and movieinfor.
		getbundle();
		setLayoutBaseBackgroundNew20120813(1);
		setBaseHaveNoTitleLayout(R.layout.block_have_no_title_show_movie_time);
		setGoogleAnalyticsPageName(getString(R.string.googleanalytics_MovieTimes), mGaTracker);
		// Without a connection only a dialog is shown; no views and no picker overlay are built.
		InternetCheck isIntenetExited = new InternetCheck(this);
		if (isIntenetExited.simpleExlitInterCheck()) {
			PD = new ProgressDialog(PageShowMovieTime.this);
			PD.setMessage("處理中...");
			PD.show();
			// Passes the progress dialog to the application object, which decides how the back key
			// treats it.
			myapplication.setProgressDialogActionNotBackClose(PD);
			// Results are posted to the UI only while get_b_PD_Go() still returns true, so
			// clearing that flag elsewhere stops the views from being built.
			set_b_PD_Go();
			// Created on the UI thread so that the Runnables posted from the worker thread run
			// there.
			m_handler = new Handler();
			new Thread() {
				@Override
				public void run() {
					try {
						sleep(500);
						// The base URL is the domain string plus the path string; parseJSONToList
						// then appends the theater and movie ids.
						parseJSONToList(new StringBuilder(getString(R.string.url_domain)).append(getString(R.string.url_get_all_first_second_time)).toString());
						// Must follow the fetch, because it buckets mtheatertime into the three
						// day slots that setView reads.
						checkWebServerDate();
						if (get_b_PD_Go()) {
							m_handler.post(new Runnable() {
								@Override
								public void run() {
									myapplication.activity_PageShowMovieTime = PageShowMovieTime.this ;
									// Views are built before the picker overlay, and both run only
									// after the slots are filled.
									setView();
									setScrollDatePicker();
								}
							});
						}
					} catch (Exception e) {
						// Reached only by exceptions that escape the fetch and bucketing; both of
						// those methods catch their own errors internally.
						if (get_b_PD_Go()) {
							m_handler.post(new Runnable() {
								@Override
								public void run() {
									moviegodialog = new MovieGoDaialog(PageShowMovieTime.this);
									moviegodialog.setDialogMessage(getString(R.string.str_server_busy));
									moviegodialog.show();
								}
							});
						}
					}
					finally {
						// Runs on both the success and the error path, so the progress dialog
						// always closes once the worker finishes.
						PD.cancel();
					}
				}
			}.start();
		} else {
			moviegodialog = new MovieGoDaialog(PageShowMovieTime.this);
			moviegodialog.setDialogMessage(getString(R.string.str_alert_non_internet));
			moviegodialog.show();
		}
	}

	@Override
	protected void onStop() {
		// Detaches the background drawable's callback and clears the background while stopped;
		// onResume puts back the shared drawable myapplication.DBg1 if none is set.
		llBackgroundPanel.getBackground().setCallback(null);
		llBackgroundPanel.setBackgroundDrawable(null);
		System.gc();
		super.onStop();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (llBackgroundPanel != null)
			if (llBackgroundPanel.getBackground() == null)
				llBackgroundPanel.setBackgroundDrawable(myapplication.DBg1);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {	
			// Back first hides the call dialog if it is open. While the reminder picker is
			// visible, back is consumed and does nothing, so the picker closes only through its
			// own buttons. In every other case the page finishes.
			if(m_ll_dialog2 != null && m_ll_dialog2.getVisibility() == View.VISIBLE)
				m_ll_dialog2.setVisibility(View.INVISIBLE);
			else if(ll_scrollClockPicker != null && ll_scrollClockPicker.getVisibility() == View.VISIBLE){
				
			}else
				finish();
		}else{
			return super.onKeyDown(keyCode, event);
		}
		// Every back press reports handled; all other keys go to the superclass.
		return true;
	}
	
	@Override
	protected void onDestroy() {
		// The adapter exists only when the list was built, so it and its async loader are closed
		// only then.
		if (m_vert_adapter != null) {
			m_vert_adapter.closeData();
			m_vert_adapter.asyncLoader.closeAsyn();
		}
		super.onDestroy();
	}
	
	private void getbundle() {
		// Assumes the starting intent carries extras; both objects are deserialized from them.
		movieinfor = (MovieInfo) getIntent().getExtras().getSerializable("MovieInfo");
		moviegoclock = (MovieGoClock) getIntent().getExtras().getSerializable("MovieGoClock");
		b_backToFirst = getIntent().getExtras().getBoolean("b_backToFirst");
		m_theater = new TheaterDetailEntity();
		// Wraps the movie into the entity's list so the adapter can render it as the only row.
		m_theater.movie_list.add(movieinfor);
		b_isTheaterTime = getIntent().getExtras().getBoolean("PageTheaterDetailNewParams:come");
		str_FirstOrSecondOrFavorate = getIntent().getExtras().getString("PageTheaterDetailNewParams:checkPageFirstOrSecondOrFavorate");
	}
	
	@SuppressWarnings("rawtypes")
	private void parseJSONToList(String strurl) {
		// Appends the two ids as query parameters, so theaterid 12 and movieid 34 give
		// "…?theaterId=12&movieId=34".
		strurl = new StringBuilder(strurl).append("?theaterId=").append(moviegoclock.theaterid)
				.append("&movieId=").append(moviegoclock.movieid).toString();
		InternetCheck isIntenetExited = new InternetCheck(PageShowMovieTime.this);
		if (isIntenetExited.simpleExlitInterCheck()) {
			try {
				JSONUtil jsonUtil = new JSONUtil();
				// JSONUtil fills a fresh TheaterTimeEntity from the response, sending the app
				// version name and the user token along with the request.
				mtheatertime = (TheaterTimeEntity) jsonUtil.getResponseToString(new TheaterTimeEntity(),
						strurl, myapplication.getVersionName(), UserState.str_usertoken);
				String str = "";
				new StringBuilder(str).append("a");
			} catch (Exception e) {
			}
		}

	}

	/**
	 * Loads every drawable used on this page. Only the line, clock, both tab backgrounds and
	 * booking-none are registered as weak references in the shared m_listweak_bitmap_drwable list.
	 */
	private void setDrawable() {
		drawableline = myapplication.ReadDrawable(R.drawable.line_01);
		drawableClock = myapplication.ReadDrawable(R.drawable.icon_01);
		drwable_btn_set_item_bg_1 = myapplication.ReadDrawable(R.drawable.topmenu_bg_normal);
		drwable_btn_set_item_bg_2 = myapplication.ReadDrawable(R.drawable.topmenu_bg_touch);
		drawablephone = myapplication.ReadDrawable(R.drawable.e_call_normal);
		drawablephone_touch = myapplication.ReadDrawable(R.drawable.e_call_touch);
		drawableNoTime = myapplication.ReadDrawable(R.drawable.notime);
		drawableNoTime2 = myapplication.ReadDrawable(R.drawable.notime_02);
		drawablee5_booking_none = myapplication.ReadDrawable(R.drawable.e5_booking_none);
		WeakReference<Drawable> Weakdrwable_lines = new WeakReference<Drawable>(drawableline);
		WeakReference<Drawable> Weakdrwable_clocks = new WeakReference<Drawable>(
				drawableClock);
		WeakReference<Drawable> Weakdrwable_set_item_bg_1 = new WeakReference<Drawable>(
				drwable_btn_set_item_bg_1);
		WeakReference<Drawable> Weakdrwable_set_item_bg_2 = new WeakReference<Drawable>(
				drwable_btn_set_item_bg_2);
		WeakReference<Drawable> Weakdrwable_booking_none = new WeakReference<Drawable>(
				drawablee5_booking_none);
		m_listweak_bitmap_drwable.add(Weakdrwable_lines);
		m_listweak_bitmap_drwable.add(Weakdrwable_clocks);
		m_listweak_bitmap_drwable.add(Weakdrwable_set_item_bg_1);
		m_listweak_bitmap_drwable.add(Weakdrwable_set_item_bg_2);
		m_listweak_bitmap_drwable.add(Weakdrwable_booking_none);
	}

	/**
	 * 設定View
	 */
	private void setView() {
		// Order matters: setButton fills the button map that SetScollview and setImageView read,
		// and SetListview calls setDrawable, which loads the backgrounds those later steps apply.
		setButton();
		SetListview();
		SetTextView();
		SetScollview();
		setImageView();
	}

	private void setImageView() {
		setWeakReferenceRelate_iv((ImageView) findViewById(R.id.iv_block_not_clock), "iv_block_not_clock");
		myapplication.setViewNew(m_weakhashmap_iv.get("iv_block_not_clock").get(), true, true);
		// The no-dates placeholder is used only for a fetched but empty schedule. Any other case,
		// including a null schedule, selects the today tab and lets checkDataShow decide whether
		// the placeholder shows.
		if (mtheatertime != null && mtheatertime.theaterTime_list.size() == 0) {
			m_weakhashmap_iv.get("iv_block_not_clock").get().setBackgroundDrawable(drawableNoTime);
		}
		else {
			m_weakhashmap_iv.get("iv_block_not_clock").get().setBackgroundDrawable(drawableNoTime2);
			m_weakhashmap_btn.get("btn_dateone").get().setBackgroundDrawable(drwable_btn_set_item_bg_2);
			m_weakhashmap_btn.get("btn_dateone").get().setTextColor(Color.parseColor("#F8B62B"));
			// The today tab is labeled and enabled even when slot 0 is null; in that case
			// checkDataShow shows the placeholder under it.
			m_weakhashmap_btn.get("btn_dateone").get().setText("今天");
			m_weakhashmap_btn.get("btn_dateone").get().setEnabled(true);
			checkDataShow(0);
			// The showtime tip dialog appears only while the stored flag is "0". Any key press
			// closes it, and the flag becomes "1" and is saved only if its checkbox is selected.
			if (UserState.str_clocktip != null && UserState.str_clocktip.equals("0")) {
				final MovieGoDaialogForMovieTimeTip moviegodialogformovietimeTip = new MovieGoDaialogForMovieTimeTip(this);
				moviegodialogformovietimeTip.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
						if (moviegodialogformovietimeTip.getselectstate()) {
							UserState.str_clocktip = "1";
							sqlmoviego.UpdateSqlUserData();
						}
						moviegodialogformovietimeTip.dismiss();
						return true;
					}
				});
				moviegodialogformovietimeTip.show();
			}
		}
	}

	/**
	 * Shows the placeholder image when the chosen day slot is null and hides it otherwise. The
	 * three cases differ only in the index, and an index outside 0..2 changes nothing. The list
	 * must already hold three entries.
	 */
	private void checkDataShow(int iselect) {
		switch (iselect) {
		case 0:
			if (listtheaterCheckDate.get(iselect) == null) {
				m_weakhashmap_iv.get("iv_block_not_clock").get().setVisibility(View.VISIBLE);
			} else {
				m_weakhashmap_iv.get("iv_block_not_clock").get().setVisibility(View.GONE);
			}
			break;
		case 1:
			if (listtheaterCheckDate.get(iselect) == null) {
				m_weakhashmap_iv.get("iv_block_not_clock").get().setVisibility(View.VISIBLE);
			} else {
				m_weakhashmap_iv.get("iv_block_not_clock").get().setVisibility(View.GONE);
			}
			break;
		case 2:
			if (listtheaterCheckDate.get(iselect) == null) {
				m_weakhashmap_iv.get("iv_block_not_clock").get().setVisibility(View.VISIBLE);
			} else {
				m_weakhashmap_iv.get("iv_block_not_clock").get().setVisibility(View.GONE);
			}
			break;
		}
	}

	private void setButton() {
		setWeakReferenceRelate_btn((Button) findViewById(R.id.btn_dateone), "btn_dateone");
		setWeakReferenceRelate_btn((Button) findViewById(R.id.btn_datetwo), "btn_datetwo");
		setWeakReferenceRelate_btn((Button) findViewById(R.id.btn_datethree), "btn_datethree");
		// All three tabs start disabled; SetScollview and the tab handlers enable only the tabs
		// whose day slot has data.
		m_weakhashmap_btn.get("btn_dateone").get().setEnabled(false);
		m_weakhashmap_btn.get("btn_datetwo").get().setEnabled(false);
		m_weakhashmap_btn.get("btn_datethree").get().setEnabled(false);
		m_weakhashmap_btn.get("btn_dateone").get().setShadowLayer(0.75f, -1,1, Color.BLACK);
		m_weakhashmap_btn.get("btn_datetwo").get().setShadowLayer(0.75f, -1,1, Color.BLACK);
		m_weakhashmap_btn.get("btn_datethree").get().setShadowLayer(0.75f, -1,1, Color.BLACK);
		myapplication.setViewNew(m_weakhashmap_btn.get("btn_dateone").get() );
		myapplication.setViewNew(m_weakhashmap_btn.get("btn_datetwo").get());
		myapplication.setViewNew(m_weakhashmap_btn.get("btn_datethree").get());
		myapplication.setTransTextRate(m_weakhashmap_btn.get("btn_dateone").get());
		myapplication.setTransTextRate(m_weakhashmap_btn.get("btn_datetwo").get() );
		myapplication.setTransTextRate(m_weakhashmap_btn.get("btn_datethree").get());
		
		setButtonAction();
		setTouchEvent(m_weakhashmap_btn.get("btn_dateone").get());
		setTouchEvent(m_weakhashmap_btn.get("btn_datetwo").get());
		setTouchEvent(m_weakhashmap_btn.get("btn_datethree").get());
	}

	/**
	 * Each tab handler is ignored while getAlertShowState() returns true. Otherwise it highlights
	 * its tab, shows its own panel and hides the other two, then disables itself. The other tabs
	 * are re-enabled only when their slot is non-null, so a day without showtimes stays
	 * unreachable; for example, a null slot 2 keeps the third tab disabled.
	 */
	private void setButtonAction() {
		m_weakhashmap_btn.get("btn_dateone").get().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Selecting today: the today tab gets the highlight color and panel 1 becomes
				// visible.
				if(getAlertShowState() == false){
					
					m_weakhashmap_btn.get("btn_dateone").get().setBackgroundDrawable(drwable_btn_set_item_bg_2);
					m_weakhashmap_btn.get("btn_datetwo").get().setBackgroundDrawable(drwable_btn_set_item_bg_1);
					m_weakhashmap_btn.get("btn_datethree").get().setBackgroundDrawable(drwable_btn_set_item_bg_1);
					m_weakhashmap_btn.get("btn_dateone").get().setTextColor(Color.parseColor("#F8B62B"));
					m_weakhashmap_btn.get("btn_datetwo").get().setTextColor(Color.parseColor("#4898CD"));
					m_weakhashmap_btn.get("btn_datethree").get().setTextColor(Color.parseColor("#4898CD"));
					m_weakhashmap_btn.get("btn_dateone").get().setShadowLayer(0.75f, -1, 1, Color.BLACK);
					m_weakhashmap_btn.get("btn_datetwo").get().setShadowLayer(0.75f, -1, 1, Color.BLACK);
					m_weakhashmap_btn.get("btn_datethree").get().setShadowLayer(0.75f, -1, 1, Color.BLACK);
					sv_block_clock_1.setVisibility(View.VISIBLE);
					sv_block_clock_2.setVisibility(View.INVISIBLE);
					sv_block_clock_3.setVisibility(View.INVISIBLE);
					checkDataShow(0);
					m_weakhashmap_btn.get("btn_dateone").get().setEnabled(false);
					m_weakhashmap_btn.get("btn_dateone").get().setClickable(false);
					if (listtheaterCheckDate.get(1) != null) {
						m_weakhashmap_btn.get("btn_datetwo").get().setEnabled(true);
						m_weakhashmap_btn.get("btn_datetwo").get().setClickable(true);
					}
					if (listtheaterCheckDate.get(2) != null) {
						m_weakhashmap_btn.get("btn_datethree").get().setEnabled(true);
						m_weakhashmap_btn.get("btn_datethree").get().setClickable(true);
					}
				}
			}
		});

		m_weakhashmap_btn.get("btn_datetwo").get().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Selecting tomorrow: same steps with tab two and panel 2.
				if(getAlertShowState() == false){
					
					m_weakhashmap_btn.get("btn_dateone").get().setBackgroundDrawable(drwable_btn_set_item_bg_1);
					m_weakhashmap_btn.get("btn_datetwo").get().setBackgroundDrawable(drwable_btn_set_item_bg_2);
					m_weakhashmap_btn.get("btn_datethree").get().setBackgroundDrawable(drwable_btn_set_item_bg_1);
					m_weakhashmap_btn.get("btn_dateone").get().setTextColor(Color.parseColor("#4898CD"));
					m_weakhashmap_btn.get("btn_datetwo").get().setTextColor(Color.parseColor("#F8B62B"));
					m_weakhashmap_btn.get("btn_datethree").get().setTextColor(Color.parseColor("#4898CD"));
					m_weakhashmap_btn.get("btn_dateone").get().setShadowLayer(0.75f, -1,1, Color.BLACK);
					m_weakhashmap_btn.get("btn_datetwo").get().setShadowLayer(0.75f, -1,1, Color.BLACK);
					m_weakhashmap_btn.get("btn_datethree").get().setShadowLayer(0.75f, -1,1, Color.BLACK);
					sv_block_clock_1.setVisibility(View.INVISIBLE);
					sv_block_clock_2.setVisibility(View.VISIBLE);
					sv_block_clock_3.setVisibility(View.INVISIBLE);
					checkDataShow(1);
					m_weakhashmap_btn.get("btn_datetwo").get().setEnabled(false);
					m_weakhashmap_btn.get("btn_datetwo").get().setClickable(false);
					if (listtheaterCheckDate.get(0) != null) {
						m_weakhashmap_btn.get("btn_dateone").get().setEnabled(true);
						m_weakhashmap_btn.get("btn_dateone").get().setClickable(true);
					}
					if (listtheaterCheckDate.get(2) != null) {
						m_weakhashmap_btn.get("btn_datethree").get().setEnabled(true);
						m_weakhashmap_btn.get("btn_datethree").get().setClickable(true);

					}
				}
			}
		});

		m_weakhashmap_btn.get("btn_datethree").get().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Selecting the day after: same steps with tab three and panel 3.
				if(getAlertShowState() == false){
					
					m_weakhashmap_btn.get("btn_dateone").get().setBackgroundDrawable(drwable_btn_set_item_bg_1);
					m_weakhashmap_btn.get("btn_datetwo").get().setBackgroundDrawable(drwable_btn_set_item_bg_1);
					m_weakhashmap_btn.get("btn_datethree").get().setBackgroundDrawable(drwable_btn_set_item_bg_2);
					m_weakhashmap_btn.get("btn_dateone").get().setTextColor(Color.parseColor("#4898CD"));
					m_weakhashmap_btn.get("btn_datetwo").get().setTextColor(Color.parseColor("#4898CD"));
					m_weakhashmap_btn.get("btn_datethree").get().setTextColor(Color.parseColor("#F8B62B"));
					m_weakhashmap_btn.get("btn_dateone").get().setShadowLayer(0.75f, -1,1, Color.BLACK);
					m_weakhashmap_btn.get("btn_datetwo").get().setShadowLayer(0.75f, -1,1, Color.BLACK);
					m_weakhashmap_btn.get("btn_datethree").get().setShadowLayer(0.75f, -1,1, Color.BLACK);
					sv_block_clock_1.setVisibility(View.INVISIBLE);
					sv_block_clock_2.setVisibility(View.INVISIBLE);
					sv_block_clock_3.setVisibility(View.VISIBLE);
					checkDataShow(2);
					m_weakhashmap_btn.get("btn_datethree").get().setEnabled(false);
					m_weakhashmap_btn.get("btn_datethree").get().setClickable(false);
					if (listtheaterCheckDate.get(0) != null) {
						m_weakhashmap_btn.get("btn_dateone").get().setEnabled(true);
						m_weakhashmap_btn.get("btn_dateone").get().setClickable(true);
					}
					if (listtheaterCheckDate.get(1) != null) {
						m_weakhashmap_btn.get("btn_datetwo").get().setEnabled(true);
						m_weakhashmap_btn.get("btn_datetwo").get().setClickable(true);
					}
				}
			}
		});
	}

	/**
	 * 初始化第二版頁面之第一排電影資訊
	 */
	private void SetListview() {
		// Builds the single-row movie list at 480×270 scaled by d_rate_w (a rate of 1.5 gives
		// 720×405). ll_up is hidden while the list is added and shown again at the end.
		if (m_theater != null) {
			setDrawable();
			ListView ver_list = new ListView(this);
			ver_list.setCacheColorHint(0);
			ver_list.setDividerHeight(0);
			ver_list.setSelector(android.R.color.transparent);
			int i_width = (int) (480 *  MyApplication.d_rate_w);
			int i_heigh = (int) (270 *  MyApplication.d_rate_w);
			LinearLayout ll_up = (LinearLayout) findViewById(R.id.ll_up);
			ll_up.setVisibility(View.INVISIBLE);
			LinearLayout.LayoutParams listparamas = new LinearLayout.LayoutParams(i_width, i_heigh);
			listparamas.setMargins(0, (int) (15 *  MyApplication.d_rate_w), 0, 0);
			ll_up.addView(ver_list, listparamas);
			m_vert_adapter = new VertAdapterNewForFirst(this, m_theater,myapplication,
					drawableline, ver_list, drawableClock, false, false,null,-1);
			ver_list.setAdapter(m_vert_adapter);
			ver_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int iselect, long arg3) {
					
					//判斷第幾頁進入進行GA分析
					if(str_FirstOrSecondOrFavorate != null){
						if(str_FirstOrSecondOrFavorate.equals("FIRST")){
							setGoogleAnalyticsEventClcik(getString(R.string.googleanalytics_FirstTheaterToTheaterlistClickToMovielistToMovieTimesToMiovieIntroduction),mGaTracker);
						}else if(str_FirstOrSecondOrFavorate.equals("SECOND")){
							setGoogleAnalyticsEventClcik(getString(R.string.googleanalytics_SecondTheaterToTheaterlistClickToMovielistToMovieTimesToMiovieIntroduction),mGaTracker);
						}else if(str_FirstOrSecondOrFavorate.equals("Favorate")){
							setGoogleAnalyticsEventClcik(getString(R.string.googleanalytics_FavorateTheaterToTheaterlistClickToMovielistToMovieTimesToMiovieIntroduction),mGaTracker);
						}else if(str_FirstOrSecondOrFavorate.equals("TimeFavorate")){
							setGoogleAnalyticsEventClcik(getString(R.string.googleanalytics_MainToMovielistClickToFavorateTheaterListToMovieTimesToMiovieIntroduction),mGaTracker);
						}
					}else{
						setGoogleAnalyticsEventClcik(getString(R.string.googleanalytics_MainToMovielistClickToTheaterListToMovieTimesToMiovieIntroduction),mGaTracker);
					}
					// Row taps are ignored while getAlertShowState() returns true.
					if(getAlertShowState() == false){
						
						// When b_backToFirst is true, the intro page opens only if today has
						// showtimes, and this page stays open. When it is false, the
						// theater-detail route opens the intro and the other route finishes a
						// stored activity; in both of those cases this page then finishes.
						if (b_backToFirst) {
							if (listtheaterCheckDate.size() > 0 &&
									listtheaterCheckDate.get(0) != null) {
								Intent intent = new Intent(PageShowMovieTime.this,
										PageMovieIntroduction.class);
								Bundle bundle = new Bundle();
								bundle.putString("str_Already_id",
										m_theater.movie_list.get(0).id);
								intent.putExtras(bundle);
								startActivity(intent);
							}
						} else {
							if (b_isTheaterTime) {
								Intent intent = new Intent(PageShowMovieTime.this,
										PageMovieIntroduction.class);
								Bundle bundle = new Bundle();
								bundle.putBoolean("PageTheaterDetailNewParams:come", b_isTheaterTime);
								String strCheckMovieState = m_theater.movie_list
										.get(0).inTheaters;
								// The last character of inTheaters picks the mode. "1" sends
								// ChoiceType 0 with str_Already_id, "0" sends ChoiceType 1 with
								// str_Ready_id, and anything else sends -1 with no id.
								if (strCheckMovieState.endsWith("1")) {
									bundle.putInt("ChoiceType", 0);
									bundle.putString(
											"str_Already_id",
											m_theater.movie_list.get(0).id);
								} else if (strCheckMovieState.endsWith("0")) {
									bundle.putInt("ChoiceType", 1);
									bundle.putString(
											"str_Ready_id",
											m_theater.movie_list.get(0).id);
								} else {
									bundle.putInt("ChoiceType", -1);
								}
								bundle.putSerializable("MovieGoClock", moviegoclock);
								bundle.putSerializable("MovieInfo", movieinfor);
								if(str_FirstOrSecondOrFavorate != null){
									bundle.putString("PageTheaterDetailNewParams:checkPageFirstOrSecondOrFavorate",str_FirstOrSecondOrFavorate);
								}
								intent.putExtras(bundle);
								startActivity(intent);
							} else {
								// Finishes the stored activity reference and clears it so it is
								// not finished twice.
								if (myapplication.activity_PageShowFirstRunMovieHaveLoginAndFavoratemovie != null) {
									myapplication.activity_PageShowFirstRunMovieHaveLoginAndFavoratemovie.finish();
									myapplication.activity_PageShowFirstRunMovieHaveLoginAndFavoratemovie = null;
								}
							}
							PageShowMovieTime.this.finish();
						}
					}
				}
			});
			ll_up.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 設定第二列文字的顯示
	 */
	private void SetTextView() {
		TextView textview = (TextView) findViewById(R.id.tv_block_clock_title);
		myapplication.setTransTextRate(textview);
		textview.getPaint().setFakeBoldText(true);
		// Shows the theater title carried in the MovieGoClock extra.
		textview.setText(moviegoclock.theatertitle);

	}

	/**
	 * Does nothing beyond looking up the panels when mtheatertime is null. For each non-null slot
	 * it fills that day's panel. Slot 0 is the initially selected, disabled tab labeled "今天".
	 * Slots 1 and 2 become enabled tabs labeled with the date text after its first slash, which
	 * drops the year part, and their panels start invisible.
	 */
	private void SetScollview() {
		sv_block_clock_1 = (ScrollView) findViewById(R.id.sv_block_clock_1);
		sv_block_clock_2 = (ScrollView) findViewById(R.id.sv_block_clock_2);
		sv_block_clock_3 = (ScrollView) findViewById(R.id.sv_block_clock_3);
		if (mtheatertime != null) {
			for (int i = 0; i < listtheaterCheckDate.size(); i++) {
				if (listtheaterCheckDate.get(i) != null) {
					switch (i) {
					case 0:
						m_weakhashmap_btn.get("btn_dateone").get().setClickable(false);
						m_weakhashmap_btn.get("btn_dateone").get().setEnabled(false);
						m_weakhashmap_btn.get("btn_dateone").get().setBackgroundDrawable(drwable_btn_set_item_bg_2);
						m_weakhashmap_btn.get("btn_dateone").get().setTextColor(Color.parseColor("#F8B62B"));
						m_weakhashmap_btn.get("btn_dateone").get().setShadowLayer(0.75f, -1, 1, Color.BLACK);
						m_weakhashmap_btn.get("btn_dateone").get().setText("今天");
						myapplication.setViewNew(sv_block_clock_1);
						sv_block_clock_1.setVisibility(View.VISIBLE);
						setTheaterTitleNameAndPhone(listtheaterCheckDate.get(i),0);
						break;
					case 1:
						m_weakhashmap_btn.get("btn_datetwo").get().setClickable(true);
						m_weakhashmap_btn.get("btn_datetwo").get().setEnabled(true);
						String strDate2 = listtheaterCheckDate.get(i).str_date;
						m_weakhashmap_btn.get("btn_datetwo").get().setText(strDate2.substring(strDate2.indexOf("/") + 1));
						myapplication.setViewNew(sv_block_clock_2);
						sv_block_clock_2.setVisibility(View.INVISIBLE);
						setTheaterTitleNameAndPhone(listtheaterCheckDate.get(i),1);
						break;
					case 2:
						m_weakhashmap_btn.get("btn_datethree").get().setClickable(true);
						m_weakhashmap_btn.get("btn_datethree").get().setEnabled(true);
						String strDate3 = listtheaterCheckDate.get(i).str_date;
						m_weakhashmap_btn.get("btn_datethree").get().setText(strDate3.substring(strDate3.indexOf("/") + 1));
						myapplication.setViewNew(sv_block_clock_3);
						sv_block_clock_3.setVisibility(View.INVISIBLE);
						setTheaterTitleNameAndPhone(listtheaterCheckDate.get(i),2);
						break;
					}
				}
			}
		}

	}
	
	/**
	 * 設定電話及戲院名稱
	 * @param theateritems 時間區間
	 * @param ilayoutselect 第幾天的區塊
	 */
	private void setTheaterTitleNameAndPhone(final TheaterTimeItems theateritems,int ilayoutselect) {
		// For each memo group in the day, builds a header row with the memo name and a contact
		// area, appends it to that day's panel, then appends the group's showtime buttons below it
		// with setClockItems. Groups therefore stack in list order: header, times, header, times.
		for (final TheaterTimeMovieMemos moviememos : theateritems.list_memos) {
			final LinearLayout ll_tvmemo_and_tel = new LinearLayout(this);
			LinearLayout.LayoutParams paramastv = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			paramastv.weight = 1;
			final TextView tvmemo = new TextView(this);
			tvmemo.setPadding(20, 0, 0, 0);
			tvmemo.setTextAppearance(this,
					R.style.text_style_50sp_1e1d19_balck);
			tvmemo.setTextColor(Color.parseColor("#0084cb"));
			tvmemo.setText(moviememos.str_memo_name);
			final ImageView ivtelphnoe = new ImageView(this);
			LinearLayout lltel = new LinearLayout(this);
			final TextView tvtel = new TextView(this);
			tvtel.setGravity(Gravity.RIGHT);
			//隱藏聯絡戲院
			tvtel.setPadding(0, 0, 20, 0);
			tvtel.setTextAppearance(this, R.style.text_style_50sp_1e1d19_balck);
			tvtel.setTextColor(Color.parseColor("#0084cb"));
			tvtel.setText("聯絡戲院");
			// The contact label and phone icon are invisible, but lltel stays clickable, so
			// tapping that area still starts the call flow.
			tvtel.setVisibility(View.INVISIBLE);
			ivtelphnoe.setClickable(true);
			ivtelphnoe.setBackgroundDrawable(drawablephone);
			LinearLayout.LayoutParams paramasiv = new LinearLayout.LayoutParams(45, 33);
			ivtelphnoe.setLayoutParams(paramasiv);
			ivtelphnoe.setVisibility(View.INVISIBLE);
			lltel.setGravity(Gravity.CENTER_VERTICAL);
			lltel.setGravity(Gravity.RIGHT);
			lltel.setClickable(true);
			lltel.addView(ivtelphnoe);
			lltel.addView(tvtel);
			// Swaps the phone icon while pressed and returns false so the click listener still
			// fires.
			lltel.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						ivtelphnoe.setBackgroundDrawable(drawablephone_touch);
						break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						ivtelphnoe.setBackgroundDrawable(drawablephone);
						break;
					}
					return false;
				}
			});
			lltel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(getAlertShowState() == false){
						
						if (hasTelephony()) {
							// Only the first "#"-separated entry is dialed, so "A#B" dials "A". A
							// string that yields no entries, such as "#", clears strNumber and
							// shows nothing.
							String[] strTelArray = theateritems.str_tel.split("#");
							int f = strTelArray.length;
							if (f > 0) {
								strNumber = strTelArray[0];
								// Opens the confirm dialog; btnPhoneCall places the call and
								// btnPhoneCancel only hides the dialog.
								showdialog2(strNumber, "取消","通話", btnPhoneCancel, btnPhoneCall);
							} else {
								strNumber = "";
							}
						} else {
							moviegodialog = new MovieGoDaialog(PageShowMovieTime.this);
							moviegodialog.setDialogMessage(getString(R.string.str_alert_your_device_not_call));
							moviegodialog.show();
						}
					}
				}
			});
			myapplication.setTransTextRate(tvmemo);
			myapplication.setTransTextRate(tvtel);
			myapplication.setViewNew(ivtelphnoe, true, true);
			ll_tvmemo_and_tel.addView(tvmemo, paramastv);
			ll_tvmemo_and_tel.addView(lltel, paramastv);
			// ilayoutselect picks the target panel: 0, 1 or 2 for the three days; any other value
			// adds nothing.
			switch (ilayoutselect) {
			case 0:
				((LinearLayout) findViewById(R.id.ll_sv_block_clock_1)).addView(ll_tvmemo_and_tel);
				setClockItems(moviememos.list_memo_showTimes,(LinearLayout) findViewById(R.id.ll_sv_block_clock_1),theateritems.str_date);
				break;
			case 1:
				((LinearLayout) findViewById(R.id.ll_sv_block_clock_2)).addView(ll_tvmemo_and_tel);
				setClockItems(moviememos.list_memo_showTimes,(LinearLayout) findViewById(R.id.ll_sv_block_clock_2),theateritems.str_date);
				break;
			case 2:
				((LinearLayout) findViewById(R.id.ll_sv_block_clock_3)).addView(ll_tvmemo_and_tel);
				setClockItems(moviememos.list_memo_showTimes,(LinearLayout) findViewById(R.id.ll_sv_block_clock_3),theateritems.str_date);
				break;
			}
		}
	}
	
	private View.OnClickListener btnPhoneCall = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Starts the CALL action with the number saved by the last contact tap, then hides the
			// dialog.
			Intent intentDial = new Intent("android.intent.action.CALL",Uri.parse("tel:" + strNumber));
			startActivity(intentDial);
			m_ll_dialog2.setVisibility(View.INVISIBLE);
		}
	};

	private View.OnClickListener btnPhoneCancel = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			m_ll_dialog2.setVisibility(View.INVISIBLE);
		}
	};
	
	/**
	 * 設定場次時間按鈕
	 * @param listTheaterTimeMovieTimeState 場次時間
	 * @param ll_sv_block_clock 放置按鈕的區塊
	 * @param strDate 電影日期
	 */
	private void setClockItems(final List<TheaterTimeMovieTimeState> listTheaterTimeMovieTimeState,LinearLayout ll_sv_block_clock,final String strDate) {
		// Lays the showtime buttons out two per row, with each row 468 scaled by d_rate_w wide. An
		// even index starts a row and the following odd index closes it, and a lone last item
		// closes its row too. With 3 times, 0 and 1 fill row one, and 2 sits alone in row two. An
		// empty list adds nothing.
		LayoutInflater flater = LayoutInflater.from(this);
		ll_iv = new LinearLayout(this);
		LinearLayout.LayoutParams paramas = new LinearLayout.LayoutParams((int) (468 * MyApplication.d_rate_w), LinearLayout.LayoutParams.WRAP_CONTENT);
		paramas.setMargins(0, (int) (20 * MyApplication.d_rate_w), 0, (int) (20 * MyApplication.d_rate_w));
		ll_iv.setLayoutParams(paramas);
		ll_iv.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams btnparamas = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		btnparamas.weight = 1;
		for (int j = 0; j < listTheaterTimeMovieTimeState.size(); j++) {
			final int i_listselect = j;
			View view = flater.inflate(R.layout.block_clock_items_new, null);
			final Button btn_block_clock = (Button) view.findViewById(R.id.btn_block_clock);
			Button btn_block_booking = (Button) view.findViewById(R.id.btn_block_booking);
			btn_block_clock.setText(listTheaterTimeMovieTimeState.get(j).strtime);
			myapplication.setTransTextRate(btn_block_clock);
			//判斷時間是否已經放映
			if (listTheaterTimeMovieTimeState.get(j).strpassed.equals("1")) {
				AlphaAnimation alpha = new AlphaAnimation(0.3f, 0.3f);
				alpha.setDuration(0); 
				alpha.setFillAfter(true); 
				btn_block_clock.startAnimation(alpha);
				btn_block_clock.setEnabled(false);
			}else{
				// For an upcoming show, the start instant is rebuilt from strDate, the time and
				// ":00", for example "13:05" becomes "… 13:05:00". If a stored reminder matches
				// that instant, theater and movie, the button gets the alarm-set style. A parse
				// error is only logged.
				try {
					TheaterTimeMovieTimeState state = listTheaterTimeMovieTimeState.get(i_listselect);
					String strtime = listTheaterTimeMovieTimeState.get(i_listselect).strtime;
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
					Date date = sdf.parse(new StringBuilder(strDate).append(" ").append(strtime).append(":00").toString());
					Calendar caldialogdata = Calendar.getInstance();
					caldialogdata.setTime(date);
					long l_time = caldialogdata.getTimeInMillis();
					//判斷是否已設定鬧鐘
					if(sqlmoviego.getMovieGoClockByTimeAndTheaterIDAndMovieId(Long.toString(l_time), moviegoclock.theaterid,moviegoclock.movieid) != null){
						setbtnRelateStytle(btn_block_clock);
					}
				} catch (Exception e1) {
					Log.e("PageShowMovieTime 620", e1.toString());
				}

			}
			//判斷是否有訂票選單
			if (listTheaterTimeMovieTimeState.get(i_listselect).ezinfor != null) {
				if(listTheaterTimeMovieTimeState.get(j).strpassed.equals("1")){
					btn_block_booking.setEnabled(false);
					btn_block_booking.setBackgroundDrawable(drawablee5_booking_none);
				}else{
					btn_block_booking.setBackgroundResource(R.drawable.btnstytle_btn_e5_booking_normal);
				}
			} else {
				btn_block_booking.setEnabled(false);
				btn_block_booking.setBackgroundDrawable(drawablee5_booking_none);
			}
			// Tapping a time opens the reminder picker unless an alert is showing. With no stored
			// reminder, the page's own moviegoclock object is reused with its time overwritten. A
			// new request id is "101" when none exist; otherwise the ids are sorted as strings and
			// the last is parsed and incremented, so ["101","102"] gives "103". An existing
			// reminder reopens the picker at its saved lead and keeps its id.
			btn_block_clock.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(getAlertShowState() == false){
						
						try {
							String strtime = listTheaterTimeMovieTimeState.get(i_listselect).strtime;
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
							Date date = sdf.parse(new StringBuilder(strDate).append(" ").append(strtime).append(":00").toString());
							Calendar caldialogdata = Calendar.getInstance();
							caldialogdata.setTime(date);
							long l_time = caldialogdata.getTimeInMillis();
							MovieGoClock moviegoclockItems = sqlmoviego.getMovieGoClockByTimeAndTheaterIDAndMovieId(Long
									.toString(l_time), moviegoclock.theaterid,moviegoclock.movieid);
							if (moviegoclockItems == null) {
								moviegoclockItems = moviegoclock;
								moviegoclockItems.time = Long.toString(l_time);
								List<String> listclockid = sqlmoviego.getAllClockId();
								int iclocknewid;
								if (listclockid.size() == 0) {
									showScrollClock(1,"101",moviegoclockItems,btn_block_clock,strDate,listTheaterTimeMovieTimeState.get(i_listselect).strtime);
								} else {
									Collections.sort(listclockid);
									iclocknewid = Integer.parseInt(listclockid.get(listclockid.size() - 1)) + 1;
									showScrollClock(1,Integer.toString(iclocknewid),moviegoclockItems,btn_block_clock,strDate,listTheaterTimeMovieTimeState.get(i_listselect).strtime);
								}
							} else {
								showScrollClock(Integer.parseInt(moviegoclockItems.selecttime),moviegoclockItems.req_id,moviegoclockItems,btn_block_clock,strDate,listTheaterTimeMovieTimeState.get(i_listselect).strtime);
							}
						} catch (Exception e) {
							Log.e("btn_block_clock movie time", e.toString());
						}
					}
				}
			});
			// Sends the booking analytics event, then sends the user to PageLogin when the login
			// check returns false. Otherwise it shows a confirmation dialog whose button opens the
			// ticket-count chooser with this time's booking info.
			btn_block_booking.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(str_FirstOrSecondOrFavorate != null){
						if(str_FirstOrSecondOrFavorate.equals("FIRST")){
							setGoogleAnalyticsEventClcik(getString(R.string.googleanalytics_FirstTheaterToTheaterlistClickToMovielistToMovieTimesToMovieTimesToBooking),mGaTracker);
						}else if(str_FirstOrSecondOrFavorate.equals("SECOND")){
							setGoogleAnalyticsEventClcik(getString(R.string.googleanalytics_SecondTheaterToTheaterlistClickToMovielistToMovieTimesToMovieTimesToBooking),mGaTracker);
						}else if(str_FirstOrSecondOrFavorate.equals("Favorate")){
							setGoogleAnalyticsEventClcik(getString(R.string.googleanalytics_FavorateTheaterToTheaterlistClickToMovielistToMovieTimesToMovieTimesToBooking),mGaTracker);
						}else if(str_FirstOrSecondOrFavorate.equals("TimeFavorate")){
							setGoogleAnalyticsEventClcik(getString(R.string.googleanalytics_MainToMovielistClickToFavorateTheaterListToMovieTimesToBooking),mGaTracker);
						}
					}else{
						setGoogleAnalyticsEventClcik(getString(R.string.googleanalytics_MainToMovielistClickToTheaterListToMovieTimesToBooking),mGaTracker);
					}
					if(!FaceBookRelative.getFBSDK3XLoginSate()){
						Intent intent = new Intent(PageShowMovieTime.this,
								PageLogin.class);
						Bundle bundle = new Bundle();
						bundle.putBoolean("mb_show_integrate", false);
						intent.putExtras(bundle);
						startActivity(intent);
					}else{
						moviegodialog = new MovieGoDaialog(PageShowMovieTime.this);
						moviegodialog.setDialogMessage(getString(R.string.str_alert_buy_tickets_alert_content));
						moviegodialog.setDialogButtonText(getString(R.string.str_Sure));
						moviegodialog.setDialogButtonEvent(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Index -1 means no ticket count is preselected.
								showSelectView(getString(R.string.str_alert_buy_tickets_alert_title),-1,strarrayAlertSpinner,listTheaterTimeMovieTimeState.get(i_listselect).ezinfor);
								moviegodialog.dismiss();
							}
						});
						moviegodialog.show();
					}
				}
			});
			myapplication.setViewNew(btn_block_clock);
			myapplication.setViewNew(btn_block_booking);
			// An odd index completes the current row, which is added to the panel before a fresh
			// row is started.
			if (j % 2 == 1) {
				ll_iv.addView(view);
				ll_sv_block_clock.addView(ll_iv);
				ll_iv = new LinearLayout(this);
				ll_iv.setLayoutParams(paramas);
				ll_iv.setGravity(Gravity.CENTER);
			} else {
				ll_iv.addView(view, btnparamas);
				if (j == listTheaterTimeMovieTimeState.size() - 1) {
					ll_sv_block_clock.addView(ll_iv);
				}
			}
			list_block.add(view);
		}
	}

	
	/**
	 * 檢查三天顯示時間
	 */
	private void checkWebServerDate() {
		// Three null slots are added before anything else, so set(0..2) here and get(0..2)
		// elsewhere never go out of range, even when mtheatertime is null.
		listtheaterCheckDate.add(null);
		listtheaterCheckDate.add(null);
		listtheaterCheckDate.add(null);
		String strtoday = "";
		if (mtheatertime != null) {
			SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
			Calendar cal = Calendar.getInstance();
			// Today is built without zero padding, such as year/5/7, which the numeric MM and dd
			// fields parse as the same day. Today therefore becomes local midnight, matching the
			// parsed entries.
			strtoday = new StringBuilder(Integer.toString(cal.get(Calendar.YEAR))).append("/")
					.append(Integer.toString(cal.get(Calendar.MONTH) + 1)).append("/")
					.append(Integer.toString(cal.get(Calendar.DAY_OF_MONTH)))
					.toString();
			try{
				Date dateToday = format.parse(strtoday);
				Date datecheck;
				long ggtoday;
				long ggcheck;
				String strdate1;
				int xcts = 0;
				for (int i = 0; i < mtheatertime.theaterTime_list.size(); i++) {
					strdate1 = mtheatertime.theaterTime_list.get(i).str_date;
					datecheck = format.parse(strdate1);
					ggtoday = dateToday.getTime();
					ggcheck = datecheck.getTime();
					// The whole-day difference picks the slot, for example 172800000 ms / 86400000
					// = 2 gives slot 2. Other differences are ignored, and when two entries share
					// a day the later one wins. A parse error stops bucketing but keeps the slots
					// already set.
					xcts = (int) ((ggcheck - ggtoday) / (1000 * 60 * 60 * 24));
					switch (xcts) {
					case 0:
						listtheaterCheckDate.set(0, mtheatertime.theaterTime_list.get(i));
						break;
					case 1:
						listtheaterCheckDate.set(1, mtheatertime.theaterTime_list.get(i));
						break;
					case 2:
						listtheaterCheckDate.set(2, mtheatertime.theaterTime_list.get(i));
						break;
					}
				}
			}catch(Exception e){
				
			}
			
		}
	}

	/**
	 * 建立鬧鐘時間選擇器
	 */
	@Override
	public void setScrollDatePicker(){
		// Builds the reminder picker only once, as an invisible full-screen overlay with a
		// translucent black (alpha 200) background on rl_base. setOpenThread is posted so it runs
		// after the inflated view is laid out.
		if(ll_scrollClockPicker == null){
			View view = LayoutInflater.from(this).inflate(R.layout.block_clock_picker_new, null);
			TextView tv1 = (TextView) view.findViewById(R.id.tv1);
			TextView tv2 = (TextView) view.findViewById(R.id.tv2);
			btn_finish = (Button) view.findViewById(R.id.btn_finish);
			btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
			myapplication.setTransTextRate(tv1);
			myapplication.setTransTextRate(tv2);
			
			myapplication.setTransTextRate(btn_finish);
			myapplication.setTransTextRate(btn_cancel);
			datepicker_sl_clock = (DatePickerScrollView)view.findViewById(R.id.datepicker_sl_clock);
			datepicker_sl_clock.setActivity(this);
			datepicker_sl_clock.setMyApplication(myapplication);
			datepicker_ll_clock_select = (LinearLayout) view.findViewById(R.id.datepicker_ll_clock_select);
			datepicker_sl_clock_ll = (LinearLayout) view.findViewById(R.id.datepicker_sl_clock_ll);
			myapplication.setViewNew((LinearLayout) view.findViewById(R.id.ll_datepicker),true,false);
			myapplication.setViewNew((LinearLayout) view.findViewById(R.id.datepicker_ll_date_bg),true,true);
			myapplication.setViewNew((LinearLayout) view.findViewById(R.id.datepicker_ll_e6_picker_bg2),true,true);
			myapplication.setViewNew(datepicker_ll_clock_select,true,true);
			myapplication.setViewNew(datepicker_sl_clock,true,true);
			myapplication.setViewNew(tv1, false, false);
			myapplication.setViewNew(tv2, false, false);
			myapplication.setViewNew(btn_finish, true, true);
			myapplication.setViewNew(btn_cancel, true, true);
			view.post(new Runnable() {
				@Override
				public void run() {
					datepicker_sl_clock.setOpenThread();
				}
			});
			ll_scrollClockPicker = new LinearLayout(this);
			ll_scrollClockPicker.setVisibility(View.INVISIBLE);
			ll_scrollClockPicker.setGravity(Gravity.CENTER);
			ll_scrollClockPicker.setBackgroundColor(Color.argb(200, 0, 0, 0));
			ll_scrollClockPicker.addView(view);
			setAlertTouchEvent(ll_scrollClockPicker);
			((RelativeLayout) findViewById(R.id.rl_base)).addView(ll_scrollClockPicker,
					new ViewGroup.LayoutParams(-1, -1));
		}
	}
	
	/**
	 * 显示Scroll Clock Picker
	 * @param iclock 點選時間
	 * @param request_id 請求id
	 * @param moviegoclockItems MovieGoClock
	 * @param btn_block_clock Button
	 * @param strDate 電影日期
	 * @param strtime 電影時間
	 */
	public void showScrollClock(final int iclock,final String request_id,final MovieGoClock moviegoclockItems,final Button btn_block_clock,String strDate,String strtime){
		// Builds the overlay on demand if it is missing. setClockTime limits the choices with
		// igetNowDateMax, and the scroll to iclock + 1 is posted so it happens after that update.
		// The finish and cancel listeners are replaced on every call so they capture this call's
		// request id, clock and button.
		if(ll_scrollClockPicker == null){
			setScrollDatePicker();
		}
		datepicker_sl_clock.setClockTime(datepicker_sl_clock_ll,datepicker_ll_clock_select.getLayoutParams().height,igetNowDateMax(strDate,strtime));
		datepicker_sl_clock.post(new Runnable() {
			@Override
			public void run() {
				datepicker_sl_clock.setToscrollClock(iclock + 1);
				}
			});
		ll_scrollClockPicker.setVisibility(View.VISIBLE);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ll_scrollClockPicker.setVisibility(View.INVISIBLE);
			}
		});
		btn_finish.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int iclock;
				// Picker index 0 removes the reminder: the database row and the pending alarm are
				// deleted and the button style is restored. Indexes 1 to 5 set a lead of 1, 5, 30,
				// 60 or 120 minutes before the show, and the index is saved as selecttime so
				// reopening the picker scrolls back to it.
				switch (datepicker_sl_clock.geti_clock_now()) {
				case 0:
					sqlmoviego.dletePhoneRequestIdByRequestId(request_id);
					CancelRequestCallTime(request_id);
					btn_block_clock.setBackgroundResource(R.drawable.btnstytle_btn_e5_alarm_normal);
					btn_block_clock.setTextColor(Color.parseColor("#1e1d19")); 
					moviegodialog = new MovieGoDaialog(PageShowMovieTime.this);
					moviegodialog.setDialogMessage(getString(R.string.str_alert_clock_cancel));
					moviegodialog.show();
					break;
				case 1:
					iclock = 60000;
					moviegoclockItems.req_id = request_id;
					moviegoclockItems.selecttime = "1";
					setClockData(iclock,moviegoclockItems);
					setbtnRelateStytle(btn_block_clock);
					moviegodialog = new MovieGoDaialog(PageShowMovieTime.this);
					moviegodialog.setDialogMessage(getString(R.string.str_alert_clock_finish));
					moviegodialog.show();
					setClockSuccessGA();
					break;
				case 2:
					iclock = 300000;
					moviegoclockItems.req_id = request_id;
					moviegoclockItems.selecttime = "2";
					setClockData(iclock,moviegoclockItems);
					setbtnRelateStytle(btn_block_clock);
					moviegodialog = new MovieGoDaialog(PageShowMovieTime.this);
					moviegodialog.setDialogMessage(getString(R.string.str_alert_clock_finish));
					moviegodialog.show();
					setClockSuccessGA();
					break;
				case 3:
					iclock = 1800000;
					moviegoclockItems.req_id = request_id;
					moviegoclockItems.selecttime = "3";
					setClockData(iclock,moviegoclockItems);
					setbtnRelateStytle(btn_block_clock);
					moviegodialog = new MovieGoDaialog(PageShowMovieTime.this);
					moviegodialog.setDialogMessage(getString(R.string.str_alert_clock_finish));
					moviegodialog.show();
					setClockSuccessGA();
					break;
				case 4:
					iclock = 3600000;
					moviegoclockItems.req_id = request_id;
					moviegoclockItems.selecttime = "4";
					setClockData(iclock,moviegoclockItems);
					setbtnRelateStytle(btn_block_clock);
					moviegodialog = new MovieGoDaialog(PageShowMovieTime.this);
					moviegodialog.setDialogMessage(getString(R.string.str_alert_clock_finish));
					moviegodialog.show();
					setClockSuccessGA();
					break;
				case 5:
					iclock = 7200000;
					moviegoclockItems.req_id = request_id;
					moviegoclockItems.selecttime = "5";
					setClockData(iclock,moviegoclockItems);
					setbtnRelateStytle(btn_block_clock);
					moviegodialog = new MovieGoDaialog(PageShowMovieTime.this);
					moviegodialog.setDialogMessage(getString(R.string.str_alert_clock_finish));
					moviegodialog.show();
					setClockSuccessGA();
					break;
				}
				ll_scrollClockPicker.setVisibility(View.INVISIBLE);
			}
		});
	}
	
	/**
	 * Sends the reminder-set analytics event matching the entry page, or the main-route event when
	 * no entry page was given.
	 */
	private void setClockSuccessGA(){
		//判斷第幾頁進入進行GA分析
		if(str_FirstOrSecondOrFavorate != null){
			if(str_FirstOrSecondOrFavorate.equals("FIRST")){
				setGoogleAnalyticsEventClcik(getString(R.string.googleanalytics_FirstTheaterToTheaterlistClickToMovielistToMovieTimesToSettingClockTip),mGaTracker);
			}else if(str_FirstOrSecondOrFavorate.equals("SECOND")){
				setGoogleAnalyticsEventClcik(getString(R.string.googleanalytics_SecondTheaterToTheaterlistClickToMovielistToMovieTimesToSettingClockTip),mGaTracker);
			}else if(str_FirstOrSecondOrFavorate.equals("Favorate")){
				setGoogleAnalyticsEventClcik(getString(R.string.googleanalytics_FavorateTheaterToTheaterlistClickToMovielistToMovieTimesToSettingClockTip),mGaTracker);
			}else if(str_FirstOrSecondOrFavorate.equals("TimeFavorate")){
				setGoogleAnalyticsEventClcik(getString(R.string.googleanalytics_MainToMovielistClickToFavorateTheaterListToMovieTimesToSettingClockTip),mGaTracker);
			}
		}else{
			setGoogleAnalyticsEventClcik(getString(R.string.googleanalytics_MainToMovielistClickToTheaterListToMovieTimesToSettingClockTip),mGaTracker);
		}
	}
	
	private void setbtnRelateStytle(Button btn){
		try {
			// Applies a color state list read from XML together with the alarm-set background; if
			// the XML fails to load, the error is printed and the button is left unchanged.
			XmlResourceParser parser = getResources().getXml(R.color.textstyle_textcolor_dc2d2d_1e1d19);
            ColorStateList colors = ColorStateList.createFromXml(getResources(), parser);
            btn.setTextColor(colors); 
            btn.setBackgroundResource(R.drawable.btnstytle_btn_e5_alarm_setting);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Schedules the alarm at show time minus the lead, so a 20:00 show with 1800000 ms fires at
	 * 19:30. Any existing row and alarm with the same request id are removed first, so setting a
	 * reminder again replaces it. The alarm is scheduled only when the insert reports success.
	 */
	private void setClockData(int iclockdata,MovieGoClock moviegoclockItems){
		Calendar cal = Calendar.getInstance();
		long ltestb = Long.parseLong(moviegoclockItems.time);
		ltestb -= iclockdata;
		cal.setTimeInMillis(ltestb);
		sqlmoviego.dletePhoneRequestIdByRequestId(moviegoclockItems.req_id);
		CancelRequestCallTime(moviegoclockItems.req_id);
		if (sqlmoviego.SqlPhoneHelpInsert(moviegoclockItems)) {
			setRequestCallTime(moviegoclockItems.req_id, movieinfor.title, cal);
		} 
	}
	
	/**
	 * 获取最大可用時間
	 * @param strDate 日期
	 * @param strtime 時間
	 * @return 最大可用時間
	 */
	private int igetNowDateMax(String strDate,String strtime){
		
		// Starts at 6 and subtracts one for every lead whose trigger time is already past.
		// Example: 45 minutes before the show, the 60 and 120 minute leads are past, so the result
		// is 4. A parse failure returns 6. Clearing the list in finally does not change the
		// returned value.
		List<Long> listlong = new ArrayList<Long>();
		int imax = 6;
		listlong.add(Long.valueOf(60000));
		listlong.add(Long.valueOf(300000));
		listlong.add(Long.valueOf(1800000));
		listlong.add(Long.valueOf(3600000));
		listlong.add(Long.valueOf(7200000));
		long l_time_movie;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			Date date;
			date = sdf.parse(new StringBuilder(strDate).append(" ").append(strtime).append(":00").toString());
			Calendar caldialogdata = Calendar.getInstance();
			caldialogdata.setTime(date);
			l_time_movie = caldialogdata.getTimeInMillis();
			long l_time_now = Calendar.getInstance().getTimeInMillis();
			for(int i = 0;i <listlong.size();i++){
				if(l_time_now > (l_time_movie - listlong.get(i))){
					imax--;
				}
			}
			return imax;
		} catch (ParseException e) {
			e.printStackTrace();
			return imax;
		}finally {
			if(listlong != null){
				listlong.clear();
				listlong = null;
			}
		}
	}
	
	/**
	 * 鬧鐘alarm靜態廣播
	 * @param strRequest_id 請求id
	 * @param strMovieName 電影名稱
	 * @param cal 日期
	 */
	private void setRequestCallTime(String strRequest_id,String strMovieName,Calendar cal){
		// The request id, parsed as an int, becomes the PendingIntent request code, so each
		// reminder has its own alarm slot. FLAG_UPDATE_CURRENT replaces the extras of an existing
		// one, and RTC_WAKEUP fires at wall-clock time even if the device is asleep. A request id
		// that is not numeric throws NumberFormatException.
		Intent intent = new Intent(this,CallBroadCast.class);
		Bundle bundle = new Bundle();
		bundle.putString("irequestnew", strRequest_id);
		bundle.putString("strmovie", strMovieName);
		intent.putExtras(bundle);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, Integer.parseInt(strRequest_id),
	    intent,PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) this.
				getSystemService(Context.ALARM_SERVICE);
		alarmManager.set(AlarmManager.RTC_WAKEUP,cal.getTimeInMillis(), pendingIntent);
	}
	
	/**
	 * 取消鬧鐘alarm
	 * @param requestCode 請求id
	 */
	private void CancelRequestCallTime(String requestCode){
		Intent intent = new Intent(this,CallBroadCast.class);
		// Rebuilds an intent for the same receiver with the same request code. PendingIntent
		// matching ignores extras, so this finds and cancels the alarm scheduled by
		// setRequestCallTime.
		PendingIntent pi  = PendingIntent.getBroadcast(this, Integer.parseInt(requestCode), intent, 0);
		AlarmManager am =  (AlarmManager) this.
				getSystemService(Context.ALARM_SERVICE);
		am.cancel(pi);
	}
	
	/**
	 * 显示定票選單
	 * @param iindex 選取預設值
	 * @param dataArray 選取項目
	 * @param strTitle 標題
	 * @param exinfor EzInfor
	 */
	@SuppressLint("NewApi")
	public void showSelectView(String strTitle,int iindex,String[] dataArray,EzInfor exinfor) {
		// Picking a count appends cinema, movie, session and ticketQuantity (which + 1) to the
		// base booking URL, then opens PageBuyTicket with it. Without booking info the base URL is
		// passed unchanged.
		AlertDialog.Builder alertDialog ;
		String linstrTitle = strTitle;
		final EzInfor exinforItems = exinfor;
		alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(this,
		  R.style.AlertDialogCustom));
		alertDialog.setTitle(linstrTitle);
		alertDialog.setSingleChoiceItems(dataArray,iindex,
		new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String strgetUrl = getString(R.string.url_ezding);
				if(exinforItems != null){
					strgetUrl = new StringBuilder(strgetUrl).append("&cinemaId=")
							.append(exinforItems.cinemaId).append("&movieId=").append(exinforItems.movieId)
							.append("&sessionId=").append(exinforItems.sessionId).append("&ticketQuantity=")
							.append(Integer.toString(which + 1)).toString();
				}
				Intent intent = new Intent(PageShowMovieTime.this, PageBuyTicket.class);
				Bundle bunble = new Bundle();
				bunble.putString(PageShowMovieTimeParams.WEB_BUY_TICKET_URL, strgetUrl);
				intent.putExtras(bunble);
				startActivity(intent);
				dialog.dismiss();
			}
		});
		alertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog alert = alertDialog.create();
		alert.show();
	}
	
	/**
	 * 设置Alert及Clock点击颜色
	 * @param view View
	 */
	private void setTouchEvent(final View view){
		// Shows the pressed background on touch down and the normal background on release or
		// cancel. It returns false so the tab's click handler still runs and can apply the
		// selected style afterwards.
		if(view != null){
			view.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						view.setBackgroundDrawable(drwable_btn_set_item_bg_2);
						break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						view.setBackgroundDrawable(drwable_btn_set_item_bg_1);
						break;
					}
					return false;
				}
			});
		}
	}
    
}
