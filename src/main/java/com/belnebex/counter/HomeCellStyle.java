/*
 * Shows the saved counters as a grid of colored square tiles, three per row, followed by a green
 * "New +" tile and a banner ad at the bottom. loadUI reads every row of table 1 through DbAdapter
 * into parallel arrays, builds one tile per row and sets the whole view tree as the content. It
 * runs again after each rename, recolor, delete or reset, and whenever a started Counter screen
 * returns, so the grid tracks the database. A tap opens a counter; a long press stores its id and
 * name in fields and opens a settings dialog that leads to the rename, color or delete dialog. The
 * options menu resets all counts, shares a text summary, shows an about box or switches to the
 * other home layout.
 */
package com.belnebex.counter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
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
import java.util.List;

/**
 * Home screen activity that keeps one open DbAdapter at a time. Each redraw replaces that adapter,
 * and onDestroy closes it.
 */
public class HomeCellStyle extends Activity {

	/**
	 * Request code passed to every startActivityForResult here; onActivityResult ignores it and
	 * redraws for any code.
	 */
	private static final int ACTIVITY_EDIT=1;
	private static final int ACTIVITY_CREATES=3;
	/**
	 * Menu item ids, consecutive from Menu.FIRST, matched in onOptionsItemSelected.
	 */
	private static final int MENU_RESET = Menu.FIRST;
	private static final int MENU_ABOUT = Menu.FIRST + 1;
	private static final int MENU_SHARE = Menu.FIRST + 2;
	private static final int MENU_SWITCH_LAYOUT = Menu.FIRST + 3;
	/**
	 * Checked when the add tile is tapped: the Counter screen opens only while table 1 holds fewer
	 * than five rows.
	 */
	private static final int MAX_NUM_OF_COUNTER = 5;

	private String[] array_spinner;
	
	private DbAdapter mDbHelper;

	private LinearLayout ll_main;
	private LinearLayout ll_table;
	private LinearLayout ll_logo_bar;
	private LinearLayout ll_ad_bar;
	private ScrollView scrollview_main;
	private LinearLayout[] ll_row;
	private LinearLayout[] ll_cell;
	private TextView tv_add;
	private ImageButton btnAddNewCounter;

	/**
	 * Parallel arrays filled by loadUI, one slot per table 1 row in cursor order; a tile's view id
	 * is its index into all of them.
	 */
	private String[] counter_name;
	private String[] count;
	private String[] t1_row_id;
	private String[] date_time;
	private String[] counter_button_color;
	/**
	 * Per tile: column 0 holds the name, 1 the count and 2 either the time or the date taken from
	 * col5.
	 */
	private TextView text [][];
	private String updated_counter_name;
	/**
	 * Set by a tile's long press and read later by the rename, color and delete dialogs, which
	 * parse the id as a number.
	 */
	private String selected_counter_id = "";
	private String selected_counter_name = "";

	/**
	 * Screen density from the display metrics, used to turn the fixed scroll height into pixels.
	 */
	float density = 1;
	/**
	 * Set once in onCreate from the screen size bucket; both stay 1 for any bucket the checks
	 * there don't match.
	 */
	private double enlarge_factor = 1;
	private double text_enlarge_factor = 1;
	/**
	 * Base tile side in pixels before enlarge_factor is applied.
	 */
	int box_size = 110;
	/**
	 * Base name text size before text_enlarge_factor is applied.
	 */
	int text_size = 12;
	/**
	 * After the tile loop this holds the index of the last counter tile, the row count minus one;
	 * the add tile goes at the next index.
	 */
	private int record_count=0;
	private int num_of_counters=0;
	private Dialog dialog_rename;
	private Dialog dialog_counter_home_settings;
	private Dialog dialog_change_button_color;
	private CheckBox checkbox_change_button_color;
	private CheckBox checkbox_rename;
	private CheckBox checkbox_delete;
	private EditText et_rename;
	private Vibrator mVibrator;
	/**
	 * Color code from 1 to 5 chosen in the spinner; its starting value 0 falls into the blue
	 * fallback branch of loadUI.
	 */
	int selected_position;
	/**
	 * 0 means rename, 1 change color, 2 delete. The field keeps its value between settings
	 * dialogs.
	 */
	int selected_action;

	/**
	 * Tiles per row in the grid.
	 */
	private final static int NUM_OF_COL = 3;
	
	private String counterID="";
	ListView list;
	private ArrayList<TextView> arr_tv=new ArrayList<TextView>();
	
	List<String[]> list_hotel = new ArrayList<String[]>();
	
    private String subject_message;
    private String body_message;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
		// Density scales the scroll area; the screen size bucket picks the tile and text scale
		// factors below.
		density = getResources().getDisplayMetrics().density;
		// Large screens use fixed factors no matter the density.
		if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) 
		{
			enlarge_factor = 1.5;
			text_enlarge_factor = 1.8;
		}
		else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) 
		{
			// Normal screens scale with density. For example, density 2 gives 1.8, so a tile side
			// of 198 px and a logo bar of 108 px.
			enlarge_factor = density*0.9;
			text_enlarge_factor = 1.1;
		}
		else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) 
		{
			enlarge_factor = 1;
			text_enlarge_factor = 1;
		}
        
        // Builds and shows the grid. The same call redraws it after every data change.
        loadUI();
    }
    @Override
    protected void onPause() {
        super.onPause();
    }
    
	@Override
    protected void onDestroy() {
        // Closes the adapter opened by the latest loadUI.
        mDbHelper.close();
        super.onDestroy();
    }
    
	@SuppressWarnings("deprecation")
	private void loadUI()
	{
		// A redraw replaces the adapter, so the one opened before is closed first.
		if (mDbHelper != null) mDbHelper.close();
		// This adapter stays open until the next redraw or onDestroy, and every dialog and menu
		// action uses it.
		mDbHelper = new DbAdapter(this);
        mDbHelper.open();		
        
		// Vibrator used for the short buzz on each tile tap and long press.
		mVibrator=(Vibrator)getApplication().getSystemService(Service.VIBRATOR_SERVICE);
		// Every view is created anew, so a redraw drops the old tiles together with their
		// listeners.
		ll_main = new LinearLayout(this);
		ll_table = new LinearLayout(this);
		ll_logo_bar = new LinearLayout(this);
		ll_ad_bar = new LinearLayout(this);
		scrollview_main = new ScrollView(this);
	   	// A new ad view is made on every redraw and placed in the ad bar in both branches below.
	   	AdView adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");

	   	ll_table.setOrientation(LinearLayout.VERTICAL);
	   	ll_table.setGravity(Gravity.CENTER_HORIZONTAL);
	   	ll_table.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));

	   	ll_main.setOrientation(LinearLayout.VERTICAL);
	   	ll_main.setGravity(Gravity.CENTER_HORIZONTAL);
	   	ll_main.setBackgroundResource(R.drawable.bg_silver);
	   	ll_main.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));

	   	ll_logo_bar.setOrientation(LinearLayout.VERTICAL);
	   	ll_logo_bar.setGravity(Gravity.CENTER_HORIZONTAL);
	   	ll_logo_bar.setBackgroundResource(R.drawable.counter_logo);
	   	// Logo bar height in pixels. For example, enlarge_factor 1.5 gives 90.
	   	int logo_bar_ll_height = (int)(60.0*enlarge_factor);
	   	ll_logo_bar.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,logo_bar_ll_height));

	   	ll_ad_bar.setOrientation(LinearLayout.VERTICAL);
	   	ll_ad_bar.setGravity(Gravity.BOTTOM);
	   	// The ad bar fills the remaining height and pulls its content to the bottom, so the banner
	   	// sits under the grid.
	   	ll_ad_bar.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));

        Cursor record = mDbHelper.fetchTable1AllRecords();
	   	// With rows present, a scrolling grid is built. Otherwise only the add tile is shown.
	   	if (record.getCount()>0)
		   	{
			   	// Six slots hold at most five counter tiles plus the add tile, so the index
			   	// record_count+1 has to stay below six.
			   	ll_row = new LinearLayout[6];
			   	ll_cell = new LinearLayout[6];
			   	text = new TextView [6][NUM_OF_COL];
			   	
                t1_row_id=new String[record.getCount()];
    			counter_name=new String[record.getCount()];
    			count=new String[record.getCount()];
    			date_time=new String[record.getCount()];
    			counter_button_color=new String[record.getCount()];
			   	
                for(int i = 0; i < record.getCount(); i++)
                {
                	// Each value is read by column name and trimmed. col5 is expected to start
                	// with a yyyy-MM-dd date.
                	record.moveToPosition(i);
    			 	t1_row_id[i]=record.getString(record.getColumnIndexOrThrow("_id")).trim();
    		 		counter_name[i]=record.getString(record.getColumnIndexOrThrow("col3")).trim();
    		 		count[i]=record.getString(record.getColumnIndexOrThrow("col1")).trim();
    			 	date_time[i]=record.getString(record.getColumnIndexOrThrow("col5")).trim();
    			 	counter_button_color[i]=record.getString(record.getColumnIndexOrThrow("col7")).trim();
				   	
		            text[i][0]=new TextView(this);
			   		text [i][0].setHorizontalFadingEdgeEnabled(true);
			   		text [i][0].setText(" ");
					// For example, 1.8 times 12 is 21.6, which truncates to 21 on large screens,
					// and 1.1 times 12 gives 13 on normal ones.
					int temp_text_size=(int)(text_enlarge_factor*text_size);
					text[i][0].setTextSize(temp_text_size);
					text[i][0].setSingleLine();
					text[i][0].setTextColor(Color.BLACK);
					text[i][0].setPadding(10,8,10,0);
					text [i][0].setGravity(Gravity.CENTER_HORIZONTAL);
					
			   		text[i][1]=new TextView(this);
			   		text [i][1].setHorizontalFadingEdgeEnabled(true);
			   		text[i][1].setTextColor(Color.BLACK);
					// The count text keeps a fixed size of 30 on every screen.
					text[i][1].setTextSize(30);
					// For example, enlarge_factor 1.5 gives a top padding of 4 px.
					int top_padding=(int)(3.0*enlarge_factor);
					text [i][1].setPadding(10,top_padding,10,0);
					text [i][1].setGravity(Gravity.CENTER_HORIZONTAL);
					
			   		text[i][2]=new TextView(this);
			   		text [i][2].setHorizontalFadingEdgeEnabled(true);
			   		text [i][2].setText("0");
					text[i][2].setSingleLine();
					text[i][2].setTextColor(Color.BLACK);
					text[i][2].setPadding(10,3,10,0);
					text [i][2].setGravity(Gravity.CENTER_HORIZONTAL);
					
					// Today's date is rebuilt for each record as yyyy-MM-dd, so it can be compared
					// with the first ten characters of col5.
					Calendar rightnow = Calendar.getInstance();
					// getYear counts from 1900 and getMonth is zero-based, hence the +1900 and +1.
					String year = ""+(Integer.parseInt (""+rightnow.getTime().getYear())+1900);
					String month = ""+(Integer.parseInt (""+rightnow.getTime().getMonth())+1);
					String day = ""+rightnow.getTime().getDate();
					// Pads month and day to two digits so the string matches col5's layout.
					if (month.length()==1)
					{
						month = "0"+month;
					}
					if (day.length()==1)
					{
						day = "0"+day;
					}
					String today = year+"-"+month+"-"+day;
					text[i][0].setText(counter_name[i]);
					text[i][1].setText(count[i]);
					// On the same day the tile shows the text after index 11, the part past the
					// date and its separator; on any other day it shows the ten-character date.
					// col5 must hold at least ten characters, or substring throws.
					if (date_time[i].substring(0, 10).equals(today))
					{
						text[i][2].setText(date_time[i].substring(11));
					}
					else
					{
						text[i][2].setText(date_time[i].substring(0, 10));
					}
                }
                // Row index that grows each time a tile starts a new row of three.
                int current_row=0;
                for (int x=0;x<record.getCount();x++) 
		   		{		
							ll_cell[x] = new LinearLayout(this);
						 	ll_cell[x].setOrientation(LinearLayout.VERTICAL);
						 	// Codes 1 to 5 map to red, orange, yellow, blue and dark green; any
						 	// other number gives blue, and text that isn't a number throws
						 	// NumberFormatException.
						 	if (Integer.parseInt(counter_button_color[x])==1)
						 	{
						 		ll_cell[x].setBackgroundResource(R.drawable.box_red);
						 	}
						 	else if (Integer.parseInt(counter_button_color[x])==2)
						 	{
						 		ll_cell[x].setBackgroundResource(R.drawable.box_orange);
						 	}
						 	else if (Integer.parseInt(counter_button_color[x])==3)
						 	{
						 		ll_cell[x].setBackgroundResource(R.drawable.box_yellow);
						 	}
						 	else if (Integer.parseInt(counter_button_color[x])==4)
						 	{
						 		ll_cell[x].setBackgroundResource(R.drawable.box_blue);
						 	}
						 	else if (Integer.parseInt(counter_button_color[x])==5)
						 	{
						 		ll_cell[x].setBackgroundResource(R.drawable.box_dark_green);
						 	}
						 	else
						 	{
						 		ll_cell[x].setBackgroundResource(R.drawable.box_blue);
						 	}
						 	// Square tile side. For example, 110 times 1.5 gives 165 px.
						 	int cell_height = (int)(box_size*enlarge_factor);
						 	ll_cell[x].setLayoutParams(new LayoutParams(cell_height,cell_height));
						 	ll_cell[x].setGravity(Gravity.CENTER_HORIZONTAL);
						 	// the view id is the index into the counter arrays
						 	ll_cell[x].setId(x);
						 	// A tap opens the counter's screen with its row id. When that screen
						 	// returns, onActivityResult redraws the grid.
						 	ll_cell[x].setOnClickListener(new View.OnClickListener() {
						 	public void onClick(View view) {					 							
								// Waits 150 ms, then gives two 10 ms pulses with a 10 ms gap; -1
								// means the pattern doesn't repeat.
								mVibrator.vibrate(new long[]{150, 10, 10, 10}, -1);
								Intent intent=new Intent();
								intent.putExtra("t1_row_id", t1_row_id[view.getId()]);
					        	intent.setClass(HomeCellStyle.this, Counter.class);
				        		startActivityForResult(intent, ACTIVITY_EDIT);
							}
							});
						 	
						 	// Returning true consumes the long press, so no tap follows it.
						 	ll_cell[x].setOnLongClickListener(new View.OnLongClickListener() {
						 	public boolean onLongClick(View view) {					 							
								mVibrator.vibrate(new long[]{150, 10, 10, 10}, -1);
					            selected_counter_id = t1_row_id[view.getId()];
					            selected_counter_name = counter_name[view.getId()];
								showSettingsDialog();
								return true;
							}
							});
						 	
						 	ll_cell[x].addView(text[x][0]);
						 	ll_cell[x].addView(text[x][1]);
						 	ll_cell[x].addView(text[x][2]);
						 	// The first tile starts row 0, which keeps NO_GRAVITY, while later
						 	// rows are centered.
						 	if (x==0) 
				   			{		  
				   				ll_row[current_row] = new LinearLayout(this);				   			 	
				   				ll_row[current_row].setGravity(Gravity.NO_GRAVITY);
				   			 	ll_row[current_row].setOrientation(LinearLayout.HORIZONTAL);
				   			 	ll_row[current_row].setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
				   			}
				   			else if (x % NUM_OF_COL==0 && x>0)
				   			{
				   				current_row++;
				   				ll_row[current_row] = new LinearLayout(this);				   			 	
				   				ll_row[current_row].setGravity(Gravity.CENTER_HORIZONTAL);
				   			 	ll_row[current_row].setOrientation(LinearLayout.HORIZONTAL);
				   			 	ll_row[current_row].setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
				   				
				   			}				   					   			
				   			ll_row[current_row].addView(ll_cell[x]);

				   			// Overwritten on each pass, so the loop leaves the last index here.
				   			record_count = x;
			    }
		   			
		   			
					tv_add=new TextView(this);
					tv_add.setHorizontalFadingEdgeEnabled(true);
					// For example, 1.8 times 22 gives a text size of 39.
					int temp_text_size=(int)(text_enlarge_factor*22);
					tv_add.setText("New +");
					tv_add.setTextSize(temp_text_size);
					tv_add.setSingleLine();
					tv_add.setTextColor(Color.BLACK);
					int top_padding=(int)(30.0*enlarge_factor);
					tv_add.setPadding(10,top_padding,10,0);
					tv_add.setGravity(Gravity.CENTER_HORIZONTAL);
		   			
					// The add tile takes the index after the last counter, which equals the number
					// of counters.
					ll_cell[record_count+1] = new LinearLayout(this);
					ll_cell[record_count+1].setOrientation(LinearLayout.VERTICAL);
					ll_cell[record_count+1].setBackgroundResource(R.drawable.box_green);
					int cell_height = (int)(box_size*enlarge_factor);
					ll_cell[record_count+1].setLayoutParams(new LayoutParams(cell_height,cell_height));
					ll_cell[record_count+1].setGravity(Gravity.CENTER_HORIZONTAL);
					ll_cell[record_count+1].setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {	
						mVibrator.vibrate(new long[]{150, 10, 10, 10}, -1);
			            // Counts the rows again at tap time instead of relying on the tiles shown.
			            Cursor note = mDbHelper.fetchTable1AllRecords();
			            // Below the limit the Counter screen opens with no t1_row_id extra; at the
			            // limit a long toast shows the limit message instead.
			            if (note.getCount()<MAX_NUM_OF_COUNTER)
			        	{
							Intent i = new Intent(HomeCellStyle.this, Counter.class);
							startActivityForResult(i, ACTIVITY_EDIT);
						}
			            else
			            {
			                // The toast uses a custom layout with an info icon and the text from a
			                // string resource.
			                LayoutInflater inflater = getLayoutInflater();
			                View layout = inflater.inflate(R.layout.toast_layout,
			                (ViewGroup) findViewById(R.id.toast_layout_root));

			            	ImageView image = (ImageView) layout.findViewById(R.id.image);
			                image.setImageResource(R.drawable.info);
			                TextView text = (TextView) layout.findViewById(R.id.text);
			                text.setText(R.string.max_counter_support_msg);
			                Toast toast = new Toast(getApplicationContext());
			                toast.setDuration(Toast.LENGTH_LONG);
			                toast.setView(layout);
			                toast.show();
			            }
			            // The cursor is closed on both paths.
			            note.close();
					}
					});
					ll_cell[record_count+1].addView(tv_add);
					// When the number of counters is a multiple of three, the add tile opens a new
					// row. For example, three counters put it at index 3 in row 1, while two
					// counters leave it as the third tile of row 0.
					if ((record_count+1)%NUM_OF_COL==0)
					{	
						current_row++;
						ll_row[current_row] = new LinearLayout(this);
					 	ll_row[current_row].setOrientation(LinearLayout.HORIZONTAL);
					 	ll_row[current_row].setGravity(Gravity.CENTER_HORIZONTAL);
						
					}
					ll_row[current_row].addView(ll_cell[record_count+1]);	
				    
					ll_main.addView(ll_logo_bar);	
					// Scroll area height in pixels. For example, density 1.5 gives 525 and density
					// 0.75 gives 262.
					int main_height = (int)(density*350);
					scrollview_main.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT,main_height));
					// Rows 0 through current_row go into the table inside the scroll view, between
					// the logo bar and the ad bar.
					for (int y=0;y<current_row+1;y++)
		   			{
						ll_table.addView(ll_row[y]);
	   				}
					
					scrollview_main.addView(ll_table);
					ll_ad_bar.addView(adView);
					ll_main.addView(scrollview_main);
					ll_main.addView(ll_ad_bar);
			        // The ad is requested after its view is in the tree.
			        adView.loadAd(new AdRequest());
		}
		else
	   	{
	   		Log.e("B","no record");
     	   	// One slot each; with no scroll view here, the single row is placed straight into the
     	   	// main layout.
     	   	ll_row = new LinearLayout[1];
     	   	ll_cell = new LinearLayout[1];			   					   	
			tv_add=new TextView(this);
			tv_add.setHorizontalFadingEdgeEnabled(true);
			tv_add.setText("New +");
			// Text size and padding here are fixed, not scaled as in the grid branch.
			tv_add.setTextSize(26);
			tv_add.setSingleLine();
			tv_add.setTextColor(Color.BLACK);
			tv_add.setPadding(10,30,10,0);
			tv_add.setGravity(Gravity.CENTER_HORIZONTAL);
     	   	         	   				
			ll_cell[0] = new LinearLayout(this);
			ll_cell[0].setOrientation(LinearLayout.VERTICAL);
			ll_cell[0].setBackgroundResource(R.drawable.box_green);
			int cell_height = (int)(box_size*enlarge_factor);
			ll_cell[0].setLayoutParams(new LayoutParams(cell_height,cell_height));
			ll_cell[0].setGravity(Gravity.CENTER_HORIZONTAL);
			// Same limit check and toast as the add tile in the grid branch.
			ll_cell[0].setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {							
				mVibrator.vibrate(new long[]{150, 10, 10, 10}, -1);
	            Cursor note = mDbHelper.fetchTable1AllRecords();
	            if (note.getCount()<MAX_NUM_OF_COUNTER)
	        	{
					Intent i = new Intent(HomeCellStyle.this, Counter.class);
					startActivityForResult(i, ACTIVITY_EDIT);
				}
	            else
	            {
	                LayoutInflater inflater = getLayoutInflater();
	                View layout = inflater.inflate(R.layout.toast_layout,
	                (ViewGroup) findViewById(R.id.toast_layout_root));

	            	ImageView image = (ImageView) layout.findViewById(R.id.image);
	                image.setImageResource(R.drawable.info);
	                TextView text = (TextView) layout.findViewById(R.id.text);
	                text.setText(R.string.max_counter_support_msg);
	                Toast toast = new Toast(getApplicationContext());
	                toast.setDuration(Toast.LENGTH_LONG);
	                toast.setView(layout);
	                toast.show();
	            }
	            note.close();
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
			adView.loadAd(new AdRequest());
     }
		// setContentView swaps out the whole previous tree, so earlier tiles stop being shown.
		record.close();
	 	setContentView(ll_main);
	}
		   												
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Adds reset, switch layout, about and share, in that order.
		menu.add(0, MENU_RESET, 0, R.string.app_reset_all).setIcon(android.R.drawable.ic_menu_revert);
		menu.add(0, MENU_SWITCH_LAYOUT, 0, R.string.app_switch_layout).setIcon(R.drawable.monitor);
		menu.add(0, MENU_ABOUT, 0, R.string.app_about).setIcon(android.R.drawable.ic_menu_info_details);
		menu.add(0, MENU_SHARE, 0, R.string.share).setIcon(android.R.drawable.ic_menu_share);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		// Unknown ids return false so the default handling can take them.
		switch (item.getItemId()) {
		case MENU_RESET:
			showResetDialog();
			break;
		case MENU_ABOUT:
			showAboutDialog();
			break;
		case MENU_SHARE:
			ShareMe();
			break;
		case MENU_SWITCH_LAYOUT:
			// Stores layout setting "1", starts Home4, then finishes so this screen is dropped
			// from the back stack.
			mDbHelper.updateTable2Layout_Setting("1");
			Intent intent = new Intent();
			intent.setClass(HomeCellStyle.this, Home4.class);
			startActivity(intent);
			finish();
			break;
		default:
			result = false;
		}
		return result;
	}
	private void showChangeButtonColorDialog() {
		// A new dialog is built on each call. The spinner labels follow code order, so position+1
		// gives the stored color code.
		dialog_change_button_color = new Dialog(HomeCellStyle.this);   
		dialog_change_button_color.setContentView(R.layout.dialog_change_button_color);   
		dialog_change_button_color.setTitle("Change Counter Color");   
		dialog_change_button_color.setCancelable(true);
		array_spinner=new String[5];
		array_spinner[0]="Red";
		array_spinner[1]="Orange";
		array_spinner[2]="Yellow";
		array_spinner[3]="Blue";
		array_spinner[4]="Green";
		Spinner spinner = (Spinner) dialog_change_button_color.findViewById(R.id.spinner_change_button_color);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(dialog_change_button_color.getContext(), 
				android.R.layout.simple_spinner_dropdown_item, array_spinner);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(new OnItemSelectedListener(){ 
		public void onItemSelected(AdapterView adapterView, View view, int position, long id)
		{ 
			// color codes are stored 1-based
			selected_position = adapterView.getSelectedItemPosition()+1;
        } 

        public void onNothingSelected(AdapterView arg0) {} 
		});
		Button button_ok = (Button)dialog_change_button_color.findViewById(R.id.button01);  
		button_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// The counter id is parsed as an int and the code saved as text; the grid is
				// redrawn before the dialog closes.
				mDbHelper.updateTable1CounterButtonColor(Integer.parseInt(selected_counter_id), selected_position+"");
				loadUI();
				dialog_change_button_color.dismiss();
			}
		});
		Button button_cancel = (Button)dialog_change_button_color.findViewById(R.id.button02);  
		button_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v)
			{
				dialog_change_button_color.dismiss();
			}
		});
		dialog_change_button_color.show();  	
	}
	private void showSettingsDialog() {
		 // The three checkboxes act as a single choice: checking one unchecks the other two.
		 dialog_counter_home_settings= new Dialog(HomeCellStyle.this);   
		 dialog_counter_home_settings.setContentView(R.layout.dialog_counter_home_settings);   
		 dialog_counter_home_settings.setTitle("Settings");   
		 dialog_counter_home_settings.setCancelable(true);
		 checkbox_rename = (CheckBox)dialog_counter_home_settings.findViewById(R.id.checkbox_rename);
		 checkbox_change_button_color = (CheckBox)dialog_counter_home_settings.findViewById(R.id.checkbox_change_button_color);
		 checkbox_delete = (CheckBox)dialog_counter_home_settings.findViewById(R.id.checkbox_delete);
			checkbox_rename.setOnClickListener(new OnClickListener() {
		         public void onClick(View v) {
		            // Perform action on clicks, depending on whether it's now checked
		            if (checkbox_rename.isChecked()) {
		            	selected_action = 0;
		            	checkbox_change_button_color.setChecked(false);
		            	checkbox_delete.setChecked(false);
		            }
		         } 
		       });
			
			checkbox_change_button_color.setOnClickListener(new OnClickListener() {
		         public void onClick(View v) {
		            // Perform action on clicks, depending on whether it's now checked
		            if (checkbox_change_button_color.isChecked()) {
		            	selected_action = 1;
		            	checkbox_rename.setChecked(false);
		            	checkbox_delete.setChecked(false);
		            }
		         } 
		       });
			
			checkbox_delete.setOnClickListener(new OnClickListener() {
		         public void onClick(View v) {
		            // Perform action on clicks, depending on whether it's now checked
		            if (checkbox_delete.isChecked()) {
		            	selected_action = 2;
		            	checkbox_change_button_color.setChecked(false);
		            	checkbox_rename.setChecked(false);
		            }		        
		         } 
		       });
			
		 Button button_ok = (Button)dialog_counter_home_settings.findViewById(R.id.button01);  
		 button_ok.setOnClickListener(new OnClickListener() {
											@Override
 									public void onClick(View v)
											{
 										// OK acts on selected_action. If nothing was checked this
 										// time, the previous choice is used, and at first that is
 										// 0, meaning rename. The settings dialog closes after the
 										// next dialog opens.
 										if (selected_action==0)
 								        {
 											showRenameDialog();
 								        }
 								        else if (selected_action==1)
 								        {
 								        	showChangeButtonColorDialog();
 								        }
 								        else if (selected_action==2)
 								        {
 								        	showDeleteDialog();
 								        }
												dialog_counter_home_settings.dismiss();
											}
										});
		 Button button_cancel = (Button)dialog_counter_home_settings.findViewById(R.id.button02);  
		 button_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v)
			{
				dialog_counter_home_settings.dismiss();
			}
		});
		 dialog_counter_home_settings.show();   	
    }
	
	private void showRenameDialog()
	{
		dialog_rename = new Dialog(HomeCellStyle.this);   
		dialog_rename.setContentView(R.layout.custom_dialog);   
		dialog_rename.setTitle("Rename Counter");   
		dialog_rename.setCancelable(true);
		et_rename = (EditText)dialog_rename.findViewById(R.id.et_rename);
		// Prefills the field with the name stored by the long press.
		et_rename.setText(selected_counter_name);
		Button button_ok = (Button)dialog_rename.findViewById(R.id.button01);  
		button_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// An empty name saves nothing, but the dialog still closes.
				if (et_rename.getText().toString().length()>0)
				{
					updated_counter_name = et_rename.getText().toString();
					mDbHelper.updateTable1CounterName(Integer.parseInt(selected_counter_id), updated_counter_name);
				    loadUI();
				}
				dialog_rename.dismiss();
			}
		});
		Button button_cancel = (Button)dialog_rename.findViewById(R.id.button02);  
		button_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v)
			{
				dialog_rename.dismiss();
			}
		});
		dialog_rename.show();
	}
	
	private void showAboutDialog()
	{
	        new AlertDialog.Builder(HomeCellStyle.this)
	                .setTitle(R.string.app_about)
	                .setMessage(R.string.app_about_msg)
	                .setPositiveButton(R.string.app_about_ok,
	                        new DialogInterface.OnClickListener()
	                		{
	                                // No action; the builder dismisses the dialog on its own.
	                                public void onClick(DialogInterface dialog, int whichButton)
	                                {
	                                }
	                        })
	                .show();
	 }
	 private void showResetDialog()
		{
		        new AlertDialog.Builder(HomeCellStyle.this)
		                .setTitle(R.string.app_reset_all)
		                .setMessage(R.string.app_reset_msg)
		                .setPositiveButton(R.string.app_reset_all_ok,
		                        new DialogInterface.OnClickListener()
		                		{
		                                public void onClick(DialogInterface dialog, int whichButton)
		                                {
		                                	// Clears the counts, then redraws so the tiles show
		                                	// zero.
		                                	resetAllCounter();
		                                	loadUI();
	
		                                }
		                        })
		                        .setNegativeButton("No",
		                        new DialogInterface.OnClickListener()
		                		{
		                                public void onClick(DialogInterface dialog, int whichButton)
		                                {
		                                }
		                        })
		                .show();
		 }
	/**
	 * Confirmation dialog whose YES button finishes the activity.
	 */
	private void showQuitDialog()
	{
	        new AlertDialog.Builder(HomeCellStyle.this)
	                .setTitle(R.string.app_quit)
	                .setMessage("Are you sure you want to close this program?")
	                .setPositiveButton("YES",
	                        new DialogInterface.OnClickListener()
	                		{
	                                public void onClick(DialogInterface dialog, int whichButton)
	                                {
	                                	finish();
	                                }
	                        })
	                        .setNegativeButton("No",
	                        new DialogInterface.OnClickListener()
	                		{
	                                public void onClick(DialogInterface dialog, int whichButton)
	                                {
	                                }
	                        })
	                .show();
	 }  
	/**
	 * For each table 1 row, copies the current count into table 3, then sets that row's count to
	 * "0". On an empty table moveToFirst returns false and nothing is done.
	 */
	public void resetAllCounter()
	{
        Cursor fetched_records = mDbHelper.fetchTable1AllRecords();
		if (fetched_records.moveToFirst()) {
			if (fetched_records.getCount()>0)
			{
				for(int i = 0; i < fetched_records.getCount(); i++)
				{		
					// The first pass stays on the first row; each later pass moves one row
					// forward.
					if (i==0)
					{
						fetched_records.moveToFirst();
					}
					else fetched_records.moveToNext();
                	String record_id = fetched_records.getString(fetched_records.getColumnIndexOrThrow("_id"));							    
                	String count = fetched_records.getString(fetched_records.getColumnIndexOrThrow("col1"));
                	// keep the old count in table 3 before clearing it
                	mDbHelper.createTable3Record(record_id, count);
                	// The id is parsed as a long here, while the rename and color paths parse it
                	// as an int.
                	mDbHelper.updateTable1Count(Long.parseLong(record_id), "0");
				}
			}
		}       
		fetched_records.close();
	}
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
	    super.onCreateContextMenu(menu, v, menuInfo);
	}
	@Override
	public boolean onContextItemSelected(MenuItem item) {			
	    return super.onContextItemSelected(item);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
	    super.onActivityResult(requestCode, resultCode, intent);
        loadUI();
	}

	private void showDeleteDialog()
	{
		new AlertDialog.Builder(HomeCellStyle.this)
	    .setTitle(R.string.delete_counter)
        .setMessage(getString(R.string.delete_counter_msg)+" - "+selected_counter_name)
        .setPositiveButton(R.string.confirm_ok,new DialogInterface.OnClickListener()
		{
                public void onClick(DialogInterface dialog, int whichButton)
                {
                	// Removes the counter's table 1 row and its table 3 records by the same id,
                	// then redraws.
                	mDbHelper.deleteTable1Record(Long.parseLong(selected_counter_id));
                	mDbHelper.deleteTable3Record(selected_counter_id);
                	loadUI();
                }
        })
        .setNegativeButton(R.string.confirm_cancel, new DialogInterface.OnClickListener() 
		{
            public void onClick(DialogInterface dialog, int id) 
			{
                // Only closes the dialog.
                dialog.cancel();
            }
        }).show();
	}
	
    private void ShareMe()
    {
        SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
        Date qdate = new Date();

        // The subject uses Date's default toString form.
        subject_message = "Counter Information as of " +qdate;
        body_message = "";
        
        Cursor record = mDbHelper.fetchTable1AllRecords();
	   	// The body starts with the counter total, then one line per counter with name, count and
	   	// col5 separated by five spaces. An empty table gives an empty body.
	   	if (record.getCount()>0)
        {
            body_message += "Total Number of Counters: ";
            body_message += record.getCount();
            // Uses the platform line separator between lines.
            body_message += (System.getProperty("line.separator")); 
            for(int i = 0; i < record.getCount(); i++)
            {
                record.moveToPosition(i);
                body_message += record.getString(record.getColumnIndexOrThrow("col3")).trim();
                body_message += "     ";
                body_message += record.getString(record.getColumnIndexOrThrow("col1")).trim();
                body_message += "     ";
                body_message += record.getString(record.getColumnIndexOrThrow("col5")).trim();
                body_message += (System.getProperty("line.separator"));	                	
            }
        }
        record.close();
        

        // Sends plain text through a chooser, so the user picks the app that receives it.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);

        shareIntent.setType("text/plain");

        shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject_message);

        shareIntent.putExtra(Intent.EXTRA_TEXT, body_message);
        startActivity(Intent.createChooser(shareIntent, "Share Counters with Others"));

    }
	
}
