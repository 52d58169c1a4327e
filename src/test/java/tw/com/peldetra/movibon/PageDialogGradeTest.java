/*
 * Tests the rate-the-app prompt, driven by two alarms that PageMain schedules. The grade alarm
 * fires at least `grade_request_time` after start and sets the stored grade flag to "1". The
 * hourly clock alarm starts PageDialogGrade only when that flag is "1" and the app is on top.
 * Opening the dialog sets the flag back to "0". "Later" reschedules the grade alarm, and "now"
 * opens the store page. The alarms are run by `fire`, not by waiting for them.
 */
package tw.com.peldetra.movibon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import tw.com.peldetra.movibon.dbrelate.SQLMovieGo;
import tw.com.peldetra.movibon.utinity.CallBroadCastForGrade;
import tw.com.peldetra.movibon.utinity.CallBroadCastForGradeClock;

/** The rate-the-app prompt: scheduled by the home page, shown by the clock when due and the app is open. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class PageDialogGradeTest {
	private Context app;
	private ShadowAlarmManager alarms;

	@Before
	public void setUp() {
		AppHarness.reset();
		app = RuntimeEnvironment.getApplication();
		alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	/**
	 * Returns the first scheduled alarm whose PendingIntent targets the given receiver class, or
	 * null if none does.
	 */
	private ShadowAlarmManager.ScheduledAlarm alarmFor(Class<?> receiver) {
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(receiver.getName())) return alarm;
		}
		return null;
	}

	/** What the alarm's broadcast does: runs the receiver with the alarm's intent. */
	private void fire(ShadowAlarmManager.ScheduledAlarm alarm) throws Exception {
		// Creates the receiver named in the alarm's intent by reflection, using its no-argument
		// constructor, and calls `onReceive` directly with that intent.
		Intent intent = shadowOf(alarm.operation).getSavedIntent();
		((android.content.BroadcastReceiver) Class.forName(intent.getComponent().getClassName()).newInstance()).onReceive(app, intent);
	}

	private String grade() {
		SQLMovieGo sql = new SQLMovieGo(app);
		// Reads the stored grade flag through SQLMovieGo and closes the database after each read.
		String grade = sql.getGrade();
		sql.close();
		return grade;
	}

	@Test
	public void dueWithTheAppOpenShowsThePromptAndLaterSetsSevenDaysAgain() throws Exception {
		Robolectric.buildActivity(PageSplash.class).setup();
		// Taken before PageMain runs, so `trigger - start` is a lower bound on the delay PageMain
		// chose.
		long start = System.currentTimeMillis();
		Robolectric.buildActivity(PageMain.class).setup();
		ShadowAlarmManager.ScheduledAlarm grade = alarmFor(CallBroadCastForGrade.class);
		ShadowAlarmManager.ScheduledAlarm clock = alarmFor(CallBroadCastForGradeClock.class);
		assertTrue(grade.getTriggerAtMs() - start >= PageDialogGrade.PageDialogGradeParams.grade_request_time);
		assertEquals(AlarmManager.INTERVAL_HOUR, clock.getIntervalMs());
		// A second start schedules nothing new.
		Robolectric.buildActivity(PageMain.class).setup();
		// An unchanged trigger time shows the second start did not replace the grade alarm.
		assertEquals(grade.getTriggerAtMs(), alarmFor(CallBroadCastForGrade.class).getTriggerAtMs());

		fire(grade);
		assertEquals("1", grade());
		GCMReceiverTest.appOnTop(true);
		fire(clock);
		Intent prompt = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(PageDialogGrade.class.getName(), prompt.getComponent().getClassName());

		PageDialogGrade dialog = Robolectric.buildActivity(PageDialogGrade.class, prompt).setup().get();
		// The flag is already "0" once the dialog page is set up, before any button is pressed.
		assertEquals("0", grade());
		long later = System.currentTimeMillis();
		dialog.findViewById(R.id.button_grade_later).performClick();
		assertTrue(dialog.isFinishing());
		// "Later" sets a new grade alarm at least `grade_request_time` after the click, and
		// finishes the dialog.
		assertTrue(alarmFor(CallBroadCastForGrade.class).getTriggerAtMs() - later >= PageDialogGrade.PageDialogGradeParams.grade_request_time);

		dialog = Robolectric.buildActivity(PageDialogGrade.class, prompt).setup().get();
		dialog.findViewById(R.id.button_grade_now).performClick();
		// "Now" opens the store details URI for the app's own package.
		assertEquals("market://details?id=tw.com.peldetra.movibon", shadowOf(dialog).getNextStartedActivity().getDataString());
	}

	@Test
	public void clockShowsNothingBeforeTheFlagIsDueOrWithTheAppClosed() throws Exception {
		Robolectric.buildActivity(PageSplash.class).setup();
		Robolectric.buildActivity(PageMain.class).setup();
		ShadowAlarmManager.ScheduledAlarm clock = alarmFor(CallBroadCastForGradeClock.class);
		GCMReceiverTest.appOnTop(true);
		// The flag is not yet "1" here, so the clock starts nothing even with the app on top.
		fire(clock);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		fire(alarmFor(CallBroadCastForGrade.class));
		GCMReceiverTest.appOnTop(false);
		// Now the flag is "1" but no task is on top, so the clock still starts nothing.
		fire(clock);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
