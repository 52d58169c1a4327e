package tw.com.peldetra.movibon;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import java.time.Duration;
import java.util.List;
import stubserver.ServerReplacement;
import tw.com.peldetra.movibon.dbrelate.SQLMovieGo;
import tw.com.peldetra.movibon.internet.FaceBookRelative;
import tw.com.peldetra.movibon.internet.HttpWebService;
import tw.com.peldetra.movibon.parameters.FBUserData;
import tw.com.peldetra.movibon.parameters.UserState;
import tw.com.peldetra.movibon.utinity.ParserJSON;

/** What the tests share: the server replacement in its seeded state, the clock, and a login as PageLogin does it. */
public final class AppHarness {
	private AppHarness() {
	}

	/** The server back to its seed data, and the app's static state as at a fresh start. */
	public static void reset() {
		ServerReplacement.reset();
		Session.getActiveSession().closeAndClearTokenInformation();
		FBUserData.ini();
		UserState.str_moviego_token = null;
		UserState.list_favoriteTheaterIds = null;
		UserState.str_managementtip = "1";
		UserState.strtermsAgreed = "0";
		UserState.strnewMessageCount = null;
	}

	/** Runs the main thread's queue for ms of clock time, letting the app's own threads post back. */
	public static void settle(long ms) {
		for (long t = 0; t <= ms; t += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			// pages interrupt the main thread when they stop (PageBase.onDestroy)
			Thread.interrupted();
			try {
				Thread.sleep(40);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Signs the Facebook stand-in's user in and logs in to the server, as PageLogin does. */
	public static void login(final Activity activity) {
		Session.openActiveSession(activity, true, new Session.StatusCallback() {
			@Override
			public void call(Session session, SessionState state, Exception exception) {
				Request.executeMeRequestAsync(session, new Request.GraphUserCallback() {
					@Override
					public void onCompleted(GraphUser user, Response response) {
						FaceBookRelative.setFBSDK3XUserData(user);
						FaceBookRelative.setSharedPreferenceFBid(activity, "FB_Data", "FB_Data_id", "FB_Data_name");
					}
				});
			}
		});
		shadowOf(Looper.getMainLooper()).idle();
		List<String> reply = new HttpWebService(activity, "2.1").log_In_MovieGo_New(
				activity.getString(R.string.url_domain) + activity.getString(R.string.url_new_moviego_login_post),
				FBUserData.str_id, FaceBookRelative.getFBSDK3XToken(Session.getActiveSession()));
		SQLMovieGo sql = new SQLMovieGo(activity);
		sql.SQLCreateTable();
		ParserJSON.get_JSON_token_integrate(activity, reply.get(1), sql);
	}
}
