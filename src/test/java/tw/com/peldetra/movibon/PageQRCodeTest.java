/*
 * Feeds decoded text to the PageQRCode scanner through AppHarness.showQRCode and checks where it
 * leads. An address under the app's domain finishes the scanner and starts PageWebView in QRCODE
 * mode with that URL, and plain text starts nothing. PageWebView sends the login token for the
 * app's own address but not for an outside one; both get the User-Agent. Back from the web page
 * starts PageQRCode again.
 */
package tw.com.peldetra.movibon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import tw.com.peldetra.movibon.parameters.UserState;

/** The QR scanner: a camera frame that shows a code with a web address opens that page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class PageQRCodeTest {

	@Before
	public void setUp() {
		AppHarness.reset();
	}

	@Test
	public void codeWithAnAddressOpensThatPageAndItsBackReturnsToTheScanner() throws Exception {
		PageQRCode scanner = Robolectric.buildActivity(PageQRCode.class).setup().get();
		AppHarness.login(scanner);
		String url = scanner.getString(R.string.url_domain) + "Activity/Announcement";
		show(scanner, url);
		Intent intent = shadowOf(scanner).getNextStartedActivity();
		// The default of -1 makes a missing VIEW_TYPE fail the comparison instead of matching a
		// zero value.
		assertEquals(PageWebView.PageWebViewParams.QRCODE, intent.getIntExtra(PageWebView.PageWebViewParams.VIEW_TYPE, -1));
		assertEquals(url, intent.getStringExtra(PageWebView.PageWebViewParams.URL));
		// The scanner finishes once it hands the address on, which is why back from the web page
		// has to start a new PageQRCode.
		assertTrue(scanner.isFinishing());

		PageWebView web = Robolectric.buildActivity(PageWebView.class, intent).setup().get();
		WebView view = (WebView) web.findViewById(R.id.webview);
		assertEquals(url, shadowOf(view).getLastLoadedUrl());
		Map<String, String> headers = shadowOf(view).getLastAdditionalHttpHeaders();
		assertTrue(headers.get("User-Agent").startsWith("MovieGo "));
		assertEquals(UserState.str_moviego_token, headers.get("MovieGo-Authentication"));
		web.findViewById(R.id.iv_base_movie_have_have_title_btn_back).performClick();
		assertEquals(PageQRCode.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
		assertTrue(web.isFinishing());
	}

	@Test
	public void plainTextIsIgnoredAndAnOutsidePageGetsNoToken() throws Exception {
		PageQRCode scanner = Robolectric.buildActivity(PageQRCode.class).setup().get();
		AppHarness.login(scanner);
		// Text that is not an address starts nothing and leaves the scanner open.
		show(scanner, "兌換碼 12345");
		assertNull(shadowOf(scanner).getNextStartedActivity());
		assertFalse(scanner.isFinishing());

		// The same scanner still acts on a later frame after ignoring text.
		show(scanner, "https://shop.example.com/coupon?id=7");
		Intent intent = shadowOf(scanner).getNextStartedActivity();
		PageWebView web = Robolectric.buildActivity(PageWebView.class, intent).setup().get();
		Map<String, String> headers = shadowOf((WebView) web.findViewById(R.id.webview)).getLastAdditionalHttpHeaders();
		assertTrue(headers.containsKey("User-Agent"));
		// For an outside host the header is absent altogether, not sent empty.
		assertFalse(headers.containsKey("MovieGo-Authentication"));
	}

	private static void show(PageQRCode scanner, String text) throws Exception {
		// The 100 ms settle after each frame lets the scanner's handling run before the caller
		// looks for a started activity.
		AppHarness.showQRCode(scanner, text);
		AppHarness.settle(100);
	}
}
