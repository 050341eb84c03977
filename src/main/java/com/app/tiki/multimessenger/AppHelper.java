/*
 * Shared static helpers for the messenger app, in three groups: reading text from bundled assets
 * or a URL, posting a notification that reopens MainActivity, and getters and setters over one
 * private SharedPreferences store. The contest-reminder group works together.
 * updateContestReminder checks the enabled flag and the yyyyMMdd cutoff, then either schedules the
 * repeating alarm and enables BootReceiver once, or cancels both and turns the contest off. The
 * store holds the flags that make this idempotent across launches. Every setter writes with
 * commit(), so the value is on disk before the call returns.
 */
package com.app.tiki.multimessenger;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.support.v4.app.NotificationCompat;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AppHelper {
	/**
	 * Name of the single preferences file that every getter and setter in this class reads and
	 * writes; it is separate from the "hasSeen" store used by OnboardingActivity.
	 */
	private static final String PREF_STORE_NAME = "com.app.tiki.multimessenger.pref";

	/**
	 * Last day, as a yyyyMMdd integer, on which the contest dialog and reminder stay active;
	 * comparing such integers orders days correctly because year, month and day digits appear in
	 * falling significance.
	 */
	public static final int DONT_SHOW_CONTEST_DIALOG_ANYMORE = 20170831;

	public static final String PREF_WEBVIEW_VERSION_ACTIVATED = "webview_version_activated";
	public static final String PREF_WEBVIEW_VERSION_PROMPT = "webview_version_prompt";

	public static final String PREF_SHOULD_SHOW_RATE_DIALOG = "should_show_rate_dialog";
	/**
	 * Despite the boolean-sounding name, this key stores an int: the yyyyMMdd day the contest
	 * dialog was last shown.
	 */
	public static final String PREF_SHOULD_SHOW_CONTEST_DIALOG = "should_show_contest_dialog";
	public static final String PREF_LOGIN_COUNTER = "login_counter";
	public static final String PREF_HAS_PROMPT_FOR_NO_ADS_PURCHASE = "has_prompt_no_ads_purchased";
	public static final String PREF_NO_ADS_PURCHASED = "no_ads_purchased";
	public static final String PREF_HAS_REGISTERED_CONTEST_REMINDER = "has_registered_contest_reminder";

	public static final String PREF_CONTEST_ENABLED = "contest_enabled";
	public static final String PREF_CONTEST_ENTRY_COUNT = "contest_entry_count";
	public static final String PREF_CONTEST_NEXT_ENTRY_TIME = "contest_next_entry_time";
	public static final String PREF_CONTEST_ENTRY_NAME = "contest_entry_name";
	public static final String PREF_CONTEST_ENTRY_EMAIL = "contest_entry_email";

	public static final String KEEP_ALIVE_MODE = "keep_alive";
	public static final String NORMAL_MODE = "normal";

	/**
	 * Returns the asset's contents decoded as UTF-8, or whatever was read before a failure, and an
	 * empty string if the asset cannot be opened.
	 */
	public static String readAssetText(Context context, String fileName) {
		StringBuilder sb = new StringBuilder();
		try {
			InputStream is = context.getAssets().open(fileName);
			BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			String line;
			while ((line = br.readLine()) != null) {
				// readLine strips terminators and nothing is added back, so a multi-line asset
				// comes back as one joined line.
				sb.append(line);
			}
			br.close();
		}
		catch (Exception e) {
			// Errors are only logged; callers cannot tell a missing asset from an empty one.
			e.printStackTrace();
		}
		return sb.toString();
	}

	/**
	 * Blocking network read, so it must not run on the main thread; any URL or I/O error yields
	 * the text read so far, possibly empty.
	 */
	public static String readUrlText(String urlString) {
		StringBuilder sb = new StringBuilder();
		BufferedReader in = null;
		try {
			URL url = new URL(urlString);
			in = new BufferedReader(new InputStreamReader(url.openStream())); //assume text
			String line;
			// Lines are concatenated without separators, as in readAssetText; the reader uses the
			// platform default charset.
			while ((line = in.readLine()) != null) {
				sb.append(line);
			}
		}
		catch (MalformedURLException ignored) {}
		catch (IOException ignored) {}
		finally {
			try {
				// Runs on both success and failure so the stream is released; a null reader means
				// the URL never opened.
				if (in != null) in.close();
			}
			catch (IOException ignored) {}
		}
		return sb.toString();
	}

	/**
	 * Posts a silent, auto-cancelling notification whose tap brings MainActivity forward; reusing
	 * an id replaces the earlier notification with that id.
	 */
	public static void showNotification(Context context, String title, String text, int id) {
		// Prepare intent which is triggered if the
		// notification is selected

		Intent intent = new Intent(context, MainActivity.class);
		// MAIN plus LAUNCHER makes the tap behave like opening the app from the launcher, and
		// SINGLE_TOP reuses an existing top MainActivity instead of stacking a new one.
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		// Request code 0 and the same intent are shared by every notification, and FLAG_ONE_SHOT
		// lets the pending intent fire only once.
		PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);

		// BigTextStyle repeats the text so long messages show in full when expanded, and
		// setSound(null) keeps the post silent.
		NotificationCompat.Builder mBuilder =
				new NotificationCompat.Builder(context)
						.setSmallIcon(R.drawable.icon)
						.setContentTitle(title)
						.setContentText(text)
						.setAutoCancel(true)
						.setSound(null)
						.setContentIntent(pIntent)
						.setStyle(new NotificationCompat.BigTextStyle()
								.bigText(text));

		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.notify(id, mBuilder.build());
	}

	/**
	 * Registers an RTC_WAKEUP alarm that broadcasts to ContestReminderReceiver every four days.
	 */
	public static void scheduleContestReminder(Context context) {
		AlarmManager alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, ContestReminderReceiver.class);
		// The intent, request code 0 and flags 0 must match those in cancelContestReminder, or the
		// cancel call would not find this alarm.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		// Only the hour changes; minutes and seconds stay as now, and the first trigger may lie
		// earlier today if 14:00 has passed.
		calendar.set(Calendar.HOUR_OF_DAY, 14);

		// 4*24*60*60*1000 = 345,600,000 ms, four days, which still fits in an int before widening
		// to long.
		alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), 4*24*60*60*1000, pendingIntent);
	}

	/**
	 * Rebuilds a pending intent equal to the scheduled one so AlarmManager can match and remove
	 * that alarm.
	 */
	public static void cancelContestReminder(Context context) {
		AlarmManager alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, ContestReminderReceiver.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
		alarmMgr.cancel(pendingIntent);
	}

	/**
	 * Called on each OnboardingActivity start; it does nothing once the contest is disabled, and
	 * registers the reminder at most once while the registered flag stays set.
	 */
	public static void updateContestReminder(Context context) {
		if (AppHelper.isContestEnabled(context)) {
			// cancel the reminder if enddate has passed and disable the boot receiver
			Date date = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			int todayDate = Integer.parseInt(sdf.format(date));

			// Past the cutoff the alarm is cancelled, BootReceiver is disabled and the contest
			// flag is cleared, so later calls skip everything.
			if (todayDate > DONT_SHOW_CONTEST_DIALOG_ANYMORE) {
				AppHelper.cancelContestReminder(context);

				ComponentName receiver = new ComponentName(context, BootReceiver.class);

				PackageManager pm = context.getPackageManager();

				// DONT_KILL_APP changes the receiver's enabled state without stopping the running
				// process.
				pm.setComponentEnabledSetting(receiver,
						PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
						PackageManager.DONT_KILL_APP);

				AppHelper.setContestEnabled(context, false);
			} else {
				// The stored flag stops repeated launches from re-enabling the receiver and
				// re-registering the alarm.
				if (!AppHelper.isContestReminderRegistered(context)) {
					ComponentName receiver = new ComponentName(context, BootReceiver.class);

					PackageManager pm = context.getPackageManager();

					pm.setComponentEnabledSetting(receiver,
							PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
							PackageManager.DONT_KILL_APP);

					// Scheduling happens before the flag is saved, so a failure in between leaves
					// the flag false and the next call tries again.
					AppHelper.scheduleContestReminder(context);
					AppHelper.setContestReminderRegistered(context);
				}
			}
		}
	}

	public static boolean isNoAdsPrompted(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREF_STORE_NAME, Context.MODE_PRIVATE);
		return prefs.getBoolean(PREF_HAS_PROMPT_FOR_NO_ADS_PURCHASE, false);
	}

	public static void setNoAdsPrompted(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREF_STORE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putBoolean(PREF_HAS_PROMPT_FOR_NO_ADS_PURCHASE, true);
		edit.commit();
	}

	public static boolean isNoAdsPurchased(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREF_STORE_NAME, Context.MODE_PRIVATE);
		return prefs.getBoolean(PREF_NO_ADS_PURCHASED, false);
	}

	public static void setNoAdsPurchased(Context context, boolean purchased) {
		SharedPreferences prefs = context.getSharedPreferences(PREF_STORE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putBoolean(PREF_NO_ADS_PURCHASED, purchased);
		edit.commit();
	}

	public static int getLoginCounter(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREF_STORE_NAME, Context.MODE_PRIVATE);
		return prefs.getInt(PREF_LOGIN_COUNTER, 0);
	}

	/**
	 * Reads the stored count, adds one and commits; with nothing stored the first call writes 1.
	 */
	public static void incrementLoginCounter(Context context) {
		int loginCounter = getLoginCounter(context);
		loginCounter++;
		SharedPreferences prefs = context.getSharedPreferences(PREF_STORE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putInt(PREF_LOGIN_COUNTER, loginCounter);
		edit.commit();
	}

	public static void setLoginCounter(Context context, int loginCounter) {
		SharedPreferences prefs = context.getSharedPreferences(PREF_STORE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putInt(PREF_LOGIN_COUNTER, loginCounter);
		edit.commit();
	}

	public static boolean shouldShowRateDialog(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREF_STORE_NAME, Context.MODE_PRIVATE);
		// Defaults to true, so the rate dialog is allowed until a caller stores false.
		return prefs.getBoolean(PREF_SHOULD_SHOW_RATE_DIALOG, true);
	}

	public static void setShouldShowRateDialog(Context context, boolean shouldShow) {
		SharedPreferences prefs = context.getSharedPreferences(PREF_STORE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putBoolean(PREF_SHOULD_SHOW_RATE_DIALOG, shouldShow);
		edit.commit();
	}

	/**
	 * True at most once per calendar day, provided the caller records the showing through
	 * setShouldShowContestDialog, and never after the cutoff day.
	 */
	public static boolean shouldShowContestDialog(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREF_STORE_NAME, Context.MODE_PRIVATE);

		// Defaults to 0 so that, before any showing is recorded, every real yyyyMMdd value is
		// greater and the first check passes.
		int lastShownDate = prefs.getInt(PREF_SHOULD_SHOW_CONTEST_DIALOG, 0);

		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");

		int todayDate = Integer.parseInt(sdf.format(date));

		// check if today is larger than last date it was shown (or not shown yet)
		// and not greater than the last date it should be shown
		return (todayDate > lastShownDate) && (todayDate <= DONT_SHOW_CONTEST_DIALOG_ANYMORE);
	}

	/**
	 * An argument of -1 means "today"; any other value is stored as given and should be a yyyyMMdd
	 * integer for shouldShowContestDialog to compare correctly.
	 */
	public static void setShouldShowContestDialog(Context context, int lastDateShown) { //encoded as yyyyMMdd
		SharedPreferences prefs = context.getSharedPreferences(PREF_STORE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();

		if (lastDateShown != -1) {
			edit.putInt(PREF_SHOULD_SHOW_CONTEST_DIALOG, lastDateShown);
			edit.commit();
		} else { //set current date as last day shown
			Date date = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");

			int todayDate = Integer.parseInt(sdf.format(date));
			edit.putInt(PREF_SHOULD_SHOW_CONTEST_DIALOG, todayDate);
			edit.commit();
		}
	}

	public static boolean isContestReminderRegistered(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREF_STORE_NAME, Context.MODE_PRIVATE);
		return prefs.getBoolean(PREF_HAS_REGISTERED_CONTEST_REMINDER, false);
	}

	public static void setContestReminderRegistered(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREF_STORE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putBoolean(PREF_HAS_REGISTERED_CONTEST_REMINDER, true);
		edit.commit();
	}

	public static boolean isContestEnabled(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREF_STORE_NAME, Context.MODE_PRIVATE);
		// Defaults to true, so the contest reminder logic runs until updateContestReminder stores
		// false after the cutoff.
		return prefs.getBoolean(PREF_CONTEST_ENABLED, true);
	}

	public static void setContestEnabled(Context context, boolean enabled) {
		SharedPreferences prefs = context.getSharedPreferences(PREF_STORE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putBoolean(PREF_CONTEST_ENABLED, enabled);
		edit.commit();
	}

	public static int getContestEntryCount(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREF_STORE_NAME, Context.MODE_PRIVATE);
		return prefs.getInt(PREF_CONTEST_ENTRY_COUNT, 0);
	}

	public static void setContestEntryCount(Context context, int entryCount) {
		SharedPreferences prefs = context.getSharedPreferences(PREF_STORE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putInt(PREF_CONTEST_ENTRY_COUNT, entryCount);
		edit.commit();
	}


	public static String getContestNextEntryTime(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREF_STORE_NAME, Context.MODE_PRIVATE);
		// "-" is returned when no next entry time has been stored.
		return prefs.getString(PREF_CONTEST_NEXT_ENTRY_TIME, "-");
	}

	public static void setContestNextEntryTime(Context context, String entryTime) {
		SharedPreferences prefs = context.getSharedPreferences(PREF_STORE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString(PREF_CONTEST_NEXT_ENTRY_TIME, entryTime);
		edit.commit();
	}

	public static String getContestEntryName(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREF_STORE_NAME, Context.MODE_PRIVATE);
		return prefs.getString(PREF_CONTEST_ENTRY_NAME, "");
	}

	public static void setContestEntryName(Context context, String entryName) {
		SharedPreferences prefs = context.getSharedPreferences(PREF_STORE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString(PREF_CONTEST_ENTRY_NAME, entryName);
		edit.commit();
	}

	public static String getContestEntryEmail(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREF_STORE_NAME, Context.MODE_PRIVATE);
		return prefs.getString(PREF_CONTEST_ENTRY_EMAIL, "");
	}

	public static void setContestEntryEmail(Context context, String entryEmail) {
		SharedPreferences prefs = context.getSharedPreferences(PREF_STORE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString(PREF_CONTEST_ENTRY_EMAIL, entryEmail);
		edit.commit();
	}

	public static boolean isWebviewVersionActivated(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREF_STORE_NAME, Context.MODE_PRIVATE);
		return prefs.getBoolean(PREF_WEBVIEW_VERSION_ACTIVATED, false);
	}

	public static void setWebviewVersionActivated(Context context, boolean activated) {
		SharedPreferences prefs = context.getSharedPreferences(PREF_STORE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putBoolean(PREF_WEBVIEW_VERSION_ACTIVATED, activated);
		edit.commit();
	}

	public static boolean isWebviewVersionPrompt(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREF_STORE_NAME, Context.MODE_PRIVATE);
		return prefs.getBoolean(PREF_WEBVIEW_VERSION_PROMPT, false);
	}

	public static void setWebviewVersionPrompt(Context context, boolean show) {
		SharedPreferences prefs = context.getSharedPreferences(PREF_STORE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putBoolean(PREF_WEBVIEW_VERSION_PROMPT, show);
		edit.commit();
	}
}
