/*
 * Robolectric tests that build PageDialogNotification from an intent carrying an action code, a
 * parameter and a message, press Go or Cancel, and check which page the dialog then starts and
 * with which extras. The helper go does the build, the Go click and the finishing check for most
 * cases, and returns the intent Go started so each test only asserts the routing. Actions "1" to
 * "8" each lead to their own page, and "0" opens the parameter as a link. "5" depends on login
 * state, while "-1" and Cancel start nothing.
 */
package tw.com.peldetra.movibon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import tw.com.peldetra.movibon.dbrelate.SQLMovieGo;
import tw.com.peldetra.movibon.parameters.MovieTheater;

/** The push message dialog: its Go button routes by the message's action. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class PageDialogNotificationTest {

	/**
	 * Before each test, AppHarness.reset runs. memberActivitiesNeedTheLogin relies on it, because
	 * it expects the logged-out route on its first Go.
	 */
	@Before
	public void setUp() {
		AppHarness.reset();
	}

	/** Opens the dialog as GCMReceiver's notification does and returns what Go starts. */
	private Intent go(String action, String parameter, String extra) {
		// The message is fixed because callers of go only check where Go leads. No message is
		// needed for the routing.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PageDialogNotification.class)
				.putExtra(PageDialogNotification.PageDialogNotificationParams.ACTION, action)
				.putExtra(PageDialogNotification.PageDialogNotificationParams.PARAMATER, parameter)
				.putExtra(PageDialogNotification.PageDialogNotificationParams.MSG, "訊息");
		// EXTRA is put only when the caller passes one, so a null argument leaves the key absent.
		// This is how the theater case gets its title from SQLite rather than from the intent.
		if (extra != null) intent.putExtra(PageDialogNotification.PageDialogNotificationParams.EXTRA, extra);
		// setup() runs the activity through create, start and resume, so the dialog's buttons
		// exist before the click.
		PageDialogNotification dialog = Robolectric.buildActivity(PageDialogNotification.class, intent).setup().get();
		// Go is the ll_2 button of the two-button popup; the ll_1 button is Cancel, as the last
		// test shows.
		dialog.findViewById(R.id.dialog_text2_content_center_popup_btn_02_ll_2).performClick();
		// Every action routed through go must close the dialog after starting its page, so this
		// check is made once here for all callers.
		assertTrue(dialog.isFinishing());
		// getNextStartedActivity hands back the oldest start not yet read, or null when nothing
		// was started.
		return shadowOf(dialog).getNextStartedActivity();
	}

	@Test
	public void goWithActionOneOpensThatMovie() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PageDialogNotification.class)
				.putExtra(PageDialogNotification.PageDialogNotificationParams.ACTION, "1")
				.putExtra(PageDialogNotification.PageDialogNotificationParams.PARAMATER, "2001")
				.putExtra(PageDialogNotification.PageDialogNotificationParams.MSG, "星際歸途 熱映中");
		PageDialogNotification dialog = Robolectric.buildActivity(PageDialogNotification.class, intent).setup().get();
		// The message is rendered as the first child of the content layout, not in a fixed
		// TextView, so it is read by position.
		TextView shown = (TextView) ((android.widget.LinearLayout) dialog.findViewById(R.id.dialog_text2_content_center_content_ll)).getChildAt(0);
		assertEquals("星際歸途 熱映中", shown.getText().toString());

		dialog.findViewById(R.id.dialog_text2_content_center_popup_btn_02_ll_2).performClick();
		Intent started = shadowOf(dialog).getNextStartedActivity();
		assertEquals(PageMovieIntroduction.class.getName(), started.getComponent().getClassName());
		// Action "1" opens the movie page with ChoiceType 0 and the id under str_Already_id.
		// Action "2" below uses ChoiceType 1 and str_Ready_id for the same page.
		assertEquals(0, started.getIntExtra("ChoiceType", -1));
		assertEquals("2001", started.getStringExtra("str_Already_id"));
	}

	@Test
	public void eachOtherActionOpensItsPage() {
		// Action "0" starts no app page: it hands the parameter to the system as an ACTION_VIEW
		// intent with that URL as data.
		Intent started = go("0", "http://127.0.0.1:8765/Service/Statics/About.htm", null);
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("http://127.0.0.1:8765/Service/Statics/About.htm", started.getDataString());

		started = go("2", "2007", null);
		assertEquals(PageMovieIntroduction.class.getName(), started.getComponent().getClassName());
		assertEquals(1, started.getIntExtra("ChoiceType", -1));
		assertEquals("2007", started.getStringExtra("str_Ready_id"));

		// GCMReceiver passes no extra for a theater: the title comes from the theaters kept locally.
		MovieTheater theater = new MovieTheater();
		// The row is written, with its table created first, before go builds the dialog. This lets
		// a lookup of id 1001 find 信義威秀.
		theater.id = "1001";
		theater.name = "信義威秀";
		SQLMovieGo sql = new SQLMovieGo(RuntimeEnvironment.getApplication());
		sql.SQLCreateTable();
		sql.Insert_Theater(theater, "1");
		sql.close();
		started = go("3", "1001", null);
		assertEquals(PageTheaterDetailNew.class.getName(), started.getComponent().getClassName());
		assertEquals("1001", started.getStringExtra("theater_id"));
		assertEquals("信義威秀", started.getStringExtra("theater_title"));

		// Unlike action "3", action "4" takes its title from the EXTRA passed in and hands the
		// parameter on as the page's Url.
		started = go("4", "http://127.0.0.1:8765/Service/Theater/Event/1001", "影城活動");
		assertEquals(PageTheaterDetailNewTheaterWebViewAction.class.getName(), started.getComponent().getClassName());
		assertEquals("http://127.0.0.1:8765/Service/Theater/Event/1001", started.getStringExtra("Url"));
		assertEquals("影城活動", started.getStringExtra("theater_title"));

		// Actions "6", "7" and "8" all open PagePurchase and differ only in the ShowEZing extra.
		// It is absent for "6", "ez_show" for "7" and "purchase_another_show" for "8".
		started = go("6", "", null);
		assertEquals(PagePurchase.class.getName(), started.getComponent().getClassName());
		assertNull(started.getStringExtra("PagePagePurchaseParams:ShowEZing"));
		assertEquals("ez_show", go("7", "", null).getStringExtra("PagePagePurchaseParams:ShowEZing"));
		assertEquals("purchase_another_show", go("8", "", null).getStringExtra("PagePagePurchaseParams:ShowEZing"));
	}

	@Test
	public void memberActivitiesNeedTheLogin() {
		Intent started = go("5", "", null);
		assertEquals(PageLogin.class.getName(), started.getComponent().getClassName());
		// The default of true makes this check fail if the extra is missing, so it proves the
		// dialog passes false rather than nothing.
		assertEquals(false, started.getBooleanExtra("mb_show_integrate", true));

		// Once logged in, the same action "5" opens PageWebView with view type 0 instead of the
		// login page.
		AppHarness.login(Robolectric.buildActivity(PageMain.class).setup().get());
		started = go("5", "", null);
		assertEquals(PageWebView.class.getName(), started.getComponent().getClassName());
		assertEquals(0, started.getIntExtra("PageWebViewParams:VIEW_TYPE", -1));
	}

	@Test
	public void cancelAndAMessageWithoutActionOpenNothing() {
		// Only the action is set, with no message. Action "-1" makes the dialog finish during
		// setup without any button being pressed.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PageDialogNotification.class)
				.putExtra(PageDialogNotification.PageDialogNotificationParams.ACTION, "-1");
		PageDialogNotification dialog = Robolectric.buildActivity(PageDialogNotification.class, intent).setup().get();
		assertTrue(dialog.isFinishing());

		// The same intent is reused with action "1". Pressing Cancel (ll_1) must finish the dialog
		// and start no page.
		intent.putExtra(PageDialogNotification.PageDialogNotificationParams.ACTION, "1");
		dialog = Robolectric.buildActivity(PageDialogNotification.class, intent).setup().get();
		dialog.findViewById(R.id.dialog_text2_content_center_popup_btn_02_ll_1).performClick();
		assertTrue(dialog.isFinishing());
		assertNull(shadowOf(dialog).getNextStartedActivity());
	}
}
