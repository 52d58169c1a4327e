/*
 * Exercises PageWebView's WebViewClient by handing it URLs directly, since Robolectric loads no
 * pages. tap calls shouldOverrideUrlLoading and settles, and next reads the Activity the page
 * started. Custom schemes lead to text, submit, logout, checkout and ad dialogs, to app pages
 * chosen by page=, id= and type=, or to the browser. Any other scheme loads in place. When asked,
 * login runs on a separate PageActivities before the web page is built, and it changes what some
 * inner-page links open.
 */
package tw.com.peldetra.movibon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import java.net.URLEncoder;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import test.robertchou.TestWebActivity;
import tw.com.peldetra.movibon.parameters.UserState;
import tw.com.peldetra.movibon.utinity.MovieGoWebViewADDaialog;

/** The web action router: what a link tapped in an app web page opens, by its scheme. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class WebViewADActionTest {
	private PageWebView page;
	private WebView web;

	@Before
	public void setUp() {
		AppHarness.reset();
	}

	@Test
	public void schemesShowTheirDialogsAndPages() throws Exception {
		open(false);
		// The payload after the scheme is percent-encoded text, and the dialog shows it decoded.
		tap("mgdialog://" + "%E5%B7%B2%E9%80%81%E5%87%BA");
		assertEquals("已送出", dialogText());

		tap("mglogin://");
		Intent login = next();
		assertEquals(PageLogin.class.getName(), login.getComponent().getClassName());
		// The default is true, so the assertion proves the extra is present and set to false.
		assertFalse(login.getBooleanExtra("mb_show_integrate", true));

		String checkout = "http://127.0.0.1:8765/Service/Purchase";
		// the page URL-encodes an address it passes
		tap("mgcheckout://" + URLEncoder.encode(checkout, "UTF-8"));
		// The checkout page opens in a dialog's WebView, not the page's own, and loads the decoded
		// address.
		WebView inDialog = webDialog();
		assertEquals(checkout, shadowOf(inDialog).getLastLoadedUrl());
		// a refresh link in that dialog replaces it with the given page
		shadowOf(inDialog).getWebViewClient().shouldOverrideUrlLoading(inDialog, "mgrefresh://" + URLEncoder.encode(checkout + "/Done", "UTF-8"));
		AppHarness.settle(100);
		// A reference comparison: the refresh must replace the old dialog with a new one.
		assertTrue(webDialog() != inDialog);
		assertEquals(checkout + "/Done", shadowOf(webDialog()).getLastLoadedUrl());

		tap("mgadsnewwebview://http://127.0.0.1:8765/Service/Statics/Fans.htm");
		// The ad scheme loads the address after it exactly as written, with no decoding.
		MovieGoWebViewADDaialog ad = (MovieGoWebViewADDaialog) ShadowDialog.getLatestDialog();
		assertEquals("http://127.0.0.1:8765/Service/Statics/Fans.htm", shadowOf((WebView) ad.findViewById(R.id.webView1)).getLastLoadedUrl());

		tap("mgadsopenwebpage://http://127.0.0.1:8765/Service/Statics/About.htm");
		Intent browser = next();
		// The open-web-page scheme leaves the app through an ACTION_VIEW Intent.
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://127.0.0.1:8765/Service/Statics/About.htm", browser.getDataString());
	}

	@Test
	public void submitReloadsThePageAndLogoutLogsOut() {
		open(true);
		// The token left by login is kept to check that the reload sends it.
		String token = UserState.str_moviego_token;
		tap("mgsubmit://" + "%E5%A0%B1%E5%90%8D%E5%AE%8C%E6%88%90");
		assertEquals("報名完成", dialogText());
		// Blanking the page first means the next loaded-URL check can pass only if the dialog's
		// button reloads page.url.
		web.loadUrl("about:blank");
		ShadowDialog.getLatestDialog().findViewById(R.id.button_dialog_content_btn).performClick();
		assertEquals(page.url, shadowOf(web).getLastLoadedUrl());
		assertEquals(token, shadowOf(web).getLastAdditionalHttpHeaders().get("MovieGo-Authentication"));

		tap("mglogout://" + "%E5%B7%B2%E7%99%BB%E5%87%BA");
		ShadowDialog.getLatestDialog().findViewById(R.id.button_dialog_content_btn).performClick();
		// Confirming the logout dialog clears the token and closes the page.
		assertNull(UserState.str_moviego_token);
		assertTrue(page.isFinishing());
	}

	@Test
	public void innerPageAdsOpenTheirPages() {
		open(true);
		tap("mgadsopeninnerpage://page=MovieIntroduction&id=2007&type=2");
		Intent coming = next();
		assertEquals(PageMovieIntroduction.class.getName(), coming.getComponent().getClassName());
		// type=2 becomes ChoiceType 1, and the id goes in str_Ready_id. The -9 default shows that
		// the extra was really set.
		assertEquals(1, coming.getIntExtra("ChoiceType", -9));
		assertEquals("2007", coming.getStringExtra("str_Ready_id"));

		tap("mgadsopeninnerpage://page=MovieTimetable&id=2001");
		Intent showing = next();
		// MovieTimetable becomes ChoiceType 0, with the id in str_Already_id.
		assertEquals(0, showing.getIntExtra("ChoiceType", -9));
		assertEquals("2001", showing.getStringExtra("str_Already_id"));

		tap("mgadsopeninnerpage://page=SelectTheater&id=101");
		Intent theater = next();
		// SelectTheater with an id opens the detail page in FIRST mode, matching
		// PageTheaterDetailNewTest.open.
		assertEquals(PageTheaterDetailNew.class.getName(), theater.getComponent().getClassName());
		assertEquals("101", theater.getStringExtra("theater_id"));
		assertEquals("FIRST", theater.getStringExtra("PageTheaterDetailNewParams:checkPageFirstOrSecondOrFavorate"));

		tap("mgadsopeninnerpage://page=Purchase");
		assertEquals(PagePurchase.class.getName(), next().getComponent().getClassName());
		tap("mgadsopeninnerpage://page=MemberActivity");
		// MemberActivity and MGFans are told apart by VIEW_TYPE, 0 and 2.
		assertEquals(0, next().getIntExtra(PageWebView.PageWebViewParams.VIEW_TYPE, -1));
		tap("mgadsopeninnerpage://page=QRScan");
		assertEquals(PageQRCode.class.getName(), next().getComponent().getClassName());
		tap("mgadsopeninnerpage://page=MGFans");
		assertEquals(2, next().getIntExtra(PageWebView.PageWebViewParams.VIEW_TYPE, -1));
	}

	@Test
	public void innerPageAdsWithoutAnIdOrLoginTakeTheGeneralPage() {
		open(false);
		tap("mgadsopeninnerpage://page=MovieIntroduction");
		Intent movies = next();
		assertEquals(PageMovieIntroduction.class.getName(), movies.getComponent().getClassName());
		// Without an id, the movie page gets ChoiceType -1.
		assertEquals(-1, movies.getIntExtra("ChoiceType", -9));

		tap("mgadsopeninnerpage://page=SelectTheater");
		Intent city = next();
		// Without an id, the theater link opens the city list in mainToCity mode.
		assertEquals(PageCity.class.getName(), city.getComponent().getClassName());
		assertEquals("mainToCity", city.getStringExtra("ToCity"));

		tap("mgadsopeninnerpage://page=QRScan");
		Intent login = next();
		// Without a login, QRScan goes to the login page, with IntentAnotherPage naming QRScan.
		assertEquals(PageLogin.class.getName(), login.getComponent().getClassName());
		assertEquals("QRScan", login.getStringExtra("IntentAnotherPage"));
	}

	@Test
	public void anUnknownSchemeLoadsInPlaceAndNoSchemeIsLeftToThePage() {
		open(false);
		WebViewClient client = shadowOf(web).getWebViewClient();
		// An unrecognised scheme is consumed (true) and loaded into the same WebView, and nothing
		// is started.
		assertTrue(client.shouldOverrideUrlLoading(web, "intent://scan/#Intent;end"));
		assertEquals("intent://scan/#Intent;end", shadowOf(web).getLastLoadedUrl());
		assertNull(next());
		// A URL with an empty scheme is not handled: false leaves it to the WebView.
		assertFalse(client.shouldOverrideUrlLoading(web, "://nothing"));
	}

	@Test
	public void testPageLoadsTheAddressItIsGiven() {
		Intent intent = new Intent().putExtra(TestWebActivity.URL, "http://127.0.0.1:8765/Service/Statics/About.htm");
		TestWebActivity page = Robolectric.buildActivity(TestWebActivity.class, intent).setup().get();
		WebView view = (WebView) page.findViewById(R.id.webView1);
		assertEquals("http://127.0.0.1:8765/Service/Statics/About.htm", shadowOf(view).getLastLoadedUrl());
	}

	/** The announcement page, as PageActivities opens it, optionally after a login. */
	private void open(boolean login) {
		// Login needs an Activity, so a separate PageActivities is used. The token it leaves is a
		// static field, which the web page then reads.
		if (login) AppHarness.login(Robolectric.buildActivity(PageActivities.class).setup().get());
		Bundle extras = new Bundle();
		extras.putInt(PageWebView.PageWebViewParams.VIEW_TYPE, PageWebView.PageWebViewParams.SERVICE);
		page = Robolectric.buildActivity(PageWebView.class, new Intent().putExtras(extras)).setup().get();
		// mWebView is read directly so the tests can reach its shadow and client.
		web = page.mWebView;
	}

	/** A link tapped in the page. */
	private void tap(String url) {
		// The return value is ignored here; tests that need it call the client themselves.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
		AppHarness.settle(100);
	}

	private Intent next() {
		// Removes and returns the next started Intent, so each call yields a new one, or null when
		// none are left.
		return shadowOf(page).getNextStartedActivity();
	}

	/** The WebView of the web dialog on screen. */
	private static WebView webDialog() {
		// The shown-dialogs list can hold closed dialogs, so isShowing and the webview_content id
		// pick the live web dialog. The method returns null if there is none.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing() && dialog.findViewById(R.id.webview_content) != null) return (WebView) dialog.findViewById(R.id.webview_content);
		}
		return null;
	}

	private static String dialogText() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_text_content_center_tv)).getText().toString();
	}
}
