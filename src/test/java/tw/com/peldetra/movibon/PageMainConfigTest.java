/*
 * Checks what PageMain does with its config request: the home ad in webView1 with its toolbar, the
 * message count on a menu button, and the update tip for an older app version. Each test builds
 * PageMain and settles 1000 ms so the request and the UI updates have run before it asserts.
 * updateTip looks for the tip among the shown dialogs.
 */
package tw.com.peldetra.movibon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import tw.com.peldetra.movibon.parameters.UserState;
import tw.com.peldetra.movibon.utinity.MovieGoUpdateTipDaialog;

/** The home page's config request: message count, update tip and home ad. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class PageMainConfigTest {

	@Before
	public void setUp() {
		AppHarness.reset();
		// Cleared after the reset; only the ad test sets an id, through a delivered REGISTRATION
		// intent.
		UserState.strGCMId = null;
	}

	/**
	 * getShownDialogs also keeps closed dialogs, so the isShowing check is needed; returns the
	 * first open tip, or null.
	 */
	private static MovieGoUpdateTipDaialog updateTip() {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof MovieGoUpdateTipDaialog && dialog.isShowing()) return (MovieGoUpdateTipDaialog) dialog;
		}
		return null;
	}

	@Test
	public void homeAdShowsWithTheToolbarAndIsAcknowledgedForTheRegisteredDevice() throws Exception {
		// Registering reg-11 first means the ack sent when the ad is closed can carry that id.
		GCMReceiverTest.deliver(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "reg-11"));
		PageMain main = Robolectric.buildActivity(PageMain.class).setup().get();
		AppHarness.settle(1000);

		WebView ad = (WebView) main.findViewById(R.id.webView1);
		assertEquals("http://127.0.0.1:8765/Service/Activity/Announcement", shadowOf(ad).getLastLoadedUrl());
		assertEquals(View.VISIBLE, main.linearlayouttoolbar.getVisibility());
		assertNull(updateTip());
		// The page's load ends the progress dialog; the close button hides the ad.
		shadowOf(ad).getWebViewClient().onPageFinished(ad, shadowOf(ad).getLastLoadedUrl());
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
		main.findViewById(R.id.btnadclose).performClick();
		assertEquals(View.GONE, main.linearlayouttoolbar.getVisibility());

		// The server got the ack with the registration id: this device is not shown the ad again.
		PageMain again = Robolectric.buildActivity(PageMain.class).setup().get();
		AppHarness.settle(1000);
		assertNull(shadowOf((WebView) again.findViewById(R.id.webView1)).getLastLoadedUrl());
		assertEquals(View.GONE, again.linearlayouttoolbar.getVisibility());
	}

	@Test
	public void messageCountShowsOnceLoggedInWhenHomeComesBack() {
		ActivityController<PageMain> controller = Robolectric.buildActivity(PageMain.class).setup();
		AppHarness.settle(1000);
		Button messages = (Button) controller.get().findViewById(R.id.button_h_menu_13_normal);
		assertEquals(View.GONE, messages.getVisibility());

		AppHarness.login(controller.get());
		// A full stop and restart runs after the login, so the count is read on the way back;
		// before the login the button stays GONE.
		controller.pause().stop().restart().start().resume();
		AppHarness.settle(1000);
		assertEquals(View.VISIBLE, messages.getVisibility());
		assertEquals("2", messages.getText().toString());
	}

	@Test
	public void olderVersionGetsTheUpdateTipWhoseButtonOpensTheStore() {
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		// Setting the installed versionName to 2.0 makes the app older than the version the config
		// reports.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(pkg).versionName = "2.0";
		PageMain main = Robolectric.buildActivity(PageMain.class).setup().get();
		AppHarness.settle(1000);

		MovieGoUpdateTipDaialog tip = updateTip();
		assertEquals("新版本已推出，請至 Google Play 更新以使用最新功能。",
				((TextView) tip.findViewById(R.id.textview_enter_content)).getText().toString());
		tip.findViewById(R.id.button_content).performClick();
		// The button opens the store page for this package and closes the tip.
		assertEquals("market://details?id=tw.com.peldetra.movibon", shadowOf(main).getNextStartedActivity().getDataString());
		assertTrue(!tip.isShowing());
	}
}
