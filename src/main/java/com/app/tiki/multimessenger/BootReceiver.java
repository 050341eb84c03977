package com.app.tiki.multimessenger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Alarms do not survive a reboot, so this sets the contest reminder again. It is enabled and
 * disabled by AppHelper.updateContestReminder.
 */
public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
			AppHelper.scheduleContestReminder(context);
		}
	}
}
