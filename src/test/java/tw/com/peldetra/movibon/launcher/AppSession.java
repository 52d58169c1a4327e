package tw.com.peldetra.movibon.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import java.awt.event.KeyAdapter;
import java.awt.event.MouseAdapter;
import java.awt.event.WindowAdapter;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubserver.ServerReplacement;
import tw.com.peldetra.movibon.AppHarness;
import tw.com.peldetra.movibon.PageQRCode;
import tw.com.peldetra.movibon.PageSplash;
import tw.com.peldetra.movibon.R;

/**
 * Not a test (its name is outside surefire's includes): the app's session, started by AppLauncher.
 * It opens PageSplash and follows the app's own navigation: an Intent that a page starts opens that
 * page, a page that finishes is popped. Steps come from -Dapp.script, or from the window.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class AppSession {
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	private final BlockingQueue<String> events = new LinkedBlockingQueue<>();
	private Application app;
	private File outDir;
	private int frame;
	private int toasts;
	private JLabel label;
	private JFrame jframe;
	private int[] shownPixels;

	@Test
	public void run() throws Exception {
		app = RuntimeEnvironment.getApplication();
		outDir = new File(System.getProperty("app.out", "target/app-session"));
		outDir.mkdirs();
		ServerReplacement.start();
		// frames follow the clock: PageMovieIntroduction's two lists lay each other out again on every frame
		ShadowChoreographer.setPaused(true);
		String script = System.getProperty("app.script", "");
		boolean window = Boolean.getBoolean("app.window");
		for (String step : script.split(";")) {
			if (!step.isBlank()) events.put(step.trim());
		}
		if (!window) events.put("quit");

		open(new Intent(Intent.ACTION_MAIN).setClass(app, PageSplash.class));
		follow();
		BufferedImage img = report("start");
		if (window) openWindow(img);
		while (!stack.isEmpty()) {
			String ev = events.poll(100, TimeUnit.MILLISECONDS);
			if (ev == null) {
				// idle: follow what the app starts or finishes by itself, and redraw when the picture changes
				follow();
				if (jframe != null && !stack.isEmpty()) show(image(screen()));
				continue;
			}
			if (ev.equals("quit")) break;
			try {
				step(ev);
			} catch (Throwable t) {
				System.out.println("[error] " + ev + ": " + rootCause(t));
			}
			follow();
			if (stack.isEmpty()) break;
			img = report(ev);
			if (jframe != null) show(img);
		}
		System.out.println("[session] " + (stack.isEmpty() ? "the app closed" : "ended"));
		if (jframe != null) jframe.dispose();
	}

	private void step(String ev) throws Exception {
		String arg = ev.contains(":") ? ev.substring(ev.indexOf(':') + 1) : "";
		if (ev.startsWith("wait:")) {
			long ms = Long.parseLong(arg);
			for (long t = 0; t < ms; t += 100) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				settle();
			}
		} else if ((ev.startsWith("click:") || ev.startsWith("hold:")) && arg.matches("\\d+,\\d+")) {
			// hold: the finger stays down past the long-press timeout
			String[] xy = arg.split(",");
			touch(Float.parseFloat(xy[0]), Float.parseFloat(xy[1]), ev.startsWith("hold:") ? android.view.ViewConfiguration.getLongPressTimeout() + 100 : 0);
		} else if (ev.startsWith("swipe:") && arg.matches("\\d+,\\d+,\\d+,\\d+")) {
			// a quick finger move (about 100 ms) from X1,Y1 to X2,Y2 on the top page
			String[] p = arg.split(",");
			View decor = top().getWindow().getDecorView();
			long t = SystemClock.uptimeMillis();
			for (int i = 0; i <= 4; i++) {
				float x = Float.parseFloat(p[0]) + (Float.parseFloat(p[2]) - Float.parseFloat(p[0])) * i / 4;
				float y = Float.parseFloat(p[1]) + (Float.parseFloat(p[3]) - Float.parseFloat(p[1])) * i / 4;
				int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 4 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
				MotionEvent e = MotionEvent.obtain(t, t + i * 25, action, x, y, 0);
				decor.dispatchTouchEvent(e);
				e.recycle();
			}
		} else if (ev.startsWith("click:")) {
			find(arg).performClick();
		} else if (ev.startsWith("type:")) {
			((EditText) find(arg.substring(0, arg.indexOf('=')))).setText(arg.substring(arg.indexOf('=') + 1));
		} else if (ev.startsWith("item:")) {
			AdapterView<?> list = (AdapterView<?>) find(arg.substring(0, arg.indexOf('=')));
			int n = Integer.parseInt(arg.substring(arg.indexOf('=') + 1));
			View row = list.getChildAt(n - list.getFirstVisiblePosition());
			list.performItemClick(row, n, list.getItemIdAtPosition(n));
		} else if (ev.startsWith("qr:")) {
			// the camera's part for PageQRCode: one preview frame showing the code of TEXT
			AppHarness.showQRCode((PageQRCode) top(), arg);
		} else if (ev.startsWith("link:") || ev.equals("loaded")) {
			// The web page's part (Robolectric loads no pages): link:URL is a tap on a link in the top
			// WebView (a showing dialog's first), handed to its WebViewClient; loaded ends its load.
			android.webkit.WebView web = topWebView(true);
			android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();
			if (ev.equals("loaded")) {
				client.onPageFinished(web, shadowOf(web).getLastLoadedUrl());
			} else if (!client.shouldOverrideUrlLoading(web, arg)) {
				web.loadUrl(arg);
			}
		} else if (ev.startsWith("js:") && arg.matches("\\w+\\(.*\\)")) {
			// The page's script answering: js:METHOD(ARG) calls METHOD with the string ARG on the
			// JavaScript interface of a showing dialog's WebView, else the page's first (shown or not), as its script would.
			String name = arg.substring(0, arg.indexOf('('));
			String value = arg.substring(arg.indexOf('(') + 1, arg.length() - 1);
			java.util.Map<String, Object> bridges = org.robolectric.util.ReflectionHelpers.getField(shadowOf(topWebView(false)), "javascriptInterfaces");
			boolean called = false;
			for (Object bridge : bridges.values()) {
				for (java.lang.reflect.Method m : bridge.getClass().getMethods()) {
					if (!called && m.getName().equals(name) && m.getParameterCount() == 1 && m.getParameterTypes()[0] == String.class) {
						m.setAccessible(true);
						m.invoke(bridge, value);
						called = true;
					}
				}
			}
			if (!called) System.out.println("[error] no script interface has " + name + "(String)");
		} else if (ev.startsWith("push:")) {
			// The push service's part: a C2DM RECEIVE intent with the message's extras goes to
			// GCMReceiver (its worker thread runs onMessage) while the app is on top, then the
			// notification it posts is tapped.
			Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").setClass(app, tw.com.peldetra.movibon.GCMReceiver.class);
			String[][] keys = {{"action", tw.com.peldetra.movibon.GCMReceiver.ACTION}, {"parameter", tw.com.peldetra.movibon.GCMReceiver.PARAMETER},
					{"extra", tw.com.peldetra.movibon.GCMReceiver.EXTRAS}, {"msg", tw.com.peldetra.movibon.GCMReceiver.MESSAGE_KEY_ONE}};
			for (String pair : arg.split("&")) {
				for (String[] key : keys) {
					if (pair.startsWith(key[0] + "=")) push.putExtra(key[1], java.net.URLDecoder.decode(pair.substring(key[0].length() + 1), "UTF-8"));
				}
			}
			appOnTop();
			android.app.NotificationManager nm = (android.app.NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
			android.app.Notification before = shadowOf(nm).getNotification(0);
			Robolectric.buildService(tw.com.peldetra.movibon.GCMReceiver.class, push).create().startCommand(0, 1);
			for (int i = 0; i < 100 && shadowOf(nm).getNotification(0) == before; i++) Thread.sleep(20);
			android.app.Notification posted = shadowOf(nm).getNotification(0);
			System.out.println("[notification] " + posted.tickerText);
			posted.contentIntent.send();
		} else if (ev.equals("alarm")) {
			// The system's part for AlarmManager: the earliest scheduled alarm fires, the looper's clock
			// first moved on to its time (the wall clock is the host's); its PendingIntent is sent.
			android.app.AlarmManager am = (android.app.AlarmManager) app.getSystemService(android.content.Context.ALARM_SERVICE);
			org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
			if (alarm == null) throw new IllegalStateException("no alarm scheduled");
			appOnTop();
			boolean elapsed = alarm.type == android.app.AlarmManager.ELAPSED_REALTIME || alarm.type == android.app.AlarmManager.ELAPSED_REALTIME_WAKEUP;
			long wait = alarm.triggerAtTime - (elapsed ? SystemClock.elapsedRealtime() : System.currentTimeMillis());
			if (wait > 0) org.robolectric.shadows.ShadowSystemClock.advanceBy(Duration.ofMillis(wait));
			Intent fired = new Intent(shadowOf(alarm.operation).getSavedIntent());
			System.out.println("[alarm] " + fired + ", due in " + wait / 1000 + " s");
			if (shadowOf(alarm.operation).isBroadcastIntent() && fired.getComponent() != null) {
				// Robolectric registers no manifest receiver here, so the receiver is made and run as the system does.
				((android.content.BroadcastReceiver) Class.forName(fired.getComponent().getClassName()).getDeclaredConstructor().newInstance()).onReceive(app, fired);
			} else {
				alarm.operation.send();
			}
		} else if (ev.equals("back")) {
			Dialog dialog = topDialog();
			for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
				KeyEvent key = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
				if (dialog != null) dialog.dispatchKeyEvent(key);
				else top().dispatchKeyEvent(key);
			}
		} else if (!ev.equals("shot")) {
			System.out.println("[error] unknown step: " + ev);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The running tasks as the app's receivers see them: the session's top page is on top. */
	private void appOnTop() {
		android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
		task.topActivity = top().getComponentName();
		shadowOf((android.app.ActivityManager) app.getSystemService(android.content.Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
	}

	/** The view with that R.id name in the top window: a showing dialog first, else the top page. */
	private View find(String name) throws Exception {
		int id = R.id.class.getField(name).getInt(null);
		Dialog dialog = topDialog();
		View v = dialog != null ? dialog.findViewById(id) : null;
		if (v == null) v = top().findViewById(id);
		if (v == null) throw new IllegalStateException("no view " + name + " on " + top().getClass().getSimpleName());
		return v;
	}

	/** A showing dialog's first shown WebView, else the top page's first (shown only, or shown or not). */
	private android.webkit.WebView topWebView(boolean shownOnly) {
		Dialog dialog = topDialog();
		android.webkit.WebView web = dialog != null ? webView(dialog.getWindow().getDecorView(), true) : null;
		return web != null ? web : webView(top().getWindow().getDecorView(), shownOnly);
	}

	private static android.webkit.WebView webView(View v, boolean shownOnly) {
		if (v instanceof android.webkit.WebView && (v.isShown() || !shownOnly)) return (android.webkit.WebView) v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				android.webkit.WebView web = webView(((ViewGroup) v).getChildAt(i), shownOnly);
				if (web != null) return web;
			}
		}
		return null;
	}

	/** A finger on X,Y of the screen for holdMs: a showing dialog gets it where the shot draws it, centred. */
	private void touch(float x, float y, long holdMs) {
		Dialog dialog = topDialog();
		View decor = top().getWindow().getDecorView();
		if (dialog != null) {
			View d = dialog.getWindow().getDecorView();
			x -= (decor.getWidth() - d.getWidth()) / 2f;
			y -= (decor.getHeight() - d.getHeight()) / 2f;
			decor = d;
		}
		long t = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
		decor.dispatchTouchEvent(down);
		// in steps: one idleFor of the whole time leaves the long press that the tap check posts
		for (long held = 0; held < holdMs; held += 100) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		MotionEvent up = MotionEvent.obtain(t, Math.max(t + 60, SystemClock.uptimeMillis()), MotionEvent.ACTION_UP, x, y, 0);
		decor.dispatchTouchEvent(up);
		down.recycle();
		up.recycle();
	}

	/** Runs what the main thread has queued, giving the app's background threads time to post. */
	private void settle() throws InterruptedException {
		for (int i = 0; i < 6; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(40);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Pops the pages that finished and opens the ones that were started, until nothing changes. */
	private void follow() throws InterruptedException {
		boolean changed = true;
		while (changed) {
			settle();
			changed = false;
			for (int i = stack.size() - 1; i >= 0; i--) {
				ActivityController<? extends Activity> c = stack.get(i);
				if (c.get().isFinishing()) {
					stack.remove(i);
					System.out.println("[session] finished " + c.get().getClass().getSimpleName());
					// A result goes to the page below when that page started this one for a result.
					if (i > 0 && shadowOf(c.get()).getResultIntent() != null) {
						try {
							shadowOf(stack.get(i - 1).get()).receiveResult(c.get().getIntent(), shadowOf(c.get()).getResultCode(),
									shadowOf(c.get()).getResultIntent());
						} catch (Throwable t) {
							// not started for a result
						}
					}
					try {
						c.pause().stop().destroy();
					} catch (Throwable t) {
						System.out.println("[error] closing " + c.get().getClass().getSimpleName() + ": " + rootCause(t));
					}
					if (i == stack.size() && !stack.isEmpty()) {
						try {
							stack.get(stack.size() - 1).restart().start().resume();
						} catch (Throwable t) {
							System.out.println("[error] resuming: " + rootCause(t));
						}
					}
					changed = true;
				}
			}
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null) {
				open(next);
				changed = true;
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void open(Intent intent) {
		String name = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
		if (name == null) {
			System.out.println("[session] outside the app: " + intent);
			return;
		}
		System.out.println("[session] starting " + name + " " + intent.getExtras());
		try {
			if (!stack.isEmpty()) stack.get(stack.size() - 1).pause().stop();
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
			stack.add(Robolectric.buildActivity(cls, intent).setup());
		} catch (Throwable t) {
			System.out.println("[error] opening " + name + ": " + rootCause(t));
			if (!stack.isEmpty() && !top().isFinishing()) stack.get(stack.size() - 1).start().resume();
		}
	}

	private Activity top() {
		return stack.get(stack.size() - 1).get();
	}

	private Dialog topDialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			// Only the top page's windows show: a page below or a destroyed one hides its dialogs.
			android.content.Context owner = shown.get(i).getContext();
			while (owner instanceof android.content.ContextWrapper && !(owner instanceof Activity)) {
				owner = ((android.content.ContextWrapper) owner).getBaseContext();
			}
			boolean gone = owner instanceof Activity && (owner != top() || ((Activity) owner).isDestroyed());
			if (shown.get(i).isShowing() && !gone) return shown.get(i);
		}
		return null;
	}

	/** Prints the top page, its texts, a dialog's and a toast's texts, and saves the screen as a PNG. */
	private BufferedImage report(String step) throws Exception {
		Activity top = top();
		System.out.println("[screen] after " + step + ": " + top.getClass().getSimpleName());
		System.out.println("[texts] " + String.join(" | ", texts(top.getWindow().getDecorView(), new ArrayList<String>())));
		Dialog dialog = topDialog();
		if (dialog != null) {
			System.out.println("[dialog] " + String.join(" | ", texts(dialog.getWindow().getDecorView(), new ArrayList<String>())));
		}
		if (ShadowToast.shownToastCount() > toasts) {
			toasts = ShadowToast.shownToastCount();
			System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
		}
		Bitmap bmp = screen();
		File png = new File(outDir, String.format("%02d-%s.png", frame++, top.getClass().getSimpleName()));
		try (FileOutputStream out = new FileOutputStream(png)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("[shot] " + png);
		return image(bmp);
	}

	/** The top page with a showing dialog drawn centred on it. */
	private Bitmap screen() {
		View root = top().getWindow().getDecorView();
		Bitmap bmp = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		root.draw(canvas);
		Dialog dialog = topDialog();
		if (dialog != null) {
			View d = dialog.getWindow().getDecorView();
			canvas.translate((bmp.getWidth() - d.getWidth()) / 2f, (bmp.getHeight() - d.getHeight()) / 2f);
			d.draw(canvas);
		}
		return bmp;
	}

	private static BufferedImage image(Bitmap bmp) {
		int w = bmp.getWidth(), h = bmp.getHeight();
		int[] px = new int[w * h];
		bmp.getPixels(px, 0, w, 0, 0, w, h);
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		img.setRGB(0, 0, w, h, px, 0, w);
		return img;
	}

	/** Puts the picture in the window unless it is the one already shown. */
	private void show(final BufferedImage img) {
		int[] px = img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
		if (java.util.Arrays.equals(px, shownPixels)) return;
		shownPixels = px;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				label.setIcon(new ImageIcon(img));
			}
		});
	}

	private static List<String> texts(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) return out;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString().replace('\n', ' '));
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
		}
		return out;
	}

	private static String rootCause(Throwable t) {
		while (t.getCause() != null) t = t.getCause();
		StackTraceElement[] at = t.getStackTrace();
		return t + (at.length > 0 ? " at " + at[0] : "");
	}

	private void openWindow(final BufferedImage first) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				jframe = new JFrame("movibon (Robolectric)");
				label = new JLabel(new ImageIcon(first));
				label.addMouseListener(new MouseAdapter() {
					@Override
					public void mouseClicked(java.awt.event.MouseEvent e) {
						events.add((SwingUtilities.isRightMouseButton(e) ? "hold:" : "click:") + e.getX() + "," + e.getY());
					}
				});
				jframe.addKeyListener(new KeyAdapter() {
					@Override
					public void keyPressed(java.awt.event.KeyEvent e) {
						if (e.getKeyCode() == java.awt.event.KeyEvent.VK_ESCAPE) events.add("back");
					}
				});
				jframe.addWindowListener(new WindowAdapter() {
					@Override
					public void windowClosing(java.awt.event.WindowEvent e) {
						events.add("quit");
					}
				});
				jframe.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
				jframe.getContentPane().add(label);
				jframe.pack();
				jframe.setVisible(true);
			}
		});
	}
}
