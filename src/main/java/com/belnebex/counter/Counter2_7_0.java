/*
 * Runs a single tally counter screen: tapping the big number adds one, and the options menu resets
 * (logging the old value), steps back by one, renames, changes settings or theme, or lists past
 * values. onCreate loads the flags from the first settings row and the counter's count, name and
 * layout from its own row, creating one if no id arrives; showLayoutScreen then inflates the
 * chosen theme and wires the tap handler. Every handler shares the same fields: counter1,
 * currentLayout, the on/off flags and the two row ids. onPause stops accelerometer updates and
 * persists through saveState, while onResume registers for them so a shake can reset the count.
 */
package com.belnebex.counter;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Vibrator;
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

/**
 * Receives accelerometer readings itself through onSensorChanged; it is registered in onResume and
 * removed in onPause.
 */
public class Counter2_7_0 extends Activity implements SensorListener{
	private TextView b1; 										// Display Counter Value
	private TextView tvCounterName;
	private int tempTimeReset = 0;
	private DbAdapter mDbHelper; 								// Database system
	/**
	 * Id of this counter's row; null until one is read from the saved state or extras or created
	 * in getCounterValue or saveState.
	 */
	private Long t1RowId; 										// Record for Table 1
	/**
	 * Id of the settings row read in onCreate; it stays null when no settings row exists.
	 */
	private Long t2RowId; 										// Record for Table 2
	private SoundManager mSoundManager; 						// Sound Manager
	/**
	 * Menu item ids; onOptionsItemSelected switches on these values, so each must stay distinct.
	 */
	private static final int MENU_RESET = Menu.FIRST; 			// Reset Button Function
	private static final int MENU_LAYOUT = Menu.FIRST + 5;		// Layout Button Function
	private static final int MENU_LOG = Menu.FIRST + 7;			// Log Button Function
	private static final int MENU_BACK = Menu.FIRST + 8;		// Back Button Function
	private static final int MENU_RENAME = Menu.FIRST + 9;		// Rename Button Function
	private static final int MENU_SETTINGS = Menu.FIRST + 10;	// Settings Button Function
	private static final int DIALOG_RENAME = 1;					// Rename Dialog
	private String datetime; 									// Date for Table 3
	private String counterName; 								// Counter Name for Table 1
	private String expiryDate;									// Expiry Date for Table 2
	private ListView myListView; 								// Reset History Log
	private ImageView backToMainButton; 						// Button Back To Main Screen
	private SensorManager sensorMgr;
	/**
	 * Time in ms of the last processed sensor reading; -1 makes the first gap huge, so the first
	 * computed speed is near zero.
	 */
	private long lastUpdate = -1;
	/**
	 * Time in ms of the last shake reset, used to allow at most one reset per 2000 ms.
	 */
	private long lastShake = -1;
	private float last_x, last_y, last_z;
	/**
	 * Compared with the speed value computed in onSensorChanged, not with raw acceleration.
	 */
	private static final int SHAKE_THRESHOLD = 800;
	private Vibrator mVibrator;
	/**
	 * All on/off settings use 1 for on and any other value for off, matching the 1/0 values the
	 * settings dialog writes.
	 */
	private int soundsOn = 0;
	private int alertOn = 0;									// Alert Function
	private int vibrationOn = 1; 								// Vibration Setting
	private int shakeToResetOn = 0;								// Shake Settings
	private Dialog dialog_rename;
	private Dialog dialog_settings;
	private EditText et_rename;									// Rename edittext
	private CheckBox cb_alert;									// Alert checkbox
	private CheckBox cb_vibration;
	private CheckBox cb_sound;
	private CheckBox cb_shake;
	/**
	 * Never taken below 0 by undo, which also keeps rainbowColor[counter1 % 7] in range.
	 */
	int counter1 = 0; 											// Initialize counter to 0;
	/**
	 * Used as a modulus divisor, so it must be non-zero; with 100, alerts fire at counts 100, 200
	 * and so on.
	 */
	private int alertValue = 100; 								// Set alert default value to be 100

	/**
	 * Index into layout, so it must stay within 0 to 4; 2 and 4 also get special styling in
	 * showLayoutScreen.
	 */
	private int currentLayout = 1;
	private ImageButton[] iButton = new ImageButton[5];
	private int[] layout = {R.layout.main,
			R.layout.black, R.layout.starynight, R.layout.green, R.layout.rainbow};
	private int[] rainbowColor = {Color.RED, Color.argb(255,255,165,0), Color.YELLOW,
			Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA};            

	@Override 													// on first time create the application is called
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mDbHelper = new DbAdapter(this); 						// New Database Adapter for application
		mDbHelper.open(); 										// Open Database for write / read

		// Only the first row is read; if there is none, the cursor is closed and the field
		// defaults above stay in effect.
		Cursor record = mDbHelper.fetchTable2AllRecords(); 		// Get Record at Settings(Table 2)

		if (record.moveToFirst()) { 							// If has record in Settings

			startManagingCursor(record);

			// Each setting is stored as text and parsed, so a non-numeric value would throw
			// NumberFormatException here.
			t2RowId = Long.parseLong(record.getString(record.getColumnIndexOrThrow("_id")));	// Get ID of the record for Table 2
			alertOn = Integer.parseInt(record.getString(record.getColumnIndexOrThrow("col4"))); 			// Get Alert setting
			alertValue = Integer.parseInt(record.getString(record.getColumnIndexOrThrow("col5"))); 		// Get AlertValue
			vibrationOn = Integer.parseInt(record.getString(record.getColumnIndexOrThrow("col1"))); // Get Vibration for this record
			soundsOn = Integer.parseInt(record.getString(record.getColumnIndexOrThrow("col2"))); 	// Get Sound for this record
			shakeToResetOn = Integer.parseInt(record.getString(record.getColumnIndexOrThrow("col6"))); 	// Get Shake setting for this record
			expiryDate = record.getString(record.getColumnIndexOrThrow("col3")); 			// Get Expiry Date for this record
		} else record.close();
		// Bundle.getLong returns 0 when the key is absent, so a restored bundle without an id
		// gives 0L rather than null.
		t1RowId = (savedInstanceState == null) ? null : savedInstanceState
				.getLong("_id"); 								// Get the record that was selected

		if (t1RowId == null) { 									// If no record was selected

			Bundle extras = getIntent().getExtras();
			// Extras are used only when no saved state supplied an id; again a missing key yields
			// 0, not null.
			t1RowId = extras != null ? extras.getLong("_id") : null; 
		} // Get the extra information of the record
			
		// Initialize and load lastest Counter value from Database
		getCounterValue();

		// Set Up Layout
		showLayoutScreen();
	} 															// Finish onCreate
	
	/**
	 * Loads count, name and layout for t1RowId, or creates a fresh counter when there is no id; it
	 * must run before showLayoutScreen, which displays these fields.
	 */
	private void getCounterValue()
	{
		if (t1RowId != null) {
			Cursor note = mDbHelper.fetchTable1Record(t1RowId); // Get the latest Record
			startManagingCursor(note); 							// Manage Database cursor from now
			// Reads the columns without moving the cursor, so it expects the cursor it was given
			// to be on the row already.
			counter1 = note.getInt(note
					.getColumnIndexOrThrow("col1")); 			// Get the last Count
			counterName = note.getString(note
					.getColumnIndexOrThrow("col3"));			// Get Counter Name
			currentLayout = note.getInt(note.getColumnIndexOrThrow("col2"));
		} 														// Finish for handling lastest Counter Value

		else { 													// If no record exists in database 
			// The new row stores count "0" and layout "0", while currentLayout in memory keeps its
			// field value until saveState writes it back.
			long id = mDbHelper.createTable1Record("0", "0"); 	// Create a new record
			// For example, row id 5 gives the name "Counter 5".
			counterName = "Counter " + id;
			mDbHelper.updateTable1CounterName(id, counterName);
			Toast.makeText(this, "New Counter was added",
					Toast.LENGTH_SHORT).show();
			// t1RowId is set only for a positive id, so a failed insert leaves it null and
			// saveState will try to create the row again.
			if (id > 0) { 										// If database record created then let t1RowId = id
				t1RowId = id;
			}
		}
	}

	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keep the selected record so onCreate can restore it
		if (t1RowId != null) outState.putLong("_id", t1RowId);
	}

	@Override
	protected void onPause() {
		// Unregistering before super.onPause stops shake resets while paused; nulling the manager
		// makes a repeated pause skip this.
		if (sensorMgr != null) {
			sensorMgr.unregisterListener(this,
					SensorManager.SENSOR_ACCELEROMETER);
			sensorMgr = null;
		}
		super.onPause();
		// Each pause both appends a history row with the current count and updates the counter
		// row.
		saveState();
	}

	protected void onResume() {
		super.onResume();

		// Register Sensor
		sensorMgr = (SensorManager) getSystemService(SENSOR_SERVICE);
		// SENSOR_DELAY_GAME gives frequent readings; onSensorChanged still handles at most one
		// every 200 ms.
		boolean accelSupported = sensorMgr.registerListener(this, 
				SensorManager.SENSOR_ACCELEROMETER,
				SensorManager.SENSOR_DELAY_GAME);

		if (!accelSupported) {
			// Registration failed, so the listener is removed and shake-to-reset does not fire.
			sensorMgr.unregisterListener(this,
					SensorManager.SENSOR_ACCELEROMETER);
			// Accelerometer not accepted
		}
	}

	private void saveState() { 									// Save the counter value
		String count = Integer.toString(counter1); 				// Transform number to String
		String layoutToDB = Integer.toString(currentLayout); 	// Transform number to String 
		String vibrationToDB = Integer.toString(vibrationOn);
		String soundToDB = Integer.toString(soundsOn);


		// Creates the row on demand so the count is not lost when none exists yet; history is
		// written only when the insert gives a positive id.
		if (t1RowId == null) { 									// If no record has been created

			long id = mDbHelper.createTable1Record(count,layoutToDB); 				// Create new Record
			mDbHelper.updateTable1CounterName(id, "Counter " + id);
			Toast.makeText(this, "Saving record before exit",
					Toast.LENGTH_SHORT).show();
			if (id > 0) { 										// If successfully created
				t1RowId = id; 									// Update t1RowId record for future
				mDbHelper.createTable3Record(t1RowId.toString(),Integer.toString(counter1));
			}

		} else {
			mDbHelper.createTable3Record(t1RowId.toString(),
					Integer.toString(counter1));
			Toast.makeText(this, "Saving record before exit",
					Toast.LENGTH_SHORT).show();
			// Writes count and layout, which is how a layout picked through buttons 2 to 4 reaches
			// the database.
			mDbHelper.updateTable1Record(t1RowId, count, layoutToDB); 			// If record exist then update the value
		}
	}

	/*********************************************** Menu System *************************************************************/ 	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) { 			// Menu called on menu press
		// Item order here sets the menu order; the ids link each item to its case in
		// onOptionsItemSelected.
		menu.add(0, MENU_RESET, 0, R.string.app_reset).setIcon(android.R.drawable.ic_menu_revert);
		menu.add(0, MENU_BACK, 0, R.string.app_back).setIcon(android.R.drawable.ic_menu_manage);
		menu.add(0, MENU_LOG, 0, R.string.app_log).setIcon(android.R.drawable.ic_menu_info_details);
		menu.add(0, MENU_LAYOUT, 0, R.string.app_layout).setIcon(android.R.drawable.ic_menu_gallery);
		menu.add(0, MENU_RENAME, 0, R.string.app_rename).setIcon(android.R.drawable.ic_menu_edit);
		menu.add(0, MENU_SETTINGS, 0, R.string.app_settings).setIcon(R.drawable.settings_icon);
		return true;
	}

	/*********************************************** Change Layout *************************************************************/ 	
	public void showChangeLayoutScreen()
	{
		// Replaces the counter screen with the theme picker; picking a theme sets currentLayout
		// and calls showLayoutScreen to rebuild the counter view.
		setContentView(R.layout.layoutselection);
		iButton[0]=(ImageButton)findViewById(R.id.myButton1);
		iButton[1]=(ImageButton)findViewById(R.id.myButton2);
		iButton[2]=(ImageButton)findViewById(R.id.myButton3);
		iButton[3]=(ImageButton)findViewById(R.id.myButton4);
		iButton[4]=(ImageButton)findViewById(R.id.myButton5);
		iButton[0].setOnClickListener(new View.OnClickListener() {
			public void onClick(View v){
				currentLayout = 0;
				// Themes 0 and 1 are written at once; the others are stored by the next saveState.
				mDbHelper.updateTable1Layout(t1RowId, Integer.toString(currentLayout));
				showLayoutScreen(); 
			} });
		iButton[1].setOnClickListener(new View.OnClickListener() {
			public void onClick(View v){
				currentLayout = 1;
				mDbHelper.updateTable1Layout(t1RowId, Integer.toString(currentLayout));
				showLayoutScreen(); 
			} });
		iButton[2].setOnClickListener(new View.OnClickListener() {
			public void onClick(View v){
				currentLayout = 2; 
				showLayoutScreen(); 
			} });
		iButton[3].setOnClickListener(new View.OnClickListener() {
			public void onClick(View v){
				currentLayout = 3; 
				showLayoutScreen(); 
			} });
		iButton[4].setOnClickListener(new View.OnClickListener() {
			public void onClick(View v){ 
				currentLayout = 4; 
				showLayoutScreen();
			} });
	}
		
	/*********************************************** History Log *************************************************************/ 	
	public void showHistory() 									// Shows history screen
	{ 															
		// The back image returns to the counter screen by rebuilding it with showLayoutScreen.
		setContentView(R.layout.report); 						// To report.xml layout
		backToMainButton = (ImageView) findViewById(R.id.back);
		backToMainButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v){ showLayoutScreen(); } });

		myListView = (ListView) findViewById(R.id.myListView); // Get list view

		// Lists only history rows for this counter; t1RowId must be non-null here.
		Cursor cursor1 = mDbHelper.fetchTable3SelectedRecord(t1RowId.toString());
		startManagingCursor(cursor1);
		// Maps col2 to the first text view and col1 to the second in each loglist row.
		SimpleCursorAdapter adapter = new SimpleCursorAdapter(this,
				R.layout.loglist, cursor1, new String[] { "col2", "col1" },
				new int[] { R.id.listTextView1, R.id.listTextView2 });

		myListView.setAdapter(adapter);

		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
			}
		});
		myListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}
	
	/*********************************************** Show Layout *************************************************************/ 
	public void showLayoutScreen()
	{
		// Re-inflating discards the old views, so b1, tvCounterName and the tap listener are all
		// bound again below.
		setContentView(layout[currentLayout]);
		mDbHelper = new DbAdapter(this); 
		mDbHelper.open(); 
    	b1 = (TextView) findViewById(R.id.title); 				// Bind the title
    	tvCounterName = (TextView)findViewById(R.id.counterName);
    	tvCounterName.setText(counterName);
		b1.setText(Integer.toString(counter1));
		// The font is loaded from assets each time the screen is built.
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/CENTURY.TTF");
		b1.setTypeface(tf);
		
		if(currentLayout == 4)																		// Rainbow
			b1.setBackgroundColor(rainbowColor[counter1%7]);
		if(currentLayout == 2)
		{
			// Shrinks the text as digits are added: 5 gets size 200, 42 gets 150, 999 gets 100,
			// 5000 gets 50, and 10000 or more keeps the size last set.
			if (counter1 < 10) b1.setTextSize(200);
			else if (counter1 < 100) b1.setTextSize(150);
			else if (counter1 < 1000) b1.setTextSize(100);
			else if (counter1 < 10000) b1.setTextSize(50);
		}
		// Sound ids 1 and 2 are the ids passed to playSound by the tap handler and undo.
		mSoundManager = new SoundManager(); 
		mSoundManager.initSounds(getBaseContext()); 
		mSoundManager.addSound(1, R.raw.click); 
		mSoundManager.addSound(2, R.raw.alert); 											// Add the click and alert sounds
		
		b1.setOnClickListener(new View.OnClickListener() { 										// Set button listener & function
			@Override 
			public void onClick(View v) {
				/***********************************  Counter set counter to counter+1 ************************************/ 
				counter1 = (counter1 + 1);
				/***********************************  Sound ************************************/  
				if (soundsOn == 1) 
				{ 
					// The alert sound replaces the click on multiples of alertValue, and it still
					// plays when clicks are off but alerts are on.
					if (counter1 % alertValue == 0 && alertOn == 1) mSoundManager.playSound(2);
					else mSoundManager.playSound(1); 
				} 
				else
				{
					if (counter1 % alertValue == 0 && alertOn == 1) mSoundManager.playSound(2);
				}
				b1.setText(Integer.toString(counter1));

				if (vibrationOn == 1) {
					mVibrator = (Vibrator) getApplication().getSystemService(VIBRATOR_SERVICE);
					// The first value is the delay before vibrating, then it alternates on and off
					// times in ms; -1 plays the pattern once.
					mVibrator.vibrate(new long[] { 150, 10, 10, 10, }, -1);
				}
				// Updating the background after each tap keeps the rainbow colour in step with the
				// count.
				if(currentLayout == 4) b1.setBackgroundColor(rainbowColor[counter1%7]);						  
			} 
		});
	}
	
	/**
	 * Steps the count back by one with the same sound, vibration and colour feedback as a tap, but
	 * refuses to go below zero.
	 */
	public void undo()
	{
		if ((counter1 - 1) >= 0) {
			counter1 = (counter1 - 1);

			if (soundsOn == 1) {
				// Stepping down to 0 also counts as a multiple, so the alert plays then when
				// alerts are on.
				if (counter1 % alertValue == 0 && alertOn ==1)
					mSoundManager.playSound(2);
				else
					mSoundManager.playSound(1);
			} else {
				if (counter1 % alertValue == 0 && alertOn ==1)
					mSoundManager.playSound(2);
			}

			b1.setText(Integer.toString(counter1));

			if (vibrationOn == 1) {
				mVibrator = (Vibrator) getApplication().getSystemService(
						VIBRATOR_SERVICE);
				mVibrator.vibrate(new long[] { 150, 10, 10, 10, }, -1);
			}
			if(currentLayout == 4) b1.setBackgroundColor(rainbowColor[counter1%7]);
		} else {
			Toast.makeText(this, "Count must be greater than or equal to 0",
					Toast.LENGTH_SHORT).show();
		}

	}
	
	/**
	 * Logs the current count as a history row before zeroing it, then writes the zero to the
	 * counter row; the caller refreshes b1.
	 */
	public void resetCounter()
	{
		mDbHelper.createTable3Record(t1RowId.toString(),
				Integer.toString(counter1));
		counter1 = 0;
		Toast.makeText(this, "Record saved and Counter Reset",
				Toast.LENGTH_SHORT).show();

		mDbHelper.updateTable1Count(t1RowId,
				Integer.toString(counter1));
	}
	
	/**
	 * Saves the current counter, creating its row if needed, then starts a new counter at 0 with
	 * the current layout and shows its name.
	 */
	public void createCounter()
	{
		String count = Integer.toString(counter1); 				// Transform number to String
		String layoutToDB = Integer.toString(currentLayout); 	// Transform number to String 
		String vibrationToDB = Integer.toString(vibrationOn);
		String soundToDB = Integer.toString(soundsOn);

		if (t1RowId == null) { 									// If no record has been created

			long id = mDbHelper.createTable1Record(count,layoutToDB); 				// Create new Record
			mDbHelper.updateTable1CounterName(id, "Counter " + id);
			Toast.makeText(this, "Record saved and Counter Reset",
					Toast.LENGTH_SHORT).show();
			if (id > 0) { 										// If successfully created
				t1RowId = id; 									// Update t1RowId record for future
				
			}
		} else {
			Toast.makeText(this, "Record saved and Counter Reset",
					Toast.LENGTH_SHORT).show();
			mDbHelper.updateTable1Record(t1RowId, count, layoutToDB); 			// If record exist then update the value
		}

		counter1 = 0;
		count = Integer.toString(counter1); 	// Transform number to String
		// t1RowId is replaced by the new row, so later saves and resets apply to the new counter.
		t1RowId = mDbHelper.createTable1Record(count,layoutToDB); 				// Create new Record
		mDbHelper.updateTable1CounterName(t1RowId, "Counter " + t1RowId);
		tvCounterName.setText("Counter " + t1RowId);
	}
	
	private void showRenameDialog()
	{
		dialog_rename = new Dialog(this);
		dialog_rename.setContentView(R.layout.custom_dialog);
		dialog_rename.setTitle("Rename Counter");
		dialog_rename.setCancelable(true); 
		
		et_rename = (EditText) dialog_rename.findViewById(R.id.et_rename);
		et_rename.setText(counterName);
		
		Button button_ok = (Button) dialog_rename.findViewById(R.id.button01);
		button_ok.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	// An empty name is ignored; OK still closes the dialog.
		    	if(et_rename.getText().toString().length() > 0)
	    		{
		    		// The name is kept in memory and in the database, and shown at once on the
		    		// current screen.
		    		counterName = et_rename.getText().toString();
		    		mDbHelper.updateTable1CounterName(t1RowId, counterName);
		    		tvCounterName.setText(counterName);
	    		}
		    	dialog_rename.dismiss();
		    }
		});
		Button button_cancel = (Button) dialog_rename.findViewById(R.id.button02);
		button_cancel.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	dialog_rename.dismiss();
		    }
		});
		dialog_rename.show();
	}
	
	private void showSettingsDialog()
	{
		dialog_settings = new Dialog(this);
		dialog_settings.setContentView(R.layout.settings_dialog);
		dialog_settings.setTitle("Settings");
		dialog_settings.setCancelable(true);
		
		cb_alert = (CheckBox) dialog_settings.findViewById(R.id.checkbox_alert);
		cb_shake = (CheckBox) dialog_settings.findViewById(R.id.checkbox_shake);
		cb_vibration = (CheckBox) dialog_settings.findViewById(R.id.checkbox_vibration);
		cb_sound = (CheckBox) dialog_settings.findViewById(R.id.checkbox_sound);
		
		// Each checkbox starts from its current flag, so opening and cancelling changes nothing.
		if(alertOn == 1) cb_alert.setChecked(true);
		else cb_alert.setChecked(false);
		
		if(soundsOn == 1) cb_sound.setChecked(true);
		else cb_sound.setChecked(false);
		
		if(shakeToResetOn == 1) cb_shake.setChecked(true);
		else cb_shake.setChecked(false);
		
		if(vibrationOn == 1) cb_vibration.setChecked(true);
		else cb_vibration.setChecked(false);
		
		Button button_ok = (Button) dialog_settings.findViewById(R.id.button01);
		button_ok.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	// OK copies each box into its flag as 1 or 0 and writes all four to the settings
		    	// row; Cancel only dismisses.
		    	if(cb_alert.isChecked()) alertOn = 1;
	    		else alertOn = 0;
		    	if(cb_sound.isChecked()) soundsOn = 1;
	    		else soundsOn = 0;
		    	if(cb_vibration.isChecked()) vibrationOn = 1;
	    		else vibrationOn = 0;
		    	if(cb_shake.isChecked()) shakeToResetOn = 1;
	    		else shakeToResetOn = 0;
		    	
		    	mDbHelper.updateTable2VibrationSetting(t2RowId, vibrationOn);
				mDbHelper.updateTable2SoundSetting(t2RowId, soundsOn);
				mDbHelper.updateTable2AlertSetting(t2RowId, alertOn);
				mDbHelper.updateTable2ShakeSetting(t2RowId, shakeToResetOn);
		    	dialog_settings.dismiss();
		    }
		});
		Button button_cancel = (Button) dialog_settings.findViewById(R.id.button02);
		button_cancel.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	dialog_settings.dismiss();
		    }
		});
		dialog_settings.show();
	}
	
	public boolean onOptionsItemSelected(MenuItem item) { // Reset counter do no delete
		boolean result = true; 
		switch (item.getItemId()) {
		case MENU_RESET:
			{
				resetCounter();
				// resetCounter does not touch the view, so the zero is shown here.
				b1.setText(Integer.toString(counter1)); 	// Clear on the button screen

				break;
			}
		case MENU_LAYOUT: {
			showChangeLayoutScreen(); 
			// Returns false after switching to the theme picker.
			result = false;
			break;
		}
		case MENU_BACK: {
			undo();
			break;
		}
		case MENU_SETTINGS: {
			showSettingsDialog();
			break;
		}
		case MENU_LOG: {
			showHistory();
			break;
		}
		case MENU_RENAME: {
			showRenameDialog();
			break;
		}
		
		default:
			// Unknown ids return false.
			result = false;

		/*********************************************** Menu Ends *************************************************************/ 
		} 
		return result;
	} 

	public void onAccuracyChanged(int sensor, int accuracy) 
	{
	}

	public void onSensorChanged(int sensor, float[] values) {
		if (sensor == SensorManager.SENSOR_ACCELEROMETER) {
			long curTime = System.currentTimeMillis();
			// only allow one update every 200ms.
			if ((curTime - lastUpdate) > 200) {
				// Always above 200 here, so the division below never divides by zero.
				long diffTime = (curTime - lastUpdate);
				lastUpdate = curTime;

				x = values[SensorManager.DATA_X];
				y = values[SensorManager.DATA_Y];
				z = values[SensorManager.DATA_Z];

				// Uses the change in the sum of the axes, scaled to per 10000 ms; for example, a
				// change of 30 over 250 ms gives 30 / 250 * 10000 = 1200, which passes 800.
				float speed = Math.abs(x + y + z - last_x - last_y - last_z)
						/ diffTime * 10000;

				// A reset needs enough speed, the setting on, and more than 2000 ms since the last
				// shake reset.
				if (speed > SHAKE_THRESHOLD && shakeToResetOn == 1 && (curTime - lastShake) > 2000) {
					lastShake = curTime;
					mVibrator = (Vibrator) getApplication().getSystemService(
							VIBRATOR_SERVICE);
					mVibrator.vibrate(new long[] { 100, 10, 100, 200 }, -1);

					resetCounter();
					b1.setText(Integer.toString(counter1));
				}

				// Saved even when no reset fires, so the next reading is compared with this one.
				last_x = x;
				last_y = y;
				last_z = z;
			}
		}
	}

	/**
	 * Latest accelerometer reading, set in onSensorChanged before being copied to last_x, last_y
	 * and last_z.
	 */
	private float x, y, z;
}
