/*
 * Runs one tap counter screen backed by DbAdapter. onCreate reads the sound, vibration and alert
 * settings from the first table2 row, then loads the table1 counter row named by saved state or
 * intent extras, or creates one. showLayoutScreen draws that counter in one of five layouts, and
 * each tap on the count raises it, with optional sound, vibration and rainbow colouring. The
 * options menu toggles settings saved to table2, and offers reset, undo, history from table3,
 * layout choice and rename. The fields counter1, currentLayout and t1RowId are shared by every
 * path, and onPause writes them back through saveState.
 */
package com.belnebex.counter;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

public class Counter2_6_0 extends Activity {

	/**
	 * Item ids given to menu.add and matched again in onOptionsItemSelected.
	 */
	private static final int MENU_RESET = Menu.FIRST;
	private static final int MENU_VOLUME = Menu.FIRST +1;
	private static final int MENU_VIBRATION = Menu.FIRST +2;	
	private static final int MENU_LAYOUT = Menu.FIRST +5;		
	private static final int MENU_ALERT = Menu.FIRST +6;	
	private static final int MENU_LOG = Menu.FIRST +7;	
	private static final int MENU_BACK = Menu.FIRST +8;
	private static final int MENU_RENAME = Menu.FIRST +9;
	private static final int DIALOG_RENAME = 1;
	
	/**
	 * Row id of the shown counter in table1; null until it is loaded or created.
	 */
	private Long t1RowId;
	/**
	 * Row id of the settings row in table2; it stays null when table2 has no rows.
	 */
	private Long t2RowId;	

	private String datetime;
	private String expiryDate;
	private Vibrator mVibrator;	
	private SoundManager mSoundManager;
	private DbAdapter mDbHelper;

	/**
	 * The sound, alert and vibration flags hold 1 for on and 0 for off; the code only ever
	 * compares them with 1 or 0.
	 */
	private int soundsOn=0;
	private int alertOn=0;
	private int vibrationOn=1;
	private TextView counterText;
	private EditText et_rename;	
	private Dialog dialog_rename;
	/**
	 * Current count, shown in counterText and stored as col1 of the table1 row.
	 */
	int counter1 = 0;
	/**
	 * The alert sound plays when counter1 is a multiple of this; with 100 it plays at 100, 200 and
	 * so on. It must not be zero, because the modulo in the tap handler would then throw
	 * ArithmeticException.
	 */
	private int alertValue = 100;
	/**
	 * Index into layout, from 0 to 4; stored as col2 of the table1 row.
	 */
	private int currentLayout = 1;
	private String counterName;
	private ImageView backToMainButton;
	private TextView tvCounterName;
	private ListView myListView;
	private ImageButton[] iButton = new ImageButton[5];

	
	/**
	 * Indexed by currentLayout; showLayoutScreen gives index 2 and index 4 extra handling.
	 */
	private int[] layout = new int[] {
			 R.layout.main,R.layout.black,R.layout.starynight,R.layout.green,R.layout.rainbow  
			 
		};

	/**
	 * Seven colours chosen with counter1 % 7; a count of 9 gives 9 % 7 = 2, which is yellow. The
	 * second entry is an opaque orange built with argb.
	 */
	private int[] rainbowColor = {
			Color.RED,Color.argb(255, 255,165,0),Color.YELLOW,Color.GREEN,Color.CYAN,Color.BLUE,Color.MAGENTA
	};  

	 
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		
		// Open or create the database (DbAdapter)
		mDbHelper = new DbAdapter(this);
		mDbHelper.open();	
		
		// Settings are stored as strings and parsed, so a non-numeric value throws
		// NumberFormatException here.
		Cursor record = mDbHelper.fetchTable2AllRecords();
		if (record.moveToFirst()) {
       		// The cursor is only handed to the activity when it has a row; otherwise it is closed
       		// at once.
       		startManagingCursor(record);
       		// Settings from the first record of table2
			t2RowId = Long.parseLong(record.getString(record.getColumnIndexOrThrow("_id")));	
			alertOn = Integer.parseInt(record.getString(record.getColumnIndexOrThrow("col4")));
			alertValue = Integer.parseInt(record.getString(record.getColumnIndexOrThrow("col5")));
			vibrationOn = Integer.parseInt(record.getString(record.getColumnIndexOrThrow("col1")));	
			soundsOn = Integer.parseInt(record.getString(record.getColumnIndexOrThrow("col2")));	
			expiryDate = record.getString(record.getColumnIndexOrThrow("col3"));
 		} else record.close();
			
		
    	// row id of the counter in table 1, from saved state or intent extras
		t1RowId = (savedInstanceState != null ? savedInstanceState.getLong("_id") : null);
	
		if (t1RowId==null){	
		   	Bundle extras = getIntent().getExtras(); 
	    	t1RowId = extras != null ? extras.getLong("_id") : null;
		}	

     	// This must run before showLayoutScreen, which reads counter1, counterName and
     	// currentLayout.
     	getCounterValue();

     	showLayoutScreen();
    }  
    
    
    /**
     * create a new counter or retrive existing record 
     */
    private void getCounterValue(){

		// The cursor's col1 holds the count, col2 the layout index and col3 the name.
		if (t1RowId != null){
		// if a row select from mainlist  	
			Cursor counterRecord = mDbHelper.fetchTable1Record(t1RowId);
			startManagingCursor(counterRecord);
			counter1 = counterRecord.getInt(counterRecord.getColumnIndexOrThrow("col1"));
			counterName = counterRecord.getString(counterRecord.getColumnIndexOrThrow("col3"));
		    currentLayout = counterRecord.getInt(counterRecord.getColumnIndexOrThrow("col2"));			
		}else {
		// no row given: add a new counter
			long rowid = mDbHelper.createTable1Record("0","0");	
			// The name is built from the new id, so row 7 becomes "Counter 7".
			counterName = "Counter "+ rowid;
			mDbHelper.updateTable1CounterName(rowid, counterName);
			Toast.makeText(this, "New Counter was added", Toast.LENGTH_SHORT).show();		    						
			// A non-positive id leaves t1RowId null, so saveState inserts a row of its own on the
			// next pause.
			if (rowid > 0) {    		            		
	            t1RowId = rowid;
	           	}        
		}
    }     
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate so a recreated activity reopens the same counter.
        if (t1RowId != null) outState.putLong("_id", t1RowId);
    }
            
    @Override
    protected void onPause() {
        super.onPause();
        // Each pause adds a table3 log entry and rewrites the table1 row.
        saveState();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    
    // saving data to database
    private void saveState() {
		String counterValue = Integer.toString(counter1);
		String layout = Integer.toString(currentLayout);
		String vibration = Integer.toString(vibrationOn);
		String sound = Integer.toString(soundsOn);
    	
		   // Runs only when no row exists yet. The new id is given a default name before the count
		   // is logged.
		   if(t1RowId == null){
	        	// add new counter
	        	long id = mDbHelper.createTable1Record(counterValue, layout);
	        	mDbHelper.updateTable1CounterName(id, "Counter "+id );
	        	Toast.makeText(this, "Saving record before exit", Toast.LENGTH_SHORT).show();		 	        	
	        	if (id > 0) {    		            		
		            t1RowId = id;
		            // save in table3
		            mDbHelper.createTable3Record(t1RowId.toString(),Integer.toString(counter1) );
		           	}        
	        }else {
	        	// log the count in table3 and update table1
	        	mDbHelper.createTable3Record(t1RowId.toString(),Integer.toString(counter1) );   	
	        	Toast.makeText(this, "Saving record before exit", Toast.LENGTH_SHORT).show();	
	        	mDbHelper.updateTable1Record(t1RowId, counterValue, layout);
	        }
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        menu.add(0, MENU_RESET, 0, R.string.app_reset)
        .setIcon(android.R.drawable.ic_menu_revert);

        
        // The toggle labels name the action the item will take, so "Turn Off" shows while sound is
        // on. onOptionsItemSelected keeps them current with setTitle.
        if (soundsOn ==1)
		menu.add(0, MENU_VOLUME, 0, "Turn Off")
		.setIcon(android.R.drawable.ic_lock_silent_mode_off);
        else{
        menu.add(0, MENU_VOLUME, 0, "Turn On")
		.setIcon(android.R.drawable.ic_lock_silent_mode_off);
		}
        
        if(vibrationOn ==1)
		menu.add(0, MENU_VIBRATION, 0, "Turn Off")
		.setIcon(R.drawable.vibrate);	
        else{
        menu.add(0, MENU_VIBRATION, 0, "Turn On")
		.setIcon(R.drawable.vibrate);		
		}
        
        if(alertOn ==1)
		menu.add(0, MENU_ALERT, 0, "Alert Off")
		.setIcon(android.R.drawable.ic_dialog_alert);	
        else{
        menu.add(0, MENU_ALERT, 0, "Alert On")
		.setIcon(android.R.drawable.ic_dialog_alert);	
		}

        menu.add(0, MENU_BACK, 0, R.string.app_back)
		.setIcon(android.R.drawable.ic_menu_manage);
        
        menu.add(0, MENU_LOG, 0, R.string.app_log)
		.setIcon(android.R.drawable.ic_menu_info_details);	
        
        menu.add(0, MENU_LAYOUT, 0, R.string.app_layout)
		.setIcon(android.R.drawable.ic_menu_gallery);
			
        menu.add(0, MENU_RENAME, 0, R.string.app_rename)
		.setIcon(android.R.drawable.ic_menu_gallery);
         
        return true;
    }
public void showChangeLayoutScreen(){

	// Replaces the counter view with the picker; each of the five buttons sets the matching layout
	// index.
	setContentView(R.layout.layoutselection);
	
	iButton[0] = (ImageButton) findViewById(R.id.myButton1);
	iButton[1] = (ImageButton) findViewById(R.id.myButton2);
	iButton[2] = (ImageButton) findViewById(R.id.myButton3);	
	iButton[3] = (ImageButton) findViewById(R.id.myButton4);
	iButton[4] = (ImageButton) findViewById(R.id.myButton5);	
	
	iButton[0].setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
			currentLayout = 0;
			// Choices 0 and 1 write the layout to table1 at once. Choices 2 to 4 reach table1 only
			// through saveState in onPause.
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
}
public void showHistory(){
	// Shows this counter's table3 log; the back image returns to the counter screen.
	setContentView(R.layout.report);
	backToMainButton = (ImageView) findViewById(R.id.back);
	backToMainButton.setOnClickListener(new View.OnClickListener() {
	public void onClick(View v) {
		showLayoutScreen();
			}
		});	
	
	myListView = (ListView)findViewById(R.id.myListView);
	
	// t1RowId must be set here, because it is turned into the filter string.
	Cursor cursor = mDbHelper.fetchTable3SelectedRecord(t1RowId.toString());
	startManagingCursor(cursor);
	
	// Maps col2 and col1 of each log row to the two text views. SimpleCursorAdapter needs an "_id"
	// column in the cursor.
	SimpleCursorAdapter adapter = new SimpleCursorAdapter(this,R.layout.loglist,cursor,
			new String[] {"col2", "col1"},
			new int[] {R.id.listTextView1, R.id.listTextView2});

	myListView.setAdapter(adapter); 			 
			 
    myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {                                              
        @Override
        public void onItemClick(AdapterView<?> a, 
                View v,int position, long id) {     
        }});

		 
	 myListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
     {
         @Override         
         public void onItemSelected(AdapterView<?> parent, View view,
                 int position, long id)         {
         }

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}   	 
     });	
}
    
public void showLayoutScreen(){

	// currentLayout must be between 0 and 4, or this index throws.
	setContentView(layout[currentLayout]);
	// Each time the screen is drawn, mDbHelper is replaced with a freshly opened adapter.
	mDbHelper = new DbAdapter(this);
	mDbHelper.open();
    
    // Every layout must contain the views title and counterName, or the calls below fail on null.
    counterText = (TextView) findViewById(R.id.title);

    tvCounterName = (TextView)findViewById(R.id.counterName);
    tvCounterName.setText(counterName);
    
	counterText.setText(Integer.toString(counter1));
	Typeface tf = Typeface.createFromAsset(getAssets(),    "fonts/CENTURY.TTF");
	counterText.setTypeface(tf);
	if (currentLayout ==4) counterText.setBackgroundColor(rainbowColor[counter1 %7]);	
	if (currentLayout ==2) {
		// Font size follows the digit count: 5 gives 200, 42 gives 150, 999 gives 100, 5000 gives
		// 50. At 10000 or more the layout's own size stays. The size is set only when the screen
		// is drawn, not on each tap.
		if (counter1 <10) counterText.setTextSize(200);
		else if (counter1 <100) counterText.setTextSize(150);
		else if (counter1 <1000) counterText.setTextSize(100);
		else if (counter1 <10000) counterText.setTextSize(50);		
		}	
	
	mSoundManager = new SoundManager();   
    mSoundManager.initSounds(getBaseContext());
    // Sound id 1 is the click and id 2 is the alert; playSound uses these ids.
    mSoundManager.addSound(1,R.raw.click);
    mSoundManager.addSound(2,R.raw.alert); 
    
    counterText.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
		
			counter1 ++;

            // Sound
            if (soundsOn ==1){ 
	        // With alertValue 100 and the alert on, a tap from 99 to 100 gives 100 % 100 == 0, so
	        // the alert plays instead of the click. When sound is off, only the alert can play.
	        if(counter1 % alertValue == 0 && alertOn ==1) 
	        	mSoundManager.playSound(2);
	        else 
	        	mSoundManager.playSound(1);
			
            } else{
            	if(counter1 % alertValue == 0 && alertOn ==1) mSoundManager.playSound(2); 
            }
            
			counterText.setText(Integer.toString(counter1));

            // Vibration
            if (vibrationOn ==1)
            {
               mVibrator = (Vibrator) getApplication().getSystemService(Service.VIBRATOR_SERVICE); 
               // Vibrator pattern: wait 150 ms, vibrate 10 ms, pause 10 ms, vibrate 10 ms; -1
               // means no repeat.
               long[] pattern = {150, 10, 10, 10};
           mVibrator.vibrate(pattern,-1);	
            }	
		
            // Recolours after each tap so the rainbow layout steps through its seven colours.
            if (currentLayout ==4) counterText.setBackgroundColor(rainbowColor[counter1 %7]);            

		}
    	});     
    }


/**
 * Uses counterText and mSoundManager, so showLayoutScreen must have run first.
 */
public void undo(){
	
	// The count never goes below zero. Undoing from 1 to 0 still triggers the alert when it is on,
	// because 0 % alertValue == 0.
	if (counter1-1 >= 0){
		counter1 --;

        // Sound
        if (soundsOn ==1){ 
        if(counter1 % alertValue == 0 && alertOn ==1) 
        	mSoundManager.playSound(2);
        else 
        	mSoundManager.playSound(1);
		
        } else{
        	if(counter1 % alertValue == 0 && alertOn ==1) mSoundManager.playSound(2); 
        }
        
		counterText.setText(Integer.toString(counter1));

        // Vibration
        if (vibrationOn ==1)
        {
           mVibrator = (Vibrator) getApplication().getSystemService(Service.VIBRATOR_SERVICE); 
           long[] pattern = {150, 10, 10, 10};
       mVibrator.vibrate(pattern,-1);	
        }	
	
        if (currentLayout ==4) counterText.setBackgroundColor(rainbowColor[counter1 %7]);            
        
	}else{
		Toast.makeText(this, "Count must be greater than or equal to 0", Toast.LENGTH_SHORT).show();
	}

}


/**
 * The count is logged to table3 before it is cleared, so the old value stays in the history. Only
 * the count column of table1 changes.
 */
public void resetCounter(){
	// log the current count in table3, then reset it in table1
	mDbHelper.createTable3Record(t1RowId.toString(),Integer.toString(counter1) );   

	counter1 = 0;
	
	Toast.makeText(this, "Record saved and Counter Reset", Toast.LENGTH_SHORT).show();	
	mDbHelper.updateTable1Count(t1RowId, Integer.toString(counter1));           
} 

/**
 * Saves the current counter as saveState does, without the table3 log, then starts a fresh counter
 * and makes it current.
 */
public void createCounter(){
	String counterValue = Integer.toString(counter1);
	String layout = Integer.toString(currentLayout);
	String vibration = Integer.toString(vibrationOn);
	String sound = Integer.toString(soundsOn);
	
	if(t1RowId == null){
    	// add new counter
    	long id = mDbHelper.createTable1Record(counterValue, layout);
    	
    	mDbHelper.updateTable1CounterName(id, "Counter "+id );
    	
    	Toast.makeText(this, "Record saved and Counter Reset", Toast.LENGTH_SHORT).show();		 	        	
    	
    	if (id > 0) {    		            		
            t1RowId = id;
           	}     
    }else {
    	// update the existing counter in table1
    	Toast.makeText(this, "Record saved and Counter Reset", Toast.LENGTH_SHORT).show();	
    	mDbHelper.updateTable1Record(t1RowId, counterValue, layout);
    }
	counter1 = 0;
	counterValue = Integer.toString(counter1);
	
	// The new row has count 0 and the current layout, and it replaces t1RowId. The id is not
	// checked here as it is above.
	t1RowId = mDbHelper.createTable1Record(counterValue, layout);
	mDbHelper.updateTable1CounterName(t1RowId, "Counter "+t1RowId );
	tvCounterName.setText("Counter "+t1RowId);
	
}

private void showRenameDialog() {

	// Edits counterName in a cancelable dialog built from custom_dialog.
	dialog_rename = new Dialog(Counter2_6_0.this);    	
    dialog_rename.setContentView(R.layout.custom_dialog);       
    dialog_rename.setTitle("Rename Counter");
    dialog_rename.setCancelable(true);
    
    et_rename = (EditText) dialog_rename.findViewById(R.id.et_rename);
    et_rename.setText(counterName);
    
    Button button_ok = (Button) dialog_rename.findViewById(R.id.button01);
    button_ok.setOnClickListener(new View.OnClickListener() {  
        public void onClick(View v) {     
        	// Empty input is ignored, but the dialog still closes.
        	if (et_rename.getText().toString().length()>0)
        	{
        		counterName = et_rename.getText().toString();
        		// The name is saved to table1 at once, not at the next pause.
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
  
@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
	boolean result = true;
    switch (item.getItemId()) {

        case MENU_RESET:
        	resetCounter();
        	// resetCounter leaves the view alone, so the zero is shown here.
        	counterText.setText(Integer.toString(counter1));

           return result;
        	
        case MENU_VOLUME:
        	if (soundsOn ==0){
        	soundsOn =1;
			// Turning sound on plays a click right away as a preview.
			mSoundManager.playSound(1);	
        	item.setTitle("Turn Off"); 
			Toast.makeText(this, "Volume has been turned on", Toast.LENGTH_SHORT).show();
        	}else{
        	soundsOn =0;
        	item.setTitle("Turn On"); 
			Toast.makeText(this, "Volume has been turned off", Toast.LENGTH_SHORT).show();
        	}		
			// Each toggle is written to the table2 row read in onCreate.
			mDbHelper.updateTable2SoundSetting(t2RowId, soundsOn);	
	           	result = true;
            break;
            
        case MENU_VIBRATION:
        	if (vibrationOn ==0)
        	{
        	vibrationOn =1;        	   	
            // Turning vibration on gives one pulse of the tap pattern as a preview.
            mVibrator = (Vibrator) getApplication().getSystemService(Service.VIBRATOR_SERVICE); 
            long[] pattern = {150, 10, 10, 10};
            mVibrator.vibrate(pattern,-1);   
        	item.setTitle("Turn Off");   
			Toast.makeText(this, "Vibration has been turned on", Toast.LENGTH_SHORT).show();
        	}
        	else
        	{
        	vibrationOn = 0;
        	item.setTitle("Turn On");  
			Toast.makeText(this, "Vibration has been turned off", Toast.LENGTH_SHORT).show();
        	}     
			mDbHelper.updateTable2VibrationSetting(t2RowId, vibrationOn);	
	           	result = true;
            break;
        case MENU_ALERT:
        	if (alertOn ==0)
        	{
        	alertOn =1;    	
        	item.setTitle("Alert Off");   
			Toast.makeText(this, "Alert has been turned on", Toast.LENGTH_SHORT).show();
        	}
        	else
        	{
        	alertOn = 0;
        	item.setTitle("Alert On");  
			Toast.makeText(this, "Alert has been turned off", Toast.LENGTH_SHORT).show();
        	}     
			mDbHelper.updateTable2AlertSetting(t2RowId, alertOn);	
	           	result = true;
            break;       
            
            
        case MENU_BACK:

        	// Menu undo goes through the same bounds check, sound and vibration as a tap.
        	undo();
        	result = true;
            break; 
		
        case MENU_LOG:
        	showHistory();
           	result = true;
            break;               
            
        case MENU_LAYOUT:
     		showChangeLayoutScreen();
           	// The picker is shown, yet false is returned for this item.
           	result = false;
            break; 
            
        case MENU_RENAME:
        	showRenameDialog();
        	
        	
           	result = true;
            break;             

            
        default:
            // Ids this menu did not add return false.
            result = false;
    }
    return result;
	}

	 
    }
