/*
 * Tests favourite theaters across PageCity, PageTheater, PageFavorateTheater and the server. A
 * theater is picked from a city's list, removed from a slot through a confirmation dialog, and the
 * server's refusals are shown. PageFavorateTheater shows five slots; each slot has an open button
 * that reveals either an add or a delete button, and a name text. The four id arrays below are
 * indexed by that slot. The helper open seeds SQLite with favourites and stored theaters before
 * building the page, and serverFavourites reads the server's own list back so both sides can be
 * compared. awaitStart and storeTheaters are also used by PageFavorateTheater_MainTest.
 */
package tw.com.peldetra.movibon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import tw.com.peldetra.movibon.dbrelate.SQLMovieGo;
import tw.com.peldetra.movibon.internet.HttpWebService;
import tw.com.peldetra.movibon.parameters.UserState;
import tw.com.peldetra.movibon.utinity.ParserJSON;

/** Favourite theaters: added from a city's list, removed on PageFavorateTheater, picked on PageFavorateTheater_Main. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class PageFavorateTheaterTest {
	/**
	 * The four arrays are read together by slot index 0 to 4, so they must stay the same length
	 * and in slot order.
	 */
	private static final int[] OPEN = {R.id.btn_open_item1, R.id.btn_open_item2, R.id.btn_open_item3, R.id.btn_open_item4, R.id.btn_open_item5};
	private static final int[] ADD = {R.id.btn_add_item1, R.id.btn_add_item2, R.id.btn_add_item3, R.id.btn_add_item4, R.id.btn_add_item5};
	private static final int[] DELETE = {R.id.btn_delete_item1, R.id.btn_delete_item2, R.id.btn_delete_item3, R.id.btn_delete_item4, R.id.btn_delete_item5};
	private static final int[] NAME = {R.id.tv_favorite_theater_item_theater_text_1, R.id.tv_favorite_theater_item_theater_text_2,
			R.id.tv_favorite_theater_item_theater_text_3, R.id.tv_favorite_theater_item_theater_text_4, R.id.tv_favorite_theater_item_theater_text_5};

	@Before
	public void setUp() {
		AppHarness.reset();
	}

	@Test
	public void addOneFromACityThenRemoveIt() throws Exception {
		PageCity city = Robolectric.buildActivity(PageCity.class,
				new Intent().putExtra("ToCity", "setToCity").putExtra("theater", "101")).setup().get();
		AppHarness.login(city);
		AppHarness.settle(200);
		((ViewGroup) city.findViewById(R.id.ll_city)).getChildAt(1).findViewById(R.id.btn_block_city).performClick();
		// The city page starts its result activity only after background work, so the test polls
		// up to 100 times with 100 ms settles. It fails on the next line if nothing came.
		ShadowActivity.IntentForResult forResult = null;
		for (int i = 0; i < 100 && forResult == null; i++) {
			AppHarness.settle(100);
			forResult = shadowOf(city).getNextStartedActivityForResult();
		}
		assertEquals("新北市", forResult.intent.getStringExtra("city"));

		// The intent the city page started opens PageTheater, which lists that city's two
		// theaters.
		PageTheater theaters = Robolectric.buildActivity(PageTheater.class, forResult.intent).setup().get();
		AppHarness.settle(200);
		assertEquals(Arrays.asList("板橋新站影城", "新莊月光影城"), PageCityTest.rowNames(theaters.findViewById(R.id.ll_city)));
		((ViewGroup) theaters.findViewById(R.id.ll_city)).getChildAt(0).findViewById(R.id.ll_select_theater).performClick();
		// Picking a theater closes PageTheater with a result of "close" and starts
		// PageFavorateTheater. The pick is also sent to the server, which now holds 101 and then
		// 104.
		Intent favourites = awaitStart(theaters, PageFavorateTheater.class);
		assertEquals(PageFavorateTheater.class.getName(), favourites.getComponent().getClassName());
		assertTrue(theaters.isFinishing());
		assertEquals("close", shadowOf(theaters).getResultIntent().getStringExtra("close"));
		assertEquals(Arrays.asList("101", "104"), serverFavourites(theaters));

		PageFavorateTheater set = Robolectric.buildActivity(PageFavorateTheater.class, favourites).setup().get();
		AppHarness.settle(200);
		// Empty slots show an empty name, so all five slots are always read.
		assertEquals(Arrays.asList("信義星辰影城", "板橋新站影城", "", "", ""), names(set));
		// The open button reveals the slot's delete button. Delete then raises a confirmation
		// whose ll_2 button confirms.
		set.findViewById(OPEN[1]).performClick();
		assertEquals(View.VISIBLE, set.findViewById(DELETE[1]).getVisibility());
		set.findViewById(DELETE[1]).performClick();
		AppHarness.settle(200);
		set.findViewById(R.id.dialog_text2_content_center_popup_btn_02_ll_2).performClick();
		// Poll until slot 1's name is cleared, which happens after the server accepts the removal.
		// Give up after 100 rounds.
		for (int i = 0; i < 100 && names(set).get(1).length() > 0; i++) AppHarness.settle(100);
		assertEquals(Arrays.asList("信義星辰影城", "", "", "", ""), names(set));
		assertEquals(Arrays.asList("101"), serverFavourites(set));
	}

	@Test
	public void atMostFiveAndAnEmptySlotAddsThroughTheCityList() throws Exception {
		// With four favourites the fifth slot is empty, so opening it shows the add button. That
		// button sends the user to the city list in setting mode.
		PageFavorateTheater set = open(Arrays.asList("101", "102", "103", "104"));
		set.findViewById(OPEN[4]).performClick();
		assertEquals(View.VISIBLE, set.findViewById(ADD[4]).getVisibility());
		set.findViewById(ADD[4]).performClick();
		Intent city = shadowOf(set).getNextStartedActivity();
		assertEquals(PageCity.class.getName(), city.getComponent().getClassName());
		assertEquals("setToCity", city.getStringExtra("ToCity"));
		assertEquals("101,102,103,104", city.getStringExtra("theater"));

		// Six ids are stored but only the first five are shown. Every slot is then filled, so
		// opening any slot shows delete and hides add.
		set = open(Arrays.asList("101", "102", "103", "104", "105", "106"));
		assertEquals(Arrays.asList("信義星辰影城", "西門光點影城", "京站銀幕影城", "板橋新站影城", "新莊月光影城"), names(set));
		for (int i = 0; i < 5; i++) {
			set.findViewById(OPEN[i]).performClick();
			assertEquals(View.VISIBLE, set.findViewById(DELETE[i]).getVisibility());
			assertEquals(View.INVISIBLE, set.findViewById(ADD[i]).getVisibility());
		}
	}

	@Test
	public void refusedRemovalsShowTheServersAnswer() throws Exception {
		// 403: a theater the server does not know.
		PageFavorateTheater set = open(Arrays.asList("101", "999"));
		remove(set, 1);
		TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_text_content_center_tv);
		assertEquals("token為空值或theaterId為空值", message.getText().toString());
		assertEquals("未知影城", names(set).get(1));

		// 999: the token is no longer valid; the dialog's button signs out.
		set = open(Arrays.asList("101", "102"));
		UserState.str_moviego_token = "expired";
		// With the expired token, the answer dialog's button text is the re-login prompt. Pressing
		// it clears the token and finishes the page.
		remove(set, 1);
		TextView button = ShadowDialog.getLatestDialog().findViewById(R.id.button_dialog_content_btn);
		assertEquals(set.getString(R.string.str_alert_already_again_login), button.getText().toString());
		button.performClick();
		assertNull(UserState.str_moviego_token);
		assertTrue(set.isFinishing());
	}

	/** PageFavorateTheater with these favourites in SQLite, logged in, and the first-run theaters stored as PageCity stores them. */
	private PageFavorateTheater open(List<String> ids) throws Exception {
		// PageMain serves only as a live context for logging in and for storing data before the
		// page under test is built.
		Activity first = Robolectric.buildActivity(PageMain.class).setup().get();
		AppHarness.login(first);
		storeTheaters(first);
		SQLMovieGo sql = new SQLMovieGo(first);
		// Existing favourites are deleted first, so SQLite holds exactly the given ids in the
		// given order. Slot order in the assertions follows that order.
		for (String id : sql.getFavorateData()) sql.deleteSqlFavorateData(id);
		for (String id : ids) sql.InsertSqlFavorateData(id);
		PageFavorateTheater set = Robolectric.buildActivity(PageFavorateTheater.class).setup().get();
		AppHarness.settle(200);
		return set;
	}

	/** The first-run theaters as PageCity stores them, plus one the server does not know. */
	static void storeTheaters(Activity activity) throws Exception {
		// The first-run theater list is fetched from the server. Element 1 of the returned list is
		// the JSON reply body, and it is parsed as an array.
		JSONArray theaters = new JSONArray(new HttpWebService(activity, "2.1").getFirstOrSencondRunTheater(
				activity.getString(R.string.url_domain) + activity.getString(R.string.url_get_all_theater_data_get), null).get(1));
		theaters.put(new JSONObject().put("id", "999").put("name", "未知影城").put("city", "台北市").put("options", "0"));
		// Saving through ParserJSON puts the rows in the same form PageCity stores, so the slot
		// names resolve from SQLite.
		ParserJSON.get_JSON_Theater(activity, theaters.toString(), "1");
	}

	private static void remove(PageFavorateTheater set, int slot) {
		set.findViewById(OPEN[slot]).performClick();
		set.findViewById(DELETE[slot]).performClick();
		AppHarness.settle(200);
		set.findViewById(R.id.dialog_text2_content_center_popup_btn_02_ll_2).performClick();
		// The confirmation uses the two-button layout. The loop waits, for at most 100 rounds,
		// until the latest dialog is the one-message answer that holds
		// dialog_text_content_center_tv.
		for (int i = 0; i < 100 && (ShadowDialog.getLatestDialog() == null || ShadowDialog.getLatestDialog().findViewById(R.id.dialog_text_content_center_tv) == null); i++) {
			AppHarness.settle(100);
		}
	}

	private static List<String> names(Activity set) {
		List<String> names = new ArrayList<String>();
		for (int id : NAME) names.add(((TextView) set.findViewById(id)).getText().toString());
		return names;
	}

	/** The page that activity starts, once the app's threads have posted back; other started pages are passed over. */
	static Intent awaitStart(Activity activity, Class<?> page) {
		Intent started = null;
		// Each round keeps the latest non-null start, so starts of other pages are passed over.
		// The loop ends when the wanted page appears or after 100 rounds; in that case the
		// returned intent may be null or another page's, and the caller's assertion rejects it.
		for (int i = 0; i < 100 && (started == null || !started.getComponent().getClassName().equals(page.getName())); i++) {
			AppHarness.settle(100);
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null) started = next;
		}
		return started;
	}

	/** The favourite theaters the server keeps for the test user, read from a fresh login reply. */
	private static List<String> serverFavourites(Activity activity) throws Exception {
		// A fresh login as the test user returns the server's current favoriteTheaterIds in its
		// body (element 1 of the reply list). This reflects what the server stored, not the app's
		// local copy.
		List<String> reply = new HttpWebService(activity, "2.1").log_In_MovieGo_New(
				activity.getString(R.string.url_domain) + activity.getString(R.string.url_new_moviego_login_post), "100000000000001", "token");
		JSONArray ids = new JSONObject(reply.get(1)).getJSONArray("favoriteTheaterIds");
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < ids.length(); i++) list.add(ids.getString(i));
		return list;
	}
}
