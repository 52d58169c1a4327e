/*
 * Drives PageManagementSet as a logged-in member and follows each row to the page or dialog it
 * leads to. setUp builds the page, waits out its first load, then logs in through AppHarness. tap
 * clicks a row, waits with PageLoginTest's whileBusy and returns the next started intent, or null
 * when the row only showed a dialog. The member-data tests open PageMovieGOUserData from the row's
 * intent and check the static UserMovieGOUserData fields, which another tap on the row loads
 * again.
 */
package tw.com.peldetra.movibon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tw.com.peldetra.movibon.PageLoginTest.message;
import static tw.com.peldetra.movibon.PageLoginTest.whileBusy;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import tw.com.peldetra.movibon.parameters.UserMovieGOUserData;
import tw.com.peldetra.movibon.parameters.UserState;

/** Member settings: member data, user manual, about, rating, favourite theaters, account linking. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class PageManagementSetTest {
	/**
	 * Built again before each test and used by tap.
	 */
	private PageManagementSet set;

	@Before
	public void setUp() {
		AppHarness.reset();
		set = Robolectric.buildActivity(PageManagementSet.class).setup().get();
		// The login comes only after the first load has settled, so the row taps below run as a
		// member.
		whileBusy(set);
		AppHarness.login(set);
	}

	/**
	 * Returns null when the row started no activity, as when it only shows a dialog.
	 */
	private Intent tap(int row) {
		set.findViewById(row).performClick();
		whileBusy(set);
		return shadowOf(set).getNextStartedActivity();
	}

	private static void type(PageMovieGOUserData page, int id, String text) {
		((EditText) page.findViewById(id)).setText(text);
	}

	@Test
	public void memberDataIsReadEditedSentAndReadBack() {
		Intent intent = tap(R.id.relativelayout_setting_update_data);
		assertEquals(PageMovieGOUserData.class.getName(), intent.getComponent().getClassName());
		PageMovieGOUserData data = Robolectric.buildActivity(PageMovieGOUserData.class, intent).setup().get();
		assertEquals("王小明", ((EditText) data.findViewById(R.id.ed_moviego_user_update_edit_name)).getText().toString());
		assertEquals("1990/5/20", ((EditText) data.findViewById(R.id.ed_moviego_user_update_edit_birthday)).getText().toString());

		// The first press switches to editing; the second press, after typing, sends the data.
		data.findViewById(R.id.btn_moviego_user_update_edit).performClick();
		type(data, R.id.ed_moviego_user_update_edit_name, "王大明");
		type(data, R.id.ed_moviego_user_update_edit_phone, "0911222333");
		type(data, R.id.ed_moviego_user_update_edit_address, "台北市信義區松高路1號");
		// After this button the gender reads back as "0".
		data.findViewById(R.id.btn_moviego_user_update_sex_vmale).performClick();
		data.findViewById(R.id.btn_moviego_user_update_edit).performClick();
		whileBusy(data);
		Dialog done = ShadowDialog.getLatestDialog();
		assertEquals(data.getString(R.string.str_alert_already_update), message(done));
		done.findViewById(R.id.button_dialog_content_btn).performClick();
		assertTrue(data.isFinishing());

		// The name is blanked so that reading it back shows it came from a new request.
		UserMovieGOUserData.strname = "";
		tap(R.id.relativelayout_setting_update_data);
		assertEquals("王大明", UserMovieGOUserData.strname);
		assertEquals("0911222333", UserMovieGOUserData.strmobilePhone);
		assertEquals("台北市信義區松高路1號", UserMovieGOUserData.straddress);
		assertEquals("0", UserMovieGOUserData.strgender);
		assertEquals("tester@example.com", UserMovieGOUserData.stremail);
	}

	@Test
	public void aBadPhoneOrEmailIsRefusedBeforeAnyRequest() {
		PageMovieGOUserData data = Robolectric.buildActivity(PageMovieGOUserData.class, tap(R.id.relativelayout_setting_update_data)).setup().get();
		data.findViewById(R.id.btn_moviego_user_update_edit).performClick();
		type(data, R.id.ed_moviego_user_update_edit_name, "改過的名字");
		// Nine digits, one short of the accepted 0911222333, is refused.
		type(data, R.id.ed_moviego_user_update_edit_phone, "091122233");
		data.findViewById(R.id.btn_moviego_user_update_edit).performClick();
		assertEquals(data.getString(R.string.str_alert_member_data_update_phone_error), message(ShadowDialog.getLatestDialog()));

		type(data, R.id.ed_moviego_user_update_edit_phone, "0911222333");
		type(data, R.id.ed_moviego_user_update_edit_email, "tester@example");
		data.findViewById(R.id.btn_moviego_user_update_edit).performClick();
		assertEquals(data.getString(R.string.str_alert_member_data_update_phone_email), message(ShadowDialog.getLatestDialog()));
		// No progress dialog: the checks stopped the save before any request.
		assertFalse(data.PD.isShowing());

		tap(R.id.relativelayout_setting_update_data);
		// Reading the data again still gives the old name, so nothing was saved.
		assertEquals("王小明", UserMovieGOUserData.strname);
	}

	@Test
	public void anUnknownTokenAsksToLogInAgain() {
		// With a token the server does not know, the row starts nothing and asks the user to log
		// in again.
		UserState.str_moviego_token = "not-a-token";
		assertNull(tap(R.id.relativelayout_setting_update_data));
		assertEquals(set.getString(R.string.str_alert_already_again_login), message(ShadowDialog.getLatestDialog()));
	}

	@Test
	public void manualAboutAndRatingOpenTheirPages() {
		String domain = set.getString(R.string.url_domain);
		// Both WebViews have loaded on creation; the about page gets ?f=app added.
		assertEquals(domain + set.getString(R.string.url_menagement_user_manual),
				shadowOf((WebView) set.findViewById(R.id.wv_use_explain)).getLastLoadedUrl());
		assertEquals(domain + set.getString(R.string.url_menagement_about) + "?f=app",
				shadowOf((WebView) set.findViewById(R.id.wv_about_us)).getLastLoadedUrl());
		// About swaps the panels: about becomes VISIBLE and settings INVISIBLE, not GONE.
		set.findViewById(R.id.button_management_about_us).performClick();
		assertEquals(View.VISIBLE, set.findViewById(R.id.linearlayout_about).getVisibility());
		assertEquals(View.INVISIBLE, set.findViewById(R.id.linearlayout_setting).getVisibility());

		Intent store = tap(R.id.relativelayout_setting_grade);
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=tw.com.peldetra.movibon", store.getDataString());
	}

	@Test
	public void favouriteTheatersRowOpensTheirSetting() {
		assertEquals(PageFavorateTheater.class.getName(), tap(R.id.relativelayout_setting_favorite_theaters).getComponent().getClassName());
		// The local database already holds theaters for 台北市.
		assertTrue(set.sqlmoviego.getTheater_useCity("台北市", "1").size() > 0);
	}

	@Test
	public void linkingRowLinksTheSavedAccountOrAsksForItAgain() {
		// With a wrong saved password, linking fails and opens PageMovieGoIntegrateFail with
		// request code 260.
		UserState.str_account = "oldmember";
		UserState.str_password = "wrong";
		Intent fail = tap(R.id.relativelayout_setting_integrate);
		assertEquals(PageMovieGoIntegrateFail.class.getName(), fail.getComponent().getClassName());
		assertEquals(260, fail.getIntExtra("requestCode", 0));

		// With the right password no page starts; a success dialog shows, the linking row is GONE
		// and str_integrated becomes "1".
		UserState.str_password = "secret123";
		assertNull(tap(R.id.relativelayout_setting_integrate));
		assertEquals(set.getString(R.string.str_alert_integrate_success), message(ShadowDialog.getLatestDialog()));
		assertEquals(View.GONE, set.findViewById(R.id.linearlayout_setting_integrate).getVisibility());
		assertEquals("1", UserState.str_integrated);
	}
}
