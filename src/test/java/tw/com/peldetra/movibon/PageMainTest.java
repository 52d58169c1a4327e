/*
 * Checks the app start and PageMain's menu under Robolectric. The splash tests drive the main
 * looper's clock with idleFor to show when PageSplash starts PageMain and finishes, and that
 * stopping the splash holds that start until the user comes back. Other tests recreate a menu
 * page, run splash and main twice over the same database, and click every menu button to check
 * which class each one starts.
 */
package tw.com.peldetra.movibon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The start: PageSplash opens PageMain, whose menu opens each section. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class PageMainTest {

	@Test
	public void splashOpensMainAfterTwoAndAHalfSecondsAndFinishes() {
		ActivityController<PageSplash> splash = Robolectric.buildActivity(PageSplash.class).setup();
		// Nothing has started at 2000 ms; the next 600 ms pass the 2500 ms mark.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertNull(shadowOf(splash.get()).getNextStartedActivity());
		assertFalse(splash.get().isFinishing());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertEquals(PageMain.class.getName(), shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.get().isFinishing());
	}

	@Test
	public void leavingTheSplashHoldsTheMainPageUntilTheUserComesBack() {
		ActivityController<PageSplash> splash = Robolectric.buildActivity(PageSplash.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		// The splash is stopped at 1000 ms, and 5000 more ms pass with no start.
		splash.pause().stop();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
		assertNull(shadowOf(splash.get()).getNextStartedActivity());

		splash.restart().start().resume();
		// After resuming, 2600 ms is past the full 2500 ms, and PageMain starts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
		assertEquals(PageMain.class.getName(), shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void turningTheScreenKeepsAPageFromTheMenuOpen() {
		ActivityController<PageActivities> page = Robolectric.buildActivity(PageActivities.class).setup();
		// the page shows once its worker has posted, after 700 ms
		AppHarness.settle(1000, 100);
		// recreate destroys and builds the page again, as turning the screen does; the page must
		// not finish itself.
		page.recreate();
		AppHarness.settle(1000, 100);
		assertFalse(page.get().isFinishing());
	}

	@Test
	public void secondStartDoesNotFailOnceMainHasMadeTheUserRow() {
		// Both runs use the same test database, so the second splash meets the schema the first
		// run left.
		Robolectric.buildActivity(PageSplash.class).setup();
		Robolectric.buildActivity(PageMain.class).setup();
		// Without the user row made by PageMain, the splash's ALTER TABLE runs again and throws.
		Robolectric.buildActivity(PageSplash.class).setup();
		Robolectric.buildActivity(PageMain.class).setup();
	}

	@Test
	public void eachMenuButtonStartsItsPage() {
		PageMain main = Robolectric.buildActivity(PageMain.class).setup().get();
		// Pairs of a button id and the page class it starts; both h_menu_10 buttons are listed,
		// one for settings and one for login.
		Object[][] menu = {
				{R.id.button_main_h_menu_01_normal, PageMovieIntroduction.class},
				{R.id.button_main_h_menu_02_normal, PageShowFirstRunMovie.class},
				{R.id.button_main_h_menu_03_normal, PageCity.class},
				{R.id.button_main_h_menu_04_normal, PageSecondTheater.class},
				{R.id.button_main_h_menu_05_normal, PageLogin.class},
				{R.id.button_main_h_menu_06_normal, PagePurchase.class},
				{R.id.button_main_h_menu_07_normal, PageActivities.class},
				{R.id.button_main_h_menu_08_normal, PageMicroFilm.class},
				{R.id.button_main_h_menu_09_normal, PagePTT.class},
				{R.id.button_main_h_menu_10_normal, PageManagementSet.class},
				{R.id.button_h_menu_10_normal, PageLogin.class}};
		for (Object[] item : menu) {
			main.findViewById((Integer) item[0]).performClick();
			// Read after each click, so each button's intent is checked against its own row.
			Intent started = shadowOf(main).getNextStartedActivity();
			assertEquals(((Class<?>) item[1]).getName(), started.getComponent().getClassName());
			// Only the city button adds the ToCity extra.
			if (item[1] == PageCity.class) assertEquals("mainToCity", started.getStringExtra("ToCity"));
		}
		// Not logged in: favourites lead to the login page, the top bar's login asks for the account linking.
		main.findViewById(R.id.button_main_h_menu_05_normal).performClick();
		// The defaults are the opposite of the expected values, so a missing extra would fail both
		// checks.
		assertFalse(shadowOf(main).getNextStartedActivity().getBooleanExtra("mb_show_integrate", true));
		main.findViewById(R.id.button_h_menu_10_normal).performClick();
		assertTrue(shadowOf(main).getNextStartedActivity().getBooleanExtra("mb_show_integrate", false));
	}
}
