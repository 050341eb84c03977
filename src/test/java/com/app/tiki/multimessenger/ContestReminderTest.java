/*
 * Follows the contest reminder through Robolectric shadows: the alarm
 * AppHelper.scheduleContestReminder registers, BootReceiver setting it again, the alarm's
 * broadcast posting the notification, and an OnboardingActivity launch clearing the alarm and boot
 * receiver while the contest flag is on. The shadow AlarmManager and NotificationManager fields
 * let each test read back what was scheduled or posted.
 */
package com.app.tiki.multimessenger;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContestReminderTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final ShadowAlarmManager alarms =
			shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	private final ShadowNotificationManager notifications =
			shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
	/**
	 * Names BootReceiver so tests can read and set its enabled state through the PackageManager.
	 */
	private final ComponentName bootReceiver = new ComponentName(app, BootReceiver.class);

	/** What the app left behind while the contest ran: the alarm set and the boot receiver on. */
	private void registerReminderAsBeforeTheCutoff() {
		AppHelper.scheduleContestReminder(app);
		// DONT_KILL_APP keeps the running test process alive while the setting changes.
		app.getPackageManager().setComponentEnabledSetting(bootReceiver,
				PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
	}

	@Test
	public void launchAfterTheCutoffEndsTheReminderOnce() {
		registerReminderAsBeforeTheCutoff();
		// Only create() runs, so the expected cleanup must happen in onCreate.
		Robolectric.buildActivity(OnboardingActivity.class).create();

		// One launch is expected to cancel the alarm, disable BootReceiver and turn the contest
		// flag off together.
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
				app.getPackageManager().getComponentEnabledSetting(bootReceiver));
		assertFalse(AppHelper.isContestEnabled(app));

		// With the contest flag off, the next launch leaves everything as it finds it.
		registerReminderAsBeforeTheCutoff();
		Robolectric.buildActivity(OnboardingActivity.class).create();
		// The alarm set just before this launch must survive it, leaving exactly one scheduled.
		assertEquals(1, alarms.getScheduledAlarms().size());
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
				app.getPackageManager().getComponentEnabledSetting(bootReceiver));
	}

	@Test
	public void bootSetsTheAlarmAgainAndTheAlarmPostsTheReminder() {
		// A boot broadcast alone, with no earlier schedule in this test, must register the alarm.
		new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));

		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		// The repeat interval is four days: 4 × 86,400,000 = 345,600,000 ms.
		assertEquals(4 * AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
		Calendar trigger = Calendar.getInstance();
		trigger.setTimeInMillis(alarm.getTriggerAtMs());
		// The trigger time is read through Calendar in the default time zone, where its hour must
		// be 14.
		assertEquals(14, trigger.get(Calendar.HOUR_OF_DAY));
		Intent broadcast = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(ContestReminderReceiver.class.getName(), broadcast.getComponent().getClassName());

		// Handing the receiver the alarm's own saved Intent shows the alarm and receiver are wired
		// together; exactly one notification with the string resources must follow.
		new ContestReminderReceiver().onReceive(app, broadcast);
		assertEquals(1, notifications.getAllNotifications().size());
		Notification reminder = notifications.getAllNotifications().get(0);
		assertEquals(app.getString(R.string.contest_reminder_title),
				reminder.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(app.getString(R.string.contest_reminder_text),
				reminder.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}
}
