/*
 * Runs a single tap-counter screen whose count, name and layout live in a table 1 row, whose
 * settings come from the first row of table 2, and whose log of past counts lives in table 3.
 * onCreate loads the settings, picks the counter row (saved state, then the "t1_row_id" intent
 * extra, else a new row) and draws the chosen layout. Taps, enabled volume keys and the menu's
 * back item change counter1, then repeat the same sound, vibration and rainbow feedback. Reset, an
 * enabled shake and pausing append the count to the log, and pausing also writes count and layout
 * back to table 1. Menu items swap the content view between the counter, a layout picker and a
 * history list, or open the rename and settings dialogs.
 */
package com.belnebex.counter;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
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

public class Counter3_0_1 extends Activity implements SensorListener
{
	/**
	 * Big count display: its text is counter1, and its click listener is the main way to
	 * increment.
	 */
	private TextView b1;
	/**
	 * t1RowId is the table 1 row of the counter being shown, and t2RowId is the settings row;
	 * t2RowId is only assigned in onCreate, when table 2 has a row.
	 */
	private Long t1RowId,t2RowId;
	private DbAdapter mDbHelper;
	private Vibrator mVibrator;
	private SoundManager mSoundManager;
	private int tempTimeReset=0;
	private CheckBox cb_vibration,cb_sound,cb_alert,cb_shake,cb_vol_key_setting,cb_delete_all_logs;
	private Dialog dialog_rename,dialog_settings,dialog_delete_logs;
	private EditText et_rename;
	private String counterName,datetime;
	private ListView myListView;
	/**
	 * Scratch fields filled by showHistory; after its loop they hold the values of the last log
	 * row read, and counter_id is later used to delete all logs.
	 */
	private String counter_id,history_id,t3_row_id,date_time,expiryDate,count;
    /**
     * Sensor timing state in milliseconds; the -1 start makes the first reading's elapsed time
     * huge, so its computed speed is near zero.
     */
    private long lastUpdate = -1;
    private long lastShake = -1;
    private float x, y, z;
    private float last_x, last_y, last_z;
    /**
     * Settings flags use 1 for on and 0 for anything else; vibration starts on and alerts every
     * 100 counts by default until table 2 overrides them.
     */
    private int soundsOn=0;
    private int alertOn=0;
    private int vibrationOn=1;
    private int vol_key_setting=0;
    private int shakeToResetOn=0;

    private ImageView backToMainButton;

    private SensorManager sensorMgr;
    private TextView tvCounterName;
    /**
     * Menu item ids are offsets from Menu.FIRST and are matched again in onOptionsItemSelected.
     */
    private static final int MENU_RESET = Menu.FIRST;
    private static final int MENU_LAYOUT = Menu.FIRST+5;
    private static final int MENU_LOG = Menu.FIRST+7;
    private static final int MENU_BACK = Menu.FIRST+8;
    private static final int MENU_RENAME = Menu.FIRST+9;
    private static final int MENU_SETTINGS = Menu.FIRST+10;
    private static final int DIALOG_RENAME = 1;
    /**
     * Compared with the scaled speed in onSensorChanged; see the worked example there.
     */
    private static final int SHAKE_THRESHOLD = 800;

    int counter1=0;
    private int alertValue=100;
    /**
     * Index into layout; 0 to 4 matches the order of the picker buttons, and 4 is the rainbow
     * screen, 2 the one with size tiers.
     */
    private int currentLayout=1;
    private ImageButton[] iButton = new ImageButton[5];
    private int[] layout = {R.layout.main, R.layout.black, R.layout.starynight, R.layout.green, R.layout.rainbow};
    /**
     * Seven background colours, picked by counter1 % 7, so the colour cycles with every step of
     * the count.
     */
    private int[] rainbowColor = {Color.RED, Color.argb(255, 255, 165, 0), Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA};

    ListView list;

    HistoryAdapter adapter;

    /**
     * Rows for HistoryAdapter, each {table 3 _id, col1 count, col3 counter id, col2 date time}.
     */
    List<String[]> list_data = new ArrayList<String[]>();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);

		mDbHelper = new DbAdapter(this);
        mDbHelper.open();
        // Settings come from the first table 2 row only; if the table is empty the field defaults
        // above stay in force and t2RowId stays null.
        Cursor allRecords = mDbHelper.fetchTable2AllRecords();
		if (allRecords.moveToFirst()) 
		{
			startManagingCursor(allRecords);
			t2RowId = Long.parseLong(allRecords.getString(allRecords.getColumnIndexOrThrow("_id")));
			// Values are stored as strings and parsed, so a non-numeric column throws
			// NumberFormatException here; col5 must also be non-zero, because it later divides
			// counter1 with %.
			alertOn = Integer.parseInt(allRecords.getString(allRecords.getColumnIndexOrThrow("col4")));
			alertValue = Integer.parseInt(allRecords.getString(allRecords.getColumnIndexOrThrow("col5")));
			vibrationOn = Integer.parseInt(allRecords.getString(allRecords.getColumnIndexOrThrow("col1")));
			soundsOn = Integer.parseInt(allRecords.getString(allRecords.getColumnIndexOrThrow("col2")));
			shakeToResetOn = Integer.parseInt(allRecords.getString(allRecords.getColumnIndexOrThrow("col6")));
			vol_key_setting = Integer.parseInt(allRecords.getString(allRecords.getColumnIndexOrThrow("col7")));
			expiryDate = allRecords.getString(allRecords.getColumnIndexOrThrow("col3"));
		}
		else
			allRecords.close();
		
    	// A saved row id wins over the intent extra, so a recreated activity keeps showing the
    	// same counter.
    	t1RowId = (savedInstanceState == null) ? null : savedInstanceState.getLong("_id");
        if (t1RowId == null) 
        {
            Bundle extras = getIntent().getExtras();
            // The extra is read through toString, so it may be stored as a string or a number;
            // without any extras the id stays null and getCounterValue creates a new counter.
            t1RowId = extras != null ? Long.parseLong(extras.get("t1_row_id").toString())
                                    : null;
        }

        
       	// The counter must be loaded before showLayoutScreen, which reads counter1, counterName
       	// and currentLayout.
       	getCounterValue();
       	showLayoutScreen();
    }
    
    /**
     * Either reads count (col1), layout (col2) and name (col3) for t1RowId, or creates a fresh row
     * named "Counter " plus its id and adopts that id when it is positive.
     */
    private void getCounterValue()
    {
        if (t1RowId != null)
        {
        	// load the counter
            Cursor note = mDbHelper.fetchTable1Record(t1RowId);
            startManagingCursor(note);
            counter1 = note.getInt(note.getColumnIndexOrThrow("col1"));
            counterName = note.getString(note.getColumnIndexOrThrow("col3"));
            currentLayout = note.getInt(note.getColumnIndexOrThrow("col2"));
        }
        else
        {
        	// The new row is stored with "0" and "0" for count and layout, while currentLayout
        	// keeps its in-memory default of 1 until saveState writes it on pause.
        	Long id = mDbHelper.createTable1Record("0", "0");
        	counterName = "Counter "+id;
        	mDbHelper.updateTable1CounterName(id, counterName);
        	Toast.makeText(this, "New Counter was added",Toast.LENGTH_SHORT).show();
            if (id > 0)
            	t1RowId = id;
        }
    }
    
 
    
    @Override
    public void onSaveInstanceState(Bundle outState) 
    {
        super.onSaveInstanceState(outState);
        // putLong unboxes t1RowId, so the id must be set by this point.
        outState.putLong("_id", t1RowId);
    }

    @Override
    protected void onPause() {
        // The manager is dropped and set to null so onResume always fetches it and registers
        // again.
        if (sensorMgr != null) {
            sensorMgr.unregisterListener(this,
                    SensorManager.SENSOR_ACCELEROMETER);
            sensorMgr = null;
        }
        super.onPause();
        // Persists after super.onPause; every pause with a known row also appends a log entry.
        saveState();
    }

    @Override
    protected void onResume() 
    {
        super.onResume();

        // Start listening for updates.
        sensorMgr = (SensorManager) getSystemService(SENSOR_SERVICE);
        // registerListener returns false when the device has no accelerometer, and then
        // shake-to-reset never fires.
        boolean accelSupported = sensorMgr.registerListener(this, SensorManager.SENSOR_ACCELEROMETER, SensorManager.SENSOR_DELAY_GAME);

        if (!accelSupported) {
            // no accelerometer on this device
            sensorMgr.unregisterListener(this, SensorManager.SENSOR_ACCELEROMETER);
        }
    }
    
    
    /**
     * With no row yet, creates one from count and layout and names it; otherwise logs the count in
     * table 3 and updates count and layout in table 1. Layout picks 2 to 4 reach the database only
     * through this update.
     */
    private void saveState() 
    {
        String cnt = Integer.toString(counter1);
        String lay = Integer.toString(currentLayout);
        String vib = Integer.toString(vibrationOn);
        String snd = Integer.toString(soundsOn);
      
        if (t1RowId == null)
        {
        	long id = mDbHelper.createTable1Record(cnt, lay);
        	mDbHelper.updateTable1CounterName(id, "Counter "+id);
        	Toast.makeText(this, "Saving record before exit",Toast.LENGTH_SHORT).show();
            if (id > 0)
            {
                t1RowId = id;
                mDbHelper.createTable3Record(t1RowId.toString(),Integer.toString(counter1));
            }
        } 
        else 
        {
        	mDbHelper.createTable3Record(t1RowId.toString(),Integer.toString(counter1));
        	Toast.makeText(this, "Saving record before exit",Toast.LENGTH_SHORT).show();
            mDbHelper.updateTable1Record(t1RowId, cnt, lay);
        }
    }

      
    /**
     * Adds six items in this order; their ids, not their positions, drive onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) 
    {
    	menu.add(0, MENU_RESET, 0, R.string.app_reset).setIcon(android.R.drawable.ic_menu_revert);
    	menu.add(0, MENU_BACK, 0, R.string.app_back).setIcon(android.R.drawable.ic_menu_manage);
    	menu.add(0, MENU_LOG, 0, R.string.app_log).setIcon(android.R.drawable.ic_menu_info_details);
    	menu.add(0, MENU_LAYOUT, 0, R.string.app_layout).setIcon(android.R.drawable.ic_menu_gallery);
    	menu.add(0, MENU_RENAME, 0, R.string.app_rename).setIcon(android.R.drawable.ic_menu_edit);
    	menu.add(0, MENU_SETTINGS, 0, R.string.app_settings).setIcon(R.drawable.settings_icon);
        return true;
    }
    
    /**
     * Replaces the content with five image buttons, one per entry in layout; each sets
     * currentLayout and redraws the counter.
     */
    public void showChangeLayoutScreen() 
    {
    	setContentView(R.layout.layoutselection);
    	
    	iButton[0] = (ImageButton) findViewById(R.id.myButton1);
    	iButton[1] = (ImageButton) findViewById(R.id.myButton2);
    	iButton[2] = (ImageButton) findViewById(R.id.myButton3);
    	iButton[3] = (ImageButton) findViewById(R.id.myButton4);
    	iButton[4] = (ImageButton) findViewById(R.id.myButton5);
    	
    	iButton[0].setOnClickListener(new View.OnClickListener()
    	{
            public void onClick(View v) 
            {
               
            	currentLayout = 0;
            	// Only picks 0 and 1 write the layout at once; the others rely on saveState at
            	// pause.
            	mDbHelper.updateTable1Layout(t1RowId, Integer.toString(currentLayout));
            	showLayoutScreen();
            }
         });
    	
    	iButton[1].setOnClickListener(new View.OnClickListener()
    	{
            public void onClick(View v) 
            {
            	currentLayout = 1;
            	mDbHelper.updateTable1Layout(t1RowId, Integer.toString(currentLayout));
            	showLayoutScreen();
            }
         });
    	
    	iButton[2].setOnClickListener(new View.OnClickListener()
    	{
            public void onClick(View v) 
            {
   
            	currentLayout = 2;
            	showLayoutScreen();
            }
         });
    	
    	iButton[3].setOnClickListener(new View.OnClickListener()
    	{
            public void onClick(View v) 
            {
               	currentLayout = 3;
              	showLayoutScreen();
            }
         });
    	
    	iButton[4].setOnClickListener(new View.OnClickListener()
    	{
            public void onClick(View v) 
            {
            	
            	currentLayout = 4;
             	showLayoutScreen();
            }
         });
    	
    }
    
    /**
     * Rebuilds list_data from this counter's table 3 rows and shows them with HistoryAdapter; the
     * back image redraws the counter screen.
     */
    private void showHistory()
    {

    	setContentView(R.layout.history);
        backToMainButton = (ImageView) findViewById(R.id.back);
        backToMainButton.setOnClickListener(new View.OnClickListener()
    	{
            public void onClick(View v) 
            {
            	showLayoutScreen();
            }
         });

        // Cleared first because showHistory runs again after each deletion and must not append to
        // old rows.
        list_data.clear();
        int i = 0;

        //get history (Counter Report) if counter exists

        Cursor cursor = mDbHelper.fetchTable3SelectedRecord(t1RowId.toString());
        // The cursor is only managed when it has rows; an empty one is closed and an empty adapter
        // still set, so the list shows nothing.
        if (cursor.getCount()>0)
        {
            startManagingCursor(cursor);
            for(i=0;i<cursor.getCount();i++)
            {
                cursor.moveToPosition(i);
                t3_row_id = cursor.getString(cursor.getColumnIndexOrThrow("_id")).trim();
                count = cursor.getString(cursor.getColumnIndexOrThrow("col1")).trim();
                counter_id = cursor.getString(cursor.getColumnIndexOrThrow("col3")).trim();
                date_time = cursor.getString(cursor.getColumnIndexOrThrow("col2")).trim();
                list_data.add(new String[] {t3_row_id, count, counter_id, date_time});
            }

            list = (ListView) findViewById(R.id.list);
            adapter = new HistoryAdapter(this, list_data);

            list.setAdapter(adapter);

            // a long click on a log entry offers to delete it
            list.setOnItemLongClickListener(new ListView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> arg0, // The AdapterView where the click happened
                                               View arg1, // The view within the AdapterView that was clicked
                                               int arg2, // The position of the view in the adapter
                                               long arg3 // The row id of the item that was clicked
                ) {
                    // history_id takes whatever HistoryAdapter.getItem returns as a string, and it
                    // is passed as is to the single-row delete.
                    history_id = adapter.getItem(arg2).toString();
                    showDeleteDialog2();
                    return true;
                }
            });

            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                }
            });

            list.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

        }
        else
        {
                cursor.close();
                list = (ListView) findViewById(R.id.list);
                adapter = new HistoryAdapter(this, list_data);
                list.setAdapter(adapter);
        }


    }

    /**
     * Dialog for removing log entries: with the checkbox ticked it deletes by counter_id,
     * otherwise only the long-pressed entry, then reloads the history.
     */
    private void showDeleteDialog2() {

        dialog_delete_logs = new Dialog(Counter3_0_1.this);
        dialog_delete_logs.setContentView(R.layout.dialog_delete_counter_log);
        dialog_delete_logs.setTitle(R.string.delete_log);
        dialog_delete_logs.setCancelable(true);
        Button btn_ok = (Button) dialog_delete_logs.findViewById(R.id.btn_ok);
        Button btn_cancel = (Button) dialog_delete_logs.findViewById(R.id.btn_cancel);
        cb_delete_all_logs = (CheckBox) dialog_delete_logs.findViewById(R.id.cb_delete_all_logs);

        btn_ok.setOnClickListener(new Button.OnClickListener(){
            public void onClick(View v) {

                dialog_delete_logs.dismiss();
                if (cb_delete_all_logs.isChecked())
                     mDbHelper.deleteTable3Record(counter_id);
                else
                     mDbHelper.deleteTable3SpecificRecord(history_id);

                // Reloading refreshes list_data and the adapter from the database after the
                // delete.
                showHistory();

            }
        });

        btn_cancel.setOnClickListener(new Button.OnClickListener(){
            public void onClick(View v) {

                dialog_delete_logs.dismiss();

            }
        });
        dialog_delete_logs.show();
    }

    /**
     * Cursor-backed variant of the history screen that shows date time (col2) and count (col1) per
     * row through SimpleCursorAdapter, which needs an "_id" column in the cursor.
     */
    public void showHistoryOld()
    {

    	setContentView(R.layout.report);
        backToMainButton = (ImageView) findViewById(R.id.back);
        backToMainButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                showLayoutScreen();
            }
        });
    	myListView = (ListView) findViewById(R.id.myListView);
        //get history (Counter Report) if counter exists
        Cursor cursor = mDbHelper.fetchTable3SelectedRecord(t1RowId.toString());
        String[] from = new String[] { "col2", "col1"};
        int[] to = new int[] { R.id.listTextView1, R.id.listTextView2 };
        SimpleCursorAdapter myCursorAdapter = new SimpleCursorAdapter(this, R.layout.loglist, cursor,from,to);
        myListView.setAdapter(myCursorAdapter);


        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        myListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }
    
    /**
     * Draws the counter screen for currentLayout and rewires the tap listener; it is called after
     * every screen change, so view fields and the sound manager are rebuilt each time.
     */
    public void showLayoutScreen() 
    {
    	setContentView(layout[currentLayout]);
      	// A new DbAdapter is opened and replaces the field each time the counter screen is drawn.
      	mDbHelper = new DbAdapter(this);
        mDbHelper.open();
        
    	b1 = (TextView) findViewById(R.id.title);
    	tvCounterName = (TextView) findViewById(R.id.counterName);
    	tvCounterName.setText(counterName);
    	b1.setText(Integer.toString(counter1));
        Typeface currentFont = Typeface.createFromAsset(getAssets(), "fonts/CENTURY.TTF");
        b1.setTypeface(currentFont);

        if (currentLayout ==4) //rainbow
        {
        	// Example: counter1 = 9 gives 9 % 7 = 2, a yellow background.
        	b1.setBackgroundColor(rainbowColor[counter1%7]);
        }

        if (currentLayout ==2)
        {
            // Sizes shrink as digits grow: 57 gets 150 and 4321 gets 50, while 10000 or more keeps
            // the size from the layout.
            if (counter1 < 10)
                b1.setTextSize(200);
            else if (counter1 < 100)
                b1.setTextSize(150);
            else if (counter1 < 1000)
                b1.setTextSize(100);
            else if (counter1 < 10000)
                b1.setTextSize(50);
        }

        // Sound 1 is the click and sound 2 the alert, the ids playSound uses below.
        mSoundManager = new SoundManager();
  	    mSoundManager.initSounds(getBaseContext());
  	    mSoundManager.addSound(1, R.raw.click);
  	    mSoundManager.addSound(2, R.raw.alert);
    	
    	
    	b1.setOnClickListener(new View.OnClickListener() 
        {
            public void onClick(View v) 
            {
   
            	counter1++;
            	if(soundsOn==1)
                	{
                		// The alert plays whenever the new count is a multiple of alertValue and
                		// alerts are on, even with sounds off; with the default 100, counts 100
                		// and 200 alert and the rest click.
                		if (((counter1)%alertValue==0) && (alertOn==1))
                			mSoundManager.playSound(2);
                		else
                			mSoundManager.playSound(1);
                	}
                	else
                	{
                		if (((counter1)%alertValue==0) && (alertOn==1))
                			mSoundManager.playSound(2);
                	}
                	b1.setText(Integer.toString(counter1));
                    if (vibrationOn == 1)
                    {
                      // The pattern is {150, 10, 10, 10} ms of alternating wait and vibrate, and
                      // -1 means it plays once without repeat.
                      mVibrator = (Vibrator) getApplication().getSystemService(Service.VIBRATOR_SERVICE);
            		  mVibrator.vibrate(new long[]{150, 10, 10, 10}, -1); 
                    }
                	
                	if (currentLayout ==4) //rainbow
                    {
                		b1.setBackgroundColor(rainbowColor[counter1%7]);
                    }
            }
         });
    }
    
    
    
    /**
     * Steps the count down with the same feedback as a tap, but never below zero; at zero it only
     * shows a toast.
     */
    public void undo()
    {
    	if ((counter1-1)>=0)
    	{	
    		counter1--;
    		if(soundsOn==1)
    		{
    			// Going down also alerts when the new value is a multiple: undo from 1 to 0
    			// alerts, since 0 % alertValue is 0.
    			if (((counter1)%alertValue==0) && (alertOn==1))
    				mSoundManager.playSound(2);
    			else
    				mSoundManager.playSound(1);
    		}
    		else
    		{
    			if (((counter1)%alertValue==0) && (alertOn==1))
    				mSoundManager.playSound(2);
    		}
    			b1.setText(Integer.toString(counter1));
                if (vibrationOn == 1)
                {
                  mVibrator = (Vibrator) getApplication().getSystemService(Service.VIBRATOR_SERVICE);
          		  mVibrator.vibrate(new long[]{150, 10, 10, 10}, -1); 
                }
                if (currentLayout ==4) //rainbow
                {
            		b1.setBackgroundColor(rainbowColor[counter1%7]);
                }
    	}
        else
			Toast.makeText(this, "Count must be greater than or equal to 0", Toast.LENGTH_SHORT).show();
	}
	 
        
    /**
     * Logs the current count in table 3 before zeroing it, then stores 0 in table 1; callers
     * refresh b1 themselves.
     */
    public void resetCounter()
    {

    	mDbHelper.createTable3Record(t1RowId.toString(),Integer.toString(counter1));
    	counter1 = 0;
    	
    	Toast.makeText(this, "Record saved and Counter Reset",Toast.LENGTH_SHORT).show();
    	mDbHelper.updateTable1Count(t1RowId, Integer.toString(counter1));
    }
    
    /**
     * Saves the current counter, then starts a new table 1 row with count 0 and the current
     * layout, names it "Counter " plus its id and switches t1RowId to it.
     */
    public void createCounter()
    {
    	
        String cnt = Integer.toString(counter1);
        String lay = Integer.toString(currentLayout);
        String vib = Integer.toString(vibrationOn);
        String snd = Integer.toString(soundsOn);
      
        if (t1RowId == null)
        {
        	long id = mDbHelper.createTable1Record(cnt, lay);
        	mDbHelper.updateTable1CounterName(id, "Counter "+id);
        	Toast.makeText(this, "Record saved and Counter Reset",Toast.LENGTH_SHORT).show();
            if (id > 0)
            {
                t1RowId = id;
            }
        } 
        else 
        {
        	Toast.makeText(this, "Record saved and Counter Reset",Toast.LENGTH_SHORT).show();
            mDbHelper.updateTable1Record(t1RowId, cnt, lay);
        }
        
    	counter1 = 0;
        cnt = Integer.toString(counter1);
        t1RowId = mDbHelper.createTable1Record(cnt, lay);
        mDbHelper.updateTable1CounterName(t1RowId, "Counter "+t1RowId);
        tvCounterName.setText("Counter "+t1RowId);
    }
    
    /**
     * Rename dialog prefilled with the current name; OK with an empty field keeps the old name,
     * and both buttons close the dialog.
     */
    private void showRenameDialog() 
    {

		dialog_rename = new Dialog(Counter3_0_1.this);
		dialog_rename.setContentView(R.layout.custom_dialog);
		dialog_rename.setTitle("Rename Counter");
		dialog_rename.setCancelable(true);
		et_rename = (EditText) dialog_rename.findViewById(R.id.et_rename);
		et_rename.setText(counterName);
		Button button_ok = (Button) dialog_rename.findViewById(R.id.button01);
		button_ok.setOnClickListener(new Button.OnClickListener()
		{
			public void onClick(View v)
			{
					if(et_rename.getText().toString().length() >0)
					{
						counterName = et_rename.getText().toString();
						// The name is written to the database and the label at once, without
						// waiting for saveState.
						mDbHelper.updateTable1CounterName(t1RowId, counterName);
						tvCounterName.setText(counterName);
					}
					dialog_rename.dismiss();
			}
		});
		Button button_cancel = (Button) dialog_rename.findViewById(R.id.button02);
		button_cancel.setOnClickListener(new Button.OnClickListener() 
		{
			public void onClick(View v) 
			{
				dialog_rename.dismiss();
			}
		});
		dialog_rename.show();
	}
	
	/**
	 * Settings dialog: checkboxes mirror the five flags, and OK maps each box back to 1 or 0 and
	 * writes all five to table 2 row t2RowId.
	 */
	private void showSettingsDialog() 
	{

		dialog_settings = new Dialog(Counter3_0_1.this);
		dialog_settings.setContentView(R.layout.settings_dialog);
		dialog_settings.setTitle("Settings");
		dialog_settings.setCancelable(true);
		cb_alert = (CheckBox) dialog_settings.findViewById(R.id.checkbox_alert);
		cb_shake = (CheckBox) dialog_settings.findViewById(R.id.checkbox_shake);
		cb_vibration = (CheckBox) dialog_settings.findViewById(R.id.checkbox_vibration);
		cb_sound = (CheckBox) dialog_settings.findViewById(R.id.checkbox_sound);
		cb_vol_key_setting = (CheckBox) dialog_settings.findViewById(R.id.checkbox_vol_up_down);
		if (alertOn==1)
			cb_alert.setChecked(true);
		else
			cb_alert.setChecked(false);
		if (soundsOn==1)
			cb_sound.setChecked(true);
		else
			cb_sound.setChecked(false);
		if (shakeToResetOn==1)
			cb_shake.setChecked(true);
		else
			cb_shake.setChecked(false);
		if (vibrationOn==1)
			cb_vibration.setChecked(true);
		else
			cb_vibration.setChecked(false);
		if (vol_key_setting==1)
			cb_vol_key_setting.setChecked(true);
		else
			cb_vol_key_setting.setChecked(false);
		Button button_ok = (Button) dialog_settings.findViewById(R.id.button01);
		button_ok.setOnClickListener(new Button.OnClickListener()
		{
			public void onClick(View v)
			{
				if (cb_alert.isChecked())
					alertOn = 1;
				else
					alertOn = 0;
				if (cb_sound.isChecked())
					soundsOn = 1;
				else
					soundsOn = 0;
				if (cb_vibration.isChecked())
					vibrationOn = 1;
				else
					vibrationOn = 0;
				if (cb_shake.isChecked())
					shakeToResetOn = 1;
				else
					shakeToResetOn = 0;
				if (cb_vol_key_setting.isChecked())
					vol_key_setting = 1;
				else
					vol_key_setting = 0;

				// Each flag is written by its own update call, and all of them target the one
				// settings row.
				mDbHelper.updateTable2VibrationSetting(t2RowId, vibrationOn);
				mDbHelper.updateTable2SoundSetting(t2RowId, soundsOn);
				mDbHelper.updateTable2AlertSetting(t2RowId, alertOn);
				mDbHelper.updateTable2ShakeSetting(t2RowId, shakeToResetOn);
				mDbHelper.updateTable2Vol_Key_Setting(t2RowId, vol_key_setting);

				dialog_settings.dismiss();
			}
		});
		Button button_cancel = (Button) dialog_settings.findViewById(R.id.button02);
		button_cancel.setOnClickListener(new Button.OnClickListener() 
		{
			public void onClick(View v) 
			{
				dialog_settings.dismiss();
			}
		});
		dialog_settings.show();
	}
    
    /**
     * Volume keys act as tap and undo only when vol_key_setting is 1; otherwise, and for other
     * keys, the event falls through to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
        boolean handled = false;

        switch (keyCode) 
        {
            	case KeyEvent.KEYCODE_VOLUME_UP:
            	if (vol_key_setting==1)
            	{
            		// Repeats the tap logic from showLayoutScreen, so sound, vibration and rainbow
            		// colour match a screen tap.
            		counter1++;
            		if(soundsOn==1)
            		{
            			if (((counter1)%alertValue==0) && (alertOn==1))
            				mSoundManager.playSound(2);
            			else
            				mSoundManager.playSound(1);
            		}
            		else
            		{
            			if (((counter1)%alertValue==0) && (alertOn==1))
            				mSoundManager.playSound(2);
            		}
            		b1.setText(Integer.toString(counter1));

                    if (vibrationOn == 1)
                    {
                      mVibrator = (Vibrator) getApplication().getSystemService(Service.VIBRATOR_SERVICE);
              		  mVibrator.vibrate(new long[]{150, 10, 10, 10}, -1); 
                    }
                    if (currentLayout ==4) //rainbow
                    {
                		b1.setBackgroundColor(rainbowColor[counter1%7]);
                    }
                    
                    handled = true;
                	}
                	break;
            		
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                	if (vol_key_setting==1)
                	{    
                		undo();
                    	handled = true;
                	}
                        break;
        }

        // keys not consumed here go to the default handling
        if (!handled)
                handled = super.onKeyDown(keyCode, event);
        
        return handled;
    }
    
   
    
    /**
     * Returns true for handled items; the layout item returns false even though it opens the
     * picker.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
    	boolean result = true;
        switch (item.getItemId()) 
        {
		case MENU_RESET:
		{
			resetCounter();
			// resetCounter does not touch the view, so the zero is shown here.
			b1.setText(Integer.toString(counter1));
			break;
		}
		case MENU_LAYOUT:
		{
			showChangeLayoutScreen();
			result = false;
			break;
		}
        case MENU_BACK:
            {
            	undo();
            	break;
            }
        case MENU_LOG: 
            {

            	showHistory();
            	break;
            }
        case MENU_SETTINGS: 
            {
            	showSettingsDialog();
            	break;
            }
        case MENU_RENAME: 
            {
            	showRenameDialog();
            	break;
            }

        default:
        {
        	result = false;
        	break;
        }
        }
        return result;
    }
               
    public void onAccuracyChanged(int sensor, int accuracy) {
        }

    /**
     * Detects a shake from accelerometer samples at most every 200 ms and, with shake-to-reset on,
     * resets the counter at most once every 2 seconds.
     */
    @Override
    public void onSensorChanged(int sensor, float[] values) {
        if (sensor != SensorManager.SENSOR_ACCELEROMETER)
            return;
        long curTime = System.currentTimeMillis();
        // only allow one update every 200ms.
        if ((curTime - lastUpdate) > 200) 
        {
            long diffTime = (curTime - lastUpdate);
            lastUpdate = curTime;
            x = values[SensorManager.DATA_X];
            y = values[SensorManager.DATA_Y];
            z = values[SensorManager.DATA_Z];
            // Change in x+y+z per elapsed ms, times 10000: a sum change of 25 over 250 ms gives 25
            // / 250 * 10000 = 1000, above 800, while 20 over 250 ms gives exactly 800 and does not
            // trigger.
            float speed = Math.abs(x + y + z - last_x - last_y - last_z) / diffTime * 10000;
            if (speed > SHAKE_THRESHOLD && shakeToResetOn ==1 ) 
            {
            	
            	// at most one shake reset every 2 seconds
            	if((curTime-lastShake) > 2000){
            	lastShake = curTime;
            	mVibrator = (Vibrator) getApplication().getSystemService(Service.VIBRATOR_SERVICE);
          		// A different pattern from the tap pattern, so a shake reset can be felt as
          		// distinct.
          		mVibrator.vibrate(new long[]{100, 10, 100, 200}, -1); 
                
            	    resetCounter();
			
            	    b1.setText(Integer.toString(counter1));
            	
            	}
            	 
            }
            // The previous values are kept even when no shake was found, so each check compares
            // neighbouring samples.
            last_x = x;
            last_y = y;
            last_z = z;
        }
    }     
}
