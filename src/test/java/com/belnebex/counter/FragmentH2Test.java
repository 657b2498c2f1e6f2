/*
 * Robolectric tests for the list page of the paged home screen, the fragment that PageViewActivity
 * finds under the tag from getTabFragmentH2. Each test seeds the database through AppDriver,
 * starts the home activity and finds views by their text: a counter's name leads to its count
 * button and to its row of minus, name column and plus. Counts changed with the buttons are
 * checked on screen and in the stored counter and log tables, after a pause, a menu action or a
 * dialog. The helpers at the end turn a name into those views, so they rely on the row's child
 * order staying minus, column, plus.
 */
package com.belnebex.counter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
public class FragmentH2Test {

	@Test
	public void listShowsMinusNameCountPlusRowsThenNewCell() {
		// Counter ids follow the order of the names, so Laps is 1 and Reps is 2, which the
		// id-based updates below rely on.
		AppDriver.counters("Laps", "Reps");
		AppDriver.db().updateTable1Count(1, "3");
		// Colour code 2 shows as orange, while Reps keeps its default code, which shows as blue.
		AppDriver.db().updateTable1CounterButtonColor(1, "2");
		PageViewActivity home = AppDriver.startHome();
		ViewGroup row = row(home, "Laps");
		assertEquals("-", ((Button) row.getChildAt(0)).getText().toString());
		assertEquals("3", count(home, "Laps").getText().toString());
		assertEquals("+", ((Button) row.getChildAt(2)).getText().toString());
		assertEquals(home.getColor(R.color.orange), background(name(home, "Laps")));
		assertEquals(home.getColor(R.color.blue), background(name(home, "Reps")));
		ViewGroup table = (ViewGroup) row.getParent();
		// Two counter rows, then the trailing New + cell.
		assertEquals(3, table.getChildCount());
		assertNotNull(AppDriver.findText(table.getChildAt(2), "New +"));
	}

	@Test
	public void plusAndMinusChangeCountWithSoundsAlertAndVibration() throws Exception {
		AppDriver.counters("Laps");
		DbAdapter db = AppDriver.db();
		// Turns on the click sound, an alert at count 2 with alert sound choice 3 (the ding
		// resource), and vibration, all on settings row 1.
		db.updateTable2SoundSetting(1, 1);
		db.updateTable2AlertSetting(1, 1);
		db.updateTable2AlertValue(1, 2);
		db.updateTable2AlertSound(1, 3);
		db.updateTable2VibrationSetting(1, 1);
		PageViewActivity home = AppDriver.startHome();
		ShadowSoundPool sounds = sounds(home);
		// Child 2 of the row is plus, and the new count shows at once both on the list and on the
		// grid page.
		row(home, "Laps").getChildAt(2).performClick();
		assertEquals("1", count(home, "Laps").getText().toString());
		assertNotNull(AppDriver.findText(AppDriver.grid(home), "1"));
		assertTrue(sounds.wasResourcePlayed(R.raw.click));
		assertTrue(shadowOf((Vibrator) home.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
		row(home, "Laps").getChildAt(2).performClick();
		// The second press reaches the alert value of 2, so the alert sound plays.
		assertTrue(sounds.wasResourcePlayed(R.raw.ding));
		// Three presses of minus from 2: the first two reach 0, and the third is refused with a
		// toast, so the count stays at 0.
		row(home, "Laps").getChildAt(0).performClick();
		row(home, "Laps").getChildAt(0).performClick();
		row(home, "Laps").getChildAt(0).performClick();
		assertEquals("0", count(home, "Laps").getText().toString());
		assertEquals("Count must be greater than or equal to 0", AppDriver.lastToastText());
	}

	@Test
	public void withSoundAndVibrationOffOnlyTheAlertPlays() throws Exception {
		AppDriver.counters("Laps");
		// Only the alert is on, with sound choice 1, which plays the alert resource; the asserts
		// show that the click sound and vibration are off by default.
		AppDriver.db().updateTable2AlertSetting(1, 1);
		AppDriver.db().updateTable2AlertValue(1, 2);
		AppDriver.db().updateTable2AlertSound(1, 1);
		PageViewActivity home = AppDriver.startHome();
		ShadowSoundPool sounds = sounds(home);
		row(home, "Laps").getChildAt(2).performClick();
		row(home, "Laps").getChildAt(2).performClick();
		assertFalse(sounds.wasResourcePlayed(R.raw.click));
		assertTrue(sounds.wasResourcePlayed(R.raw.alert));
		assertFalse(shadowOf((Vibrator) home.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
	}

	@Test
	public void pausingOnTheListWritesChangedCounts() {
		AppDriver.counters("Laps");
		// Layout 1 opens the home screen on the list page.
		AppDriver.db().updateTable2Layout_Setting("1");
		// A controller is used rather than startHome, so the test can drive the pause itself.
		ActivityController<PageViewActivity> controller = AppDriver.launchController();
		row(controller.get(), "Laps").getChildAt(2).performClick();
		row(controller.get(), "Laps").getChildAt(2).performClick();
		// Pausing writes the in-memory count to the counter row and adds a log row whose column 1
		// holds that count.
		controller.pause();
		assertEquals("2", AppDriver.counter(1, "col1"));
		assertEquals("2", AppDriver.db().fetchTable3SelectedRecord("1").getString(1));
	}

	@Test
	public void newCellSavesCountsAndAddsCounterUntilFive() {
		AppDriver.counters("Laps");
		PageViewActivity home = AppDriver.startHome();
		row(home, "Laps").getChildAt(2).performClick();
		// The new cell first saves the pending count of 1, then adds a counter named after its
		// position, Counter 2, which shows on both pages.
		newCell(home).performClick();
		assertEquals("1", AppDriver.counter(1, "col1"));
		assertEquals("Counter 2", AppDriver.counter(2, "col3"));
		assertNotNull(AppDriver.findText(AppDriver.list(home), "Counter 2"));
		assertNotNull(AppDriver.findText(AppDriver.grid(home), "Counter 2"));
		// Three more counters go straight into the database, making five, so the next press is
		// refused with a toast and adds nothing.
		AppDriver.counters("C3", "C4", "C5");
		newCell(home).performClick();
		assertEquals(5, AppDriver.db().fetchTable1AllRecords().getCount());
		assertEquals(home.getString(R.string.max_counter_support_msg), AppDriver.lastToastText());
	}

	@Test
	public void tappingNameOrCountOpensSettingsToRenameRecolourOrDelete() {
		AppDriver.counters("Laps", "Reps");
		PageViewActivity home = AppDriver.startHome();
		// Tapping a name opens the settings dialog, and pressing its OK with no box touched leads
		// to the rename dialog, prefilled with the name.
		name(home, "Laps").performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.button01).performClick();
		Dialog rename = ShadowDialog.getLatestDialog();
		EditText field = rename.findViewById(R.id.et_rename);
		assertEquals("Laps", field.getText().toString());
		field.setText("Miles");
		rename.findViewById(R.id.button01).performClick();
		assertEquals("Miles", AppDriver.counter(1, "col3"));
		assertNotNull(AppDriver.findText(AppDriver.list(home), "Miles"));
		name(home, "Miles").performClick();
		Dialog settings = ShadowDialog.getLatestDialog();
		// Checking delete and pressing OK shows a confirmation ending in the counter's name; it is
		// left unanswered, so Miles stays.
		settings.findViewById(R.id.checkbox_delete).performClick();
		settings.findViewById(R.id.button01).performClick();
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().endsWith(" - Miles"));

		for (int i = 0; i < 3; i++) {
			row(home, "Miles").getChildAt(2).performClick();
		}
		count(home, "Reps").performClick();
		settings = ShadowDialog.getLatestDialog();
		// Tapping the count also opens settings; choosing the colour and spinner position 0 stores
		// code 1, which shows as red.
		settings.findViewById(R.id.checkbox_change_button_color).performClick();
		settings.findViewById(R.id.button01).performClick();
		AppDriver.pickColour(0);
		// The three presses on Miles were saved and logged when the colour changed, and the grid
		// page was redrawn with the red box.
		assertEquals("3", count(home, "Miles").getText().toString());
		assertEquals("3", AppDriver.db().fetchTable3SelectedRecord("1").getString(1));
		assertEquals("1", AppDriver.counter(2, "col7"));
		assertEquals(home.getColor(R.color.red), background(name(home, "Reps")));
		View cell = (View) AppDriver.findText(AppDriver.grid(home), "Reps").getParent();
		assertEquals(R.drawable.box_red, shadowOf(cell.getBackground()).getCreatedFromResId());
	}

	@Test
	public void longPressOnCountDeletesCounterAndItsLog() {
		AppDriver.counters("Laps", "Reps");
		// A log row for counter 1, to check that deleting the counter removes its log.
		AppDriver.db().createTable3Record("1", "4");
		PageViewActivity home = AppDriver.startHome();
		row(home, "Reps").getChildAt(2).performClick();
		// A long press on the count asks for confirmation; confirming removes Laps and its log,
		// and first stores the pending count of Reps.
		count(home, "Laps").performLongClick();
		AppDriver.confirm();
		assertEquals(1, AppDriver.db().fetchTable1AllRecords().getCount());
		assertEquals(0, AppDriver.db().fetchTable3SelectedRecord("1").getCount());
		assertEquals("1", AppDriver.counter(2, "col1"));
		assertNull(AppDriver.findText(AppDriver.list(home), "Laps"));
		assertNull(AppDriver.findText(AppDriver.grid(home), "Laps"));
	}

	@Test
	public void menuResetAllAndShareFromTheList() {
		AppDriver.counters("Laps");
		AppDriver.db().updateTable1Count(1, "3");
		AppDriver.db().updateTable2Layout_Setting("1");
		ActivityController<PageViewActivity> controller = AppDriver.launchController();
		PageViewActivity home = controller.get();
		// Reset, once confirmed, stores 0, adds a log row and shows 0 on both pages; in the grid,
		// the count is the second child of the name's cell.
		shadowOf(home).clickMenuItem(R.id.menu_reset);
		AppDriver.confirm();
		assertEquals("0", AppDriver.counter(1, "col1"));
		assertEquals("0", AppDriver.db().fetchTable3SelectedRecord("1").getString(1));
		assertEquals("0", count(home, "Laps").getText().toString());
		assertEquals("0", ((TextView) ((ViewGroup) AppDriver.findText(AppDriver.grid(home), "Laps").getParent()).getChildAt(1)).getText().toString());
		row(home, "Laps").getChildAt(2).performClick();
		row(home, "Laps").getChildAt(2).performClick();
		shadowOf(home).clickMenuItem(R.id.menu_share);
		// The share text starts with the counter total, then gives each name and its count,
		// separated by five spaces.
		assertTrue(AppDriver.sharedText(home).startsWith("Total Number of Counters: 1\nLaps     2     "));
		controller.pause();
		// Pausing adds a second log row after the one written by the reset.
		assertEquals(2, AppDriver.db().fetchTable3SelectedRecord("1").getCount());
	}

	private static TextView name(PageViewActivity home, String name) {
		return AppDriver.findText(AppDriver.list(home), name);
	}

	/** The list row of a counter: minus, the name above the count, plus. */
	private static ViewGroup row(PageViewActivity home, String name) {
		// The name sits in a column, and the parent of that column is the row.
		return (ViewGroup) name(home, name).getParent().getParent();
	}

	private static Button count(PageViewActivity home, String name) {
		// The count is the second child of the column that holds the name.
		return (Button) ((ViewGroup) name(home, name).getParent()).getChildAt(1);
	}

	private static View newCell(PageViewActivity home) {
		// The clickable cell is the parent of the New + text.
		return (View) AppDriver.findText(AppDriver.list(home), "New +").getParent();
	}

	private static int background(View view) {
		// Throws ClassCastException if the view's background is not a plain colour.
		return ((ColorDrawable) view.getBackground()).getColor();
	}

	private static ShadowSoundPool sounds(PageViewActivity home) throws Exception {
		// The sound pool is read from the list fragment, found by its tag, not from the activity.
		return AppDriver.sounds(home.getSupportFragmentManager().findFragmentByTag(home.getTabFragmentH2()));
	}
}
