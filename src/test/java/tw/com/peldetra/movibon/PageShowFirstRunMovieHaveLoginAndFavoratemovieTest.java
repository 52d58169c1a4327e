/*
 * Tests the screen that asks where a movie is showing. It opens with either a MovieInfo extra, as
 * from the first-run list, or a movieIntro extra, as from a movie introduction. Logged out, it
 * starts on city buttons; a city fills theater rows, and a theater row starts PageShowMovieTime
 * with a MovieGoClock built from the chosen city, theater and movie. Logged in, it starts on
 * favourite theaters and sends "TimeFavorate" as the page kind. b_backToFirst is true on the
 * MovieInfo path and false on the introduction path. open settles 1.5 s so the city list has
 * loaded.
 */
package tw.com.peldetra.movibon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import tw.com.peldetra.movibon.parameters.MovieGoClock;
import tw.com.peldetra.movibon.parameters.MovieInfo;
import tw.com.peldetra.movibon.parameters.MovieIntroductionList;

/** Where a movie is showing, as a tap in the first-run list opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class PageShowFirstRunMovieHaveLoginAndFavoratemovieTest {

	@Before
	public void setUp() {
		AppHarness.reset();
	}

	private PageShowFirstRunMovieHaveLoginAndFavoratemovie open() {
		// Only id and title are set; the other MovieInfo fields keep their defaults.
		MovieInfo movie = new MovieInfo();
		movie.id = "2001";
		movie.title = "星際歸途";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PageShowFirstRunMovieHaveLoginAndFavoratemovie.class);
		intent.putExtra("MovieInfo", movie);
		PageShowFirstRunMovieHaveLoginAndFavoratemovie page = Robolectric.buildActivity(PageShowFirstRunMovieHaveLoginAndFavoratemovie.class, intent).setup().get();
		AppHarness.settle(1500);
		return page;
	}

	/**
	 * Reads the view with the given id from each row, in row order. A row without a TextView under
	 * that id throws and fails the test.
	 */
	private static List<String> texts(ViewGroup rows, int id) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < rows.getChildCount(); i++) {
			out.add(((TextView) rows.getChildAt(i).findViewById(id)).getText().toString());
		}
		return out;
	}

	@Test
	public void citiesThenTheatersThenAShowTimesPage() {
		PageShowFirstRunMovieHaveLoginAndFavoratemovie page = open();
		assertEquals("電影時刻表/選擇地區", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(View.VISIBLE, page.findViewById(R.id.sl_city).getVisibility());
		ViewGroup cities = (ViewGroup) page.findViewById(R.id.ll_city);
		// City buttons appear in the order the server lists them.
		assertEquals(List.of("台北市", "新北市", "台中市", "高雄市"), texts(cities, R.id.btnselect));

		((Button) cities.getChildAt(0).findViewById(R.id.btnselect)).performClick();
		AppHarness.settle(500);
		ViewGroup theaters = (ViewGroup) page.findViewById(R.id.ll_theater);
		assertEquals(List.of("信義星辰影城", "西門光點影城"), texts(theaters, R.id.textview_select_theater_name));
		assertEquals(View.VISIBLE, theaters.getChildAt(0).findViewById(R.id.imageview_select_theater_booking).getVisibility());

		theaters.getChildAt(0).findViewById(R.id.ll_select_theater).performClick();
		Intent next = shadowOf(page).getNextStartedActivity();
		assertEquals(PageShowMovieTime.class.getName(), next.getComponent().getClassName());
		// The choice travels as a Serializable MovieGoClock. cityname is taken from the city
		// button pressed, and the theater and movie come from the row and the opening extra.
		MovieGoClock clock = (MovieGoClock) next.getSerializableExtra("MovieGoClock");
		assertEquals("101", clock.theaterid);
		assertEquals("2001", clock.movieid);
		assertEquals("信義星辰影城", clock.theatertitle);
		assertEquals("台北市", clock.cityname);
		assertTrue(next.getBooleanExtra("b_backToFirst", false));
	}

	@Test
	public void favouriteTheatersComeFirstWhenLoggedIn() {
		// Login needs only some activity as context, so a bare Activity is built before the page
		// exists; the page then opens already logged in.
		AppHarness.login(Robolectric.buildActivity(Activity.class).setup().get());
		PageShowFirstRunMovieHaveLoginAndFavoratemovie page = open();
		assertEquals(page.getString(R.string.str_favorate_theater), ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(View.VISIBLE, page.findViewById(R.id.scrollView1).getVisibility());
		// The city panel is INVISIBLE, not GONE, while the favourites show.
		assertEquals(View.INVISIBLE, page.findViewById(R.id.sl_city).getVisibility());
		ViewGroup favourites = (ViewGroup) page.findViewById(R.id.ll_movie_farorite_items);
		// One favourite theater; its row uses the same ll_select_theater view as rows on the city
		// path.
		assertEquals(1, favourites.getChildCount());

		favourites.getChildAt(0).findViewById(R.id.ll_select_theater).performClick();
		Intent next = shadowOf(page).getNextStartedActivity();
		assertEquals("101", ((MovieGoClock) next.getSerializableExtra("MovieGoClock")).theaterid);
		assertEquals("TimeFavorate", next.getStringExtra("PageTheaterDetailNewParams:checkPageFirstOrSecondOrFavorate"));
	}

	@Test
	public void fromAMovieIntroductionTheTheaterOpensShowTimesThatDoNotReturnToTheList() {
		MovieIntroductionList intro = new MovieIntroductionList();
		intro.str_id = "2001";
		intro.str_t_moviename = "星際歸途";
		intro.list_ss_photo.add("http://127.0.0.1:8765/img/still_2001.png");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PageShowFirstRunMovieHaveLoginAndFavoratemovie.class);
		intent.putExtra("movieIntro", intro);
		PageShowFirstRunMovieHaveLoginAndFavoratemovie page = Robolectric.buildActivity(PageShowFirstRunMovieHaveLoginAndFavoratemovie.class, intent).setup().get();
		AppHarness.settle(1500);
		// The name comes from str_t_moviename of the introduction.
		assertEquals("星際歸途", ((TextView) page.findViewById(R.id.textview_name_cn)).getText().toString());

		((ViewGroup) page.findViewById(R.id.ll_city)).getChildAt(0).findViewById(R.id.btnselect).performClick();
		AppHarness.settle(500);
		((ViewGroup) page.findViewById(R.id.ll_theater)).getChildAt(0).findViewById(R.id.ll_select_theater).performClick();
		Intent next = shadowOf(page).getNextStartedActivity();
		// Even on the introduction path, the next page receives a MovieInfo whose id is the
		// introduction's str_id.
		assertEquals("2001", ((MovieInfo) next.getSerializableExtra("MovieInfo")).id);
		assertFalse(next.getBooleanExtra("b_backToFirst", true));
	}

	@Test
	public void backFromTheFirstPanelReturnsToTheList() {
		PageShowFirstRunMovieHaveLoginAndFavoratemovie page = open();
		// onKeyDown is called directly. Back on the first panel starts PageShowFirstRunMovie again
		// rather than only finishing this page.
		page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(PageShowFirstRunMovie.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		assertTrue(page.isFinishing());
	}
}
