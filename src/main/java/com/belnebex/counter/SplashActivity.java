/*
 * On each resume, reads the trimmed col8 value of every table2 record (keeping the last one, or
 * "0" when there are none), then checks a preference to pick the next screen. When the splash flag
 * is true, which is its default, a posted task finishes this activity and opens the page view;
 * otherwise it finishes and opens the cell-style screen at once.
 */
package com.belnebex.counter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;

public class SplashActivity extends Activity {

	/**
	 * Delay in milliseconds for postDelayed; at zero the task still runs on a later message-loop
	 * pass, not inline.
	 */
	private final int SPLASH_DISPLAY_LENGTH = 0;// Splash Screen Delay

	private SoundManager mSoundManager;
	private DbAdapter mDbHelper;
	public static int DEFAULT_TAB = 0;
	private Cursor record;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void onResume() {
		super.onResume();

		mDbHelper = new DbAdapter(this);
		mDbHelper.open();
		// This local cursor shadows the field of the same name.
		Cursor record = mDbHelper
				.fetchTable2AllRecords();

		if (record.getCount() > 0) {
			// Each row overwrites current_layout, so after the loop it holds the last row's value.
			for (int j = 0; j < record.getCount(); j++) {
				record.moveToPosition(j);
				current_layout = record.getString(record
						.getColumnIndexOrThrow("col8")).trim();
				System.out.println(current_layout);

			}
		} else {

			current_layout = "0";
		}

		// The cursor and database are closed here, before the activity moves on to the next
		// screen.
		record.close();
		mDbHelper.close();

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		boolean isSplashEnabled = prefs.getBoolean("isSplashEnabled", true);

		final SplashActivity sPlashScreen = this;

		if (isSplashEnabled) {
			/* New Handler to start the page view activity
			 * and close this splash screen after the delay.*/
			new Handler().postDelayed(new Runnable() {
				public void run() {
					/* Create an Intent that will start the page view activity. */

					sPlashScreen.finish();
					Intent mainIntent;
					mainIntent = new Intent(SplashActivity.this,
							PageViewActivity.class);
					SplashActivity.this.startActivity(mainIntent);

				}
			}, SPLASH_DISPLAY_LENGTH);
		} else {
			sPlashScreen.finish();

			Intent j = new Intent(SplashActivity.this,
					HomeCellStyle.class);
			startActivity(j);

		}

	}

	private String current_layout = "0";
}
