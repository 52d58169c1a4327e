/*
 * Drives the theater detail page in Robolectric. Each test opens the page through open, which
 * clears the application's cached theater and waits until the content view shows. It then clicks
 * menu entries and checks the Intents the page starts and the pages built from those Intents. For
 * a theater with no event or seat page, it checks the alert texts instead. The map test readies
 * the SIM so the call button can start ACTION_CALL. The last test checks that Back closes the
 * magic menu before it finishes the page.
 */
package tw.com.peldetra.movibon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tw.com.peldetra.movibon.AppHarness.text;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import com.google.android.maps.MapView;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import tw.com.peldetra.movibon.parameters.UserState;

/** A theater's menu: its map and a call, its event and seat pages, the magic menu and Back. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class PageTheaterDetailNewTest {

	@Before
	public void setUp() {
		// The tests below write static fields such as UserState.str_moviego_token, so each one
		// starts from AppHarness.reset.
		AppHarness.reset();
	}

	@Test
	public void mapShowsTheTheaterAndCallsIt() {
		PageTheaterDetailNew detail = open("101", "信義星辰影城");
		// Menu entry 01 starts PageTheaterMapInfo, and the detail page finishes itself at the same
		// time, as the isFinishing check confirms.
		detail.findViewById(R.id.ll_down_g4_1_menu_01_normal).performClick();
		Intent mapIntent = shadowOf(detail).getNextStartedActivity();
		assertEquals(PageTheaterMapInfo.class.getName(), mapIntent.getComponent().getClassName());
		assertTrue(detail.isFinishing());

		// The map page is built from the exact Intent the detail page started, so it receives the
		// theater's extras as it would in the app.
		PageTheaterMapInfo map = Robolectric.buildActivity(PageTheaterMapInfo.class, mapIntent).setup().get();
		// Gives the page's queued work time to run before its texts and overlays are read.
		AppHarness.settle(200);
		assertEquals("信義星辰影城", text(map, R.id.txt_info1));
		assertEquals("台北市信義區松壽路20號", text(map, R.id.txt_info2));
		assertEquals("02-2720-5566#9", text(map, R.id.txt_info3));
		assertEquals(1, ((MapView) map.findViewById(R.id.map)).getOverlays().size());

		// PageBaseMap's first showdialog2 only builds the overlay, so the dialog shows on the second tap.
		simReady();
		map.findViewById(R.id.txt_info3).performClick();
		AppHarness.settle(200);
		assertEquals(View.INVISIBLE, map.m_ll_dialog2.getVisibility());
		map.findViewById(R.id.txt_info3).performClick();
		AppHarness.settle(200);
		assertEquals(View.VISIBLE, map.m_ll_dialog2.getVisibility());
		// The dialog's second button places the call. The tel: URI keeps only the number before
		// the '#' part shown on the page.
		map.findViewById(R.id.dialog_text2_content_center_popup_btn_02_ll_2).performClick();
		Intent call = shadowOf(map).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:02-2720-5566", call.getDataString());

		// Starting the call also hides the dialog again.
		assertEquals(View.INVISIBLE, map.m_ll_dialog2.getVisibility());

		// Back returns to the theater.
		map.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back on the map does more than finish: it starts the detail page again with the same id
		// and the FIRST mode extra.
		Intent back = shadowOf(map).getNextStartedActivity();
		assertEquals(PageTheaterDetailNew.class.getName(), back.getComponent().getClassName());
		assertEquals("101", back.getStringExtra("theater_id"));
		assertEquals("FIRST", back.getStringExtra("PageTheaterDetailNewParams:checkPageFirstOrSecondOrFavorate"));
		assertTrue(map.isFinishing());
	}

	@Test
	public void theListButtonSwitchesToTheVerticalListAndBackWithItsMasks() {
		PageTheaterDetailNew detail = open("101", "信義星辰影城");
		// ll_up_horz wraps the horizontal list in a single child. A non-zero child count shows
		// that the movies were laid out before the switch.
		ViewGroup horizontal = (ViewGroup) ((ViewGroup) detail.findViewById(R.id.ll_up_horz)).getChildAt(0);
		assertTrue(horizontal.getChildCount() > 0);
		View change = detail.findViewById(R.id.btn_list_change);
		// btn_list_change toggles. The first click shows the vertical list with the bottom mask.
		// The second brings back the horizontal list with the left mask and hides the bottom one.
		change.performClick();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_up_ver).getVisibility());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_list_down_mask).getVisibility());
		change.performClick();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_up_horz).getVisibility());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_list_left_mask).getVisibility());
		assertEquals(View.INVISIBLE, detail.findViewById(R.id.iv_list_down_mask).getVisibility());
	}

	@Test
	public void eventAndSeatPagesLoadWithTheAppsHeaders() {
		PageTheaterDetailNew detail = open("101", "信義星辰影城");
		// The token is set before the event page is built, because that page sends it as a header
		// when it loads.
		UserState.str_moviego_token = "token-1";
		detail.findViewById(R.id.ll_down_g4_1_menu_03_normal).performClick();
		Intent event = shadowOf(detail).getNextStartedActivity();
		assertEquals(PageTheaterDetailNewTheaterWebViewAction.class.getName(), event.getComponent().getClassName());
		// The title extra joins the theater name and a label with a space. The web page shows the
		// same two parts on two lines.
		assertEquals("信義星辰影城 活動訊息", event.getStringExtra("theater_title"));

		PageTheaterDetailNewTheaterWebViewAction web = Robolectric.buildActivity(PageTheaterDetailNewTheaterWebViewAction.class, event).setup().get();
		WebView webView = web.findViewById(R.id.webview);
		// The event address ends in the theater id. The load carries a user agent and the token as
		// additional headers.
		assertEquals("http://127.0.0.1:8765/Service/Theater/Event/101", shadowOf(webView).getLastLoadedUrl());
		Map<String, String> headers = shadowOf(webView).getLastAdditionalHttpHeaders();
		assertTrue(headers.get("User-Agent").startsWith("MovieGo "));
		assertEquals("token-1", headers.get("MovieGo-Authentication"));
		assertEquals("信義星辰影城\n活動訊息", text(web, R.id.tv_base_movie_have_have_title_sub_title));

		detail.findViewById(R.id.ll_down_g4_1_menu_04_normal).performClick();
		// The seat entry passes its address in the Url extra instead of loading it on this page.
		assertEquals("http://127.0.0.1:8765/Service/Theater/Seat/101", shadowOf(detail).getNextStartedActivity().getStringExtra("Url"));

		// A theater without them says so.
		PageTheaterDetailNew other = open("102", "西門光點影城");
		other.findViewById(R.id.ll_down_g4_1_menu_03_normal).performClick();
		assertNull(shadowOf(other).getNextStartedActivity());
		assertEquals(other.getString(R.string.str_alert_already_nonactivities), dialogText());
		other.findViewById(R.id.ll_down_g4_1_menu_04_normal).performClick();
		assertEquals(other.getString(R.string.str_alert_already_nonseats), dialogText());
	}

	@Test
	public void magicMenuAndBackAsTheBasePagesDo() {
		PageTheaterDetailNew detail = open("101", "信義星辰影城");
		// The ribbon button opens the magic menu, and settle(1000) gives it time to open before
		// its visibility is read.
		detail.findViewById(R.id.iv_base_movie_have_have_no_title_btn_ribbon_top_normal).performClick();
		AppHarness.settle(1000);
		assertEquals(View.VISIBLE, detail.m_ll_magic_menu.getVisibility());
		// onKeyDown returns true because the first Back is used to close the menu, so the page
		// stays open. Only the second Back finishes it.
		assertTrue(detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AppHarness.settle(1000);
		assertFalse(detail.isFinishing());
		detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(detail.isFinishing());

		// The nearby page goes back to the theater it came from.
		PageNearInfo near = Robolectric.buildActivity(PageNearInfo.class, PageNearInfoTest.nearIntent()).setup().get();
		near.findViewById(R.id.iv_base_movie_have_have_title_btn_back).performClick();
		Intent back = shadowOf(near).getNextStartedActivity();
		assertEquals("101", back.getStringExtra("theater_id"));
		assertEquals("信義星辰影城", back.getStringExtra("theater_title"));
		assertTrue(near.isFinishing());

		// The city and theater lists carry the ad banner.
		PageCity city = Robolectric.buildActivity(PageCity.class, new Intent().putExtra("ToCity", "mainToCity")).setup().get();
		// Exactly one child in adLayout is taken to mean the banner was added.
		assertEquals(1, ((android.view.ViewGroup) city.findViewById(R.id.adLayout)).getChildCount());
	}

	/** The detail page as PageTheater opens it, once its movies have come from the server. */
	static PageTheaterDetailNew open(String id, String title) {
		// These are the three extras the detail page reads: id, title and the FIRST mode.
		Intent intent = new Intent().putExtra("theater_id", id).putExtra("theater_title", title)
				.putExtra("PageTheaterDetailNewParams:checkPageFirstOrSecondOrFavorate", "FIRST");
		// Cleared by every caller before it opens the page: the detail is kept in the application.
		((MyApplication) RuntimeEnvironment.getApplication()).m_theaterforTheater = null;
		PageTheaterDetailNew detail = Robolectric.buildActivity(PageTheaterDetailNew.class, intent).setup().get();
		// Polls in 100 ms steps, up to 100 times (about 10 s of settling), until the content view
		// is visible. If it never shows, the page is returned anyway and the caller's assertions
		// fail.
		for (int i = 0; i < 100 && detail.findViewById(R.id.ll_base_movie_have_content).getVisibility() != View.VISIBLE; i++) {
			AppHarness.settle(100);
		}
		return detail;
	}

	/** A device that can place calls. */
	static void simReady() {
		// Robolectric's TelephonyManager shadow lets the test set the SIM state.
		// mapShowsTheTheaterAndCallsIt calls this before tapping for the call dialog.
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
				.setSimState(TelephonyManager.SIM_STATE_READY);
	}

	private static String dialogText() {
		// Reads the text of the most recent dialog; this throws a NullPointerException if no
		// dialog has been shown.
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_text_content_center_tv)).getText().toString();
	}
}
