package tw.com.peldetra.movibon.launcher;

import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The app's start outside the tests: runs AppSession through JUnit, because Robolectric builds its
 * sandbox only through its JUnit runner.
 *
 * <pre>
 *   AppLauncher [--window] [--script "wait:3000;click:button_name;type:edit_name=text;item:list_name=2;back;shot"] [--out DIR]
 * </pre>
 */
public final class AppLauncher {
	private AppLauncher() {
	}

	public static void main(String[] args) {
		boolean window = Boolean.getBoolean("app.window");
		for (int i = 0; i < args.length; i++) {
			switch (args[i]) {
			case "--window": window = true; break;
			case "--script": System.setProperty("app.script", args[++i]); break;
			case "--out": System.setProperty("app.out", args[++i]); break;
			default:
				System.err.println("unknown argument: " + args[i]);
				System.exit(2);
			}
		}
		if (window) {
			if (System.getenv("DISPLAY") == null) {
				System.err.println("--window needs DISPLAY (e.g. run under xvfb-run)");
				System.exit(2);
			}
			// RobolectricTestRunner sets java.awt.headless=true when it loads: ask AWT first.
			System.setProperty("java.awt.headless", "false");
			java.awt.GraphicsEnvironment.isHeadless();
			System.setProperty("app.window", "true");
		}
		Result result = new JUnitCore().run(Request.method(AppSession.class, "run"));
		for (Failure f : result.getFailures()) {
			System.err.println(f.getTrace());
		}
		System.out.println("[launcher] session ended, ok=" + result.wasSuccessful());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
