package tw.com.peldetra.movibon;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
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
		settle(ms, 40);
	}

	/** settle, pausing pauseMs of real time for each 100 ms of clock time. */
	public static void settle(long ms, long pauseMs) {
		for (long t = 0; t <= ms; t += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(pauseMs);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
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

	/** Has the server replacement answer path with the status code alone, until the context is removed from its server. */
	public static HttpContext answerWith(String path, final int code) throws Exception {
		Field field = ServerReplacement.class.getDeclaredField("server");
		field.setAccessible(true);
		return ((HttpServer) field.get(null)).createContext(path, new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				exchange.sendResponseHeaders(code, -1);
				exchange.close();
			}
		});
	}

	/** The camera's part for PageQRCode: the preview surface exists, then one NV21 frame (Y plane 0/255, UV plane at 128) showing a QR code of text. */
	public static void showQRCode(PageQRCode scanner, String text) throws Exception {
		Field field = PageQRCode.class.getDeclaredField("camera");
		field.setAccessible(true);
		SurfaceView preview = (SurfaceView) scanner.findViewById(R.id.preview_view);
		if (field.get(scanner) == null) {
			for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
				callback.surfaceCreated(preview.getHolder());
			}
		}
		Camera camera = (Camera) field.get(scanner);
		Camera.Size size = camera.getParameters().getPreviewSize();
		int side = Math.min(size.width, size.height);
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		Arrays.fill(frame, size.width * size.height, frame.length, (byte) 128);
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++) {
				int cx = x - (size.width - code.getWidth()) / 2, cy = y - (size.height - code.getHeight()) / 2;
				boolean dark = cx >= 0 && cy >= 0 && cx < code.getWidth() && cy < code.getHeight() && code.get(cx, cy);
				frame[y * size.width + x] = dark ? 0 : (byte) 255;
			}
		}
		shadowOf(camera).invokePreviewCallback(frame);
	}
}
