/*
 * Shows each stored counter as a row with a minus button, the counter's name over its count, and a
 * plus button, followed by a "New +" cell; it also lets the user add, rename, recolor, delete,
 * reset and share counters. loadUI reads settings from the first table2 row and counters from
 * table1 through DbAdapter, then builds a fresh view tree; ReloadUI runs it on resume and after
 * every change to the set of counters. A tap changes only the in-memory count string and sets
 * is_touched, copies the value into FragmentH1 through UpdateCountTV, and plays sound and
 * vibration. Touched counts reach the database on pause (only when the activity reports page 1),
 * in SaveToDB, and before an add, delete or color change. Every rebuild re-reads counts from the
 * database, so unsaved counts must be written before ReloadUI.
 */
package com.belnebex.counter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Acts as its own click and long-click listener for the widgets in each row; onClick and
 * onLongClick find the tapped counter by comparing the view with each array slot.
 */
public class FragmentH2 extends Fragment implements OnClickListener, OnLongClickListener {

	/**
	 * Cap on counters: the add cell refuses to create more once table1 holds this many. The layout
	 * arrays get one extra slot so that index count can hold the "New +" cell and its row.
	 */
	private static final int MAX_NUM_OF_COUNTER = 5;
    /**
     * Number of counters built by the last populated loadUI; every loop over the per-counter
     * arrays stops here, so it must not exceed their length.
     */
    private int num_of_counter = 0;
    
    private Long t1RowId, t2RowId;
    private ImageButton btnAddNewCounter;
    
	private static final int ACTIVITY_EDIT = 1;
	private static final int ACTIVITY_CREATES = ACTIVITY_EDIT + 2;
	
	/**
	 * Defaults that stay in force when table2 has no row; otherwise loadUI overwrites them from
	 * that row. Each flag counts as on only when it equals 1.
	 */
	private int soundsOn = 0;
	private int alertOn = 0;
	private int vibrationOn = 1;
	private int vol_key_setting = 0;
	private int shakeToResetOn = 0;
	/**
	 * Interval for the alert sound: playSound alerts when the count is a multiple of it, so 100
	 * alerts at 0, 100, 200 and so on. It must be nonzero, because % by zero throws
	 * ArithmeticException.
	 */
	private int alertValue = 100;
	/**
	 * Values 1, 2 and 3 select sound ids 2, 3 and 4 in playSound; any other value plays no alert.
	 */
	private int alert_sound = 1;
	
	/**
	 * Action chosen in the settings dialog: 0 rename, 1 change color, 2 delete.
	 */
	int selected_action;
	/**
	 * Color code from the spinner, one more than the chosen position (1 to 5), matching the codes
	 * loadUI maps to backgrounds.
	 */
	int selected_position;
	private String[] array_spinner;
	
	
	private CheckBox checkbox_rename;
	private CheckBox checkbox_change_button_color;
	private CheckBox checkbox_delete;
	
    private LinearLayout layout;
    
    private String expiryDate;
    
    private Dialog dialog_rename, dialog_change_button_color;
    private Dialog dialog_counter_home_settings;
    
    private DbAdapter mDbHelper;
    /**
     * Per-counter values from table1, each indexed by the counter's position in the cursor. count
     * holds the live value as a decimal string and may be ahead of the database.
     */
    private String[] t1_row_id, counter_name, count, date_time, counter_button_color;
    
    private String counterID = "";
    private String counterName;
    
    /**
     * Position of the counter that the settings, rename, color or delete dialog acts on; onClick
     * or onLongClick sets it before the dialog opens.
     */
    private int current_counter_id;
    
    //Sound
    private SoundManager mSoundManager;
    
    private EditText et_rename;
    
    //Mainview
    private View view;
    
    private ScrollView scrollview_main;
    private LinearLayout ll_ad_bar, ll_main;
    /**
     * Indexed by row; with NUM_OF_COL at 1 every counter gets its own row, so the row index equals
     * the counter position that onClick uses.
     */
    private LinearLayout[] ll_row, ll_row_main_cell, ll_cell;
    private ArrayList<TextView> arr_tv = new ArrayList<TextView>();
    
    private LinearLayout ll_table;
    
    //Vibrator
    private Vibrator mVibrator;
    
    //check if button is touched
    private int[] is_touched;

    //Counter buttons
    private Button[] btn_minus, myButton1, btn_plus;
    private TextView[] tv_counter_name;
    /**
     * Per counter: [0] the name, [1] the count, [2] the last-update time, or the date when that is
     * not today.
     */
    private TextView[][] text;
    private TextView tv_add;
    
    
    
    float density = 1;
    /**
     * Scale for box sizes and padding, set from the screen size in loadUI. Small and xlarge
     * screens keep whatever value it already had, which starts at 1.
     */
    private double enlarge_factor = 1;
    private double text_enlarge_factor = 1;
    
    
    //Layout
    private LinearLayout ll_logo_bar;
    
    //No of counter per row
    private static final int NUM_OF_COL = 1;
    
    
    
    /**
     * Base box edge before enlarge_factor; the add cell is 1.5 times this wide and half as tall.
     */
    int box_size = 110;
    int text_size = 12;
    
    //Share function
    private String subject_message, body_message;
    
   
    @Override
    public void onCreate(Bundle savedInstanceState) {
            // setHasOptionsMenu below is what routes menu taps to onOptionsItemSelected.
            super.onCreate(savedInstanceState);
           
            //tell the app to add option menu
            setHasOptionsMenu(true);
           
    }
   
    //Handle option menu items
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
            System.out.println("MENU CLICKED");
            // Handled items return true; any other item returns the base class result.
            boolean result = true;
            switch (item.getItemId()) {
            
            case R.id.menu_share:
            	ShareMe();
            break;
            
            //Reset button
            case R.id.menu_reset:
            	showResetDialog();
            break;
			
			//Switch layout
			case R.id.menu_switch_layout:
            	switchLayout();
            break;
            
            default:
                    result = super.onOptionsItemSelected(item);
            }
            return result;
    }
    
    
    /**
     * Registers four sounds under ids 1 to 4, the ids playSound uses (1 click, 2 alert, 3 bubble,
     * 4 ding), and hands this fragment's tag to PageViewActivity. It only inflates the container;
     * the counters are built in onActivityCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    			Bundle savedInstanceState) {
    			 	
			//Initialize soundpool
    		mSoundManager = new SoundManager();
    		mSoundManager.initSounds(getActivity().getBaseContext());
    		mSoundManager.addSound(1, R.raw.click);
    		mSoundManager.addSound(2, R.raw.alert);
    		mSoundManager.addSound(3, R.raw.bubble);
    		mSoundManager.addSound(4, R.raw.ding);
    		
    		//Get Page in ViewPage
    		String myTag = getTag();
    		System.out.println("mytag"+myTag);
    		
    		//Pass this tag to PageViewActivity
    		((PageViewActivity) getActivity()).setTabFragmentH2(myTag);
    		
    		view = inflater.inflate(R.layout.fragment_h2, container, false);
    		return view;      		
    } 
    
    
    
	/**
	 * Runs after onCreateView, so view is already set. layout is assigned here, and ReloadUI does
	 * nothing until it is.
	 */
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		layout = (LinearLayout) view.findViewById((R.id.fragment_h2));
		
		layout.addView(loadUI());
	}
	
	/**
	 * Removes every child and attaches a freshly built tree. This re-reads all counts and resets
	 * is_touched, so touched counts must be saved before calling it.
	 */
	public void ReloadUI() {
		   if(layout != null) {
				   layout.removeAllViews();
				   layout.addView(loadUI());
			   }
	   }
	
	/**
	 * Rebuilding here means loadUI runs twice on first display, once in onActivityCreated and once
	 * here. It also picks up database changes made while the fragment was paused.
	 */
	public void onResume(){
		super.onResume();
		ReloadUI();
	}    

	/**
	 * Builds and returns a new root layout from the database, replacing the per-counter arrays;
	 * callers attach the result to layout.
	 */
	private View loadUI(){
		
		//For screen compatibility
		density = getResources().getDisplayMetrics().density;  
		// On a normal screen of density 2, enlarge_factor becomes 1.8. The add cell is then
		// (int)(110*1.8/2)=99 by (int)(110*1.8*1.5)=297 pixels, and name text is (int)(1.1*12)=13.
		// A large screen gives 82 by 247.
		if((getResources().
			getConfiguration().screenLayout & 
			Configuration.SCREENLAYOUT_SIZE_MASK) == 
			Configuration.SCREENLAYOUT_SIZE_LARGE){
			enlarge_factor = 1.5; 
			text_enlarge_factor = 1.8;
        }else if((getResources().
			getConfiguration().screenLayout & 
            Configuration.SCREENLAYOUT_SIZE_MASK) == 
            Configuration.SCREENLAYOUT_SIZE_NORMAL){
			enlarge_factor = 0.9*density;
			text_enlarge_factor = 1.1;
        }else if((getResources().
			getConfiguration().screenLayout & 
            Configuration.SCREENLAYOUT_SIZE_MASK) == 
            Configuration.SCREENLAYOUT_SIZE_SMALL){

        }else if((getResources().
			getConfiguration().screenLayout & 
            Configuration.SCREENLAYOUT_SIZE_MASK) == 
            Configuration.SCREENLAYOUT_SIZE_XLARGE){
            
        }
		
		
		//Open the mDbHelper and retrieve data
		mDbHelper = new DbAdapter(getActivity());
		// Only the first table2 row is read. Every flag column goes through Integer.parseInt,
		// which throws NumberFormatException on a non-numeric value.
		mDbHelper.open();
		Cursor table2_record = mDbHelper.fetchTable2AllRecords();
		if (table2_record.moveToFirst()) {
			 t2RowId = Long.parseLong(table2_record.getString(table2_record.getColumnIndexOrThrow("_id")));
			 alertOn = Integer.parseInt(table2_record.getString(table2_record.getColumnIndexOrThrow("col4")));
			 alertValue = Integer.parseInt(table2_record.getString(table2_record.getColumnIndexOrThrow("col5")));
			 alert_sound = Integer.parseInt(table2_record.getString(table2_record.getColumnIndexOrThrow("col9")));
			 vibrationOn = Integer.parseInt(table2_record.getString(table2_record.getColumnIndexOrThrow("col1")));
			 soundsOn = Integer.parseInt(table2_record.getString(table2_record.getColumnIndexOrThrow("col2")));
			 shakeToResetOn = Integer.parseInt(table2_record.getString(table2_record.getColumnIndexOrThrow("col6")));
			 vol_key_setting = Integer.parseInt(table2_record.getString(table2_record.getColumnIndexOrThrow("col7")));
			 expiryDate = table2_record.getString(table2_record.getColumnIndexOrThrow("col3"));
		}	
		// Closed here and reopened below for table1, which stays open until the end of loadUI.
		table2_record.close();
		mDbHelper.close();
		
		//Vibrator
		mVibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
		
		
		//Main View
		ll_main = new LinearLayout(getActivity());
		ll_table = new LinearLayout(getActivity());
		
		//Select Buttons
		ll_logo_bar = new LinearLayout(getActivity());

		//AdBar
		ll_ad_bar = new LinearLayout(getActivity());
		
		//Add ScrollView
		scrollview_main = new ScrollView(getActivity());
		
		//Ad
		AdView adView = new AdView(getActivity(), AdSize.BANNER, "YOUR_AD_UNIT_ID");
	  
		//Layout of table
		ll_table.setOrientation(LinearLayout.VERTICAL);
		ll_table.setGravity(Gravity.CENTER_HORIZONTAL);
		ll_table.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	
		//Layout of mainview
        ll_main.setOrientation(LinearLayout.VERTICAL);
        ll_main.setGravity(Gravity.CENTER_HORIZONTAL);
        ll_main.setBackgroundResource(R.drawable.bg_silver);
        ll_main.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        
        //Ad bar
        ll_ad_bar.setOrientation(LinearLayout.VERTICAL);
    	ll_ad_bar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 100));
			  
		// This open serves both branches; the close at the end of the method covers either path.
		mDbHelper.open();
		Cursor table1_record = mDbHelper.fetchTable1AllRecords();
		
		//All Records
		if(table1_record.getCount()>0){
			//Number of Counters
			ll_row = new LinearLayout[MAX_NUM_OF_COUNTER+1];
			ll_row_main_cell = new LinearLayout[MAX_NUM_OF_COUNTER+1];
			ll_cell = new LinearLayout[MAX_NUM_OF_COUNTER+1];
			btn_minus = new Button[MAX_NUM_OF_COUNTER+1];
        	myButton1 = new Button[MAX_NUM_OF_COUNTER+1];
        	btn_plus = new Button[MAX_NUM_OF_COUNTER+1];
        	
        	text = new TextView[MAX_NUM_OF_COUNTER+1][3];
			tv_counter_name = new TextView[MAX_NUM_OF_COUNTER+1];
        	// num_of_counter and the value arrays below are set from the same row count, so every
        	// loop bounded by num_of_counter stays inside them.
        	num_of_counter = table1_record.getCount();
        	t1_row_id = new String[table1_record.getCount()];
        	counter_name = new String[table1_record.getCount()];
        	count = new String[table1_record.getCount()];
        	date_time = new String[table1_record.getCount()];
			counter_button_color = new String[table1_record.getCount()];
			

			
			// Starts at 0 for every counter, so nothing counts as changed right after a rebuild.
			is_touched = new int[table1_record.getCount()];
			
			
			for(int i = 0 ; i<table1_record.getCount() ; i++){
			//Retrieve Values in Store Arrays
			 	table1_record.moveToPosition(i);
			 	// Values are trimmed, so row ids and counts parse without stray spaces.
			 	t1_row_id[i] = table1_record.getString(table1_record.getColumnIndexOrThrow("_id")).trim();
			 	counter_name[i] = table1_record.getString(table1_record.getColumnIndexOrThrow("col3")).trim();
			 	count[i] = table1_record.getString(table1_record.getColumnIndexOrThrow("col1")).trim();
			 	date_time[i] = table1_record.getString(table1_record.getColumnIndexOrThrow("col5")).trim();
				counter_button_color[i] = table1_record.getString(table1_record.getColumnIndexOrThrow("col7")).trim();

				//Counter Name
				is_touched[i] = 0;
				text[i][0] = new TextView(getActivity()); 
				text[i][0].setHorizontalFadingEdgeEnabled(true); 
				text[i][0].setText(" ");
				// For example, on a large screen this is (int)(1.8*12)=21.
				final int temp_text_size = (int) (text_enlarge_factor*text_size);
				text[i][0].setTextSize(temp_text_size);
				text[i][0].setSingleLine();
				text[i][0].setTextColor(Color.BLACK);
				text[i][0].setPadding(10, 8, 10, 0);	
				text[i][0].setGravity(Gravity.CENTER_HORIZONTAL);

				//Count
				text[i][1] = new TextView(getActivity());
				text[i][1].setHorizontalFadingEdgeEnabled(true); 	
				text[i][1].setTextColor(Color.BLACK);
				text[i][1].setTextSize(30);
				// For example, a large screen gives (int)(3*1.5)=4 pixels.
				final int top_padding = (int)(3 * enlarge_factor);
				text[i][1].setPadding(10, top_padding, 10, 0);	
				text[i][1].setGravity(Gravity.CENTER_HORIZONTAL);
				
				//Last Update
				text[i][2] = new TextView(getActivity()); 
				text[i][2].setHorizontalFadingEdgeEnabled(true); 
				text[i][2].setText("0");
				text[i][2].setSingleLine();
				text[i][2].setTextColor(Color.BLACK);
				text[i][2].setPadding(10, 3, 10, 0);	
				text[i][2].setGravity(Gravity.CENTER_HORIZONTAL);
					 	
				
			
				//Update Date
				Calendar rightnow = Calendar.getInstance();
				// Builds today as yyyy-MM-dd from Date's getters. getYear counts from 1900 and
				// getMonth from 0, hence the additions, and month and day are zero-padded so that
				// month 3 becomes "03".
				String year = ""+(Integer.parseInt(""+rightnow.getTime().getYear())+1900);
				String month = ""+(Integer.parseInt(""+rightnow.getTime().getMonth())+1);
				String day = ""+(rightnow.getTime().getDate());
				if(month.length()==1) month = "0"+month;
				if(day.length()==1) day = "0"+day;
				String today = year+"-"+month+"-"+day;
				
				text[i][0].setText( counter_name[i] );
				text[i][1].setText( count[i] );
				
				// date_time needs at least 10 characters, or substring throws. When its first 10
				// match today, the label shows what follows index 11; otherwise it shows the date
				// part alone.
				if(date_time[i].substring(0,10).equals(today)){			
					text[i][2].setText(date_time[i].substring(11));
				}
				else{
					text[i][2].setText(date_time[i].substring(0,10));
				}
			}
			
			// Advanced once per counter below, so it ends as the index of the last counter's row.
			int current_row = 0;
		
			for(int x=0 ; x<table1_record.getCount() ; x++){
			 //Make Cell
				ll_cell[x] = new LinearLayout(getActivity());
				ll_cell[x].setOrientation(LinearLayout.VERTICAL);
				ll_cell[x].setBackgroundResource(R.drawable.box_blue);
				int box_pixels = (int)(box_size * enlarge_factor);		
        		ll_cell[x].setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        		ll_cell[x].setGravity(Gravity.CENTER_HORIZONTAL);
        		ll_cell[x].setId(x);
    			// The cell takes taps and long presses without acting on them; the long-press
    			// handler returns true, marking the press as consumed.
    			ll_cell[x].setOnClickListener(new View.OnClickListener() {
					   	  
					   @Override
					   public void onClick(View v) {	  						   					    	 
						    //nothing    
					   }
   			    });
			    ll_cell[x].setOnLongClickListener(new View.OnLongClickListener() {
					   	  
					   @Override
					   public boolean onLongClick(View v) {	  						   					    	 
						    return true;
					   }
   			    });
			 
			//Add to cell
				ll_cell[x].addView(text[x][0]);
				ll_cell[x].addView(text[x][1]);
				ll_cell[x].addView(text[x][2]);
				
				
			
			//Make Row and add cell
			
				if(x==0){
						// Row 0 is made for the first counter. After that, x%NUM_OF_COL is 0 for
						// every x while NUM_OF_COL is 1, so each counter gets a new row and
						// current_row always equals x.
						ll_row[current_row] = new LinearLayout(getActivity());
						ll_row[current_row].setGravity(Gravity.CENTER_HORIZONTAL);
						ll_row[current_row].setOrientation(LinearLayout.HORIZONTAL);
						ll_row[current_row].setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        		}
				else if( (x%NUM_OF_COL)==0 && x > 0 ){
						current_row = current_row + 1;
						ll_row[current_row] = new LinearLayout(getActivity());
						ll_row[current_row].setGravity(Gravity.CENTER_HORIZONTAL);
						ll_row[current_row].setOrientation(LinearLayout.HORIZONTAL);
						ll_row[current_row].setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				}
			 
			 
			 
			//+ - and Counter Value Label
			
				LayoutInflater inflater = LayoutInflater.from(getActivity());
				// Inflated only as a source of the four widgets. Each is detached from the
				// template so it can be added to this row, because addView throws
				// IllegalStateException for a view that still has a parent.
				LinearLayout view = (LinearLayout) inflater.inflate(R.layout.cell, null);
				
				btn_minus[current_row] = (Button) view.findViewById(R.id.btn_minus);
        		view.removeView(btn_minus[current_row]);

        		myButton1[current_row] = (Button) view.findViewById(R.id.myButton1);
        		view.removeView(myButton1[current_row]);
        		
        		tv_counter_name[current_row] = (TextView) view.findViewById(R.id.tv_counter_name);
        		view.removeView(tv_counter_name[current_row]);
        		
        		btn_plus[current_row] = (Button) view.findViewById(R.id.btn_plus);
        		view.removeView(btn_plus[current_row]);
     
				btn_minus[current_row].setOnClickListener(this);

				((ViewGroup)myButton1[current_row].getParent()).removeView(myButton1[current_row]);
				((ViewGroup)tv_counter_name[current_row].getParent()).removeView(tv_counter_name[current_row]);

				// The count button and the name label both open the settings dialog through
				// onClick; only the count button also takes a long press, which opens deletion.
				myButton1[current_row].setOnClickListener(this);
				myButton1[current_row].setOnLongClickListener(this);
				
				tv_counter_name[current_row].setOnClickListener(this);
				tv_counter_name[current_row].setGravity(Gravity.CENTER_HORIZONTAL);
				
					// Maps color codes: 1 red, 2 orange, 3 yellow, 4 blue, 5 green, with white
					// text except on yellow and green. Any other code falls back to blue; a
					// non-numeric code makes parseInt throw.
					if(Integer.parseInt(counter_button_color[x]) == 1){
						tv_counter_name[current_row].setBackgroundResource(R.color.red);
						tv_counter_name[current_row].setTextColor(Color.WHITE);
					}
					else if(Integer.parseInt(counter_button_color[x]) == 2){
						tv_counter_name[current_row].setBackgroundResource(R.color.orange);
						tv_counter_name[current_row].setTextColor(Color.WHITE);
					}
					else if(Integer.parseInt(counter_button_color[x]) == 3){
						tv_counter_name[current_row].setBackgroundResource(R.color.yellow);
						tv_counter_name[current_row].setTextColor(Color.BLACK);
					}
					else if(Integer.parseInt(counter_button_color[x]) == 4){
						tv_counter_name[current_row].setBackgroundResource(R.color.blue);
						tv_counter_name[current_row].setTextColor(Color.WHITE);
					}
					else if(Integer.parseInt(counter_button_color[x]) == 5){
						tv_counter_name[current_row].setBackgroundResource(R.color.green);
						tv_counter_name[current_row].setTextColor(Color.BLACK);
					}
					else{
						tv_counter_name[current_row].setBackgroundResource(R.color.blue);
						tv_counter_name[current_row].setTextColor(Color.WHITE);
					}
					
				btn_plus[current_row].setOnClickListener(this);

				// Indexed by current_row, which equals x here, so each row shows its own counter's
				// name and count.
				tv_counter_name[current_row].setText(counter_name[current_row]);
				myButton1[current_row].setText(count[current_row]);
					
				ll_row_main_cell[current_row] = new LinearLayout(getActivity());
				ll_row_main_cell[current_row].setGravity(Gravity.CENTER_HORIZONTAL);
				ll_row_main_cell[current_row].setOrientation(LinearLayout.VERTICAL);
				
				int row_parity = current_row % 2;

				// Weight 1 makes the middle column take the width left between the minus and plus
				// buttons.
				ll_row_main_cell[current_row].setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT ,(float) 1.0));
					
				ll_row_main_cell[current_row].addView(tv_counter_name[current_row]);
				ll_row_main_cell[current_row].addView(myButton1[current_row]);
				
				ll_row[current_row].addView(btn_minus[current_row]);
				ll_row[current_row].addView(ll_row_main_cell[current_row]);
				ll_row[current_row].addView(btn_plus[current_row]);
				
				// Ends as the index of the last counter, which the add cell below builds on.
				record_count = x;
				
		
			} 
			
		//Add counter Cell
		
		//Row Add
			tv_add = new TextView(getActivity()); 
			tv_add.setHorizontalFadingEdgeEnabled(true); 
			// On a normal screen this gives (int)(1.1*16)=17.
			final int temp_text_size = (int) (text_enlarge_factor*16);
			tv_add.setText("New +");
			tv_add.setTextSize(temp_text_size);
			tv_add.setSingleLine();
			tv_add.setTextColor(Color.BLACK);
			final int top_padding = (int) (16 * enlarge_factor);
			tv_add.setPadding(10, top_padding, 10, 0);	
			tv_add.setGravity(Gravity.CENTER_HORIZONTAL);
					   	 
			// record_count+1 equals the number of counters, at most MAX_NUM_OF_COUNTER, so it
			// stays within the six-slot arrays.
			ll_cell[record_count+1] = new LinearLayout(getActivity());
			ll_cell[record_count+1].setOrientation(LinearLayout.VERTICAL);
			ll_cell[record_count+1].setBackgroundResource(R.drawable.box_green);
			int cell_height = (int)((box_size*enlarge_factor)/2.0);
			int cell_width = (int)((box_size*enlarge_factor)*1.5);
			ll_cell[record_count+1].setLayoutParams(new LinearLayout.LayoutParams(cell_width, cell_height));
			ll_cell[record_count+1].setGravity(Gravity.CENTER_HORIZONTAL);
			// Counts table1 rows again rather than using num_of_counter, and adds a counter only
			// below MAX_NUM_OF_COUNTER; at the cap it shows a long custom toast with
			// max_counter_support_msg.
			ll_cell[record_count+1].setOnClickListener(new View.OnClickListener() {
					   	  
					   @Override
					   public void onClick(View v) {	  
						// This vibration runs whether or not vibrationOn is set.
						mVibrator.vibrate(new long[] {150, 10, 10, 10}, -1);	
						mDbHelper.open();		
						Cursor note = mDbHelper.fetchTable1AllRecords();
							if(note.getCount()<MAX_NUM_OF_COUNTER){
								addNewCounter();
							}
							else{
								LayoutInflater inflater = getActivity().getLayoutInflater();
								View layout = inflater.inflate(R.layout.toast_layout,
											(ViewGroup) getActivity().findViewById(R.id.toast_layout_root));
						
								((ImageView) layout.findViewById(R.id.image)).setImageResource(R.drawable.info);
								((TextView) layout.findViewById(R.id.text)).setText(R.string.max_counter_support_msg);
								Toast toast = new Toast(getActivity());
								toast.setDuration(Toast.LENGTH_LONG);
								toast.setView(layout);
								toast.show();
							}
						note.close();
						mDbHelper.close();
					   }
			});

				
				ll_cell[record_count+1].addView(tv_add);
			
				// Always true while NUM_OF_COL is 1, so the add cell sits on its own row after the
				// last counter. For example, 3 counters fill rows 0 to 2, and the add cell goes in
				// row 3.
				if( ((record_count+1)%NUM_OF_COL)==0 ){
						current_row = current_row + 1;
						ll_row[current_row] = new LinearLayout(getActivity());
						ll_row[current_row].setOrientation(LinearLayout.HORIZONTAL);
						ll_row[current_row].setGravity(Gravity.CENTER_HORIZONTAL);
				}
			
				ll_row[current_row].addView(ll_cell[record_count+1]);
				ll_row[current_row].setTag(1);
				
			
		
			// The root stacks the logo bar, the ad bar, then the scrolling table.
			ll_main.addView(ll_logo_bar);
			ll_ad_bar.addView(adView);
			ll_main.addView(ll_ad_bar);
			adView.loadAd(new AdRequest());
		
			scrollview_main.setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			
			// Adds rows 0 through current_row inclusive, so the row holding the add cell is
			// included.
			for(int y=0 ; y<(current_row+1) ; y++){
				ll_table.addView(ll_row[y]);
				System.out.println("Num of rows added "+ y);
			}
			
			scrollview_main.addView(ll_table);
			
			ll_main.addView(scrollview_main);
		
		}
		
		//No table 1 record
		else{
			Log.e("B","no record");

			// With no counters, only index 0 is needed, for the add cell. The counter arrays stay
			// as they were, and num_of_counter is reset so that no loop reaches them.
			num_of_counter = 0;
			ll_row = new LinearLayout[1];
			ll_cell = new LinearLayout[1];
			tv_add = new TextView(getActivity()); 
			tv_add.setHorizontalFadingEdgeEnabled(true); 
			final int temp_text_size = (int) (text_enlarge_factor*16);
			tv_add.setText("New +");
			tv_add.setTextSize(temp_text_size);
			tv_add.setSingleLine();
			tv_add.setTextColor(Color.BLACK);
			// This branch uses a fixed 30-pixel top padding instead of scaling it by
			// enlarge_factor.
			tv_add.setPadding(10, 30, 10, 0);	
			tv_add.setGravity(Gravity.CENTER_HORIZONTAL);
					   	 
			ll_cell[0] = new LinearLayout(getActivity());
			ll_cell[0].setOrientation(LinearLayout.VERTICAL);
			ll_cell[0].setBackgroundResource(R.drawable.box_green);
			int cell_height = (int)((box_size*enlarge_factor)/2.0);
			int cell_width = (int)((box_size*enlarge_factor)*1.5);
			ll_cell[0].setLayoutParams(new LinearLayout.LayoutParams(cell_width, cell_height));
			ll_cell[0].setGravity(Gravity.CENTER_HORIZONTAL);
			ll_cell[0].setOnClickListener(new View.OnClickListener() {
					   	  
					   @Override
					   public void onClick(View v) {	  		
						mVibrator.vibrate(new long[] {150, 10, 10, 10}, -1);		    
    					mDbHelper.open();		
						Cursor note = mDbHelper.fetchTable1AllRecords();
							if(note.getCount()<MAX_NUM_OF_COUNTER){
								addNewCounter();
							}
							else{
								LayoutInflater inflater = getActivity().getLayoutInflater();
								View layout = inflater.inflate(R.layout.toast_layout,
											(ViewGroup) getActivity().findViewById(R.id.toast_layout_root));
						
								((ImageView) layout.findViewById(R.id.image)).setImageResource(R.drawable.info);
								((TextView) layout.findViewById(R.id.text)).setText(R.string.max_counter_support_msg);
								Toast toast = new Toast(getActivity());
								toast.setDuration(Toast.LENGTH_LONG);
								toast.setView(layout);
								toast.show();
							}
						note.close();
						mDbHelper.close();
					   }
			});

				
				ll_cell[0].addView(tv_add);
			
				ll_row[0] = new LinearLayout(getActivity());
				ll_row[0].setOrientation(LinearLayout.HORIZONTAL);
				ll_row[0].setGravity(Gravity.CENTER_HORIZONTAL);
				ll_row[0].addView(ll_cell[0]);
				
		
				// The root gets the logo bar and the single add row.
				ll_main.addView(ll_logo_bar);
				ll_main.addView(ll_row[0]);
     			ll_ad_bar.addView(adView);
				adView.loadAd(new AdRequest());
		
		}		
	
		table1_record.close();
		mDbHelper.close();	
		
		return ll_main;
	}
    
    
	/**
	 * Writes touched counts first, because ReloadUI rebuilds every array from the database and
	 * would drop them. The new row gets "0", "0" and then the name "Counter " plus its row id, so
	 * id 7 gives "Counter 7". Both fragments are then rebuilt, and finding FragmentH1 uses the tag
	 * PageViewActivity holds for it.
	 */
	private void addNewCounter(){
			
		mDbHelper.open();
			
		//Save current counter records
		for(int i = 0 ; i<num_of_counter ; i++){
			if(is_touched[i] == 1){
				mDbHelper.updateTable1Count(Long.parseLong(t1_row_id[i]), count[i]);
			}
		}	
		
		mDbHelper.close();
			
		mDbHelper.open();
		
		long id = mDbHelper.createTable1Record( "0", "0");
		// createTable1Record's return value is used as the row id, both in the name and in the
		// update call.
		counterName = "Counter "+id;
		mDbHelper.updateTable1CounterName(id,counterName);
			
		mDbHelper.close();
		ReloadUI();
			
		String TabOfFragmentH1 = ((PageViewActivity) getActivity()).getTabFragmentH1();	
    	FragmentH1 fragmentH1 = 
        (FragmentH1) getActivity().getSupportFragmentManager().findFragmentByTag(
               TabOfFragmentH1);
		fragmentH1.ReloadUI();
			
	}
	
    /**
     * The alert fires when counter is a multiple of alertValue and alertOn is 1; with alertValue
     * 100, reaching 0 or 300 alerts. Otherwise the click plays, but only when soundsOn is 1.
     */
    private void playSound(int counter){
    	
    	//Check Sound on/off
    	if(soundsOn==1){
    			
    		//CHeck Audible Notification on/off
    		if((counter%alertValue==0)&&(alertOn==1)){
    			// Sound ids follow the registration in onCreateView: alert_sound 1, 2 and 3 map to
    			// ids 2, 3 and 4.
    			if(alert_sound == 1){
    				mSoundManager.playSound(2);
    			}
    			else if(alert_sound == 2){
    				mSoundManager.playSound(3);
    			}
    			else if(alert_sound == 3){
    				mSoundManager.playSound(4);
    			}
    		}
    		
    		else{
    			mSoundManager.playSound(1);
    		}
    	}
    	
    	else{
    		//CHeck Audible Notification on/off
    		if((counter%alertValue==0)&&(alertOn==1)){
    			// With sounds off the alert still plays; only the click is suppressed.
    			if(alert_sound == 1){
    				mSoundManager.playSound(2);
    			}
    			else if(alert_sound == 2){
    				mSoundManager.playSound(3);
    			}
    			else if(alert_sound == 3){
    				mSoundManager.playSound(4);
    			}
    		}
    	}
    }
    
    /**
     * Runs only when vibrationOn is 1. The pattern waits 150 ms, buzzes 10 ms, pauses 10 ms and
     * buzzes 10 ms, and repeat index -1 plays it once.
     */
    private void vibrate(){
    	if(vibrationOn ==1)
    	{
    		mVibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
			
		 	mVibrator.vibrate(new long[] {150, 10, 10, 10}, -1);
		}
    }
    
    /**
     * Inflates toast_layout for a short custom toast; it is shown when a minus tap would take a
     * count below 0.
     */
    private void showMinValueToast(){
    	LayoutInflater inflater = getActivity().getLayoutInflater();
  		View layout = inflater.inflate(R.layout.toast_layout,
                  		(ViewGroup) getActivity().findViewById(R.id.toast_layout_root));
    	((ImageView) layout.findViewById(R.id.image)).setImageResource(R.drawable.info);
		((TextView) layout.findViewById(R.id.text)).setText("Count must be greater than or equal to 0");
		Toast toast = new Toast(getActivity());
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(layout);
		toast.show();
    }
    
    /**
     * Prefills the field with the current name. OK on empty text saves nothing and only dismisses.
     * A non-empty name goes to table1, to the label and to counter_name, so it shows without a
     * rebuild.
     */
    private void showRenameDialog(){
    	dialog_rename = new Dialog(getActivity());
    	dialog_rename.setContentView(R.layout.dialog_rename);
    	dialog_rename.setTitle("Rename Counter");
    	dialog_rename.setCancelable(true);
			
    	et_rename = (EditText) dialog_rename.findViewById(R.id.et_rename);
    	et_rename.setText(counter_name[current_counter_id]);

    	Button button_ok = (Button) dialog_rename.findViewById(R.id.button01);
    	
    	button_ok.setOnClickListener(new OnClickListener() {
			
    	@Override
    		public void onClick(View v) {     			
				//Save new name
			if(et_rename.getText().toString().length()>0){
				counterName = et_rename.getText().toString();
				
				mDbHelper.open();
				mDbHelper.updateTable1CounterName(Long.parseLong(t1_row_id[current_counter_id]), counterName);	
				mDbHelper.close();
					
				//Change text on screen
				tv_counter_name[current_counter_id].setText(counterName);
				counter_name[current_counter_id] = counterName;
			}
			dialog_rename.dismiss();				
    		}
    			
    	});
    			
    	Button button_cancel = (Button) dialog_rename.findViewById(R.id.button02);
    	button_cancel.setOnClickListener(new OnClickListener() {
    				
    		@Override
    		public void onClick(View v) {
    			dialog_rename.dismiss();
    		}
    	});
		
    	dialog_rename.show();
    	
    }
    
    /**
     * The message names the counter at current_counter_id; only the positive button changes data.
     */
    private void showDeleteDialog(){
    	new AlertDialog.Builder(getActivity())
        .setTitle(R.string.delete_counter)
        .setMessage(getString(R.string.delete_counter_msg)+" - "+counter_name[current_counter_id])
        .setPositiveButton(R.string.confirm_ok, new DialogInterface.OnClickListener() {
            // Saves touched counts first, since the ReloadUI below rebuilds every array from the
            // database.
            public void onClick(DialogInterface dialog, int which) { 
            	mDbHelper.open();
			
            	//Save current counter records
            	for(int i = 0 ; i<num_of_counter ; i++){
            		if(is_touched[i] == 1){
            			mDbHelper.updateTable1Count(Long.parseLong(t1_row_id[i]), count[i]);
            		}
            	}	
            	mDbHelper.close();
            	
            	mDbHelper.open();
            	// Removes the table1 row by its numeric id and table3 records by the same id as a
            	// string.
            	mDbHelper.deleteTable1Record(Long.parseLong(t1_row_id[current_counter_id]));
            	mDbHelper.deleteTable3Record(t1_row_id[current_counter_id]);
                mDbHelper.close();  

            	//Change text on screen
            	tv_counter_name[current_counter_id].setText("deleted");
            	
            	// The rebuild replaces the label set to "deleted" just above, and FragmentH1 is
            	// rebuilt too so both pages drop the counter.
            	ReloadUI();
        
        		String TabOfFragmentH1 = ((PageViewActivity) getActivity()).getTabFragmentH1();	
            	FragmentH1 fragmentH1 = 
                (FragmentH1) getActivity().getSupportFragmentManager().findFragmentByTag(
                       TabOfFragmentH1);
        		fragmentH1.ReloadUI();
            }
            
        	})
        .setNegativeButton(R.string.confirm_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        })
        .show();
    	
    }

    /**
     * Index of the last counter laid out by loadUI; the add cell uses record_count+1.
     */
    private int record_count = 0;
    
    /**
     * Compares the tapped view by identity with each counter's minus, plus, count button and name
     * label. Because every row holds one counter, the index x is also the counter position in
     * count and t1_row_id.
     */
    @Override
    /* Click Counter Button */
     public void onClick(View v) {
		
		for(int x=0 ; x<num_of_counter ; x++){    
	
			if(v==btn_minus[x]){
				// Refuses to go below 0: a count of "1" becomes "0", while a count of "0" shows
				// the toast and changes nothing.
				if(Integer.parseInt(count[x])-1>=0){
					count[x] = ""+(Integer.parseInt(count[x])-1);
					myButton1[x].setText(count[x]);
					// Marks the counter for the next save; the screen and FragmentH1 are updated
					// at once, but the database is not.
					is_touched[x] = 1;
		
					//Call H1 UpdateCountTV Function
					
					String TabOfFragmentH1 = ((PageViewActivity) getActivity()).getTabFragmentH1();	
        			FragmentH1 fragmentH1 = 
            		(FragmentH1) getActivity().getSupportFragmentManager().findFragmentByTag(
                   		TabOfFragmentH1);
					// Copies the new value into FragmentH1 at the same position, so both pages
					// show the same count before anything is saved.
					fragmentH1.UpdateCountTV(x , count[x]);
					
					//Call playSound function
					int counter = Integer.parseInt(count[x]);
					playSound(counter);
				
					//Call vibrate function 
					vibrate();	
				}
				else{
					showMinValueToast();
				}
			}
    
			else if(v==btn_plus[x]){
				System.out.println("adding");	
				// Has no upper bound; each tap adds one to the parsed count.
				count[x] = ""+(Integer.parseInt(count[x])+1);
				myButton1[x].setText(count[x]);
				is_touched[x] = 1;
				
				//Update Textview in H1 page
				String TabOfFragmentH1 = ((PageViewActivity) getActivity()).getTabFragmentH1();	
        		FragmentH1 fragmentH1 = 
            	(FragmentH1) getActivity().getSupportFragmentManager().findFragmentByTag(
                   TabOfFragmentH1);
				fragmentH1.UpdateCountTV(x , count[x]);
				
				//Call playSound function
				int counter = Integer.parseInt(count[x]);
				playSound(counter);
				
				//Vibrate
				vibrate();	
			}
    
			else if(v==myButton1[x] || v==tv_counter_name[x]){	 
				// Records the counter for the dialogs, all of which read current_counter_id.
				current_counter_id = x;
				showSettingsDialog();
			}
    
		}
    }
    
    /**
     * Only a long press on a count button opens deletion. It returns true for every view, so the
     * press is always consumed.
     */
    @Override 
    public boolean onLongClick(View v) {
    	for(int x=0 ; x<num_of_counter ; x++){   
			if(v==myButton1[x]){
				current_counter_id = x;
				mVibrator.vibrate(new long[] {150, 0, 0, 0}, -1);		
				showDeleteDialog();
			}
		}
		return true;
    }
    
    @Override 
    public void onPause(){
    	super.onPause();  
    	// Leaving the fragment is where touched counts normally reach the database.
    	saveState();
    }  
    
    /**
     * Writes only when PageViewActivity reports page 1. Each touched counter gets a new table3
     * record and an updated table1 count. is_touched is not cleared here, so a later save before
     * the next rebuild writes those counters again.
     */
    private void saveState() {
    	System.out.println("CUrrentpage"+((PageViewActivity) getActivity()).getCurrentPage()); 
    	
    	if(((PageViewActivity) getActivity()).getCurrentPage()==1){
		
    		mDbHelper.open();	

    		for(int i = 0 ; i<num_of_counter ; i++){

    			if(is_touched[i] == 1){
    				mDbHelper.createTable3Record(t1_row_id[i], count[i]);
    				mDbHelper.updateTable1Count(Long.parseLong(t1_row_id[i]), count[i]);
    			}
    		}	

    		mDbHelper.close();
    	}
    }

	/**
	 * Same writes as saveState without the page check; callers outside this fragment can use it to
	 * push the counts to the database.
	 */
	public void SaveToDB(){

    	mDbHelper.open();	

    	for(int i = 0 ; i<num_of_counter ; i++){
    		                
    		if(is_touched[i] == 1){
				mDbHelper.createTable3Record(t1_row_id[i], count[i]);
				mDbHelper.updateTable1Count(Long.parseLong(t1_row_id[i]), count[i]);
    		}
    	}	

    	mDbHelper.close();
	}

	private void switchLayout(){
		((PageViewActivity) getActivity()).switchLayout(0);
	}


	/**
	 * Saves before reading, so the database holds the counts on screen, then rebuilds, which
	 * resets is_touched. It then reads table1 straight from the database to build the message.
	 */
	private void ShareMe()
    {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
           
            Date qdate = new Date();
           
            // The subject ends in Date.toString() of the current moment.
            subject_message = "Counter Information as of "+qdate;
            body_message = "";
            
            SaveToDB();
            ReloadUI();
    		mDbHelper.open();
    		
    		//All Records
    		Cursor record = mDbHelper.fetchTable1AllRecords();
    		
    		// With rows, the body is "Total Number of Counters: N" followed by one line per
    		// counter: name, count and the col5 value, separated by five spaces. With no rows the
    		// body stays empty.
    		if(record.getCount()>0){
    			body_message += "Total Number of Counters: "+record.getCount();
    			body_message += System.getProperty("line.separator");
    			for(int i=0 ; i<record.getCount() ; i++){
    				record.moveToPosition(i); 				
    				body_message += record.getString(record.getColumnIndexOrThrow("col3")).trim();
    				body_message += "     "+record.getString(record.getColumnIndexOrThrow("col1")).trim();
    				body_message += "     "+record.getString(record.getColumnIndexOrThrow("col5")).trim();
    				body_message += System.getProperty("line.separator");
    			}
    		}
    		record.close();
    		
    		mDbHelper.close();
    		
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
           
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject_message);
            shareIntent.putExtra(Intent.EXTRA_TEXT, body_message);
           
            // Opens the system chooser, so the user picks which app receives the text.
            startActivity(Intent.createChooser(shareIntent, "Share Counters with Others"));
                       
    }

	/**
	 * The positive button zeroes every counter and rebuilds both fragments; "No" only closes the
	 * dialog.
	 */
	private void showResetDialog(){
    	new AlertDialog.Builder(getActivity())
    	.setTitle(R.string.app_reset_all)
    	.setMessage(R.string.app_reset_msg)
    	.setPositiveButton(R.string.app_reset_all_ok, new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int which) { 
                 
                // The reset writes go to the database only, so ReloadUI is what brings the screen
                // and count[] back in line.
                resetAllCounter();
                
                ReloadUI();
        	
        		String TabOfFragmentH1 = ((PageViewActivity) getActivity()).getTabFragmentH1();	
            	FragmentH1 fragmentH1 = 
                (FragmentH1) getActivity().getSupportFragmentManager().findFragmentByTag(
                       TabOfFragmentH1);
        		fragmentH1.ReloadUI();
            }
    	})
    	.setNegativeButton("No", new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int which) {
    		}
    	})
    	.show();
    }
	/**
	 * Three checkboxes act as one choice: checking one unchecks the other two and sets
	 * selected_action. Unchecking the checked box changes nothing, so OK still runs the last
	 * chosen action. Rename is preselected.
	 */
	private void showSettingsDialog(){
		dialog_counter_home_settings = new Dialog(getActivity());
		dialog_counter_home_settings.setContentView(R.layout.dialog_counter_home_settings);
		dialog_counter_home_settings.setTitle("Settings");
		dialog_counter_home_settings.setCancelable(true);
		
		selected_action = 0;
		
		checkbox_rename = (CheckBox) dialog_counter_home_settings.findViewById(R.id.checkbox_rename);
		checkbox_rename.setChecked(true);
		checkbox_change_button_color = (CheckBox) dialog_counter_home_settings.findViewById(R.id.checkbox_change_button_color);
		checkbox_delete = (CheckBox) dialog_counter_home_settings.findViewById(R.id.checkbox_delete);
			
		checkbox_rename.setOnClickListener(new OnClickListener() {
			  
	    		@Override
	    		public void onClick(View v) {
	    			if (((CheckBox) v).isChecked()) {
	    				selected_action = 0;
						
						checkbox_change_button_color.setChecked(false);
						checkbox_delete.setChecked(false);
	    			}
	    		}
	    	});
		
		checkbox_change_button_color.setOnClickListener(new OnClickListener() {
			  
	    		@Override
	    		public void onClick(View v) {
	    			if (((CheckBox) v).isChecked()) {
	    				selected_action = 1;
						
	    				checkbox_rename.setChecked(false);
						checkbox_delete.setChecked(false);
	    			}
	    		}
	    	});	
		checkbox_delete.setOnClickListener(new OnClickListener() {
			  
	    		@Override
	    		public void onClick(View v) {
	    			if (((CheckBox) v).isChecked()) {
	    				selected_action = 2;
						
	    				checkbox_change_button_color.setChecked(false);
						checkbox_rename.setChecked(false);
	    			}
	    		}
	    	});	
		
		Button button_ok = (Button) dialog_counter_home_settings.findViewById(R.id.button01);
		
		button_ok.setOnClickListener(new OnClickListener() {
				@Override
					public void onClick(View v) { 
					// The chosen dialog opens before this one is dismissed; each reads
					// current_counter_id, which is already set.
					if(selected_action==0){
						showRenameDialog();
					}
					else if(selected_action==1){
						showChangeButtonColorDialog();
					}
					else if(selected_action==2){
						showDeleteDialog();
					}
					
					dialog_counter_home_settings.dismiss();
				}
				
			});
			
		Button button_cancel = (Button) dialog_counter_home_settings.findViewById(R.id.button02);
		button_cancel.setOnClickListener(new OnClickListener() {
					
			@Override
			public void onClick(View v) {
				dialog_counter_home_settings.dismiss();
				}
		});
		
		dialog_counter_home_settings.show();
	}
	
	private void showChangeButtonColorDialog(){
		dialog_change_button_color = new Dialog(getActivity());
		dialog_change_button_color.setContentView(R.layout.dialog_change_button_color);
    	dialog_change_button_color.setTitle("Change Counter Color");
    	dialog_change_button_color.setCancelable(true);
		
		// Order must match loadUI's color codes, since position plus one is stored: Red becomes 1
		// and Green becomes 5.
		array_spinner = new String[5];
        array_spinner[0] = "Red";
        array_spinner[1] = "Orange";
        array_spinner[2] = "Yellow";
        array_spinner[3] = "Blue";
        array_spinner[4] = "Green";
                
        Spinner spinner = (Spinner) dialog_change_button_color.findViewById(R.id.spinner_change_button_color);
        ArrayAdapter adapter = new ArrayAdapter<String>(dialog_change_button_color.getContext(), android.R.layout.simple_spinner_dropdown_item, array_spinner);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        	@Override
            public void onItemSelected(AdapterView adapterView, View view, int position, long id) {
                // For example, picking "Yellow" at position 2 stores code 3.
                selected_position = adapterView.getSelectedItemPosition()+1;
            }
            
        	@Override
            public void onNothingSelected(AdapterView adapterView) {
            }
        });
		
		Button button_ok = (Button) dialog_change_button_color.findViewById(R.id.button01);
		button_ok.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {	
					// Saves touched counts first, since the ReloadUI below re-reads every count
					// from the database.
					SaveToDB();
                	mDbHelper.open();
					// If the spinner's listener has not fired, selected_position keeps its earlier
					// value; a value of 0 would fall to loadUI's blue fallback.
					mDbHelper.updateTable1CounterButtonColor(Long.parseLong(t1_row_id[current_counter_id]), selected_position+"");
					mDbHelper.close();
					
					ReloadUI();
        			
        			String TabOfFragmentH1 = ((PageViewActivity) getActivity()).getTabFragmentH1();	
					FragmentH1 fragmentH1 = 
                    (FragmentH1) getActivity().getSupportFragmentManager().findFragmentByTag(
                   		TabOfFragmentH1);
					fragmentH1.ReloadUI();
					
					dialog_change_button_color.dismiss();	
				}
		});
		
		Button button_cancel = (Button) dialog_change_button_color.findViewById(R.id.button02);
		button_cancel.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog_change_button_color.dismiss();
				}
		});
			
		dialog_change_button_color.show();
	}	

	/**
	 * Zeroes every counter built by loadUI, touched or not, by writing a "0" table3 record and a
	 * table1 count of "0". It leaves count[] and the screen as they are, so callers rebuild with
	 * ReloadUI, as showResetDialog does.
	 */
	public void resetAllCounter(){
    	mDbHelper.open();	

    	for(int i = 0 ; i<num_of_counter ; i++){
    		                
        	mDbHelper.createTable3Record(t1_row_id[i], 0+"");
        	mDbHelper.updateTable1Count(Long.parseLong(t1_row_id[i]), 0+"");
    	}	

    	mDbHelper.close();
    }

 }
