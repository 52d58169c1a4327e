/*
 * Tests the magic menu on a title-bar page (PageBuyTicket). The ribbon button reveals the menu,
 * each item starts its section, and two items change target with login state and with
 * `UserState.str_managementtip`. Home starts nothing and finishes the page. Also checks that
 * PageManagementSet keeps the ribbon gone and that PageDialogMagicMenu shows its layout.
 */
package tw.com.peldetra.movibon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import tw.com.peldetra.movibon.parameters.UserState;

/** The magic menu of the title-bar pages, and the menu dialog page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class MagicMenuTest {

	@Before
	public void setUp() {
		AppHarness.reset();
	}

	/**
	 * Clicks an item, runs 300 ms of clock so any start the click posts is recorded, and returns
	 * the started class name. It returns null when nothing was started, which is how the home item
	 * is checked.
	 */
	private static String tap(Activity page, int item) {
		page.findViewById(item).performClick();
		AppHarness.settle(300);
		Intent started = shadowOf(page).getNextStartedActivity();
		return started == null ? null : started.getComponent().getClassName();
	}

	@Test
	public void eachItemOpensItsSectionAndHomeClosesThePages() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PageBuyTicket.class)
				.putExtra("PageShowMovieTimeParams:URL", "http://127.0.0.1:8765/Service/Ezding/Booking");
		PageBuyTicket page = Robolectric.buildActivity(PageBuyTicket.class, intent).setup().get();
		View menu = page.findViewById(R.id.rl_management_ll_sl_share_menu_select);
		// Before the ribbon is tapped, the menu may not be inflated yet, so either a null view or
		// a hidden one passes.
		assertTrue(menu == null || !menu.isShown());
		page.findViewById(R.id.iv_base_movie_have_have_no_title_btn_ribbon_top_normal).performClick();
		assertTrue(page.findViewById(R.id.rl_management_ll_sl_share_menu_select).isShown());

		assertEquals(PageShowFirstRunMovie.class.getName(), tap(page, R.id.rl_first_ll_sl_share_menu_select));
		assertEquals(PagePurchase.class.getName(), tap(page, R.id.rl_ticket_ll_sl_share_menu_select));
		// Not logged in yet, so this item asks for login. The extra is read with default true, so
		// a missing `mb_show_integrate` fails the check.
		page.findViewById(R.id.rl_movieintro_ll_sl_share_menu_select).performClick();
		Intent login = shadowOf(page).getNextStartedActivity();
		assertEquals(PageLogin.class.getName(), login.getComponent().getClassName());
		assertFalse(login.getBooleanExtra("mb_show_integrate", true));
		// With the tip flag still "1" from reset, management opens the settings page. Setting it
		// to "0" sends the same item to PageMovieGoIntegrate instead.
		assertEquals(PageManagementSet.class.getName(), tap(page, R.id.rl_management_ll_sl_share_menu_select));
		UserState.str_managementtip = "0";
		assertEquals(PageMovieGoIntegrate.class.getName(), tap(page, R.id.rl_management_ll_sl_share_menu_select));

		// After login, the item that asked for login above now opens PageFavorites.
		AppHarness.login(page);
		assertEquals(PageFavorites.class.getName(), tap(page, R.id.rl_movieintro_ll_sl_share_menu_select));
		assertNull(tap(page, R.id.rl_home_ll_sl_share_menu_select));
		assertTrue(page.isFinishing());
	}

	@Test
	public void settingsPageKeepsTheRibbonHidden() {
		PageManagementSet set = Robolectric.buildActivity(PageManagementSet.class).setup().get();
		assertEquals(View.GONE, set.findViewById(R.id.iv_base_movie_have_have_title_btn_ribbon_top_normal).getVisibility());
		assertFalse(set.findViewById(R.id.rl_management_ll_sl_share_menu_select).isShown());
	}

	@Test
	public void menuDialogPageShowsTheMenuLayout() {
		PageDialogMagicMenu dialog = Robolectric.buildActivity(PageDialogMagicMenu.class).setup().get();
		assertTrue(dialog.findViewById(R.id.linearlayout_view).isShown());
	}
}
