/*
 * Runs one tally counter whose count, name, layout and picture are stored through DbAdapter in
 * Table 1, with app-wide settings in a Table 2 row and a count log in Table 3. onCreate reads the
 * settings and finds the counter's row id in the saved state or the intent. getCounterValue then
 * loads or creates that row, and showLayoutScreen draws it. Taps and the volume-up key add one.
 * Undo (menu or volume-down) subtracts one, and the menu or a shake resets the count. onPause
 * writes the count back and logs it, and the history screens list the logged rows. Most database
 * work opens mDbHelper just before and closes it right after.
 */
package com.belnebex.counter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Service;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.net.Uri;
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
import android.widget.ToggleButton;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the older SensorListener interface, so onSensorChanged receives accelerometer
 * readings keyed by an integer sensor id rather than a Sensor object.
 */
public class Counter3_3_1 extends Activity implements SensorListener{
	/**
	 * Menu item ids passed to menu.add and matched in onOptionsItemSelected; they only need to
	 * differ from one another.
	 */
	private static final int MENU_RESET = Menu.FIRST;
	private static final int MENU_LAYOUT = 6;
	private static final int DIALOG_RENAME = 1;
	private static final int MENU_LOG = 8;
	private static final int MENU_BACK = 9;
	private static final int MENU_RENAME = 10;
	private static final int MENU_SETTINGS = 11;
	/**
	 * Row id of the shown counter in Table 1; null until it is read from saved state or extras, or
	 * until a row is created.
	 */
	private Long t1RowId;
	/**
	 * Id of the settings row read in onCreate; every update in the settings dialog targets this
	 * row.
	 */
	private Long t2RowId;
	private DbAdapter mDbHelper;
	private TextView counterView;
	private TextView tvCounterName;
	private int tempTimeReset = 0;

	private ImageView backToMainButton;
	/**
	 * Current and previous accelerometer samples; onSensorChanged compares their sums to measure
	 * how fast the device moved.
	 */
	private float x, y, z;
	private float last_x;
	private float last_y;
	private float last_z;
	private ListView myListView;
	private Dialog dialog_rename;
	private Dialog dialog_settings;
	private EditText et_rename;
	
	private SoundManager mSoundManager;
	private Vibrator mVibrator;
	
	/**
	 * Limit for the speed value computed in onSensorChanged; a shake reset needs a speed above it.
	 */
	private static final int SHAKE_THRESHOLD = 800;	
	
	/**
	 * Starting at -1 makes the first sample clear both the 200 ms and the 2000 ms gates, because
	 * curTime minus -1 is far larger than either.
	 */
	private long lastUpdate = -1;
	private long lastShake = -1;
 
	private SensorManager sensorMgr;
	/**
	 * Rows of four strings {row id, count, counter id, date time} built by showHistory2 and handed
	 * to HistoryAdapter.
	 */
	List<String[]> list_data = new ArrayList<String[]>();
	ListView list ;
	HistoryAdapter adapter;
	
	/**
	 * Setting flags, each 1 for on and 0 for off, copied from Table 2; these defaults stay in
	 * force when Table 2 has no row.
	 */
	private int soundsOn = 0; 
	private int alertOn = 0; 
	private int vibrationOn = 1;
	private int vol_key_setting = 0;
	private int shakeToResetOn = 0;
	int counterValue = 0;
	/**
	 * The alert sound plays whenever the count reaches a multiple of this value; with 100 it
	 * sounds at 100, 200 and so on.
	 */
	private int alertValue = 100;
	/**
	 * Index into layout[]: 2 resizes the digits, 4 colors the count and 5 shows the picture at
	 * uri.
	 */
	private int currentLayout = 1;
	private CheckBox cb_alert;
	private CheckBox cb_shake;
	private CheckBox cb_vibration;
	private CheckBox cb_sound;
	private CheckBox cb_vol_key_setting;
	private CheckBox cb_delete_all_logs;
	private Dialog dialog_delete_logs;
	private ImageButton iButton[] =new ImageButton[6];
	/**
	 * Order matters because the stored layout number is used as the index; 0 is main and 5 is
	 * personalize.
	 */
	private int layout[] = new int[]{R.layout.main,R.layout.black,R.layout.starynight,R.layout.green,R.layout.rainbow,R.layout.personalize};
	/**
	 * Seven colors picked by counterValue % 7; a count of 9 gives index 2, yellow, and 14 wraps
	 * back to red.
	 */
	private int rainbowColor[] = new int[]{Color.RED,Color.argb(255, 255, 165, 0),Color.YELLOW,Color.GREEN,Color.CYAN,Color.BLUE,Color.MAGENTA};
	private ImageView iv_bg;
	/**
	 * Picture for layout 5, read from column col6 of Table 1 or returned by the gallery picker.
	 */
	private Uri uri;
	private String counterName;
	private ToggleButton tb_vibration;
	private String expiryDate;
	private String datetime;
	private String count;
	private String counter_id;
	private String date_time;
	private String history_id;
	private String t3_row_id;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
	    mDbHelper = new DbAdapter(this);
	    mDbHelper.open();
        // Fetch all data from Table 2
    	    Cursor record = mDbHelper.fetchTable2AllRecords();
    	    // Only the first settings row is read. The values are stored as text, so a non-numeric
    	    // entry makes Integer.parseInt throw. Columns: col1 vibration, col2 sound, col3
    	    // expiry, col4 alert on, col5 alert value, col6 shake, col7 volume keys.
    	    if (record.moveToFirst()) {
	    	    startManagingCursor(record);
	    	    t2RowId = Long.parseLong(record.getString(record.getColumnIndexOrThrow("_id")));
	    	    alertOn = Integer.parseInt(record.getString(record.getColumnIndexOrThrow("col4")));
	    	    alertValue = Integer.parseInt(record.getString(record.getColumnIndexOrThrow("col5")));
	    	    vibrationOn = Integer.parseInt(record.getString(record.getColumnIndexOrThrow("col1")));
	    	    soundsOn = Integer.parseInt(record.getString(record.getColumnIndexOrThrow("col2")));
	    	    shakeToResetOn = Integer.parseInt(record.getString(record.getColumnIndexOrThrow("col6")));
	    	    vol_key_setting = Integer.parseInt(record.getString(record.getColumnIndexOrThrow("col7")));
	    	    expiryDate = record.getString(record.getColumnIndexOrThrow("col3"));
		 }
		 
		 // fetch Table 1.1 table row id
		 t1RowId = (savedInstanceState == null) ? null :
		 	savedInstanceState.getLong("_id");
		 
		 if (t1RowId == null) {
		    	Bundle extras = getIntent().getExtras();
		    	// The extra is read through toString, so any extra whose text is a number works;
		    	// with no extras the id stays null and getCounterValue creates a new counter.
		    	t1RowId = extras != null ? Long.parseLong(extras
		    	        .get("t1_row_id").toString()) : null;
		 }
	    
	    stopManagingCursor(record);
	    record.close();
	    mDbHelper.close();
	    
        // Must run before showLayoutScreen, which draws counterName, counterValue and
        // currentLayout and may decode uri.
        getCounterValue();
        showLayoutScreen();
    }
    
    /**
     * With no row id, inserts a Table 1 row with count "0" and layout "0" and names it after its
     * id, so id 7 becomes "Counter 7"; an id of 0 or below leaves t1RowId null. Otherwise it reads
     * the count, layout, name and picture URI from the existing row.
     */
    private void getCounterValue() {
	    	mDbHelper.open();
	    	// check to see whether table row id is null
		 if (t1RowId == null) {
 		        long id = mDbHelper.createTable1Record("0","0");
 		        // set the counter name format = "Counter "+ auto increment id
 		        counterName = "Counter "+id;
 		        // update table 1.1 counter name
 		        mDbHelper.updateTable1CounterName(id,counterName);

		        Toast.makeText(this, "New Counter was added", Toast.LENGTH_SHORT).show();
	            if (id > 0) {
	                t1RowId = id;
	            }
		 } else {
		     // get values from table row id
		     Cursor note = mDbHelper.fetchTable1Record(t1RowId);
		     startManagingCursor(note);
	    	    // No move call comes before these reads, so fetchTable1Record must return the
	    	    // cursor already positioned on the row.
	    	    counterValue = note.getInt(note.getColumnIndexOrThrow("col1"));
	    	    counterName = note.getString(note.getColumnIndexOrThrow("col3"));
	    	    currentLayout = note.getInt(note.getColumnIndexOrThrow("col2"));
	    	    uri = Uri.parse(note.getString(note.getColumnIndexOrThrow("col6")));
	    	    stopManagingCursor(note);
	    	    note.close();
		 }
		 mDbHelper.close();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    		super.onSaveInstanceState(outState);
    		// Lets onCreate reload the same counter after recreation instead of relying on the
    		// launching intent.
    		outState.putLong("_id", t1RowId);
    }
    
    @Override
    protected void onPause() {
        // The manager is nulled after unregistering, so a second pause before onResume skips this
        // block.
        if (sensorMgr != null) {
            sensorMgr.unregisterListener(this,
                    SensorManager.SENSOR_ACCELEROMETER);
            sensorMgr = null;
        }
        // iv_bg is only looked up when showLayoutScreen draws layout 5, so the call is limited to
        // that layout; dropping the bitmap frees it while the activity is hidden.
        if(currentLayout == 5){
        	iv_bg.setImageBitmap(null);
    	}
        super.onPause();
        // Runs on every pause, so each trip away from the screen writes the count and adds one
        // history row.
        saveState();
    }
    
    @Override
	protected void onResume() {
		super.onResume();
        // A new manager is fetched and registered on each resume because onPause unregisters and
        // nulls it. The game rate only sets how often readings arrive; onSensorChanged still
        // handles at most one per 200 ms.
        sensorMgr = (SensorManager) getSystemService(SENSOR_SERVICE);
        
        boolean accelSupported = sensorMgr.registerListener(this,
                SensorManager.SENSOR_ACCELEROMETER,
                SensorManager.SENSOR_DELAY_GAME);
        
        if (!accelSupported) {
            // no accelerometer on this device
            sensorMgr.unregisterListener(this,
                    SensorManager.SENSOR_ACCELEROMETER);
        } 
        if(currentLayout == 5){
        	// Decodes again the picture that onPause dropped, as showLayoutScreen does.
        	try {
        		InputStream in = getContentResolver().openInputStream(uri);
        		iv_bg.setImageBitmap(BitmapFactory.decodeStream(in));
        		in.close();
        	} catch (IOException e) {
        		e.printStackTrace();
        	}
        }
	}
    
    /**
     * Values are converted to strings because the DbAdapter write methods take text.
     */
    private void saveState() {
       String count = Integer.toString(counterValue);
       String layoutToDB = Integer.toString(currentLayout);
       String vibrationOnToDB = Integer.toString(vibrationOn);
       String soundOnToDB = Integer.toString(soundsOn);
       // save current counter value to database
       mDbHelper.open();
       
       // check to see whether table row id is null
       if (t1RowId == null) {
		// create a table 1.1 record and set a name to counter
   		    long id = mDbHelper.createTable1Record(count,layoutToDB);
   		    mDbHelper.updateTable1CounterName(id,"Counter "+id);
   		    Toast.makeText(this, "Saving record before exit", Toast.LENGTH_SHORT).show();
	        if (id > 0) {
	            t1RowId = id;
    		    // insert data into table 1.3
    		    mDbHelper.createTable3Record(t1RowId.toString(), Integer.toString(counterValue));
	        }
	   } else {
          // also update table 1.3
		  mDbHelper.createTable3Record(t1RowId.toString(), Integer.toString(counterValue));
          Toast.makeText(this, "Saving record before exit" , Toast.LENGTH_SHORT).show();
          // update table 1.1
          mDbHelper.updateTable1Record(t1RowId, count, layoutToDB);
	   }
       mDbHelper.close();
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		// All items share group 0 and order 0, so they appear in the order added; returning true
		// lets the menu show.
		menu.add(0, MENU_RESET, 0, R.string.app_reset).setIcon(android.R.drawable.ic_menu_revert);
		menu.add(0, MENU_BACK, 0, R.string.app_back).setIcon(android.R.drawable.ic_menu_manage);
		menu.add(0, MENU_LOG, 0, R.string.app_log).setIcon(android.R.drawable.ic_menu_info_details);
		menu.add(0, MENU_LAYOUT, 0, R.string.app_layout).setIcon(android.R.drawable.ic_menu_gallery);
		menu.add(0, MENU_RENAME, 0, R.string.app_rename).setIcon(android.R.drawable.ic_menu_edit);
		menu.add(0, MENU_SETTINGS, 0, R.string.app_settings).setIcon(R.drawable.settings_icon);
		return(true);
	}

	/**
	 * Swaps the content for the picker. Buttons 0 and 1 write the layout to Table 1 at once, and
	 * buttons 2 to 4 only change the field, which saveState stores on the next pause. Button 5
	 * opens the gallery, and onActivityResult finishes that choice.
	 */
	public void showChangeLayoutScreen(){
		setContentView(R.layout.layoutselection);
		iButton[0] = (ImageButton)findViewById(R.id.myButton1);
		iButton[1] = (ImageButton)findViewById(R.id.myButton2);
		iButton[2] = (ImageButton)findViewById(R.id.myButton3);
		iButton[3] = (ImageButton)findViewById(R.id.myButton4);
		iButton[4] = (ImageButton)findViewById(R.id.myButton5);
		iButton[5] = (ImageButton)findViewById(R.id.myButton6);
		iButton[0].setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				currentLayout = 0;
		   		mDbHelper.open();
		   		mDbHelper.updateTable1Layout(t1RowId, Integer.toString(currentLayout));
		   		mDbHelper.close();
				showLayoutScreen();
			}});
		iButton[1].setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				currentLayout = 1;
		   		mDbHelper.open();
		   		mDbHelper.updateTable1Layout(t1RowId, Integer.toString(currentLayout));
		   		mDbHelper.close();
				showLayoutScreen();
			}});
		iButton[2].setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				currentLayout = 2;
				showLayoutScreen();
			}});
		iButton[3].setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				currentLayout = 3;
				showLayoutScreen();
			}});
		iButton[4].setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				currentLayout = 4;
				showLayoutScreen();
			}});
		iButton[5].setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// pick a personal background image from the gallery
				Intent intent = new Intent();
	            intent.setType("image/*");
	            intent.setAction(Intent.ACTION_GET_CONTENT);
	            // Request code 1 is not compared in onActivityResult, which takes any OK result as
	            // the picked picture.
	            startActivityForResult(intent, 1);
			}});
	}
	
	@Override
	protected void onActivityResult(int requestCode,
            int resultCode, Intent data) {
        // On success the picture URI is stored in Table 1 and layout 5 is drawn; the layout number
        // itself reaches the database on the next pause. On cancel the picker screen stays up.
        if (resultCode == RESULT_OK) {
                // The URI of the selected file 
                uri = data.getData();
                System.out.println("URI"+uri);
                mDbHelper.open();
		   		mDbHelper.updateTable1PersonalPic(t1RowId, uri.toString());
		   		mDbHelper.close();
                Toast.makeText(this, "Back from gallery"+uri, Toast.LENGTH_SHORT).show();
                currentLayout = 5;
				showLayoutScreen();
        }else{
        	Toast.makeText(this, "Back from gallery", Toast.LENGTH_SHORT).show();
        }
        super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Rebuilds the log screen from the Table 3 rows fetched for this counter. A long press on a
	 * row records its item in history_id and opens the delete dialog. An empty result still
	 * installs an adapter, so the list is emptied after the last row is deleted.
	 */
	private void showHistory2(){
		 setContentView(R.layout.history);
		 backToMainButton = (ImageView) findViewById(R.id.back);
		 backToMainButton.setOnClickListener(new View.OnClickListener(){
			 public void onClick(View v) {
				 showLayoutScreen();
			 }
		 });
		 // list_data is a field that outlives each call; without clearing it, reopening the log
		 // would append the same rows again.
		 list_data.clear();

		 mDbHelper.open();
		 
		 Cursor record = mDbHelper.fetchTable3SelectedRecord(t1RowId.toString());
		 if(record.getCount()>0){
		 startManagingCursor(record);
		 
		 for(int i=0;i<record.getCount();i++){
			 record.moveToPosition(i);
	    	 t3_row_id=record.getString(record.getColumnIndexOrThrow("_id")).trim();
	    	 count=record.getString(record.getColumnIndexOrThrow("col1")).trim();
	    	 // counter_id keeps the col3 value of the last row read. showDeleteDialog2 passes it
	    	 // to deleteTable3Record when delete all is checked.
	    	 counter_id=record.getString(record.getColumnIndexOrThrow("col3")).trim();	
	    	 date_time=record.getString(record.getColumnIndexOrThrow("col2")).trim();
	    	
	    	 // The array puts col3 before col2, so HistoryAdapter receives the counter id in slot
	    	 // 2 and the date time in slot 3.
	    	 list_data.add(new String[]{t3_row_id, count,counter_id, date_time});
	    	 
		 }
		 
		 list = (ListView)findViewById(R.id.list);
		 adapter=new HistoryAdapter(this, list_data);
		 list.setAdapter(adapter);
		 list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
	            @Override
	            public boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position, final long id) {
	            	// The text of the adapter item at the pressed position, passed unchanged to
	            	// deleteTable3SpecificRecord.
	            	history_id =  adapter.getItem(position).toString();
	                System.out.println(history_id);
	            	showDeleteDialog2();
	                return true; //false if you have not consumed the event and it should continue propagation.
	            }
	        });
		 list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            @Override
	            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {

	            }
	        });
		 list.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	            @Override
	            public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {

	            }

	            @Override
	            public void onNothingSelected(final AdapterView<?> parent) {

	            }
	        });
		 
		     // The rows are copied into list_data, so the cursor can be closed before mDbHelper.
		     stopManagingCursor(record);
		     record.close();
		 }else{
			 record.close();
			 list = (ListView)findViewById(R.id.list);
			 adapter=new HistoryAdapter(this, list_data);
			 list.setAdapter(adapter);
		 }
		 mDbHelper.close();
	}
	
	/**
	 * A new Dialog is built on each call. OK dismisses it, deletes either all of the counter's log
	 * rows or only the pressed one, and then rebuilds the list with showHistory2; Cancel only
	 * dismisses.
	 */
	private void showDeleteDialog2(){
	    dialog_delete_logs = new Dialog(this);
	    dialog_delete_logs.setContentView(R.layout.dialog_delete_counter_log);
	    dialog_delete_logs.setTitle(R.string.delete_log);
	    dialog_delete_logs.setCancelable(true);
	    Button btn_ok = (Button) dialog_delete_logs.findViewById(R.id.btn_ok);
	    Button btn_cancel = (Button) dialog_delete_logs.findViewById(R.id.btn_cancel);
	    cb_delete_all_logs = (CheckBox) dialog_delete_logs.findViewById(R.id.cb_delete_all_logs);
	    btn_ok.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	dialog_delete_logs.dismiss();
	        	if(cb_delete_all_logs.isChecked()){
	        		mDbHelper.open();
	        		mDbHelper.deleteTable3Record(counter_id);
	        		mDbHelper.close();
	        	}else{
	        		mDbHelper.open();
	        		mDbHelper.deleteTable3SpecificRecord(history_id);
	        		mDbHelper.close();
	        	}
	        	showHistory2();
	        }
	    });
	    btn_cancel.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	dialog_delete_logs.dismiss();
	        }
	    });
	    dialog_delete_logs.show();
	}
	
	/**
	 * An alternate log screen that binds Table 3 rows directly: col2 goes to the first text view
	 * and col1 to the second.
	 */
	public void showHistory(){
		 setContentView(R.layout.report);

		 backToMainButton = (ImageView) findViewById(R.id.back);
		 backToMainButton.setOnClickListener(new View.OnClickListener(){

			 public void onClick(View v) {
			 showLayoutScreen();
		}	 

		 });
		 
		 myListView = (ListView) findViewById(R.id.myListView);

             // Get all of the rows from the database and create the item list
             Cursor cursor = mDbHelper.fetchTable3SelectedRecord(t1RowId.toString());

             // The cursor stays open because SimpleCursorAdapter reads rows from it while the list
             // scrolls; this adapter also needs an _id column in the cursor.
             SimpleCursorAdapter adapter = new SimpleCursorAdapter(this,
            		 R.layout.loglist,
            		 cursor,
            		 new String[] {"col2", "col1"},
            		 new int[] {R.id.listTextView1,R.id.listTextView2});
             
             myListView.setAdapter(adapter);
             
    		 myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    	            @Override
    	            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {

					}
	        });

	        myListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	            @Override
	            public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {

	            }

	            @Override
	            public void onNothingSelected(final AdapterView<?> parent) {

	            }
	        });
	    
	}
	
	/**
	 * setContentView replaces every view, so the fields here are looked up again each time. Any
	 * screen that returns to the counter must call this method to get working views and the tap
	 * listener back.
	 */
	public void showLayoutScreen(){
		
		// currentLayout must be 0 to 5; any other value throws ArrayIndexOutOfBoundsException.
		setContentView(layout[currentLayout]);
		counterView = (TextView) findViewById(R.id.title);
		tvCounterName = (TextView) findViewById(R.id.counterName);
		tvCounterName.setText(counterName);
		counterView.setText(Integer.toString(counterValue));

        Typeface face= Typeface.createFromAsset(getAssets(), "fonts/CENTURY.TTF");
        counterView.setTypeface(face);
        // The picture is decoded at full size from the content URI; a read failure is printed and
        // the background stays empty.
        if (currentLayout==5){
        	iv_bg = (ImageView) findViewById(R.id.iv_bg);
        	ContentResolver cr = getContentResolver();
            InputStream in;
			try {
				in = cr.openInputStream(uri);
				Bitmap bt = BitmapFactory.decodeStream(in);
				in.close();
                iv_bg.setImageBitmap(bt);
			} catch (IOException e) {
				e.printStackTrace();
			}   
        }

        if(currentLayout==4){
        	counterView.setBackgroundColor(rainbowColor[counterValue % 7]);
        }
        
        // The starry layout shrinks the digits as the count grows: 5 gets size 200, 42 gets 150,
        // 512 gets 100 and 1234 gets 50. Counts of 10000 and up keep the size the layout sets.
        if(currentLayout==2){
        	if(counterValue<10){
        		counterView.setTextSize(200);
        	}else if(counterValue<100){
        		counterView.setTextSize(150);
        	}else if(counterValue<1000){
        		counterView.setTextSize(100);
        	}else if(counterValue<10000){
        		counterView.setTextSize(50);
        	}
        }
        
        // load sound fx for alert
        mSoundManager = new SoundManager();
        // A new SoundManager is built on each redraw. Id 1 (click) and id 2 (alert) are the ids
        // that the tap, undo and volume-key paths pass to playSound.
        mSoundManager.initSounds(getBaseContext());
        mSoundManager.addSound(1, R.raw.click);
        mSoundManager.addSound(2, R.raw.alert);
		
		counterView.setOnClickListener(new View.OnClickListener(){

		public void onClick(View v) {
			// The alert depends on the new value: with alertValue 100, going from 99 to 100 plays
			// sound 2. With sounds on, other taps play the click; with sounds off, only the alert
			// plays.
			counterValue = counterValue+1;
			if(soundsOn == 1){
				if(counterValue%alertValue == 0 && alertOn == 1){
					mSoundManager.playSound(2);
				}else{
					mSoundManager.playSound(1);
				}
			}else {
				if(counterValue%alertValue == 0 && alertOn == 1){
					mSoundManager.playSound(2);
				}
			}

			counterView.setText(Integer.toString(counterValue));

			if (vibrationOn == 1)
			{
		        mVibrator = (Vibrator)getApplication().getSystemService(Service.VIBRATOR_SERVICE);
		        // In this pattern the first entry is a delay: wait 150 ms, buzz 10 ms, pause 10
		        // ms, buzz 10 ms. A repeat index of -1 plays it once.
		        mVibrator.vibrate(new long[]{150,10,10,10},-1);
			}
			if(currentLayout==4){
				counterView.setBackgroundColor(rainbowColor[counterValue % 7]);
			}
		}
		});
	}

	/**
	 * Refuses to go below 0 and shows a toast instead. The alert test uses the value after the
	 * decrement, so undoing from 101 to 100 with alertValue 100 also plays the alert. counterView
	 * and mSoundManager must already be set by showLayoutScreen.
	 */
	public void undo(){
		 if((counterValue-1) >=0)
		 {
			counterValue--;
        if(soundsOn == 1){
            	if(counterValue%alertValue == 0 && alertOn == 1){
   					mSoundManager.playSound(2);
				   }else{
						mSoundManager.playSound(1);
					}
		}else {
				if(counterValue%alertValue == 0 && alertOn == 1){
					mSoundManager.playSound(2);
				}
			}

		counterView.setText(Integer.toString(counterValue));

				if (vibrationOn == 1)
				{
			        mVibrator = (Vibrator)getApplication().getSystemService(Service.VIBRATOR_SERVICE);
			        mVibrator.vibrate(new long[]{150,10,10,10},-1);
				}
				if(currentLayout==4){
					counterView.setBackgroundColor(rainbowColor[counterValue % 7]);
				}
			   }else{
				   Toast.makeText(this, "Count must be greater than or equal to 0", Toast.LENGTH_SHORT).show();
			   }

		}

	/**
	 * Logs the current count to Table 3 before zeroing it, so a reset keeps a history entry, and
	 * then stores 0 in Table 1. Only the field changes on screen, so callers refresh counterView
	 * themselves. t1RowId must be set.
	 */
	public void resetCounter(){
		mDbHelper.open();
		mDbHelper.createTable3Record(t1RowId.toString(), Integer.toString(counterValue));
		counterValue = 0;
		Toast.makeText(this, "Record saved and Counter Reset", Toast.LENGTH_SHORT).show();
		mDbHelper.updateTable1Count(t1RowId, Integer.toString(counterValue));
		mDbHelper.close();
	}
    
    
	/**
	 * Stores the current counter, then inserts a fresh Table 1 row with count 0 and the same
	 * layout and switches t1RowId to it. If no row existed yet, the old count gets a row of its
	 * own first, so two rows are created in that case.
	 */
	public void createCounter(){
		mDbHelper.open();
		 
		String count = Integer.toString(counterValue);
		String layoutToDB = Integer.toString(currentLayout);
		String vibrationOnToDB = Integer.toString(vibrationOn);
		String soundOnToDB = Integer.toString(soundsOn);
	      
	     if (t1RowId == null) {
			// create a table 1.1 record and set a name to counter
	   		    long id = mDbHelper.createTable1Record(count,layoutToDB);
	   		    mDbHelper.updateTable1CounterName(id,"Counter "+id);
		        Toast.makeText(this, "Record saved and Counter Reset", Toast.LENGTH_SHORT).show();
		        if (id > 0) {
		            t1RowId = id;
		        }
		   } else {
              Toast.makeText(this, "Record saved and Counter Reset", Toast.LENGTH_SHORT).show();
              // Update table 1.1
              mDbHelper.updateTable1Record(t1RowId, count, layoutToDB);
		   }
		   // Reset count and insert a new row
		   counterValue = 0;
		   count = Integer.toString(counterValue);
		   t1RowId = mDbHelper.createTable1Record(count,layoutToDB);
		   mDbHelper.updateTable1CounterName(t1RowId,"Counter "+t1RowId);
		   tvCounterName.setText("Counter "+t1RowId);
		   mDbHelper.close();
	}
	
	private void showRenameDialog(){ 
		dialog_rename = new Dialog(this);
		dialog_rename.setContentView(R.layout.custom_dialog);
		dialog_rename.setTitle("Rename Counter");
		dialog_rename.setCancelable(true);

		et_rename = (EditText)dialog_rename.findViewById(R.id.et_rename);
		// Prefilled with the current name. OK with an empty field changes nothing but still closes
		// the dialog.
		et_rename.setText(counterName);
		
		Button button_ok = (Button) dialog_rename.findViewById(R.id.button01);
		button_ok.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Opened only for this update: Back or an outside touch then leaves nothing open, and
				// a pause or reset while the dialog shows cannot close it first.
				mDbHelper.open();
				if(et_rename.getText().toString().length()>0){
					counterName = et_rename.getText().toString();
					mDbHelper.updateTable1CounterName(t1RowId,counterName);
					tvCounterName.setText(counterName);
				}
				mDbHelper.close();
				dialog_rename.dismiss();
			}});
		
		Button button_cancel = (Button) dialog_rename.findViewById(R.id.button02);
		button_cancel.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				mDbHelper.close();
				dialog_rename.dismiss();
			}});
		
		dialog_rename.show();
	}
	
	/**
	 * The checkboxes start from the in-memory flags. OK copies them back and writes all five to
	 * the Table 2 row t2RowId; Cancel discards the changes. The handlers read the flags on each
	 * event, so new settings apply at once. alertValue is not edited here.
	 */
	private void showSettingsDialog(){ 
		dialog_settings = new Dialog(this);
		dialog_settings.setContentView(R.layout.dialog_settings);
		dialog_settings.setTitle("Settings");
		dialog_settings.setCancelable(true);
		
		cb_alert = (CheckBox) dialog_settings.findViewById(R.id.checkbox_alert);
		cb_shake = (CheckBox) dialog_settings.findViewById(R.id.checkbox_shake);
		cb_vibration = (CheckBox) dialog_settings.findViewById(R.id.checkbox_vibration);
		cb_sound = (CheckBox) dialog_settings.findViewById(R.id.checkbox_sound);
		cb_vol_key_setting = (CheckBox) dialog_settings.findViewById(R.id.checkbox_vol_up_down);
		
		// set check boxes according to the stored settings
		tb_vibration = (ToggleButton)findViewById(R.id.tb_vibration);
		
		if(alertOn == 1){
			cb_alert.setChecked(true);
		}else{
			cb_alert.setChecked(false);
		}
		
		if(soundsOn == 1){
			cb_sound.setChecked(true);
		}else{
			cb_sound.setChecked(false);
		}
		
		if(shakeToResetOn == 1){
			cb_shake.setChecked(true);
		}else{
			cb_shake.setChecked(false);
		}

		if(vibrationOn == 1){
			cb_vibration.setChecked(true);
		}else{
			cb_vibration.setChecked(false);
		}
		
		if(vol_key_setting == 1){
			cb_vol_key_setting.setChecked(true);
		}else{
			cb_vol_key_setting.setChecked(false);
		}
		
		Button button_ok = (Button) dialog_settings.findViewById(R.id.button01);
		button_ok.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(cb_alert.isChecked()){
					alertOn = 1;
				}else{
					alertOn = 0;
				}
				
				if(cb_sound.isChecked()){
					soundsOn = 1;
				}else{
					soundsOn = 0;
				}
				
				if(cb_vibration.isChecked()){
					vibrationOn = 1;
				}else{
					vibrationOn = 0;
				}

				if(cb_shake.isChecked()){
					shakeToResetOn = 1;
				}else{
					shakeToResetOn = 0;
				}
				
				if(cb_vol_key_setting.isChecked()){
					vol_key_setting = 1;
				}else{
					vol_key_setting = 0;
				}
				
				// Each setting goes through its own update call against the same row id that
				// onCreate read.
				mDbHelper.open();
				mDbHelper.updateTable2VibrationSetting(t2RowId, vibrationOn);
				mDbHelper.updateTable2SoundSetting(t2RowId, soundsOn);
				mDbHelper.updateTable2AlertSetting(t2RowId, alertOn);
				mDbHelper.updateTable2ShakeSetting(t2RowId, shakeToResetOn);
				mDbHelper.updateTable2Vol_Key_Setting(t2RowId, vol_key_setting);
				mDbHelper.close();
				dialog_settings.dismiss();
			}});
		
		Button button_cancel = (Button) dialog_settings.findViewById(R.id.button02);
		button_cancel.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				dialog_settings.dismiss();
			}});
		
		dialog_settings.show();
	}

    /**
     * The volume keys act as counter keys only when vol_key_setting is 1. Returning true then
     * stops the default volume change. In every other case super.onKeyDown handles the key, so
     * volume works as usual.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean eventProcessed = false;

        switch (keyCode) {

		                case KeyEvent.KEYCODE_VOLUME_DOWN:
		                	if(vol_key_setting==1){
							   undo();
		                    eventProcessed = true;
		                	}
		                    break;
		
		                case KeyEvent.KEYCODE_VOLUME_UP:
		                	if(vol_key_setting==1){
							   // Repeats the tap listener's increment path: sound choice, display
							   // update, vibration and rainbow color.
							   counterValue = counterValue+1;
								if(soundsOn == 1){
									if(counterValue%alertValue == 0 && alertOn == 1){
										mSoundManager.playSound(2);
									}else{
										mSoundManager.playSound(1);
									}
								}else {
									if(counterValue%alertValue == 0 && alertOn == 1){
										mSoundManager.playSound(2);
									}
								}
								counterView.setText(Integer.toString(counterValue));
								if (vibrationOn == 1)
								{
							        mVibrator = (Vibrator)getApplication().getSystemService(Service.VIBRATOR_SERVICE);
							        mVibrator.vibrate(new long[]{150,10,10,10},-1);
								}
								if(currentLayout==4){
									counterView.setBackgroundColor(rainbowColor[counterValue % 7]);
								}
			                    eventProcessed = true;
		                	}
		                    break;
		            }

        if(!eventProcessed) {
            eventProcessed = super.onKeyDown(keyCode, event);
        }

        return eventProcessed;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

		    //this will be called to handle the menu selections
		    switch(item.getItemId()) {
		        // Returns false after swapping to the picker; all other handled items return true.
		        case MENU_LAYOUT:
		        	showChangeLayoutScreen();
		        	return(false);
				case MENU_RESET:
		        	// resetCounter only changes the field and the database, so the display and the
		        	// rainbow color are refreshed here.
		        	resetCounter();
		        	counterView.setText(Integer.toString(counterValue));
		        	if(currentLayout==4){
		        		counterView.setBackgroundColor(rainbowColor[counterValue % 7]);
		        	}
		            return(true);
	        	case MENU_RENAME:
	            	showRenameDialog();
		        	return(true);
	        	case MENU_SETTINGS:
	            	showSettingsDialog();
		        	return(true);
		        case MENU_BACK:
		        	undo();
		            return(true);
		        case MENU_LOG:
		        	showHistory2();
		            return(true);
		        default:
		        	return(false);
	        }

    }

	@Override
	public void onAccuracyChanged(int sensor, int accuracy) {
	    // can be safely ignored
	}

	@Override
	public void onSensorChanged(int sensor, float[] values) {
	    // A sample is handled only if more than 200 ms have passed since the last handled one.
	    // Speed is the change in x+y+z divided by the elapsed milliseconds, times 10000. A change
	    // of 5 over 250 ms gives 200, under the threshold; a change of 25 gives 1000, over it.
	    if (sensor == SensorManager.SENSOR_ACCELEROMETER) {
	        long curTime = System.currentTimeMillis();
	        // only allow one update every 200ms.
	        if ((curTime - lastUpdate) > 200) {
	            long diffTime = (curTime - lastUpdate);
	            lastUpdate = curTime;
	            x = values[SensorManager.DATA_X];
	            y = values[SensorManager.DATA_Y];
	            z = values[SensorManager.DATA_Z];
	            
	            float speed = Math.abs(x+y+z - last_x - last_y - last_z)
	                    / diffTime * 10000;
		        // A reset also needs shake-to-reset on and more than 2000 ms since the last shake
		        // reset, so one long shake cannot reset twice in a row.
		        if (speed > SHAKE_THRESHOLD && shakeToResetOn == 1 && curTime - lastShake > 2000) {
		        		
		        	lastShake = curTime;
		        	mVibrator = (Vibrator)getApplication().getSystemService(Service.VIBRATOR_SERVICE);
			        // This pattern (wait 100, buzz 10, wait 100, buzz 200) is longer than the tap
			        // buzz, so a shake reset feels different from a count.
			        mVibrator.vibrate(new long[]{100,10,100,200},-1);
			        resetCounter();
		        	counterView.setText(Integer.toString(counterValue));
		        	if(currentLayout==4){
		        		counterView.setBackgroundColor(rainbowColor[counterValue % 7]);
		        	}
	            }
	            // The last values are updated on every handled sample, not only after a reset. The
	            // first sample is compared against zeros, but its very large diffTime keeps the
	            // speed small.
	            last_x = x;
	            last_y = y;
	            last_z = z;
	        }
	    }
	}

	/**
	 * The positive button deletes the Table 3 row named by history_id and rebuilds the log screen;
	 * the negative button only cancels the dialog.
	 */
	private void showDeleteDialog(final String id){
	    new AlertDialog.Builder(this)
	    	.setTitle(R.string.delete_log)
			.setMessage(R.string.delete_log_msg)
			.setPositiveButton(R.string.confirm_ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					mDbHelper.open();
					mDbHelper.deleteTable3SpecificRecord(history_id);
					mDbHelper.close();
        			showHistory2();
				}	
		    })
			.setNegativeButton(R.string.confirm_cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
	                dialog.cancel();
				}
			})
			.show();
	}

	
}
