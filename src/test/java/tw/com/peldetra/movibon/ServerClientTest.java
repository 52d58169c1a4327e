/*
 * Checks the app's HTTP client classes directly instead of through pages. PageMain is built only
 * to supply a Context, string resources and the SQLite helper, and every address is its url_domain
 * plus a resource path. The tests cover three cases: login storing the token and favourite
 * theaters, error codes mapped to resource messages, and an added favourite whose id then fetches
 * its comment thread.
 */
package tw.com.peldetra.movibon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.List;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import tw.com.peldetra.movibon.internet.HttpWebService;
import tw.com.peldetra.movibon.parameters.FBUserData;
import tw.com.peldetra.movibon.parameters.FavoritesEntity;
import tw.com.peldetra.movibon.parameters.MovieCommentEntity;
import tw.com.peldetra.movibon.parameters.UserState;
import tw.com.peldetra.movibon.utinity.JSONUtil;

/** The app's own client code against the server replacement: the rules and error paths the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class ServerClientTest {
	private PageMain main;
	private String domain;

	@Before
	public void setUp() {
		AppHarness.reset();
		// PageMain supplies the Context for HttpWebService and the sqlmoviego helper. Its
		// url_domain string prefixes every request address below.
		main = Robolectric.buildActivity(PageMain.class).setup().get();
		domain = main.getString(R.string.url_domain);
	}

	@Test
	public void loginStoresTheTokenAndTheFavouriteTheatersInSqlite() {
		AppHarness.login(main);
		assertNotNull(UserState.str_moviego_token);
		// The favourite list is checked both in memory and in the database, so login must write to
		// both.
		assertEquals(Arrays.asList("101"), UserState.list_favoriteTheaterIds);
		assertEquals(Arrays.asList("101"), main.sqlmoviego.getFavorateData());
	}

	@Test
	public void errorCodesCarryTheMessagesTheAppShows() {
		// HttpWebService replies with a list: the status code first, then a message or body.
		HttpWebService http = new HttpWebService(main, "2.1");
		List<String> reply = http.getUserBasicData(domain + main.getString(R.string.url_get_user_data_get), "not-a-token");
		// An unknown token yields code 999 together with the please-log-in-again message.
		assertEquals(Arrays.asList("999", main.getString(R.string.str_alert_already_again_login)), reply);

		// A one-element array lets the anonymous listener record the code, because a captured
		// local must be effectively final.
		final int[] code = {0};
		// With a null token, the helper returns null and reports 999 through the listener instead
		// of throwing.
		FavoritesEntity none = new JSONUtil<FavoritesEntity>().getResponseToString(new FavoritesEntity(),
				domain + main.getString(R.string.url_get_favorite_list), "2.1", null, new JSONUtil.OnErrorListener() {
					@Override
					public void onError(int errorCode) {
						code[0] = errorCode;
					}
				});
		assertNull(none);
		assertEquals(999, code[0]);

		reply = http.log_In_MovieGo_Old(domain + main.getString(R.string.url_old_moviego_login_post), "nobody", "secret");
		assertEquals(Arrays.asList("404", main.getString(R.string.login_movie_member_not_found_account)), reply);
		// For an empty password only the code is checked. A 403 here is distinct from the 404 for
		// an unknown account.
		reply = http.log_In_MovieGo_Old(domain + main.getString(R.string.url_old_moviego_login_post), "oldmember", "");
		assertEquals("403", reply.get(0));
	}

	@Test
	public void aFavouriteAddedComesBackFirstAndItsIdOpensItsComments() throws Exception {
		AppHarness.login(main);
		List<String> reply = new HttpWebService(main, "2.1").postAddFavoriteMovie(domain + main.getString(R.string.url_get_favorite_list),
				"2004", "1", UserState.str_moviego_token);
		assertEquals("200", reply.get(0));
		// The reply body is the updated favourite list, and the added item is expected at index 0.
		FavoritesEntity.FavoritesInfo added = new FavoritesEntity(new JSONObject(reply.get(1))).favList.get(0);

		MovieCommentEntity comments = new JSONUtil<MovieCommentEntity>().getResponseToString(new MovieCommentEntity(),
				domain + main.getString(R.string.url_get_movie_comment) + added.id, "2.1", UserState.str_moviego_token, null);
		assertEquals(added.title, comments.title);
		// The thread's owner is the logged-in user, and a new thread has no replies yet.
		assertEquals(FBUserData.str_name, comments.owner.name);
		assertEquals(0, comments.replies.size());
	}
}
