/*
 * Tests the first-run theater flow. PageCity shows the cities; a click fetches theaters and starts
 * PageTheater for result with the city. PageTheater lists only that city's theaters and starts
 * PageTheaterDetailNew with a theater id. The detail page fills a horizontal strip and a vertical
 * list with the same movies, and either one starts PageShowMovieTime with a MovieGoClock and
 * MovieInfo. A server failure on the theater fetch shows the busy message and starts nothing.
 */
package tw.com.peldetra.movibon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.sun.net.httpserver.HttpContext;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import tw.com.peldetra.movibon.list.HorzListView;
import tw.com.peldetra.movibon.parameters.MovieGoClock;
import tw.com.peldetra.movibon.parameters.MovieInfo;

/** First-run theaters: a city, its theaters, a theater's movies and a movie's show times. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class PageCityTest {

	@Before
	public void setUp() {
		AppHarness.reset();
	}

	@Test
	public void cityThenTheaterThenItsMoviesThenShowTimes() {
		PageCity city = Robolectric.buildActivity(PageCity.class,
				new Intent().putExtra("ToCity", "mainToCity")).setup().get();
		AppHarness.settle(200);
		LinearLayout cities = city.findViewById(R.id.ll_city);
		// Eight city rows come from the seeded server data.
		assertEquals(8, cities.getChildCount());
		cities.getChildAt(0).findViewById(R.id.btn_block_city).performClick();
		ShadowActivity.IntentForResult forResult = null;
		// The click fetches the theaters before starting the next page. The test therefore polls
		// up to 100 settles of 200 ms clock each until a start for result appears.
		for (int i = 0; i < 100 && forResult == null; i++) {
			AppHarness.settle(100);
			forResult = shadowOf(city).getNextStartedActivityForResult();
		}
		// Request code 32 is what PageCity uses for the theater page.
		assertEquals(32, forResult.requestCode);
		assertEquals("台北市", forResult.intent.getStringExtra("city"));

		PageTheater theaters = Robolectric.buildActivity(PageTheater.class, forResult.intent).setup().get();
		AppHarness.settle(200);
		// Only the chosen city's theaters, though the server sent all of them.
		assertEquals(Arrays.asList("信義星辰影城", "西門光點影城", "京站銀幕影城"), rowNames(theaters.findViewById(R.id.ll_city)));
		((ViewGroup) theaters.findViewById(R.id.ll_city)).getChildAt(0).findViewById(R.id.ll_select_theater).performClick();
		Intent detailIntent = shadowOf(theaters).getNextStartedActivity();
		assertEquals(PageTheaterDetailNew.class.getName(), detailIntent.getComponent().getClassName());
		// The first theater row carries id "101", which the show-times clock below must repeat.
		assertEquals("101", detailIntent.getStringExtra("theater_id"));

		PageTheaterDetailNew detail = Robolectric.buildActivity(PageTheaterDetailNew.class, detailIntent).setup().get();
		// 1500 ms of clock is 16 steps, about 640 ms of real time, for the detail page's fetch to
		// post back.
		AppHarness.settle(1500);
		assertEquals("信義星辰影城", ((TextView) detail.findViewById(R.id.tv_no_title_texttitle)).getText().toString());
		// The strip and the list are each the first child of their container, so they are found by
		// position rather than by id.
		HorzListView strip = (HorzListView) ((ViewGroup) detail.findViewById(R.id.ll_up_horz)).getChildAt(0);
		AdapterView<?> list = (AdapterView<?>) ((ViewGroup) detail.findViewById(R.id.ll_up_ver)).getChildAt(0);
		assertEquals(6, strip.getAdapter().getCount());
		assertEquals(6, list.getAdapter().getCount());
		assertEquals("星際歸途", ((MovieInfo) strip.getAdapter().getItem(0)).title);

		// Position 1 is the second movie. The started intent ties it to this theater:
		// `clock.theaterid` is "101" and `clock.movieid` equals the movie's own id.
		strip.performItemClick(null, 1, 1);
		Intent times = shadowOf(detail).getNextStartedActivity();
		assertEquals(PageShowMovieTime.class.getName(), times.getComponent().getClassName());
		MovieGoClock clock = (MovieGoClock) times.getSerializableExtra("MovieGoClock");
		MovieInfo movie = (MovieInfo) times.getSerializableExtra("MovieInfo");
		assertEquals("101", clock.theaterid);
		assertEquals("巷口的麵包店", movie.title);
		assertEquals(movie.id, clock.movieid);
		assertTrue(times.getBooleanExtra("PageTheaterDetailNewParams:come", false));

		// The change button switches to the vertical list, which must also start show times for
		// the clicked row, here position 2.
		detail.findViewById(R.id.btn_list_change).performClick();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_up_ver).getVisibility());
		list.performItemClick(null, 2, 2);
		assertEquals("夜行列車", ((MovieInfo) shadowOf(detail).getNextStartedActivity().getSerializableExtra("MovieInfo")).title);
	}

	@Test
	public void aCityWhoseTheatersTheServerCannotGiveOpensNoPage() throws Exception {
		PageCity city = Robolectric.buildActivity(PageCity.class,
				new Intent().putExtra("ToCity", "mainToCity")).setup().get();
		AppHarness.settle(200);
		// Overrides this path on the running server with a bare 500 reply. It is removed in
		// `finally` so that later requests for the path get the server's usual handling, even when
		// the click throws.
		HttpContext failure = AppHarness.answerWith("/Service/AllTheater", 500);
		try {
			((LinearLayout) city.findViewById(R.id.ll_city)).getChildAt(0).findViewById(R.id.btn_block_city).performClick();
			AppHarness.settle(2000);
		} finally {
			failure.getServer().removeContext(failure);
		}
		// On a failed fetch, the busy-server text is the message of the dialog, and no theater
		// page is requested.
		assertEquals(city.getString(R.string.str_server_busy), PageFavoritesTest.dialogMessage());
		assertNull(shadowOf(city).getNextStartedActivityForResult());
	}

	/**
	 * Theater names from each row's name view, in row order.
	 */
	static List<String> rowNames(View rows) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < ((ViewGroup) rows).getChildCount(); i++) {
			names.add(((TextView) ((ViewGroup) rows).getChildAt(i).findViewById(R.id.textview_select_theater_name)).getText().toString());
		}
		return names;
	}
}
