/*
 * Checks AppHelper's static helpers under Robolectric: posted notifications, the preference
 * store's counter, flags and defaults, the contest-dialog date record, and text read from an asset
 * or a URL. Each test stands alone and starts from Robolectric's fresh per-test application state,
 * which the default checks rely on.
 */
package com.app.tiki.multimessenger;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppHelperTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void notificationOpensMainScreenAndReplacesOneWithTheSameId() {
		ShadowNotificationManager notifications =
				shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		// Both calls use id 7, so the second must replace the first rather than add a second
		// notification.
		AppHelper.showNotification(app, "First", "first text", 7);
		AppHelper.showNotification(app, "Second", "second text", 7);

		assertEquals(1, notifications.size());
		Notification shown = notifications.getNotification(7);
		assertEquals("Second", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("second text", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The tap target is read back from the PendingIntent's saved Intent and must be
		// MainActivity.
		assertEquals(MainActivity.class.getName(),
				shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void preferenceStoreCountsAndGivesItsDefaults() {
		// Zero holds only because no other test's increments carry over; two increments must then
		// read back as 2.
		assertEquals(0, AppHelper.getLoginCounter(app));
		AppHelper.incrementLoginCounter(app);
		AppHelper.incrementLoginCounter(app);
		assertEquals(2, AppHelper.getLoginCounter(app));

		assertTrue(AppHelper.shouldShowRateDialog(app));
		assertTrue(AppHelper.isContestEnabled(app));
		assertEquals("-", AppHelper.getContestNextEntryTime(app));
		assertFalse(AppHelper.isNoAdsPurchased(app));
	}

	@Test
	public void contestDialogEndsAtTheCutoffAndRecordsToday() {
		assertFalse(AppHelper.shouldShowContestDialog(app));

		// Passing -1 is expected to store today's date as one yyyyMMdd integer under
		// PREF_SHOULD_SHOW_CONTEST_DIALOG, read here straight from the preference file.
		AppHelper.setShouldShowContestDialog(app, -1);
		int today = Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(new Date()));
		assertEquals(today, app.getSharedPreferences("com.app.tiki.multimessenger.pref", Context.MODE_PRIVATE)
				.getInt(AppHelper.PREF_SHOULD_SHOW_CONTEST_DIALOG, 0));
	}

	@Test
	public void assetTextJoinsLinesAndIsEmptyWhenMissing() {
		// The asset's two lines come back joined with no separator, and a missing asset gives an
		// empty string rather than an exception.
		assertEquals("first linesecond line", AppHelper.readAssetText(app, "two_lines.txt"));
		assertEquals("", AppHelper.readAssetText(app, "missing.txt"));
	}

	@Test
	public void urlTextJoinsLinesAndIsEmptyForAMalformedUrl() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = "alpha\nbeta\n".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			// Port 0 let the system pick a free port, read back through getAddress; the body
			// "alpha\nbeta\n" must come back as "alphabeta", with the trailing break dropped too.
			assertEquals("alphabeta",
					AppHelper.readUrlText("http://127.0.0.1:" + server.getAddress().getPort() + "/"));
		} finally {
			// Stopping in finally frees the port even when the assertion fails.
			server.stop(0);
		}
		assertEquals("", AppHelper.readUrlText("no url"));
	}
}
