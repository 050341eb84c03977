package com.app.tiki.multimessenger;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * The main screen of the webview version, started once onboarding is done and on later launches
 * while that version is activated.
 */
public class Main2Activity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main2);
	}
}
