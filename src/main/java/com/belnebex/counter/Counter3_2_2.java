/*
 * An Android activity that shows one tally counter stored through DbAdapter. On creation it reads
 * the settings row from table 2, then loads the counter row whose id comes from the saved state or
 * the "t1_row_id" extra, or creates a new counter row if there is none. Taps, the volume-up key
 * and phone shakes change counter1 in memory and give sound, vibration and colour feedback
 * according to the 0/1 setting flags. The count is written back to table 1, with a log entry in
 * table 3, on pause and on reset. Menu items swap the content view between the counter screen, a
 * layout picker and the history list, and open the rename, settings and delete dialogs.
 * counterText and mSoundManager are set only by showLayoutScreen, so the input handlers rely on
 * onCreate having called it.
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

public class Counter3_2_2 extends Activity implements SensorListener{

	private TextView counterText;
	private TextView tvCounterName;
	private SoundManager  mSoundManager;
	/**
	 * Item ids passed to Menu.add and matched in onOptionsItemSelected; they only need to be
	 * distinct from each other.
	 */
	private static final int MENU_RESET = Menu.FIRST;
	private static final int MENU_LOG = Menu.FIRST+7;
	private static final int MENU_LAYOUT = Menu.FIRST+5;
	private static final int MENU_BACK = Menu.FIRST+8;
	private static final int MENU_RENAME = Menu.FIRST+9;
	private static final int MENU_SETTINGS= Menu.FIRST+10;

	/**
	 * Compared against the scaled speed computed in onSensorChanged; a shake resets the counter
	 * only when the speed is strictly above this value.
	 */
	private static final int SHAKE_THRESHOLD = 800;
	
	private String expiryDate;
	
	private SensorManager sensorMgr;
	/**
	 * Current and previous accelerometer axes; only the change in their sum is used to detect a
	 * shake.
	 */
	private float x, y, z;
	private float last_x, last_y, last_z;
	private int tempTimeReset = 0;
	/**
	 * -1 lets the first sensor reading pass the 200 ms gate, and lets the first shake pass the
	 * 2000 ms gate, since curTime minus -1 is large.
	 */
	private long lastUpdate = -1;
	private long lastShake = -1;
	
	private Vibrator mVibrator;
	
	private ImageView backToMainButton;

    private ListView myListView;

    private DbAdapter mDbHelper;
    /**
     * Row id of this counter in table 1. It stays null only until getCounterValue or saveState
     * gets a positive id back.
     */
    private Long t1RowId;
	/**
	 * Row id of the settings row in table 2; it stays null when table 2 returned no row.
	 */
	private Long t2RowId;
	/**
	 * Rows of {row id, count, counter id, date time}, in that order, handed to HistoryAdapter by
	 * showHistory2.
	 */
	List<String[]> list_data = new ArrayList<String[]>();
	/**
	 * Scratch values from the last history row read in showHistory2; counter_id is what the
	 * delete-all branch of showDeleteDialog2 passes on.
	 */
	private String t3_row_id;
	private String count;
	private String counter_id;
    private String date_time;
	HistoryAdapter adapter;
	
	ListView list;
	private String datetime;
	/**
	 * Set by a long click in the history list and consumed by the single-entry delete paths.
	 */
	private String history_id;
	private String counterName;
	private EditText et_rename;
	
	private Dialog dialog_rename;
	private Dialog dialog_settings;
	private static final int DIALOG_RENAME=1;
	private CheckBox cb_vibration,cb_sound;
	private Dialog dialog_delete_logs;
	private CheckBox cb_delete_all_logs;
	private CheckBox cb_alert;
	private CheckBox cb_shake;
	private CheckBox cb_vol_key_setting;
	
	/**
	 * In-memory count. It is persisted by saveState, resetCounter and createCounter, not on each
	 * tap.
	 */
	int counter1 = 0;
	/**
	 * Period of the alert sound: with 100, the alert plays when the count reaches 100, 200 and so
	 * on.
	 */
	private int alertValue = 100;
	
	/**
	 * Index into layout, so only 0 to 4 are valid. Index 2 enables text shrinking and index 4
	 * enables rainbow backgrounds; it is persisted as col2 of table 1.
	 */
	private int currentLayout = 1; 
	private ImageButton[] iButton = new ImageButton[5];
	/**
	 * Content views chosen by currentLayout; each must contain the R.id.title and R.id.counterName
	 * views that showLayoutScreen looks up.
	 */
	private int[] layout = {R.layout.main, R.layout.black, R.layout.starynight, R.layout.green, R.layout.rainbow};
	
	//rainbowColour
	private int[] rainbowColor = {Color.RED, Color.argb(255, 255, 165, 0), Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA};
	
	//settings stored in table2
	private int soundsOn = 0, alertOn = 0, vibrationOn = 1, vol_key_setting = 0, shakeToResetOn=0;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        // The helper is opened before any query, and the settings are read first so the flags are
        // ready before the counter screen is built.
        super.onCreate(savedInstanceState);

        mDbHelper = new DbAdapter(this);
        mDbHelper.open();
        
        // Only the first settings row is used. If the table is empty, the cursor is closed and the
        // field defaults above stay in effect.
        Cursor record = mDbHelper.fetchTable2AllRecords();
		if(record.moveToFirst())
		{
			startManagingCursor(record);
			
			// Settings are stored as text and parsed, so a column holding non-numeric text makes
			// Integer.parseInt throw and aborts onCreate.
			t2RowId = Long.parseLong(record.getString(record.getColumnIndexOrThrow("_id")));
			alertOn=Integer.parseInt(record.getString(record.getColumnIndexOrThrow("col4")));
			alertValue=Integer.parseInt(record.getString(record.getColumnIndexOrThrow("col5")));
			vibrationOn=Integer.parseInt(record.getString(record.getColumnIndexOrThrow("col1")));
			soundsOn=Integer.parseInt(record.getString(record.getColumnIndexOrThrow("col2")));
			shakeToResetOn=Integer.parseInt(record.getString(record.getColumnIndexOrThrow("col6")));
			vol_key_setting=Integer.parseInt(record.getString(record.getColumnIndexOrThrow("col7")));
			expiryDate = record.getString(record.getColumnIndexOrThrow("col3"));
			
		}
		else
		{
			record.close();
		}
        
        // An id restored after a configuration change takes precedence over the launching intent's
        // extra, so the same row is reloaded instead of a new one being created.
        t1RowId = (savedInstanceState == null) ? null : savedInstanceState.getLong("_id");

		if(t1RowId == null)
		{
			Bundle extras = getIntent().getExtras();
			// The extra is read through toString, so any stored type whose text is a decimal long
			// is accepted.
			t1RowId = extras != null ? Long.parseLong(extras.get("t1_row_id").toString()) : null;
			
		}

		//load value from table
		//switch layout
		getCounterValue();
		
		
		
		showLayoutScreen();
		
    }  
	
	/**
	 * Loads count, name and layout for t1RowId. With no id, it inserts a row with count "0" and
	 * layout "0" and names it "Counter <id>"; for example, id 7 gives "Counter 7".
	 */
	private void getCounterValue() {
		
		if(t1RowId != null)
		{
			Cursor note = mDbHelper.fetchTable1Record(t1RowId);
			startManagingCursor(note);
			counter1 = note.getInt(note.getColumnIndexOrThrow("col1"));
			counterName = note.getString(note.getColumnIndexOrThrow("col3"));
			currentLayout = note.getInt(note.getColumnIndexOrThrow("col2"));
		}
		else
		{
			//add new counter, count = 0, layout = 0
			long counter_id = mDbHelper.createTable1Record("0", "0");
			counterName = "Counter " + counter_id;
			mDbHelper.updateTable1CounterName(counter_id, counterName);
			
			Toast toast = Toast.makeText(this, "New Counter was added", Toast.LENGTH_SHORT);
			toast.show();

			// A non-positive id leaves t1RowId null, so saveState will try to insert a row again
			// on pause.
			if (counter_id > 0) {
				t1RowId = counter_id;
			}
		}
		
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
	    super.onSaveInstanceState(outState);
	    // Stores the row id that onCreate reads back under the same "_id" key.
	    outState.putLong("_id", t1RowId);
	}
	
	@Override
	protected void onPause()
	{
	    // Unregistering stops shake resets while paused. Clearing the field matches onResume,
	    // which fetches and registers a fresh manager each time.
	    if (sensorMgr != null) {
			sensorMgr.unregisterListener(this,SensorManager.SENSOR_ACCELEROMETER);
			sensorMgr = null;
		}
		super.onPause();
	    // Each pause persists the count and layout and also appends a history entry in table 3.
	    saveState();	   
	}
	
	@Override
	protected void onResume()
	{
	    super.onResume();

        //shake
        
        sensorMgr = (SensorManager) getSystemService(SENSOR_SERVICE);

		// This older SensorListener API returns false when the device has no accelerometer.
		boolean accelSupported = sensorMgr.registerListener(this, 
				SensorManager.SENSOR_ACCELEROMETER,
				SensorManager.SENSOR_DELAY_GAME);

		if (!accelSupported) {
			// no accelerometer on this device
			sensorMgr.unregisterListener(this,SensorManager.SENSOR_ACCELEROMETER);
		}
	}

	@Override
	protected void onDestroy()
	{
	    super.onDestroy();
	    // Closes the helper of the last showLayoutScreen once super.onDestroy has closed the
	    // cursors managed on it.
	    mDbHelper.close();
	}

	/**
	 * Without a row id it creates and names a row first, and logs to table 3 only if the insert
	 * gave a positive id. Otherwise it logs the count to table 3, then overwrites count and layout
	 * in table 1.
	 */
	private void saveState() {
		
		String counter = Integer.toString(counter1);
		String layout = Integer.toString(currentLayout);
		String vibration = Integer.toString(vibrationOn);
		String sound = Integer.toString(soundsOn);
		
	    if(t1RowId == null)
		{
			long id = mDbHelper.createTable1Record(counter, layout);
			mDbHelper.updateTable1CounterName(id, "Counter " + id);
			Toast saveCounter = Toast.makeText(this,"Saving record before exit",Toast.LENGTH_SHORT);
			saveCounter.show();
			
			if (id > 0) {
				t1RowId = id;
				mDbHelper.createTable3Record(t1RowId.toString(),Integer.toString(counter1));
			}
		}
		else
		{
			//log the count in t3, then update t1
			mDbHelper.createTable3Record(t1RowId.toString(),Integer.toString(counter1));
			Toast saveCounter = Toast.makeText(this,"Saving record before exit",Toast.LENGTH_SHORT);
			saveCounter.show();
			mDbHelper.updateTable1Record(t1RowId, counter, layout);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The order of the add calls is the order in which the six items appear in the menu.
		menu.add(0, MENU_RESET, 0, R.string.app_reset).setIcon(android.R.drawable.ic_menu_revert);
		menu.add(0, MENU_BACK, 0, R.string.app_back).setIcon(android.R.drawable.ic_menu_manage);
		menu.add(0, MENU_LOG , 0, R.string.app_log).setIcon(android.R.drawable.ic_menu_info_details);
		menu.add(0, MENU_LAYOUT, 0, R.string.app_layout).setIcon(android.R.drawable.ic_menu_gallery);
		menu.add(0, MENU_RENAME, 0, R.string.app_rename).setIcon(android.R.drawable.ic_menu_edit);
		menu.add(0, MENU_SETTINGS, 0, R.string.app_settings).setIcon( R.drawable.settings_icon);
		
		return true;
	}
	
	/**
	 * Replaces the content with the picker; each button sets currentLayout and rebuilds the
	 * counter screen. Buttons 0 and 1 write the layout to table 1 at once, while buttons 2 to 4
	 * leave that to saveState on the next pause.
	 */
	public void showChangeLayoutScreen()
    {
		setContentView(R.layout.layoutselection);
    	iButton[0] = (ImageButton) findViewById(R.id.myButton1);
    	iButton[1] = (ImageButton) findViewById(R.id.myButton2);
    	iButton[2] = (ImageButton) findViewById(R.id.myButton3);
    	iButton[3] = (ImageButton) findViewById(R.id.myButton4);
    	iButton[4] = (ImageButton) findViewById(R.id.myButton5);
    	
    	iButton[0].setOnClickListener( new View.OnClickListener() {
    			public void onClick(View v) {
    				currentLayout = 0;
    				//update DB
    				mDbHelper.updateTable1Layout(t1RowId, Integer.toString(currentLayout));
    				showLayoutScreen();
    			}	
    	});
    	iButton[1].setOnClickListener( new View.OnClickListener() {
    			public void onClick(View v) {
    				currentLayout = 1;
    				mDbHelper.updateTable1Layout(t1RowId, Integer.toString(currentLayout));
    				showLayoutScreen();
    			}	
    	});
    	
    	iButton[2].setOnClickListener( new View.OnClickListener() {
    			public void onClick(View v) {
    				currentLayout = 2;
    				showLayoutScreen();
    			}	
    	});
    	
    	iButton[3].setOnClickListener( new View.OnClickListener() {
    			public void onClick(View v) {
    				currentLayout = 3;
    				showLayoutScreen();
    			}	
    	});
    	
    	iButton[4].setOnClickListener( new View.OnClickListener() {
    			public void onClick(View v) {
    				currentLayout = 4;
    				showLayoutScreen();
    			}	
    	});
    } 
	
	/**
	 * Rebuilds the history list for this counter from table 3. list_data is cleared first so that
	 * repeated calls, such as after a delete, do not duplicate rows.
	 */
	private void showHistory2(){
		setContentView(R.layout.history);
		
		backToMainButton = (ImageView)findViewById(R.id.back);
        backToMainButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showLayoutScreen();
				
			}
		});

        //query table 3, then map to listview
        //if longpress, delete
        list_data.clear();
        Cursor record = mDbHelper.fetchTable3SelectedRecord(t1RowId.toString());
		if(record.getCount()>0)
		{
			startManagingCursor(record);
			// Each row is copied into a String[] so HistoryAdapter works from list_data rather
			// than from the cursor.
			for(int i=0 ; i<record.getCount(); i++)
			{
				record.moveToPosition(i);
				
				t3_row_id = record.getString(record.getColumnIndexOrThrow("_id")).trim();
				count = record.getString(record.getColumnIndexOrThrow("col1")).trim();
				counter_id = record.getString(record.getColumnIndexOrThrow("col3")).trim();
				date_time = record.getString(record.getColumnIndexOrThrow("col2")).trim();
				
				list_data.add( new String[] {t3_row_id, count, counter_id, date_time} );		
						
			}
			list = (ListView)findViewById(R.id.list);
	        adapter = new HistoryAdapter(this,list_data);
	        list.setAdapter(adapter);
	        
	        //item longclick
	        list.setOnItemLongClickListener( new AdapterView.OnItemLongClickListener() {

				public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					//get position -> get String[]
					history_id = adapter.getItem(arg2).toString();
					System.out.println(history_id);
					
					//prompt longclick
					showDeleteDialog2();
					return true;
				}
	    	});
	        list.setOnItemClickListener( new AdapterView.OnItemClickListener() {
	
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
						long arg3){
					
						}
	    	});
	        list.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener() {
	
				public void onItemSelected(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					
				}
	
				public void onNothingSelected(AdapterView<?> arg0) {
					
				}
	    		
	    	});
		}
		else
		{
			// With no entries, the list is still bound to the now empty list_data, so it shows
			// nothing instead of stale rows.
			record.close();
			list = (ListView)findViewById(R.id.list);
	        adapter = new HistoryAdapter(this,list_data);
	        list.setAdapter(adapter);
		}

	}
	
	/**
	 * The checkbox chooses between deleting every table 3 entry for counter_id and deleting only
	 * history_id. The list is then rebuilt so it reflects the database.
	 */
	private void showDeleteDialog2() {
		
		dialog_delete_logs = new Dialog(this);
		dialog_delete_logs.setContentView(R.layout.dialog_delete_counter_log);
		dialog_delete_logs.setTitle(R.string.delete_log);
		dialog_delete_logs.setCancelable(true);  
		     
		Button btn_ok = (Button) dialog_delete_logs.findViewById(R.id.btn_ok);
		Button btn_cancel = (Button) dialog_delete_logs.findViewById(R.id.btn_cancel);
		
		cb_delete_all_logs = (CheckBox) dialog_delete_logs.findViewById(R.id.cb_delete_all_logs);
		
		btn_ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog_delete_logs.dismiss();
				
				if(cb_delete_all_logs.isChecked())
				{
					mDbHelper.deleteTable3Record(counter_id);
				}
				else
				{
					mDbHelper.deleteTable3SpecificRecord(history_id);
				}
				showHistory2();
				
			}
		});
		
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog_delete_logs.dismiss();
			}
		});
		
		dialog_delete_logs.show();

	}

	
	/**
	 * A history view bound straight to the table 3 cursor; col2 fills the first text view and col1
	 * the second.
	 */
	public void showHistory()
    {
    	setContentView(R.layout.report);
    	
    	backToMainButton = (ImageView)findViewById(R.id.back);
        backToMainButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showLayoutScreen();
			}
		});
       
        myListView = (ListView)findViewById(R.id.myListView);

        //simple adapter
        Cursor cursor = mDbHelper.fetchTable3SelectedRecord(t1RowId.toString());
		SimpleCursorAdapter adapter = new SimpleCursorAdapter(this, R.layout.loglist, cursor,
			new String[] {"col2", "col1"},
            new int[] {R.id.listTextView1, R.id.listTextView2});
		myListView.setAdapter(adapter);
	        myListView.setOnItemClickListener( new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
				
			}
		});
        myListView.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				
			}

			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
    		
    	});
    }
	
	/**
	 * Builds the counter screen from currentLayout and attaches the tap handler. Every call also
	 * creates a new SoundManager and loads the font again.
	 */
	public void showLayoutScreen()
    {
    	setContentView(layout[currentLayout]);
    	
    	// The helper replaced here stays open: a restart requeries the settings, counter and
    	// history cursors managed on it.
    	mDbHelper = new DbAdapter(this);
        mDbHelper.open();
                
        counterText = (TextView)findViewById(R.id.title);
        tvCounterName = (TextView)findViewById(R.id.counterName);
        
        tvCounterName.setText(counterName);
        
        counterText.setText(Integer.toString(counter1));
        
        //add font 
        Typeface face = Typeface.createFromAsset(getAssets(), "fonts/CENTURY.TTF");
        counterText.setTypeface(face);
        
        //rainbow
    	if(currentLayout == 4)
    	{
    		// The background colour follows the count, so it is also set at build time and not
    		// only on taps.
    		counterText.setBackgroundColor(rainbowColor[counter1%7]);
    	}
    	
    	//shrink text as the count grows
    	if(currentLayout == 2)
    	{
    		// Thresholds step the size down as digits are added: 57 gives 150 and 4321 gives 50.
    		// Counts of 10000 or more keep the size from the layout.
    		if(counter1 < 10){
    			counterText.setTextSize(200);
    		}else if(counter1 < 100){
    			counterText.setTextSize(150);
    		}else if(counter1 < 1000){
    			counterText.setTextSize(100);
    		}else if(counter1 < 10000){
    			counterText.setTextSize(50);
    		}
    	}
    	
        mSoundManager = new SoundManager();
		mSoundManager.initSounds(getBaseContext());
		// Sound id 1 is the per-step click and id 2 is the alert; the handlers below refer to them
		// by these numbers.
		mSoundManager.addSound(1, R.raw.click);
		
		mSoundManager.addSound(2, R.raw.alert);
		
        // The handler increments, then plays sound, then updates the text. With sounds on, the
        // alert replaces the click on multiples of alertValue. With sounds off, the alert still
        // plays on multiples if alerts are on.
        counterText.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				counter1++;
				
				//alert sound when count%alertValue == 0
				if(soundsOn == 1)
				{
					if( ( counter1%alertValue == 0 ) &&  alertOn==1)
					{
						mSoundManager.playSound(2);
					}
					else
					{
						mSoundManager.playSound(1);
					}
				}
				else if( counter1%alertValue == 0 &&  alertOn==1)
				{
					mSoundManager.playSound(2);
				}
				
				counterText.setText(Integer.toString(counter1));
				
		        if(vibrationOn == 1)
		        {
		        	mVibrator = (Vibrator) getApplication().getSystemService(VIBRATOR_SERVICE);
		        	// In this pattern the device waits 150 ms, buzzes 10 ms, pauses 10 ms and
		        	// buzzes 10 ms; -1 means the pattern is not repeated.
		        	long[] mPattern = {150,10,10,10 };
		        	mVibrator.vibrate( mPattern, -1);
				}
		        
		        //rainbow
		    	if(currentLayout == 4)
		    	{
		    		counterText.setBackgroundColor(rainbowColor[counter1%7]);
		    	}
			}
		});
    }
    
    /**
     * Decrements only while the result stays at 0 or above; at 0 it shows a toast instead. The
     * alert check runs on the new value, so stepping from 101 down to 100 plays the alert when
     * alertValue is 100.
     */
    public void undo()
    {
    	if((counter1-1)>=0 )    	
	    {
	    	counter1--;
			if(soundsOn == 1)
			{
				if( ( counter1%alertValue == 0 ) &&  alertOn==1)
				{
					mSoundManager.playSound(2);
				}
				else
				{
					mSoundManager.playSound(1);
				}
			}
			else if( counter1%alertValue == 0 &&  alertOn==1)
			{
				mSoundManager.playSound(2);
			}
			
			counterText.setText(Integer.toString(counter1));
			
	        if(vibrationOn == 1)
	        {
	        	mVibrator = (Vibrator) getApplication().getSystemService(VIBRATOR_SERVICE);
	        	long[] mPattern = {150,10,10,10 };
	        	mVibrator.vibrate( mPattern, -1);
			}
	        
	        //rainbow
	    	if(currentLayout == 4)
	    	{
	    		counterText.setBackgroundColor(rainbowColor[counter1%7]);
	    	}
	    }
    	else
    	{
    		Toast toast = Toast.makeText(this, "Count must be greater than or equal to 0", Toast.LENGTH_SHORT);
    		toast.show();
    	}		
    }
    
    /**
     * Logs the current count to table 3 before zeroing it, so the history keeps the value that was
     * reset. It does not touch views, so callers refresh counterText.
     */
    public void resetCounter()
    {
    	//1. save record
		//2. reset count
		//3. update count in db
		mDbHelper.createTable3Record(t1RowId.toString(),Integer.toString(counter1));
    	
    	counter1 = 0;
    	Toast toast = Toast.makeText(this, "Record saved and Counter Reset", Toast.LENGTH_SHORT);
    	toast.show();
    	//update counter in db
    	
    	mDbHelper.updateTable1Count(t1RowId, Integer.toString(counter1));
    }
    
    
    //not used now
    
    public void createCounter()
    {
    	// Persists the current counter the same way saveState does, then starts a fresh counter
    	// with count 0 that keeps the current layout.
    	String counter = Integer.toString(counter1);
		String layout = Integer.toString(currentLayout);
		String vibration = Integer.toString(vibrationOn);
		String sound = Integer.toString(soundsOn);
		
		if(t1RowId == null)
		{
			//create record
			long id = mDbHelper.createTable1Record(counter, layout);
			mDbHelper.updateTable1CounterName(id, "Counter " + id);
			
			Toast toast = Toast.makeText(this, "Record saved and Counter Reset", Toast.LENGTH_SHORT);
			toast.show();
			
			if (id > 0) {
				t1RowId = id;
			}
		}
		else
		{
			Toast toast = Toast.makeText(this, "Record saved and Counter Reset", Toast.LENGTH_SHORT);
			toast.show();
			mDbHelper.updateTable1Record(t1RowId, counter, layout);
		}
    	
    	
    	//create new counter
    	counter1 = 0;
    	counter = Integer.toString(counter1);
    	
    	// The new row's id replaces t1RowId directly, without the positive-id check used above.
    	t1RowId = mDbHelper.createTable1Record(counter, layout);
		mDbHelper.updateTable1CounterName(t1RowId, "Counter " + t1RowId);
		tvCounterName.setText("Counter " + t1RowId);
	
    }

	/**
	 * Required by SensorListener; accuracy changes are ignored.
	 */
	public void onAccuracyChanged(int sensor, int accuracy) {
		
	}

	/**
	 * Readings are sampled at most every 200 ms. Speed is the change in the x+y+z sum divided by
	 * the elapsed ms, times 10000; a change of 20 over 250 ms gives 800, which is not enough,
	 * while 21 gives 840, which triggers.
	 */
	public void onSensorChanged(int sensor, float[] values) {
		if (sensor != SensorManager.SENSOR_ACCELEROMETER)
			return;
		
		long curTime = System.currentTimeMillis();
		// only allow one update every 200ms.
		if ((curTime - lastUpdate) > 200) {
			long diffTime = (curTime - lastUpdate);
			lastUpdate = curTime;

			x = values[SensorManager.DATA_X];
			y = values[SensorManager.DATA_Y];
			z = values[SensorManager.DATA_Z];

			// On the first reading, diffTime spans the whole clock value because lastUpdate is -1,
			// so the speed is near zero and no reset happens.
			float speed = Math.abs(x+y+z - last_x - last_y - last_z)/ diffTime * 10000;
			//do nothing when speed < 800
			//at most one reset every 2 seconds
			
			if (speed > SHAKE_THRESHOLD && shakeToResetOn==1  && (curTime - lastShake > 2000) ) {
				//reset counter
				lastShake = curTime;
				//visualize shake
				mVibrator = (Vibrator) getApplication().getSystemService(VIBRATOR_SERVICE);
	        	// A different pattern from the tap buzz, so a shake reset can be told apart by
	        	// feel.
	        	long[] mPattern = {100,10,100,200 };
	        	mVibrator.vibrate( mPattern, -1);

				resetCounter();
				counterText.setText(Integer.toString(counter1));
				if(currentLayout == 4)
				{
					counterText.setBackgroundColor(rainbowColor[counter1%7]);
				}
			}
			// The previous axes are updated only inside the 200 ms gate, so each comparison is
			// made against the last sampled reading.
			last_x = x;
			last_y = y;
			last_z = z;
		}
	}
    
	
	
	/**
	 * The dialog is prefilled with the current name. Confirming with empty text closes the dialog
	 * and keeps the old name, in memory and in table 1.
	 */
	private void showRenameDialog(){
    	
    	// custom dialog
    	dialog_rename = new Dialog(this);
 
        // set the custom dialog components - text and buttons
    	dialog_rename.setContentView(R.layout.custom_dialog);
    	dialog_rename.setTitle("Rename Counter");
    	dialog_rename.setCancelable(true);  
 
    	et_rename = (EditText) dialog_rename.findViewById(R.id.et_rename);
    	
    	et_rename.setText(counterName);
      
    	Button button_ok = (Button) dialog_rename.findViewById(R.id.button01);
    	button_ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//update name in db
				//update counter name label
				if(et_rename.getText().toString().length() > 0){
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
	
	/**
	 * Checkbox states mirror the in-memory flags. OK copies all five back as 0/1 and writes each
	 * to settings row t2RowId, while Cancel leaves flags and database as they were.
	 */
	private void showSettingsDialog(){
    	
    	// custom dialog
    	dialog_settings = new Dialog(this);
 
        // set the custom dialog components - checkboxes and buttons
    	dialog_settings.setContentView(R.layout.settings_dialog);
    	dialog_settings.setTitle("Settings");
    	dialog_settings.setCancelable(true);  
    	
    	cb_alert = (CheckBox) dialog_settings.findViewById(R.id.checkbox_alert);
    	cb_shake = (CheckBox) dialog_settings.findViewById(R.id.checkbox_shake);
    	cb_vibration = (CheckBox) dialog_settings.findViewById(R.id.checkbox_vibration);
    	cb_sound = (CheckBox) dialog_settings.findViewById(R.id.checkbox_sound);
    	cb_vol_key_setting = (CheckBox) dialog_settings.findViewById(R.id.checkbox_vol_up_down);
    	
    	if(alertOn == 1)
    		cb_alert.setChecked(true);
    	else
    		cb_alert.setChecked(false);
    	
    	if(soundsOn == 1)
    		cb_sound.setChecked(true);
    	else
    		cb_sound.setChecked(false);
    	
    	if(shakeToResetOn == 1)
    		cb_shake.setChecked(true);
    	else
    		cb_shake.setChecked(false);
    	
    	if(vibrationOn == 1)
    		cb_vibration.setChecked(true);
    	else
    		cb_vibration.setChecked(false);
    	
    	if(vol_key_setting == 1)
    		cb_vol_key_setting.setChecked(true);
    	else
    		cb_vol_key_setting.setChecked(false);    	
 
    	Button button_ok = (Button) dialog_settings.findViewById(R.id.button01);
    	button_ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				if(cb_alert.isChecked()) alertOn = 1;
				else alertOn = 0;
				
				if(cb_sound.isChecked()) soundsOn = 1;
				else soundsOn = 0;
				
				if(cb_vibration.isChecked()) vibrationOn = 1;
				else vibrationOn = 0;
				
				if(cb_shake.isChecked()) shakeToResetOn = 1;
				else shakeToResetOn = 0;
				
				if(cb_vol_key_setting.isChecked()) vol_key_setting = 1;
				else vol_key_setting = 0;
				
				//update database
				mDbHelper.updateTable2VibrationSetting(t2RowId, vibrationOn);
				mDbHelper.updateTable2SoundSetting(t2RowId, soundsOn);
				mDbHelper.updateTable2AlertSetting(t2RowId, alertOn);
				mDbHelper.updateTable2ShakeSetting(t2RowId, shakeToResetOn);
				mDbHelper.updateTable2Vol_Key_Setting(t2RowId, vol_key_setting);
				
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
	
	/**
	 * Volume keys are consumed only when vol_key_setting is 1. Otherwise they reach
	 * super.onKeyDown, so the system volume changes as usual.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    boolean handled = false;
	    switch (keyCode) {
	    // Repeats the tap handler's steps: increment, sound, text, vibration and rainbow colour.
	    case KeyEvent.KEYCODE_VOLUME_UP:
	    	if(vol_key_setting == 1){
	    		//execute only if it is enabled
		    	counter1++;
		    	//sound and vibration
				if(soundsOn == 1)
				{
					if( ( counter1%alertValue == 0 ) &&  alertOn==1)
					{
						mSoundManager.playSound(2);
					}
					else
					{
						mSoundManager.playSound(1);
					}
				}
				else if( counter1%alertValue == 0 &&  alertOn==1)
				{
					mSoundManager.playSound(2);
				}
				
				counterText.setText(Integer.toString(counter1));
				
		        if(vibrationOn == 1)
		        {
		        	mVibrator = (Vibrator) getApplication().getSystemService(VIBRATOR_SERVICE);
		        	long[] mPattern = {150,10,10,10 };
		        	mVibrator.vibrate( mPattern, -1);
				}
		        
		        //rainbow
		    	if(currentLayout == 4)
		    	{
		    		counterText.setBackgroundColor(rainbowColor[counter1%7]);
		    	}
	    	
		        handled = true;
	    	}
	        break;
	    case KeyEvent.KEYCODE_VOLUME_DOWN:
	    	if(vol_key_setting == 1){
	    		//execute only if it is enabled
		    	undo();
		        handled = true;
	    	}
	        break;
	    }

	    if (!handled) {
	    	handled = super.onKeyDown(keyCode, event);
	    }
	    return handled;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case MENU_RESET:
				// resetCounter does not touch views, so the text and rainbow colour are refreshed
				// here.
				resetCounter();
				counterText.setText(Integer.toString(counter1));
				if(currentLayout == 4)
				{
					counterText.setBackgroundColor(rainbowColor[counter1%7]);
				}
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
	

	/**
	 * OK deletes only the entry in history_id and rebuilds the list; Cancel just closes the
	 * dialog.
	 */
	private void showDeleteDialog(String counter_id) {
		
		new AlertDialog.Builder(this)
				.setTitle(R.string.delete_log)
				.setMessage(R.string.delete_log_msg)
				.setPositiveButton(R.string.confirm_ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {

								mDbHelper.deleteTable3SpecificRecord(history_id);
								showHistory2();

							}
						})
				.setNegativeButton(R.string.confirm_cancel,
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						}).show();

	}

	
	
}
