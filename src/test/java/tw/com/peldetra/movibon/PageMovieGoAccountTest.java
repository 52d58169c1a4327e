/*
 * Tests linking an old member account to Facebook through the login, old-login, integrate and
 * integrate-fail pages. setUp clears the saved account fields and marks the user as not linked,
 * because every test reads UserState afterwards. oldLogin and type drive the form fields, and
 * whileBusy from PageLoginTest waits out each request. Each next page is built from the intent the
 * previous page started, so the tests follow the same path the app takes. Results are checked
 * through the alert text, UserState.str_integrated going to "1", and whether a page finishes.
 */
package tw.com.peldetra.movibon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tw.com.peldetra.movibon.PageLoginTest.message;
import static tw.com.peldetra.movibon.PageLoginTest.whileBusy;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import tw.com.peldetra.movibon.internet.FaceBookRelative;
import tw.com.peldetra.movibon.parameters.UserState;

/** Linking an old member account: logged in with it then attaching Facebook, or logged in with Facebook. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class PageMovieGoAccountTest {

	@Before
	public void setUp() {
		AppHarness.reset();
		UserState.str_account = "";
		UserState.str_password = "";
		UserState.str_account_id = null;
		// "0" is the not-linked state. The linking tests expect "1" afterwards.
		UserState.str_integrated = "0";
	}

	private static void type(Activity page, int id, String text) {
		((EditText) page.findViewById(id)).setText(text);
	}

	/** Types the account and password on PageMovieGoLogin and taps its log-in button. */
	private static void oldLogin(PageMovieGoLogin page, String account, String password) {
		// Both fields are set before the tap, so the page reads the typed values.
		type(page, R.id.ed_moviego_login_auuount_input, account);
		type(page, R.id.ed_moviego_login_password_input, password);
		page.findViewById(R.id.ll_moviego_login_down).performClick();
		// Waits until the login request is finished, so the next assertion sees its result.
		whileBusy(page);
	}

	@Test
	public void oldAccountLogsInFromTheLoginPageAndAttachesFacebook() {
		// This extra is true here. Pages that open the login page after a failure pass false.
		Intent loginIntent = new Intent(RuntimeEnvironment.getApplication(), PageLogin.class).putExtra("mb_show_integrate", true);
		PageLogin login = Robolectric.buildActivity(PageLogin.class, loginIntent).setup().get();
		login.findViewById(R.id.ll_login_f).performClick();
		// The old-login page is built from the intent that the login page started, just as the app
		// moves on.
		PageMovieGoLogin old = Robolectric.buildActivity(PageMovieGoLogin.class, shadowOf(login).getNextStartedActivity()).setup().get();

		oldLogin(old, "oldmember", "secret123");
		// A0001 is the account id that the server returns for oldmember.
		assertEquals("A0001", UserState.str_account_id);
		Intent next = shadowOf(old).getNextStartedActivity();
		assertEquals(PageMovieGoIntegrateMGtoFB.class.getName(), next.getComponent().getClassName());

		PageMovieGoIntegrateMGtoFB attach = Robolectric.buildActivity(PageMovieGoIntegrateMGtoFB.class, next).setup().get();
		attach.findViewById(R.id.btn_moviego_integrate_movietofb_go).performClick();
		whileBusy(attach);
		// The attach button signs in to Facebook as part of linking.
		assertTrue(FaceBookRelative.getFBSDK3XLoginSate());
		assertEquals(attach.getString(R.string.str_alert_integrate_success_short), message(ShadowDialog.getLatestDialog()));
		assertEquals("1", UserState.str_integrated);
		// Linking also leaves a non-empty server token.
		assertTrue(UserState.str_moviego_token.length() > 0);
		// Tapping the dialog's button ends the attach page.
		ShadowDialog.getLatestDialog().findViewById(R.id.button_dialog_content_btn).performClick();
		assertTrue(attach.isFinishing());
	}

	@Test
	public void aWrongEmptyOrAlreadyLinkedOldAccountIsRefused() {
		// One page instance takes four refused attempts in turn, and each is checked through the
		// latest dialog.
		PageMovieGoLogin old = Robolectric.buildActivity(PageMovieGoLogin.class).setup().get();
		oldLogin(old, "", "secret123");
		assertEquals(old.getString(R.string.str_account_password_not_value), message(ShadowDialog.getLatestDialog()));

		// A wrong password gives the same message as an unknown account.
		oldLogin(old, "oldmember", "wrong");
		assertEquals(old.getString(R.string.login_movie_member_not_found_account), message(ShadowDialog.getLatestDialog()));

		// An account made of one space gets a message that differs from the empty-account one in
		// the first case.
		oldLogin(old, " ", "secret123");
		assertEquals("accountLogin 或  password 空", message(ShadowDialog.getLatestDialog()));

		// meiling is already linked, so its correct password is still refused.
		oldLogin(old, "meiling", "pass2222");
		assertEquals(old.getString(R.string.str_alert_integrate_already_for_movielogin), message(ShadowDialog.getLatestDialog()));
		// None of the four attempts moved on to another page.
		assertNull(shadowOf(old).getNextStartedActivity());
	}

	@Test
	public void facebookMemberLinksTheSavedAccountOrTypesItAgain() {
		PageMovieGoIntegrate integrate = Robolectric.buildActivity(PageMovieGoIntegrate.class).setup().get();
		// The user is logged in with Facebook first. The saved account and its wrong password
		// below are what the go button sends.
		AppHarness.login(integrate);
		UserState.str_account = "oldmember";
		UserState.str_password = "wrong";
		integrate.findViewById(R.id.btn_moviego_integrate_go).performClick();
		whileBusy(integrate);
		ShadowActivity.IntentForResult started = shadowOf(integrate).getNextStartedActivityForResult();
		Intent failIntent = started.intent;
		assertEquals(PageMovieGoIntegrateFail.class.getName(), failIntent.getComponent().getClassName());
		// The fail page is started for a result with request code 260.
		assertEquals(260, started.requestCode);

		PageMovieGoIntegrateFail fail = Robolectric.buildActivity(PageMovieGoIntegrateFail.class, failIntent).setup().get();
		type(fail, R.id.ed_integrate_fail_auuount_input, "meiling");
		type(fail, R.id.ed_integrate_fail_password_input, "pass2222");
		fail.findViewById(R.id.ll_integrate_fail_down_send).performClick();
		whileBusy(fail);
		// meiling belongs to another Facebook account, so the fail page refuses it.
		assertTrue(message(ShadowDialog.getLatestDialog()).contains("其他的FB帳號"));

		type(fail, R.id.ed_integrate_fail_auuount_input, "oldmember");
		type(fail, R.id.ed_integrate_fail_password_input, "secret123");
		fail.findViewById(R.id.ll_integrate_fail_down_send).performClick();
		whileBusy(fail);
		assertEquals(fail.getString(R.string.str_alert_integrate_success), message(ShadowDialog.getLatestDialog()));
		assertEquals("1", UserState.str_integrated);
		ShadowDialog.getLatestDialog().findViewById(R.id.button_dialog_content_btn).performClick();
		// On success the fail page finishes once its dialog is confirmed.
		assertTrue(fail.isFinishing());

		// now linked: the saved account links again at once
		UserState.str_password = "secret123";
		integrate.findViewById(R.id.btn_moviego_integrate_go).performClick();
		whileBusy(integrate);
		assertEquals(integrate.getString(R.string.str_alert_integrate_success), message(ShadowDialog.getLatestDialog()));
		assertFalse(integrate.isFinishing());
	}
}
