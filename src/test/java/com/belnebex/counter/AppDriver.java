package com.belnebex.counter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Drives the app in Robolectric as a user would: start, follow started activities, find views. */
final class AppDriver {

	private AppDriver() {
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Launches SplashActivity and returns the home activity that it starts. */
	static Activity launch() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		idle();
		return follow(splash);
	}

	static PageViewActivity startHome() {
		return (PageViewActivity) launch();
	}

	/** Starts, as the system would, the activity that from last asked for. */
	static Activity follow(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		try {
			Class<? extends Activity> type = Class.forName(next.getComponent().getClassName())
					.asSubclass(Activity.class);
			Activity started = Robolectric.buildActivity(type, next).setup().get();
			idle();
			return started;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	static TextView findText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				TextView found = findText(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The text of the last toast shown, built from toast_layout or by makeText. */
	static String lastToastText() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null) {
			return null;
		}
		TextView text = (TextView) toast.getView().findViewById(R.id.text);
		return text != null ? text.getText().toString() : ShadowToast.getTextOfLatestToast();
	}
}
