package com.app.tiki.multimessenger;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * The main screen, started by OnboardingActivity's return launch and by AppHelper's notifications.
 */
public class MainActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
	}
}
