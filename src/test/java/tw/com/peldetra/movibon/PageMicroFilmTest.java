/*
 * Tests PageMicroFilm opened by an intent whose context is a started PageMain. setUp resets shared
 * state, builds both activities, waits, and keeps the vertical list for both tests. One test reads
 * the film rows and checks that tapping a row's image starts a view intent. The other checks that
 * sharing while signed out first sets UserState.str_moviego_token and then shows a WebDialog, and
 * that a second share goes straight to the dialog.
 */
package tw.com.peldetra.movibon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tw.com.peldetra.movibon.AppHarness.text;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import com.facebook.widget.WebDialog;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import tw.com.peldetra.movibon.parameters.UserState;

/** PageMicroFilm as PageMain's micro-film button opens it: the list, playing and sharing a film. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class PageMicroFilmTest {
	private PageMicroFilm page;
	private ListView list;

	@Before
	public void setUp() {
		// Reset comes first so a token left by an earlier test cannot skip the sign-in that the
		// share test expects.
		AppHarness.reset();
		PageMain main = Robolectric.buildActivity(PageMain.class).setup().get();
		page = Robolectric.buildActivity(PageMicroFilm.class, new Intent(main, PageMicroFilm.class)).setup().get();
		// The rows are read through getChildAt, so the list has to be filled and laid out before
		// the tests run.
		AppHarness.settle(1500);
		list = (ListView) page.findViewById(R.id.list_Vertical);
	}

	@Test
	public void listsTheFilmsAndPlaysOneInTheBrowser() {
		assertEquals(3, list.getAdapter().getCount());
		View row = list.getChildAt(0);
		assertEquals("下班後的咖啡館", text(row, R.id.tv_title));
		assertEquals("張志遠", text(row, R.id.tv_author));
		assertEquals("08:12", text(row, R.id.tv_time));

		row.findViewById(R.id.image).performClick();
		Intent play = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		// The played address is the url_domain string followed by MicroFilm/ and the film's id,
		// 301 for the first row.
		assertEquals(page.getString(R.string.url_domain) + "MicroFilm/301", play.getDataString());
	}

	@Test
	public void shareSignsInFirstThenReachesTheFeedDialog() {
		// Not signed in: the Facebook sign-in and the server login come first.
		list.getChildAt(1).findViewById(R.id.btn_bottom_player_fb).performClick();
		AppHarness.settle(1000);
		// A token is present only after the server login that follows the Facebook sign-in.
		assertNotNull(UserState.str_moviego_token);
		Dialog feed = ShadowDialog.getLatestDialog();
		assertTrue(feed instanceof WebDialog);
		// The dialog text opens with the title of row 1, the row whose button was tapped.
		assertTrue(PagePTTTest.texts(feed.getWindow().getDecorView()).startsWith("公車站的雨傘\n"));
		feed.dismiss();

		// Signed in: straight to the dialog.
		list.getChildAt(0).findViewById(R.id.btn_bottom_player_fb).performClick();
		// No settle call comes between the click and this check, so the dialog must already be up
		// once the user is signed in.
		assertTrue(PagePTTTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).startsWith("下班後的咖啡館\n"));
	}
}
