/*
 * Checks the home grid fragment, the page that shows one coloured cell per counter followed by a
 * "New +" cell. Tests seed counters through DbAdapter, start the home activity through AppDriver,
 * and find a cell as the parent of the text view that shows its name. From the grid they check
 * cell looks and row layout, the starting of Counter, the long-press settings dialog with rename,
 * recolour and delete, and the reset, share and switch menu items. Changes to names and colours
 * are also checked on the list page.
 */
package com.belnebex.counter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FragmentH1Test {

	@Test
	public void gridShowsColouredCellsThreeToARowThenNewCell() {
		DbAdapter db = AppDriver.db();
		for (int i = 1; i <= 4; i++) {
			// Counters i = 1 to 4 get counts 10 to 40, names C1 to C4, and look 0. Their row ids
			// match i because the database starts empty.
			db.createTable1Record("" + (i * 10), "0");
			db.updateTable1CounterName(i, "C" + i);
		}
		// Stored colours 1, 5 and 2 give red, dark green and orange boxes. C3 has no colour set
		// and shows blue.
		db.updateTable1CounterButtonColor(1, "1");
		db.updateTable1CounterButtonColor(2, "5");
		db.updateTable1CounterButtonColor(4, "2");
		// an older last change; DbAdapter only ever stamps the current time
		RuntimeEnvironment.getApplication().openOrCreateDatabase("data", 0, null)
				.execSQL("update counterinfo set col5 = ? where _id = 4", new Object[] {"2001-02-03 04:05"});
		PageViewActivity home = AppDriver.startHome();
		ViewGroup first = cell(home, "C1");
		assertEquals(R.drawable.box_red, resId(first));
		assertEquals(R.drawable.box_dark_green, resId(cell(home, "C2")));
		assertEquals(R.drawable.box_blue, resId(cell(home, "C3")));
		assertEquals(R.drawable.box_orange, resId(cell(home, "C4")));
		// In a cell, child 1 is the count and child 2 the last change. A change stamped today
		// shows only the part after character 11, the time, while the older stamp on C4 shows only
		// its date.
		assertEquals("10", text(first, 1));
		assertEquals(AppDriver.counter(1, "col5").substring(11), text(first, 2));
		assertEquals("2001-02-03", text(cell(home, "C4"), 2));
		// Cells go three to a row, so C4 starts a second row, followed by the green "New +" cell.
		assertEquals(3, ((ViewGroup) first.getParent()).getChildCount());
		ViewGroup second = (ViewGroup) cell(home, "C4").getParent();
		assertEquals(2, second.getChildCount());
		assertEquals(R.drawable.box_green, resId(second.getChildAt(1)));
		assertEquals("New +", text((ViewGroup) second.getChildAt(1), 0));
	}

	@Test
	public void newCellOpensCounterThatAddsOneUntilFive() {
		PageViewActivity home = AppDriver.startHome();
		// The new cell starts Counter with no extras, and Counter then creates "Counter 1". With 4
		// more rows, making 5 counters, another tap starts nothing and shows the limit message.
		cell(home, "New +").performClick();
		Intent next = shadowOf(home).peekNextStartedActivity();
		assertEquals(Counter.class.getName(), next.getComponent().getClassName());
		assertNull(next.getExtras());
		AppDriver.follow(home);
		assertEquals("Counter 1", AppDriver.counter(1, "col3"));
		for (int i = 0; i < 4; i++) {
			AppDriver.db().createTable1Record("0", "0");
		}
		cell(home, "New +").performClick();
		assertNull(shadowOf(home).getNextStartedActivity());
		assertEquals(home.getString(R.string.max_counter_support_msg), AppDriver.lastToastText());
	}

	@Test
	public void tappingCellOpensCounterForItAndShowsItsCountOnReturn() {
		AppDriver.db().createTable1Record("0", "0");
		AppDriver.db().createTable1Record("0", "0");
		AppDriver.db().updateTable1CounterName(2, "Laps");
		ActivityController<PageViewActivity> controller = AppDriver.launchController();
		PageViewActivity home = controller.get();
		cell(home, "Laps").performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(Counter.class.getName(), next.getComponent().getClassName());
		// The tapped cell passes its row id as the string extra "t1_row_id", here "2" for the
		// second counter.
		assertEquals("2", next.getStringExtra("t1_row_id"));
		// The count changes while the home is paused, and the cell shows 7 after resume, so the
		// grid rebuilds from the database when it resumes.
		controller.pause();
		AppDriver.db().updateTable1Count(2, "7"); // what Counter stores when it is left
		controller.resume();
		assertEquals("7", text(cell(home, "Laps"), 1));
	}

	@Test
	public void longPressSettingsRenameRecolourAndDelete() {
		DbAdapter db = AppDriver.db();
		db.createTable1Record("0", "0");
		db.createTable1Record("0", "0");
		db.updateTable1CounterName(1, "Laps");
		db.updateTable1CounterName(2, "Reps");
		db.createTable3Record("2", "5");
		PageViewActivity home = AppDriver.startHome();

		// Rename is checked by default. Checking delete unchecks rename and the other way round,
		// so only one action is chosen at a time.
		Dialog settings = settings(home, "Laps");
		CheckBox rename = settings.findViewById(R.id.checkbox_rename);
		assertTrue(rename.isChecked());
		settings.findViewById(R.id.checkbox_delete).performClick();
		assertFalse(rename.isChecked());
		rename.performClick();
		assertFalse(((CheckBox) settings.findViewById(R.id.checkbox_delete)).isChecked());
		settings.findViewById(R.id.button01).performClick();
		// An empty new name keeps "Laps". A second rename to "Miles" is saved and appears on the
		// list page too.
		assertEquals("Laps", renameTo(""));
		assertEquals("Laps", AppDriver.counter(1, "col3"));
		settings(home, "Laps").findViewById(R.id.button01).performClick();
		renameTo("Miles");
		assertEquals("Miles", AppDriver.counter(1, "col3"));
		assertNotNull(AppDriver.findText(AppDriver.list(home), "Miles"));

		settings = settings(home, "Miles");
		settings.findViewById(R.id.checkbox_change_button_color).performClick();
		settings.findViewById(R.id.button01).performClick();
		// Spinner position 4 stores colour 5, which is position plus one. This gives a dark green
		// box in the grid and a green row in the list.
		AppDriver.pickColour(4);
		assertEquals("5", AppDriver.counter(1, "col7"));
		assertEquals(R.drawable.box_dark_green, resId(cell(home, "Miles")));
		assertEquals(home.getColor(R.color.green),
				((ColorDrawable) AppDriver.findText(AppDriver.list(home), "Miles").getBackground()).getColor());

		settings = settings(home, "Reps");
		// Deleting asks for confirmation first. After OK the counter row and its log rows (the one
		// seeded for id 2) are gone, and so is the name on both pages.
		settings.findViewById(R.id.checkbox_delete).performClick();
		settings.findViewById(R.id.button01).performClick();
		AppDriver.confirm();
		assertEquals(1, db.fetchTable1AllRecords().getCount());
		assertEquals(0, db.fetchTable3SelectedRecord("2").getCount());
		assertNull(AppDriver.findText(AppDriver.grid(home), "Reps"));
		assertNull(AppDriver.findText(AppDriver.list(home), "Reps"));
	}

	@Test
	public void resetAllZeroesEveryCounterWithLogRows() {
		AppDriver.db().createTable1Record("3", "0");
		AppDriver.db().createTable1Record("4", "0");
		PageViewActivity home = AppDriver.startHome();
		shadowOf(home).clickMenuItem(R.id.menu_reset);
		AppDriver.confirm();
		// After the reset both counts are 0, and the first log row of each counter holds 0. The
		// old counts 3 and 4 are no longer shown on either page.
		for (String id : new String[] {"1", "2"}) {
			assertEquals("0", AppDriver.counter(Long.parseLong(id), "col1"));
			assertEquals("0", AppDriver.db().fetchTable3SelectedRecord(id).getString(1));
		}
		assertNull(AppDriver.findText(AppDriver.grid(home), "3"));
		assertNull(AppDriver.findText(AppDriver.grid(home), "4"));
		assertNull(AppDriver.findText(AppDriver.list(home), "3"));
		assertNull(AppDriver.findText(AppDriver.list(home), "4"));
	}

	@Test
	public void shareSendsEveryCounterAsPlainText() {
		AppDriver.db().createTable1Record("3", "0");
		AppDriver.db().updateTable1CounterName(1, "Laps");
		PageViewActivity home = AppDriver.startHome();
		shadowOf(home).clickMenuItem(R.id.menu_share);
		Intent chooser = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertTrue(send.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("Counter Information as of "));
		String date = AppDriver.counter(1, "col5");
		// The text starts with a count line, then puts each counter on one line as name, count and
		// last-change stamp, with five spaces between them.
		assertEquals("Total Number of Counters: 1\nLaps     3     " + date + "\n", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void switchLayoutShowsTheList() {
		PageViewActivity home = AppDriver.startHome();
		shadowOf(home).clickMenuItem(R.id.menu_switch_layout);
		// Page 1 of the pager is the list fragment.
		assertEquals(1, home.pager.getCurrentItem());
	}

	/**
	 * The parent of the matching text view is the cell, which holds the click and long-click
	 * listeners.
	 */
	private static ViewGroup cell(PageViewActivity home, String text) {
		return (ViewGroup) AppDriver.findText(AppDriver.grid(home), text).getParent();
	}

	private static Dialog settings(PageViewActivity home, String name) {
		cell(home, name).performLongClick();
		return ShadowDialog.getLatestDialog();
	}

	/** Types the name into the open rename dialog and presses OK; returns the prefilled name. */
	private static String renameTo(String name) {
		Dialog rename = ShadowDialog.getLatestDialog();
		EditText field = rename.findViewById(R.id.et_rename);
		String before = field.getText().toString();
		field.setText(name);
		rename.findViewById(R.id.button01).performClick();
		return before;
	}

	/**
	 * Reads a cell's text by child index: 0 is the name, 1 the count and 2 the last change.
	 */
	private static String text(ViewGroup cell, int index) {
		return ((TextView) cell.getChildAt(index)).getText().toString();
	}

	private static int resId(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}
}
