/*
 * Tests PagePurchase after setUp logs in through a fresh PageMain, so every test starts with
 * UserState.str_moviego_token set and domain read from R.string.url_domain. open builds the
 * activity and settles 2 s before the first assert. Tests then drive the web view through its
 * shadow, calling onPageFinished and shouldOverrideUrlLoading as the page would. History rows are
 * read with row and opened with tap, which sends a down/up touch pair because the rows react to
 * touch rather than clicks. goBack calls the JavaScript bridge by reflection and is shared with
 * PagePTTTest.
 */
package tw.com.peldetra.movibon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tw.com.peldetra.movibon.AppHarness.text;

import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.vpadn.ads.VpadnBanner;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;
import tw.com.peldetra.movibon.list.HorzListView;
import tw.com.peldetra.movibon.parameters.UserState;

/** PagePurchase as PageMain's ticket button (or a push message, with its ShowEZing extra) opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class PagePurchaseTest {
	/**
	 * Page URLs below are this value plus a path, such as "Purchase" or "Purchase/CheckOut/7001".
	 */
	private String domain;

	@Before
	public void setUp() {
		AppHarness.reset();
		PageMain main = Robolectric.buildActivity(PageMain.class).setup().get();
		domain = main.getString(R.string.url_domain);
		AppHarness.login(main);
	}

	private PagePurchase open(Intent intent) {
		PagePurchase page = Robolectric.buildActivity(PagePurchase.class, intent).setup().get();
		AppHarness.settle(2000);
		return page;
	}

	@Test
	public void pageLoadsWithTheTokenAndTheTabsCallIt() {
		// The value "purchase_another_show" makes the page open tab 1 once loading has finished,
		// as the switchTab(1) assert below shows.
		PagePurchase page = open(new Intent().putExtra(PagePurchase.PagePurchaseParams.isShowPosioton, "purchase_another_show"));
		WebView web = (WebView) page.findViewById(R.id.webview);
		ShadowWebView shadow = shadowOf(web);
		assertEquals(domain + "Purchase", shadow.getLastLoadedUrl());
		// Unlike the PTT page, the purchase page sends the login token in MovieGo-Authentication.
		assertEquals(UserState.str_moviego_token, shadow.getLastAdditionalHttpHeaders().get("MovieGo-Authentication"));
		assertTrue(((RelativeLayout) page.findViewById(R.id.adLayout)).getChildAt(0) instanceof VpadnBanner);

		// Loaded: the wait dialog goes and the tab the extra asks for opens.
		shadow.getWebViewClient().onPageFinished(web, shadow.getLastLoadedUrl());
		assertFalse(page.PD.isShowing());
		assertEquals("javascript:switchTab(1)", shadow.getLastLoadedUrl());
		// Tabs switch by loading JavaScript into the same web view rather than a new page, so the
		// last loaded URL tracks the current tab.
		page.findViewById(R.id.btn_movie_ticket).performClick();
		assertEquals("javascript:switchTab(0)", shadow.getLastLoadedUrl());

		// Booking: a notice first, then the booking page in its own web view, given the token.
		page.findViewById(R.id.btn_movie_ezding).performClick();
		Dialog notice = ShadowDialog.getLatestDialog();
		assertEquals(page.getString(R.string.str_alert_buy_tickets_alert_content),
				((TextView) notice.findViewById(R.id.dialog_text_content_center_tv)).getText().toString());
		// Confirming the notice shows a second web view, the first child of ll_webview_ezding; the
		// token reaches it quoted as a JavaScript string argument to sendToken.
		notice.findViewById(R.id.button_dialog_content_btn).performClick();
		WebView booking = (WebView) ((LinearLayout) page.findViewById(R.id.ll_webview_ezding)).getChildAt(0);
		assertTrue(booking.isShown());
		assertEquals("javascript:sendToken('" + UserState.str_moviego_token + "')", shadowOf(booking).getLastLoadedUrl());

		// Back asks the page, which answers through window.MovieGo.goBack("true").
		page.findViewById(R.id.iv_base_movie_have_have_title_btn_back).performClick();
		assertEquals("javascript:back()", shadow.getLastLoadedUrl());
		// The page stays up until the bridge answers "true".
		goBack(shadow.getJavascriptInterface("MovieGo"), "true");
		assertTrue(page.isFinishing());
	}

	@Test
	public void historyListsOrdersAndBonusEvents() {
		PagePurchase page = open(new Intent());
		page.findViewById(R.id.btn_movie_record).performClick();
		AppHarness.settle(500);
		ListView list = (ListView) page.findViewById(R.id.listview);
		// Two orders and one bonus event, newest first. row() joins each row's three texts with
		// spaces: date, status, then title.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("2025/03/02 未付款 電影票兌換券 2 張", row(list, 0));
		assertEquals("2025/02/14 已寄送 情人節套票", row(list, 1));
		assertEquals("2025/01/05 紅利紀錄 新會員註冊禮", row(list, 2));
		assertEquals("剩　餘　紅　利：200 點", text(page, R.id.tv_record_bonus));
		assertEquals("即將到期的紅利：0 點 (2026/12/31)", text(page, R.id.tv_record_bonus_already));
	}

	@Test
	public void unpaidOrderCanBePaidOrDeletedPaidOneOnlyShown() {
		PagePurchase page = open(new Intent());
		page.findViewById(R.id.btn_movie_record).performClick();
		AppHarness.settle(500);
		ListView list = (ListView) page.findViewById(R.id.listview);

		// A shipped order: its details and a close button only.
		tap(list, 1);
		// content_10 shows the order status. For a shipped order the two-button row ll4 is GONE,
		// which leaves only the close button.
		assertEquals("已寄送", text(page, R.id.content_10));
		assertEquals(View.GONE, page.findViewById(R.id.dialog_text2_content_center_btn_ll4).getVisibility());
		page.findViewById(R.id.dialog_text_content_center_btn_sub_ll4).performClick();
		// Closing hides the order panel as INVISIBLE rather than GONE.
		assertEquals(View.INVISIBLE, page.m_ll_dialog4.getVisibility());

		// The unpaid one: pay opens its checkout page in a web dialog.
		tap(list, 0);
		assertEquals("未付款", text(page, R.id.content_10));
		assertEquals("信用卡", text(page, R.id.content_11));
		// Pay opens a Dialog, not an activity, so it is found by scanning the shown dialogs for
		// one still showing that holds webview_content; the last match wins.
		page.findViewById(R.id.dialog_text2_content_center_popup_btn_02_ll_14).performClick();
		Dialog payment = null;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && d.findViewById(R.id.webview_content) != null) payment = d;
		}
		WebView checkout = (WebView) payment.findViewById(R.id.webview_content);
		// The checkout address is domain + "Purchase/CheckOut/" + the order id, 7001 for the
		// unpaid order.
		assertEquals(domain + "Purchase/CheckOut/7001", shadowOf(checkout).getLastLoadedUrl());
		shadowOf(checkout).getWebViewClient().onPageFinished(checkout, shadowOf(checkout).getLastLoadedUrl());
		payment.findViewById(R.id.button_close).performClick();

		// Delete, confirmed: the list comes back without it.
		tap(list, 0);
		// Delete opens a confirm dialog; its second button confirms, and the list reloads.
		page.findViewById(R.id.dialog_text2_content_center_popup_btn_02_ll_24).performClick();
		AppHarness.settle(200);
		page.findViewById(R.id.dialog_text2_content_center_popup_btn_02_ll_2).performClick();
		AppHarness.settle(500);
		// With the unpaid order gone, the shipped order moves up to row 0.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("2025/02/14 已寄送 情人節套票", row(list, 0));
	}

	@Test
	public void staleTokenOnTheHistoryAsksToLogInAgain() {
		PagePurchase page = open(new Intent());
		// The token is replaced after the page has opened, so only the history request carries the
		// stale value.
		UserState.str_moviego_token = "expired";
		page.findViewById(R.id.btn_movie_record).performClick();
		AppHarness.settle(500);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(page.getString(R.string.str_alert_already_again_login),
				((TextView) dialog.findViewById(R.id.dialog_text_content_center_tv)).getText().toString());
		dialog.findViewById(R.id.button_dialog_content_btn).performClick();
		// Confirming the re-login notice clears the stored token.
		assertEquals(null, UserState.str_moviego_token);
	}

	@Test
	public void photoLinkOpensTheViewerAtTheGivenPhoto() {
		PagePurchase page = open(new Intent());
		WebView web = (WebView) page.findViewById(R.id.webview);
		// As built here, the payload is a position followed by comma-separated, URL-encoded image
		// addresses. Position 1 of two images puts the viewer on the last one, so only the left
		// arrow shows.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mgphoto://1,http%3A%2F%2F127.0.0.1%3A8765%2Fimg%2Fgoods_1.png,http%3A%2F%2F127.0.0.1%3A8765%2Fimg%2Fgoods_2.png");
		AppHarness.settle(200);
		HorzListView strip = (HorzListView) page.findViewById(R.id.dialog_horzlv);
		assertTrue(strip.isShown());
		assertEquals(2, strip.getAdapter().getCount());
		assertEquals(View.VISIBLE, page.findViewById(R.id.dialog_btn_left).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.dialog_btn_right).getVisibility());
		page.findViewById(R.id.dialog_btn_close).performClick();
		assertFalse(strip.isShown());
	}

	/** The page calling window.MovieGo.goBack(message). */
	static void goBack(Object bridge, String message) {
		try {
			// getDeclaredMethod finds goBack only when the bridge's own class declares it, not a
			// superclass; setAccessible allows it to be non-public.
			java.lang.reflect.Method method = bridge.getClass().getDeclaredMethod("goBack", String.class);
			method.setAccessible(true);
			method.invoke(bridge, message);
		} catch (Exception e) {
			// A missing method, or an exception thrown inside goBack (wrapped by invoke), is
			// rethrown unchecked so the test fails with the cause attached.
			throw new IllegalStateException(e);
		}
	}

	/** A tap on row n: the rows act on their touch listener when the finger lifts. */
	private static void tap(ListView list, int n) {
		// getChildAt counts only visible rows, so n is shifted by the first visible position; a
		// row off screen gives null and fails the assert.
		View row = list.getChildAt(n - list.getFirstVisiblePosition());
		assertNotNull(row);
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			// Both events are at (1,1) with time 0. Events from obtain come from a pool, so each
			// is recycled after dispatch.
			MotionEvent event = MotionEvent.obtain(0, 0, action, 1, 1, 0);
			row.dispatchTouchEvent(event);
			event.recycle();
		}
		// Lets work posted by the tap run before the caller reads the order panel.
		AppHarness.settle(200);
	}

	private static String row(ListView list, int n) {
		// A fresh row view comes from the adapter rather than the list's children, so rows off
		// screen can be read too.
		View row = list.getAdapter().getView(n, null, list);
		return ((TextView) row.findViewById(R.id.vert_list_text1)).getText() + " "
				+ ((TextView) row.findViewById(R.id.vert_list_text2)).getText() + " "
				+ ((TextView) row.findViewById(R.id.vert_list_text3)).getText();
	}
}
