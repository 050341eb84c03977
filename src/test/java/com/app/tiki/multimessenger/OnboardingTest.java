/*
 * Drives the onboarding pager through Robolectric: a first run walks six pages, records that
 * onboarding was seen and starts the webview main screen; a return launch skips the pages and
 * starts whichever main screen AppHelper marks active; OnboardingActivity2 replays the pages and
 * only finishes. walkAndTapDone is shared by the first and last tests.
 */
package com.app.tiki.multimessenger;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

	private final android.app.Application app = RuntimeEnvironment.getApplication();

	/**
	 * The preference file named after the package holds the "hasSeen" flag the onboarding run sets
	 * and the return launch depends on.
	 */
	private SharedPreferences onboardingPrefs() {
		return app.getSharedPreferences(app.getPackageName(), Activity.MODE_PRIVATE);
	}

	/** Taps through pages 0 to 5, checking the page and the button's text, and taps Done. */
	private static void walkAndTapDone(Activity activity) {
		ViewPager pager = activity.findViewById(R.id.container);
		Button button = activity.findViewById(R.id.vp_nav_btn);
		assertEquals(6, pager.getAdapter().getCount());
		for (int page = 0; page < 6; page++) {
			assertEquals(page, pager.getCurrentItem());
			// Pages 0 to 4 show "Next" and page 5 shows "Done", so the loop's sixth click is the
			// Done tap.
			assertEquals(page < 5 ? "Next" : "Done", button.getText().toString());
			assertFalse(activity.isFinishing());
			button.performClick();
		}
		// Done must not move past the last page, only finish the activity.
		assertEquals(5, pager.getCurrentItem());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void firstRunWalksSixPagesThenOpensWebviewMainScreen() {
		OnboardingActivity activity = Robolectric.buildActivity(OnboardingActivity.class).setup().get();
		walkAndTapDone(activity);

		assertTrue(onboardingPrefs().getBoolean("hasSeen", false));
		assertTrue(AppHelper.isWebviewVersionActivated(app));
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(Main2Activity.class.getName(), next.getComponent().getClassName());
		// The started Intent alone must bring Main2Activity up without it finishing at once.
		assertFalse(Robolectric.buildActivity(Main2Activity.class, next).setup().get().isFinishing());
	}

	@Test
	public void returnLaunchGoesStraightToTheMainScreenOfTheActiveVersion() {
		// commit writes the flag synchronously, before the activity is created and reads it.
		onboardingPrefs().edit().putBoolean("hasSeen", true).commit();
		for (boolean webview : new boolean[] {false, true}) {
			AppHelper.setWebviewVersionActivated(app, webview);
			OnboardingActivity activity = Robolectric.buildActivity(OnboardingActivity.class).create().get();

			assertTrue(activity.isFinishing());
			// A null adapter shows the pages were never built on a return launch.
			assertNull(((ViewPager) activity.findViewById(R.id.container)).getAdapter());
			Intent next = shadowOf(activity).getNextStartedActivity();
			Class<? extends Activity> expected = webview ? Main2Activity.class : MainActivity.class;
			assertEquals(expected.getName(), next.getComponent().getClassName());
			assertFalse(Robolectric.buildActivity(expected, next).setup().get().isFinishing());
		}
	}

	@Test
	public void replayWalksTheSamePagesAndOnlyFinishes() {
		OnboardingActivity2 activity = Robolectric.buildActivity(OnboardingActivity2.class).setup().get();
		walkAndTapDone(activity);

		assertNull(shadowOf(activity).getNextStartedActivity());
		// contains rather than getBoolean: the replay must not write the flag at all, not even
		// false.
		assertFalse(onboardingPrefs().contains("hasSeen"));
	}
}
