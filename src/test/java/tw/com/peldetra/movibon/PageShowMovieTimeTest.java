/*
 * Tests PageShowMovieTime for movie 2001 at theater 101, opened as from a theater row with
 * b_backToFirst true and settled 1.5 s. The page shows three day panels of time buttons grouped by
 * hall, each with a booking button. It disables times already past today and calls the theater
 * from the hall header. A time button opens a lead-time wheel: a nonzero row stores a reminder in
 * SQLMovieGo and schedules an RTC_WAKEUP alarm for CallBroadCast, which starts PageDialog, and row
 * 0 removes both. PageSplash clears reminders whose alarm time has passed, and booking needs
 * login, a notice and a ticket count before PageBuyTicket opens.
 */
package tw.com.peldetra.movibon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowKeyguardManager;
import org.robolectric.util.ReflectionHelpers;
import tw.com.peldetra.movibon.dbrelate.SQLMovieGo;
import tw.com.peldetra.movibon.parameters.MovieGoClock;
import tw.com.peldetra.movibon.parameters.MovieInfo;
import tw.com.peldetra.movibon.utinity.CallBroadCast;

/** Show times of one movie at one theater, reminders and booking, as a theater row opens the page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class PageShowMovieTimeTest {
	/**
	 * Shared context for the database, the alarm service and the broadcast receiver.
	 */
	private Application app;

	@Before
	public void setUp() {
		AppHarness.reset();
		app = RuntimeEnvironment.getApplication();
	}

	private PageShowMovieTime open() {
		MovieInfo movie = new MovieInfo();
		movie.id = "2001";
		movie.title = "星際歸途";
		MovieGoClock clock = new MovieGoClock();
		clock.cityname = "台北市";
		clock.theaterid = "101";
		clock.theatertitle = "信義星辰影城";
		clock.movieid = "2001";
		Intent intent = new Intent(app, PageShowMovieTime.class);
		intent.putExtra("b_backToFirst", true);
		intent.putExtra("MovieGoClock", clock);
		intent.putExtra("MovieInfo", movie);
		intent.putExtra("PageTheaterDetailNewParams:come", false);
		PageShowMovieTime page = Robolectric.buildActivity(PageShowMovieTime.class, intent).setup().get();
		AppHarness.settle(1500);
		return page;
	}

	/** The time buttons (or booking buttons) of one day's panel, in order. */
	private static List<Button> buttons(View panel, int id) {
		List<Button> out = new ArrayList<Button>();
		// Depth-first, parent before children, so buttons come in screen order within a panel; the
		// panel itself is included if it has the id.
		if (panel.getId() == id) out.add((Button) panel);
		if (panel instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) panel).getChildCount(); i++) out.addAll(buttons(((ViewGroup) panel).getChildAt(i), id));
		}
		return out;
	}

	private static String day(int offset, String pattern) {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_MONTH, offset);
		// offset counts days from today in the default locale, so day(1, "MM/dd") is tomorrow's
		// month and day.
		return new SimpleDateFormat(pattern).format(cal.getTime());
	}

	private static String dialogText() {
		// Reads the text of the newest dialog; a dialog without dialog_text_content_center_tv
		// makes this throw.
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_text_content_center_tv)).getText().toString();
	}

	@Test
	public void threeDaysOfTimesByHallWithPassedTimesDimmedAndTheTheaterCalled() {
		PageShowMovieTime page = open();
		assertEquals("信義星辰影城", ((TextView) page.findViewById(R.id.tv_block_clock_title)).getText().toString());
		assertEquals("今天", ((Button) page.findViewById(R.id.btn_dateone)).getText().toString());
		assertEquals(day(1, "MM/dd"), ((Button) page.findViewById(R.id.btn_datetwo)).getText().toString());
		assertEquals(day(2, "MM/dd"), ((Button) page.findViewById(R.id.btn_datethree)).getText().toString());
		View today = page.findViewById(R.id.ll_sv_block_clock_1);
		// The panel's first child is the hall header: its first child names the version, and its
		// second child is tapped below to call.
		assertEquals("數位版", ((TextView) ((ViewGroup) ((ViewGroup) today).getChildAt(0)).getChildAt(0)).getText().toString());

		// A time already started today cannot be picked or booked; later ones and tomorrow's can.
		String now = new SimpleDateFormat("HH:mm").format(new Date());
		List<Button> times = buttons(today, R.id.btn_block_clock);
		List<Button> booking = buttons(today, R.id.btn_block_booking);
		for (int i = 0; i < times.size(); i++) {
			// Zero-padded 24-hour "HH:mm" strings compare in time order. A time equal to now
			// counts as passed, so 14:30 is disabled at 14:30.
			boolean passed = times.get(i).getText().toString().compareTo(now) <= 0;
			assertEquals(times.get(i).getText() + " at " + now, !passed, times.get(i).isEnabled());
			// Time and booking buttons are paired by index, and each booking button shares its
			// time's state.
			assertEquals(!passed, booking.get(i).isEnabled());
		}
		// Nothing tomorrow has started yet, so every time is enabled.
		for (Button time : buttons(page.findViewById(R.id.ll_sv_block_clock_2), R.id.btn_block_clock)) {
			assertTrue(time.isEnabled());
		}
		page.findViewById(R.id.btn_datetwo).performClick();
		assertEquals(View.VISIBLE, page.findViewById(R.id.sv_block_clock_2).getVisibility());
		// Day panels swap as VISIBLE and INVISIBLE, not GONE.
		assertEquals(View.INVISIBLE, page.findViewById(R.id.sv_block_clock_1).getVisibility());

		// Calling dials the number before the '#'.
		shadowOf((TelephonyManager) page.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_READY);
		((ViewGroup) ((ViewGroup) today).getChildAt(0)).getChildAt(1).performClick();
		AppHarness.settle(300);
		page.findViewById(R.id.dialog_text2_content_center_popup_btn_02_ll_2).performClick();
		Intent call = shadowOf(page).getNextStartedActivity();
		assertEquals("android.intent.action.CALL", call.getAction());
		assertEquals("tel:02-2720-5566", call.getDataString());

		page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(page.isFinishing());
	}

	/** Opens the lead-time wheel on tomorrow's first show, turns it to row N and confirms. */
	private Button remind(PageShowMovieTime page, int row) {
		// Tomorrow's first show is used so the show and its reminder stay in the future whatever
		// the time of the test.
		Button time = buttons(page.findViewById(R.id.ll_sv_block_clock_2), R.id.btn_block_clock).get(0);
		time.performClick();
		AppHarness.settle(300);
		// Wheel rows are as tall as datepicker_ll_clock_select, so scrolling to row × height
		// selects row N; row 3 sits at three row heights.
		int rowHeight = page.findViewById(R.id.datepicker_ll_clock_select).getLayoutParams().height;
		page.findViewById(R.id.datepicker_sl_clock).scrollTo(0, row * rowHeight);
		page.findViewById(R.id.btn_finish).performClick();
		return time;
	}

	@Test
	public void aReminderIsStoredAndScheduledBeforeTheShowAndItsAlarmShowsPageDialog() throws Exception {
		PageShowMovieTime page = open();
		// Row 3 is stored as selecttime "3", and the alarm below puts it 30 minutes before the
		// show.
		Button time = remind(page, 3);
		assertEquals(page.getString(R.string.str_alert_clock_finish), dialogText());
		SQLMovieGo sql = new SQLMovieGo(app);
		assertEquals("3", sql.getPhoneRequestIdByRequestId("101").selecttime);

		// 30 minutes (row 3) before tomorrow's first show.
		long show = new SimpleDateFormat("yyyy/MM/dd HH:mm").parse(day(1, "yyyy/MM/dd") + " " + time.getText()).getTime();
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		assertEquals(show - 30 * 60 * 1000, alarm.triggerAtTime);
		Intent fired = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(CallBroadCast.class.getName(), fired.getComponent().getClassName());

		// The receiver is called directly with the alarm's saved intent instead of waiting for the
		// alarm to fire.
		new CallBroadCast().onReceive(app, fired);
		Intent dialogIntent = shadowOf(app).getNextStartedActivity();
		assertEquals(PageDialog.class.getName(), dialogIntent.getComponent().getClassName());
		ActivityController<PageDialog> shown = Robolectric.buildActivity(PageDialog.class, dialogIntent).setup();
		PageDialog dialog = shown.get();
		assertEquals("提醒您，電影「星際歸途」將在30分鐘後開演，請準備入場。", ((TextView) dialog.findViewById(R.id.textView1)).getText().toString());
		dialog.findViewById(R.id.btn_ok).performClick();
		assertTrue(dialog.isFinishing());
		// Confirming the reminder removes its record.
		assertNull(sql.getPhoneRequestIdByRequestId("101"));
		// the lock screen that the reminder turned off is back once it closes
		shown.pause().stop().destroy();
		// Driving the activity through destroy must re-enable the keyguard lock, which is read by
		// reflection from the keyguardLock field.
		assertTrue(((ShadowKeyguardManager.ShadowKeyguardLock) Shadow.extract(ReflectionHelpers.getField(dialog, "keyguardLock"))).isEnabled());
	}

	@Test
	public void turningTheWheelToCancelRemovesTheRecordAndTheAlarm() {
		PageShowMovieTime page = open();
		remind(page, 1);
		// The first confirmation is dismissed so dialogText reads the cancel notice next.
		ShadowDialog.getLatestDialog().dismiss();
		remind(page, 0);
		assertEquals(page.getString(R.string.str_alert_clock_cancel), dialogText());
		assertNull(new SQLMovieGo(app).getPhoneRequestIdByRequestId("101"));
		// No alarm remains scheduled after the cancel.
		assertNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm());
	}

	@Test
	public void theStartClearsRemindersWhoseTimeHasPassed() {
		SQLMovieGo sql = new SQLMovieGo(app);
		// The table is created first because no page has run in this test to create it.
		sql.SQLCreateTable();
		long now = System.currentTimeMillis();
		// Due a minute ago (show in 59 s, 1 min lead), and due in an hour (show in 3 h, 2 h lead).
		for (String[] row : new String[][] {{"101", Long.toString(now + 59000), "1"}, {"102", Long.toString(now + 3 * 3600000), "5"}}) {
			MovieGoClock clock = new MovieGoClock();
			clock.req_id = row[0];
			clock.time = row[1];
			clock.selecttime = row[2];
			clock.theaterid = "101";
			clock.movieid = "2001";
			sql.SqlPhoneHelpInsert(clock);
		}
		// Building only the splash activity is enough for it to run the cleanup on start.
		Robolectric.buildActivity(PageSplash.class).setup();
		assertNull(sql.getPhoneRequestIdByRequestId("101"));
		assertNotNull(sql.getPhoneRequestIdByRequestId("102"));
	}

	@Test
	public void bookingAsksForLoginThenOpensTheBookingPageForTheChosenTickets() {
		PageShowMovieTime page = open();
		Button time = buttons(page.findViewById(R.id.ll_sv_block_clock_2), R.id.btn_block_clock).get(0);
		Button book = buttons(page.findViewById(R.id.ll_sv_block_clock_2), R.id.btn_block_booking).get(0);
		book.performClick();
		// Not logged in yet, so booking starts PageLogin instead of showing the notice.
		Intent login = shadowOf(page).getNextStartedActivity();
		assertEquals(PageLogin.class.getName(), login.getComponent().getClassName());
		assertFalse(login.getBooleanExtra("mb_show_integrate", true));

		AppHarness.login(page);
		book.performClick();
		assertEquals(page.getString(R.string.str_alert_buy_tickets_alert_content), dialogText());
		ShadowDialog.getLatestDialog().findViewById(R.id.button_dialog_content_btn).performClick();
		// The list item at index 1 yields ticketQuantity=2 in the URL below.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		Intent buy = shadowOf(page).getNextStartedActivity();
		assertEquals(PageBuyTicket.class.getName(), buy.getComponent().getClassName());
		// The booking URL adds EZC plus the theater id, EZM plus the movie id, a session id of
		// theater-movie-yyyyMMdd-HHmm for the chosen show, and the ticket count. A 10:30 show
		// tomorrow gives sessionId=101-2001-<tomorrow>-1030.
		String url = page.getString(R.string.url_ezding) + "&cinemaId=EZC101&movieId=EZM2001&sessionId=101-2001-" + day(1, "yyyyMMdd") + "-"
				+ time.getText().toString().replace(":", "") + "&ticketQuantity=2";
		assertEquals(url, buy.getStringExtra(PageShowMovieTime.PageShowMovieTimeParams.WEB_BUY_TICKET_URL));

		PageBuyTicket ticket = Robolectric.buildActivity(PageBuyTicket.class, buy).setup().get();
		WebView web = (WebView) ticket.findViewById(R.id.webview);
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		assertTrue(shadowOf(web).getLastAdditionalHttpHeaders().get("User-Agent").startsWith("MovieGo "));
	}
}
