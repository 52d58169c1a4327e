/*
 * Tests the 首輪戲院 button on PageMain for a logged-in member. With favourites it starts
 * PageFavorateTheater_Main, whose rows open a theater's detail in "Favorate" mode and whose other
 * button opens the city list. When UserState's in-memory favourite list is emptied, the same
 * button starts PageCity. Both starts follow background work, so they are awaited with
 * PageFavorateTheaterTest.awaitStart.
 */
package tw.com.peldetra.movibon;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import java.util.ArrayList;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import tw.com.peldetra.movibon.parameters.UserState;

/** PageMain's 首輪戲院 for a member: the favourite theaters when there are some, else the city list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class PageFavorateTheater_MainTest {

	@Before
	public void setUp() {
		AppHarness.reset();
	}

	@Test
	public void homePageOpensTheFavouritesWhenThereAreSome() throws Exception {
		PageMain main = Robolectric.buildActivity(PageMain.class).setup().get();
		AppHarness.login(main);
		main.findViewById(R.id.button_main_h_menu_03_normal).performClick();
		Intent started = PageFavorateTheaterTest.awaitStart(main, PageFavorateTheater_Main.class);
		assertEquals(PageFavorateTheater_Main.class.getName(), started.getComponent().getClassName());

		PageFavorateTheater_Main pick = Robolectric.buildActivity(PageFavorateTheater_Main.class, started).setup().get();
		AppHarness.settle(200);
		// The test user's only favourite is 101, so the first row shows its name and the second
		// row is GONE.
		assertEquals("信義星辰影城", ((TextView) pick.findViewById(R.id.tv_favorite_theater_item_theater_text_1)).getText().toString());
		assertEquals(View.GONE, pick.findViewById(R.id.ll_favorite_theater_item_theater_text_2).getVisibility());
		pick.findViewById(R.id.ll_favorite_theater_item_theater_text_1).performClick();
		Intent detail = shadowOf(pick).getNextStartedActivity();
		assertEquals(PageTheaterDetailNew.class.getName(), detail.getComponent().getClassName());
		assertEquals("101", detail.getStringExtra("theater_id"));
		// The detail page is told it was opened from favourites, as opposed to first-run or
		// second-run lists.
		assertEquals("Favorate", detail.getStringExtra("PageTheaterDetailNewParams:checkPageFirstOrSecondOrFavorate"));
		pick.findViewById(R.id.btn_favorite_theater_item_theater_btn_another).performClick();
		// The other button opens the city list in "mainToCity" mode, which differs from the
		// "setToCity" mode the favourite slots use.
		assertEquals("mainToCity", shadowOf(pick).getNextStartedActivity().getStringExtra("ToCity"));

		// Without favourites the same button opens the city list.
		UserState.list_favoriteTheaterIds = new ArrayList<String>();
		main.findViewById(R.id.button_main_h_menu_03_normal).performClick();
		assertEquals(PageCity.class.getName(), PageFavorateTheaterTest.awaitStart(main, PageCity.class).getComponent().getClassName());
	}
}
