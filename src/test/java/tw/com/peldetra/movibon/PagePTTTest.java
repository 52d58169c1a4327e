package tw.com.peldetra.movibon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import com.facebook.widget.WebDialog;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/** PagePTT as PageMain's PTT button opens it: the digest page and sharing an article. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class PagePTTTest {
	/**
	 * Serves as the context for AppHarness.login and for the PagePTT intent; it is rebuilt in
	 * every setUp.
	 */
	private PageMain main;

	@Before
	public void setUp() {
		AppHarness.reset();
		main = Robolectric.buildActivity(PageMain.class).setup().get();
	}

	private PagePTT open() {
		return Robolectric.buildActivity(PagePTT.class, new Intent(main, PagePTT.class)).setup().get();
	}

	@Test
	public void digestLoadsAndASharedArticleReachesTheFeedDialog() {
		AppHarness.login(main);
		PagePTT page = open();
		WebView web = (WebView) page.findViewById(R.id.webview);
		ShadowWebView shadow = shadowOf(web);
		// Even after login, the PTT page is loaded without MovieGo-Authentication, but its
		// User-Agent starts with "MovieGo ".
		assertEquals(page.getString(R.string.url_domain) + "Ptt", shadow.getLastLoadedUrl());
		assertTrue(shadow.getLastAdditionalHttpHeaders().get("User-Agent").startsWith("MovieGo "));
		assertNull(shadow.getLastAdditionalHttpHeaders().get("MovieGo-Authentication"));

		// A true result means the client handled the link itself. Id 8001 is an article the server
		// answers for, unlike 9999 in the busy test.
		assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "mgfbfeed://8001"));
		AppHarness.settle(500);
		Dialog feed = ShadowDialog.getLatestDialog();
		assertTrue(feed instanceof WebDialog);
		// The comparison uses startsWith, so anything after the two button labels is ignored. The
		// title and body come first, then the labels, all joined by "|".
		assertTrue(texts(feed.getWindow().getDecorView()).startsWith(
				"[好雷] 星際歸途 父女情比太空更遼闊\n特效很到位，但最打動我的是父女之間那幾段無線電對話。|確定|取消"));

		// Back asks the page, which answers through window.MovieGo.goBack("true").
		feed.dismiss();
		page.findViewById(R.id.iv_base_movie_have_have_title_btn_back).performClick();
		assertEquals("javascript:back()", shadow.getLastLoadedUrl());
		// The page must stay open between the back() call and the bridge's answer.
		assertFalse(page.isFinishing());
		PagePurchaseTest.goBack(shadow.getJavascriptInterface("MovieGo"), "true");
		assertTrue(page.isFinishing());
	}

	@Test
	public void shareWithoutLoginOpensTheLoginPage() {
		PagePTT page = open();
		WebView web = (WebView) page.findViewById(R.id.webview);
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mgfbfeed://8001");
		// Without login the share link opens PageLogin instead of a dialog; the default true makes
		// a missing mb_show_integrate extra fail the check.
		Intent started = shadowOf(page).getNextStartedActivity();
		assertEquals(PageLogin.class.getName(), started.getComponent().getClassName());
		assertFalse(started.getBooleanExtra("mb_show_integrate", true));
	}

	@Test
	public void articleTheServerDoesNotKnowShowsServerBusy() {
		AppHarness.login(main);
		PagePTT page = open();
		WebView web = (WebView) page.findViewById(R.id.webview);
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mgfbfeed://9999");
		AppHarness.settle(500);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// An unknown id gives a plain text dialog, not the feed WebDialog.
		assertFalse(dialog instanceof WebDialog);
		assertEquals(page.getString(R.string.str_server_busy),
				((TextView) dialog.findViewById(R.id.dialog_text_content_center_tv)).getText().toString());
	}

	/** The texts shown in a view tree, joined by "|". */
	static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		// Only non-empty text counts, so empty labels add no stray separators.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(((TextView) v).getText());
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				String child = texts(((ViewGroup) v).getChildAt(i));
				// "|" is added only when sb already holds text. For example, a group whose
				// children show "A", "" and "B" yields "A|B", and nested groups flatten in the
				// same depth-first order.
				if (child.length() > 0) sb.append(sb.length() > 0 ? "|" : "").append(child);
			}
		}
		return sb.toString();
	}
}
