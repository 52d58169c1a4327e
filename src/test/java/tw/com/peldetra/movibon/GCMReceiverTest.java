/*
 * Tests the path from a push intent to a posted notification in GCMReceiver. The test `deliver`
 * starts the service with the intent and then polls, because the service does its work off the
 * test thread. `appOnTop` sets the running-task list, and that list alone decides between the two
 * results tested: with PageMain on top, the notification opens PageDialogNotification with all
 * four values; with no task, it opens PageMain. `appOnTop` is static so PageDialogGradeTest can
 * reuse it.
 */
package tw.com.peldetra.movibon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import java.util.Collections;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import tw.com.peldetra.movibon.parameters.UserState;

/** Push messages: GCMReceiver gets them through the C2DM stand-in and posts a notification. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class GCMReceiverTest {
	private Context app;
	private NotificationManager notifications;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Each test starts with no registration id, so a value left by an earlier test cannot
		// affect what `deliver` compares against.
		UserState.strGCMId = null;
	}

	/**
	 * As the push service delivers it: a C2DM intent to the service, handled on its worker thread
	 * (waits until a notification is posted or a registration id is kept).
	 */
	static void deliver(Intent intent) throws InterruptedException {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// Snapshot of the notification under id 0. The wait below compares by reference, so any
		// newly posted notification ends it, even one equal in content to the old one.
		Notification before = shadowOf(nm).getNotification(0);
		String id = UserState.strGCMId;
		intent.setClass(RuntimeEnvironment.getApplication(), GCMReceiver.class);
		// `create()` then `startCommand` with flags 0 and start id 1 is how Robolectric has the
		// service receive the intent.
		Robolectric.buildService(GCMReceiver.class, intent).create().startCommand(0, 1);
		// Waits at most 250 × 20 ms = 5 s of real time and returns quietly on timeout. A push that
		// was never handled then shows up as a null notification in the caller's assertions.
		// `strGCMId` is also compared by reference, so a new id string counts as a change.
		for (int i = 0; i < 250 && shadowOf(nm).getNotification(0) == before && UserState.strGCMId == id; i++) Thread.sleep(20);
	}

	/**
	 * Builds a receive intent carrying the three custom extras and `msg`. The tests read these
	 * back from the notification's content intent.
	 */
	static Intent message(String action, String parameter, String extra, String msg) {
		return new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("moviego.action", action)
				.putExtra("moviego.parameter", parameter).putExtra("moviego.extras", extra).putExtra("msg", msg);
	}

	static void appOnTop(boolean open) {
		// A single task whose top activity is PageMain means the app is open. An empty list means
		// it is closed.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), PageMain.class);
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(open ? Collections.singletonList(task) : Collections.<ActivityManager.RunningTaskInfo>emptyList());
	}

	@Test
	public void messageWithTheAppOpenOpensTheNotificationDialog() throws Exception {
		appOnTop(true);
		deliver(message("4", "http://127.0.0.1:8765/Service/Theater/Event/1001", "影城活動", "週末早場優惠"));

		Notification posted = shadowOf(notifications).getNotification(0);
		assertEquals("週末早場優惠", posted.tickerText.toString());
		// The intent wrapped by the notification's PendingIntent, which is what a tap on the
		// notification would start.
		Intent opens = shadowOf(posted.contentIntent).getSavedIntent();
		assertEquals(PageDialogNotification.class.getName(), opens.getComponent().getClassName());
		assertEquals("4", opens.getStringExtra(PageDialogNotification.PageDialogNotificationParams.ACTION));
		assertEquals("http://127.0.0.1:8765/Service/Theater/Event/1001", opens.getStringExtra(PageDialogNotification.PageDialogNotificationParams.PARAMATER));
		assertEquals("影城活動", opens.getStringExtra(PageDialogNotification.PageDialogNotificationParams.EXTRA));
		assertEquals("週末早場優惠", opens.getStringExtra(PageDialogNotification.PageDialogNotificationParams.MSG));
	}

	@Test
	public void messageWithTheAppClosedOpensMainAndOnlyActionFourKeepsTheExtra() throws Exception {
		appOnTop(false);
		// Action "1" is used here rather than "4". Per the test's name, only action 4 keeps the
		// extra, so EXTRA must come out null even though the message carried one.
		deliver(message("1", "2001", "星際歸途", "新片上映"));

		Intent opens = shadowOf(shadowOf(notifications).getNotification(0).contentIntent).getSavedIntent();
		assertEquals(PageMain.class.getName(), opens.getComponent().getClassName());
		assertEquals("1", opens.getStringExtra(PageDialogNotification.PageDialogNotificationParams.ACTION));
		assertNull(opens.getStringExtra(PageDialogNotification.PageDialogNotificationParams.EXTRA));
	}
}
