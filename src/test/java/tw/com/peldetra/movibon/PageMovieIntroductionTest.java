/*
 * Tests PageMovieIntroduction as PageMain, the poster wall, a push message and the theater pages
 * open it: the now-showing and coming lists, the synopsis, the stills strip, the trailer, the
 * box-office rank, favourites, ratings, and leaving the page. Frames are paused for each test, and
 * the clock is moved only through AppHarness.settle. open closes any earlier page before building
 * a new one, and done waits until the page's progress dialog is gone. Favourite and rating results
 * are read back from the server with JSONUtil, using the token that loginFirst leaves in
 * UserState.
 */
package tw.com.peldetra.movibon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tw.com.peldetra.movibon.AppHarness.text;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import com.facebook.widget.WebDialog;
import com.vpadn.ads.VpadnBanner;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import tw.com.peldetra.movibon.list.HorzListView;
import tw.com.peldetra.movibon.parameters.FavoritesEntity;
import tw.com.peldetra.movibon.parameters.MovieGoClock;
import tw.com.peldetra.movibon.parameters.MovieInfo;
import tw.com.peldetra.movibon.parameters.MovieIntriductionListEntity;
import tw.com.peldetra.movibon.parameters.MovieIntroductionList;
import tw.com.peldetra.movibon.parameters.UserState;
import tw.com.peldetra.movibon.utinity.JSONUtil;

/** The movie pages as PageMain, the poster wall and the theater pages open them, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class PageMovieIntroductionTest {

	@Before
	public void setUp() {
		// Reset runs before frames are paused, so every test starts logged out with paused frames.
		AppHarness.reset();
		// The page's two movie lists mirror each other's scroll on every layout, so it lays out
		// again each frame: frames run only as the clock moves, not all at once when idling.
		ShadowChoreographer.setPaused(true);
	}

	/**
	 * ChoiceType selects the list the page opens on. In these tests -1 opens now showing, 1 opens
	 * coming soon, and 0 is used when coming from a show time.
	 */
	private static Intent intent(int choice) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PageMovieIntroduction.class);
		intent.putExtra("ChoiceType", choice);
		return intent;
	}

	/**
	 * The controller is kept so that close can run pause, stop and destroy on the same activity.
	 */
	private ActivityController<PageMovieIntroduction> shown;

	/** Opens the page as its callers do; the page opened before is left (stopped and destroyed) first. */
	private PageMovieIntroduction open(Intent intent) {
		// Only one page is alive at a time, because a test that reopens the page must not leave
		// the earlier one running.
		close();
		shown = Robolectric.buildActivity(PageMovieIntroduction.class, intent).setup();
		done(shown.get());
		return shown.get();
	}

	@After
	public void close() {
		// Null when no page is open, so the After step also works for a test that never opened
		// one.
		if (shown != null) {
			shown.pause().stop().destroy();
			shown = null;
		}
	}

	/** Lets the page's request (its progress dialog up) finish and its answer be shown. */
	private static void done(PageBase page) {
		// Waits at most 150 rounds of settle(100) while PD is showing. The loop also stops at once
		// if PD was never created. Example: if the dialog is gone after 3 rounds, the loop ends
		// there and the 500 below still runs so the answer can be drawn.
		for (int i = 0; i < 150 && page.PD != null && page.PD.isShowing(); i++) {
			AppHarness.settle(100);
		}
		AppHarness.settle(500);
	}

	/** Logs the test user in before the page opens (its lists carry that user's favourites and ratings). */
	private static void loginFirst() {
		// the Facebook stand-in's sign-in does not complete in AppHarness.login with frames paused
		ShadowChoreographer.setPaused(false);
		// A plain Activity is enough as the context for logging in; no movie page is involved.
		AppHarness.login(Robolectric.buildActivity(Activity.class).setup().get());
		ShadowChoreographer.setPaused(true);
	}

	private static void click(PageBase page, int id) {
		page.findViewById(id).performClick();
		done(page);
	}

	private static void pick(Activity page, int listId, int position) {
		ListView list = (ListView) page.findViewById(listId);
		// getChildAt counts only visible rows, so the offset is subtracted. For example, position
		// 2 with first visible row 1 uses child 1. The position is also passed as the id.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
		AppHarness.settle(300);
	}

	private static String lastDialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Reads the centred text of the latest dialog, which is where the page's alerts put their
		// message.
		return ((TextView) dialog.findViewById(R.id.dialog_text_content_center_tv)).getText().toString();
	}

	/** The first view under root whose text starts with that text. */
	private static View find(View root, String start) {
		// Searches depth first and checks the view itself before its children, so a matching
		// parent is found before its children.
		if (root instanceof TextView && ((TextView) root).getText().toString().startsWith(start)) return root;
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = find(((ViewGroup) root).getChildAt(i), start);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** The movie that the synopsis button passes on: the one the page has selected. */
	private static MovieIntroductionList selected(PageMovieIntroduction page, int synopsisButton) {
		// Consumes the started intent, so a later getNextStartedActivity sees only what comes
		// after.
		page.findViewById(synopsisButton).performClick();
		return (MovieIntroductionList) shadowOf(page).getNextStartedActivity().getSerializableExtra("movieIntro");
	}

	@Test
	public void nowShowingWithPostersThenComingSoon() {
		PageMovieIntroduction page = open(intent(-1));
		ListView titles = (ListView) page.findViewById(R.id.list_select);
		assertEquals("星際歸途", text(titles.getChildAt(0), R.id.tv_name));
		// The rating text joins the IMDb and MG scores in one field.
		assertEquals("IMDb 7.8 / MG 4.3", text(titles.getChildAt(0), R.id.tv_rating));
		assertEquals("巷口的麵包店", text(titles.getChildAt(1), R.id.tv_name));
		// six movies now showing, plus the two blank rows that let the last one reach the top
		assertEquals(8, titles.getAdapter().getCount());
		ListView posters = (ListView) page.findViewById(R.id.list_photo);
		ImageView poster = (ImageView) ((ViewGroup) posters.getChildAt(0)).getChildAt(0);
		// The first poster has a real bitmap drawable, so the image load finished within done's
		// wait.
		assertTrue(poster.getDrawable() instanceof BitmapDrawable);
		assertNotNull(((BitmapDrawable) poster.getDrawable()).getBitmap());

		// The coming-soon button hides the now-showing pane and shows the second one.
		click(page, R.id.btn_ready);
		assertEquals(View.GONE, page.findViewById(R.id.ll_one).getVisibility());
		assertEquals(View.VISIBLE, page.findViewById(R.id.ll_two).getVisibility());
		ListView coming = (ListView) page.findViewById(R.id.list_select_ready);
		assertEquals("山城謎案", text(coming.getChildAt(0), R.id.tv_name));
		assertEquals("極速追擊", text(coming.getChildAt(1), R.id.tv_name));
		assertEquals(5, coming.getAdapter().getCount());
	}

	@Test
	public void opensTheMovieThatTheCallerNames() {
		// as the poster wall and a push message open a coming movie
		Intent ready = intent(1);
		// The caller names coming movie 2008. The page then scrolls the coming list so that first
		// visible row is 1, and the synopsis button passes 2008 on.
		ready.putExtra("str_Ready_id", "2008");
		ready.putExtra("MovieIntroductionIntentParamas:MAINPHOTOS", "MovieIntroductionIntentParamas:MAINPHOTOS");
		PageMovieIntroduction page = open(ready);
		assertEquals(View.VISIBLE, page.findViewById(R.id.ll_two).getVisibility());
		assertEquals(1, ((ListView) page.findViewById(R.id.list_select_ready)).getFirstVisiblePosition());
		assertEquals("2008", selected(page, R.id.btn_two_mask_btn03).str_id);
	}

	@Test
	public void detailsStillsAndTrailer() {
		PageMovieIntroduction page = open(intent(-1));
		// Clicked without done, because the synopsis opens as a separate activity whose intent is
		// checked next.
		page.findViewById(R.id.btn_mask_btn03).performClick();
		Intent synopsis = shadowOf(page).getNextStartedActivity();
		assertEquals(PageMovieIntroductionContnet.class.getName(), synopsis.getComponent().getClassName());
		PageMovieIntroductionContnet content = Robolectric.buildActivity(PageMovieIntroductionContnet.class, synopsis).setup().get();
		assertEquals("星際歸途", text(content.getWindow().getDecorView(), R.id.textview_name_cn));
		assertEquals("Starward: The Return", text(content.getWindow().getDecorView(), R.id.textview_name_en));
		assertEquals("7.8", text(content.getWindow().getDecorView(), R.id.textview_content_grade_imdb_grade));
		assertEquals("4.3", text(content.getWindow().getDecorView(), R.id.textview_content_grade_mg_grade));
		assertEquals("128分鐘", text(content.getWindow().getDecorView(), R.id.textview_length_content));
		assertEquals("李文彥", text(content.getWindow().getDecorView(), R.id.textview_director_content));
		assertEquals("陳柏宇,林若彤,Daniel Moore", text(content.getWindow().getDecorView(), R.id.textview_actor_content));
		assertTrue(text(content.getWindow().getDecorView(), R.id.textview_description).startsWith("電影大綱：\n一艘失聯十年"));

		// four stills, one strip width apart; the arrows show only where there is more to see
		click(page, R.id.btn_mask_btn04);
		HorzListView strip = (HorzListView) page.findViewById(R.id.dialog_horzlv);
		assertTrue(strip.isShown());
		assertEquals(4, strip.getAdapter().getCount());
		assertEquals(View.GONE, page.findViewById(R.id.dialog_btn_left).getVisibility());
		assertEquals(View.VISIBLE, page.findViewById(R.id.dialog_btn_right).getVisibility());
		click(page, R.id.dialog_btn_right);
		// One press of the right arrow scrolls by exactly the strip's width, and the left arrow
		// appears because there is now something to go back to.
		assertEquals(strip.getLayoutParams().width, strip.getScrollX());
		assertEquals(View.VISIBLE, page.findViewById(R.id.dialog_btn_left).getVisibility());
		click(page, R.id.dialog_btn_close);
		assertFalse(strip.isShown());

		page.findViewById(R.id.btn_mask_btn02).performClick();
		Intent trailer = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, trailer.getAction());
		assertEquals("video/mp4", trailer.getType());
		// The trailer is opened as video/mp4 from the local test address.
		assertEquals("http://127.0.0.1:8765/video/trailer_2001.mp4", trailer.getDataString());
	}

	@Test
	public void rankListsByBoxOfficeAndATapOpensThatMovie() {
		PageMovieIntroduction page = open(intent(-1));
		click(page, R.id.btn_rank);
		ListView rank = (ListView) page.findViewById(R.id.list_rank);
		// Six entries, one for each movie now showing. Unlike the title list, the rank list has no
		// blank rows.
		assertEquals(6, rank.getAdapter().getCount());
		assertEquals("No. 1", text(rank.getChildAt(0), R.id.vert_list_text1));
		assertEquals("星際歸途", text(rank.getChildAt(0), R.id.vert_list_text_title_content));
		assertEquals("評分：IMDb: 6.9 MG: 5.0", text(rank.getChildAt(2), R.id.vert_list_text4));

		// Tapping rank row 2 returns to the now-showing pane with that movie, id 2003, selected.
		pick(page, R.id.list_rank, 2);
		assertEquals(View.VISIBLE, page.findViewById(R.id.ll_one).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.ll_three).getVisibility());
		assertEquals("2003", selected(page, R.id.btn_mask_btn03).str_id);
	}

	@Test
	public void favouriteWithoutLoginLeadsToTheLoginPage() {
		PageMovieIntroduction page = open(intent(-1));
		page.findViewById(R.id.btn_mask_btn01).performClick();
		Intent login = shadowOf(page).getNextStartedActivity();
		assertEquals(PageLogin.class.getName(), login.getComponent().getClassName());
		// The login page is asked not to show the integrate option, and the movie page finishes as
		// it opens.
		assertFalse(login.getBooleanExtra("mb_show_integrate", true));
		assertTrue(page.isFinishing());
	}

	@Test
	public void favouriteOpensItsCommentsOrIsAddedPublicOrPrivate() throws Exception {
		loginFirst();
		PageMovieIntroduction page = open(intent(-1));
		// 星際歸途 is already in the test user's favourites
		page.findViewById(R.id.btn_mask_btn01).performClick();
		Intent comments = shadowOf(page).getNextStartedActivity();
		assertEquals(PageMovieCommentNew.class.getName(), comments.getComponent().getClassName());
		// The favourite id passed on is the one stored for this movie, the same 5001 the comment
		// tests use.
		assertEquals("5001", comments.getStringExtra("PageMovieCommentParams:FAVORITE_ID"));

		// 山城謎案, first of the coming movies, is not: asked, then added as public ("是")
		click(page, R.id.btn_ready);
		click(page, R.id.btn_two_mask_btn01);
		// A movie that is not yet a favourite raises the public-or-private choice instead of
		// opening comments.
		assertEquals(View.VISIBLE, page.m_ll_dialog2.getVisibility());
		click(page, R.id.dialog_text2_content_center_popup_btn_02_ll_2);
		assertEquals("已加入我的收藏", lastDialogText());
		page.findViewById(R.id.btn_two_mask_btn01).performClick();
		String added = shadowOf(page).getNextStartedActivity().getStringExtra("PageMovieCommentParams:FAVORITE_ID");
		// A new favourite gets a new, non-empty id, so tapping the button again opens its
		// comments.
		assertNotEquals("", added);
		assertNotEquals("5001", added);

		// 巷口的麵包店, picked in the now-showing list: added as private ("否")
		click(page, R.id.btn_already);
		pick(page, R.id.list_select, 1);
		click(page, R.id.btn_mask_btn01);
		click(page, R.id.dialog_text2_content_center_popup_btn_02_ll_1);
		// Reads the favourites straight from the server with the logged-in token, not from the
		// page.
		FavoritesEntity mine = new JSONUtil<FavoritesEntity>().getResponseToString(new FavoritesEntity(),
				page.getString(R.string.url_domain) + page.getString(R.string.url_get_favorite_list), "2.1", UserState.str_moviego_token);
		// The private favourite added last comes first, and the public one added before it comes
		// second.
		assertEquals("巷口的麵包店", mine.favList.get(0).title);
		assertEquals("0", mine.favList.get(0).isPublic);
		assertEquals(added, mine.favList.get(1).id);
		assertEquals("山城謎案", mine.favList.get(1).title);
		assertEquals("1", mine.favList.get(1).isPublic);
	}

	@Test
	public void ratingIsSentSharedAndCounted() throws Exception {
		loginFirst();
		PageMovieIntroduction page = open(intent(-1));
		click(page, R.id.btn_mask_btn06);
		RatingBar stars = (RatingBar) page.findViewById(R.id.ratinf);
		assertTrue(stars.isShown());
		// The dialog starts at 1 star while the user has not rated the movie yet.
		assertEquals(1f, stars.getRating(), 0f);
		stars.setRating(3f);
		click(page, R.id.dialog_start_fb_btn);
		// The Facebook button is set before sending, so sending leads to a feed dialog instead of
		// only saving the rating.
		click(page, R.id.dialog_start_content_center_popup_btn_02_ll_2);

		Dialog feed = ShadowDialog.getLatestDialog();
		assertTrue(feed instanceof WebDialog);
		// The feed text names the movie and the 3 stars that were chosen.
		assertTrue(find(feed.getWindow().getDecorView(), "我給 『星際歸途』 3分\n") != null);
		find(feed.getWindow().getDecorView(), "確定").performClick();
		AppHarness.settle(300);
		// Confirming the feed dialog brings up the page's thank-you alert.
		assertEquals("評分完成，感謝您的參與", lastDialogText());

		// the dialog now starts at my rating, and the list the page loads carries the new average
		click(page, R.id.btn_mask_btn06);
		assertEquals(3f, ((RatingBar) page.findViewById(R.id.ratinf)).getRating(), 0f);
		MovieIntriductionListEntity now = new JSONUtil<MovieIntriductionListEntity>().getResponseToString(new MovieIntriductionListEntity(),
				page.getString(R.string.url_domain) + page.getString(R.string.url_get_ready_or_already_movie_all_data) + "?type=1", "2.1",
				UserState.str_moviego_token);
		// The list now carries my rating of 3, and the MG average has moved from the 4.3 shown
		// before to 4.0.
		assertEquals("3", now.movie_list.get(0).str_mr_myrate);
		assertEquals("4.0", now.movie_list.get(0).str_r_rate_moviego);
	}

	@Test
	public void anExpiredTokenAsksToLogInAgain() {
		loginFirst();
		PageMovieIntroduction page = open(intent(-1));
		// The token is made invalid only after the lists have loaded, so only the later actions
		// meet it.
		UserState.str_moviego_token = "expired";

		click(page, R.id.btn_mask_btn06);
		click(page, R.id.dialog_start_content_center_popup_btn_02_ll_2);
		assertEquals(page.getString(R.string.str_alert_already_again_login), lastDialogText());
		// Closed so the next check reads the alert that the favourite step raises.
		ShadowDialog.getLatestDialog().dismiss();

		click(page, R.id.btn_ready);
		click(page, R.id.btn_two_mask_btn01);
		click(page, R.id.dialog_text2_content_center_popup_btn_02_ll_2);
		assertEquals(page.getString(R.string.str_alert_already_again_login), lastDialogText());
	}

	@Test
	public void noConnectionShowsTheNoticeInsteadOfTheLists() {
		// No active network before the page opens, so its first load already finds no connection.
		shadowOf((android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		PageMovieIntroduction page = open(intent(-1));
		assertEquals(page.getString(R.string.str_alert_non_internet), lastDialogText());
		// The content pane stays hidden and the no-connection alert is shown instead.
		assertEquals(View.GONE, page.findViewById(R.id.ll_base_movie_have_content).getVisibility());
	}

	@Test
	public void adBannerAndLeavingThePage() {
		PageMovieIntroduction page = open(intent(-1));
		ViewGroup ad = (ViewGroup) page.findViewById(R.id.adLayout);
		// The ad layout's first child is the banner the page adds.
		assertTrue(ad.getChildAt(0) instanceof VpadnBanner);

		// Back closes the stills first, then the page
		click(page, R.id.btn_mask_btn04);
		// The first Back only hides the stills strip, and the page stays open.
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(page.findViewById(R.id.dialog_horzlv).isShown());
		assertFalse(page.isFinishing());
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(page.isFinishing());
	}

	@Test
	public void openedFromAShowTimeTheBackArrowReturnsThere() {
		// Opened from a show time with the movie 2002, its clock and the come flag, the extras the
		// back arrow hands back.
		Intent fromTheater = intent(0);
		MovieInfo movie = new MovieInfo();
		movie.id = "2002";
		fromTheater.putExtra("PageTheaterDetailNewParams:come", true);
		fromTheater.putExtra("MovieInfo", movie);
		fromTheater.putExtra("MovieGoClock", new MovieGoClock());
		fromTheater.putExtra("str_Already_id", "2002");
		PageMovieIntroduction page = open(fromTheater);
		click(page, R.id.iv_base_movie_have_have_title_btn_back);
		Intent back = shadowOf(page).getNextStartedActivity();
		// The back arrow goes to the show-time page with the same come flag and movie, and the
		// movie page finishes.
		assertEquals(PageShowMovieTime.class.getName(), back.getComponent().getClassName());
		assertTrue(back.getBooleanExtra("PageTheaterDetailNewParams:come", false));
		assertEquals("2002", ((MovieInfo) back.getSerializableExtra("MovieInfo")).id);
		assertTrue(page.isFinishing());
	}
}
