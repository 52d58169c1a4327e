/*
 * Walks the intro pages that follow each other by horizontal swipes and Back: PageMainPhoto,
 * PageMainSignature, PageMainTeamIntroduce and two poster walls. It checks which activity each
 * gesture starts and what each page loads. fling feeds down, move and up events straight to the
 * activity's onTouchEvent, next pops the started intent from the shadow, and tap clicks the poster
 * found by its image-URL tag. Pages that load in the background are polled with short settles
 * until their adapter or image is present. The wall tests read the stills list from MyApplication,
 * or replace it to test action codes the wall does not handle.
 */
package tw.com.peldetra.movibon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import java.io.InputStream;
import java.util.Map;
import java.util.Scanner;
import newversion.main.PageMainStills;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import tw.com.peldetra.movibon.parameters.MovieStillsEntity;
import tw.com.peldetra.movibon.parameters.StillsInfo;
import tw.com.peldetra.movibon.parameters.UserState;

/** The intro pages that PageMain's swipe opens: intro, signatures, team, and the poster walls. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class PageMainIntroTest {

	@Before
	public void setUp() {
		AppHarness.reset();
	}

	@Test
	public void introPageShowsTheShippedPageAndSwipesToSignaturesOrHome() throws Exception {
		PageMainPhoto photo = Robolectric.buildActivity(PageMainPhoto.class).setup().get();
		AppHarness.settle(200);
		// The intro WebView is the first child of lltest; the shipped asset is then read to
		// confirm it holds the expected text.
		WebView web = (WebView) ((LinearLayout) photo.findViewById(R.id.lltest)).getChildAt(0);
		assertEquals("file:///android_asset/html/h1_4.html", shadowOf(web).getLastLoadedUrl());
		InputStream page = photo.getAssets().open("html/h1_4.html");
		// With the \A delimiter, Scanner returns the whole stream as one token.
		assertTrue(new Scanner(page, "UTF-8").useDelimiter("\\A").next().contains("向左滑動"));

		// A right-to-left swipe (400 to 100) opens the signatures and finishes this page, so a
		// fresh page is built for the other direction.
		fling(photo, 400, 100);
		assertEquals(PageMainSignature.class.getName(), next(photo).getComponent().getClassName());
		assertTrue(photo.isFinishing());

		PageMainPhoto again = Robolectric.buildActivity(PageMainPhoto.class).setup().get();
		AppHarness.settle(200);
		// A left-to-right swipe (100 to 400) goes back to PageMain.
		fling(again, 100, 400);
		assertEquals(PageMain.class.getName(), next(again).getComponent().getClassName());
	}

	@Test
	public void signaturesListTheConfigAndSwipeOnToTheTeamOrBackToThePosterWalls() {
		PageMainSignature page = Robolectric.buildActivity(PageMainSignature.class).setup().get();
		ListView list = (ListView) page.findViewById(R.id.list);
		// Polls up to 50 times at 100 ms for the adapter, which appears once the list data has
		// loaded.
		for (int i = 0; i < 50 && list.getAdapter() == null; i++) AppHarness.settle(100);
		assertEquals(3, list.getAdapter().getCount());
		// Row 1 of the 3 is built straight through the adapter, so no layout pass is needed.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("林若彤", ((TextView) row.findViewById(R.id.txt_name)).getText().toString());

		fling(page, 400, 100);
		assertEquals(PageMainTeamIntroduce.class.getName(), next(page).getComponent().getClassName());

		// Each gesture gets a fresh page, so the started intent read afterwards is the one that
		// gesture caused.
		PageMainSignature right = Robolectric.buildActivity(PageMainSignature.class).setup().get();
		AppHarness.settle(300);
		fling(right, 100, 400);
		assertEquals(PageMainStills.class.getName(), next(right).getComponent().getClassName());

		PageMainSignature back = Robolectric.buildActivity(PageMainSignature.class).setup().get();
		AppHarness.settle(300);
		back.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back leads to the older wall PageMainStillsNew0928 and finishes the page, while the left
		// swipe leads to PageMainStills.
		assertEquals(PageMainStillsNew0928.class.getName(), next(back).getComponent().getClassName());
		assertTrue(back.isFinishing());
	}

	@Test
	public void teamPageLoadsItsPageWithTheAppHeadersAndBackGoesToSignatures() {
		PageMainTeamIntroduce page = Robolectric.buildActivity(PageMainTeamIntroduce.class).setup().get();
		// Logs in on a first page, then builds a second one so the token is set when the page
		// loads its URL and headers.
		AppHarness.login(page);
		page = Robolectric.buildActivity(PageMainTeamIntroduce.class).setup().get();
		WebView web = (WebView) page.findViewById(R.id.webView1);
		assertEquals(page.getString(R.string.url_team_introduction), shadowOf(web).getLastLoadedUrl());
		Map<String, String> headers = shadowOf(web).getLastAdditionalHttpHeaders();
		// The load carries a User-Agent that starts with MovieGo and the current token as
		// MovieGo-Authentication.
		assertTrue(headers.get("User-Agent").startsWith("MovieGo "));
		assertEquals(UserState.str_moviego_token, headers.get("MovieGo-Authentication"));

		page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(PageMainSignature.class.getName(), next(page).getComponent().getClassName());
	}

	@Test
	public void posterWallTapsRunTheirActions() {
		PageMainStillsNew0928 wall = openWall();
		ListView list = (ListView) wall.findViewById(R.id.listview);
		for (int i = 0; i < 50 && list.getAdapter() == null; i++) AppHarness.settle(100);
		AppHarness.settle(300);
		assertEquals(2, list.getAdapter().getCount());
		// The stills are taken from the application object, the same list the wall shows.
		MovieStillsEntity stills = ((MyApplication) wall.getApplication()).moviestillsentity;

		// banner 1: a movie now showing; banner 3: a theater; banner 6: member activity, login first
		tap(list, stills.list.get(0));
		// The first still opens a movie with ChoiceType 0 and the movie id 2001.
		Intent movie = next(wall);
		assertEquals(PageMovieIntroduction.class.getName(), movie.getComponent().getClassName());
		assertEquals(0, movie.getIntExtra("ChoiceType", -1));
		assertEquals("2001", movie.getStringExtra("str_Already_id"));
		tap(list, stills.list.get(2));
		Intent theater = next(wall);
		assertEquals(PageTheaterDetailNew.class.getName(), theater.getComponent().getClassName());
		assertEquals("101", theater.getStringExtra("theater_id"));
		assertEquals("信義星辰影城", theater.getStringExtra("theater_title"));
		// The sixth still needs a member, so without a login the wall opens PageLogin.
		tap(list, stills.list.get(5));
		assertEquals(PageLogin.class.getName(), next(wall).getComponent().getClassName());
	}

	@Test
	public void posterWallIgnoresAnActionCodeOutOfRange() {
		MovieStillsEntity stills = new MovieStillsEntity();
		// Six stills: the first has action 9 and the rest have the non-numeric x.
		for (int i = 0; i < 6; i++) {
			StillsInfo still = new StillsInfo();
			still.str_androidUrl = "http://127.0.0.1:8765/img/odd_" + i + ".png";
			still.str_action = i == 0 ? "9" : "x";
			stills.list.add(still);
		}
		((MyApplication) RuntimeEnvironment.getApplication()).moviestillsentity = stills;
		PageMainStillsNew0928 wall = openWall();
		AppHarness.settle(500);
		ListView list = (ListView) wall.findViewById(R.id.listview);
		tap(list, stills.list.get(0));
		tap(list, stills.list.get(1));
		// Neither tap started an activity.
		assertNull(next(wall));
	}

	@Test
	public void newerPosterWallOpensWhatATappedHotspotNames() {
		PageMainSignature signatures = Robolectric.buildActivity(PageMainSignature.class).setup().get();
		AppHarness.settle(300);
		fling(signatures, 100, 400);
		PageMainStills wall = Robolectric.buildActivity(PageMainStills.class, next(signatures)).setup().get();
		LinearLayout posters = (LinearLayout) wall.findViewById(R.id.ll_stills);
		// Waits up to 5 s until the first poster view exists and has its bitmap.
		for (int i = 0; i < 50 && (posters.getChildCount() == 0 || ((ImageView) posters.getChildAt(0)).getDrawable() == null); i++) {
			AppHarness.settle(100);
		}
		assertEquals(3, posters.getChildCount());
		ImageView first = (ImageView) posters.getChildAt(0);
		// The 640x960 frame is scaled to the 480 px screen width at mdpi, so its height is 960 ×
		// 480 / 640 = 720.
		assertEquals(720, first.getLayoutParams().height);

		// poster 2001 (frame 640x960): the hotspot at 40,720 260x120 opens that movie
		long t = SystemClock.uptimeMillis();
		// A touch at 120,576, scaled back by 640/480, lands at 160,768, inside the hotspot from
		// 40,720 to 300,840.
		first.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 120, 576, 0));
		first.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 120, 576, 0));
		Intent movie = next(wall);
		assertEquals(PageMovieIntroduction.class.getName(), movie.getComponent().getClassName());
		assertEquals("2001", movie.getStringExtra("str_Already_id"));
		// outside every hotspot nothing opens
		first.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_DOWN, 240, 100, 0));
		first.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 240, 100, 0));
		assertNull(next(wall));
	}

	/** The wall as Back on the signatures page opens it. */
	private static PageMainStillsNew0928 openWall() {
		// Back on a settled signatures page starts the wall, and the wall is built from that
		// intent.
		PageMainSignature signatures = Robolectric.buildActivity(PageMainSignature.class).setup().get();
		AppHarness.settle(300);
		signatures.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		return Robolectric.buildActivity(PageMainStillsNew0928.class, next(signatures)).setup().get();
	}

	private static void tap(ListView list, StillsInfo still) {
		// Each poster view is tagged with its image URL; findViewWithTag returns null if that view
		// is not in the list.
		ImageView image = (ImageView) list.findViewWithTag(still.str_androidUrl);
		image.performClick();
		// Settles after the click before the caller reads the next started intent.
		AppHarness.settle(100);
	}

	private static Intent next(Activity activity) {
		// Pops the next started intent; it returns null when none is left.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** A quick horizontal swipe from fromX to toX, as the page's touch handler receives it. */
	static void fling(Activity activity, float fromX, float toX) {
		// Down, a midway move and up, 40 ms in all at y 400, covering the whole fromX-to-toX
		// distance.
		long t = SystemClock.uptimeMillis();
		activity.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 400, 0));
		activity.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 400, 0));
		activity.onTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 400, 0));
	}
}
