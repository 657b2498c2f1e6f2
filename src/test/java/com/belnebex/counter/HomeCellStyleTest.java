/*
 * Robolectric tests for HomeCellStyle, the grid home screen where each counter is a coloured cell
 * holding its name, its count and a time or date. Cells are found through their name text. Taps,
 * long presses and menu items are checked against the counter screen the grid starts, the dialogs
 * it opens and the counter, log and settings rows left in the database. One test uses reflection
 * on SQLiteDatabase to count open databases across returns from the counter screen and the grid's
 * destruction, and another checks the grid's scroll area on a low-density screen.
 */
package com.belnebex.counter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Rect;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeCellStyleTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	@Test
	public void gridShowsColouredCellsWithNameCountAndTimeOrDateThenNewCell() {
		DbAdapter db = AppDriver.counters("A", "B");
		db.updateTable1CounterButtonColor(1, "1");
		db.updateTable1Count(1, "7");
		// The creation stamp of counter 1 is kept to compare with what its cell shows; the stamp
		// of counter 2 is then set to an older value directly through SQL on the app's data
		// database.
		String stamp = AppDriver.counter(1, "col5");
		ctx.openOrCreateDatabase("data", 0, null).execSQL("update counterinfo set col5='2001-02-03 04:05' where _id=2");
		HomeCellStyle home = AppDriver.launchCellHome();
		ViewGroup a = cell(home, "A"), b = cell(home, "B");
		// Colour code 1 draws the red box, and the default code of B draws the blue one.
		assertEquals(R.drawable.box_red, shadowOf(a.getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.box_blue, shadowOf(b.getBackground()).getCreatedFromResId());
		assertEquals("7", text(a, 1));
		// The stamp for A, made while seeding, shows without its first 11 characters (the date and
		// a space), leaving the time; the older stamp for B shows only its date part.
		assertEquals(stamp.substring(11), text(a, 2));
		assertEquals("2001-02-03", text(b, 2));
		ViewGroup row = (ViewGroup) a.getParent();
		// The grid row holds A, B and the green New + cell.
		assertEquals(3, row.getChildCount());
		assertEquals(R.drawable.box_green, shadowOf(row.getChildAt(2).getBackground()).getCreatedFromResId());
		assertEquals("New +", text((ViewGroup) row.getChildAt(2), 0));
	}

	@Test
	public void tapOpensCounterAndNewCellOpensNewCounterUntilFive() {
		AppDriver.counters("A", "B", "C", "D").close();
		HomeCellStyle home = AppDriver.launchCellHome();
		cell(home, "C").performClick();
		// Tapping a cell starts Counter with the counter's row id as a string extra; C has id 3.
		Intent open = shadowOf(home).getNextStartedActivity();
		assertEquals(Counter.class.getName(), open.getComponent().getClassName());
		assertEquals("3", open.getStringExtra("t1_row_id"));
		View add = cell(home, "New +");
		add.performClick();
		Intent create = shadowOf(home).getNextStartedActivity();
		assertEquals(Counter.class.getName(), create.getComponent().getClassName());
		// The New + cell starts Counter with no row id.
		assertFalse(create.hasExtra("t1_row_id"));
		// A fifth record fills the table, so the next press starts nothing and shows a toast.
		AppDriver.db().createTable1Record("0", "0");
		add.performClick();
		assertNull(shadowOf(home).getNextStartedActivity());
		assertEquals(ctx.getString(R.string.max_counter_support_msg), AppDriver.lastToastText());
	}

	@Test
	public void emptyTableShowsOnlyNewCellThatOpensCounter() {
		HomeCellStyle home = AppDriver.launchCellHome();
		cell(home, "New +").performClick();
		assertEquals(Counter.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void longPressRenamesRecoloursAndDeletes() {
		DbAdapter db = AppDriver.counters("A", "B");
		db.createTable3Record("2", "4");
		HomeCellStyle home = AppDriver.launchCellHome();
		// rename: the dialog is prefilled, an empty name is not saved, a name is
		EditText name = (EditText) settings(cell(home, "B"), R.id.checkbox_rename).findViewById(R.id.et_rename);
		assertEquals("B", name.getText().toString());
		name.setText("");
		ShadowDialog.getLatestDialog().findViewById(R.id.button01).performClick();
		assertEquals("B", AppDriver.counter(2, "col3"));
		name = (EditText) settings(cell(home, "B"), R.id.checkbox_rename).findViewById(R.id.et_rename);
		name.setText("Beans");
		ShadowDialog.getLatestDialog().findViewById(R.id.button01).performClick();
		assertEquals("Beans", AppDriver.counter(2, "col3"));
		// colour: spinner position 2 (Yellow) is code 3
		settings(cell(home, "Beans"), R.id.checkbox_change_button_color);
		AppDriver.pickColour(2);
		assertEquals("3", AppDriver.counter(2, "col7"));
		assertEquals(R.drawable.box_yellow, shadowOf(cell(home, "Beans").getBackground()).getCreatedFromResId());
		// delete, after the confirmation: the counter and its log rows go
		settings(cell(home, "Beans"), R.id.checkbox_delete);
		AppDriver.confirm();
		assertEquals(1, db.fetchTable1AllRecords().getCount());
		assertEquals(0, db.fetchTable3SelectedRecord("2").getCount());
		assertNull(AppDriver.findText(home, "Beans"));
	}

	@Test
	public void menuResetsAllAboutSharesAndSwitchesToHome4() {
		DbAdapter db = AppDriver.counters("A");
		db.updateTable1Count(1, "7");
		HomeCellStyle home = AppDriver.launchCellHome();
		// Reset, once confirmed, stores 0 and logs the count it replaced, 7, in the log's col1.
		AppDriver.pick(home, AppDriver.RESET);
		AppDriver.confirm();
		assertEquals("0", AppDriver.counter(1, "col1"));
		Cursor log = db.fetchTable3SelectedRecord("1");
		assertEquals("7", log.getString(log.getColumnIndexOrThrow("col1")));
		assertEquals("0", text(cell(home, "A"), 1));
		AppDriver.pick(home, AppDriver.ABOUT);
		ShadowAlertDialog about = shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog());
		assertEquals(ctx.getString(R.string.app_about), about.getTitle().toString());
		assertEquals(ctx.getString(R.string.app_about_msg), about.getMessage().toString());
		AppDriver.pick(home, AppDriver.SHARE);
		String text = AppDriver.sharedText(home);
		assertTrue(text.startsWith("Total Number of Counters: 1"));
		// The share lists each name and its count, separated by five spaces.
		assertTrue(text.contains("A     0     "));
		AppDriver.pick(home, AppDriver.SWITCH);
		// Switching stores layout 1, finishes this screen and starts Home4.
		assertEquals("1", AppDriver.setting("col8"));
		assertTrue(home.isFinishing());
		assertTrue(AppDriver.follow(home) instanceof Home4);
	}

	@Test
	public void returningFromCountersAndLeavingCloseTheDatabasesTheScreenOpened() throws Exception {
		AppDriver.counters("A").close();
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean("isSplashEnabled", false).commit();
		ActivityController<HomeCellStyle> controller = AppDriver.launchController();
		HomeCellStyle home = controller.get();
		// each database is kept here while it is open, so that none is collected before it is counted
		Set<SQLiteDatabase> seen = new HashSet<SQLiteDatabase>(openDatabases());
		// The number of databases open after the first start is the baseline for the returns
		// below.
		int open = seen.size();
		for (int i = 0; i < 3; i++) {
			cell(home, "A").performClick();
			Intent counter = shadowOf(home).getNextStartedActivity();
			// Runs the lifecycle the grid goes through while the counter screen is on top and
			// after it returns, then delivers RESULT_OK for that intent.
			controller.pause().stop().restart().start();
			shadowOf(home).receiveResult(counter, Activity.RESULT_OK, null);
			controller.resume();
			seen.addAll(openDatabases());
		}
		assertEquals("0", text(cell(home, "A"), 1));
		// Three returns leave as many databases open as at the start, and destroying the screen
		// closes exactly one of them.
		assertEquals(open, stillOpen(seen));
		controller.pause().stop().destroy();
		assertEquals(open - 1, stillOpen(seen));
	}

	@Test
	@Config(qualifiers = "ldpi")
	public void lowDensityScreenShowsTheGridInAScrollAreaOfItsSize() {
		AppDriver.counters("A").close();
		HomeCellStyle home = AppDriver.launchCellHome();
		ViewGroup a = cell(home, "A");
		// The scroll area is three levels above the cell.
		View scroll = (View) a.getParent().getParent().getParent();
		assertEquals((int) (0.75f * 350), scroll.getHeight());
		assertTrue(a.getGlobalVisibleRect(new Rect()));
	}

	/** Long-presses the cell, checks the box in the settings dialog, presses OK: the next dialog. */
	private static Dialog settings(View cell, int checkbox) {
		cell.performLongClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(checkbox).performClick();
		dialog.findViewById(R.id.button01).performClick();
		return ShadowDialog.getLatestDialog();
	}

	private static ViewGroup cell(Activity activity, String name) {
		// A cell is the parent of the text that holds its name.
		return (ViewGroup) AppDriver.findText(activity, name).getParent();
	}

	private static String text(ViewGroup cell, int index) {
		// Child 0 is the name, child 1 the count and child 2 the time or date, as the first test
		// checks.
		return ((TextView) cell.getChildAt(index)).getText().toString();
	}

	@SuppressWarnings("unchecked")
	private static List<SQLiteDatabase> openDatabases() throws ReflectiveOperationException {
		// getActiveDatabases is a private static method, so it is made accessible and invoked with
		// no receiver.
		Method active = SQLiteDatabase.class.getDeclaredMethod("getActiveDatabases");
		active.setAccessible(true);
		return (List<SQLiteDatabase>) active.invoke(null);
	}

	private static int stillOpen(Set<SQLiteDatabase> databases) {
		// Counts the databases in the set that are still open.
		int open = 0;
		for (SQLiteDatabase database : databases) {
			if (database.isOpen()) {
				open++;
			}
		}
		return open;
	}
}
