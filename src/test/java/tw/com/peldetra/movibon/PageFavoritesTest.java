/*
 * Tests PageFavorites, the logged-in user's favourite movies. It covers the header counts, each
 * row's texts, deleting by long click, rating with a Facebook share, the comment button, the empty
 * list and an expired token. The static helpers here are shared by the friend tests. loggedIn and
 * tipOff prepare login state, settle waits for the pages' background workers, touchUp drives rows
 * that respond to touch events, and dialogMessage and texts read what dialogs show. Each test
 * opens the page and then settles long enough for the fetch to post back before asserting.
 */
package tw.com.peldetra.movibon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tw.com.peldetra.movibon.AppHarness.text;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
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
import tw.com.peldetra.movibon.parameters.FavoritesEntity;
import tw.com.peldetra.movibon.parameters.UserState;
import tw.com.peldetra.movibon.utinity.JSONUtil;

/** My favourites, as PageMain's 我的收藏 opens them once logged in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class PageFavoritesTest {

	@Before
	public void setUp() {
		AppHarness.reset();
	}

	/**
	 * An activity on which the test user has logged in, with the view rates that the pages before
	 * (PageMain) leave in MyApplication: a page measures them only after its first layout, which
	 * here can come after the server's answer.
	 */
	static Activity loggedIn() {
		Activity activity = measured();
		AppHarness.login(activity);
		return activity;
	}

	private static Activity measured() {
		// A plain Activity is enough, because only its MyApplication is needed to store the sizes.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MyApplication app = (MyApplication) activity.getApplication();
		// 480 by 800 pixels match the Config qualifiers w480dp-h800dp at mdpi, where one dp is one
		// pixel. setTransRate is called only after both sizes are set.
		app.setScreen_W(480);
		app.setScreen_H(800);
		app.setTransRate();
		return activity;
	}

	private PageFavorites open() {
		loggedIn();
		PageFavorites page = Robolectric.buildActivity(PageFavorites.class, new Intent()).setup().get();
		// 1500 ms covers the page's delayed fetch and the post-back, so the list is built before
		// any assertion.
		settle(1500);
		return page;
	}

	/** The user turned the account-integration tip off, as LoginLogin requires to log in. */
	static void tipOff(Activity activity) {
		SQLMovieGo sql = new SQLMovieGo(activity);
		sql.SQLCreateTable();
		// The field is set before UpdateSqlUserData, so the stored user row carries the tip as
		// off.
		UserState.str_managementtip = "0";
		sql.UpdateSqlUserData();
	}

	/** AppHarness.settle, but real time keeps step with the clock, as these pages' workers sleep before they fetch. */
	static void settle(long ms) {
		AppHarness.settle(ms, 100);
	}

	static void touchUp(View view) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	static String dialogMessage() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// This reads the latest dialog's single-message text. It throws if no dialog was shown or
		// if the latest one uses another layout.
		return ((TextView) dialog.findViewById(R.id.dialog_text_content_center_tv)).getText().toString();
	}

	/** The texts of a view tree, joined by " | ". */
	static String texts(View view) {
		// Texts in a view tree are joined by " | ". Leaf text views return their own text and
		// groups recurse, while empty texts are skipped so separators fall only between non-empty
		// ones; for example, children "a", "" and "b" give "a | b".
		if (view instanceof TextView)
			return ((TextView) view).getText().toString();
		StringBuilder sb = new StringBuilder();
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				String text = texts(((ViewGroup) view).getChildAt(i));
				if (text.length() > 0)
					sb.append(sb.length() > 0 ? " | " : "").append(text);
			}
		return sb.toString();
	}

	private static ListView list(PageFavorites page) {
		// The list is the first child of ll_root. When there are no favourites, that child is a
		// TextView instead, as emptyListShowsHowToAddOne reads.
		return (ListView) ((ViewGroup) page.findViewById(R.id.ll_root)).getChildAt(0);
	}

	@Test
	public void listShowsOwnerCountsAndEachFavourite() {
		PageFavorites page = open();

		assertEquals("王小明", text(page, R.id.vert_list_fb_text1));
		// The test user has two favourites, 5001 and 5002, so the count reads 2.
		assertEquals("收藏:2", text(page, R.id.vert_list_fb_text2));
		assertEquals("好友:3", text(page, R.id.vert_list_fb_text3));
		ListView list = list(page);
		assertEquals(2, list.getChildCount());
		View first = list.getChildAt(0);
		assertEquals("片名：星際歸途", text(first, R.id.vert_list_text1));
		assertEquals("評分：IMDb 7.8 MG 4.3", text(first, R.id.vert_list_text3));
		assertEquals("收藏的朋友：1位", text(first, R.id.vert_list_text4));
		assertEquals("討論：3則", text(first, R.id.vert_list_text5));
		// The second favourite's discussion is not public, so it shows 未公開 instead of a count.
		assertEquals("討論：未公開", text(list.getChildAt(1), R.id.vert_list_text5));
	}

	@Test
	public void openedLoggedOutItLogsInFirstThenShowsTheList() {
		// No login is done here: only the tip is turned off, so the page logs in by itself. The
		// longer settle of 3000 ms covers the login as well as the fetch.
		tipOff(measured());
		PageFavorites page = Robolectric.buildActivity(PageFavorites.class, new Intent()).setup().get();
		settle(3000);

		assertEquals("王小明", text(page, R.id.vert_list_fb_text1));
		assertEquals(2, list(page).getChildCount());
		assertEquals(View.VISIBLE, page.findViewById(R.id.vert_layout_root1).getVisibility());
	}

	@Test
	public void deletingOneShowsTheListWithoutIt() {
		PageFavorites page = open();

		assertTrue(page.m_ll_dialog2.getVisibility() != View.VISIBLE);
		// A long click on a row raises the in-page confirmation m_ll_dialog2 rather than a Dialog,
		// so visibility is checked on the field.
		list(page).getChildAt(0).findViewById(R.id.vert_layout_root).performLongClick();
		settle(300);
		assertEquals(View.VISIBLE, page.m_ll_dialog2.getVisibility());
		assertEquals(page.getString(R.string.str_favorites_title_16),
				texts(page.findViewById(R.id.dialog_text2_content_center_content_ll)));
		page.findViewById(R.id.dialog_text2_content_center_popup_btn_02_ll_2).performClick();
		// After the confirm, the page deletes on the server and reloads. Only 夜行列車 is left, and
		// the header count drops to 1.
		settle(1000);

		ListView list = list(page);
		assertEquals(1, list.getChildCount());
		assertEquals("片名：夜行列車", text(list.getChildAt(0), R.id.vert_list_text1));
		assertEquals("收藏:1", ((TextView) page.findViewById(R.id.vert_list_fb_text2)).getText().toString());
	}

	@Test
	public void ratingOneSendsItAndSharesItOnFacebook() {
		PageFavorites page = open();

		// The star icon responds to a touch-up and opens the rating dialog, whose bar is ratinf.
		touchUp(list(page).getChildAt(0).findViewById(R.id.vert_list_image_star));
		settle(300);
		((RatingBar) page.findViewById(R.id.ratinf)).setRating(4);
		// The Facebook toggle is switched on before confirming, so sending the 4-star rating also
		// raises a feed WebDialog whose text starts with the movie and score.
		page.findViewById(R.id.dialog_start_fb_btn).performClick();
		page.findViewById(R.id.dialog_start_content_center_popup_btn_02_ll_2).performClick();
		settle(1000);

		Dialog feed = ShadowDialog.getLatestDialog();
		assertTrue(feed instanceof WebDialog);
		assertTrue(texts(feed.getWindow().getDecorView()).startsWith("我給 『星際歸途』 4分"));
	}

	@Test
	public void commentButtonOpensThatFavouritesComments() {
		PageFavorites page = open();

		// The start is read without any settle, because the comment button starts
		// PageMovieCommentNew directly with this favourite's id, this page's name and the user id,
		// and then finishes this page.
		touchUp(list(page).getChildAt(0).findViewById(R.id.vert_list_button_comment));

		Intent started = shadowOf(page).getNextStartedActivity();
		assertEquals(PageMovieCommentNew.class.getName(), started.getComponent().getClassName());
		assertEquals("5001", started.getStringExtra(PageMovieCommentNew.PageMovieCommentParams.FAVORITE_ID));
		assertEquals("PageFavorites", started.getStringExtra(PageMovieCommentNew.PageMovieCommentParams.PREV_VIEW));
		assertEquals(Session.TEST_USER_ID, started.getStringExtra(PageMovieCommentNew.PageMovieCommentParams.USER_ID));
		assertTrue(page.isFinishing());
	}

	@Test
	public void emptyListShowsHowToAddOne() {
		Activity activity = loggedIn();
		String url = activity.getString(R.string.url_domain) + activity.getString(R.string.url_get_favorite_list);
		// Both favourites are deleted on the server before the page opens, so its fetch returns an
		// empty list.
		new JSONUtil<FavoritesEntity>().delete(new FavoritesEntity(), url + "/5001", "2.1", UserState.str_moviego_token, null);
		new JSONUtil<FavoritesEntity>().delete(new FavoritesEntity(), url + "/5002", "2.1", UserState.str_moviego_token, null);

		PageFavorites page = Robolectric.buildActivity(PageFavorites.class, new Intent()).setup().get();
		settle(1500);

		assertEquals("收藏:0", text(page, R.id.vert_list_fb_text2));
		ViewGroup root = (ViewGroup) page.findViewById(R.id.ll_root);
		// Newlines are removed because the hint is laid out over several lines; only its words are
		// compared.
		assertEquals("您還沒有收藏任何電影到電影介紹按下「收藏」即可加入",
				((TextView) root.getChildAt(0)).getText().toString().replace("\n", ""));
	}

	@Test
	public void expiredTokenAsksToLogInAgainAndLogsOut() {
		loggedIn();
		// The token is replaced before the page is built, so the page's first fetch is refused.
		// The dialog's button then clears the token and closes the page.
		UserState.str_moviego_token = "expired";
		PageFavorites page = Robolectric.buildActivity(PageFavorites.class, new Intent()).setup().get();
		settle(1500);

		assertEquals(page.getString(R.string.str_alert_already_again_login), dialogMessage());
		ShadowDialog.getLatestDialog().findViewById(R.id.button_dialog_content_btn).performClick();
		assertNull(UserState.str_moviego_token);
		assertTrue(page.isFinishing());
	}
}
