/*
 * Tests PageFriendFavorites for the friend whose id is FRIEND. It checks that the list holds only
 * the friend's public favourites, that a logged-out open logs in first, that a rating can be sent,
 * that comments open and their back button returns here, and that an expired token is handled.
 * setUp logs in and keeps that activity in other, which is used as the intent context and by
 * tipOff. open passes the friend id and settles 1500 ms for the fetch, using the helpers shared
 * from PageFavoritesTest.
 */
package tw.com.peldetra.movibon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tw.com.peldetra.movibon.PageFavoritesTest.dialogMessage;
import static tw.com.peldetra.movibon.PageFavoritesTest.settle;
import static tw.com.peldetra.movibon.AppHarness.text;
import static tw.com.peldetra.movibon.PageFavoritesTest.touchUp;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import tw.com.peldetra.movibon.PageFriendFavorites.PageFriendFavoritesParams;
import tw.com.peldetra.movibon.PageMovieCommentNew.PageMovieCommentParams;
import tw.com.peldetra.movibon.parameters.UserState;

/** A friend's favourites, as a member row of my friends opens them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class PageFriendFavoritesTest {

	/**
	 * This is the friend's id as the server knows it; PageFriendsTest's first member row opens the
	 * same id.
	 */
	private static final String FRIEND = "100000000000002";

	private Activity other;

	@Before
	public void setUp() {
		AppHarness.reset();
		other = PageFavoritesTest.loggedIn();
	}

	private PageFriendFavorites open() {
		Intent intent = new Intent(other, PageFriendFavorites.class);
		intent.putExtra(PageFriendFavoritesParams.FRIEND_ID, FRIEND);
		PageFriendFavorites page = Robolectric.buildActivity(PageFriendFavorites.class, intent).setup().get();
		settle(1500);
		return page;
	}

	private static ListView list(PageFriendFavorites page) {
		// Here the list is the first child of vert_layout_root2, not of ll_root as on
		// PageFavorites.
		return (ListView) ((ViewGroup) page.findViewById(R.id.vert_layout_root2)).getChildAt(0);
	}

	@Test
	public void listShowsTheFriendsPublicFavouritesOnly() {
		PageFriendFavorites page = open();

		assertEquals("陳美玲", text(page, R.id.vert_list_fb_text1));
		// The friend's favourites count as 1, and only 5003 is listed.
		assertEquals("收藏:1", text(page, R.id.vert_list_fb_text2));
		ListView list = list(page);
		assertEquals(1, list.getChildCount());
		assertEquals("片名：星際歸途", text(list.getChildAt(0), R.id.vert_list_text1));
		assertEquals("討論：1則", text(list.getChildAt(0), R.id.vert_list_text5));
	}

	@Test
	public void openedLoggedOutItLogsInFirstThenShowsTheList() {
		// Resetting again undoes setUp's login. Turning the tip off lets the page log in by itself
		// before fetching.
		AppHarness.reset();
		PageFavoritesTest.tipOff(other);
		assertEquals(1, list(open()).getChildCount());
	}

	@Test
	public void ratingOneSendsIt() {
		PageFriendFavorites page = open();

		touchUp(list(page).getChildAt(0).findViewById(R.id.vert_list_image_star));
		settle(300);
		((RatingBar) page.findViewById(R.id.ratinf)).setRating(3);
		// Unlike on PageFavorites, no Facebook toggle is pressed. Confirming only sends the 3-star
		// rating, which the page then acknowledges in a dialog.
		page.findViewById(R.id.dialog_start_content_center_popup_btn_02_ll_2).performClick();
		settle(1000);

		assertEquals(page.getString(R.string.str_alert_rating_finish), dialogMessage());
	}

	@Test
	public void commentButtonOpensItsCommentsAndBackReturnsHere() {
		PageFriendFavorites page = open();

		touchUp(list(page).getChildAt(0).findViewById(R.id.vert_list_button_comment));
		Intent started = shadowOf(page).getNextStartedActivity();
		assertEquals(PageMovieCommentNew.class.getName(), started.getComponent().getClassName());
		assertEquals("5003", started.getStringExtra(PageMovieCommentParams.FAVORITE_ID));
		assertEquals(FRIEND, started.getStringExtra(PageMovieCommentParams.USER_ID));

		// The comment page is built from the very intent the list started, so it shows the
		// friend's name and the favourite's one comment.
		PageMovieCommentNew comments = Robolectric.buildActivity(PageMovieCommentNew.class, started).setup().get();
		settle(2000);
		assertEquals("陳美玲", text(comments, R.id.vert_list_fb_text1));
		assertEquals(1, ((LinearLayout) comments.findViewById(R.id.vert_layout_dialogs)).getChildCount());

		// Back must lead to PageFriendFavorites with FRIEND_ID. This works only because the
		// comment page received USER_ID and PREV_VIEW in its intent.
		comments.findViewById(R.id.iv_base_movie_have_have_no_title_btn_back).performClick();
		Intent back = shadowOf(comments).getNextStartedActivity();
		assertEquals(PageFriendFavorites.class.getName(), back.getComponent().getClassName());
		assertEquals(FRIEND, back.getStringExtra(PageFriendFavoritesParams.FRIEND_ID));
		assertTrue(comments.isFinishing());
	}

	@Test
	public void expiredTokenAsksToLogInAgain() {
		// The token is replaced before open, so the first fetch is refused.
		UserState.str_moviego_token = "expired";
		PageFriendFavorites page = open();

		assertEquals(page.getString(R.string.str_alert_already_again_login), dialogMessage());
	}
}
