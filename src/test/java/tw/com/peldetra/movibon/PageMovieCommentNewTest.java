/*
 * Tests PageMovieCommentNew, the comment thread of one favourite, opened by an intent whose
 * context is an activity that PageFavoritesTest.loggedIn has already logged in. open builds the
 * intent with the extras that my favourites passes and waits for the page to load. reply types
 * into the input and taps send. bubble turns one dialog block into a side letter and its text so
 * that a whole thread can be checked as strings. The tests cover reading the thread, opening it
 * while logged out, replying, and replying after the favourite is deleted, after logging out, or
 * with an expired token.
 */
package tw.com.peldetra.movibon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tw.com.peldetra.movibon.PageFavoritesTest.dialogMessage;
import static tw.com.peldetra.movibon.PageFavoritesTest.settle;
import static tw.com.peldetra.movibon.AppHarness.text;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import com.facebook.Session;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import tw.com.peldetra.movibon.PageMovieCommentNew.PageMovieCommentParams;
import tw.com.peldetra.movibon.internet.FaceBookRelative;
import tw.com.peldetra.movibon.parameters.FavoritesEntity;
import tw.com.peldetra.movibon.parameters.UserState;
import tw.com.peldetra.movibon.utinity.JSONUtil;

/** A favourite's comments, as the comment button of my favourites opens them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class PageMovieCommentNewTest {

	/**
	 * Logged-in activity from setUp, used only as the context of each page intent.
	 */
	private Activity other;

	@Before
	public void setUp() {
		AppHarness.reset();
		other = PageFavoritesTest.loggedIn();
	}

	/**
	 * Favourite 5001 is the one the expected thread belongs to. The extras carry the previous
	 * page, the favourites and friend counts, and the test user's id.
	 */
	private PageMovieCommentNew open(String favoriteId) {
		Intent intent = new Intent(other, PageMovieCommentNew.class);
		intent.putExtra(PageMovieCommentParams.FAVORITE_ID, favoriteId);
		intent.putExtra(PageMovieCommentParams.PREV_VIEW, "PageFavorites");
		intent.putExtra(PageMovieCommentParams.isBackToPageFavorites, true);
		intent.putExtra(PageMovieCommentParams.FavoritesCount, "2");
		intent.putExtra(PageMovieCommentParams.FriendCount, "3");
		intent.putExtra(PageMovieCommentParams.USER_ID, Session.TEST_USER_ID);
		PageMovieCommentNew page = Robolectric.buildActivity(PageMovieCommentNew.class, intent).setup().get();
		settle(2000);
		return page;
	}

	/**
	 * The one-second settle lets the send finish before the caller checks the thread, the counter
	 * or the dialog.
	 */
	private static void reply(PageMovieCommentNew page, String text) {
		((EditText) page.findViewById(R.id.vert_list_edit_image_middle)).setText(text);
		page.findViewById(R.id.vert_layout_sub2).performClick();
		settle(1000);
	}

	/** Each bubble: L or R, then its name, date and text. */
	private static String bubble(PageMovieCommentNew page, int i) {
		// Each child of vert_layout_dialogs is one block, and its first child holds the name and
		// content views.
		LinearLayout block = (LinearLayout) ((LinearLayout) page.findViewById(R.id.vert_layout_dialogs)).getChildAt(i);
		View view = block.getChildAt(0);
		// Masking keeps only the horizontal bits, so a block with RIGHT|CENTER_VERTICAL still
		// counts as RIGHT. Any other horizontal gravity gives L. The expected strings show that
		// the colon after the name comes from one of the two joined fields.
		return ((block.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT ? "R " : "L ")
				+ text(view, R.id.txt_name) + text(view, R.id.txt_content);
	}

	@Test
	public void threadShowsMovieOwnerFriendsAndReplies() {
		PageMovieCommentNew page = open("5001");

		assertEquals("王小明", text(page, R.id.vert_list_fb_text1));
		assertEquals("收藏:2", text(page, R.id.vert_list_fb_text2));
		assertEquals("片名：星際歸途", text(page, R.id.vert_list_text1));
		// The friends line reads 1 even though the FriendCount extra is "3", so that number is not
		// taken from the extra.
		assertEquals("收藏的朋友：1位", text(page, R.id.vert_list_text4));
		assertEquals("討論：3則", text(page, R.id.vert_list_text5));
		assertEquals(View.VISIBLE, page.findViewById(R.id.vert_list_fb_image_1).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.vert_list_fb_image_2).getVisibility());
		// Three bubbles, matching the 討論：3則 counter above.
		assertEquals(3, ((LinearLayout) page.findViewById(R.id.vert_layout_dialogs)).getChildCount());
		assertEquals("L 陳美玲：IMAX 版的音效真的很震撼！", bubble(page, 0));
		// Only the bubble by 王小明, the name shown as owner at the top, sits on the right.
		assertEquals("R 王小明：下週末一起去看第二次？", bubble(page, 1));
		assertEquals("L 林志豪：我也想去，算我一份。", bubble(page, 2));
	}

	@Test
	public void openedLoggedOutItLogsInFirstThenShowsTheThread() {
		// A second reset undoes the login from setUp, so the page opens logged out. The counter
		// still appears only if opening the page logged in.
		AppHarness.reset();
		PageFavoritesTest.tipOff(other);
		assertEquals("討論：3則", text(open("5001"), R.id.vert_list_text5));
	}

	@Test
	public void replyAppearsAtTheEndOfTheThread() {
		PageMovieCommentNew page = open("5001");
		// Send is disabled while the input is empty.
		assertFalse(page.findViewById(R.id.vert_layout_sub2).isEnabled());

		reply(page, "好啊，週六晚上見");

		// The reply is added as a fourth, right-hand bubble, the counter goes from 3 to 4, and the
		// input is cleared.
		assertEquals(4, ((LinearLayout) page.findViewById(R.id.vert_layout_dialogs)).getChildCount());
		assertEquals("R 王小明：好啊，週六晚上見", bubble(page, 3));
		assertEquals("討論：4則", text(page, R.id.vert_list_text5));
		assertEquals("", text(page, R.id.vert_list_edit_image_middle));
	}

	@Test
	public void replyToAFavouriteDeletedMeanwhileShowsServerBusy() {
		PageMovieCommentNew page = open("5001");
		// Deletes favourite 5001 on the server with the same token while the page still shows it,
		// so the reply goes to a favourite that no longer exists.
		new JSONUtil<FavoritesEntity>().delete(new FavoritesEntity(), page.getString(R.string.url_domain)
				+ page.getString(R.string.url_get_favorite_list) + "/5001", "2.1", UserState.str_moviego_token, null);

		reply(page, "還在嗎？");

		// The message is the server-busy string followed directly by the status code, 403 here.
		assertEquals(page.getString(R.string.str_server_busy) + "403", dialogMessage());
	}

	@Test
	public void replyAfterLoggingOutOpensTheLoginPage() {
		PageMovieCommentNew page = open("5001");
		// Both the Facebook session and the server token are cleared, so the reply finds no login
		// at all.
		FaceBookRelative.logoutFBSDK3X();
		UserState.str_moviego_token = null;

		reply(page, "還在嗎？");

		Intent started = shadowOf(page).getNextStartedActivity();
		assertEquals(PageLogin.class.getName(), started.getComponent().getClassName());
		// Passing true as the default makes the check fail if the extra is missing.
		assertFalse(started.getBooleanExtra("mb_show_integrate", true));
		// PageLogin reads its extras at once.
		Robolectric.buildActivity(PageLogin.class, started).setup();
	}

	@Test
	public void expiredTokenAsksToLogInAgain() {
		// Set before the page opens, so the expired token is used by the first load.
		UserState.str_moviego_token = "expired";
		PageMovieCommentNew page = open("5001");

		assertEquals(page.getString(R.string.str_alert_already_again_login), dialogMessage());
		// The comment area is not shown when the thread fails to load.
		assertTrue(page.findViewById(R.id.ll_sv_comment).getVisibility() != View.VISIBLE);
	}
}
