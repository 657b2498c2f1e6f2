/*
 * An Android activity runs one tap counter and keeps it in a database through DbAdapter. onCreate
 * reads the settings row from table 2, then loads the counter row from table 1 or creates one,
 * then calls showLayoutScreen. showLayoutScreen inflates one of five layouts and wires the tap
 * handler. Taps, the volume keys, the menu's undo and reset, and phone shakes all change the
 * shared counter1 and refresh b1, using the same sound, vibration and colour rules. onPause stops
 * the accelerometer, and saveState writes the count and layout back and adds a table-3 history
 * row, which the history screens list for the current t1RowId.
 */
package com.belnebex.counter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * Uses the legacy SensorListener interface, so readings arrive as an int sensor id and a raw float
 * array instead of SensorEvent objects.
 */
public class Counter3_2_1 extends Activity implements SensorListener {

	private TextView b1;

	private SensorManager sensorMgr;
	/**
	 * Previous accelerometer sample, kept so onSensorChanged can measure how much the summed axes
	 * changed since the last accepted reading.
	 */
	private float last_x, last_y, last_z;
	/**
	 * Compared against the scaled speed in onSensorChanged; the speed must strictly exceed it
	 * before a shake counts.
	 */
	private static final int SHAKE_THRESHOLD = 800;
	private Vibrator mVibrator;

	// ======menu item===========
	private static final int MENU_RESET = Menu.FIRST;
	/**
	 * Menu ids only need to be distinct; every item is added with order 0, so the menu shows them
	 * in the order onCreateOptionsMenu adds them.
	 */
	private static final int MENU_BACK = Menu.FIRST + 8;
	private static final int MENU_LOG = Menu.FIRST + 7;
	private static final int MENU_LAYOUT = Menu.FIRST + 5;
	private static final int MENU_RENAME = Menu.FIRST + 9;
	private static final int MENU_SETTINGS = Menu.FIRST + 10;

	private static final int DIALOG_RENAME = 1;

	private CheckBox cb_alert, cb_shake, cb_vibration, cb_sound,
			cb_vol_key_setting;

	private TextView tvCounterName;
	private EditText et_rename;

	private Dialog dialog_rename, dialog_settings;

	private SoundManager mSoundManager;
	private DbAdapter mDbHelper;
	/**
	 * t1RowId is the table-1 row of the counter on screen and stays null until it is loaded or
	 * created; t2RowId is set only when table 2 already has a settings row.
	 */
	private Long t1RowId, t2RowId;
	private String t3_row_id, count, counter_id, date_time, counterName,
			expiryDate, datetime, history_id;
	private int tempTimeReset = 0;
	/**
	 * Starting at -1 lets the first reading pass the 200 ms gate; diffTime is then the whole epoch
	 * time, so the computed speed is near zero and the first sample cannot trigger a reset.
	 */
	private long lastUpdate = -1;
	/**
	 * Starting at -1 lets the first detected shake reset at once; after that, resets need 2000 ms
	 * between them.
	 */
	private long lastShake = -1;
	private float x, y, z;
	private ListView myListView;
	ListView list;

	/**
	 * Rows for HistoryAdapter, each holding {row id, count, counter id, date time} from table 3;
	 * showHistory2 clears and refills the list on every rebuild.
	 */
	List<String[]> list_data = new ArrayList<String[]>();
	private ImageView backToMainButton;
	HistoryAdapter adapter;

	/**
	 * The settings flags are ints holding 0 or 1 and mirror the table-2 columns; these defaults
	 * apply only when table 2 has no row.
	 */
	private int soundsOn = 0;
	private int alertOn = 0;
	private int vibrationOn = 1;
	private int vol_key_setting = 0;
	private int shakeToResetOn = 0;
	int counter1 = 0;
	/**
	 * Used as a modulus divisor for the alert check, so it must be non-zero; with 100, the alert
	 * sound plays at counts 100, 200 and so on.
	 */
	private int alertValue = 100;
	/**
	 * Index into layout[] from 0 to 4, stored in table-1 column col2; index 2 resizes the digits
	 * and index 4 recolours them.
	 */
	private int currentLayout = 1;
	/**
	 * Holds the five preview buttons of the layout selection screen; each button's position equals
	 * the layout index it selects.
	 */
	private ImageButton[] iButton = new ImageButton[5];

	/**
	 * The order here defines the layout index stored in the database and set by the selection
	 * buttons.
	 */
	private int[] layout = { R.layout.main, R.layout.black,
			R.layout.starynight, R.layout.green, R.layout.rainbow };
	/**
	 * Seven colours picked with counter1 % 7; a count of 9 gives index 2, which is yellow.
	 */
	private int[] rainbowColor = { Color.RED, Color.argb(255, 255, 165, 0),
			Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE,
			Color.MAGENTA };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Database
		// Open Database for Counter
		mDbHelper = new DbAdapter(this);
		// The helper must be open before the settings fetch below.
		mDbHelper.open();

		// Database into Table 2 for Counter Settings
		// retrieve data from database
		Cursor record = mDbHelper.fetchTable2AllRecords();
		// If table 2 has no row, the field defaults stay in effect and t2RowId stays null.
		if (record.moveToFirst()) {
			// A cursor that is managed is closed and requeried with the activity's lifecycle,
			// which is why only the unmanaged else branch closes its cursor by hand.
			startManagingCursor(record);
			t2RowId = Long.parseLong(record.getString(record
					.getColumnIndexOrThrow("_id")));
			alertOn = Integer.parseInt(record.getString(record
					.getColumnIndexOrThrow("col4")));
			alertValue = Integer.parseInt(record.getString(record
					.getColumnIndexOrThrow("col5")));
			vibrationOn = Integer.parseInt(record.getString(record
					.getColumnIndexOrThrow("col1")));
			soundsOn = Integer.parseInt(record.getString(record
					.getColumnIndexOrThrow("col2")));
			shakeToResetOn = Integer.parseInt(record.getString(record
					.getColumnIndexOrThrow("col6")));
			vol_key_setting = Integer.parseInt(record.getString(record
					.getColumnIndexOrThrow("col7")));
			expiryDate = record.getString(record
					.getColumnIndexOrThrow("col3"));
		} else {
			record.close();
		}

		// determine t1RowId from the saved state or an intent
		t1RowId = (savedInstanceState == null) ? null : savedInstanceState
				.getLong("_id");
		// When there is no saved state, the counter id falls back to the intent extra "t1_row_id",
		// which is parsed from its toString so either a number or a text extra works; with no
		// extras the id stays null and getCounterValue creates a new counter.
		if (t1RowId == null) {
			Bundle extras = getIntent().getExtras();
			t1RowId = extras != null ? Long.parseLong(extras.get("t1_row_id")
					.toString()) : null;
		}

		// Must run before showLayoutScreen, which reads currentLayout, counterName and counter1 to
		// build the screen.
		getCounterValue();
		showLayoutScreen();
	}

	/**
	 * Loads count, name and layout for t1RowId, or, when there is none, inserts a table-1 row with
	 * "0" values, names it "Counter <id>" and adopts the id only if it is positive.
	 */
	private void getCounterValue() {
		if (t1RowId != null) {
			Cursor note = mDbHelper.fetchTable1Record(t1RowId);
			startManagingCursor(note);
			// assign current counter values
			counter1 = note.getInt(note
					.getColumnIndexOrThrow("col1"));
			counterName = note.getString(note
					.getColumnIndexOrThrow("col3"));
			currentLayout = note.getInt(note
					.getColumnIndexOrThrow("col2"));
		} else {
			long id = mDbHelper.createTable1Record("0", "0");
			// rename counter
			counterName = "Counter " + id;
			mDbHelper.updateTable1CounterName(id, counterName);
			Toast.makeText(this, "New Counter was added", Toast.LENGTH_SHORT)
					.show();
			// check if id > 0
			if (id > 0) {
				t1RowId = id;
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putLong("_id", t1RowId);
	}

	@Override
	protected void onPause() {
		// The accelerometer is released on every pause and sensorMgr is nulled; onResume fetches
		// and registers it again.
		if (sensorMgr != null) {
			sensorMgr.unregisterListener(this,
					SensorManager.SENSOR_ACCELEROMETER);
			sensorMgr = null;
		}
		super.onPause();
		// save counter value and layout
		saveState();

	}

	@Override
	protected void onResume() {
		super.onResume();

		/** Start the Accelerometer. */
		sensorMgr = (SensorManager) getSystemService(SENSOR_SERVICE);
		// registerListener returns false when the device has no accelerometer; shake-to-reset then
		// never fires.
		boolean accelSupported = sensorMgr.registerListener(this,
				SensorManager.SENSOR_ACCELEROMETER,
				SensorManager.SENSOR_DELAY_GAME);
		if (!accelSupported) {
			// no accelerometer on this device
			sensorMgr.unregisterListener(this,
					SensorManager.SENSOR_ACCELEROMETER);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the helper of the last showLayoutScreen once super.onDestroy has closed the
		// cursors managed on it.
		mDbHelper.close();
	}

	/**
	 * Every call adds a table-3 history row with the current count; if no table-1 row exists yet,
	 * one is created first, named "Counter <id>", and adopted when its id is positive, otherwise
	 * the existing row's count and layout are updated.
	 */
	private void saveState() {
		// save counter value
		String count = Integer.toString(counter1);

		String layoutToDB = Integer.toString(currentLayout);
		String vibration = Integer.toString(vibrationOn);
		String sound_on = Integer.toString(soundsOn);

		if (t1RowId == null) {
			long id = mDbHelper.createTable1Record(count, layoutToDB);
			mDbHelper.updateTable1CounterName(id
					, "Counter "+id);
			Toast.makeText(this, "Saving record before exit",
					Toast.LENGTH_SHORT).show();

			if (id > 0) {
				t1RowId = id;
				mDbHelper.createTable3Record(t1RowId.toString(),
						Integer.toString(counter1));
			}
		} else {
			mDbHelper.createTable3Record(t1RowId.toString(),
					Integer.toString(counter1));
			Toast.makeText(this, "Saving record before exit",
					Toast.LENGTH_SHORT).show();
			mDbHelper.updateTable1Record(t1RowId, count, layoutToDB);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, MENU_RESET, 0, R.string.app_reset).setIcon(
				android.R.drawable.ic_menu_revert);
		menu.add(0, MENU_BACK, 0, R.string.app_back).setIcon(
				android.R.drawable.ic_menu_manage);
		menu.add(0, MENU_LOG, 0, R.string.app_log).setIcon(
				android.R.drawable.ic_menu_info_details);
		menu.add(0, MENU_LAYOUT, 0, R.string.app_layout).setIcon(
				android.R.drawable.ic_menu_gallery);
		menu.add(0, MENU_RENAME, 0, R.string.app_rename).setIcon(
				android.R.drawable.ic_menu_edit);
		menu.add(0, MENU_SETTINGS, 0, R.string.app_settings).setIcon(
				R.drawable.settings_icon);

		return true;
	}

	/**
	 * Replaces the content view with the layout picker; each button sets currentLayout and
	 * rebuilds the counter screen. Buttons 0 and 1 also write the layout to the database at once,
	 * while choices 2 to 4 stay in memory until saveState runs on pause.
	 */
	public void showChangeLayoutScreen() {
		// realize layoutselection.xml
		setContentView(R.layout.layoutselection);

		iButton[0] = (ImageButton) findViewById(R.id.myButton1);
		iButton[1] = (ImageButton) findViewById(R.id.myButton2);
		iButton[2] = (ImageButton) findViewById(R.id.myButton3);
		iButton[3] = (ImageButton) findViewById(R.id.myButton4);
		iButton[4] = (ImageButton) findViewById(R.id.myButton5);

		// listener for iButton[0]
		iButton[0].setOnClickListener(new View.OnClickListener() {
			public void onClick(View button) {

				// set necesary var
				currentLayout = 0;
				// save and refresh layout
				mDbHelper.updateTable1Layout(t1RowId, Integer
						.toString(currentLayout));
				showLayoutScreen();
			}
		});
		// listener for iButton[1]
		iButton[1].setOnClickListener(new View.OnClickListener() {
			public void onClick(View button) {
				// set necesary var
				currentLayout = 1;
				// save and refresh layout
				mDbHelper.updateTable1Layout(t1RowId, Integer
						.toString(currentLayout));
				showLayoutScreen();
			}
		});
		// listener for iButton[2]
		iButton[2].setOnClickListener(new View.OnClickListener() {
			public void onClick(View button) {
				// set necesary var
				currentLayout = 2;
				showLayoutScreen();
			}
		});
		// listener for iButton[3]
		iButton[3].setOnClickListener(new View.OnClickListener() {
			public void onClick(View button) {
				// set necesary var
				currentLayout = 3;
				showLayoutScreen();
			}
		});
		// listener for iButton[4]
		iButton[4].setOnClickListener(new View.OnClickListener() {
			public void onClick(View button) {
				currentLayout = 4;
				showLayoutScreen();
			}
		});

	}

	// show history from history.xml
	private void showHistory2() {
		// realize history.xml
		setContentView(R.layout.history);

		// The back image rebuilds the counter screen with the current in-memory values.
		backToMainButton = (ImageView) findViewById(R.id.back);
		backToMainButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				showLayoutScreen();
			}

		});

		// Cleared first so that rebuilding after a delete does not duplicate rows.
		list_data.clear();
		Cursor record = mDbHelper.fetchTable3SelectedRecord(t1RowId
				.toString());
		// With no history, the cursor is closed and the list still gets an adapter over the empty
		// list_data, so the list shows nothing.
		if (record.getCount() > 0) {
			startManagingCursor(record);
			for (int i = 0; i < record.getCount(); i++) {
				record.moveToPosition(i);
				// retrieve data
				t3_row_id = record.getString(
						record.getColumnIndexOrThrow("_id"))
						.trim();
				count = record.getString(
						record.getColumnIndexOrThrow("col1"))
						.trim();
				counter_id = record.getString(
						record.getColumnIndexOrThrow("col3"))
						.trim();
				date_time = record.getString(
						record.getColumnIndexOrThrow("col2"))
						.trim();
				list_data.add(new String[] { t3_row_id, count, counter_id,
						date_time });
			}
			// displays the history retrieve
			list = (ListView) findViewById(R.id.list);
			adapter = new HistoryAdapter(this, list_data);
			list.setAdapter(adapter);
			list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// The delete confirm handler reads the history_id field, so it must be set
					// before showDeleteDialog is called.
					history_id = adapter.getItem(arg2).toString();
					System.out.println(history_id);
					showDeleteDialog(history_id);
					return true;
				}
			});
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
				}
			});

			list
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> arg0,
								View arg1, int arg2, long arg3) {
						}

						@Override
						public void onNothingSelected(AdapterView<?> arg0) {
						}
					});
		} else {
			record.close();
			list = (ListView) findViewById(R.id.list);
			adapter = new HistoryAdapter(this, list_data);
			list.setAdapter(adapter);
		}

	}

	/**
	 * Binds table-3 rows for this counter straight from a cursor, with column col2 shown in
	 * listTextView1 and col1 in listTextView2 of each loglist row.
	 */
	public void showHistory() {

		// realize report.xml
		setContentView(R.layout.report);

		backToMainButton = (ImageView) findViewById(R.id.back);
		backToMainButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				showLayoutScreen();
			}

		});

		myListView = (ListView) findViewById(R.id.myListView);

		Cursor cursor = mDbHelper.fetchTable3SelectedRecord(t1RowId
				.toString());

		// the desired columns to be bound
		String[] columns = new String[] { "col2", "col1" };

		// the XML defined views which the data will be bound to
		int[] to = new int[] { R.id.listTextView1, R.id.listTextView2 };

		// create the adapter using the cursor pointing to the desired data
		// as well as the layout information
		SimpleCursorAdapter mAdapter = new SimpleCursorAdapter(this,
				R.layout.loglist, cursor, columns, to);

		// set this adapter as the list view's adapter
		myListView.setAdapter(mAdapter);

		// on list item click
		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

			}
		});

		myListView
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {

					}

					public void onNothingSelected(AdapterView<?> arg0) {

					}

				});

	}

	// layout main
	public void showLayoutScreen() {

		// realize the selected layout
		setContentView(layout[currentLayout]);

		// counter database. The helper replaced here stays open: a restart requeries the settings,
		// counter and history cursors managed on it.
		mDbHelper = new DbAdapter(this);
		mDbHelper.open();

		// create a View object as a reference to the Layout
		b1 = (TextView) findViewById(R.id.title);
		tvCounterName = (TextView) findViewById(R.id.counterName);
		tvCounterName.setText(counterName);

		b1.setText(Integer.toString(counter1));

		// custom font
		Typeface tf = Typeface.createFromAsset(getAssets(),
				"fonts/CENTURY.TTF");
		// The font is loaded from assets on every rebuild of the screen.
		b1.setTypeface(tf);

		if (currentLayout == 4) {
			// The background colour is set here on every rebuild, and the tap, undo, reset and
			// shake paths set it again after each change.
			b1.setBackgroundColor(rainbowColor[counter1 % 7]);
		}

		// Thresholds for the layout-2 digit size: a count of 7 gives 200, 42 gives 150, 999 gives
		// 100 and 5000 gives 50. A count of 10000 or more keeps the size from the layout file. The
		// size is recomputed only when the screen is rebuilt, not on each tap.
		if (currentLayout == 2) {
			if (counter1 < 10) {
				b1.setTextSize(200);
			} else if (counter1 < 100) {
				b1.setTextSize(150);
			} else if (counter1 < 1000) {
				b1.setTextSize(100);
			} else if (counter1 < 10000) {
				b1.setTextSize(50);
			}
		}

		// Initialize SoundManager and SoundPool
		mSoundManager = new SoundManager();
		// initialize the soundPool as well
		mSoundManager.initSounds(getBaseContext());
		// add a sound
		mSoundManager.addSound(1, R.raw.click);
		// Sound id 1 is the click and id 2 is the alert; every counting path plays them by these
		// ids.
		mSoundManager.addSound(2, R.raw.alert);

		// using anonymous inner classes
		b1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				counter1++;

				// check if sound = 1
				if (soundsOn == 1) {
					// With alertValue 100 and alertOn set, reaching 200 plays the alert instead of
					// the click. With sounds off, the alert still plays at multiples, but ordinary
					// taps are silent.
					if (counter1 % alertValue == 0 && alertOn == 1) {
						mSoundManager.playSound(2);
					} else {
						mSoundManager.playSound(1);
					}
				} else {
					if (counter1 % alertValue == 0 && alertOn == 1) {
						mSoundManager.playSound(2);
					}
				}

				b1.setText(Integer.toString(counter1));

				// vibration
				// vibrate
				if (vibrationOn == 1) {
					mVibrator = (Vibrator) getApplication().getSystemService(
							VIBRATOR_SERVICE);
					// The pattern waits 150 ms, vibrates 10 ms, pauses 10 ms and vibrates 10 ms;
					// the repeat index of -1 plays it once.
					mVibrator.vibrate(new long[] { 150, 10, 10, 10 }, -1);
				}

				if (currentLayout == 4) {
					b1.setBackgroundColor(rainbowColor[counter1 % 7]);
				}

			}
		});
	} // end of showLayoutScreen()

	/**
	 * Mirrors the tap handler but decrements, and refuses to go below zero. Because 0 % n is 0,
	 * stepping from 1 to 0 plays the alert when alerts are on.
	 */
	public void undo() {
		if (counter1 - 1 >= 0) {
			counter1--;
			if (soundsOn == 1) {
				if (counter1 % alertValue == 0 && alertOn == 1) {
					mSoundManager.playSound(2);
				} else {
					mSoundManager.playSound(1);
				}
			} else {
				if (counter1 % alertValue == 0 && alertOn == 1) {
					mSoundManager.playSound(2);
				}
			}

			b1.setText(Integer.toString(counter1));

			// vibration
			// vibrate
			if (vibrationOn == 1) {
				mVibrator = (Vibrator) getApplication().getSystemService(
						VIBRATOR_SERVICE);
				mVibrator.vibrate(new long[] { 150, 10, 10, 10 }, -1);
			}

			if (currentLayout == 4) {
				b1.setBackgroundColor(rainbowColor[counter1 % 7]);
			}
		} else {
			Toast
					.makeText(this, "Count must be greater than or equal to 0",
							Toast.LENGTH_SHORT).show();
		}

	}

	// for reseting counter
	public void resetCounter() {
		// Logs the count before the reset as a history row, then zeroes it in memory and in table
		// 1; callers refresh b1 themselves.
		mDbHelper.createTable3Record(t1RowId.toString(), Integer
				.toString(counter1));
		counter1 = 0;
		Toast.makeText(this, "Record saved and Counter Reset",
				Toast.LENGTH_SHORT).show();
		mDbHelper.updateTable1Count(t1RowId, Integer.toString(counter1));
	}

	/**
	 * Saves the current counter, by creating it if it has no row or updating it otherwise, then
	 * starts a new table-1 row with count 0 and the current layout. t1RowId switches to the new
	 * row, so later saves go there.
	 */
	public void createCounter() {
		String count = Integer.toString(counter1);
		String layoutToDB = Integer.toString(currentLayout);
		String vibration = Integer.toString(vibrationOn);
		String sound_on = Integer.toString(soundsOn);

		if (t1RowId == null) {

			long id = mDbHelper.createTable1Record(count, layoutToDB);

			mDbHelper.updateTable1CounterName(id, "Counter " + id);

			Toast.makeText(this, "Record saved and Counter Reset",
					Toast.LENGTH_SHORT).show();

			// check if id > 0
			if (id > 0) {
				t1RowId = id;
			}
		} else {
			Toast.makeText(this, "Record saved and Counter Reset",
					Toast.LENGTH_SHORT).show();

			// not insert into database.
			// instead update
			mDbHelper.updateTable1Record(t1RowId, count, layoutToDB);

		}

		// Create New Counter
		counter1 = 0;
		count = Integer.toString(counter1);

		t1RowId = mDbHelper.createTable1Record(count, layoutToDB);

		// rename counter
		mDbHelper.updateTable1CounterName(t1RowId, "Counter "
				+ t1RowId);
		tvCounterName.setText("Counter " + t1RowId);

	}

	private void showRenameDialog() {
		dialog_rename = new Dialog(this);

		dialog_rename.setContentView(R.layout.custom_dialog);
		dialog_rename.setTitle("Rename Counter");
		dialog_rename.setCancelable(true);
		et_rename = (EditText) dialog_rename.findViewById(R.id.et_rename);
		et_rename.setText(counterName);

		Button button_ok = (Button) dialog_rename.findViewById(R.id.button01);
		button_ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Empty input leaves the name unchanged but still closes the dialog.
				if (et_rename.getText().toString().length() > 0) {
					counterName = et_rename.getText().toString();
					mDbHelper.updateTable1CounterName(t1RowId, counterName);
					tvCounterName.setText(counterName);
				}
				dialog_rename.dismiss();
			}
		});

		Button button_cancel = (Button) dialog_rename
				.findViewById(R.id.button02);
		button_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog_rename.dismiss();
			}
		});

		dialog_rename.show();
	}

	private void showSettingsDialog() {
		dialog_settings = new Dialog(this);

		dialog_settings.setContentView(R.layout.settings_dialog);
		dialog_settings.setTitle("Settings");
		dialog_settings.setCancelable(true);

		cb_alert = (CheckBox) dialog_settings.findViewById(R.id.checkbox_alert);
		cb_shake = (CheckBox) dialog_settings.findViewById(R.id.checkbox_shake);

		cb_vibration = (CheckBox) dialog_settings
				.findViewById(R.id.checkbox_vibration);
		cb_sound = (CheckBox) dialog_settings.findViewById(R.id.checkbox_sound);
		cb_vol_key_setting = (CheckBox) dialog_settings
				.findViewById(R.id.checkbox_vol_up_down);

		// Checkboxes are preset from the in-memory flags, not reread from the database.
		if (alertOn == 1) {
			cb_alert.setChecked(true);
		} else {
			cb_alert.setChecked(false);
		}

		if (soundsOn == 1) {
			cb_sound.setChecked(true);
		} else {
			cb_sound.setChecked(false);
		}
		if (shakeToResetOn == 1) {
			cb_shake.setChecked(true);
		} else {
			cb_shake.setChecked(false);
		}
		if (vibrationOn == 1) {
			cb_vibration.setChecked(true);
		} else {
			cb_vibration.setChecked(false);
		}
		if (vol_key_setting == 1) {
			cb_vol_key_setting.setChecked(true);
		} else {
			cb_vol_key_setting.setChecked(false);
		}

		Button button_ok = (Button) dialog_settings.findViewById(R.id.button01);
		button_ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if (cb_alert.isChecked() == true) {
					alertOn = 1;
				} else {
					alertOn = 0;
				}
				if (cb_sound.isChecked() == true) {
					soundsOn = 1;
				} else {
					soundsOn = 0;
				}
				if (cb_vibration.isChecked() == true) {
					vibrationOn = 1;
				} else {
					vibrationOn = 0;
				}
				if (cb_shake.isChecked() == true) {
					shakeToResetOn = 1;
				} else {
					shakeToResetOn = 0;
				}
				if (cb_vol_key_setting.isChecked() == true) {
					vol_key_setting = 1;
				} else {
					vol_key_setting = 0;
				}

				// All five flags are written to the settings row t2RowId; Cancel discards checkbox
				// changes, since the flags are only copied on OK.
				mDbHelper.updateTable2VibrationSetting(t2RowId, vibrationOn);
				mDbHelper.updateTable2SoundSetting(t2RowId, soundsOn);
				mDbHelper.updateTable2AlertSetting(t2RowId, alertOn);
				mDbHelper.updateTable2ShakeSetting(t2RowId, shakeToResetOn);
				mDbHelper.updateTable2Vol_Key_Setting(t2RowId, vol_key_setting);

				dialog_settings.dismiss();
			}
		});

		Button button_cancel = (Button) dialog_settings
				.findViewById(R.id.button02);
		button_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				dialog_settings.dismiss();
			}
		});

		dialog_settings.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;

		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
			// Volume keys count only when the setting is on; otherwise result stays false and
			// super.onKeyDown handles the key, so the system volume changes as usual.
			if (vol_key_setting == 1) {
				counter1++;

				// check if sound = 1
				if (soundsOn == 1) {
					if (counter1 % alertValue == 0 && alertOn == 1) {
						mSoundManager.playSound(2);
					} else {
						mSoundManager.playSound(1);
					}
				} else {
					if (counter1 % alertValue == 0 && alertOn == 1) {
						mSoundManager.playSound(2);
					}
				}

				b1.setText(Integer.toString(counter1));

				// vibration
				// vibrate
				if (vibrationOn == 1) {
					mVibrator = (Vibrator) getApplication().getSystemService(
							VIBRATOR_SERVICE);
					mVibrator.vibrate(new long[] { 150, 10, 10, 10 }, -1);
				}

				if (currentLayout == 4) {
					b1.setBackgroundColor(rainbowColor[counter1 % 7]);
				}

				result = true;
			}
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			if (vol_key_setting == 1) {

				undo();
				result = true;
			}
			break;
		default:
			break;
		}
		if (!result) {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	// for creating menu items
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Each case calls the matching screen, dialog or counter action; reset also refreshes the
		// digits and the rainbow colour, because resetCounter does not touch the view.
		switch (item.getItemId()) {
		case MENU_RESET:
			// reset counter
			resetCounter();
			b1.setText(Integer.toString(counter1));
			if (currentLayout == 4) {
				b1.setBackgroundColor(rainbowColor[counter1 % 7]);
			}
			return true;
		case MENU_LAYOUT:
			// go to layout selection screen
			showChangeLayoutScreen();
			return false;
		case MENU_RENAME:
			showRenameDialog();
			return true;
		case MENU_BACK:
			undo();
			return true;
		case MENU_LOG:
			showHistory2();
			return true;
		case MENU_SETTINGS:
			showSettingsDialog();
			return true;
		}
		return false;
	}

	/**
	 * Required by SensorListener; accuracy changes are ignored.
	 */
	public void onAccuracyChanged(int sensor, int accuracy) {

	}

	/**
	 * Receives accelerometer readings, registered in onResume at game rate.
	 */
	public void onSensorChanged(int sensor, float[] values) {
		if (sensor == SensorManager.SENSOR_ACCELEROMETER) {
			long curTime = System.currentTimeMillis();

			// Readings are sampled at most once every 200 ms, even though the listener is
			// registered at game rate.
			if ((curTime - lastUpdate) > 200) {
				long diffTime = (curTime - lastUpdate);
				lastUpdate = curTime;

				x = values[SensorManager.DATA_X];
				y = values[SensorManager.DATA_Y];
				z = values[SensorManager.DATA_Z];

				// A change of 2.0 in the summed axes over 200 ms gives 2 / 200 * 10000 = 100. The
				// speed must exceed 800, so the sum must change by more than 16 over 200 ms.
				float speed = Math.abs(x + y + z - last_x - last_y - last_z)
						/ diffTime * 10000;
				if (speed > SHAKE_THRESHOLD) {
					// A shake resets only when shake-to-reset is on and at least 2000 ms have
					// passed since the last shake reset, so one long shake cannot trigger repeated
					// resets.
					if ((shakeToResetOn == 1) && (curTime - lastShake > 2000)) {
						lastShake = curTime;
						mVibrator = (Vibrator) getApplication()
								.getSystemService(VIBRATOR_SERVICE);
						mVibrator.vibrate(new long[] { 100, 10, 100, 200 }, -1);

						resetCounter();
						b1.setText(Integer.toString(counter1));
						if (currentLayout == 4) {
							b1.setBackgroundColor(rainbowColor[counter1 % 7]);
						}
					}
				}
				// The previous sample is updated on every accepted reading, whether or not it
				// counted as a shake.
				last_x = x;
				last_y = y;
				last_z = z;
			}
		}

	}

	/**
	 * Asks before deleting one history row; on OK it deletes the row stored in history_id and
	 * rebuilds the history screen.
	 */
	private void showDeleteDialog(String id) {
		new AlertDialog.Builder(this)
				.setTitle(R.string.delete_log).setMessage(
						R.string.delete_log_msg)
				.setPositiveButton(R.string.confirm_ok,
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								mDbHelper.deleteTable3SpecificRecord(history_id);
								showHistory2();
							}

						}).setNegativeButton(R.string.confirm_cancel,
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int id) {
								// Cancel only closes the dialog and leaves the history untouched.
								dialog.cancel();
							}
						}).show();
	}
}
