package com.belnebex.counter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.SoundPool;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

/** Drives the app in Robolectric as a user would: start, follow started activities, find views. */
final class AppDriver {

	/** Home4's and HomeCellStyle's menu ids, which both build their menu in code. */
	static final int RESET = 1, ABOUT = 2, SHARE = 3, SWITCH = 4;

	private AppDriver() {
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Launches SplashActivity and returns the home activity that it starts. */
	static Activity launch() {
		return launchController().get();
	}

	static <T extends Activity> ActivityController<T> launchController() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		idle();
		return start(splash);
	}

	/** Launches the app onto its other home, as when isSplashEnabled is stored as false. */
	static HomeCellStyle launchCellHome() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("isSplashEnabled", false).commit();
		return (HomeCellStyle) launch();
	}

	static PageViewActivity startHome() {
		return (PageViewActivity) launch();
	}

	/** Starts, as the system would, the activity that from last asked for. */
	static Activity follow(Activity from) {
		return start(from).get();
	}

	@SuppressWarnings("unchecked")
	static <T extends Activity> ActivityController<T> start(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		try {
			Class<T> type = (Class<T>) Class.forName(next.getComponent().getClassName());
			ActivityController<T> started = Robolectric.buildActivity(type, next).setup();
			idle();
			return started;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	static View grid(PageViewActivity home) {
		return home.getSupportFragmentManager().findFragmentByTag(home.getTabFragmentH1()).getView();
	}

	static View list(PageViewActivity home) {
		return home.getSupportFragmentManager().findFragmentByTag(home.getTabFragmentH2()).getView();
	}

	/** The text view showing this text anywhere in the activity's window. */
	static TextView findText(Activity activity, String text) {
		return findText(activity.getWindow().getDecorView(), text);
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

	/** Picks an item of a menu that the activity builds in code. */
	static void pick(Activity activity, int id) {
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onOptionsItemSelected(menu.findItem(id));
		idle();
	}

	/** Presses the positive button of the last alert dialog. */
	static void confirm() {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Picks a colour by its spinner position in the open change-colour dialog and presses OK. */
	static void pickColour(int position) {
		Dialog colour = ShadowDialog.getLatestDialog();
		((Spinner) colour.findViewById(R.id.spinner_change_button_color)).setSelection(position);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		colour.findViewById(R.id.button01).performClick();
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

	/** The plain text that the activity last handed to the share chooser. */
	static String sharedText(Activity activity) {
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		return send.getStringExtra(Intent.EXTRA_TEXT);
	}

	/** The sounds played through the SoundManager of a screen; sound shows nothing to a test. */
	static ShadowSoundPool sounds(Object screen) throws ReflectiveOperationException {
		Field manager = screen.getClass().getDeclaredField("mSoundManager");
		manager.setAccessible(true);
		Field pool = SoundManager.class.getDeclaredField("mSoundPool");
		pool.setAccessible(true);
		return shadowOf((SoundPool) pool.get(manager.get(screen)));
	}

	static DbAdapter db() {
		return new DbAdapter(RuntimeEnvironment.getApplication()).open();
	}

	/** Adds counters with these names, count 0 and look 0, as ids 1, 2, … on a fresh database. */
	static DbAdapter counters(String... names) {
		DbAdapter db = db();
		for (String name : names) {
			db.updateTable1CounterName(db.createTable1Record("0", "0"), name);
		}
		return db;
	}

	/** A column of the counter with this row id. */
	static String counter(long id, String column) {
		Cursor rows = db().fetchTable1AllRecords();
		while (rows.moveToNext() && rows.getLong(0) != id) {
		}
		return rows.getString(rows.getColumnIndexOrThrow(column));
	}

	/** A column of the settings row. */
	static String setting(String column) {
		Cursor settings = db().fetchTable2AllRecords();
		settings.moveToFirst();
		return settings.getString(settings.getColumnIndexOrThrow(column));
	}
}
