/*
 * Builds PageShowFirstRunMovie, settles 1.5 s for its list, and checks the movie rows, the
 * server's ad row and the bottom banner. Each row has a movie block (linearlayout_up) and, as its
 * second child, an ad area. Movie rows hide the ad area; the ad row hides the movie block and
 * loads a page into the web view inside its ad area. Tapping a movie block starts
 * PageShowFirstRunMovieHaveLoginAndFavoratemovie with that movie and finishes the list.
 */
package tw.com.peldetra.movibon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.vpadn.ads.VpadnBanner;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import tw.com.peldetra.movibon.parameters.MovieInfo;

/** The first-run movie list, as PageMain's movie-times button opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class PageShowFirstRunMovieTest {

	@Before
	public void setUp() {
		AppHarness.reset();
	}

	@Test
	public void listsTheMoviesWithTheAdRowAndOpensWhereAMovieShows() {
		PageShowFirstRunMovie page = Robolectric.buildActivity(PageShowFirstRunMovie.class).setup().get();
		AppHarness.settle(1500);

		ListView list = (ListView) page.findViewById(R.id.ver_list);
		// Five adapter items, the ad row included.
		assertEquals(5, list.getAdapter().getCount());
		View first = list.getChildAt(0);
		assertEquals("星際歸途", ((TextView) first.findViewById(R.id.textview_name_cn)).getText().toString());
		// the server dates the movie 21 days before today
		Calendar released = Calendar.getInstance();
		// The expected date is computed when the test runs, so the check holds on any day;
		// Calendar.add rolls back into the previous month when needed.
		released.add(Calendar.DAY_OF_MONTH, -21);
		assertEquals("上映日期：" + new SimpleDateFormat("yyyy/MM/dd", Locale.US).format(released.getTime()), ((TextView) first.findViewById(R.id.textview_content_date)).getText().toString());
		// The server's ad row has no movie: its movie block is hidden, its ad area shown.
		assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.linearlayout_up).getVisibility());
		// Child 1 of a row is the ad area; in the ad row its first child is a WebView.
		ViewGroup ad = (ViewGroup) ((ViewGroup) list.getChildAt(1)).getChildAt(1);
		assertEquals(View.VISIBLE, ad.getVisibility());
		assertEquals("http://127.0.0.1:8765/Service/Activity/Announcement", shadowOf((WebView) ad.getChildAt(0)).getLastLoadedUrl());
		assertEquals(View.GONE, ((ViewGroup) list.getChildAt(0)).getChildAt(1).getVisibility());
		// Movies after the ad row keep their order, so row 2 holds the next movie.
		assertEquals("巷口的麵包店", ((TextView) list.getChildAt(2).findViewById(R.id.textview_name_cn)).getText().toString());
		assertTrue(((RelativeLayout) page.findViewById(R.id.adLayout)).getChildAt(0) instanceof VpadnBanner);

		first.findViewById(R.id.linearlayout_up).performClick();
		Intent next = shadowOf(page).getNextStartedActivity();
		assertEquals(PageShowFirstRunMovieHaveLoginAndFavoratemovie.class.getName(), next.getComponent().getClassName());
		assertEquals("2001", ((MovieInfo) next.getSerializableExtra("MovieInfo")).id);
		// The list finishes once a movie is opened; the next page's back key starts it again.
		assertTrue(page.isFinishing());
	}
}
