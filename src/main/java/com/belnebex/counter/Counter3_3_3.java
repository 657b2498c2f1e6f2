/*
 * Runs a single tally counter screen. onCreate reads the shared settings row from table 2 and
 * either loads the counter row from table 1 or creates one. showLayoutScreen then draws the count
 * in one of six layouts and wires the tap handler. Taps, the volume keys, the undo and reset menu
 * items and a device shake all change counter1 and then redraw the text, the rainbow background or
 * the five digit images in the same way. Increments and undos also play sounds and vibrate as the
 * 0/1 setting fields say. Resets and each pause append the count to table 3, which the log screen
 * lists and can delete from, and the settings and rename dialogs write their changes straight to
 * tables 2 and 1.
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
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the old SensorListener interface, so accelerometer readings arrive in onSensorChanged
 * as an int sensor id plus a float array.
 */
public class Counter3_3_3 extends Activity implements SensorListener
{
	private TextView counterText;
	private ImageView backToMainButton;
	private LinearLayout ll_seekbar;
	private TextView tvCounterName;
	private CheckBox cb_alert,cb_sound,cb_shake,cb_vibration,cb_vol_key_setting;	
	private String counterName;
	private EditText et_rename;
	private Dialog dialog_rename, dialog_settings, dialog_alert;
	/**
	 * Menu item ids. They only need to differ from each other, because onOptionsItemSelected
	 * switches on them.
	 */
	private final static int MENU_RESET = Menu.FIRST;
	private final static int MENU_LOG = 8;
	private final static int MENU_BACK = 9;
	private final static int MENU_LAYOUT = 6;
	private final static int MENU_RENAME = 10;
	private final static int MENU_SETTINGS = 11;
	private static final int DIALOG_RENAME = 1;
	private int tempTimeReset = 0;
	/**
	 * When alertOn is 1, the alert sound plays on every count that is a multiple of alertValue. It
	 * must be nonzero because the handlers compute counter1 % alertValue. The settings dialog only
	 * produces values of 10 or more.
	 */
	private int alertValue = 100;
	/**
	 * count, counter_id and date_time are scratch fields that showHistory2 overwrites for each row
	 * it reads.
	 */
	private String count;
	private String counter_id,date_time,datetime;
	private String expiryDate;
	private ListView myListView;
	private SensorManager sensorMgr;
	private Vibrator mVibrator;
	/**
	 * The setting fields below hold 0 or 1 as stored in table 2. The code tests each one with ==
	 * 1, so any other value acts as off.
	 */
	private int soundsOn = 0;
	private int alertOn = 0;
	private int vibrationOn = 1;
	private int vol_key_setting = 0;
	private int shakeToResetOn = 0;
	
	/**
	 * Recreated and reloaded with both sounds on every showLayoutScreen.
	 */
	private SoundManager mSoundManager;
	//variables for shake
	private static final int SHAKE_THRESHOLD = 800;
	/**
	 * Accelerometer readings from the previous processed sample, used to measure how much the
	 * summed axes changed.
	 */
	private float last_x, last_y, last_z;
	/**
	 * Both start at -1 so that the first sample passes the 200 ms gate and the first shake passes
	 * the 2000 ms gate.
	 */
	private long lastUpdate = -1;
	private long lastShake = -1;
	private float x, y, z;
	
	/**
	 * t1RowId is the counter row in table 1. t2RowId is the settings row in table 2 and stays null
	 * when onCreate finds no settings row.
	 */
	private Long t1RowId,t2RowId;
	
	private String t3_row_id,history_id;
	/**
	 * Rows for HistoryAdapter, each holding {table 3 id, count, counter id, date-time}.
	 * showHistory2 clears and refills it.
	 */
	List<String[]> list_data = new ArrayList<String[]>();
	ListView list;
	/**
	 * The live count. Every handler redraws from it, and saveState and resetCounter persist it.
	 */
	int counter1 = 0;
	/**
	 * Index into layout. 5 is the five-digit image layout, 4 the rainbow background layout, and 2
	 * the layout whose text shrinks as the count grows.
	 */
	private int currentLayout = 1;
	HistoryAdapter adapter;
	private ImageButton []iButton = new ImageButton[6]; 
	/**
	 * showLayoutScreen indexes this array by currentLayout, so currentLayout must stay within
	 * 0..5. The order matches the six buttons of the picker, where button i sets index i.
	 */
	private int[] layout = new int[] {R.layout.main,R.layout.black,R.layout.starynight,R.layout.green,R.layout.rainbow,R.layout.digit};
	/**
	 * numbers[d] is the image for digit d, so a single parsed digit indexes it directly.
	 */
	private int[] numbers = new int[] {R.drawable.zero,R.drawable.one,R.drawable.two,
									   R.drawable.three,R.drawable.four,R.drawable.five,
									   R.drawable.six,R.drawable.seven,R.drawable.eight,R.drawable.nine};
	/**
	 * In layout 4, counter1 % 7 picks the background colour, cycling through these seven in order.
	 */
	private int[] rainbowColor = new int[] {Color.RED,Color.argb(255,255,165,0),Color.YELLOW,Color.GREEN,Color.CYAN,Color.BLUE,Color.MAGENTA};
	private ImageView iv_1,iv_2,iv_3,iv_4,iv_5;
	private SeekBar sb_alert_value;
	private int current_alert_value;
	/**
	 * Replaced by a freshly opened helper on each showLayoutScreen, and every later database call
	 * uses the latest one.
	 */
	private DbAdapter mDbHelper;
	private TextView tv_alert_value;
	
	
	/**
	 * Loads settings from table 2. It then picks the counter row from saved state or the intent,
	 * loads or creates that counter, and draws it.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		   mDbHelper = new DbAdapter(this);
	       mDbHelper.open();
	       // Only the first row of table 2 is read. If the table is empty, the setting fields keep
	       // their declared defaults and t2RowId stays null.
	       Cursor c = mDbHelper.fetchTable2AllRecords();
	       
	       if( c.moveToFirst() ) {
			    startManagingCursor(c);
			    // Every value is stored as text and parsed here, so a non-numeric entry would
			    // throw NumberFormatException.
			    t2RowId = Long.parseLong(c.getString(c.getColumnIndexOrThrow("_id")));
		        alertOn = Integer.parseInt(c.getString(c.getColumnIndexOrThrow("col4")));
		        alertValue = Integer.parseInt(c.getString(c.getColumnIndexOrThrow("col5")));
		        vibrationOn = Integer.parseInt(c.getString(c.getColumnIndexOrThrow("col1")));
		        soundsOn = Integer.parseInt(c.getString(c.getColumnIndexOrThrow("col2")));
		        shakeToResetOn = Integer.parseInt(c.getString(c.getColumnIndexOrThrow("col6")));
		        vol_key_setting = Integer.parseInt(c.getString(c.getColumnIndexOrThrow("col7")));
		        expiryDate = c.getString(c.getColumnIndexOrThrow("col3"));
		   } else {
			    // The cursor is managed only in the branch that reads it; the empty one is closed
			    // at once.
			    c.close();
		   }
	       
			// A restored bundle takes priority over the intent. getLong returns a primitive (0
			// when the key is absent) that gets boxed, so t1RowId is non-null whenever a bundle
			// exists.
			t1RowId = (savedInstanceState == null) ? null : savedInstanceState.getLong("_id");
			if (t1RowId == null) {
			    Bundle extras = getIntent().getExtras();           
			    // The extra is read through toString, so either a Long or a numeric String works.
			    // With no extras, t1RowId stays null and getCounterValue creates a new counter.
			    t1RowId = extras != null ? Long.parseLong(extras.get("t1_row_id").toString()) : null;  
			}

			// getCounterValue must run before showLayoutScreen, which draws counter1, counterName
			// and currentLayout.
			getCounterValue();		
	       showLayoutScreen();
	}
	
	/**
	 * With an id, reads count, name and layout from table 1 row t1RowId. Without one, it creates a
	 * row with count "0" and layout "0", names it "Counter <id>" and shows a toast. In the create
	 * case, counter1 and currentLayout keep their field values (0 and 1) until saveState writes
	 * them on the next pause.
	 */
	private void getCounterValue() {
		if (t1RowId != null) {
		    Cursor note = mDbHelper.fetchTable1Record(t1RowId);
		    startManagingCursor(note);
		    counter1 = note.getInt(note.getColumnIndexOrThrow("col1"));
		    counterName = note.getString(note.getColumnIndexOrThrow("col3"));
		    currentLayout = note.getInt(note.getColumnIndexOrThrow("col2"));
		}
		else
		{
			long id = mDbHelper.createTable1Record("0","0");
			counterName = "Counter " + id;
			mDbHelper.updateTable1CounterName(id, counterName);
	   		
	   		// Each toast in this class inflates the custom toast_layout with an info icon and a
	   		// message, then shows it briefly.
	   		LayoutInflater inflater = getLayoutInflater();
			View layout = inflater.inflate(R.layout.toast_layout,
			                               (ViewGroup) findViewById(R.id.toast_layout_root));

			ImageView image = (ImageView) layout.findViewById(R.id.image);
			image.setImageResource(R.drawable.info);
			TextView text = (TextView) layout.findViewById(R.id.text);
			text.setText("Added a new counter");

			Toast toast = new Toast(getApplicationContext());
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.setView(layout);
			toast.show();
		    // A non-positive id leaves t1RowId null, so saveState tries to create the row again on
		    // pause.
		    if (id > 0) {
		        t1RowId = id;
		    }
		}
	}
	/**
	 * Stores the counter row id so onCreate can reload the same counter. The Long is unboxed, so
	 * t1RowId must be non-null when the system saves state.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    outState.putLong("_id", t1RowId);
	}
	
	/**
	 * The accelerometer listener is dropped and sensorMgr cleared before saving. onResume
	 * registers it again.
	 */
	protected void onPause() {
	    if (sensorMgr != null) {
		      sensorMgr.unregisterListener(this,SensorManager.SENSOR_ACCELEROMETER);
		      sensorMgr = null;
		    }
	    super.onPause();
	    // saveState runs on every pause, so each pause adds one table 3 history row for the
	    // current count.
	    saveState();
	}
	
	/**
	 * Re-registers for accelerometer events on each resume, reversing the unregister done in
	 * onPause.
	 */
	@Override
	protected void onResume() {
	    super.onResume();
		   // Registered at game rate, but onSensorChanged only processes a sample every 200 ms.
		   sensorMgr = (SensorManager) getSystemService(SENSOR_SERVICE);
		   boolean accelSupported = sensorMgr.registerListener(this, SensorManager.SENSOR_ACCELEROMETER,
                 SensorManager.SENSOR_DELAY_GAME);
		   if (!accelSupported) {
			   // no accelerometer on this device
				sensorMgr.unregisterListener(this,SensorManager.SENSOR_ACCELEROMETER);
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
	 * Persists count and layout when the screen pauses. With no row yet, it creates one named
	 * "Counter <id>" and logs the count to table 3 if the id is positive. Otherwise it logs the
	 * count to table 3 and then updates the existing row's count and layout. Both paths show the
	 * same toast.
	 */
	private void saveState() {
	    // This count is a local string that hides the field of the same name.
	    String count = Integer.toString(counter1);
	    String layoutToDB = Integer.toString(currentLayout);
	    String vibToDB = Integer.toString(vibrationOn);
	    String soundToDB = Integer.toString(soundsOn);
	    
	    if (t1RowId == null) {
	    	long id = mDbHelper.createTable1Record(count, layoutToDB);
	    	mDbHelper.updateTable1CounterName(id, "Counter " + id);
	    	LayoutInflater inflater = getLayoutInflater();
			View layout = inflater.inflate(R.layout.toast_layout,
			                               (ViewGroup) findViewById(R.id.toast_layout_root));

			ImageView image = (ImageView) layout.findViewById(R.id.image);
			image.setImageResource(R.drawable.info);
			TextView text = (TextView) layout.findViewById(R.id.text);
			text.setText("Saving record before exit");

			Toast toast = new Toast(getApplicationContext());
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.setView(layout);
			toast.show();
	        if (id > 0) {
	            t1RowId = id;
	            mDbHelper.createTable3Record(t1RowId.toString(),Integer.toString(counter1));
	        }
	    } else {
	    	mDbHelper.createTable3Record(t1RowId.toString(),Integer.toString(counter1));
	    	LayoutInflater inflater = getLayoutInflater();
			View layout = inflater.inflate(R.layout.toast_layout,
			                               (ViewGroup) findViewById(R.id.toast_layout_root));

			ImageView image = (ImageView) layout.findViewById(R.id.image);
			image.setImageResource(R.drawable.info);
			TextView text = (TextView) layout.findViewById(R.id.text);
			text.setText("Saving record before exit");

			Toast toast = new Toast(getApplicationContext());
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.setView(layout);
			toast.show();
	        mDbHelper.updateTable1Record(t1RowId, count, layoutToDB);
	    }

	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		// Six items, all using order 0, dispatched by the ids above in onOptionsItemSelected.
		menu.add(0, MENU_RESET, 0, R.string.app_reset).setIcon(android.R.drawable.ic_menu_revert);
		menu.add(0, MENU_BACK, 0, R.string.app_back).setIcon(android.R.drawable.ic_menu_manage);
		menu.add(0, MENU_LOG, 0, R.string.app_log).setIcon(android.R.drawable.ic_menu_info_details);
		menu.add(0, MENU_LAYOUT, 0, R.string.app_layout).setIcon(android.R.drawable.ic_menu_gallery);
		menu.add(0, MENU_RENAME, 0, R.string.app_rename).setIcon(android.R.drawable.ic_menu_edit);
		menu.add(0, MENU_SETTINGS, 0, R.string.app_settings).setIcon(R.drawable.settings_icon);
		return true;
	}
	
	/**
	 * Replaces the whole content view with the six-button picker. Each button sets currentLayout
	 * to its index and calls showLayoutScreen, which restores the counter view. Only buttons 0 and
	 * 1 write the choice to table 1 immediately; the others leave it for saveState on the next
	 * pause.
	 */
	public void showChangeLayoutScreen(){
		setContentView(R.layout.layoutselection);
		iButton[0] = (ImageButton)findViewById(R.id.myButton1);
		iButton[1] = (ImageButton)findViewById(R.id.myButton2);
		iButton[2] = (ImageButton)findViewById(R.id.myButton3);
		iButton[3] = (ImageButton)findViewById(R.id.myButton4);
		iButton[4] = (ImageButton)findViewById(R.id.myButton5);
		iButton[5] = (ImageButton)findViewById(R.id.myButton6);
		iButton[0].setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				currentLayout = 0;
			    mDbHelper.updateTable1Layout(t1RowId, Integer.toString(currentLayout));
				showLayoutScreen();
			}
		});
		iButton[1].setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				currentLayout = 1;
			    mDbHelper.updateTable1Layout(t1RowId, Integer.toString(currentLayout));
				showLayoutScreen();
			}
		});
		iButton[2].setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				currentLayout = 2;
				showLayoutScreen();
			}
		});
		iButton[3].setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				currentLayout = 3;
				showLayoutScreen();
			}
		});
		iButton[4].setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				currentLayout = 4;
				showLayoutScreen();
			}
		});
		iButton[5].setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				currentLayout = 5;
				showLayoutScreen();
			}
		});
	}
	
	/**
	 * Shows this counter's table 3 history in a HistoryAdapter list, with a back image that
	 * returns to the counter. list_data is cleared first so that a rebuild after a delete does not
	 * duplicate rows. A long press asks to delete that row. With no rows, the cursor is closed and
	 * the list gets an adapter over the empty data.
	 */
	private void showHistory2() {
		setContentView(R.layout.history);
		backToMainButton = (ImageView)findViewById(R.id.back);
		backToMainButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showLayoutScreen();
			}
		});
		list_data.clear();
		// t1RowId must be set here because toString is called on it.
		Cursor c = mDbHelper.fetchTable3SelectedRecord(t1RowId.toString());
		if( c.getCount() > 0 ) {
			startManagingCursor(c);
			// Rows are read by position, trimmed, and appended to list_data in cursor order.
			for(int i=0; i<c.getCount(); i++) {
				c.moveToPosition(i);
				t3_row_id = c.getString(c.getColumnIndexOrThrow("_id")).trim();
				count = c.getString(c.getColumnIndexOrThrow("col1")).trim();
				counter_id = c.getString(c.getColumnIndexOrThrow("col3")).trim();
				date_time = c.getString(c.getColumnIndexOrThrow("col2")).trim();
				
				list_data.add(new String[] { t3_row_id,count,counter_id,date_time });
			}
			list = (ListView)findViewById(R.id.list);
			adapter = new HistoryAdapter(Counter3_3_3.this, list_data);
			list.setAdapter(adapter);
			
			list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
		        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		        	// history_id holds whatever adapter.getItem returns for that row, as text. The
		        	// confirm handler in showDeleteDialog reads this field.
		        	history_id=adapter.getItem(position).toString();
		        	System.out.println(history_id);
		        	showDeleteDialog(history_id);
		        	// Returning true consumes the long press so no click follows it.
		        	return true;
		        } 
			});
			list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				public void onItemClick(AdapterView<?> parentView, View childView, int position, long id) 
				{
		
				}
			});
			list.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

				}
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});
		}
		
		else
		{
			c.close();
			list = (ListView)findViewById(R.id.list);
			adapter = new HistoryAdapter(Counter3_3_3.this, list_data);
			list.setAdapter(adapter);
		}
	}

	/**
	 * Lists the same table 3 rows through a SimpleCursorAdapter that maps col2 and then col1 of
	 * each row into the two loglist text views. SimpleCursorAdapter needs the cursor to include an
	 * _id column.
	 */
	public void showHistory(){
		setContentView(R.layout.report);
		
		backToMainButton = (ImageView)findViewById(R.id.back);
		 backToMainButton.setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View v) {
	    		showLayoutScreen();
		    }
		  });
		
		
		myListView = (ListView)findViewById(R.id.myListView);
         Cursor cursor = mDbHelper.fetchTable3SelectedRecord(t1RowId.toString());
        SimpleCursorAdapter adapter = new SimpleCursorAdapter(this,R.layout.loglist,cursor,new String[] { "col2","col1" },
                new int[] { R.id.listTextView1, R.id.listTextView2 });

        myListView.setAdapter(adapter);
        
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
    		public void onItemClick(AdapterView<?> parentView, View childView, int position, long id) 
    		{
    		}
    	});
        
        myListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			}
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
        	
	}
	
	/**
	 * Redraws the counter in layout currentLayout and wires the tap handler. Every layout must
	 * contain the title and counterName views, and layout 5 must also contain iv_1 to iv_5. It
	 * runs at startup, after the picker and from the log screens' back buttons, so all view
	 * references are looked up again each time.
	 */
	public void showLayoutScreen(){
		setContentView(layout[currentLayout]);
		
		// The digit image views exist only in layout 5, so they are looked up only there. In other
		// layouts the fields keep whatever they held before.
		if(currentLayout == 5){
			iv_1 = (ImageView)findViewById(R.id.iv_1);
			iv_2 = (ImageView)findViewById(R.id.iv_2);
			iv_3 = (ImageView)findViewById(R.id.iv_3);
			iv_4 = (ImageView)findViewById(R.id.iv_4);
			iv_5 = (ImageView)findViewById(R.id.iv_5);
		}
		
		// The helper replaced here stays open: a restart requeries the settings, counter and
		// history cursors managed on it.
		mDbHelper = new DbAdapter(this);
        mDbHelper.open();
        
		counterText = (TextView)findViewById(R.id.title);
		tvCounterName = (TextView)findViewById(R.id.counterName);
		
		tvCounterName.setText(counterName);
		
		
		counterText.setText(Integer.toString(counter1));
		// The font is loaded from assets on every redraw.
		Typeface face = Typeface.createFromAsset(getAssets(),
				"fonts/CENTURY.TTF");
		counterText.setTypeface(face);

		// Example: a count of 9 gives 9 % 7 = 2, the third colour.
		if(currentLayout == 4)
		{
			counterText.setBackgroundColor(rainbowColor[counter1%7]);
		}
		// Layout 2 sizes the text by digit count: 0–9 gets 200, 10–99 gets 150, 100–999 gets 100,
		// and 1000–9999 gets 50. At 10000 or more, the layout's own size stays. The size is set
		// only here, not when a tap crosses a threshold.
		if(currentLayout == 2){
			if(counter1 < 10){
				counterText.setTextSize(200);
			} else if(counter1 < 100){
				counterText.setTextSize(150);
			} else if(counter1 < 1000){
				counterText.setTextSize(100);
			} else if(counter1 < 10000){
				counterText.setTextSize(50);
			}
		}
		
		//Initialise Sounds
		mSoundManager = new SoundManager();
		mSoundManager.initSounds(getBaseContext());
		// Sound id 1 is the normal click and id 2 is the alert; the handlers play these ids.
		mSoundManager.addSound(1, R.raw.click);
		mSoundManager.addSound(2, R.raw.alert);
		
		// iv_1 shows the ones digit and iv_5 the ten-thousands, and unused places show zero.
		// Example: 347 becomes "347"; substring(2,3) "7" goes to iv_1, "4" to iv_2, "3" to iv_3,
		// and iv_4 and iv_5 get zero. Counts of 100000 or more match no branch and leave the
		// images unchanged.
		if(currentLayout == 5){
			if(counter1 < 10){
				iv_1.setBackgroundResource(numbers[counter1]);
				iv_2.setBackgroundResource(R.drawable.zero);
				iv_3.setBackgroundResource(R.drawable.zero);
				iv_4.setBackgroundResource(R.drawable.zero);
				iv_5.setBackgroundResource(R.drawable.zero);
			} else if(counter1 < 100){
				String tempvalue = Integer.toString(counter1);
				iv_1.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(1,2))]);
				iv_2.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(0,1))]);
				iv_3.setBackgroundResource(R.drawable.zero);
				iv_4.setBackgroundResource(R.drawable.zero);
				iv_5.setBackgroundResource(R.drawable.zero);
			} else if(counter1 < 1000){
				String tempvalue = Integer.toString(counter1);
				iv_1.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(2,3))]);
				iv_2.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(1,2))]);
				iv_3.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(0,1))]);
				iv_4.setBackgroundResource(R.drawable.zero);
				iv_5.setBackgroundResource(R.drawable.zero);
			} else if(counter1 < 10000){
				String tempvalue = Integer.toString(counter1);
				iv_1.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(3,4))]);
				iv_2.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(2,3))]);
				iv_3.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(1,2))]);
				iv_4.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(0,1))]);
				iv_5.setBackgroundResource(R.drawable.zero);
			} else if(counter1 < 100000){
				String tempvalue = Integer.toString(counter1);
				iv_1.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(4,5))]);
				iv_2.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(3,4))]);
				iv_3.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(2,3))]);
				iv_4.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(1,2))]);
				iv_5.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(0,1))]);
			}
		}
		
		// Each tap adds one. It plays the alert sound when the new count is a multiple of
		// alertValue and alerts are on, and otherwise plays the click only if sounds are on. It
		// then updates the text, vibrates and redraws the colour or digits. Example with
		// alertValue 100: going from 99 to 100 plays sound 2 even with sounds off.
		counterText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				counter1++;
				if(soundsOn == 1)
					{
					if((counter1%alertValue) ==0 && alertOn == 1)
						mSoundManager.playSound(2);
					else
						mSoundManager.playSound(1);
					} else{
						if((counter1%alertValue)==0 && alertOn == 1)
							mSoundManager.playSound(2);
					}
				counterText.setText(Integer.toString(counter1));
				if(vibrationOn == 1)
				{
					mVibrator = (Vibrator) getApplication().getSystemService(VIBRATOR_SERVICE);
					// Alternating wait and buzz times in milliseconds, starting with a wait; a
					// repeat index of -1 plays the pattern once.
					long[] pattern = { 150, 10, 10, 10}; 
					mVibrator.vibrate(pattern, -1);  
				}
				
				if(currentLayout == 4)
				{
					counterText.setBackgroundColor(rainbowColor[counter1%7]);
				}
                if(currentLayout == 5){
                	if(counter1 < 10){
        				iv_1.setBackgroundResource(numbers[counter1]);
        				iv_2.setBackgroundResource(R.drawable.zero);
        				iv_3.setBackgroundResource(R.drawable.zero);
        				iv_4.setBackgroundResource(R.drawable.zero);
        				iv_5.setBackgroundResource(R.drawable.zero);
        			} else if(counter1 < 100){
        				String tempvalue = Integer.toString(counter1);
        				iv_1.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(1,2))]);
        				iv_2.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(0,1))]);
        				iv_3.setBackgroundResource(R.drawable.zero);
        				iv_4.setBackgroundResource(R.drawable.zero);
        				iv_5.setBackgroundResource(R.drawable.zero);
        			} else if(counter1 < 1000){
        				String tempvalue = Integer.toString(counter1);
        				iv_1.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(2,3))]);
        				iv_2.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(1,2))]);
        				iv_3.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(0,1))]);
        				iv_4.setBackgroundResource(R.drawable.zero);
        				iv_5.setBackgroundResource(R.drawable.zero);
        			} else if(counter1 < 10000){
        				String tempvalue = Integer.toString(counter1);
        				iv_1.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(3,4))]);
        				iv_2.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(2,3))]);
        				iv_3.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(1,2))]);
        				iv_4.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(0,1))]);
        				iv_5.setBackgroundResource(R.drawable.zero);
        			} else if(counter1 < 100000){
        				String tempvalue = Integer.toString(counter1);
        				iv_1.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(4,5))]);
        				iv_2.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(3,4))]);
        				iv_3.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(2,3))]);
        				iv_4.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(1,2))]);
        				iv_5.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(0,1))]);
        			}
                }
				
			}
		});	
	}
	
	/**
	 * Subtracts one unless that would go below zero, then gives the same sound, vibration and
	 * redraw as a tap. At 0 it only shows a toast. The alert test uses the new value, so going
	 * from 101 to 100 with alertValue 100 plays the alert sound. Nothing is written to the
	 * database here; saveState stores the count on pause.
	 */
	public void undo(){
		if(counter1-1 >=0){
			counter1--;
			if(soundsOn == 1)
			{
				if((counter1%alertValue) ==0 && alertOn == 1)
					mSoundManager.playSound(2);
				else
					mSoundManager.playSound(1);
			} else{
				if((counter1%alertValue)==0 && alertOn == 1)
					mSoundManager.playSound(2);
			}
			counterText.setText(Integer.toString(counter1));
			if(vibrationOn == 1)
			{
				mVibrator = (Vibrator) getApplication().getSystemService(VIBRATOR_SERVICE);
				long[] pattern = { 150, 10, 10, 10}; 
				mVibrator.vibrate(pattern, -1);  
			}
			if(currentLayout == 4)
			{
				counterText.setBackgroundColor(rainbowColor[counter1%7]);
			}
			if(currentLayout == 5){
            	if(counter1 < 10){
    				iv_1.setBackgroundResource(numbers[counter1]);
    				iv_2.setBackgroundResource(R.drawable.zero);
    				iv_3.setBackgroundResource(R.drawable.zero);
    				iv_4.setBackgroundResource(R.drawable.zero);
    				iv_5.setBackgroundResource(R.drawable.zero);
    			} else if(counter1 < 100){
    				String tempvalue = Integer.toString(counter1);
    				iv_1.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(1,2))]);
    				iv_2.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(0,1))]);
    				iv_3.setBackgroundResource(R.drawable.zero);
    				iv_4.setBackgroundResource(R.drawable.zero);
    				iv_5.setBackgroundResource(R.drawable.zero);
    			} else if(counter1 < 1000){
    				String tempvalue = Integer.toString(counter1);
    				iv_1.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(2,3))]);
    				iv_2.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(1,2))]);
    				iv_3.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(0,1))]);
    				iv_4.setBackgroundResource(R.drawable.zero);
    				iv_5.setBackgroundResource(R.drawable.zero);
    			} else if(counter1 < 10000){
    				String tempvalue = Integer.toString(counter1);
    				iv_1.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(3,4))]);
    				iv_2.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(2,3))]);
    				iv_3.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(1,2))]);
    				iv_4.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(0,1))]);
    				iv_5.setBackgroundResource(R.drawable.zero);
    			} else if(counter1 < 100000){
    				String tempvalue = Integer.toString(counter1);
    				iv_1.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(4,5))]);
    				iv_2.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(3,4))]);
    				iv_3.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(2,3))]);
    				iv_4.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(1,2))]);
    				iv_5.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(0,1))]);
    			}
            }
		} else {
			LayoutInflater inflater = getLayoutInflater();
			View layout = inflater.inflate(R.layout.toast_layout,
			                               (ViewGroup) findViewById(R.id.toast_layout_root));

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
	 * Logs the pre-reset count as a table 3 row, sets counter1 to 0, saves that to table 1 and
	 * redraws. The history write must come before the zeroing, or the log would record 0. It needs
	 * t1RowId set and counterText drawn, as showLayoutScreen leaves them.
	 */
	public void resetCounter(){
	
		mDbHelper.createTable3Record(t1RowId.toString(),Integer.toString(counter1));
		counter1 = 0;
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.toast_layout,
		                               (ViewGroup) findViewById(R.id.toast_layout_root));

		ImageView image = (ImageView) layout.findViewById(R.id.image);
		image.setImageResource(R.drawable.info);
		TextView text = (TextView) layout.findViewById(R.id.text);
		text.setText("Record saved and Counter Reset");

		Toast toast = new Toast(getApplicationContext());
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(layout);
		toast.show();
		
		mDbHelper.updateTable1Count(t1RowId, Integer.toString(counter1));
		counterText.setText(Integer.toString(counter1));
		// With counter1 now 0, the rainbow index is 0 and the digit layout takes its first branch,
		// so every image shows zero.
		if(currentLayout == 4)
		{
			counterText.setBackgroundColor(rainbowColor[counter1%7]);
		}
	
        if(currentLayout == 5){
        	if(counter1 < 10){
				iv_1.setBackgroundResource(numbers[counter1]);
				iv_2.setBackgroundResource(R.drawable.zero);
				iv_3.setBackgroundResource(R.drawable.zero);
				iv_4.setBackgroundResource(R.drawable.zero);
				iv_5.setBackgroundResource(R.drawable.zero);
			} else if(counter1 < 100){
				String tempvalue = Integer.toString(counter1);
				iv_1.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(1,2))]);
				iv_2.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(0,1))]);
				iv_3.setBackgroundResource(R.drawable.zero);
				iv_4.setBackgroundResource(R.drawable.zero);
				iv_5.setBackgroundResource(R.drawable.zero);
			} else if(counter1 < 1000){
				String tempvalue = Integer.toString(counter1);
				iv_1.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(2,3))]);
				iv_2.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(1,2))]);
				iv_3.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(0,1))]);
				iv_4.setBackgroundResource(R.drawable.zero);
				iv_5.setBackgroundResource(R.drawable.zero);
			} else if(counter1 < 10000){
				String tempvalue = Integer.toString(counter1);
				iv_1.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(3,4))]);
				iv_2.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(2,3))]);
				iv_3.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(1,2))]);
				iv_4.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(0,1))]);
				iv_5.setBackgroundResource(R.drawable.zero);
			} else if(counter1 < 100000){
				String tempvalue = Integer.toString(counter1);
				iv_1.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(4,5))]);
				iv_2.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(3,4))]);
				iv_3.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(2,3))]);
				iv_4.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(1,2))]);
				iv_5.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(0,1))]);
			}
        }
	}
	
    /**
     * Saves the current counter, creating its table 1 row if there is none or else updating count
     * and layout. It then starts a new counter: counter1 becomes 0, and a fresh table 1 row with
     * the current layout is created, named "Counter <id>" and pointed to by t1RowId. Only the name
     * label is updated here; counterName, the count text and the digits keep their values until
     * the next redraw.
     */
    public void createCounter(){
    	String count = Integer.toString(counter1);
	    String layoutToDB = Integer.toString(currentLayout);
	    String vibToDB = Integer.toString(vibrationOn);
	    String soundToDB = Integer.toString(soundsOn);
	    
	    if (t1RowId == null) {
	    	long id = mDbHelper.createTable1Record(count, layoutToDB);
	    	mDbHelper.updateTable1CounterName(id, "Counter " + id);
	    	
	    	LayoutInflater inflater = getLayoutInflater();
			View layout = inflater.inflate(R.layout.toast_layout,
			                               (ViewGroup) findViewById(R.id.toast_layout_root));

			ImageView image = (ImageView) layout.findViewById(R.id.image);
			image.setImageResource(R.drawable.info);
			TextView text = (TextView) layout.findViewById(R.id.text);
			text.setText("Record saved and Counter Reset");

			Toast toast = new Toast(getApplicationContext());
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.setView(layout);
			toast.show();
			
	        if (id > 0) {
	            t1RowId = id;
	        }
	    } else {
	    	LayoutInflater inflater = getLayoutInflater();
			View layout = inflater.inflate(R.layout.toast_layout,
			                               (ViewGroup) findViewById(R.id.toast_layout_root));

			ImageView image = (ImageView) layout.findViewById(R.id.image);
			image.setImageResource(R.drawable.info);
			TextView text = (TextView) layout.findViewById(R.id.text);
			text.setText("Record saved and Counter Reset");

			Toast toast = new Toast(getApplicationContext());
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.setView(layout);
			toast.show();
	        mDbHelper.updateTable1Record(t1RowId, count, layoutToDB);
	    }
	    
	    counter1 = 0;
	    count = Integer.toString(counter1);
	    // From here on, saves, resets and history go to the new row.
	    t1RowId = mDbHelper.createTable1Record(count, layoutToDB);
    	mDbHelper.updateTable1CounterName(t1RowId, "Counter " + t1RowId);
    	tvCounterName.setText("Counter " + t1RowId);
	}
    
    /**
     * Opens a dialog prefilled with counterName. OK stores a non-empty entry in counterName, table
     * 1 and the label, and ignores an empty entry. Both buttons dismiss the dialog.
     */
    private void showRenameDialog() {
	    dialog_rename = new Dialog(Counter3_3_3.this);
	    dialog_rename.setContentView(R.layout.custom_dialog);
	    dialog_rename.setTitle("Rename Counter");
	    dialog_rename.setCancelable(true);
	    et_rename = (EditText)dialog_rename.findViewById(R.id.et_rename);
	    et_rename.setText(counterName);
	    
	    Button button_ok = (Button) dialog_rename.findViewById(R.id.button01);
	    button_ok.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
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
		    @Override
		    public void onClick(View v) {
		    	dialog_rename.dismiss();
		    }
	    });
	   
	    dialog_rename.show();
    }
    
    /**
     * Opens a dialog showing the five 0/1 settings as checkboxes and the alert interval on a seek
     * bar. Edits stay in the widgets and current_alert_value until OK, which copies them into the
     * fields and writes each one to the table 2 row t2RowId. Cancel leaves the fields unchanged.
     */
    private void showSettingsDialog() {
	    dialog_settings = new Dialog(Counter3_3_3.this);
	    dialog_settings.setContentView(R.layout.settings_dialog);
	    dialog_settings.setTitle("Settings");
	    dialog_settings.setCancelable(true);
	    // Working copy of the interval, reset from alertValue on each open so that a cancelled
	    // change is dropped.
	    current_alert_value = alertValue;
	    ll_seekbar = (LinearLayout)dialog_settings.findViewById(R.id.ll_seekbar);
	    cb_alert = (CheckBox)dialog_settings.findViewById(R.id.checkbox_alert);
	    cb_shake = (CheckBox)dialog_settings.findViewById(R.id.checkbox_shake);
	    cb_vibration = (CheckBox)dialog_settings.findViewById(R.id.checkbox_vibration);
	    cb_sound = (CheckBox)dialog_settings.findViewById(R.id.checkbox_sound);
	    cb_vol_key_setting = (CheckBox)dialog_settings.findViewById(R.id.checkbox_vol_up_down);
	    tv_alert_value = (TextView)dialog_settings.findViewById(R.id.tv_alert_value);
	    sb_alert_value = (SeekBar)dialog_settings.findViewById(R.id.sb_alert);
	    // The seek bar is offset by 10: alertValue 100 sets progress 90, and onProgressChanged
	    // adds the 10 back, so the smallest value it can produce is 10.
	    sb_alert_value.setProgress(current_alert_value-10);
	    tv_alert_value.setText(""+ current_alert_value);

	    
	    sb_alert_value.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
			public void onStopTrackingTouch(SeekBar seekBar) {
		
			}
			
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			public void onProgressChanged(SeekBar seekBar,int progress, boolean fromUser) {
				current_alert_value = sb_alert_value.getProgress()+10;
				tv_alert_value.setText(""+current_alert_value);
			}
		});
	    // The seek bar row is shown only while the alert box is checked.
	    cb_alert.setOnClickListener(new View.OnClickListener() {
		
			public void onClick(View v) {
				System.out.println("**********");
				if(cb_alert.isChecked()){
					ll_seekbar.setVisibility(1);
				}else{
					ll_seekbar.setVisibility(View.GONE);
				}
			}
		});
	    if(alertOn == 1)
		{
	    	cb_alert.setChecked(true);
	    	ll_seekbar.setVisibility(1);
		}else{
			cb_alert.setChecked(false);
			ll_seekbar.setVisibility(View.GONE);
		}
	   
	   if(soundsOn == 1)
		{
		    cb_sound.setChecked(true);
		}
		else{
			cb_sound.setChecked(false);
		}	
	   if(shakeToResetOn == 1)
		{
		    cb_shake.setChecked(true);
		}
		else{
			cb_shake.setChecked(false);
		}
	   if(vibrationOn == 1)
		{
	    	cb_vibration.setChecked(true);
		}
		else{
			cb_vibration.setChecked(false);
		}
	   if(vol_key_setting == 1)
		{
	    	cb_vol_key_setting.setChecked(true);
		}
		else{
			cb_vol_key_setting.setChecked(false);
		}
	   
        Button button_ok = (Button) dialog_settings.findViewById(R.id.button01);
	    button_ok.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	if(cb_alert.isChecked()){
		    		alertOn = 1;
		    	} else {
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
		    	   
		    	alertValue = current_alert_value; 
		    	
		    	// All six values are written whether or not they changed. t2RowId is null when
		    	// onCreate found no settings row.
		    	mDbHelper.updateTable2AlertValue(t2RowId, alertValue);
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
		    @Override
		    public void onClick(View v) {
		    	dialog_settings.dismiss();
		    }
	    });
	   
	    dialog_settings.show();
    }
    
    /**
     * With vol_key_setting at 1, volume up counts up exactly like a tap and volume down calls
     * undo, and both keys are consumed. Otherwise, and for every other key, super.onKeyDown
     * handles the event and its result is returned.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
    	boolean result = false;  
    	switch( keyCode ) {
    		case KeyEvent.KEYCODE_VOLUME_UP:
    			if(vol_key_setting == 1)
    			{
	    			counter1++;
					if(soundsOn == 1)
					{
						if((counter1%alertValue) ==0 && alertOn == 1)
							mSoundManager.playSound(2);
						else
							mSoundManager.playSound(1);
					} else{
						if((counter1%alertValue)==0 && alertOn == 1)
							mSoundManager.playSound(2); 
					}
					counterText.setText(Integer.toString(counter1));
					if(vibrationOn == 1)
					{
						mVibrator = (Vibrator) getApplication().getSystemService(VIBRATOR_SERVICE);
						long[] pattern = { 150, 10, 10, 10}; 
						mVibrator.vibrate(pattern, -1);  
					}
					if(currentLayout == 4)
					{
						counterText.setBackgroundColor(rainbowColor[counter1%7]);
					}
					if(currentLayout == 5){
		            	if(counter1 < 10){
		    				iv_1.setBackgroundResource(numbers[counter1]);
		    				iv_2.setBackgroundResource(R.drawable.zero);
		    				iv_3.setBackgroundResource(R.drawable.zero);
		    				iv_4.setBackgroundResource(R.drawable.zero);
		    				iv_5.setBackgroundResource(R.drawable.zero);
		    			} else if(counter1 < 100){
		    				String tempvalue = Integer.toString(counter1);
		    				iv_1.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(1,2))]);
		    				iv_2.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(0,1))]);
		    				iv_3.setBackgroundResource(R.drawable.zero);
		    				iv_4.setBackgroundResource(R.drawable.zero);
		    				iv_5.setBackgroundResource(R.drawable.zero);
		    			} else if(counter1 < 1000){
		    				String tempvalue = Integer.toString(counter1);
		    				iv_1.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(2,3))]);
		    				iv_2.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(1,2))]);
		    				iv_3.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(0,1))]);
		    				iv_4.setBackgroundResource(R.drawable.zero);
		    				iv_5.setBackgroundResource(R.drawable.zero);
		    			} else if(counter1 < 10000){
		    				String tempvalue = Integer.toString(counter1);
		    				iv_1.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(3,4))]);
		    				iv_2.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(2,3))]);
		    				iv_3.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(1,2))]);
		    				iv_4.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(0,1))]);
		    				iv_5.setBackgroundResource(R.drawable.zero);
		    			} else if(counter1 < 100000){
		    				String tempvalue = Integer.toString(counter1);
		    				iv_1.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(4,5))]);
		    				iv_2.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(3,4))]);
		    				iv_3.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(2,3))]);
		    				iv_4.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(1,2))]);
		    				iv_5.setBackgroundResource(numbers[Integer.parseInt(tempvalue.substring(0,1))]);
		    			}
		            }
					result = true;
    			}
    			break;
    		case KeyEvent.KEYCODE_VOLUME_DOWN:
    			if(vol_key_setting == 1)
    			{
        			undo();
        			result = true;
    			}
    			break;
		}
		// result is still false here for unhandled keys and for the volume keys when the setting
		// is off.
		if( !result ) {   
		    result = super.onKeyDown(keyCode, event);  
		}  
		return result;
    }
	
	/**
	 * Dispatches the menu ids. Each handled item returns true except the layout picker, which
	 * returns false after opening; unknown ids also return false.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case MENU_RESET:  resetCounter();
						  break;
		case MENU_BACK:  undo();
						 break;
		case MENU_LAYOUT:  showChangeLayoutScreen();
						   result = false;
						   break;
		case MENU_LOG: showHistory2();
					   break;
		case MENU_RENAME: showRenameDialog();
		                  break;
		case MENU_SETTINGS: showSettingsDialog();
		                   break;
		default: result = false;
		}  
		return result; 
	}
	
	public void onAccuracyChanged(int sensor, int accuracy) {
		// do nothing
	}
	
	/**
	 * Detects a shake from accelerometer samples taken at most every 200 ms. speed is the change
	 * in x+y+z since the last sample, divided by the elapsed milliseconds and multiplied by 10000.
	 * Example: a change of 24 over 250 ms gives 24 / 250 * 10000 = 960, above the 800 threshold. A
	 * shake vibrates and resets only when shake-to-reset is on and more than 2000 ms have passed
	 * since the last one.
	 */
	public void onSensorChanged(int sensor, float[] values) {
		if (sensor == SensorManager.SENSOR_ACCELEROMETER) {
			long curTime = System.currentTimeMillis();
			// Samples within 200 ms of the last processed one are dropped without updating the
			// stored readings.
			if ((curTime - lastUpdate) > 200) {
				long diffTime = (curTime - lastUpdate);
				lastUpdate = curTime;
			    x = values[SensorManager.DATA_X];
				y = values[SensorManager.DATA_Y];
				z = values[SensorManager.DATA_Z];
				// The axes are summed before differencing, so equal and opposite changes on two
				// axes cancel out.
				float speed = Math.abs(x+y+z - last_x - last_y - last_z) / diffTime * 10000;
			    if (speed > SHAKE_THRESHOLD && shakeToResetOn == 1) {
			       if ((curTime - lastShake) > 2000)
			       {
				       lastShake = curTime;	

						mVibrator = (Vibrator) getApplication().getSystemService(VIBRATOR_SERVICE);
						long[] pattern = { 100, 10, 100, 200}; 
						mVibrator.vibrate(pattern, -1);  
						
						resetCounter();
						// resetCounter has already shown 0; this sets the same text again.
						counterText.setText(Integer.toString(counter1));

			        }
			    }
			    // The readings are kept for every processed sample, shake or not, so the next
			    // difference is taken against this one.
			    last_x = x;
			    last_y = y;
			    last_z = z;
			}
		}
	}
	
	/**
	 * Asks before deleting one history row. Confirm deletes the table 3 row named by the
	 * history_id field, which the long press set to the same value as id, and then rebuilds the
	 * log screen. Cancel just closes the dialog.
	 */
	private void showDeleteDialog(String id) {
		 new AlertDialog.Builder(this)
        	.setTitle(R.string.delete_log)
            .setMessage(R.string.delete_log_msg)
            .setPositiveButton(R.string.confirm_ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                	mDbHelper.deleteTable3SpecificRecord(history_id);
                	showHistory2();
                }
            })
        	.setNegativeButton(R.string.confirm_cancel, new DialogInterface.OnClickListener() {  
        		public void onClick(DialogInterface dialog, int id) {  
        			dialog.cancel();  
        		}  
        	})
        	.show();
	}
	
	
}
