/*
 * Drives PageLogin under Robolectric from its entry points and checks what a Facebook login leaves
 * behind: the saved Facebook id, the token, the favourite theaters, the privacy-terms dialog and
 * the page started afterwards. A test either builds an intent with loginIntent or takes the one
 * PageMain started. logIn then opens the page, stores the linking reminder in the static
 * UserState, writes it to the page's database and taps the Facebook row. whileBusy waits out the
 * page's progress dialog so the assertions see the finished result. PageManagementSetTest also
 * imports whileBusy and message.
 */
package tw.com.peldetra.movibon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;
import com.facebook.Session;
import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import tw.com.peldetra.movibon.internet.FaceBookRelative;
import tw.com.peldetra.movibon.parameters.UserState;
import tw.com.peldetra.movibon.utinity.MovieGoDaialog;
import tw.com.peldetra.movibon.utinity.MovieGoWebViewTermsDaialog;

/** Facebook login from PageMain and the pages that need a member, the privacy terms, and where it goes on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class PageLoginTest {

	@Before
	public void setUp() {
		// Tests here read and write static UserState fields and keep state across logins, so the
		// harness is reset before each one.
		AppHarness.reset();
	}

	/**
	 * showIntegrate always goes into mb_show_integrate, but IntentAnotherPage is added only for a
	 * non-null page name, so null leaves that extra absent.
	 */
	private static Intent loginIntent(boolean showIntegrate, String anotherPage) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PageLogin.class);
		intent.putExtra("mb_show_integrate", showIntegrate);
		if (anotherPage != null) intent.putExtra("IntentAnotherPage", anotherPage);
		return intent;
	}

	private static PageLogin logIn(Intent intent) {
		// The default tip "1" makes the login finish without the linking page; the linking test
		// passes "0" to get PageMovieGoIntegrate instead.
		return logIn(intent, "1");
	}

	/** Opens PageLogin with the intent and taps the Facebook row, the linking reminder saved as tip. */
	private static PageLogin logIn(Intent intent, String tip) {
		PageLogin login = Robolectric.buildActivity(PageLogin.class, intent).setup().get();
		// The tip is set after setup and saved with UpdateSqlUserData, both before the click, so
		// the value is in place when the login runs.
		UserState.str_managementtip = tip;
		login.sqlmoviego.UpdateSqlUserData();
		login.findViewById(R.id.relativelayout_fb_login).performClick();
		// The click starts background work; without this wait the assertions would run while the
		// progress dialog still shows.
		whileBusy(login);
		return login;
	}

	/** Lets the page's worker thread finish: settles until its progress dialog is closed. */
	static void whileBusy(PageBase page) {
		// Settles 300 ms, then polls in up to 100 rounds of 200 ms (20 s at most) while PD shows,
		// then settles a last 200 ms for work posted after the dialog closes; a null PD skips the
		// loop.
		AppHarness.settle(300);
		for (int i = 0; i < 100 && page.PD != null && page.PD.isShowing(); i++)
			AppHarness.settle(200);
		AppHarness.settle(200);
	}

	static String message(Dialog dialog) {
		// Reads the centred text of a MovieGo dialog; it fails if the dialog has no such TextView.
		return ((TextView) dialog.findViewById(R.id.dialog_text_content_center_tv)).getText().toString();
	}

	@Test
	public void facebookLoginFromMainShowsTheMemberNameUntilLogout() {
		ActivityController<PageMain> controller = Robolectric.buildActivity(PageMain.class).setup();
		PageMain main = controller.get();
		main.findViewById(R.id.button_h_menu_10_normal).performClick();
		// Uses the very intent PageMain's top-bar login started, so the extras PageMain set are
		// part of the test.
		PageLogin login = logIn(shadowOf(main).getNextStartedActivity());

		assertEquals(Session.TEST_USER_ID, login.getSharedPreferences("FB_Data", 0).getString("FB_Data_id", null));
		assertTrue(UserState.str_moviego_token.length() > 0);
		assertEquals(Arrays.asList("101"), UserState.list_favoriteTheaterIds);

		// The member name is checked only after PageMain is paused and resumed.
		controller.pause().resume();
		assertEquals("王小明", ((TextView) main.findViewById(R.id.tv_member_name)).getText().toString());
		main.findViewById(R.id.button_h_menu_10_normal_logout).performClick();
		assertNull(UserState.str_moviego_token);
		assertFalse(FaceBookRelative.getFBSDK3XLoginSate());
		// Logout started a new PageMain; building it from that intent shows that the name is now
		// empty.
		PageMain again = Robolectric.buildActivity(PageMain.class, shadowOf(main).getNextStartedActivity()).setup().get();
		assertEquals("", ((TextView) again.findViewById(R.id.tv_member_name)).getText().toString());
	}

	@Test
	public void firstLoginShowsTheTermsAndOnceAgreedTheNextLoginDoesNotAsk() {
		PageLogin login = logIn(loginIntent(true, null));
		Dialog terms = ShadowDialog.getLatestDialog();
		assertTrue(terms instanceof MovieGoWebViewTermsDaialog);
		assertEquals(login.getString(R.string.url_domain) + "Statics/PrivacyPolicy.htm",
				shadowOf((WebView) terms.findViewById(R.id.webview_content)).getLastLoadedUrl());
		assertFalse(login.isFinishing());

		// Agreeing continues the login, and the page finishes once that work is done.
		terms.findViewById(R.id.button_agree).performClick();
		whileBusy(login);
		assertTrue(login.isFinishing());

		// With the terms already agreed in this test, a second login shows no terms dialog and the
		// page finishes straight away.
		PageLogin next = logIn(loginIntent(true, null));
		assertTrue(next.isFinishing());
		assertFalse(ShadowDialog.getLatestDialog() instanceof MovieGoWebViewTermsDaialog);
	}

	@Test
	public void disagreeingSignsFacebookOutAndTheReminderClosesThePage() {
		PageLogin login = logIn(loginIntent(true, null));
		ShadowDialog.getLatestDialog().findViewById(R.id.button_disagree).performClick();
		assertFalse(FaceBookRelative.getFBSDK3XLoginSate());

		// After disagreeing, the latest dialog is the reminder and no longer the terms.
		Dialog reminder = ShadowDialog.getLatestDialog();
		assertTrue(reminder instanceof MovieGoDaialog);
		assertTrue(message(reminder).contains("會員"));
		assertFalse(login.isFinishing());
		reminder.findViewById(R.id.button_dialog_content_btn).performClick();
		assertTrue(login.isFinishing());
	}

	@Test
	public void afterLoginItGoesOnWhereTheCallerAsked() {
		// QR scan, through the terms
		PageLogin login = logIn(loginIntent(false, "QRScan"));
		// Even with mb_show_integrate false, the first login shows the terms; agreeing leads to
		// PageQRCode.
		ShadowDialog.getLatestDialog().findViewById(R.id.button_agree).performClick();
		whileBusy(login);
		assertEquals(PageQRCode.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

		// member activities, terms already agreed
		login = logIn(loginIntent(false, "MemberActivity"));
		Intent web = shadowOf(login).getNextStartedActivity();
		assertEquals(PageWebView.class.getName(), web.getComponent().getClassName());
		// The -1 default would expose a missing extra; the member activities page needs VIEW_TYPE
		// 0.
		assertEquals(0, web.getIntExtra("PageWebViewParams:VIEW_TYPE", -1));

		// account linking when the reminder is on
		login = logIn(loginIntent(true, null), "0");
		// With the tip "0" and linking on, PageMovieGoIntegrate starts; with "1" nothing starts
		// and the page finishes.
		assertEquals(PageMovieGoIntegrate.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		login = logIn(loginIntent(true, null));
		assertNull(shadowOf(login).getNextStartedActivity());
		assertTrue(login.isFinishing());
	}
}
