/*
 * Replays the same six onboarding pages on demand, with no preference reads, writes or routing.
 * The next button advances one page at a time and is relabelled on the last page. A tap there only
 * finishes this activity, returning to whatever screen started it. Its nested fragment and adapter
 * types share names with those in OnboardingActivity but are separate classes scoped to this one.
 */
package com.app.tiki.multimessenger;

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

public class OnboardingActivity2 extends AppCompatActivity {

    private Button nextButton;
    private ViewPager viewPager;
	private OnboardingPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding);

		nextButton = findViewById(R.id.vp_nav_btn);

		pagerAdapter = new OnboardingPagerAdapter(getSupportFragmentManager());

		viewPager = findViewById(R.id.container);
		viewPager.setAdapter(pagerAdapter);

		// Relabels the button on every page change, whether the user swiped or tapped.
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

				// On the last page the activity just closes; no "hasSeen" flag or webview setting
				// is touched, unlike the first-run version.
				if (viewPager.getCurrentItem() >= (pagerAdapter
						.getCount() - 1)) {
					// Stop this button from working after the last page.
					nextButton.setOnClickListener(null);

					// Finish the Onboarding Activity
					OnboardingActivity2.this.finish();
				} else {
					// Go to the next page when click is detected.
					viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
				}
			}
		});
		// Both the filled and outlined dot colors use colorPrimary.
		CirclePageIndicator mPageIndicator = findViewById(R.id.vpi);
		mPageIndicator.setViewPager(viewPager);
		mPageIndicator.setFillColor(getResources().getColor(R.color.colorPrimary));
		mPageIndicator.setStrokeColor(getResources().getColor(R.color.colorPrimary));
    }

	/**
	 * Same page mapping as the first-run onboarding; the page index is kept in the arguments so
	 * the framework can recreate the fragment.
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
			// Positions 0 to 5 from the adapter each pick one of the six onboarding layouts.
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
            // Six pages, matching the switch cases above; the last index also turns the button
            // into "done".
            return 6;
        }


    }

}
