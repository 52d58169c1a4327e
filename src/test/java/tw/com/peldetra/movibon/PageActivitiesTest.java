/*
 * Tests the entries of PageActivities. After login, each web entry starts PageWebView with its
 * view type. That page loads the expected URL with the app's User-Agent and token headers, and
 * shows the entry's title. QR scan opens PageQRCode directly. Without login, member activities and
 * scan both go to PageLogin. `open` waits until the entry list is visible before any click.
 */
package tw.com.peldetra.movibon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import tw.com.peldetra.movibon.parameters.UserState;

/** The activities page from PageMain: member activities, QR scan, announcements and the fans page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class PageActivitiesTest {

	@Before
	public void setUp() {
		AppHarness.reset();
	}

	@Test
	public void eachEntryLoadsItsWebPageWithTheAppHeaders() {
		PageActivities page = open();
		// Login fills `UserState.str_moviego_token`, which the member entry needs and which the
		// web page sends back as a header.
		AppHarness.login(page);
		String domain = page.getString(R.string.url_domain);
		// Each row holds the view to click, the expected VIEW_TYPE, the expected URL and the
		// expected title. The fans URL is the only one used without the domain prefix.
		Object[][] entries = {
				{R.id.relativelayout_coupon, 0, domain + page.getString(R.string.url_activity_member_q_and_a), "會員活動"},
				{R.id.relativelayout_bulletin, 1, domain + page.getString(R.string.url_activity_moviego_announcement), "服務公告"},
				{R.id.relativelayout_fbfans, 2, page.getString(R.string.url_activity_fans), "粉絲專頁"}};
		for (Object[] entry : entries) {
			page.findViewById((Integer) entry[0]).performClick();
			Intent intent = shadowOf(page).getNextStartedActivity();
			// The default of -1 makes a missing view-type extra fail rather than match.
			assertEquals(entry[1], intent.getIntExtra(PageWebView.PageWebViewParams.VIEW_TYPE, -1));
			PageWebView web = Robolectric.buildActivity(PageWebView.class, intent).setup().get();
			WebView view = (WebView) web.findViewById(R.id.webview);
			assertEquals(entry[2], shadowOf(view).getLastLoadedUrl());
			Map<String, String> headers = shadowOf(view).getLastAdditionalHttpHeaders();
			assertTrue(headers.get("User-Agent").startsWith("MovieGo "));
			assertEquals(UserState.str_moviego_token, headers.get("MovieGo-Authentication"));
			assertEquals(entry[3], ((android.widget.TextView) web.findViewById(R.id.tv_base_movie_have_have_title_sub_title)).getText().toString());
			// only the fans page can go back and forward
			assertEquals(entry[1].equals(2), web.findViewById(R.id.btn_base_movie_have_webview_fans_btn_back).getVisibility() == View.VISIBLE);
		}
		// Logged in by now, so scan skips the login page.
		page.findViewById(R.id.relativelayout_qrcode).performClick();
		assertEquals(PageQRCode.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void memberActivitiesAndScanAskForLoginFirst() {
		PageActivities page = open();
		// Without login, both entries must start PageLogin with `mb_show_integrate` false.
		for (int id : new int[] {R.id.relativelayout_coupon, R.id.relativelayout_qrcode}) {
			page.findViewById(id).performClick();
			Intent intent = shadowOf(page).getNextStartedActivity();
			assertEquals(PageLogin.class.getName(), intent.getComponent().getClassName());
			assertFalse(intent.getBooleanExtra("mb_show_integrate", true));
		}
	}

	private static PageActivities open() {
		PageActivities page = Robolectric.buildActivity(PageActivities.class).setup().get();
		// the page shows its entries after a 700 ms pause on its own thread
		for (int i = 0; i < 50 && page.findViewById(R.id.linearlatout_activities).getVisibility() != View.VISIBLE; i++) {
			// Each `settle(100)` runs two 100 ms clock steps with 40 ms real sleeps, so about 80
			// ms of real time passes per try. The page's own thread runs in real time, which gives
			// it roughly 4 s over 50 tries.
			AppHarness.settle(100);
		}
		assertEquals(View.VISIBLE, page.findViewById(R.id.linearlatout_activities).getVisibility());
		return page;
	}
}
