/*
 * Walks the nearby-places flow across three activities. Each test builds PageNearInfo from
 * nearIntent, clicks its first kind button, and passes the captured Intent to the next activity,
 * so each step checks the extras the previous screen wrote. The main path goes from the kind
 * choice to the map of places, then to a tapped place's bubble, its detail page and a phone call.
 * The failure path makes the places search answer HTTP 500 and expects a busy message and an empty
 * map. setUp calls AppHarness.reset before every test.
 */
package tw.com.peldetra.movibon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.sun.net.httpserver.HttpContext;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Places near a theater: a kind, the map of those places, one place's details and a call. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class PageNearInfoTest {

	@Before
	public void setUp() {
		AppHarness.reset();
	}

	@Test
	public void restaurantsNearTheTheaterAndOneOfThem() {
		PageNearInfo near = Robolectric.buildActivity(PageNearInfo.class, nearIntent()).setup().get();
		near.findViewById(R.id.btn_left_1).performClick();
		Intent mapIntent = shadowOf(near).getNextStartedActivity();
		assertEquals("餐廳", mapIntent.getStringExtra("PageNearInfo:TYPE"));
		// The search URL must carry the LAT and LON strings from nearIntent, a radius of 500 and
		// the restaurant type, which ties the first button to restaurants.
		assertTrue(mapIntent.getStringExtra("PageNearInfo:URL").contains("location=25.0358,121.5670&radius=500&types=restaurant"));

		PageNearMapInfo map = Robolectric.buildActivity(PageNearMapInfo.class, mapIntent).setup().get();
		MapView mapView = map.findViewById(R.id.map);
		// Places arrive asynchronously. This settles in 100 ms steps for at most 100 rounds (about
		// 10 s) and stops as soon as both overlays exist; if they never come, the assert below
		// fails.
		for (int i = 0; i < 100 && mapView.getOverlays().size() < 2; i++) AppHarness.settle(100);
		// The places overlay, then the theater's own marker on top.
		assertEquals(2, mapView.getOverlays().size());
		// GeoPoint takes microdegrees, so 25036200 is 25.0362. The tap goes to overlay 0, the
		// places layer, and must open the bubble for the place near that point.
		mapView.getOverlays().get(0).onTap(new GeoPoint(25036200, 121566400), mapView);
		View popup = map.findViewById(R.id.map_bubblebtn);
		assertEquals(View.VISIBLE, popup.getVisibility());
		assertEquals("松壽拉麵", AppHarness.text(map, R.id.map_bubbleTitle));
		popup.performClick();
		Intent detailIntent = shadowOf(map).getNextStartedActivity();
		// The detail page is reached through the REF extra, the place's reference, and not through
		// its name.
		assertEquals("P101R1", detailIntent.getStringExtra("PageNearInfo:REF"));

		PageNearInfoDetail detail = Robolectric.buildActivity(PageNearInfoDetail.class, detailIntent).setup().get();
		// The same bounded wait as for the overlays, ending once the name field has text.
		for (int i = 0; i < 100 && AppHarness.text(detail, R.id.txt_right_1).isEmpty(); i++) AppHarness.settle(100);
		assertEquals("松壽拉麵", AppHarness.text(detail, R.id.txt_right_1));
		assertEquals("0227221010", AppHarness.text(detail, R.id.txt_right_2));
		assertEquals("4.3", AppHarness.text(detail, R.id.txt_right_3));
		assertEquals("台北市信義區松壽路12號", AppHarness.text(detail, R.id.txt_right_4));
		// The SIM is marked ready with the helper from PageTheaterDetailNewTest before the phone
		// field is tapped, so the confirm dialog can lead to a call.
		PageTheaterDetailNewTest.simReady();
		detail.findViewById(R.id.txt_right_2).performClick();
		AppHarness.settle(200);
		// The second button of the confirm dialog places the call; the dialed URI is "tel:" plus
		// the number shown in txt_right_2.
		detail.findViewById(R.id.dialog_text2_content_center_popup_btn_02_ll_2).performClick();
		assertEquals("tel:0227221010", shadowOf(detail).getNextStartedActivity().getDataString());
	}

	@Test
	public void placesThatTheServerCannotGiveShowItIsBusyInsteadOfAMap() throws Exception {
		PageNearInfo near = Robolectric.buildActivity(PageNearInfo.class, nearIntent()).setup().get();
		near.findViewById(R.id.btn_left_1).performClick();
		Intent mapIntent = shadowOf(near).getNextStartedActivity();
		// The 500 answer is registered for the nearby-search path before the map activity starts,
		// so its first request fails.
		HttpContext failure = AppHarness.answerWith("/Service/maps/api/place/nearbysearch/json", 500);
		try {
			PageNearMapInfo map = Robolectric.buildActivity(PageNearMapInfo.class, mapIntent).setup().get();
			// A fixed 2 s settle is used because the only thing to wait for is the dialog, not a
			// view that fills in.
			AppHarness.settle(2000);
			assertEquals(map.getString(R.string.str_server_busy), PageFavoritesTest.dialogMessage());
			// Zero overlays: when the search fails, neither the places layer nor the theater
			// marker is added.
			assertEquals(0, ((MapView) map.findViewById(R.id.map)).getOverlays().size());
		} finally {
			// Removing the context in finally keeps the 500 answer away from later tests, even
			// when an assert above fails.
			failure.getServer().removeContext(failure);
		}
	}

	/** The extras PageTheaterDetailNew gives PageNearInfo for theater 101. */
	static Intent nearIntent() {
		// LAT and LON are passed as strings and appear verbatim in the search URL, giving
		// location=25.0358,121.5670 in the first test.
		return new Intent().putExtra("PageNearInfo:NAME", "信義星辰影城").putExtra("PageNearInfo:LAT", "25.0358")
				.putExtra("PageNearInfo:LON", "121.5670").putExtra("theater_id", "101").putExtra("theater_title", "信義星辰影城")
				.putExtra("PageTheaterDetailNewParams:checkPageFirstOrSecondOrFavorate", "FIRST");
	}
}
