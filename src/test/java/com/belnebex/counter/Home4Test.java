/*
 * Robolectric tests for Home4, the list-style home screen reached by switching layout from
 * HomeCellStyle. Each test seeds counters through AppDriver, launches the grid screen and follows
 * its switch into Home4, then finds a counter's minus, count and plus by walking up from its name.
 * Counts change only in memory until the activity pauses, when they are written to the counter
 * table. A tap on the count renames, a long press deletes, the New + cell adds a counter, and the
 * menu resets, shows about, shares and switches back.
 */
package com.belnebex.counter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
public class Home4Test {

	/**
	 * The application context, used for resources and the vibrator service.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();

	@Test
	public void listShowsMinusNameCountPlusRowsThenNewCell() {
		// counters returns the adapter, so the same handle seeds counter 2 (B) with a count of 9.
		DbAdapter db = AppDriver.counters("A", "B");
		db.updateTable1Count(2, "9");
		Home4 home = launch().get();
		ViewGroup row = (ViewGroup) name(home, "B").getParent().getParent();
		assertEquals("-", ((Button) row.getChildAt(0)).getText().toString());
		assertEquals("9", count(home, "B").getText().toString());
		assertEquals("+", ((Button) row.getChildAt(2)).getText().toString());
		ViewGroup table = (ViewGroup) row.getParent();
		assertEquals(3, table.getChildCount());
		// B is the second row, after A, and New + comes last.
		assertEquals(row, table.getChildAt(1));
		// The New + text sits two levels inside the last child of the table.
		assertEquals("New +", ((TextView) ((ViewGroup) ((ViewGroup) table.getChildAt(2)).getChildAt(0)).getChildAt(0)).getText().toString());
	}

	@Test
	public void plusMinusCountWithClickAlertAndVibrationAndSaveOnPause() throws Exception {
		DbAdapter db = AppDriver.counters("A");
		// Turns on the click sound, vibration and an alert at count 2 using sound choice 1, the
		// alert resource.
		db.updateTable2SoundSetting(1, 1);
		db.updateTable2VibrationSetting(1, 1);
		db.updateTable2AlertSetting(1, 1);
		db.updateTable2AlertValue(1, 2);
		db.updateTable2AlertSound(1, 1);
		ActivityController<Home4> controller = launch();
		Home4 home = controller.get();
		ShadowSoundPool sounds = AppDriver.sounds(home);
		// Minus at 0 is refused with a toast and plays no click.
		minus(home, "A").performClick();
		assertEquals("Count must be greater than or equal to 0", AppDriver.lastToastText());
		assertFalse(sounds.wasResourcePlayed(R.raw.click));
		plus(home, "A").performClick();
		assertEquals("1", count(home, "A").getText().toString());
		assertTrue(sounds.wasResourcePlayed(R.raw.click));
		assertFalse(sounds.wasResourcePlayed(R.raw.alert));
		// Each press vibrates with the pattern 150, 10, 10, 10.
		assertArrayEquals(new long[] {150, 10, 10, 10}, shadowOf(vibrator()).getPattern());
		plus(home, "A").performClick();
		// The second press reaches 2 and plays the alert.
		assertTrue(sounds.wasResourcePlayed(R.raw.alert));
		plus(home, "A").performClick();
		// Plus to 3, then minus back to 2; the stored count stays 0 until the pause writes 2.
		minus(home, "A").performClick();
		assertEquals("2", count(home, "A").getText().toString());
		assertEquals("0", AppDriver.counter(1, "col1"));
		controller.pause();
		assertEquals("2", AppDriver.counter(1, "col1"));
	}

	@Test
	public void soundsOffStillPlayTheAlertAndVibrationOffStaysStill() throws Exception {
		DbAdapter db = AppDriver.counters("A");
		db.updateTable2AlertSetting(1, 1);
		db.updateTable2AlertValue(1, 2);
		// Only the alert is set, with sound choice 3, the ding resource.
		db.updateTable2AlertSound(1, 3);
		Home4 home = launch().get();
		ShadowSoundPool sounds = AppDriver.sounds(home);
		plus(home, "A").performClick();
		assertFalse(sounds.wasResourcePlayed(R.raw.click));
		assertFalse(shadowOf(vibrator()).isVibrating());
		plus(home, "A").performClick();
		assertTrue(sounds.wasResourcePlayed(R.raw.ding));
	}

	@Test
	public void tapOnCountRenamesAndLongPressDeletes() {
		DbAdapter db = AppDriver.counters("A", "B");
		// A log row for counter 2 (B), which the deletion must remove.
		db.createTable3Record("2", "4");
		Home4 home = launch().get();
		// On this screen, a tap on the count opens the rename dialog directly, prefilled with the
		// name.
		count(home, "B").performClick();
		Dialog rename = ShadowDialog.getLatestDialog();
		EditText name = (EditText) rename.findViewById(R.id.et_rename);
		assertEquals("B", name.getText().toString());
		name.setText("Beans");
		rename.findViewById(R.id.button01).performClick();
		assertEquals("Beans", AppDriver.counter(2, "col3"));
		// A long press asks for confirmation with the delete message, followed by a dash and the
		// name.
		count(home, "Beans").performLongClick();
		ShadowAlertDialog delete = shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog());
		assertEquals(ctx.getString(R.string.delete_counter_msg) + " - Beans", delete.getMessage().toString());
		AppDriver.confirm();
		assertEquals(1, db.fetchTable1AllRecords().getCount());
		assertEquals(0, db.fetchTable3SelectedRecord("2").getCount());
		assertNull(AppDriver.findText(home, "Beans"));
	}

	@Test
	public void newCellAddsNamedCounterAtOnceUntilFive() {
		// Three counters, so the New + cell names the next one Counter 4.
		AppDriver.counters("A", "B", "C").close();
		Home4 home = launch().get();
		plus(home, "A").performClick();
		// Adding keeps the unsaved count of 1 for A on screen and shows Counter 4 at 0 at once,
		// with no counter screen in between.
		newCell(home).performClick();
		assertEquals("1", count(home, "A").getText().toString());
		assertEquals("0", count(home, "Counter 4").getText().toString());
		// The first of these presses adds the fifth counter, and the second is refused with a
		// toast.
		newCell(home).performClick();
		newCell(home).performClick();
		assertEquals(ctx.getString(R.string.max_counter_support_msg), AppDriver.lastToastText());
		assertEquals(5, AppDriver.db().fetchTable1AllRecords().getCount());
	}

	@Test
	public void emptyListNewCellAddsFirstCounter() {
		// With no counters, the list holds only New +, and the first counter added is named
		// Counter 1.
		Home4 home = launch().get();
		newCell(home).performClick();
		assertEquals("0", count(home, "Counter 1").getText().toString());
	}

	@Test
	public void menuResetsAllAboutSharesAndSwitchesBack() {
		DbAdapter db = AppDriver.counters("A", "B");
		db.updateTable1Count(1, "7");
		Home4 home = launch().get();
		// The unsaved count of 1 for B is also cleared by the reset, both in the table and on
		// screen.
		plus(home, "B").performClick();
		AppDriver.pick(home, AppDriver.RESET);
		AppDriver.confirm();
		assertEquals("0", AppDriver.counter(1, "col1"));
		assertEquals("0", AppDriver.counter(2, "col1"));
		assertEquals("0", count(home, "A").getText().toString());
		assertEquals("0", count(home, "B").getText().toString());
		AppDriver.pick(home, AppDriver.ABOUT);
		ShadowAlertDialog about = shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog());
		assertEquals(ctx.getString(R.string.app_about), about.getTitle().toString());
		assertEquals(ctx.getString(R.string.app_about_msg), about.getMessage().toString());
		plus(home, "B").performClick();
		AppDriver.pick(home, AppDriver.SHARE);
		String text = AppDriver.sharedText(home);
		assertTrue(text.startsWith("Total Number of Counters: 2"));
		// In the shared text, the name and count are separated by five spaces.
		assertTrue(text.contains("B     1     "));
		AppDriver.pick(home, AppDriver.SWITCH);
		// Switching stores layout 0, finishes Home4 and starts HomeCellStyle.
		assertEquals("0", AppDriver.setting("col8"));
		assertTrue(home.isFinishing());
		assertTrue(AppDriver.follow(home) instanceof HomeCellStyle);
	}

	/** Starts the app into HomeCellStyle, then switches to Home4 through its menu. */
	private ActivityController<Home4> launch() {
		Activity grid = AppDriver.launchCellHome();
		AppDriver.pick(grid, AppDriver.SWITCH);
		return AppDriver.start(grid);
	}

	private Vibrator vibrator() {
		return (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
	}

	private static TextView name(Activity activity, String name) {
		return AppDriver.findText(activity, name);
	}

	/** The count button above the counter's name. */
	private static Button count(Activity activity, String name) {
		return (Button) ((ViewGroup) name(activity, name).getParent()).getChildAt(1);
	}

	private static View minus(Activity activity, String name) {
		// Minus and plus are the first and third children of the row, two levels above the name.
		return ((ViewGroup) name(activity, name).getParent().getParent()).getChildAt(0);
	}

	private static View plus(Activity activity, String name) {
		return ((ViewGroup) name(activity, name).getParent().getParent()).getChildAt(2);
	}

	private static View newCell(Activity activity) {
		// The clickable New + cell is the parent of its text.
		return (View) name(activity, "New +").getParent();
	}
}
