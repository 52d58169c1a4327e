/*
 * Tests PageFriends. Member friends are listed with their counts, and the others are shown in a
 * two-column invite grid. An invite goes through the Facebook requests WebDialog and is remembered
 * in SQLite. A member row opens that friend's favourites, or explains that there are none. setUp
 * logs in, and open builds the page and settles 1500 ms. inviteRow switches to the invite pane and
 * returns its first grid row, so tests that use it see that pane.
 */
package tw.com.peldetra.movibon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tw.com.peldetra.movibon.PageFavoritesTest.dialogMessage;
import static tw.com.peldetra.movibon.PageFavoritesTest.settle;
import static tw.com.peldetra.movibon.AppHarness.text;
import static tw.com.peldetra.movibon.PageFavoritesTest.touchUp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import com.facebook.Session;
import com.facebook.widget.WebDialog;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import tw.com.peldetra.movibon.dbrelate.SQLMovieGo;
import tw.com.peldetra.movibon.parameters.UserState;

/** My friends, as the 好友收藏 tab of my favourites opens them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class PageFriendsTest {

	private Activity other;

	@Before
	public void setUp() {
		AppHarness.reset();
		other = PageFavoritesTest.loggedIn();
	}

	private PageFriends open() {
		PageFriends page = Robolectric.buildActivity(PageFriends.class, new Intent(other, PageFriends.class)).setup().get();
		settle(1500);
		return page;
	}

	private static ListView members(PageFriends page) {
		// The member list is the first child of ll_root_1. It holds three members in the server's
		// order.
		return (ListView) ((ViewGroup) page.findViewById(R.id.ll_root_1)).getChildAt(0);
	}

	private static View inviteRow(PageFriends page) {
		// btn_unuse_mg switches panes: ll_root_1 becomes GONE and ll_root_2 becomes VISIBLE. Each
		// listview_right row holds two friends, in columns 1 and 2.
		page.findViewById(R.id.btn_unuse_mg).performClick();
		settle(300);
		return ((ListView) page.findViewById(R.id.listview_right)).getChildAt(0);
	}

	@Test
	public void membersWithTheirCountsAndTheOthers() {
		PageFriends page = open();

		ListView members = members(page);
		assertEquals(3, members.getChildCount());
		View first = members.getChildAt(0);
		assertEquals("陳美玲", text(first, R.id.vert_list_text1));
		assertEquals("收藏電影數：1", text(first, R.id.vert_list_text2));
		assertEquals("朋友數：3", text(first, R.id.vert_list_text_freinds_amount));
		assertEquals("林志豪", text(members.getChildAt(1), R.id.vert_list_text1));
		assertEquals("收藏電影數：2", text(members.getChildAt(1), R.id.vert_list_text2));

		View row = inviteRow(page);
		assertEquals(View.GONE, page.findViewById(R.id.ll_root_1).getVisibility());
		assertEquals(View.VISIBLE, page.findViewById(R.id.ll_root_2).getVisibility());
		assertEquals("黃建宏", text(row, R.id.grid_text_1));
		assertEquals("吳淑芬", text(row, R.id.grid_text_2));
		// No invite has been sent yet, so neither friend carries the invited mark.
		assertEquals(View.GONE, row.findViewById(R.id.grid_text_invited_1).getVisibility());
	}

	@Test
	public void openedLoggedOutItLogsInFirstThenListsTheFriends() {
		AppHarness.reset();
		PageFavoritesTest.tipOff(other);
		assertEquals(3, members(open()).getChildCount());
	}

	@Test
	public void inviteGoesThroughTheRequestsDialogAndIsRemembered() {
		PageFriends page = open();
		View row = inviteRow(page);
		// Invite stays disabled until at least one friend is checked.
		assertFalse(page.findViewById(R.id.btn_invite).isEnabled());

		row.findViewById(R.id.grid_checkbox_1).performClick();
		page.findViewById(R.id.btn_invite).performClick();
		Dialog requests = ShadowDialog.getLatestDialog();
		assertTrue(requests instanceof WebDialog);
		// The requests dialog's confirm button is found by its text 確定, because the WebDialog's
		// views have no ids to look up.
		okButton(requests.getWindow().getDecorView()).performClick();
		settle(300);

		assertEquals("已將您的邀請送出.", dialogMessage());
		SQLMovieGo sql = new SQLMovieGo(page);
		// The invited id is stored per user in SQLite; 100000000000005 is the friend behind the
		// first checkbox. Only the checked friend in column 1 is marked invited.
		assertTrue(sql.getNoMGFriends(Session.TEST_USER_ID).contains("100000000000005"));
		row = ((ListView) page.findViewById(R.id.listview_right)).getChildAt(0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.grid_text_invited_1).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.grid_text_invited_2).getVisibility());

		// A freshly opened page still marks the friend as invited, so the mark comes from the
		// stored ids and not from the earlier page's state.
		row = inviteRow(open());
		assertEquals(View.VISIBLE, row.findViewById(R.id.grid_text_invited_1).getVisibility());
	}

	private static Button okButton(View view) {
		// The search is depth-first. It returns the first Button labelled 確定, or null if the tree
		// has none.
		if (view instanceof Button && ((Button) view).getText().toString().equals("確定"))
			return (Button) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				Button button = okButton(((ViewGroup) view).getChildAt(i));
				if (button != null)
					return button;
			}
		return null;
	}

	@Test
	public void memberRowOpensTheirFavouritesUnlessTheyHaveNone() {
		PageFriends page = open();

		// The third member has no favourites, so the touch raises str_favorites_title_15 and the
		// page stays open.
		touchUp(members(page).getChildAt(2));
		assertEquals(page.getString(R.string.str_favorites_title_15), dialogMessage());
		assertFalse(page.isFinishing());

		// The first member has favourites, so the touch starts PageFriendFavorites with that
		// member's id and finishes this page.
		touchUp(members(page).getChildAt(0));
		Intent started = shadowOf(page).getNextStartedActivity();
		assertEquals(PageFriendFavorites.class.getName(), started.getComponent().getClassName());
		assertEquals("100000000000002", started.getStringExtra(PageFriendFavorites.PageFriendFavoritesParams.FRIEND_ID));
		assertTrue(page.isFinishing());
	}

	@Test
	public void expiredTokenAsksToLogInAgain() {
		UserState.str_moviego_token = "expired";
		PageFriends page = open();

		assertEquals(page.getString(R.string.str_alert_already_again_login), dialogMessage());
		// Pressing the dialog's button signs out, which clears the token and finishes the page.
		ShadowDialog.getLatestDialog().findViewById(R.id.button_dialog_content_btn).performClick();
		assertEquals(null, UserState.str_moviego_token);
		assertTrue(page.isFinishing());
	}
}
