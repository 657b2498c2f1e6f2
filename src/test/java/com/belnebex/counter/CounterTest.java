/*
 * Checks Counter, the screen for a single counter, by driving it in Robolectric the way a user
 * would. Each test seeds the database, opens the counter by tapping its cell on the home grid, and
 * then acts through taps, menu items, dialogs, keys or sensor events. It checks the result on
 * screen and in the counter, settings and log tables. Robolectric gives each test a fresh
 * database, so the first counter a test creates is row 1, and AppDriver.counter(1, …) reads that
 * row back.
 */
package com.belnebex.counter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
public class CounterTest {

	/**
	 * Opened before every test and shared by the helpers, so that seeding and checks use the same
	 * tables the app reads.
	 */
	private DbAdapter db;

	@Before
	public void openDatabase() {
		db = AppDriver.db();
	}

	/** Opens Counter as the grid does when the cell showing cellText is tapped. */
	private ActivityController<Counter> openFromGrid(String cellText) {
		PageViewActivity home = AppDriver.startHome();
		((View) AppDriver.findText(AppDriver.grid(home), cellText).getParent()).performClick();
		return AppDriver.start(home);
	}

	/**
	 * The record is created with its count and look and then named, because the grid finds the
	 * cell by its name. A second call in one test adds row 2 and opens that one.
	 */
	private Counter openCounter(String name, String count, String look) {
		long id = db.createTable1Record(count, look);
		db.updateTable1CounterName(id, name);
		return openFromGrid(name).get();
	}

	/**
	 * Looks the item up by its title rather than by its id, and fails the test if no item has that
	 * title. The looper is idled so that dialogs or work posted by the item have run before the
	 * test checks anything.
	 */
	private static void pick(Counter counter, String title) {
		Menu menu = new RoboMenu(counter);
		counter.onCreateOptionsMenu(menu);
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			if (title.equals(item.getTitle().toString())) {
				counter.onOptionsItemSelected(item);
				AppDriver.idle();
				return;
			}
		}
		throw new AssertionError("no menu item " + title);
	}

	private static String count(Counter counter) {
		return ((TextView) counter.findViewById(R.id.title)).getText().toString();
	}

	private static void tap(Counter counter, int times) {
		for (int i = 0; i < times; i++) {
			counter.findViewById(R.id.title).performClick();
		}
	}

	/**
	 * Returns the drawable resource that the digit view's background was built from, so the test
	 * can tell which digit image is showing.
	 */
	private static int digitShown(Counter counter, int id) {
		return shadowOf(((ImageView) counter.findViewById(id)).getBackground()).getCreatedFromResId();
	}

	private int logRows() {
		return db.fetchTable3AllRecords().getCount();
	}

	@Test
	public void opensTappedCounterWithItsCountNameAndLook() {
		// Look 5 is the digit look. Here iv_1 holds the units digit and iv_2 the tens, so 47 shows
		// seven then four. iv_5 shows zero because 47 has no fifth digit.
		Counter counter = openCounter("Laps", "47", "5");
		assertEquals("47", count(counter));
		assertEquals("Laps", ((TextView) counter.findViewById(R.id.counterName)).getText().toString());
		assertEquals(R.drawable.seven, digitShown(counter, R.id.iv_1));
		assertEquals(R.drawable.four, digitShown(counter, R.id.iv_2));
		assertEquals(R.drawable.zero, digitShown(counter, R.id.iv_5));
	}

	@Test
	public void newCellCreatesNamedCounterAndSaysSo() {
		// The "New +" cell creates row 1 before the screen opens, names it "Counter 1" and shows a
		// toast.
		Counter counter = openFromGrid("New +").get();
		assertEquals("0", count(counter));
		assertEquals("Counter 1", ((TextView) counter.findViewById(R.id.counterName)).getText().toString());
		assertEquals("Added a new counter", AppDriver.lastToastText());
		assertEquals("Counter 1", AppDriver.counter(1, "col3"));
	}

	@Test
	public void tapAddsOneWithClickAndVibration() throws Exception {
		// Sound and vibration are turned on first, because the counter reads the settings row when
		// it opens.
		db.updateTable2SoundSetting(1, 1);
		db.updateTable2VibrationSetting(1, 1);
		Counter counter = openCounter("Laps", "0", "0");
		tap(counter, 2);
		assertEquals("2", count(counter));
		assertEquals(2, AppDriver.sounds(counter).getResourcePlaybacks(R.raw.click).size());
		Vibrator vibrator = (Vibrator) counter.getSystemService(Context.VIBRATOR_SERVICE);
		// The second entry of the vibration pattern is the 10 ms buzz that each tap produces.
		assertEquals(10, shadowOf(vibrator).getPattern()[1]);
	}

	@Test
	public void alertAtMultipleOfAlertValuePlaysChosenSoundOrSpeaks() throws Exception {
		// With alerts on and an alert value of 3, counting from 1 up to 3 by two taps reaches a
		// multiple of 3. The ding for alert sound 3 plays once, and no click plays, since sound
		// stays off.
		db.updateTable2AlertSetting(1, 1);
		db.updateTable2AlertValue(1, 3);
		db.updateTable2AlertSound(1, 3);
		Counter counter = openCounter("Laps", "1", "0");
		tap(counter, 2);
		ShadowSoundPool sounds = AppDriver.sounds(counter);
		assertEquals(1, sounds.getResourcePlaybacks(R.raw.ding).size());
		assertFalse(sounds.wasResourcePlayed(R.raw.click));

		// Alert sound 4 speaks the count instead. The second counter goes from 5 to 6, a multiple
		// of 3, so "6" is spoken.
		db.updateTable2AlertSound(1, 4);
		counter = openCounter("Sets", "5", "0");
		tap(counter, 1);
		assertEquals("6", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
	}

	@Test
	public void rainbowAndDigitLooksFollowTheCount() {
		// In look 4 the background colour follows the count: 7 plus two taps is 9, which shows
		// yellow, and a reset to 0 shows red.
		Counter rainbow = openCounter("Laps", "7", "4");
		tap(rainbow, 2);
		assertEquals(Color.YELLOW, ((ColorDrawable) rainbow.findViewById(R.id.title).getBackground()).getColor());
		pick(rainbow, "Reset");
		assertEquals(Color.RED, ((ColorDrawable) rainbow.findViewById(R.id.title).getBackground()).getColor());

		// 9998 plus three taps is 10001, which needs five digits. iv_1 and iv_5 show one and iv_2
		// shows zero.
		Counter digit = openCounter("Sets", "9998", "5");
		tap(digit, 3);
		assertEquals("10001", count(digit));
		assertEquals(R.drawable.one, digitShown(digit, R.id.iv_1));
		assertEquals(R.drawable.zero, digitShown(digit, R.id.iv_2));
		assertEquals(R.drawable.one, digitShown(digit, R.id.iv_5));
	}

	@Test
	public void backSubtractsOneButNeverBelowZero() {
		// The first Back takes 1 down to 0. The second is refused with a toast and the count stays
		// at 0.
		Counter counter = openCounter("Laps", "1", "0");
		pick(counter, "Back");
		assertEquals("0", count(counter));
		pick(counter, "Back");
		assertEquals("0", count(counter));
		assertEquals("Count must be greater than or equal to 0", AppDriver.lastToastText());
	}

	@Test
	public void resetLogsCountThenSavesZero() {
		// The count of 5 is logged before zero is saved, so the newest log row keeps the value
		// that was lost.
		Counter counter = openCounter("Laps", "5", "0");
		pick(counter, "Reset");
		assertEquals("0", count(counter));
		assertEquals("0", AppDriver.counter(1, "col1"));
		Cursor log = db.fetchTable3AllRecords();
		assertTrue(log.moveToLast());
		assertEquals("5", log.getString(log.getColumnIndexOrThrow("col1")));
	}

	@Test
	public void layoutScreenSwitchesLooksAndTheChoiceIsKept() {
		long id = db.createTable1Record("47", "0");
		db.updateTable1CounterName(id, "Laps");
		ActivityController<Counter> controller = openFromGrid("Laps");
		Counter counter = controller.get();
		// The layout screen offers six looks, and button n chooses look n − 1. So button 3 stores
		// look 2 when the activity pauses, and shows the count in 150 sp text.
		pick(counter, "Layout");
		assertEquals(6, ((ViewGroup) counter.findViewById(R.id.myButton1).getParent()).getChildCount());
		counter.findViewById(R.id.myButton3).performClick();
		TextView title = (TextView) counter.findViewById(R.id.title);
		float density = counter.getResources().getDisplayMetrics().scaledDensity;
		assertEquals(150 * density, title.getTextSize(), 0.5);
		assertEquals("47", title.getText().toString());
		controller.pause();
		assertEquals("2", AppDriver.counter(1, "col2"));

		// Button 6 picks the digit look, which shows 47 with seven in iv_1. Button 1 then stores
		// look 0, with no pause needed.
		pick(counter, "Layout");
		counter.findViewById(R.id.myButton6).performClick();
		assertEquals(R.drawable.seven, digitShown(counter, R.id.iv_1));
		pick(counter, "Layout");
		counter.findViewById(R.id.myButton1).performClick();
		assertEquals("0", AppDriver.counter(1, "col2"));
	}

	@Test
	public void historyListsNewestFirstAndLongPressDeletesRow() {
		// Log rows for counter 1 are written straight into the log table before the counter
		// exists, so the history holds exactly these two rows.
		SQLiteDatabase data = SQLiteDatabase.openDatabase(
				RuntimeEnvironment.getApplication().getDatabasePath("data").getPath(), null, 0);
		data.execSQL("insert into log (col1, col2, col3) values ('1', '2026-01-01 10:00:00', '1')");
		data.execSQL("insert into log (col1, col2, col3) values ('2', '2026-01-02 10:00:00', '1')");
		data.close();
		Counter counter = openCounter("Laps", "3", "0");
		pick(counter, "Log");
		ListView list = (ListView) counter.findViewById(R.id.list);
		shadowOf(list).populateItems();
		assertEquals(2, list.getChildCount());
		// The newer row comes first, and the row texts start with a space. Rows alternate black
		// and white, starting with black.
		assertEquals(" 2026-01-02 10:00:00", text(list.getChildAt(0), R.id.date_saved));
		assertEquals(" 2", text(list.getChildAt(0), R.id.count));
		assertEquals(Color.BLACK, ((ColorDrawable) list.getChildAt(0).getBackground()).getColor());
		assertEquals(Color.WHITE, ((ColorDrawable) list.getChildAt(1).getBackground()).getColor());

		// A long press on the top row, which is the newer count 2, asks for confirmation. After OK
		// the list is rebuilt with only the count-1 row, and one log row is left in the table.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.idle();
		list = (ListView) counter.findViewById(R.id.list);
		shadowOf(list).populateItems();
		assertEquals(1, list.getChildCount());
		assertEquals(" 1", text(list.getChildAt(0), R.id.count));
		assertEquals(1, logRows());

		// The history's back button returns to the counter view with its count unchanged.
		counter.findViewById(R.id.back).performClick();
		assertEquals("3", count(counter));
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void renameSavesOnlyANonEmptyName() {
		Counter counter = openCounter("Laps", "0", "0");
		// The rename dialog opens filled with the current name. OK with a non-empty name updates
		// both the screen and the counter's name column.
		pick(counter, "Rename");
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText name = (EditText) dialog.findViewById(R.id.et_rename);
		assertEquals("Laps", name.getText().toString());
		name.setText("Push-ups");
		dialog.findViewById(R.id.button01).performClick();
		assertEquals("Push-ups", ((TextView) counter.findViewById(R.id.counterName)).getText().toString());
		assertEquals("Push-ups", AppDriver.counter(1, "col3"));

		// OK with an empty field keeps the stored name.
		pick(counter, "Rename");
		dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_rename)).setText("");
		dialog.findViewById(R.id.button01).performClick();
		assertEquals("Push-ups", AppDriver.counter(1, "col3"));
	}

	@Test
	public void settingsSaveOnOkAndCancelSavesNothing() {
		Counter counter = openCounter("Laps", "0", "0");
		pick(counter, "Settings");
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The alert seek bar stays hidden until alerts are checked, and checking them also shows
		// the alert-sound spinner.
		assertEquals(View.GONE, dialog.findViewById(R.id.ll_seekbar).getVisibility());
		dialog.findViewById(R.id.checkbox_alert).performClick();
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_seekbar).getVisibility());
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_spinner_alert_sound).getVisibility());
		dialog.findViewById(R.id.checkbox_sound).performClick();
		dialog.findViewById(R.id.checkbox_shake).performClick();
		dialog.findViewById(R.id.checkbox_vol_up_down).performClick();
		((SeekBar) dialog.findViewById(R.id.sb_alert)).setProgress(40);
		((SeekBar) dialog.findViewById(R.id.sb_font_size)).setProgress(50);
		AppDriver.idle();
		((Spinner) dialog.findViewById(R.id.spinner_alert_sound)).setSelection(2);
		AppDriver.idle();
		// The stored values are offsets of the controls: alert progress 40 is saved as 50, font
		// progress 50 as 150, and spinner position 2 as 3. The 150 also becomes the count's text
		// size at once.
		assertEquals("150", ((TextView) dialog.findViewById(R.id.tv_font_size)).getText().toString());
		dialog.findViewById(R.id.button01).performClick();

		assertEquals("1", AppDriver.setting("col4"));
		assertEquals("50", AppDriver.setting("col5"));
		assertEquals("1", AppDriver.setting("col2"));
		assertEquals("1", AppDriver.setting("col6"));
		assertEquals("1", AppDriver.setting("col7"));
		assertEquals("150", AppDriver.setting("col10"));
		assertEquals("3", AppDriver.setting("col9"));
		float density = counter.getResources().getDisplayMetrics().scaledDensity;
		assertEquals(150 * density, ((TextView) counter.findViewById(R.id.title)).getTextSize(), 0.5);

		// Reopening shows the saved choices. Unchecking sound and pressing button02, the cancel
		// button, leaves the stored sound setting at 1.
		pick(counter, "Settings");
		dialog = ShadowDialog.getLatestDialog();
		assertTrue(((CheckBox) dialog.findViewById(R.id.checkbox_sound)).isChecked());
		dialog.findViewById(R.id.checkbox_sound).performClick();
		dialog.findViewById(R.id.button02).performClick();
		assertEquals("1", AppDriver.setting("col2"));
	}

	@Test
	public void settingsOkSavesTheShownAlertSoundAndPlaysItAtOnce() throws Exception {
		Counter counter = openCounter("Laps", "0", "0");
		pick(counter, "Settings");
		Dialog dialog = ShadowDialog.getLatestDialog();
		// OK comes before the looper runs, because Robolectric's spinner fires one selection event
		// more than a device's.
		dialog.findViewById(R.id.checkbox_alert).performClick();
		((SeekBar) dialog.findViewById(R.id.sb_alert)).setProgress(2);
		dialog.findViewById(R.id.button01).performClick();
		tap(counter, 12);
		assertTrue(AppDriver.sounds(counter).wasResourcePlayed(R.raw.alert));

		// With alert sound 3 stored, OK in an untouched dialog saves 3 again. So the spinner opens
		// on the stored choice rather than on its first item.
		db.updateTable2AlertSetting(1, 0);
		db.updateTable2AlertSound(1, 3);
		pick(openCounter("Sets", "0", "0"), "Settings");
		ShadowDialog.getLatestDialog().findViewById(R.id.button01).performClick();
		assertEquals("3", AppDriver.setting("col9"));
	}

	@Test
	public void volumeKeysCountOnlyWhenOptionIsOn() {
		// With the option off, the volume key leaves the count at 4.
		Counter counter = openCounter("Laps", "4", "0");
		counter.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals("4", count(counter));

		// Once the option is on, a new counter is opened, because the setting is read on opening.
		// Volume up consumes the key and adds one, and two volume-down presses take 5 down to 3.
		db.updateTable2Vol_Key_Setting(1, 1);
		counter = openCounter("Sets", "4", "0");
		assertTrue(counter.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP,
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertEquals("5", count(counter));
		counter.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		counter.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertEquals("3", count(counter));
	}

	@Test
	public void shakeResetsAboveThresholdAtMostOnceInTwoSecondsAlsoAfterAPause() throws Exception {
		// The accelerometer must exist before the counter opens, so that the counter can register
		// for it. Calling pause() then resume() checks that the listener is still fed after the
		// activity comes back.
		shadowOf(sensors()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		db.updateTable2ShakeSetting(1, 1);
		db.updateTable1CounterName(db.createTable1Record("5", "0"), "Laps");
		ActivityController<Counter> controller = openFromGrid("Laps");
		controller.pause().resume();
		Counter counter = controller.get();
		// The readings arrive after real sleeps, so each event gets a later time. A reading of 1
		// leaves 5 unchanged, and 101 resets it to 0. After one tap, a reading of 1 250 ms later
		// keeps 1. A reading of 1001 two seconds on resets again.
		shake(0, 0);
		shake(1, 250);
		assertEquals("5", count(counter));
		shake(101, 250);
		assertEquals("0", count(counter));
		tap(counter, 1);
		shake(1, 250);
		assertEquals("1", count(counter));
		shake(1001, 2000);
		assertEquals("0", count(counter));
	}

	private static SensorManager sensors() {
		return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
	}

	/** The device's part: an accelerometer reading of x, through the sensor manager, after a pause. */
	private static void shake(float x, long afterMillis) throws InterruptedException {
		Thread.sleep(afterMillis);
		Sensor accelerometer = sensors().getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors()).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder(accelerometer, new float[] { x, 0, 0 }).build());
	}

	@Test
	public void pauseSavesCountAndLookAndLogsRow() {
		// "New +" creates row 1 with count 0. Three taps and layout button 4 (look 3) are all
		// saved when the activity pauses, and the pause writes exactly one log row.
		ActivityController<Counter> controller = openFromGrid("New +");
		Counter counter = controller.get();
		tap(counter, 3);
		pick(counter, "Layout");
		counter.findViewById(R.id.myButton4).performClick();
		controller.pause();
		assertEquals("3", AppDriver.counter(1, "col1"));
		assertEquals("3", AppDriver.counter(1, "col2"));
		assertEquals(1, logRows());
	}

	@Test
	public void backReturnsFromLayoutAndHistoryThenCloses() {
		// Back first leaves the layout screen and then the history screen, each time showing the
		// count again with the activity still open. Only a third Back finishes it.
		Counter counter = openCounter("Laps", "2", "0");
		pick(counter, "Layout");
		counter.onBackPressed();
		assertEquals("2", count(counter));
		pick(counter, "Log");
		counter.onBackPressed();
		assertEquals("2", count(counter));
		assertFalse(counter.isFinishing());
		counter.onBackPressed();
		assertTrue(counter.isFinishing());
	}

	@Test
	public void recreationBringsBackTheSameCounter() {
		// Look 1 and two taps are used, and after the activity is recreated the same row, with
		// count 2 and the name, is showing again.
		long id = db.createTable1Record("0", "1");
		db.updateTable1CounterName(id, "Laps");
		ActivityController<Counter> controller = openFromGrid("Laps");
		tap(controller.get(), 2);
		controller.recreate();
		Counter counter = controller.get();
		assertEquals("2", count(counter));
		assertEquals("Laps", ((TextView) counter.findViewById(R.id.counterName)).getText().toString());
	}
}
