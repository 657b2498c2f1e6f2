/*
 * Runs a single Android screen that counts taps and keeps each counter and its history in a
 * database through DbAdapter. It switches between the counter view, a layout picker and a history
 * list by calling setContentView again. onCreate loads the shared settings row from table2 and
 * takes the counter row id from saved state or the launching intent. getCounterValue and then
 * showLayoutScreen fill counter1, counterName and currentLayout and build the view. Taps, volume
 * keys, undo, reset and shaking all change the shared counter1 field and then redraw the text, the
 * rainbow background or the five digit images for the active layout. onPause writes the count back
 * to table1 and adds a history row to table3, and the settings dialog writes its choices to table2
 * only when OK is pressed.
 */
package com.belnebex.counter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Service;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Serves as its own accelerometer listener, through the older SensorListener interface with
 * integer sensor ids, and as its own text-to-speech init listener, so both callbacks work on the
 * fields of this one instance.
 */
public class Counter extends Activity implements SensorListener, TextToSpeech.OnInitListener {

	/**
	 * Set in onResume and cleared to null in onPause, so the accelerometer listener is registered
	 * only while the screen is in the foreground.
	 */
	private SensorManager sensorMgr;

	/**
	 * Time of the last accelerometer update that was processed
	 */
	private long lastUpdate = -1;

	/**
	 * Time of the last reset triggered by shaking the device
	 */
	private long lastShake = -1;

	private int tempTimeReset = 0;

	/**
	 * Handles text to speech objects
	 */
	private TextToSpeech tts;

	/**
	 * This variable is used to check if the user is on change layout screen
	 */
	int showing_change_layout_screen = 0;

	/**
	 * This variable is used to check if the user is on history screen
	 */
	int showing_history_screen = 0;

	/**
	 * A shake reset needs the speed computed in onSensorChanged to exceed this. With readings 250
	 * ms apart, the summed axes must change by more than 20, since 20 / 250 * 10000 = 800.
	 */
	private static final int SHAKE_THRESHOLD = 800;

	private static final int DIALOG_RENAME = 1;

	/**
	 * Menu item ids; these six are added in onCreateOptionsMenu and matched in
	 * onOptionsItemSelected.
	 */
	private static final int MENU_RESET = Menu.FIRST;
	private static final int MENU_LAYOUT = Menu.FIRST + 5;
	private static final int MENU_LOG = Menu.FIRST + 7;
	private static final int MENU_BACK = Menu.FIRST + 8;
	private static final int MENU_RENAME = Menu.FIRST + 9;
	private static final int MENU_SETTINGS = Menu.FIRST + 10;

	/**
	 * Digit images of the digit layout
	 */
	private ImageView iv_1;
	/**
	 * From iv_1 to iv_5 these show the ones through ten-thousands digits. They are looked up only
	 * when currentLayout is 5, so under other layouts they hold the views from the last digit
	 * screen shown, or null.
	 */
	private ImageView iv_2;
	private ImageView iv_3;
	private ImageView iv_4;
	private ImageView iv_5;

	/**
	 * back button of history screen
	 */
	private ImageView backToMainButton;

	/**
	 * Scratch fields that showHistory2 fills for each cursor row before copying the row into
	 * list_data.
	 */
	private String t3_row_id;
	private String count;
	private String counter_id;
	private String date_time;
	/**
	 * Rows of {history id, count, counter id, date time} as built by showHistory2; cleared at the
	 * start of each call so reopening the history does not duplicate rows.
	 */
	List<String[]> list_data = new ArrayList<String[]>();
	/**
	 * Replaced on each showHistory2 call; the long-click handler reads the chosen item from it by
	 * position.
	 */
	HistoryAdapter adapter;
	private String datetime;

	/**
	 * Fetched again from the vibrator system service before each vibration.
	 */
	private Vibrator mVibrator;
	/**
	 * Recreated in every showLayoutScreen call; the counting paths and the settings spinner play
	 * sounds through it by the numeric ids registered there.
	 */
	private SoundManager mSoundManager;

	/**
	 * Accelerometer reading from the previous accepted update; each axis starts at 0.
	 */
	private float last_x, last_y, last_z;
	private float x, y, z;

	/**
	 * Settings flags use 1 for on and 0 for off; they are loaded from table2 in onCreate and
	 * written back by the settings dialog's OK button.
	 */
	private int soundsOn = 0;
	private int alertOn = 0;
	private int vibrationOn = 1;
	private int vol_key_setting = 0;
	/**
	 * Variable used to check if the shakeToReset option is set or not
	 */
	private int shakeToResetOn = 0;

	/**
	 * The displayed count. Every path that changes it redraws b1, and saveState, resetCounter and
	 * createCounter write it to the database as a string.
	 */
	int counter1 = 0;

	/**
	 * Variable used to store the value of every nth counter count reached
	 */
	private int alertValue = 100;

	/**
	 * Variable used to store which selected alert sound
	 */
	private int alert_sound = 1;

	private EditText et_rename;

	/**
	 * Row id of the active counter in table1. It is null until onCreate finds one in saved state
	 * or the intent, or until getCounterValue inserts a new row.
	 */
	private Long t1RowId;
	/**
	 * Row id of the settings row in table2, set only when onCreate finds such a row.
	 */
	private Long t2RowId;
	private String expiryDate;

	/**
	 * Index into layout[] from 0 to 5. Indexes 2, 4 and 5 get extra drawing in showLayoutScreen
	 * and in the counting paths.
	 */
	private int currentLayout = 1;

	/**
	 * Variables used for onItemSelected Event
	 */
	private int selectedPosition;
	/**
	 * Alert sound chosen in the spinner, 1 to 4, held until OK writes it to table2.
	 */
	private int selected_alert_sound;
	private int current_alert_sound;
	/**
	 * Working alert interval shown by the settings seekbar; copied into alertValue only on OK.
	 */
	private int current_alert_value;

	/**
	 * Variable used to save the current font size
	 */
	private int current_font_size;

	/**
	 * Array used to store alert sound names
	 **/
	private String array_alert_sound[];

	/**
	 * Count how many times the dialog has been loaded in order to avoid setectedItem event declare by onItemSelected.
	 * */
	private int dialog_loaded_count = 0;

	/**
	 * History ID is used to delete a specific log
	 */
	private String history_id;

	/**
	 * Description: Buttons of change layout screen
	 */
	private ImageButton[] iButton = new ImageButton[6];

	/**
	 * Layout array
	 */
	private int[] layout = { R.layout.main, R.layout.black, R.layout.starynight, R.layout.green, R.layout.rainbow,
			R.layout.digit };

	/**
	 * Description: digit drawables for the digit layout
	 */
	private int[] numbers = { R.drawable.zero, R.drawable.one, R.drawable.two, R.drawable.three, R.drawable.four,
			R.drawable.five, R.drawable.six, R.drawable.seven, R.drawable.eight, R.drawable.nine };

	/**
	 * This variable is used to store rainbow color
	 **/
	private int[] rainbowColor = { Color.RED, Color.argb(255, 255, 165, 00), Color.YELLOW, Color.GREEN, Color.CYAN,
			Color.BLUE, Color.MAGENTA };

	// creates a connection to the database
	private DbAdapter mDbHelper;

	/**
	 * UI variables
	 */
	private TextView b1;
	private TextView tvCounterName;
	private String counterName;
	/**
	 * Views of the settings dialog, looked up again each time showSettingsDialog builds a new
	 * dialog.
	 */
	private TextView tv_font_size;
	private TextView tv_alert_value;
	private SeekBar sb_font_size;
	private CheckBox cb_vol_key_setting;
	private CheckBox cb_alert;
	private CheckBox cb_shake;
	private CheckBox cb_vibration;
	private CheckBox cb_sound;
	private ListView myListView;
	ListView list;
	/**
	 * These variables show what dialogs are shown when the menu has been clicked
	 */
	private Dialog dialog_alert;
	private Dialog dialog_rename;
	private Dialog dialog_settings;
	private LinearLayout ll_seekbar;
	private LinearLayout ll_spinner_alert_sound;
	private SeekBar sb_alert_value;

	/**
	 * Opens the database, loads the settings, resolves the counter id and shows its screen.
	 * getCounterValue must run before showLayoutScreen, because showLayoutScreen reads counter1,
	 * counterName and currentLayout.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Text to Speech variable initialization
		tts = new TextToSpeech(this, this);

		// This instance is replaced by a freshly opened one each time showLayoutScreen runs;
		// onDestroy closes whichever instance is current.
		mDbHelper = new DbAdapter(this);
		mDbHelper.open();

		// loads the saved settings if a record exists
		Cursor record2 = mDbHelper.fetchTable2AllRecords();
		// Only the first row of table2 is read. If there is none, the fields keep their initial
		// values, including current_font_size 0 and t2RowId null.
		if (record2.moveToFirst()) {
			t2RowId = Long.parseLong(record2.getString(record2.getColumnIndexOrThrow("_id")));
			// Most settings columns are read as strings and parsed here, so a non-numeric value
			// throws NumberFormatException and stops onCreate.
			alertOn = Integer.parseInt(record2.getString(record2.getColumnIndexOrThrow("col4")));
			alertValue = Integer.parseInt(record2.getString(record2.getColumnIndexOrThrow("col5")));
			alert_sound = Integer.parseInt(record2.getString(record2.getColumnIndexOrThrow("col9")));
			vibrationOn = Integer.parseInt(record2.getString(record2.getColumnIndexOrThrow("col1")));
			soundsOn = Integer.parseInt(record2.getString(record2.getColumnIndexOrThrow("col2")));
			shakeToResetOn = Integer.parseInt(record2.getString(record2.getColumnIndexOrThrow("col6")));
			vol_key_setting = Integer.parseInt(record2.getString(record2.getColumnIndexOrThrow("col7")));
			expiryDate = record2.getString(record2.getColumnIndexOrThrow("col3"));
			current_font_size = record2.getInt(record2.getColumnIndexOrThrow("col10"));
			// Stored sizes above 1000 fall back to 120; for example 1500 becomes 120, while 999 is
			// kept.
			int maxFontSize = 1000;
			if (current_font_size > maxFontSize) {
				current_font_size = 120;
			}
		}
		record2.close();

		// A recreated activity takes the id that onSaveInstanceState stored under _id. Otherwise
		// the id comes from the launching intent's t1_row_id extra, parsed from its string form,
		// so a numeric Long or String extra both work.
		t1RowId = (savedInstanceState == null) ? null : savedInstanceState.getLong("_id");

		if (t1RowId == null) {
			Bundle extras = getIntent().getExtras();
			// With no extras, t1RowId stays null and getCounterValue creates a new counter.
			t1RowId = extras != null ? Long.parseLong(extras.get("t1_row_id").toString()) : null;
		}

		// calls method to create a new counter record the first time the application has been started or gets the
		// selected counter value
		getCounterValue();
		showLayoutScreen();
	}

	/**
	 * Loads the count, name and layout of counter t1RowId. When t1RowId is null, it inserts a new
	 * table1 row with count and layout 0, names it from its id (row 7 becomes Counter 7) and shows
	 * a toast.
	 */
	private void getCounterValue() {
		if (t1RowId != null) {
			// Columns read are col1 for the count, col3 for the name and col2 for the layout
			// index. The cursor is read at the position DbAdapter leaves it and is closed before
			// returning.
			Cursor note = mDbHelper.fetchTable1Record(t1RowId);
			counter1 = note.getInt(note.getColumnIndexOrThrow("col1"));

			counterName = note.getString(note.getColumnIndexOrThrow("col3"));

			currentLayout = note.getInt(note.getColumnIndexOrThrow("col2"));
			note.close();
		} else {
			// if counter is null (first time running the application) create a new counter
			long id = mDbHelper.createTable1Record("0", "0");
			// In this branch currentLayout is not read from the new row; it keeps its current
			// value, which the next saveState writes to the row.
			counterName = "Counter " + id;
			mDbHelper.updateTable1CounterName(id, counterName);

			LayoutInflater inflater = getLayoutInflater();
			// The toast uses the custom toast_layout with an info icon; saveState, undo,
			// resetCounter and createCounter build the same kind of toast.
			View layout = inflater.inflate(R.layout.toast_layout, (ViewGroup) findViewById(R.id.toast_layout_root));

			ImageView image = (ImageView) layout.findViewById(R.id.image);
			image.setImageResource(R.drawable.info);
			TextView text = (TextView) layout.findViewById(R.id.text);
			text.setText("Added a new counter");

			Toast toast = new Toast(getApplicationContext());
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.setView(layout);
			toast.show();
			// Only a positive id is adopted; otherwise t1RowId stays null and saveState inserts
			// again on the next pause.
			if (id > 0) {
				t1RowId = id;
			}
		}
	}

	/**
	 * Stores the active counter id so that onCreate can reload the same row after the activity is
	 * recreated.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putLong("_id", t1RowId);
	}

	/**
	 * Stops accelerometer updates and then saves. saveState runs on every pause, so each pause
	 * adds one history row to table3.
	 */
	@Override
	protected void onPause() {
		if (sensorMgr != null) {
			sensorMgr.unregisterListener(this, SensorManager.SENSOR_ACCELEROMETER);
			sensorMgr = null;
		}
		super.onPause();
		saveState();
	}

	/**
	 * Method stops the activity and prevent the text to speech from crashing if you exit the device while
	 * its speaking
	 */
	@Override
	public void onDestroy() {
		// Don't forget to shutdown tts!
		if (tts != null) {
			tts.stop();
			tts.shutdown();
		}
		// Closes whichever DbAdapter instance is current, since showLayoutScreen may have replaced
		// the one opened in onCreate.
		mDbHelper.close();
		super.onDestroy();
	}

	/**
	 * Registers for accelerometer readings at game rate each time the screen resumes; onPause
	 * removes the registration.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// link to the sensor manager
		sensorMgr = (SensorManager) getSystemService(SENSOR_SERVICE);
		boolean accelSupported = sensorMgr.registerListener(this, SensorManager.SENSOR_ACCELEROMETER,
				SensorManager.SENSOR_DELAY_GAME);

		// registerListener returns false when the accelerometer cannot be used; the listener is
		// then unregistered, and shake-to-reset has no effect.
		if (!accelSupported) {
			sensorMgr.unregisterListener(this, SensorManager.SENSOR_ACCELEROMETER);
		}
	}

	/**
	 * Saves the current counter and logs its count to the history
	 */
	private void saveState() {
		// The count and layout go to the database as decimal strings.
		String count = Integer.toString(counter1);
		String layout = Integer.toString(currentLayout);
		String vibration = Integer.toString(vibrationOn);
		String soundsOn2 = Integer.toString(soundsOn);

		// if counter is null (first time running the application) create a new counter
		if (t1RowId == null) {
			// Same fallback insert as in getCounterValue, but it stores the live count and layout
			// instead of zeros.
			long id = mDbHelper.createTable1Record(count, layout);
			mDbHelper.updateTable1CounterName(id, "Counter " + id);

			LayoutInflater inflater = getLayoutInflater();
			View layout1 = inflater.inflate(R.layout.toast_layout, (ViewGroup) findViewById(R.id.toast_layout_root));

			ImageView image = (ImageView) layout1.findViewById(R.id.image);
			image.setImageResource(R.drawable.info);
			TextView text = (TextView) layout1.findViewById(R.id.text);
			text.setText("Saving record before exit");

			Toast toast = new Toast(getApplicationContext());
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.setView(layout1);
			toast.show();
			// The history row is keyed by the counter id string, so it is written only once a
			// valid id exists.
			if (id > 0) {
				t1RowId = id;
				mDbHelper.createTable3Record(t1RowId.toString(), Integer.toString(counter1));
			}
		} else {
			// Each save appends the current count to table3 for this counter, then overwrites the
			// count and layout in its table1 row.
			mDbHelper.createTable3Record(t1RowId.toString(), Integer.toString(counter1));

			LayoutInflater inflater = getLayoutInflater();
			View layout1 = inflater.inflate(R.layout.toast_layout, (ViewGroup) findViewById(R.id.toast_layout_root));

			ImageView image = (ImageView) layout1.findViewById(R.id.image);
			image.setImageResource(R.drawable.info);
			TextView text = (TextView) layout1.findViewById(R.id.text);
			text.setText("Saving record before exit");

			Toast toast = new Toast(getApplicationContext());
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.setView(layout1);
			toast.show();
			mDbHelper.updateTable1Record(t1RowId, count, layout);
		}
	}

	/**
	 * Creates menu on push menu button
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// All items use order 0, so they appear in the order they are added here.
		menu.add(0, MENU_RESET, 0, R.string.app_reset).setIcon(android.R.drawable.ic_menu_revert);

		menu.add(0, MENU_BACK, 0, R.string.app_back).setIcon(android.R.drawable.ic_menu_manage);

		menu.add(0, MENU_LOG, 0, R.string.app_log).setIcon(android.R.drawable.ic_menu_info_details);

		menu.add(0, MENU_LAYOUT, 0, R.string.app_layout).setIcon(android.R.drawable.ic_menu_gallery);

		menu.add(0, MENU_RENAME, 0, R.string.app_rename).setIcon(android.R.drawable.ic_menu_edit);

		menu.add(0, MENU_SETTINGS, 0, R.string.app_settings).setIcon(R.drawable.settings_icon);

		return true;
	}

	/**
	 * This method is used to display the layout change screen
	 */
	public void showChangeLayoutScreen() {
		// Replaces the whole content view, so the count text and digit views are off screen until
		// showLayoutScreen runs again.
		setContentView(R.layout.layoutselection);
		// These flags tell onBackPressed to return to the counter screen instead of finishing the
		// activity.
		showing_change_layout_screen = 1;
		showing_history_screen = 0;
		// Button i selects layout index i in layout[].
		iButton[0] = (ImageButton) findViewById(R.id.myButton1);
		iButton[1] = (ImageButton) findViewById(R.id.myButton2);
		iButton[2] = (ImageButton) findViewById(R.id.myButton3);
		iButton[3] = (ImageButton) findViewById(R.id.myButton4);
		iButton[4] = (ImageButton) findViewById(R.id.myButton5);
		iButton[5] = (ImageButton) findViewById(R.id.myButton6);

		// Onclick event for the first layout selection button
		iButton[0].setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				currentLayout = 0;
				// save the current layout selection
				mDbHelper.updateTable1Layout(t1RowId, Integer.toString(currentLayout));
				// shows layout screen
				showLayoutScreen();
			}
		});

		// Onclick event for the second layout selection button
		iButton[1].setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				currentLayout = 1;
				// save the current layout selection
				mDbHelper.updateTable1Layout(t1RowId, Integer.toString(currentLayout));
				// shows layout screen
				showLayoutScreen();
			}
		});

		// Onclick event for the third layout selection button
		iButton[2].setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only the first two buttons write the layout to table1 at once. For this choice
				// and the ones after it, the new index reaches the database when saveState next
				// runs.
				currentLayout = 2;
				// shows layout screen
				showLayoutScreen();
			}
		});

		// Onclick event for the fourth layout selection button
		iButton[3].setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				currentLayout = 3;
				// shows layout screen
				showLayoutScreen();
			}
		});

		// Onclick event for the fifth layout selection button
		iButton[4].setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				currentLayout = 4;
				// shows layout screen
				showLayoutScreen();
			}
		});

		// Onclick event for the sixth layout selection button
		iButton[5].setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				currentLayout = 5;
				// shows layout screen
				showLayoutScreen();
			}
		});
	}

	/**
	 * This method is used to display the change history screen
	 */
	private void showHistory2() {
		// Lists every table3 row of the active counter in a HistoryAdapter. The back image and the
		// device back key, through showing_history_screen, both return to the counter screen.
		setContentView(R.layout.history);
		showing_change_layout_screen = 0;
		showing_history_screen = 1;
		backToMainButton = (ImageView) findViewById(R.id.back);
		backToMainButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showLayoutScreen();
			}
		});

		// reset the list_data everytime showHistory method is called
		list_data.clear();

		// Rows are matched by the counter id as a string, the same form that saveState and
		// resetCounter write.
		Cursor record = mDbHelper.fetchTable3SelectedRecord(t1RowId.toString());
		if (record.getCount() > 0) {
			for (int i = 0; i < record.getCount(); i++) {
				// Each row is trimmed and stored as {_id, col1 count, col3 counter id, col2 date
				// time}.
				record.moveToPosition(i);
				t3_row_id = record.getString(record.getColumnIndexOrThrow("_id")).trim();
				count = record.getString(record.getColumnIndexOrThrow("col1")).trim();
				counter_id = record.getString(record.getColumnIndexOrThrow("col3")).trim();
				date_time = record.getString(record.getColumnIndexOrThrow("col2")).trim();
				String[] list_data_row = { t3_row_id, count, counter_id, date_time };
				list_data.add(list_data_row);
			}
			list = (ListView) findViewById(R.id.list);
			adapter = new HistoryAdapter(this, list_data);
			list.setAdapter(adapter);

			list.setOnItemLongClickListener(new OnItemLongClickListener() {
				public boolean onItemLongClick(AdapterView<?> adapter, View arg1, int position, long id) {
					// A long press takes the string form of the adapter item at that position as
					// the history id and asks to delete that row. Returning true consumes the long
					// press, so no ordinary click follows it.
					history_id = Counter.this.adapter.getItem(position).toString();
					System.out.println(history_id);
					showDeleteDialog(history_id);
					return true;
				}
			});

			list.setOnItemClickListener(new OnItemClickListener() {

				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

				}

			});

			list.setOnItemSelectedListener(new OnItemSelectedListener() {
				public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

				}

				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});
		} else {

			// With no rows, the list still gets an adapter, over the now empty list_data.
			list = (ListView) findViewById(R.id.list);
			adapter = new HistoryAdapter(this, list_data);
			list.setAdapter(adapter);

		}
		// The cursor can be closed here because list_data already holds copies of the values.
		record.close();
	}

	/**
	 * This method is used to display the change history screen
	 */
	public void showHistory() {
		// Binds the table3 cursor directly instead: col2 goes into listTextView1 and col1 into
		// listTextView2 through the loglist row layout. It leaves the screen flags unchanged, so
		// onBackPressed acts on whatever they held before.
		setContentView(R.layout.report);

		backToMainButton = (ImageView) findViewById(R.id.back);
		backToMainButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showLayoutScreen();
			}
		});

		// The cursor is handed to the adapter and stays open while the list shows it, unlike in
		// showHistory2.
		myListView = (ListView) findViewById(R.id.myListView);
		// get all the records
		Cursor cursor = mDbHelper.fetchTable3SelectedRecord(t1RowId.toString());
		// define the columnlistString
		String columnString[] = new String[] { "col2", "col1" };

		// define the viewlistID
		int viewIDs[] = new int[] { R.id.listTextView1, R.id.listTextView2 };

		// create the adapter using the cursor pointing to the desired data as well as the layout information
		SimpleCursorAdapter dataSource = new SimpleCursorAdapter(this, R.layout.loglist, cursor, columnString, viewIDs);
		// bind the adapter to our ListView
		myListView.setAdapter(dataSource);

		// add events for our ListView
		myListView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			}
		});

		myListView.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

	}

	/**
	 * This method is used to display the layout screen based on the selected layout
	 */
	public void showLayoutScreen() {

		// Rebuilds the counter screen for currentLayout. An index outside 0 to 5, for example from
		// a bad col2 value, throws ArrayIndexOutOfBoundsException here.
		setContentView(layout[currentLayout]);
		showing_change_layout_screen = 0;
		showing_history_screen = 0;
		// The digit views exist only in the digit layout, so they are looked up only for index 5.
		if (currentLayout == 5) {
			iv_1 = (ImageView) findViewById(R.id.iv_1);
			iv_2 = (ImageView) findViewById(R.id.iv_2);
			iv_3 = (ImageView) findViewById(R.id.iv_3);
			iv_4 = (ImageView) findViewById(R.id.iv_4);
			iv_5 = (ImageView) findViewById(R.id.iv_5);
		}

		// The database helper is closed and reopened on every redraw, so any reference to the old
		// instance would point at a closed helper.
		mDbHelper.close();
		mDbHelper = new DbAdapter(this);
		mDbHelper.open();
		b1 = (TextView) findViewById(R.id.title);

		tvCounterName = (TextView) findViewById(R.id.counterName);
		tvCounterName.setText(counterName);
		b1.setText(Integer.toString(counter1));
		// Applies the saved font size; layout 2 overrides it below according to the number of
		// digits.
		b1.setTextSize(current_font_size);

		// The typeface is loaded from the assets fonts folder on every redraw.
		Typeface face = Typeface.createFromAsset(getAssets(), "fonts/CENTURY.TTF");
		b1.setTypeface(face);
		if (currentLayout == 4) {
			// The rainbow layout picks its background from the seven rainbowColor entries by count
			// modulo 7; for example a count of 9 gives index 2, yellow.
			b1.setBackgroundColor(rainbowColor[counter1 % 7]);
		}
		if (currentLayout == 2) {
			// Layout 2 shrinks the text as digits are added: 7 gets 200, 42 gets 150, 999 gets 100
			// and 1234 gets 50. Counts of 10000 and above keep the font size set above.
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

		// Ids 1 to 4 map to the click, alert, bubble and ding sounds. A tap plays id 1, and alerts
		// play 2 to 4.
		mSoundManager = new SoundManager();
		mSoundManager.initSounds(getBaseContext());
		mSoundManager.addSound(1, R.raw.click);
		mSoundManager.addSound(2, R.raw.alert);
		mSoundManager.addSound(3, R.raw.bubble);
		mSoundManager.addSound(4, R.raw.ding);

		if (currentLayout == 5) {

			// Digits are placed from right to left, with iv_1 taking the last character of the
			// decimal string. For 347, substring(2,3) gives 7 for iv_1, then 4 goes to iv_2 and 3
			// to iv_3, and iv_4 and iv_5 show zero.
			if (counter1 < 10) {
				iv_1.setBackgroundResource(numbers[counter1]);
				iv_2.setBackgroundResource(numbers[0]);
				iv_3.setBackgroundResource(numbers[0]);
				iv_4.setBackgroundResource(numbers[0]);
				iv_5.setBackgroundResource(numbers[0]);
			} else if (counter1 < 100) {
				String tempvalue = Integer.toString(counter1);
				iv_1.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(1, 2))]);
				iv_2.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(0, 1))]);
				iv_3.setBackgroundResource(numbers[0]);
				iv_4.setBackgroundResource(numbers[0]);
				iv_5.setBackgroundResource(numbers[0]);

			} else if (counter1 < 1000) {
				String tempvalue = Integer.toString(counter1);
				iv_1.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(2, 3))]);
				iv_2.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(1, 2))]);
				iv_3.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(0, 1))]);
				iv_4.setBackgroundResource(numbers[0]);
				iv_5.setBackgroundResource(numbers[0]);
			} else if (counter1 < 10000) {
				String tempvalue = Integer.toString(counter1);
				iv_1.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(3, 4))]);
				iv_2.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(2, 3))]);
				iv_3.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(1, 2))]);
				iv_4.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(0, 1))]);
				iv_5.setBackgroundResource(numbers[0]);
			} else if (counter1 < 100000) {
				String tempvalue = Integer.toString(counter1);
				iv_1.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(4, 5))]);
				iv_2.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(3, 4))]);
				iv_3.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(2, 3))]);
				iv_4.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(1, 2))]);
				iv_5.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(0, 1))]);
			}

		}

		// Each tap on the count increments it, plays feedback and then redraws. onKeyDown's
		// volume-up branch repeats the same steps.
		b1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				counter1++;
				// With sounds on, a tap plays the chosen alert on each multiple of alertValue and
				// the click otherwise. With sounds off, only the alert plays. For example,
				// alertValue 100 alerts at 100, 200 and 300.
				if (soundsOn == 1)// sound
				{
					if (counter1 % alertValue == 0 && alertOn == 1)// alert sound and the counter1 reaches a certain
																	// alert value
					{
						// alert_sound values 1 to 3 play sound ids 2 to 4, 4 speaks the new count
						// aloud, and any other value plays nothing.
						if (alert_sound == 1) {
							mSoundManager.playSound(2);
						} else if (alert_sound == 2) {
							mSoundManager.playSound(3);
						} else if (alert_sound == 3) {
							mSoundManager.playSound(4);
						} else if (alert_sound == 4) {
							speakOut();
						}
					} else
						mSoundManager.playSound(1);
				} else {
					if (counter1 % alertValue == 0 && alertOn == 1) {
						if (alert_sound == 1) {
							mSoundManager.playSound(2);
						} else if (alert_sound == 2) {
							mSoundManager.playSound(3);
						} else if (alert_sound == 3) {
							mSoundManager.playSound(4);
						} else if (alert_sound == 4) {
							speakOut();
						}
					}
				}

				b1.setText(Integer.toString(counter1));

				/*
				 * Vibrate the device when vibrationOn flag is 1
				 */
				if (vibrationOn == 1) {
					mVibrator = (Vibrator) getApplication().getSystemService(Service.VIBRATOR_SERVICE);

					// pattern used to vibrate
					long[] pattern = { 150, 10, 10, 10 }; // OFF 150 ON 10 OFF ON
					// A repeat index of -1 plays the pattern once instead of looping it.
					mVibrator.vibrate(pattern, -1);
				}
				// The background and digit images must be refreshed here because only the text was
				// set above.
				if (currentLayout == 4) {
					b1.setBackgroundColor(rainbowColor[counter1 % 7]);
				}

				if (currentLayout == 5) {

					if (counter1 < 10) {
						iv_1.setBackgroundResource(numbers[counter1]);
						iv_2.setBackgroundResource(numbers[0]);
						iv_3.setBackgroundResource(numbers[0]);
						iv_4.setBackgroundResource(numbers[0]);
						iv_5.setBackgroundResource(numbers[0]);
					} else if (counter1 < 100) {
						String tempvalue = Integer.toString(counter1);
						iv_1.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(1, 2))]);
						iv_2.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(0, 1))]);
						iv_3.setBackgroundResource(numbers[0]);
						iv_4.setBackgroundResource(numbers[0]);
						iv_5.setBackgroundResource(numbers[0]);

					} else if (counter1 < 1000) {
						String tempvalue = Integer.toString(counter1);
						iv_1.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(2, 3))]);
						iv_2.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(1, 2))]);
						iv_3.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(0, 1))]);
						iv_4.setBackgroundResource(numbers[0]);
						iv_5.setBackgroundResource(numbers[0]);
					} else if (counter1 < 10000) {
						String tempvalue = Integer.toString(counter1);
						iv_1.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(3, 4))]);
						iv_2.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(2, 3))]);
						iv_3.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(1, 2))]);
						iv_4.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(0, 1))]);
						iv_5.setBackgroundResource(numbers[0]);
					} else if (counter1 < 100000) {
						String tempvalue = Integer.toString(counter1);
						iv_1.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(4, 5))]);
						iv_2.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(3, 4))]);
						iv_3.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(2, 3))]);
						iv_4.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(1, 2))]);
						iv_5.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(0, 1))]);
					}
				}

			}
		});

	}

	/**
	 * This method is used for undo button
	 */
	public void undo() {

		// Decrements only while the result stays at least 0. At 0, a toast is shown instead and
		// nothing else changes.
		if (counter1 - 1 >= 0) {
			counter1--;
			if (soundsOn == 1)// sound
			{
				// Alerts fire on the value reached after stepping down, so undoing from 201 to 200
				// with alertValue 100 plays the alert again.
				if (counter1 % alertValue == 0 && alertOn == 1)// alert sound and the counter1 reaches a certain alert
																// value
				{
					if (alert_sound == 1) {
						mSoundManager.playSound(2);
					} else if (alert_sound == 2) {
						mSoundManager.playSound(3);
					} else if (alert_sound == 3) {
						mSoundManager.playSound(4);
					} else if (alert_sound == 4) {
						speakOut();
					}
				} else
					mSoundManager.playSound(1);
			} else {
				if (counter1 % alertValue == 0 && alertOn == 1) {
					if (alert_sound == 1) {
						mSoundManager.playSound(2);
					} else if (alert_sound == 2) {
						mSoundManager.playSound(3);
					} else if (alert_sound == 3) {
						mSoundManager.playSound(4);
					} else if (alert_sound == 4) {
						speakOut();
					}
				}
			}

			b1.setText(Integer.toString(counter1));

			// Vibrate the device when vibrationOn flag is 1
			if (vibrationOn == 1) {
				mVibrator = (Vibrator) getApplication().getSystemService(Service.VIBRATOR_SERVICE);

				// pattern used to vibrate
				long[] pattern = { 150, 10, 10, 10 }; // OFF 150 ON 10 OFF ON
				mVibrator.vibrate(pattern, -1);
			}
			if (currentLayout == 4) {
				b1.setBackgroundColor(rainbowColor[counter1 % 7]);
			}

			if (currentLayout == 5) {

				if (counter1 < 10) {
					iv_1.setBackgroundResource(numbers[counter1]);
					iv_2.setBackgroundResource(numbers[0]);
					iv_3.setBackgroundResource(numbers[0]);
					iv_4.setBackgroundResource(numbers[0]);
					iv_5.setBackgroundResource(numbers[0]);
				} else if (counter1 < 100) {
					String tempvalue = Integer.toString(counter1);
					iv_1.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(1, 2))]);
					iv_2.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(0, 1))]);
					iv_3.setBackgroundResource(numbers[0]);
					iv_4.setBackgroundResource(numbers[0]);
					iv_5.setBackgroundResource(numbers[0]);

				} else if (counter1 < 1000) {
					String tempvalue = Integer.toString(counter1);
					iv_1.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(2, 3))]);
					iv_2.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(1, 2))]);
					iv_3.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(0, 1))]);
					iv_4.setBackgroundResource(numbers[0]);
					iv_5.setBackgroundResource(numbers[0]);
				} else if (counter1 < 10000) {
					String tempvalue = Integer.toString(counter1);
					iv_1.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(3, 4))]);
					iv_2.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(2, 3))]);
					iv_3.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(1, 2))]);
					iv_4.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(0, 1))]);
					iv_5.setBackgroundResource(numbers[0]);
				} else if (counter1 < 100000) {
					String tempvalue = Integer.toString(counter1);
					iv_1.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(4, 5))]);
					iv_2.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(3, 4))]);
					iv_3.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(2, 3))]);
					iv_4.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(1, 2))]);
					iv_5.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(0, 1))]);
				}
			}
		} else {
			// show toast
			LayoutInflater inflater = getLayoutInflater();
			View layout = inflater.inflate(R.layout.toast_layout, (ViewGroup) findViewById(R.id.toast_layout_root));

			ImageView image = (ImageView) layout.findViewById(R.id.image);
			image.setImageResource(R.drawable.info);
			TextView text = (TextView) layout.findViewById(R.id.text);
			text.setText("Count must be greater than or equal to 0");

			Toast toast = new Toast(getApplicationContext());
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.setView(layout);
			toast.show();
		}
	}

	/**
	 * Appends the current count to table3 as a history entry, then zeroes the count, stores 0 in
	 * table1 and redraws. It is reached from the menu and from a shake, and it needs a non-null
	 * t1RowId.
	 */
	public void resetCounter() {

		// saves the count history when the counter has been saved
		mDbHelper.createTable3Record(t1RowId.toString(), Integer.toString(counter1));

		counter1 = 0;

		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.toast_layout, (ViewGroup) findViewById(R.id.toast_layout_root));

		ImageView image = (ImageView) layout.findViewById(R.id.image);
		image.setImageResource(R.drawable.info);
		TextView text = (TextView) layout.findViewById(R.id.text);
		text.setText("Record saved and Counter Reset");

		Toast toast = new Toast(getApplicationContext());
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(layout);
		toast.show();

		mDbHelper.updateTable1Count(t1RowId, Integer.toString(counter1));

		b1.setText(Integer.toString(counter1));
		if (currentLayout == 4) {
			b1.setBackgroundColor(rainbowColor[counter1 % 7]);
		}

		// Since counter1 is 0 here, only the first digit branch can run, and it sets all five
		// images to zero.
		if (currentLayout == 5) {

			if (counter1 < 10) {
				iv_1.setBackgroundResource(numbers[counter1]);
				iv_2.setBackgroundResource(numbers[0]);
				iv_3.setBackgroundResource(numbers[0]);
				iv_4.setBackgroundResource(numbers[0]);
				iv_5.setBackgroundResource(numbers[0]);
			} else if (counter1 < 100) {
				String tempvalue = Integer.toString(counter1);
				iv_1.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(1, 2))]);
				iv_2.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(0, 1))]);
				iv_3.setBackgroundResource(numbers[0]);
				iv_4.setBackgroundResource(numbers[0]);
				iv_5.setBackgroundResource(numbers[0]);

			} else if (counter1 < 1000) {
				String tempvalue = Integer.toString(counter1);
				iv_1.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(2, 3))]);
				iv_2.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(1, 2))]);
				iv_3.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(0, 1))]);
				iv_4.setBackgroundResource(numbers[0]);
				iv_5.setBackgroundResource(numbers[0]);
			} else if (counter1 < 10000) {
				String tempvalue = Integer.toString(counter1);
				iv_1.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(3, 4))]);
				iv_2.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(2, 3))]);
				iv_3.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(1, 2))]);
				iv_4.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(0, 1))]);
				iv_5.setBackgroundResource(numbers[0]);
			} else if (counter1 < 100000) {
				String tempvalue = Integer.toString(counter1);
				iv_1.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(4, 5))]);
				iv_2.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(3, 4))]);
				iv_3.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(2, 3))]);
				iv_4.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(1, 2))]);
				iv_5.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(0, 1))]);
			}

		}
	}

	/**
	 * This method is used to create another counter
	 */
	public void createCounter() {
		// Saves the current counter, inserting it first if it has no row yet. It then inserts a
		// fresh table1 row with count 0 and the current layout, and makes that row active.
		String count = Integer.toString(counter1);
		String layout = Integer.toString(currentLayout);
		String vibration = Integer.toString(vibrationOn);
		String soundsOn2 = Integer.toString(soundsOn);

		// if counter is null (first time running the application) create a new counter
		if (t1RowId == null) {
			long id = mDbHelper.createTable1Record(count, layout);
			mDbHelper.updateTable1CounterName(id, "Counter " + id);

			LayoutInflater inflater = getLayoutInflater();
			View layout1 = inflater.inflate(R.layout.toast_layout, (ViewGroup) findViewById(R.id.toast_layout_root));

			ImageView image = (ImageView) layout1.findViewById(R.id.image);
			image.setImageResource(R.drawable.info);
			TextView text = (TextView) layout1.findViewById(R.id.text);
			text.setText("Record saved and Counter Reset");

			Toast toast = new Toast(getApplicationContext());
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.setView(layout1);
			toast.show();
			if (id > 0) {
				t1RowId = id;
			}
		} else {
			LayoutInflater inflater = getLayoutInflater();
			View layout1 = inflater.inflate(R.layout.toast_layout, (ViewGroup) findViewById(R.id.toast_layout_root));

			ImageView image = (ImageView) layout1.findViewById(R.id.image);
			image.setImageResource(R.drawable.info);
			TextView text = (TextView) layout1.findViewById(R.id.text);
			text.setText("Record saved and Counter Reset");

			Toast toast = new Toast(getApplicationContext());
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.setView(layout1);
			toast.show();

			mDbHelper.updateTable1Record(t1RowId, count, layout);
		}

		counter1 = 0;

		count = Integer.toString(counter1);

		// The new row becomes the active counter under the name Counter followed by its id, and
		// the name label is updated to match.
		t1RowId = mDbHelper.createTable1Record(count, layout);
		mDbHelper.updateTable1CounterName(t1RowId, "Counter " + t1RowId);

		tvCounterName.setText("Counter " + t1RowId);
	}

	/**
	 * This method shows the rename dialog
	 */
	private void showRenameDialog() {

		// A new dialog is built on each call, prefilled with the current counter name.
		dialog_rename = new Dialog(this);

		dialog_rename.setContentView(R.layout.dialog_rename);
		dialog_rename.setTitle("Rename Counter");
		dialog_rename.setCancelable(true);
		et_rename = (EditText) dialog_rename.findViewById(R.id.et_rename);
		et_rename.setText(counterName);

		// Button on the dialog window
		Button button_ok = (Button) dialog_rename.findViewById(R.id.button01);
		button_ok.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				// Empty input is ignored and the old name is kept; any non-empty text, including
				// spaces only, is saved to counterName, the table1 row and the label.
				if (et_rename.getText().toString().length() > 0) {
					counterName = et_rename.getText().toString();
					mDbHelper.updateTable1CounterName(t1RowId, counterName);
					tvCounterName.setText(counterName);
				}
				dialog_rename.dismiss();

			}
		});

		// Cancel button
		Button button_cancel = (Button) dialog_rename.findViewById(R.id.button02);
		button_cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog_rename.dismiss();
			}
		});

		dialog_rename.show();
	}

	/**
	 * This method is called when the settings menu has been chosen
	 */
	private void showSettingsDialog() {

		// Builds a new settings dialog each time and copies the live values into working fields.
		// The values are applied only when OK is pressed, except for the alert sound, which the
		// spinner changes at once.
		dialog_settings = new Dialog(this);
		dialog_settings.setContentView(R.layout.settings_dialog);
		dialog_settings.setTitle("Settings");
		dialog_settings.setCancelable(true);

		current_alert_value = alertValue;
		current_alert_sound = alert_sound;

		// Initialization of sounds if it is greater than expected
		if (current_alert_sound > 4) {
			// A value above 4 falls back to 0, and Math.max below then turns the pending choice
			// into 1.
			current_alert_sound = 0;
			alert_sound = 0;
		}

		ll_seekbar = (LinearLayout) dialog_settings.findViewById(R.id.ll_seekbar);
		ll_spinner_alert_sound = (LinearLayout) dialog_settings.findViewById(R.id.ll_spinner_alert_sound);

		cb_alert = (CheckBox) dialog_settings.findViewById(R.id.checkbox_alert);
		cb_shake = (CheckBox) dialog_settings.findViewById(R.id.checkbox_shake);
		cb_vibration = (CheckBox) dialog_settings.findViewById(R.id.checkbox_vibration);
		cb_sound = (CheckBox) dialog_settings.findViewById(R.id.checkbox_sound);
		cb_vol_key_setting = (CheckBox) dialog_settings.findViewById(R.id.checkbox_vol_up_down);
		tv_font_size = (TextView) dialog_settings.findViewById(R.id.tv_font_size);
		sb_font_size = (SeekBar) dialog_settings.findViewById(R.id.sb_font_size);
		// The font seekbar stores size minus 100, so size 120 shows as progress 20, and moving to
		// progress 50 gives 150.
		sb_font_size.setProgress(current_font_size - 100);
		tv_font_size.setText("" + current_font_size);

		sb_font_size.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				current_font_size = sb_font_size.getProgress() + 100;
				tv_font_size.setText("" + current_font_size);
			}
		});

		tv_alert_value = (TextView) dialog_settings.findViewById(R.id.tv_alert_value);
		sb_alert_value = (SeekBar) dialog_settings.findViewById(R.id.sb_alert);
		// The alert seekbar stores the interval minus 10, so alertValue 100 is progress 90.
		// Progress cannot go below 0, so the smallest interval the dialog gives is 10, which keeps
		// the modulo in the counting code away from zero.
		sb_alert_value.setProgress(current_alert_value - 10);
		tv_alert_value.setText("" + current_alert_value);

		sb_alert_value.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				current_alert_value = sb_alert_value.getProgress() + 10;
				tv_alert_value.setText("" + current_alert_value);
			}
		});

		// Spinner positions 0 to 3 match alert_sound values 1 to 4.
		array_alert_sound = new String[4];
		array_alert_sound[0] = "Sound 1";
		array_alert_sound[1] = "Sound 2";
		array_alert_sound[2] = "Sound 3";
		array_alert_sound[3] = "Speak Out";

		Spinner spinner = (Spinner) dialog_settings.findViewById(R.id.spinner_alert_sound);
		ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, array_alert_sound);

		// Starts at the sound that the spinner shows, Sound 1 when none is saved. A user selection
		// after the first event changes it, and OK writes this value to table2.
		selected_alert_sound = Math.max(current_alert_sound, 1);
		// Set back to 0 on each opening, as the back key closes the dialog without OK or Cancel.
		dialog_loaded_count = 0;

		// Spinner
		spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView adapterView, View view, int position, long id) {
				/*
				 * The first selection event after the dialog is opened comes from the initial setSelection and is
				 * ignored; later events change the alert sound and play it.
				 */
				if (dialog_loaded_count >= 1) {
					selectedPosition = adapterView.getSelectedItemPosition();

					if (selectedPosition == 0) {
						selected_alert_sound = 1;
						alert_sound = selected_alert_sound;
						current_alert_sound = selected_alert_sound;
						mSoundManager.playSound(2);
					} else if (selectedPosition == 1) {
						selected_alert_sound = 2;
						alert_sound = selected_alert_sound;
						current_alert_sound = selected_alert_sound;
						mSoundManager.playSound(3);
					} else if (selectedPosition == 2) {
						selected_alert_sound = 3;
						alert_sound = selected_alert_sound;
						current_alert_sound = selected_alert_sound;
						mSoundManager.playSound(4);
					} else if (selectedPosition == 3) {
						selected_alert_sound = 4;
						alert_sound = selected_alert_sound;
						current_alert_sound = selected_alert_sound;
					} else {
						selected_alert_sound = 1;
						alert_sound = selected_alert_sound;
						current_alert_sound = selected_alert_sound;
					}
				}
				// Counts every selection event, including the ignored first one. It is set back to
				// 0 on each opening so that the opening's initial event is ignored again.
				dialog_loaded_count++;
			}

			public void onNothingSelected(AdapterView parent) {
			}
		});

		spinner.setAdapter(adapter);

		// The selection index is the alert sound minus 1; for example, alert sound 3 selects
		// position 2.
		spinner.setSelection(current_alert_sound - 1);

		cb_alert.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (cb_alert.isChecked()) {
					ll_seekbar.setVisibility(1);
					ll_spinner_alert_sound.setVisibility(1);
				} else {
					ll_seekbar.setVisibility(View.GONE);
					ll_spinner_alert_sound.setVisibility(View.GONE);
				}
			}
		});

		// The checkboxes and alert rows start from the live settings; the cb_alert listener above
		// then keeps the alert rows' visibility in step with the box.
		if (alertOn == 1) {
			cb_alert.setChecked(true);
			ll_seekbar.setVisibility(1);
			ll_spinner_alert_sound.setVisibility(1);
		} else {
			cb_alert.setChecked(false);
			ll_seekbar.setVisibility(View.GONE);
			ll_spinner_alert_sound.setVisibility(View.GONE);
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

		// Button on the dialog window
		Button button_ok = (Button) dialog_settings.findViewById(R.id.button01);
		button_ok.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// OK applies the font size to the visible count and turns each checkbox into a 1
				// or 0 flag before writing every setting to the table2 row t2RowId.
				b1.setTextSize(current_font_size);
				if (cb_alert.isChecked()) {
					alertOn = 1;
				} else {
					alertOn = 0;
				}

				if (cb_sound.isChecked()) {
					soundsOn = 1;
				} else {
					soundsOn = 0;
				}

				if (cb_vibration.isChecked()) {
					vibrationOn = 1;
				} else {
					vibrationOn = 0;
				}

				if (cb_shake.isChecked()) {
					shakeToResetOn = 1;
				} else {
					shakeToResetOn = 0;
				}

				if (cb_vol_key_setting.isChecked()) {
					vol_key_setting = 1;
				} else {
					vol_key_setting = 0;
				}
				alertValue = current_alert_value;
				// saves the newly changed values to the database
				mDbHelper.updateTable2AlertValue(t2RowId, alertValue);
				mDbHelper.updateTable2FontSize(t2RowId, current_font_size);
				mDbHelper.updateTable2VibrationSetting(t2RowId, vibrationOn);
				mDbHelper.updateTable2SoundSetting(t2RowId, soundsOn);
				mDbHelper.updateTable2AlertSetting(t2RowId, alertOn);
				mDbHelper.updateTable2AlertSound(t2RowId, selected_alert_sound);
				mDbHelper.updateTable2ShakeSetting(t2RowId, shakeToResetOn);
				mDbHelper.updateTable2Vol_Key_Setting(t2RowId, vol_key_setting);

				// save current_alert_sound when ok button is clicked
				current_alert_sound = selected_alert_sound;
				alert_sound = selected_alert_sound;
				dialog_loaded_count = 0;
				dialog_settings.dismiss();
			}
		});

		// Cancel button
		Button button_cancel = (Button) dialog_settings.findViewById(R.id.button02);
		button_cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog_loaded_count = 0;
				dialog_settings.dismiss();
			}
		});

		dialog_settings.show();
	}

	/**
	 * Method for using the hardware button
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Volume keys count up and down only when vol_key_setting is 1. Otherwise, and for every
		// other key, the event goes to super.onKeyDown.
		boolean is_Key_Event_Handled = false;

		switch (keyCode) {
			case KeyEvent.KEYCODE_VOLUME_UP:

				if (vol_key_setting == 1) {
					counter1++;
					if (soundsOn == 1)// sound
					{
						if (counter1 % alertValue == 0 && alertOn == 1)// alert sound and the counter1 reaches a certain
																		// alert value
						{
							if (alert_sound == 1) {
								mSoundManager.playSound(2);
							} else if (alert_sound == 2) {
								mSoundManager.playSound(3);
							} else if (alert_sound == 3) {
								mSoundManager.playSound(4);
							} else if (alert_sound == 4) {
								speakOut();
							}
						} else
							mSoundManager.playSound(1);
					} else {
						if (counter1 % alertValue == 0 && alertOn == 1) {
							if (alert_sound == 1) {
								mSoundManager.playSound(2);
							} else if (alert_sound == 2) {
								mSoundManager.playSound(3);
							} else if (alert_sound == 3) {
								mSoundManager.playSound(4);
							} else if (alert_sound == 4) {
								speakOut();
							}
						}
					}

					b1.setText(Integer.toString(counter1));

					/*
					 * Vibrate the device when vibrationOn flag is 1
					 */
					if (vibrationOn == 1) {
						mVibrator = (Vibrator) getApplication().getSystemService(Service.VIBRATOR_SERVICE);

						// pattern used to vibrate
						long[] pattern = { 150, 10, 10, 10 }; // OFF 150 ON 10 OFF ON
						mVibrator.vibrate(pattern, -1);
					}
					if (currentLayout == 4) {
						b1.setBackgroundColor(rainbowColor[counter1 % 7]);
					}

					if (currentLayout == 5) {

						if (counter1 < 10) {
							iv_1.setBackgroundResource(numbers[counter1]);
							iv_2.setBackgroundResource(numbers[0]);
							iv_3.setBackgroundResource(numbers[0]);
							iv_4.setBackgroundResource(numbers[0]);
							iv_5.setBackgroundResource(numbers[0]);
						} else if (counter1 < 100) {
							String tempvalue = Integer.toString(counter1);
							iv_1.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(1, 2))]);
							iv_2.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(0, 1))]);
							iv_3.setBackgroundResource(numbers[0]);
							iv_4.setBackgroundResource(numbers[0]);
							iv_5.setBackgroundResource(numbers[0]);

						} else if (counter1 < 1000) {
							String tempvalue = Integer.toString(counter1);
							iv_1.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(2, 3))]);
							iv_2.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(1, 2))]);
							iv_3.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(0, 1))]);
							iv_4.setBackgroundResource(numbers[0]);
							iv_5.setBackgroundResource(numbers[0]);
						} else if (counter1 < 10000) {
							String tempvalue = Integer.toString(counter1);
							iv_1.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(3, 4))]);
							iv_2.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(2, 3))]);
							iv_3.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(1, 2))]);
							iv_4.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(0, 1))]);
							iv_5.setBackgroundResource(numbers[0]);
						} else if (counter1 < 100000) {
							String tempvalue = Integer.toString(counter1);
							iv_1.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(4, 5))]);
							iv_2.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(3, 4))]);
							iv_3.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(2, 3))]);
							iv_4.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(1, 2))]);
							iv_5.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(0, 1))]);
						}
					}
					is_Key_Event_Handled = true;
				}
				break;

			case KeyEvent.KEYCODE_VOLUME_DOWN:

				if (vol_key_setting == 1) {
					// Volume down reuses undo, so it stops at 0 in the same way.
					undo();
					is_Key_Event_Handled = true;
				}
				break;

			}

		if (!is_Key_Event_Handled) {
			is_Key_Event_Handled = super.onKeyDown(keyCode, event);
		}

		return is_Key_Event_Handled;
	}

	/**
	 * Dispatches the menu ids added in onCreateOptionsMenu; an unmatched id returns false.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
			case MENU_RESET:
				resetCounter();
				return true;

			case MENU_BACK:
				undo();
				return true;
			case MENU_LAYOUT:
				showChangeLayoutScreen();
				return false;
			case MENU_LOG:
				showHistory2();
				return true;
			case MENU_RENAME:
				showRenameDialog();
				return true;
			case MENU_SETTINGS:
				showSettingsDialog();
				return true;
		}

		return false;
	}

	@Override
	public void onAccuracyChanged(int sensor, int accuracy) {
	}

	/**
	 * Detects a shake from the sum of the three axes. Readings that arrive within 200 ms of the
	 * last accepted one are skipped.
	 */
	@Override
	public void onSensorChanged(int sensor, float[] values) {
		if (sensor == SensorManager.SENSOR_ACCELEROMETER) {
			long curTime = System.currentTimeMillis();

			// only allow one update every 200ms
			if ((curTime - lastUpdate) > 200) {
				long diffTime = (curTime - lastUpdate);
				lastUpdate = curTime;

				x = values[SensorManager.DATA_X];
				y = values[SensorManager.DATA_Y];
				z = values[SensorManager.DATA_Z];

				// Speed is the change in x+y+z divided by the elapsed milliseconds, times 10000;
				// for example, a change of 25 over 250 ms gives 1000, which is above 800. On the
				// first reading lastUpdate is -1, so the elapsed time is huge and the speed comes
				// out near zero.
				float speed = Math.abs(x + y + z - last_x - last_y - last_z) / diffTime * 10000;

				// A reset needs all three conditions: speed above the threshold, shake-to-reset
				// turned on and more than 2000 ms since the last shake reset. lastShake starts at
				// -1, so the first qualifying shake is not held back.
				if (speed > SHAKE_THRESHOLD && shakeToResetOn == 1 && (curTime - lastShake) > 2000) {
					lastShake = curTime;

					mVibrator = (Vibrator) getApplication().getSystemService(Service.VIBRATOR_SERVICE);

					// pattern used to vibrate
					long[] pattern = { 100, 10, 100, 200 };
					// Plays once: it waits 100 ms, buzzes for 10 ms, pauses for 100 ms and buzzes
					// for 200 ms.
					mVibrator.vibrate(pattern, -1);

					// if shakeToResetOn is enabled, reset counter on every shake only 2 seconds has past
					resetCounter();

					b1.setText(Integer.toString(counter1));

				}
				// The stored values are updated on every accepted reading, shake or not, so the
				// next comparison is against this reading.
				last_x = x;
				last_y = y;
				last_z = z;
			}
		}
	}

	/**
	 * Delete dialog
	 * */
	private void showDeleteDialog(String id) {
		// OK deletes the table3 row named by the history_id field, which the long press set, and
		// rebuilds the history screen so that the row disappears. Cancel just closes the dialog.
		new AlertDialog.Builder(this).setTitle(R.string.delete_log).setMessage(R.string.delete_log_msg)
				.setPositiveButton(R.string.confirm_ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						mDbHelper.deleteTable3SpecificRecord(history_id);

						// reload list after deleted
						showHistory2();
					}
				}).setNegativeButton(R.string.confirm_cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				}).show();
	}

	// Implements TextToSpeech.OnInitListener.
	@Override
	public void onInit(int status) {
		// status can be either TextToSpeech.SUCCESS or TextToSpeech.ERROR.
		if (status == TextToSpeech.SUCCESS) {
			// Set preferred language to US english.
			// Note that a language may not be available, and the result will
			// indicate this.
			int result = tts.setLanguage(Locale.US);
			if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
				// Language data is missing or the language is not supported.
				Log.e("TTS", "This Language is not supported");
			}
		} else {
			// Initialization failed.
			Log.e("TTS", "Initilization Failed!");
		}

	}

	/**
	 * Method used to speak the counter1 value of the main screen
	 * */
	private void speakOut() {
		// Speaks the count; QUEUE_FLUSH drops any speech still queued, so quick alerts speak only
		// the newest value. A rate of 1 is normal speed.
		String text1 = "" + counter1;
		tts.setSpeechRate(1);
		tts.speak(text1, TextToSpeech.QUEUE_FLUSH, null);
	}

	/**
	 *  When the back button is pressed on the change layout or history screen, the counter screen is shown again;
	 *  otherwise the activity finishes
	 * */
	@Override
	public void onBackPressed() {

		if (showing_change_layout_screen == 1) {
			showing_change_layout_screen = 0;
			showLayoutScreen();
		} else if (showing_history_screen == 1) {
			showing_history_screen = 0;
			showLayoutScreen();
		} else {
			finish();
		}
	}

}
