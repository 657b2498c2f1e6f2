/*
 * Shows the counters stored in table 1 as a grid of coloured tiles, three to a row, each showing a
 * name, a count and a time or date, followed by a green "New +" tile that opens Counter to add
 * one. loadUI rebuilds the whole view tree from the database and is run again after every change:
 * rename, colour, delete, reset, or a return from Counter. A long tap stores the tapped counter's
 * id and name in fields, which the settings dialog and then the rename, colour or delete dialogs
 * read. The options menu offers reset-all, an about dialog, sharing as plain text, and switching
 * to Home4.
 */
package com.belnebex.counter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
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
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class Home3 extends Activity {

	/**
	 * Menu item ids are consecutive from Menu.FIRST so each is distinct; onOptionsItemSelected
	 * switches on them.
	 */
	private static final int MENU_RESET = Menu.FIRST;
	private static final int MENU_ABOUT = Menu.FIRST + 1;
	private static final int MENU_SHARE = Menu.FIRST + 2;
	private static final int MENU_SWITCH_LAYOUT = Menu.FIRST + 3;
	/**
	 * Request code for every startActivityForResult call here; onActivityResult ignores it and
	 * rebuilds the grid whatever it is.
	 */
	private static final int ACTIVITY_EDIT = 1;
	private static final int ACTIVITY_CREATES = 3;

	/**
	 * The "New +" tile in a non-empty grid opens Counter only while table 1 holds fewer rows than
	 * this.
	 */
	private static final int MAX_NUM_OF_COUNTER = 5;

	/**
	 * Tiles per row: loadUI starts a new row whenever a tile's index is a multiple of this.
	 */
	private static final int NUM_OF_COL = 3;
	private Vibrator mVibrator;

	private Dialog dialog_rename;
	private Dialog dialog_change_button_color;
	private Dialog dialog_counter_home_settings; 

	private DbAdapter mDbHelper;
	private Cursor record;
	private LinearLayout ll_main;
	private LinearLayout ll_table;
	private LinearLayout[] ll_cell;
	private LinearLayout[] ll_row;
	private LinearLayout ll_logo_bar;
	private LinearLayout ll_ad_bar;
	private TextView[][] text;
	private TextView tv_add;
	private ScrollView scrollview_main;

	private CheckBox checkbox_rename;
	private CheckBox checkbox_change_button_color;
	private CheckBox checkbox_delete;
	
	/**
	 * Set by a long tap on a tile and read later by the rename, colour and delete dialogs; holds
	 * the row id as text, so those dialogs parse it back to a number.
	 */
	private String selected_counter_id = "";
	private String selected_counter_name = "";

	/**
	 * Parallel arrays indexed by cursor position; each tile's view id equals that index, so click
	 * handlers map a tapped view back to its row.
	 */
	private String[] t1_row_id;
	private String[] counter_name;
	private String[] count;
	private String[] date_time;
	private String[] counter_button_color;

	private EditText et_rename;
	private String updated_counter_name;
	private String[] array_spinner;
	
	/**
	 * After the tile loop this is the index of the last data tile, so the "New +" tile goes at
	 * record_count + 1.
	 */
	private int record_count = 0;
	private int num_of_counters = 0;
	
	private String subject_message;
	private String body_message;

	List<String[]> list_hotel = new ArrayList<String[]>();	
	ListView list;
	HomeAdapter adapter;

	private String counterID = "";

	/**
	 * Colour code 1 to 5 taken from the spinner as position + 1, matching the codes loadUI maps to
	 * tile backgrounds.
	 */
	int selected_position;
	/**
	 * 0 means rename, 1 change colour, 2 delete. It starts at 0 and keeps its value between
	 * settings dialogs, so OK with no box ticked repeats the last choice, or rename the first
	 * time.
	 */
	int selected_action;
	/**
	 * Length of the row and cell arrays in the non-empty branch; it must hold every data tile plus
	 * the "New +" tile.
	 */
	private int num = 30;
	private ArrayList<TextView> arr_tv = new ArrayList<TextView>();

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadUI();
	}

	@Override
	protected void onDestroy() {
		mDbHelper.close();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		mDbHelper.close();
		super.onPause();
	}

	@Override
	protected void onResume() {
		// loadUI leaves its helper open, and onCreate and onActivityResult run it just before
		// onResume, so the helper is closed before it opens again.
		mDbHelper.close();
		mDbHelper.open();
		super.onResume();
	}
	
	/**
	 * Rebuilds the screen from scratch: reads all counters, makes one tile per row of table 1,
	 * adds the "New +" tile, and replaces the content view. Every dialog that changes data calls
	 * it afterwards.
	 */
	private void loadUI() {

		// The helper opened before is closed where a new one replaces it.
		if (mDbHelper != null) mDbHelper.close();
		mDbHelper = new DbAdapter(this);
		mDbHelper.open();

		// Used for a short vibration on every tile tap.
		mVibrator = (Vibrator) this.getApplication().getSystemService(Context.VIBRATOR_SERVICE);

		ll_main = new LinearLayout(this);
		ll_table = new LinearLayout(this);
		ll_logo_bar = new LinearLayout(this);
		ll_ad_bar = new LinearLayout(this);

		scrollview_main = new ScrollView(this);
		// Banner added to the bottom bar and loaded with a new AdRequest at the end of either
		// branch below.
		AdView ad_view = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
		
		// set parameter for the table
		ll_table.setOrientation(LinearLayout.VERTICAL);
		ll_table.setGravity(Gravity.CENTER_HORIZONTAL);
		ll_table.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		// set parameter for the main layout
		ll_main.setOrientation(LinearLayout.VERTICAL);
		ll_main.setGravity(Gravity.CENTER_HORIZONTAL);
		ll_main.setBackgroundResource(R.drawable.bg_silver);
		ll_main.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));

		// set parameter for the top bar
		ll_logo_bar.setOrientation(LinearLayout.VERTICAL);
		ll_logo_bar.setGravity(Gravity.CENTER_HORIZONTAL);
		// The logo bar is a fixed 60 pixels high.
		ll_logo_bar.setBackgroundResource(R.drawable.counter_logo);
		ll_logo_bar.setLayoutParams(
				new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				60));

		// set parameter for the bottom bar
		ll_ad_bar.setOrientation(LinearLayout.VERTICAL);
		ll_ad_bar.setGravity(Gravity.BOTTOM);
		// The ad bar fills whatever height is left below the grid.
		ll_ad_bar.setLayoutParams(
				new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, 
				LinearLayout.LayoutParams.FILL_PARENT));

		// One cursor over all counters; it is closed at the end of this method.
		record = mDbHelper.fetchTable1AllRecords();

		// With rows present a scrollable grid is built; otherwise only a single "New +" tile is
		// shown.
		if (record.getCount() > 0) {
			// prepare LinearLayout array
			ll_row = new LinearLayout[num];
			ll_cell = new LinearLayout[num];

			// prepare text array
			text = new TextView[num][NUM_OF_COL];

			// These arrays are sized to the exact number of rows, unlike the view arrays above.
			t1_row_id = new String[record.getCount()];
			counter_name = new String[record.getCount()];
			count = new String[record.getCount()];
			date_time = new String[record.getCount()];
			counter_button_color = new String[record.getCount()];

			// Columns read: _id is the row id, col3 the name, col1 the count, col5 the date-time
			// and col7 the colour code, each trimmed.
			for (int i = 0; i < record.getCount(); i++) {

				record.moveToPosition(i);
				t1_row_id[i] = record.getString(
						record.getColumnIndexOrThrow("_id")).trim();
				counter_name[i] = record.getString(
						record.getColumnIndexOrThrow("col3")).trim();
				count[i] = record.getString(
						record.getColumnIndexOrThrow("col1")).trim();
				date_time[i] = record.getString(
						record.getColumnIndexOrThrow("col5")).trim();

				counter_button_color[i] = record.getString(
						record.getColumnIndexOrThrow("col7")).trim();

				if (true) {

					// Each tile has three lines: the name, the count in large 30sp text, and the
					// time or date; the placeholder texts set here are replaced below.
					text[i][0] = new TextView(this);
					text[i][0].setHorizontalFadingEdgeEnabled(true);
					text[i][0].setText(" ");
					text[i][0].setSingleLine();
					text[i][0].setTextColor(Color.BLACK);
					text[i][0].setPadding(10, 8, 10, 0);
					text[i][0].setGravity(Gravity.CENTER_HORIZONTAL);

					text[i][1] = new TextView(this);
					text[i][1].setHorizontalFadingEdgeEnabled(true);
					text[i][1].setTextColor(Color.BLACK);
					text[i][1].setTextSize(30.0F);
					text[i][1].setPadding(10, 3, 10, 0);
					text[i][1].setGravity(Gravity.CENTER_HORIZONTAL);

					text[i][2] = new TextView(this);
					text[i][2].setHorizontalFadingEdgeEnabled(true);
					text[i][2].setText("This is an example for the Bright Hub!");
					text[i][2].setSingleLine();
					text[i][2].setTextColor(Color.BLACK);
					text[i][2].setPadding(10, 3, 10, 0);
					text[i][2].setGravity(Gravity.CENTER_HORIZONTAL);
				}

				// Builds today's date as yyyy-MM-dd. Date.getYear counts from 1900 and getMonth
				// from 0, hence the +1900 and +1; e.g. getMonth() 2 gives "3", padded to "03", and
				// getDate() 7 becomes "07".
				Calendar rightnow = Calendar.getInstance();
				String year = "" + (Integer.parseInt(""+rightnow.getTime().getYear())+1900);
				String month = "" + (Integer.parseInt("" + rightnow.getTime().getMonth())+1);
				String date = "" + rightnow.getTime().getDate();
				
				if (month.length() == 1){
					month = "0" + month;
				}
				
				if (date.length() == 1){
					date = "0" + date;
				}

				String todays_date = "" + year + "-" + month + "-" + date;			

				// show only the time for today's entries, otherwise the date
				text[i][0].setText("" + counter_name[i]);
				text[i][1].setText("" + count[i]);
				// The first ten characters of the stored date-time are its date part. If they
				// equal today, the text after index 11 (the time) is shown, else the date. Values
				// shorter than ten characters make substring throw.
				if (date_time[i].substring(0, 10).equals(todays_date)){
					text[i][2].setText("" + date_time[i].substring(11));
				}
				else{
					text[i][2].setText("" + date_time[i].substring(0, 10));
				}					
			}	// end of for-loop

			// declare row count
			int row_count = 0;

			// Second pass: wraps each counter's three texts in a tile and places the tiles into
			// rows.
			for (int x = 0; x < record.getCount(); x++) {

				ll_cell[x] = new LinearLayout(this);
				ll_cell[x].setOrientation(LinearLayout.VERTICAL);

				// load background pictures and assign texts to linearlayout x
				if (Integer.parseInt(counter_button_color[x]) == 1){
     				ll_cell[x].setBackgroundResource(R.drawable.box_red);
				}
				else if (Integer.parseInt(counter_button_color[x]) == 2){
     				ll_cell[x].setBackgroundResource(R.drawable.box_orange);
				}
				else if (Integer.parseInt(counter_button_color[x]) == 3){
     				ll_cell[x].setBackgroundResource(R.drawable.box_yellow);
				}
				else if (Integer.parseInt(counter_button_color[x]) == 4){
     				ll_cell[x].setBackgroundResource(R.drawable.box_blue);
				}
				else if (Integer.parseInt(counter_button_color[x]) == 5){
     				ll_cell[x].setBackgroundResource(R.drawable.box_dark_green);
				}
				else{
     				ll_cell[x].setBackgroundResource(R.drawable.box_blue);
				}

				// Tiles are fixed at 100 by 100 pixels.
				ll_cell[x].setLayoutParams(new LinearLayout.LayoutParams(100, 100));
				ll_cell[x].setGravity(Gravity.CENTER_HORIZONTAL);
				// The view id is the array index, which both listeners below use to find the
				// tapped counter's row id and name.
				ll_cell[x].setId(x);

				// create a touch listener to receive on(single)touch events
				ll_cell[x].setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Pattern: wait 150 ms, vibrate 10 ms, pause 10 ms, vibrate 10 ms; -1
						// means it plays once.
						mVibrator.vibrate(new long[] { 150, 10, 10, 10 }, -1);
	
						Intent intent = new Intent();
						// Passing the row id makes Counter open this existing counter; on return
						// onActivityResult rebuilds the grid.
						intent.putExtra("t1_row_id", t1_row_id[v.getId()]);
						intent.setClass(Home3.this, Counter.class);
						startActivityForResult(intent, ACTIVITY_EDIT);
					}	// end of onClick
				});	// end of onclicklistener
				
				// on long tap show the settings dialog
				ll_cell[x].setOnLongClickListener(new View.OnLongClickListener() {
					public boolean onLongClick(View v) {
						mVibrator.vibrate(new long[] { 150, 10, 10, 10 }, -1);

						// Stores the tapped counter for the follow-up dialogs, which open later
						// from the settings dialog.
						selected_counter_id = t1_row_id[v.getId()];
						selected_counter_name = counter_name[v.getId()];
						
						showSettingsDialog();
						return true;
					}	// end of onLongClick
				});	// end of onLongClick listener
	
				// show texts on the top of assigned linearlayout cell
				ll_cell[x].addView(text[x][0]);
				ll_cell[x].addView(text[x][1]);
				ll_cell[x].addView(text[x][2]);
	
				// Index 0 creates the first row and each later multiple of three starts the next.
				// With five counters, row 0 holds tiles 0, 1, 2 and row 1 holds 3 and 4; only the
				// first row uses NO_GRAVITY.
				if (x == 0) {
					ll_row[row_count] = new LinearLayout(this);
					ll_row[row_count].setGravity(Gravity.NO_GRAVITY);
					ll_row[row_count].setOrientation(LinearLayout.HORIZONTAL);
					ll_row[row_count].setLayoutParams(new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.WRAP_CONTENT,
									LinearLayout.LayoutParams.WRAP_CONTENT));
				}
				else if ((x % NUM_OF_COL == 0) && x > 0) {
					row_count++;
					ll_row[row_count] = new LinearLayout(this);
					ll_row[row_count].setGravity(Gravity.CENTER_HORIZONTAL);
					ll_row[row_count].setOrientation(LinearLayout.HORIZONTAL);
					ll_row[row_count].setLayoutParams(new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.WRAP_CONTENT,
									LinearLayout.LayoutParams.WRAP_CONTENT));
				}
	
				ll_row[row_count].addView(ll_cell[x]);
				// Overwritten each pass, so it ends at the row count minus one.
				record_count = x;
				
			} // end of loop
			
			
			// add a "new" TextView
			tv_add = new TextView(this);
			tv_add.setHorizontalFadingEdgeEnabled(true);
			tv_add.setText("New +");
			tv_add.setTextSize(26);
			tv_add.setSingleLine();
			tv_add.setTextColor(Color.BLACK);
			tv_add.setPadding(10, 30, 10, 0);
			tv_add.setGravity(Gravity.CENTER_HORIZONTAL);

			// The "New +" tile takes the index just after the last counter, e.g. index 3 for three
			// counters.
			ll_cell[record_count + 1] = new LinearLayout(this);
			ll_cell[record_count + 1].setOrientation(LinearLayout.VERTICAL);
			ll_cell[record_count + 1].setBackgroundResource(R.drawable.box_green);
			ll_cell[record_count + 1].setLayoutParams(new LinearLayout.LayoutParams(100, 100));
			ll_cell[record_count + 1].setGravity(Gravity.CENTER_HORIZONTAL);

			// click to switch to the Counter Detail page
			ll_cell[record_count + 1].setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					mVibrator.vibrate(new long[] { 150, 10, 10, 10 }, -1);
					
					// Queries again at tap time so the limit sees the current row count, not the
					// count when the grid was built.
					Cursor note = mDbHelper.fetchTable1AllRecords();
					if (note.getCount() < MAX_NUM_OF_COUNTER){
						Intent i = new Intent(Home3.this, Counter.class);
						startActivityForResult(i, ACTIVITY_EDIT);
					}
					else{
						LayoutInflater inflater = getLayoutInflater();
						// The limit message uses a custom toast layout with an info icon.
						View layout = inflater.inflate(R.layout.toast_layout, (ViewGroup) findViewById(R.id.toast_layout_root));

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
					
				} // end of onClick
			});	// end of onClick linsteners

			// add "new" textview to the linearlayout
			ll_cell[record_count + 1].addView(tv_add);

			// The "New +" tile starts its own row when its index is a multiple of three: three
			// counters put it at index 3, alone in row 1, while five counters put it at index 5,
			// beside tiles 3 and 4.
			if (((record_count + 1) % NUM_OF_COL) == 0) {
				row_count++;
				ll_row[row_count] = new LinearLayout(this);
				ll_row[row_count].setOrientation(LinearLayout.HORIZONTAL);
				ll_row[row_count].setGravity(Gravity.CENTER_HORIZONTAL);
			}

			// add "new" component
			ll_row[row_count].addView(ll_cell[record_count + 1]);
			
			
			// assign layout
			ll_main.addView(ll_logo_bar);

			// add the scrollable table layout
			scrollview_main.setLayoutParams(new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.FILL_PARENT, 200));
			// Rows 0 to row_count go into the table, and the table into a scroll view 200 pixels
			// tall.
			for (int y = 0; y < row_count + 1; y++) {
				ll_table.addView(ll_row[y]);
			}
			scrollview_main.addView(ll_table);

			ll_ad_bar.addView(ad_view);
			// Top to bottom: logo bar, scrollable grid, ad bar.
			ll_main.addView(scrollview_main);
			ll_main.addView(ll_ad_bar);
			ad_view.loadAd(new AdRequest());
		} // end of not empty records
		
		
		else{
			Log.e("B", "no record");

			// prepare LinearLayout array
			ll_row = new LinearLayout[1];
			ll_cell = new LinearLayout[1];

			// add a "new" TextView
			tv_add = new TextView(this);
			tv_add.setHorizontalFadingEdgeEnabled(true);
			tv_add.setText("New +");
			tv_add.setTextSize(26);
			tv_add.setSingleLine();
			tv_add.setTextColor(Color.BLACK);
			tv_add.setPadding(10, 30, 10, 0);
			tv_add.setGravity(Gravity.CENTER_HORIZONTAL);

			ll_cell[0] = new LinearLayout(this);
			ll_cell[0].setOrientation(LinearLayout.VERTICAL);
			ll_cell[0].setBackgroundResource(R.drawable.box_green);
			ll_cell[0].setLayoutParams(new LinearLayout.LayoutParams(100, 100));
			ll_cell[0].setGravity(Gravity.CENTER_HORIZONTAL);

			// click to switch to the Counter Detail page
			ll_cell[0].setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					mVibrator.vibrate(new long[] { 150, 10, 10, 10 }, -1);
					
					Cursor note = mDbHelper.fetchTable1AllRecords();
					// Opens Counter for a new counter while table 1 holds fewer than 10 rows;
					// otherwise a short toast is shown.
					if (note.getCount() < 10){
						Intent i = new Intent(Home3.this, Counter.class);
						startActivityForResult(i, ACTIVITY_EDIT);
					}
					else{
						Toast.makeText(Home3.this, "This version only supports 10 counters", Toast.LENGTH_SHORT).show();
					}
					note.close();
					
				} // end of onClick
			});

			// add "New +" to the linearlayout
			ll_cell[0].addView(tv_add);
			ll_ad_bar.addView(ad_view);
			
			ll_row[0] = new LinearLayout(this);
			ll_row[0].setOrientation(LinearLayout.HORIZONTAL);
			ll_row[0].setGravity(Gravity.CENTER_HORIZONTAL);

			ll_row[0].addView(ll_cell[0]);
			ll_main.addView(ll_logo_bar);
			// The empty screen has no scroll view: its single row is added straight under the logo
			// bar.
			ll_main.addView(ll_row[0]);
			ll_main.addView(ll_ad_bar);
			ad_view.loadAd(new AdRequest());
		}

		// The helper stays open for the dialogs and taps that follow while the activity runs.
		record.close();

		// Setting the new root discards the previous tree, which is how a rebuild after a dialog
		// takes effect.
		setContentView(ll_main);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Four entries: reset all, switch layout, about and share.
		menu.add(0, MENU_RESET, 0, R.string.app_reset_all).setIcon(
				android.R.drawable.ic_menu_revert);
		
		menu.add(0, MENU_SWITCH_LAYOUT, 0, R.string.app_switch_layout).setIcon(R.drawable.monitor);
		
		menu.add(0, MENU_ABOUT, 0, R.string.app_about).setIcon(android.R.drawable.ic_menu_info_details);
		menu.add(0, MENU_SHARE, 0, R.string.share).setIcon(android.R.drawable.ic_menu_share);
		return true;
	}

	// Reacts to menu item selections
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_RESET:
			showResetDialog();
			return true;
		case MENU_ABOUT:
			// Id 0 is handled by onCreateDialog; Activity keeps a managed dialog after the first
			// showDialog call and shows the same one again.
			showDialog(0);
			return true;
		case MENU_SHARE:
			ShareMe();
			return true;
		case MENU_SWITCH_LAYOUT:
			// Stores "1" as the layout setting in table 2, then starts Home4 and finishes this
			// activity.
			mDbHelper.open();
			mDbHelper.updateTable2Layout_Setting("1");
			mDbHelper.close();
			
			Intent intent = new Intent();
			intent.setClass(Home3.this, Home4.class);
			startActivity(intent);
			finish();
			return true;
		}
		return false;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = new Dialog(this);
		switch(id) {
		case 0:
			dialog.setContentView(R.layout.dialog_about);
			dialog.setTitle(R.string.app_about);
			// Turns web addresses in the about text into tappable links.
			Linkify.addLinks((TextView) dialog.findViewById(R.id.tv_about), Linkify.WEB_URLS);
			
			Button okbutton = (Button) dialog.findViewById(R.id.btn_ok);
			okbutton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.cancel();
				}
			});
			break;
		}
		return dialog;
	}
	
	/**
	 * Lets the user pick one of five colours for the selected counter and saves it as its colour
	 * code.
	 */
	private void showChangeButtonColorDialog(){
		
		dialog_change_button_color = new Dialog(this);

		dialog_change_button_color.setContentView(R.layout.dialog_change_button_color);
		dialog_change_button_color.setTitle("Change Counter Color");
		dialog_change_button_color.setCancelable(true);
		
		// Spinner order matters: position + 1 gives codes 1 (Red) to 5 (Green), which loadUI draws
		// red, orange, yellow, blue and dark green.
		array_spinner = new String[5];
		array_spinner[0] = "Red";
		array_spinner[1] = "Orange";
		array_spinner[2] = "Yellow";
		array_spinner[3] = "Blue";
		array_spinner[4] = "Green";
		
		Spinner spinner = (Spinner) dialog_change_button_color.findViewById(R.id.spinner_change_button_color);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(dialog_change_button_color.getContext(), android.R.layout.simple_spinner_dropdown_item, array_spinner);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	        public void onItemSelected(AdapterView adapterView, View view, int position, long id) {
	            selected_position = adapterView.getSelectedItemPosition() + 1;
	        }

	        public void onNothingSelected(AdapterView arg0) {}
	    });
		
		Button button_ok = (Button) dialog_change_button_color.findViewById(R.id.button01);
		button_ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				// update counter button color               
				mDbHelper.updateTable1CounterButtonColor(
						Integer.parseInt(
								selected_counter_id), "" + selected_position);
				
				loadUI();
				dialog_change_button_color.dismiss();
			}
		});

		Button button_cancel = (Button) dialog_change_button_color.findViewById(R.id.button02);
		button_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog_change_button_color.dismiss();
			}
		});

		dialog_change_button_color.show();
	}
	
	/**
	 * Three checkboxes act as one choice; OK opens the dialog for the chosen action on the counter
	 * picked by the long tap.
	 */
	private void showSettingsDialog(){
		dialog_counter_home_settings = new Dialog(this);

		dialog_counter_home_settings.setContentView(R.layout.dialog_counter_home_settings);
		dialog_counter_home_settings.setTitle("Settings");
		dialog_counter_home_settings.setCancelable(true);
		
		checkbox_rename = (CheckBox) dialog_counter_home_settings.findViewById(R.id.checkbox_rename);
		checkbox_change_button_color = (CheckBox) dialog_counter_home_settings.findViewById(R.id.checkbox_change_button_color);
		checkbox_delete = (CheckBox) dialog_counter_home_settings.findViewById(R.id.checkbox_delete);
		
		checkbox_rename.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Ticking one box clears the other two; unticking a box leaves selected_action
				// unchanged.
				if (checkbox_rename.isChecked()){
					selected_action = 0;
					checkbox_change_button_color.setChecked(false);
					checkbox_delete.setChecked(false);
				}
			}
		});
		
		checkbox_change_button_color.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (checkbox_change_button_color.isChecked()){
					selected_action = 1;
					checkbox_rename.setChecked(false);
					checkbox_delete.setChecked(false);
				}
			}
		});
		
		checkbox_delete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (checkbox_delete.isChecked()){
					selected_action = 2;
					checkbox_change_button_color.setChecked(false);
					checkbox_rename.setChecked(false);
				}
			}
		});
		
		Button button_ok = (Button) dialog_counter_home_settings.findViewById(R.id.button01);
		button_ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
								
				// The next dialog is shown before this one is dismissed; all three read
				// selected_counter_id and selected_counter_name.
				if (selected_action == 0){
					showRenameDialog();
				}
				else if (selected_action == 1){
					showChangeButtonColorDialog();					
				}
				else if (selected_action == 2){					
					showDeleteDialog();
				}
				dialog_counter_home_settings.dismiss();
			}
		});

		Button button_cancel = (Button) dialog_counter_home_settings.findViewById(R.id.button02);
		button_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog_counter_home_settings.dismiss();
			}
		});

		dialog_counter_home_settings.show();
	}
	
	/**
	 * Edits the name of the long-tapped counter, starting from its current name.
	 */
	private void showRenameDialog(){
		dialog_rename = new Dialog(this);

		dialog_rename.setContentView(R.layout.custom_dialog);
		dialog_rename.setTitle("Rename Counter");
		dialog_rename.setCancelable(true);

		et_rename = (EditText) dialog_rename.findViewById(R.id.et_rename);
		et_rename.setText(selected_counter_name);
		
		Button button_ok = (Button) dialog_rename.findViewById(R.id.button01);
		button_ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				// can't be empty input
				if (et_rename.getText().toString().length() > 0){
					
					updated_counter_name = et_rename.getText().toString();				
					mDbHelper.updateTable1CounterName(Integer.parseInt(
							selected_counter_id), updated_counter_name);
					
					loadUI();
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

	private void showResetDialog() {
		// Only the positive button resets, and the grid is rebuilt afterwards so the zeroed counts
		// show.
		new AlertDialog.Builder(this).setTitle(
				R.string.app_reset_all).setMessage(
						R.string.app_reset_msg).setPositiveButton(
								R.string.app_reset_all_ok, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										resetAllCounter();
										loadUI();
									}
								}).setNegativeButton("No", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
									}
								}).show();
	} 
		

	private void showQuitDialog() {
		new AlertDialog.Builder(this).setTitle(
				R.string.app_quit).setMessage(
						"Are you sure you want to close this program?").setPositiveButton(
								"YES", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										Home3.this.finish();
									}
								}).setNegativeButton("No", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
									}
								}).show();
	} 

	
	/**
	 * For each counter, records its current count in table 3 under its row id, then sets its count
	 * to "0". An empty cursor fails moveToFirst, so nothing is written.
	 */
	public void resetAllCounter(){
		
		String t1_row_id = "";
		String col1 = "";
		
		Cursor fetched_records = mDbHelper.fetchTable1AllRecords();
		
		if (fetched_records.moveToFirst()) {
			if (fetched_records.getCount() > 0) {

				for (int i = 0; i < fetched_records.getCount(); i++) {
					
					// The first pass stays on the row moveToFirst reached; later passes step
					// forward one row at a time.
					if (i == 0) {
						fetched_records.moveToFirst();
					}
					else {
						fetched_records.moveToNext();
					}
					
					t1_row_id = fetched_records.getString(
						fetched_records.getColumnIndexOrThrow("_id"));
					
					col1 = fetched_records.getString(
							fetched_records.getColumnIndexOrThrow("col1"));
					
					// keep the old count in table 3, then reset it to zero
					mDbHelper.createTable3Record(t1_row_id, col1);
					mDbHelper.updateTable1Count(Long.parseLong(
							t1_row_id), "0");
				}	
				
			}
		}
		fetched_records.close();

	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return super.onContextItemSelected(item);
	}

	/**
	 * Runs for any result, including a cancelled Counter screen, and rebuilds the grid; onResume
	 * follows and reopens the helper.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		loadUI();
	}

	
	/**
	 * After confirmation, removes the counter from table 1 and its rows in table 3 keyed by the
	 * same id, then rebuilds.
	 */
	private void showDeleteDialog() {
		new AlertDialog.Builder(this).setTitle(
				R.string.delete_counter).setMessage(
						getString(R.string.delete_counter_msg) + " - " + selected_counter_name).setPositiveButton(
								R.string.confirm_ok,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										mDbHelper.deleteTable1Record(Long.parseLong(selected_counter_id));
										mDbHelper.deleteTable3Record(selected_counter_id);
										loadUI();
									}
								}).setNegativeButton(
										R.string.confirm_cancel,
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int id) {
												dialog.cancel();
											}
										}).show();
	}

	
	/**
	 * Builds a plain-text summary of all counters and offers it to any app that accepts
	 * ACTION_SEND.
	 */
	private void ShareMe() {
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date qdate = new Date();		
		
		// The subject uses Date.toString for the current moment.
		subject_message = "Counter Information as of " + qdate;
		
		body_message = "";

		Cursor record = mDbHelper.fetchTable1AllRecords();
		
		// With no counters the body stays empty but the share chooser still opens.
		if (record.getCount() > 0){
			
			body_message = body_message + "Total Number of Counters: " + record.getCount();
			
			body_message = body_message + System.getProperty("line.separator");
			
			for (int i = 0; i < record.getCount(); i++){
				
				record.moveToPosition(i);
				
				// Each line is name, count and date-time separated by five spaces, e.g. "Cups
				// 4     " followed by the stored date-time.
				body_message = body_message + record.getString(
						record.getColumnIndexOrThrow("col3")).trim();

				body_message = body_message + "     " + record.getString(
						record.getColumnIndexOrThrow("col1")).trim();

				body_message = body_message + "     " + record.getString(
						record.getColumnIndexOrThrow("col5")).trim();
				
				body_message = body_message + System.getProperty("line.separator");
			}
			
		}
		record.close();
		
		
		final Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");

		shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject_message);
		shareIntent.putExtra(Intent.EXTRA_TEXT, body_message);
		
		// The chooser lets the user pick the receiving app each time.
		startActivity(Intent.createChooser(shareIntent, "Share Counters with Others"));
		
	}
	
}
