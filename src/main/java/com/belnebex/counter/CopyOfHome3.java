/*
 * Shows the counters stored in table 1 of DbAdapter as a grid of fixed-size cells, three per row,
 * followed by a green "New +" cell. loadUI reads every record into parallel arrays whose index is
 * also the cell's view id, builds the views, and installs them with setContentView. It is called
 * again after each delete, reset or return from Counter3_3_1, so the screen always reflects the
 * database. Tapping a cell opens Counter3_3_1 with that record's id, and a long press asks to
 * delete it. The options menu archives and zeroes all counts, shows an about dialog, or closes the
 * activity. The DbAdapter is opened on the first loadUI call and closed in onDestroy.
 */
package com.belnebex.counter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.util.Linkify;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CopyOfHome3 extends Activity{
	HomeAdapter adapter;
	private LinearLayout ll_main, ll_logo_bar, ll_ad_bar;
	private LinearLayout ll_table, ll_row[], ll_cell[]; //to create a multiple-rows-cells grid
	private TextView text[][];
	private ScrollView scrollview_main;
    /**
     * Menu item ids, matched by onOptionsItemSelected after onCreateOptionsMenu adds them.
     */
    private static final int MENU_RESET = Menu.FIRST;
    private static final int MENU_ABOUT = Menu.FIRST + 1;
    private static final int MENU_QUIT = Menu.FIRST + 2;
    /**
     * Request code for both editing and creating a counter; onActivityResult ignores it and always
     * reloads.
     */
    private static final int ACTIVITY_EDIT = 1;
    private static final int ACTIVITY_CREATES = 3;
    private static final int MAX_NUM_OF_COUNTER = 5; // max. num. of counter the version supports 
    private static final int NUM_OF_COL = 3; //num. of columns in the grid
    /**
     * Filled by loadUI with one entry per record in cursor order, so entry x belongs to ll_cell[x]
     * and its view id x.
     */
    private String[] t1_row_id, counter_name, count, date_time;
    private DbAdapter mDbHelper;
    private Vibrator mVibrator;
    /**
     * Index of the last record cell from the latest loadUI; the "New +" cell goes at record_count
     * + 1.
     */
    private int record_count = 0;
    private int num_of_counters = 0;
    List <String []> list_hotel = new ArrayList <String []>();
    /**
     * Row id of the counter most recently long-pressed; the delete dialog's OK button reads it.
     */
    private String counterID = "";
    
    /* 
     * For ListView 
     */
    private int num=30;
    ListView list;
    private TextView tv_add;
    private ArrayList <TextView> arr_tv = new ArrayList <TextView> ();

        @Override
        public void onCreate(Bundle savedInstanceState) {
                // Nothing is restored from savedInstanceState; the whole screen is rebuilt from
                // the database.
                super.onCreate(savedInstanceState);
                
                loadUI(); //Load the UI components on the screen
        }
        
        /*
         *  Free all resources 
         */        
        @Override
        protected void onDestroy() {
            // The database stays open while the activity lives, because its managed cursors are
            // requeried on it when the activity comes back. It is closed here.
            mDbHelper.close();
            super.onDestroy();
        }
        
        @Override
        protected void onPause() {
            super.onPause();
        }
        
        
        /*
         * Load the UI components on the screen
         */
        private void loadUI(){
        	// The first call to loadUI opens the DbAdapter that the managed cursors use until
        	// onDestroy. Every call rebuilds the whole screen.
        	if (mDbHelper == null) {
        		// DbAdapter is created and opened only once, so rebuilding the screen does not
        		// open more connections.
        		mDbHelper = new DbAdapter(this); //for database implementation
        		mDbHelper.open();
        	}
        	mVibrator = (Vibrator) getApplication().getSystemService(VIBRATOR_SERVICE); // to enable vibrator
    
        	ll_main = new LinearLayout(this); //main vertical layout 
        	ll_table = new LinearLayout(this); //inside a vertical scroll view
        	ll_logo_bar = new LinearLayout(this); //logo bar
        	ll_ad_bar = new LinearLayout(this); //ad bar
        	scrollview_main = new ScrollView(this); //vertical scroll bar

        	// Create the adView
        	AdView adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");

        	
        	
        	/* ll_table */
        	ll_table.setOrientation(LinearLayout.VERTICAL);
        	ll_table.setGravity(Gravity.CENTER_HORIZONTAL);
        	ll_table.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,		
        			LinearLayout.LayoutParams.WRAP_CONTENT));
        
        	
        	/* ll_main */
        	ll_main.setOrientation(LinearLayout.VERTICAL);
    	    ll_main.setGravity(Gravity.CENTER_HORIZONTAL);
    	    ll_main.setBackgroundResource(R.drawable.bg_silver);
    	    ll_main.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
    	    
    	    
    	    /* ll_logo_bar */
    	    ll_logo_bar.setOrientation(LinearLayout.VERTICAL);
    	    ll_logo_bar.setGravity(Gravity.CENTER_HORIZONTAL);
    	    ll_logo_bar.setBackgroundResource(R.drawable.counter_logo);
    	    // The logo bar has a fixed height of 60 px.
    	    ll_logo_bar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 60));
    	    
    	    
    	    /* ll_ad_bar */
    	    ll_ad_bar.setOrientation(LinearLayout.VERTICAL);
    	    ll_ad_bar.setGravity(Gravity.BOTTOM);
    	    // FILL_PARENT height lets the ad bar take the space left below, and BOTTOM gravity
    	    // keeps the banner at the bottom.
    	    ll_ad_bar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

        	
    	    // Each record supplies _id, col3 (name), col1 (count) and col5 (date and time); all of
    	    // them are read with getString and trimmed.
    	    Cursor fetched_records = mDbHelper.fetchTable1AllRecords(); //fetch records in table 1
            if (fetched_records.getCount() > 0)
            {
            	// Row, cell and text arrays are sized by num (30), not by the record count, so
            	// there is room for the extra "New +" cell at index record_count + 1.
            	ll_row = new LinearLayout [num];
            	ll_cell = new LinearLayout [num];
            	text = new TextView [num][NUM_OF_COL];

	            // A managed cursor is deactivated and requeried with the activity lifecycle, so it
	            // is not closed here, unlike the cursor in the empty branch.
	            startManagingCursor(fetched_records);
	            
	            // initialize
	            t1_row_id = new String[fetched_records.getCount()];  	
	            counter_name = new String[fetched_records.getCount()];
	            count = new String[fetched_records.getCount()];
	            date_time = new String[fetched_records.getCount()];
	            
				// First pass: copy each record into the arrays and fill its three TextViews (name,
				// count, time or date).
				for (int x=0; x < fetched_records.getCount(); x++) {
				    fetched_records.moveToPosition(x);
				    
				    // Read the columns of the current record
	                t1_row_id[x] = fetched_records.getString(fetched_records.getColumnIndexOrThrow("_id")).trim();  	
	                counter_name[x] = fetched_records.getString(fetched_records.getColumnIndexOrThrow("col3")).trim();          
	                count[x] = fetched_records.getString(fetched_records.getColumnIndexOrThrow("col1")).trim();
	                date_time[x] = fetched_records.getString(fetched_records.getColumnIndexOrThrow("col5")).trim();

	             // Define the three TextViews of the cell
  		    	    text[x][0] = new TextView(this);
  		    	    text[x][0].setHorizontalFadingEdgeEnabled(true);
  		    	    text[x][0].setText(" ");
  		    	    text[x][0].setSingleLine();
  		    	    text[x][0].setTextColor(Color.BLACK);
  		    	    text[x][0].setPadding(10,8,10,0);
  		    	    text[x][0].setGravity(Gravity.CENTER_HORIZONTAL);
    
  		    	    text[x][1] = new TextView(this);
  		    	    text[x][1].setHorizontalFadingEdgeEnabled(true);
  		    	    text[x][1].setTextColor(Color.BLACK);
  		    	    text[x][1].setTextSize(30);
  		    	    text[x][1].setPadding(10,3,10,0);
  		    	    text[x][1].setGravity(Gravity.CENTER_HORIZONTAL);	
  		    	    
  		    	    text[x][2] = new TextView(this);
  		    	    text[x][2].setHorizontalFadingEdgeEnabled(true);
  		    	    text[x][2].setText("This is an example for the Bright Hub!");
  		    	    text[x][2].setSingleLine();
  		    	    text[x][2].setTextColor(Color.BLACK);
  		    	    text[x][2].setPadding(10,3,10,0);
  		    	    text[x][2].setGravity(Gravity.CENTER_HORIZONTAL);	
  		    	    
  		    	    /* Get current date */
  		    	    Calendar rightnow = Calendar.getInstance();
  		    	    String year, month, date;
  		    	    // The deprecated Date getters give years since 1900 and a 0-based month, hence
  		    	    // +1900 and +1. Month and day are padded to two digits, so the month 3 becomes
  		    	    // "03", which matches the yyyy-MM-dd form at the start of col5.
  		    	    year = "" + (Integer.parseInt(""+rightnow.getTime().getYear())+1900); 
  		    	    month = "" + (Integer.parseInt(""+rightnow.getTime().getMonth())+1);
  		    	    date = "" + rightnow.getTime().getDate();
  		    	    if (month.length() == 1) {
  		    	    	month = "0" + month;
  		    	    }
  		    	    if (date.length() == 1) {
  		    	    	date = "0" + date;
  		    	    }
  		    	    String today = year + "-" + month + "-" + date;
  		    	    
  		    	    // Assign a string to text[][]
					text[x][0].setText(counter_name[x]);
					text[x][1].setText(count[x]);
					// col5 must be at least 10 characters long. If its first 10 characters equal
					// today's date, only the part after index 11 (the time) is shown; otherwise
					// the date alone is shown.
					if (date_time[x].substring(0,10).equals(today))
						text[x][2].setText(date_time[x].substring(11));
					else
						text[x][2].setText(date_time[x].substring(0,10));
				}
				// Second pass: build the cells and lay them out in rows. A new row starts whenever
				// x is a multiple of NUM_OF_COL. For 4 records, x = 0, 1, 2 go in row 0 and x = 3
				// starts row 1.
				int current_row=0;
				for(int x=0;x<fetched_records.getCount();x++){
					
					// Create a LinearLayout element
					ll_cell[x] = new LinearLayout(this);
					ll_cell[x].setOrientation(LinearLayout.VERTICAL);
					ll_cell[x].setBackgroundResource(R.drawable.box_blue);
					// Each cell is a fixed 100 by 100 px box.
					ll_cell[x].setLayoutParams(new LinearLayout.LayoutParams(100, 100));
					ll_cell[x].setGravity(Gravity.CENTER_HORIZONTAL);
					// The view id equals the array index, which is how both listeners find their
					// record from v.
					ll_cell[x].setId(x);
					ll_cell[x].setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							// Vibrator pattern: wait 150 ms, vibrate 10 ms, pause 10 ms, vibrate
							// 10 ms. A repeat index of -1 plays it once.
							mVibrator.vibrate(new long[]{150,10,10,10}, -1);
							
					        Intent i = new Intent();
					        // The record id is passed under "t1_row_id". The "New +" cell's intent
					        // carries no extra, which is how Counter3_3_1 is opened without an
					        // existing record.
					        i.putExtra("t1_row_id", t1_row_id[v.getId()]);
					        i.setClass(CopyOfHome3.this, Counter3_3_1.class);
					        startActivityForResult(i, ACTIVITY_EDIT);							
							
						}
					});

					ll_cell[x].setOnLongClickListener(new View.OnLongClickListener(){
						@Override
						public boolean onLongClick(View v) {
		
							Toast.makeText(CopyOfHome3.this, "Delete "+counter_name[v.getId()], Toast.LENGTH_SHORT).show();
							
							mVibrator.vibrate(new long[]{150,10,10,10}, -1);
							
							// The id is stored in counterID before the dialog opens, because the
							// dialog's OK button deletes by that field.
							counterID = t1_row_id[v.getId()];
					        showDeleteDialog(""+t1_row_id[v.getId()]); // Delete Confirmation Dialog Box
					        
							return true;
						}
						
					});
					
					
					// Add the text view elements to each linear layout
					ll_cell[x].addView(text[x][0]);
					ll_cell[x].addView(text[x][1]);
					ll_cell[x].addView(text[x][2]);

					// The first row gets NO_GRAVITY, while later rows are centred horizontally.
					if (x==0){
						ll_row[current_row] = new LinearLayout(this);
						ll_row[current_row].setGravity(Gravity.NO_GRAVITY);
						ll_row[current_row].setOrientation(LinearLayout.HORIZONTAL);
						ll_row[current_row].setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
					}
					else if ((x%NUM_OF_COL==0) && (x > 0)){ 
						current_row +=1;
						ll_row[current_row] = new LinearLayout(this);
						ll_row[current_row].setGravity(Gravity.CENTER_HORIZONTAL);
						ll_row[current_row].setOrientation(LinearLayout.HORIZONTAL);
						ll_row[current_row].setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
					}
					ll_row[current_row].addView(ll_cell[x]);
					
					
					// After the loop this holds N - 1 for N records.
					record_count = x; //record the last value of x. Subsequently for create new counter
				}
				
				/* New Counter */
				tv_add = new TextView(this);
				tv_add.setHorizontalFadingEdgeEnabled(true);
				tv_add.setText("New +");
				tv_add.setTextSize(26);
				tv_add.setSingleLine();
				tv_add.setTextColor(Color.BLACK);
				tv_add.setPadding(10,30,10,0);
				tv_add.setGravity(Gravity.CENTER_HORIZONTAL);
				
				// With N records the green cell takes index N, right after the last record cell.
				ll_cell[record_count+1] = new LinearLayout(this);
				ll_cell[record_count+1].setOrientation(LinearLayout.VERTICAL);
				ll_cell[record_count+1].setBackgroundResource(R.drawable.box_green);
				ll_cell[record_count+1].setLayoutParams(new LinearLayout.LayoutParams(100, 100));
				ll_cell[record_count+1].setGravity(Gravity.CENTER_HORIZONTAL);
				ll_cell[record_count+1].setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						mVibrator.vibrate(new long[]{150,10,10,10}, -1);
						// The records are fetched again at click time, so the limit uses the
						// current database count rather than the arrays loaded earlier.
						Cursor fetched_records = mDbHelper.fetchTable1AllRecords(); // fetch records
						startManagingCursor(fetched_records);
						
						// Creation is allowed only while fewer than MAX_NUM_OF_COUNTER (5) records
						// exist.
						if (fetched_records.getCount() < MAX_NUM_OF_COUNTER){
							Intent i = new Intent(CopyOfHome3.this, Counter3_3_1.class);
					        startActivityForResult(i, ACTIVITY_EDIT);
						}
						else
							Toast.makeText(CopyOfHome3.this, R.string.max_counter_support_msg, Toast.LENGTH_SHORT).show();		
					}
				});
				
				ll_cell[record_count+1].addView(tv_add);

				
				// The green cell starts a new row when it would be the fourth cell in the current
				// row. For 3 records, record_count is 2 and (2+1) % 3 is 0, so it goes alone in
				// row 1. For 4 records, (3+1) % 3 is 1, so it joins row 1 after the fourth record.
				if ((record_count + 1) % NUM_OF_COL == 0){
					current_row += 1;
					ll_row[current_row] = new LinearLayout(this);
					ll_row[current_row].setOrientation(LinearLayout.HORIZONTAL);
					ll_row[current_row].setGravity(Gravity.CENTER_HORIZONTAL);
				}
				ll_row[current_row].addView(ll_cell[record_count+1]);
				
				ll_main.addView(ll_logo_bar);
            	
				// The scroll view holding the grid has a fixed height of 200 px.
				scrollview_main.setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 200)); 
				
				// Adds rows 0 through current_row in order, which includes any row opened for the
				// green cell.
				for (int y=0; y<(current_row + 1); y++){
					ll_table.addView(ll_row[y]);
				}
            	
            	scrollview_main.addView(ll_table); // add table into the scroll view
            	
            	ll_ad_bar.addView(adView); //add ad into the ll_ad_bar 
            	ll_main.addView(scrollview_main); //add the scroll view into the main layout 
            	ll_main.addView(ll_ad_bar); // add the ad bar into the main layout  	
            	
            	// Start loading the ad in the background.
            	adView.loadAd(new AdRequest());            	
            }
            else{
            	Log.e("B","no record");
            	fetched_records.close(); // not managed when there are no records
            	// With no records, only the green cell is built, in a single row placed straight
            	// into ll_main without the scroll view.
            	ll_row = new LinearLayout [1];
            	ll_cell = new LinearLayout [1];
            	/* New Counter */
				tv_add = new TextView(this);
				tv_add.setHorizontalFadingEdgeEnabled(true);
				tv_add.setText("New +");
				tv_add.setTextSize(26);
				tv_add.setSingleLine();
				tv_add.setTextColor(Color.BLACK);
				tv_add.setPadding(10,30,10,0);
				tv_add.setGravity(Gravity.CENTER_HORIZONTAL);
				
				ll_cell[0] = new LinearLayout(this);
				ll_cell[0].setOrientation(LinearLayout.VERTICAL);
				ll_cell[0].setBackgroundResource(R.drawable.box_green);
				ll_cell[0].setLayoutParams(new LinearLayout.LayoutParams(100, 100));
				ll_cell[0].setGravity(Gravity.CENTER_HORIZONTAL);
				ll_cell[0].setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						mVibrator.vibrate(new long[]{150,10,10,10}, -1);
						Cursor fetched_records = mDbHelper.fetchTable1AllRecords(); // fetch records
						startManagingCursor(fetched_records);
						
						// On this path creation is allowed while fewer than 10 records exist, and
						// the message is a literal string rather than a resource.
						if (fetched_records.getCount() < 10){
							Intent i = new Intent(CopyOfHome3.this, Counter3_3_1.class);
					        startActivityForResult(i, ACTIVITY_EDIT);
						}
						else
							Toast.makeText(CopyOfHome3.this, "This version only supports 10 counters", Toast.LENGTH_SHORT).show();		
					}
				});
				
				ll_cell[0].addView(tv_add);		
				
				ll_ad_bar.addView(adView);
				
				ll_row[0] = new LinearLayout(this);
				ll_row[0].setOrientation(LinearLayout.HORIZONTAL);
				ll_row[0].setGravity(Gravity.CENTER_HORIZONTAL);
				ll_row[0].addView(ll_cell[0]);
				
				ll_main.addView(ll_logo_bar);
				ll_main.addView(ll_row[0]);
				ll_main.addView(ll_ad_bar);
	    	    
				// Start loading the ad in the background.
				adView.loadAd(new AdRequest());            	
            }
            // Replaces the whole view tree, so each loadUI call discards the previous screen.
            setContentView(ll_main);
            
        }//loadUI


        /**
         * Create menus when pressing the MENU button on the phone
         */
		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
            // All three items sit in group 0 with order 0, so they keep the order in which they
            // are added.
            menu.add(0, MENU_RESET, 0, R.string.app_reset_all)
                                    .setIcon(android.R.drawable.ic_menu_revert);
            menu.add(0, MENU_ABOUT, 0, R.string.app_about)
                                    .setIcon(android.R.drawable.ic_menu_info_details);         
                        
            menu.add(0, MENU_QUIT, 0, R.string.app_quit)
            .setIcon(android.R.drawable.ic_menu_close_clear_cancel);
           
            return true;
		}
		
        @Override
        public boolean onOptionsItemSelected(MenuItem item){
                // Unknown ids return false so the framework can handle them.
                boolean result = true;
               
                switch(item.getItemId()){
                	case MENU_RESET:
                		showResetDialog();
                		break;
                    case MENU_ABOUT:
                    	// Id 0 is the about dialog built in onCreateDialog. The activity creates
                    	// it through onCreateDialog the first time and reuses it after that.
                    	showDialog(0);
                            break;
                          
                    case MENU_QUIT:
                    		showQuitDialog();
                            break;      
                    default:
                            result = false;
                }
               
                return result;
        } //onOptionsItemSelected()
        
        /**
         * Generate dialogs
         */
        @Override
        protected Dialog onCreateDialog(int id) {
                // Only id 0 gets content; any other id returns an empty Dialog.
                Dialog dialog = new Dialog(this);
               
                switch(id){
                	case 0:
                            dialog.setContentView(R.layout.dialog_about); //Set the Layout.
                            dialog.setTitle(R.string.app_about); //Set the title.
   
                            // Turns web URLs in the about text into clickable links.
                            Linkify.addLinks((TextView)dialog.findViewById(R.id.tv_about), Linkify.WEB_URLS);
                            
                            Button okbutton = (Button)dialog.findViewById(R.id.btn_ok);
                        
                            okbutton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                    dialog.cancel();
                                            }
                            });                            
                            break;

            }  //switch(id)
           
            return dialog;
        }  //onCreateDialog
        
        private void showResetDialog() {
        	new AlertDialog.Builder(this)
            .setTitle(R.string.app_reset_all)
            .setMessage(R.string.app_reset_msg)
            .setPositiveButton(R.string.app_reset_all_ok, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                    	// The counts are archived and zeroed first, then the screen is rebuilt so
                    	// the zeros show.
                    	resetAllCounter();
                    	loadUI(); // refresh UI after resetting all counters
                    }
            })
            .setNegativeButton("No", new DialogInterface.OnClickListener() {
            	public void onClick(DialogInterface dialog, int which) {

                }//onClick
            })
           .show();
        }//showDialog
        
        private void showQuitDialog() {
        	new AlertDialog.Builder(this)
            .setTitle(R.string.app_quit)
            .setMessage("Are you sure you want to close this program?")
            .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    	// finish ends the activity, and its onDestroy then closes the database.
                    	finish(); // quit the program
                    }
            })
            .setNegativeButton("No", new DialogInterface.OnClickListener() {
            	public void onClick(DialogInterface dialog, int which) {
                }//onClick
            })
           .show();
        }//showDialog  
        
        public void resetAllCounter(){
        	Cursor fetched_records = mDbHelper.fetchTable1AllRecords(); // fetch records
			startManagingCursor(fetched_records);
			
			// moveToFirst returns false on an empty cursor, so nothing is archived or reset when
			// there are no records.
			if (fetched_records.moveToFirst() == true && fetched_records.getCount() > 0) {
				for (int i=0; i<fetched_records.getCount(); i++) {
					// The first pass stays on the row moveToFirst selected; each later pass
					// advances one row.
					if (i==0)
						fetched_records.moveToFirst(); //returns first row in the cursor
					else
						fetched_records.moveToNext();

					String record_id = fetched_records.getString(fetched_records.getColumnIndexOrThrow("_id"));
					// The count is read before updateTable1Count sets it to "0", so table 3
					// receives the value from before the reset.
					String count = fetched_records.getString(fetched_records.getColumnIndexOrThrow("col1"));						 
					
					mDbHelper.createTable3Record(record_id, count);  //add to Table 3
					mDbHelper.updateTable1Count(Long.parseLong(record_id),"0");
				}
			}	
        }
        
        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // Only delegates to the base class.
                super.onCreateContextMenu(menu, v, menuInfo);
        }
        
        @Override
        public boolean onContextItemSelected(MenuItem item) {
                return super.onContextItemSelected(item);
        }
        
        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
                // Reloads regardless of request or result code, so edits, new counters and
                // cancelled screens all lead to a fresh grid.
                super.onActivityResult(requestCode, resultCode, intent);
                loadUI();
        }

        /*
         * Show Delete Confirmation Dialog
         */
        private void showDeleteDialog(String id) {
        	new AlertDialog.Builder(this)
            .setTitle(R.string.delete_counter)
            .setMessage(R.string.delete_counter_msg)
            .setPositiveButton(R.string.confirm_ok, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                    	// counterID must hold the numeric id set by the latest long press, or
                    	// Long.parseLong throws. The record is removed from table 1 as a long and
                    	// from table 3 by the same id as text.
                    	mDbHelper.deleteTable1Record(Long.parseLong(counterID));
                    	mDbHelper.deleteTable3Record(counterID);
                    	loadUI(); // refresh UI
                        
                    }
            })
            .setNegativeButton(R.string.confirm_cancel, new DialogInterface.OnClickListener() {
            	public void onClick(DialogInterface dialog, int id) {
                    // Cancel only dismisses the dialog; counterID keeps its value until the next
                    // long press.
                    dialog.cancel();
                }//onClick
            })
           .show();
        }//showDialog
}
