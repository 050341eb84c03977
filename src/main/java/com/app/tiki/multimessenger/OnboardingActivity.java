/*
 * First screen of the app. It runs the contest-reminder check on every start, then either forwards
 * returning users straight to a main screen or shows a six-page onboarding pager. A "hasSeen" flag
 * in a preferences file named after the package separates the two paths. Finishing the last page
 * sets that flag and chooses Main2Activity, marking the webview version as active, on Lollipop and
 * later, or MainActivity on older systems. Later starts route on that stored webview flag, not on
 * the OS version.
 */
package com.app.tiki.multimessenger;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.viewpagerindicator.CirclePageIndicator;

public class OnboardingActivity extends AppCompatActivity {

    private Button nextButton;
    private ViewPager viewPager;
	private OnboardingPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding);

		SharedPreferences settings = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        // This store and key differ from AppHelper's, so the flag survives independently of the
        // contest and webview preferences.
        boolean hasSeen = settings.getBoolean("hasSeen", false);

		// Runs before routing so the reminder is refreshed whether or not onboarding is shown.
		AppHelper.updateContestReminder(getApplicationContext());

		if (hasSeen) {
			Intent intent;

			// The webview flag is set at the end of onboarding on Lollipop and later, so a
			// returning user lands on the same screen the first run chose.
			if (AppHelper.isWebviewVersionActivated(getApplicationContext())){
				intent = new Intent(OnboardingActivity.this, Main2Activity.class);
			}
			else{
				intent = new Intent(OnboardingActivity.this, MainActivity.class);
			}
			startActivity(intent);
			// Finishing removes this routing screen from the back stack, so Back from the main
			// screen leaves the app.
			finish();

		} else {
			nextButton = findViewById(R.id.vp_nav_btn);

			pagerAdapter = new OnboardingPagerAdapter(getSupportFragmentManager());

			viewPager = findViewById(R.id.container);
			viewPager.setAdapter(pagerAdapter);

			// Keeps the button label in step with the page, including when the user swipes instead
			// of tapping.
			viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrolled(int position, float positionOffset,
										   int positionOffsetPixels) {

				}

				@Override
				public void onPageSelected(int position) {
					// Change Button Text of the Last Page
					if (position >= (pagerAdapter.getCount() - 1)) {
						nextButton.setText(getString(R.string.onboarding_done));
					} else {
						nextButton.setText(getString(R.string.onboarding_next));
					}
				}

				@Override
				public void onPageScrollStateChanged(int state) {

				}
			});

			nextButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Last page reached: record completion and open the main screen, otherwise
					// advance one page.
					if (viewPager.getCurrentItem() >= (pagerAdapter
							.getCount() - 1)) {
						// Save settings that the user seen the onboarding.

						SharedPreferences settings = getSharedPreferences(
								getPackageName(), MODE_PRIVATE);

						boolean hasSeen = settings.getBoolean("hasSeen", false);

						// The re-check means a second tap arriving before the listener is cleared
						// cannot start the main screen twice.
						if (!hasSeen) {
							SharedPreferences.Editor editor = settings.edit();
							editor.putBoolean("hasSeen", true);
							editor.commit();

							// Lollipop and later both enable the webview version and open
							// Main2Activity, so the stored flag decides later routing.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // API 5.0
								// activated Webview
								AppHelper.setWebviewVersionActivated(getApplicationContext(), true);
								startActivity(new Intent(OnboardingActivity.this, Main2Activity.class));
							} else {
								startActivity(new Intent(OnboardingActivity.this, MainActivity.class));
							}
						}

						// Stop this button from working after the last page.
						nextButton.setOnClickListener(null);

						// Finish the Onboarding Activity
						OnboardingActivity.this.finish();
					} else {
						// Go to the next page when click is detected.
						viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
					}
				}
			});
			// The indicator draws one dot per adapter page and follows both swipes and
			// button-driven page changes.
			CirclePageIndicator mPageIndicator = findViewById(R.id.vpi);
			mPageIndicator.setViewPager(viewPager);
			mPageIndicator.setFillColor(getResources().getColor(R.color.colorPrimary));
			mPageIndicator.setStrokeColor(getResources().getColor(R.color.colorPrimary));
		}
    }

	/**
	 * One onboarding page; the page index travels in its arguments, so the framework can rebuild
	 * it through the empty public constructor after recreation.
	 */
	public static class OnboardingFragment extends Fragment {

		private static final String ARG_SECTION_NUMBER = "section_number";

		public OnboardingFragment() {
		}

		public static OnboardingFragment newInstance(int sectionNumber) {
			OnboardingFragment fragment = new OnboardingFragment();
			Bundle args = new Bundle();
			args.putInt(ARG_SECTION_NUMBER, sectionNumber);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
								 Bundle savedInstanceState) {
			int resId = 0;
			// Indices 0 to 5 match the adapter's six positions, one layout per page.
			switch (getArguments().getInt(ARG_SECTION_NUMBER)) {
				case 0:
					resId = R.layout.fragment_onboarding;
					break;
				case 1:
					resId = R.layout.fragment_onboarding1;
					break;
				case 2:
					resId = R.layout.fragment_onboarding2;
					break;
				case 3:
					resId = R.layout.fragment_onboarding3;
					break;
				case 4:
					resId = R.layout.fragment_onboarding4;
					break;
				case 5:
					resId = R.layout.fragment_onboarding5;
					break;
			}
			return inflater.inflate(resId, container, false);
		}
	}

	/**
	 * Creates each page from its position; FragmentPagerAdapter keeps created fragments in the
	 * FragmentManager instead of rebuilding them on every swipe.
	 */
	public class OnboardingPagerAdapter extends FragmentPagerAdapter {

        public OnboardingPagerAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public Fragment getItem(int position) {
            return OnboardingFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            // Must stay equal to the number of cases in OnboardingFragment.onCreateView, and it
            // also sets which page counts as last for the button.
            return 6;
        }


    }

}
