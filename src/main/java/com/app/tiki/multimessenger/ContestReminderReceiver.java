package com.app.tiki.multimessenger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Target of the contest reminder alarm set by AppHelper.scheduleContestReminder.
 */
public class ContestReminderReceiver extends BroadcastReceiver {

	/** One id, so a new reminder replaces the one still shown. */
	public static final int NOTIFICATION_ID = 1;

	@Override
	public void onReceive(Context context, Intent intent) {
		AppHelper.showNotification(context,
				context.getString(R.string.contest_reminder_title),
				context.getString(R.string.contest_reminder_text),
				NOTIFICATION_ID);
	}
}
