/*
 * Builds PageSecondTheater, waits for its theater rows to load, and checks the labels and what a
 * row's button starts. A tap opens PageTheaterDetailNew with the theater's id and title and
 * "SECOND" as the page kind, the extra that nearIntent in PageNearInfoTest sets to "FIRST".
 */
package tw.com.peldetra.movibon;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Second-run theaters, as PageMain's 二輪戲院 button opens them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class PageSecondTheaterTest {

	@Before
	public void setUp() {
		AppHarness.reset();
	}

	@Test
	public void listsTheSecondRunTheatersAndOpensOne() {
		PageSecondTheater page = Robolectric.buildActivity(PageSecondTheater.class).setup().get();
		ViewGroup rows = page.findViewById(R.id.ll_city);
		// Rows appear only after loading; this waits in 100 ms steps for at most 100 rounds until
		// the first row is added.
		for (int i = 0; i < 100 && rows.getChildCount() == 0; i++) AppHarness.settle(100);
		assertEquals(3, rows.getChildCount());
		Button first = rows.getChildAt(0).findViewById(R.id.btn_block_city);
		// Labels join city and theater with a full-width space, while the theater_title extra
		// below carries the theater name alone.
		assertEquals("台北市　清風二輪戲院", first.getText().toString());
		assertEquals("台南市　府城二輪戲院", ((Button) rows.getChildAt(2).findViewById(R.id.btn_block_city)).getText().toString());

		first.performClick();
		Intent detail = shadowOf(page).getNextStartedActivity();
		assertEquals(PageTheaterDetailNew.class.getName(), detail.getComponent().getClassName());
		assertEquals("201", detail.getStringExtra("theater_id"));
		assertEquals("清風二輪戲院", detail.getStringExtra("theater_title"));
		assertEquals("SECOND", detail.getStringExtra("PageTheaterDetailNewParams:checkPageFirstOrSecondOrFavorate"));
	}
}
