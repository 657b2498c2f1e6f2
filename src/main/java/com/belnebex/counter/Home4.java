/*
 * Shows each stored counter as a row with minus and plus buttons around its name and count, plus a
 * "New +" cell that adds counters up to five. loadUI reads the settings row and every counter row
 * from the database and rebuilds the whole view tree. It runs again after each add, delete or
 * reset, and whenever a launched activity returns. Taps change only the in-memory count array.
 * saveState writes those counts back on pause and before sharing, and the add and delete paths
 * write them before changing rows, so that reloading from the database loses no taps. The arrays
 * holding row ids, names and counts share indexes with the per-row button arrays, and handlers
 * find the tapped row by comparing view references.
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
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
 * Acts as the click and long-click listener for every per-row minus, count and plus button, so one
 * onClick and one onLongClick serve all rows.
 */
public class Home4 extends Activity implements View.OnClickListener,

View.OnLongClickListener

{
	/**
	 * Parallel arrays filled in loadUI by cursor position, so index i in each one refers to the
	 * same database row.
	 */
	private String[] counter_name;
	private String[] count;
	private String[] date_time;
	private String datetime;
	private String expiryDate;
	private LinearLayout ll_cell[];
	/**
	 * Database _id values kept as trimmed strings and turned back into longs with Long.parseLong
	 * for each update or delete.
	 */
	private String[] t1_row_id;
	private String counterName;
	private DbAdapter mDbHelper;
	private Long t1RowId;
	private Long t2RowId;
	/**
	 * Used as a flag; playSound treats only the value 1 as "alerts on".
	 */
	private int alertOn = 0;
	private int soundsOn = 0;
	/**
	 * Number of counters loaded by the last loadUI, or 0 when the table was empty; it bounds every
	 * loop over the parallel arrays and buttons.
	 */
	private int num_of_counter = 0;
	private int vibrationOn = 1;
	private int shakeToResetOn = 0;
	private int vol_key_setting = 0;
	/**
	 * Step at which an alert sound plays. playSound computes counter2 % alertValue, so a stored
	 * value of 0 would make that modulo throw ArithmeticException.
	 */
	private int alertValue = 100;
	/**
	 * Chooses the alert sound: 1, 2 and 3 map to sound ids 2, 3 and 4 in playSound.
	 */
	private int alert_sound = 1;
	private TextView tv_add;
	private ImageButton btnAddNewCounter;
	private EditText et_rename;
	private SoundManager mSoundManager;
	private Vibrator mVibrator;
	// Standard Menu Options
	private static final int MENU_RESET = 1; // Reset All
	private static final int MENU_SHARE = 3;
	private static final int MENU_ABOUT = 2;
	// Layout Switcher
	private static final int MENU_SWITCH_LAYOUT = 4;
	private static final int ACTIVITY_CREATES = 3;
	// Activity
	private static final int ACTIVITY_EDIT = 1;
	/**
	 * Limit on counters. View arrays are sized one larger so the "New +" cell and its row still
	 * fit when all five counters exist.
	 */
	private static final int MAX_NUM_OF_COUNTER = 5;
	
	private Dialog dialog_rename;
	/**
	 * Display density, used only to scale the layout factor on normal-size screens.
	 */
	float density = 1;
	// Resize Factor for Dynamic Layout
	private double enlarge_factor = 1;
	private double text_enlarge_factor = 1;
	// Table Parameter used by View
	int box_size = 110;
	int text_size = 12;
	private ScrollView scrollview_main;

	/**
	 * With one column, x % NUM_OF_COL is 0 for every x, so each counter gets its own row and
	 * current_row always equals x; the button arrays indexed by current_row therefore line up with
	 * count indexed by x.
	 */
	private static final int NUM_OF_COL = 1;

	private LinearLayout ll_row_main_cell[];
	private TextView tv_counter_name[];
	private Button btn_minus[];
	private Button myButton1[];
	private Button btn_plus[];
	private String counterID = "";
	private LinearLayout ll_main;
	private LinearLayout ll_logo_bar;
	private LinearLayout ll_ad_bar;
	private LinearLayout ll_row[];
	private LinearLayout ll_table;
	private TextView[][] text;
	/**
	 * Index of the last counter built in loadUI; the "New +" cell goes at the index after it.
	 */
	private int record_count = 0;
	private int num_of_counters = 0;
	/**
	 * Row chosen by the last count-button tap or long press; the rename and delete dialogs read it
	 * later.
	 */
	private int current_counter_id;
	private ArrayList<TextView> arr_tv = new ArrayList<TextView>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before the screen-size check because the normal-size branch multiplies by it.
		density = getResources().getDisplayMetrics().density;

		// Registers sounds under ids 1 to 4; playSound uses 1 for the plain tap click and 2 to 4
		// for the alert choices.
		mSoundManager = new SoundManager();
		mSoundManager.initSounds(getBaseContext());
		mSoundManager.addSound(1, R.raw.click);
		mSoundManager.addSound(2, R.raw.alert);
		mSoundManager.addSound(3, R.raw.bubble);
		mSoundManager.addSound(4, R.raw.ding);

		// 3 - LARGE, 2 - NORMAL 1 - SMALL
		if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
		// Do something for large screens
		{
			// Large screens get fixed factors. For example, the logo bar becomes 60 * 1.5 = 90
			// pixels high and cell text becomes (int)(1.8 * 12) = 21.
			enlarge_factor = 1.5d;
			text_enlarge_factor = 1.8d;

		} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)
		// Do something for normal screens
		{
			// Normal screens scale with density. At density 2.0 the factor is 0.9 * 2.0 = 1.8, so
			// the logo bar is 108 pixels high. Other sizes keep both factors at 1.
			enlarge_factor = 0.9d * density;
			text_enlarge_factor = 1.1d;

		} else {
			int screenSize = getResources().getConfiguration().screenLayout
					& Configuration.SCREENLAYOUT_SIZE_MASK;
		}

		// The first build of the screen, which also loads the settings the tap handlers depend on.
		loadUI();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Counts are changed only in memory while tapping, so leaving the screen is where they get
		// saved.
		saveState();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Rebuilds the whole screen from the database. Each call replaces every view array, the
	 * parallel data arrays and num_of_counter, so any count not yet written to the database is
	 * lost.
	 */
	private void loadUI() {

		mDbHelper = new DbAdapter(this);

		mDbHelper.open();
		// Only the first row of the settings table is read; if the table is empty, the field
		// defaults stay in force.
		Cursor table2_record = mDbHelper.fetchTable2AllRecords();
		if (table2_record.moveToFirst()) {
			t2RowId = Long.parseLong(table2_record.getString(table2_record
					.getColumnIndexOrThrow("_id")));
			// Each setting is stored as text and parsed with Integer.parseInt, so a non-numeric
			// value throws NumberFormatException here.
			alertOn = Integer.parseInt(table2_record.getString(table2_record
					.getColumnIndexOrThrow("col4")));
			alertValue = Integer.parseInt(table2_record
					.getString(table2_record
							.getColumnIndexOrThrow("col5")));
			alert_sound = Integer.parseInt(table2_record
					.getString(table2_record
							.getColumnIndexOrThrow("col9")));
			vibrationOn = Integer
					.parseInt(table2_record.getString(table2_record
							.getColumnIndexOrThrow("col1")));
			soundsOn = Integer.parseInt(table2_record.getString(table2_record
					.getColumnIndexOrThrow("col2")));
			shakeToResetOn = Integer
					.parseInt(table2_record.getString(table2_record
							.getColumnIndexOrThrow("col6")));
			vol_key_setting = Integer
					.parseInt(table2_record.getString(table2_record
							.getColumnIndexOrThrow("col7")));
			expiryDate = table2_record.getString(table2_record
					.getColumnIndexOrThrow("col3"));
		}
		table2_record.close();

		// Closed before the views are built and reopened just before the counter query below.
		mDbHelper.close();
		mVibrator = (Vibrator) getApplication().getSystemService(
				Service.VIBRATOR_SERVICE);

		ll_main = new LinearLayout(this);
		ll_table = new LinearLayout(this);
		ll_logo_bar = new LinearLayout(this);
		ll_ad_bar = new LinearLayout(this);
		scrollview_main = new ScrollView(this);
		// Create the adView
		AdView adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");

		ll_table.setOrientation(LinearLayout.VERTICAL);
		ll_table.setGravity(Gravity.CENTER_HORIZONTAL);
		ll_table.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		ll_main.setOrientation(LinearLayout.VERTICAL);
		ll_main.setGravity(Gravity.CENTER_HORIZONTAL);
		ll_main.setBackgroundResource(R.drawable.bg_silver);
		ll_main.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		ll_logo_bar.setOrientation(LinearLayout.VERTICAL);
		ll_logo_bar.setGravity(Gravity.CENTER_HORIZONTAL);
		ll_logo_bar.setBackgroundResource(R.drawable.counter_logo);
		// Logo bar height in pixels, e.g. 60 * 1.8 = 108 on a density-2 normal screen.
		int height_value = (int) (60 * enlarge_factor);
		ll_logo_bar.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, height_value));
		ll_ad_bar.setOrientation(LinearLayout.VERTICAL);
		// Ad bar height is a fixed 100 pixels and is not scaled.
		ll_ad_bar.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, 100));

		// Add counter Here ----------------------------------
		mDbHelper.open();
		Cursor table1_record = mDbHelper.fetchTable1AllRecords();
		// Builds counter rows when at least one counter exists; the else branch builds a screen
		// holding only the "New +" cell.
		if (table1_record.getCount() > 0) {
			// Sized MAX_NUM_OF_COUNTER + 1 so the extra index for the "New +" cell and its row
			// exists even with five counters.
			ll_row = new LinearLayout[MAX_NUM_OF_COUNTER + 1];
			ll_row_main_cell = new LinearLayout[MAX_NUM_OF_COUNTER + 1];
			ll_cell = new LinearLayout[MAX_NUM_OF_COUNTER + 1];
			btn_minus = new Button[MAX_NUM_OF_COUNTER + 1];
			myButton1 = new Button[MAX_NUM_OF_COUNTER + 1];
			btn_plus = new Button[MAX_NUM_OF_COUNTER + 1];
			text = new TextView[MAX_NUM_OF_COUNTER + 1][3];
			tv_counter_name = new TextView[MAX_NUM_OF_COUNTER + 1];

			// Later loops and saves use this count, not the array lengths.
			num_of_counter = table1_record.getCount();

			t1_row_id = new String[table1_record.getCount()];
			counter_name = new String[table1_record.getCount()];
			count = new String[table1_record.getCount()];
			date_time = new String[table1_record.getCount()];

			// Each row's _id, name, count and save time are trimmed and stored at the cursor
			// index.
			for (int i = 0; i < table1_record.getCount(); i++) {
				table1_record.moveToPosition(i);
				t1_row_id[i] = table1_record.getString(
						table1_record.getColumnIndexOrThrow("_id"))
						.trim();
				counter_name[i] = table1_record.getString(
						table1_record.getColumnIndexOrThrow("col3"))
						.trim();
				count[i] = table1_record.getString(
						table1_record.getColumnIndexOrThrow("col1"))
						.trim();
				date_time[i] = table1_record.getString(
						table1_record.getColumnIndexOrThrow("col5"))
						.trim();

				text[i][0] = new TextView(this);
				text[i][0].setHorizontalFadingEdgeEnabled(true);
				text[i][0].setText(" ");
				// Text size scaled by screen, e.g. (int)(1.1 * 12) = 13 on normal screens.
				int temp_text_size = (int) (text_enlarge_factor * text_size);
				text[i][0].setTextSize(temp_text_size);
				text[i][0].setSingleLine();
				text[i][0].setTextColor(Color.BLACK);
				text[i][0].setPadding(10, 8, 10, 0);
				text[i][0].setGravity(Gravity.CENTER_HORIZONTAL);

				text[i][1] = new TextView(this);
				text[i][1].setHorizontalFadingEdgeEnabled(true);
				text[i][1].setTextColor(Color.BLACK);
				text[i][1].setTextSize(30);
				int top_padding = (int) (3 * enlarge_factor);
				text[i][1].setPadding(10, top_padding, 10, 0);
				text[i][1].setGravity(Gravity.CENTER_HORIZONTAL);

				text[i][2] = new TextView(this);
				text[i][2].setHorizontalFadingEdgeEnabled(true);
				text[i][2].setText("0");
				text[i][2].setSingleLine();
				text[i][2].setTextColor(Color.BLACK);
				text[i][2].setPadding(10, 3, 10, 0);
				text[i][2].setGravity(Gravity.CENTER_HORIZONTAL);

				// Get Today's Date
				Calendar rightnow = Calendar.getInstance();

				// Date.getYear counts from 1900 and getMonth starts at 0, hence the +1900 and +1
				// below; month and day are zero-padded so the result has the form yyyy-MM-dd.
				String year = "" + rightnow.getTime().getYear();
				year = (Integer.parseInt(year) + 1900) + "";
				String month = "" + (rightnow.getTime().getMonth() + 1);
				String day = "" + rightnow.getTime().getDate();
				if (month.length() == 1)
					month = "0" + month;
				if (day.length() == 1)
					day = "0" + day;

				// Matches the first ten characters of the stored save time, so same-day saves can
				// be told apart.
				String today = year + "-" + month + "-" + day;

				text[i][0].setText(counter_name[i]);
				text[i][1].setText(count[i]);
				// A save from today shows the text after index 11 (the time part); older saves
				// show the date. The stored string must be at least 11 characters long or
				// substring throws StringIndexOutOfBoundsException.
				if (date_time[i].substring(0, 10).equals(today)) {
					text[i][2].setText(date_time[i].substring(11));
				} else {
					text[i][2].setText(date_time[i].substring(0, 10));
				}

			}

			// Row index for the layout; with NUM_OF_COL = 1 it advances on every counter after the
			// first.
			int current_row = 0;
			for (int x = 0; x < table1_record.getCount(); x++) {
				ll_cell[x] = new LinearLayout(Home4.this);
				ll_cell[x].setOrientation(LinearLayout.VERTICAL);
				ll_cell[x].setBackgroundResource(R.drawable.box_blue);
				int i1 = (int) (box_size * enlarge_factor);
				ll_cell[x].setLayoutParams(new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
				ll_cell[x].setGravity(Gravity.CENTER_HORIZONTAL);
				// The view id is the array index, which the click listener uses to pick the row id
				// to pass on.
				ll_cell[x].setId(x);
				ll_cell[x].setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Pattern: wait 150 ms, vibrate 10 ms, pause 10 ms, vibrate 10 ms; -1
						// means the pattern does not repeat.
						mVibrator.vibrate(new long[] { 150, 10, 10, 10 }, -1);
						Intent intent = new Intent();
						intent.putExtra("t1_row_id", t1_row_id[v.getId()]);
						intent.setClass(Home4.this, Counter.class);
						// Any result leads to onActivityResult, which reloads the screen from the
						// database.
						startActivityForResult(intent, ACTIVITY_EDIT);
					}
				});

				ll_cell[x].setOnLongClickListener(new View.OnLongClickListener() {
					public boolean onLongClick(View v) {

						return true;
					}
				});

				ll_cell[x].addView(text[x][0]);
				ll_cell[x].addView(text[x][1]);
				ll_cell[x].addView(text[x][2]);

				// The first row is created outright; later rows are created when x is a multiple
				// of the column count.
				if (x == 0) {
					ll_row[current_row] = new LinearLayout(Home4.this);

					ll_row[current_row].setGravity(Gravity.CENTER_HORIZONTAL);
					ll_row[current_row].setOrientation(LinearLayout.HORIZONTAL);
					ll_row[current_row].setLayoutParams(new LinearLayout.LayoutParams(
							LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
				}

				else if ((x % NUM_OF_COL == 0) && (x > 0)) {
					// Moves to a fresh row for this counter; with one column this happens for
					// every x after 0.
					current_row = current_row + 1;
					ll_row[current_row] = new LinearLayout(Home4.this);
					ll_row[current_row].setGravity(Gravity.CENTER_HORIZONTAL);
					ll_row[current_row].setOrientation(LinearLayout.HORIZONTAL);
					ll_row[current_row].setLayoutParams(new LinearLayout.LayoutParams(
							LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
				}
				// Get xmlfile and attach object
				LayoutInflater layoutinflater = LayoutInflater
						.from(Home4.this);
				// The cell layout is inflated only as a template. Each child is detached so it can
				// be placed into this row's own containers.
				LinearLayout view = (LinearLayout) layoutinflater.inflate(
						R.layout.cell, null);

				btn_minus[current_row] = (Button) view
						.findViewById(R.id.btn_minus);
				// Detaching is needed because a view that still has a parent cannot be added to
				// another layout.
				view.removeView(btn_minus[current_row]);
				myButton1[current_row] = (Button) view
						.findViewById(R.id.myButton1);
				view.removeView(myButton1[current_row]);
				tv_counter_name[current_row] = (TextView) view
						.findViewById(R.id.tv_counter_name);
				view.removeView(tv_counter_name[current_row]);
				btn_plus[current_row] = (Button) view
						.findViewById(R.id.btn_plus);
				view.removeView(btn_plus[current_row]);

				btn_minus[current_row].setOnClickListener(this);
				((ViewGroup) (myButton1[current_row]).getParent())
						.removeView(myButton1[current_row]);
				((ViewGroup) (tv_counter_name[current_row]).getParent())
						.removeView(tv_counter_name[current_row]);

				// The count button handles both taps (rename) and long presses (delete) through
				// this activity's own listener methods.
				myButton1[current_row].setOnClickListener(this);
				myButton1[current_row].setOnLongClickListener(this);

				tv_counter_name[current_row].setOnClickListener(this);
				tv_counter_name[current_row].setGravity(Gravity.CENTER_HORIZONTAL);		
				btn_plus[current_row].setOnClickListener(this);

				// Indexed by current_row, which equals x here, so the name and count come from the
				// same record.
				tv_counter_name[current_row].setText(counter_name[current_row]);
				myButton1[current_row].setText(count[current_row]);

				ll_row_main_cell[current_row] = new LinearLayout(Home4.this);
				ll_row_main_cell[current_row].setGravity(Gravity.CENTER_HORIZONTAL);
				ll_row_main_cell[current_row].setOrientation(LinearLayout.VERTICAL);

				// Odd rows get a light blue background, striping the list.
				if (current_row % 2 != 0)
					ll_row[current_row].setBackgroundColor(Color
							.parseColor("#ADD8E6"));

				// Weight 1 lets the name-and-count column fill the width left between the minus
				// and plus buttons.
				ll_row_main_cell[current_row].setLayoutParams(new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1));

				ll_row_main_cell[current_row]
						.addView(tv_counter_name[current_row]);
				ll_row_main_cell[current_row].addView(myButton1[current_row]);

				// Order within the row: minus, then name over count, then plus.
				ll_row[current_row].addView(btn_minus[current_row]);
				ll_row[current_row].addView(ll_row_main_cell[current_row]);
				ll_row[current_row].addView(btn_plus[current_row]);

				// After the loop this holds the last index, e.g. 2 when three counters exist.
				record_count = x;
			}

			// Insert Add Button into Last Cell
			tv_add = new TextView(this);
			tv_add.setHorizontalFadingEdgeEnabled(true);
			// For example, (int)(1.8 * 16) = 28 on large screens.
			int temp_text_size = (int) (text_enlarge_factor * 16);
			tv_add.setText("New +");
			tv_add.setTextSize(temp_text_size);
			tv_add.setSingleLine();
			tv_add.setTextColor(Color.BLACK);
			int top_padding = (int) (16 * enlarge_factor);
			tv_add.setPadding(10, top_padding, 10, 0);
			tv_add.setGravity(Gravity.CENTER_HORIZONTAL);

			// Placed at the index after the last counter, e.g. index 3 for three counters and
			// index 5 for five, which the size-6 array allows.
			ll_cell[record_count + 1] = new LinearLayout(this);
			ll_cell[record_count + 1].setOrientation(LinearLayout.VERTICAL);
			ll_cell[record_count + 1].setBackgroundResource(R.drawable.box_green);
			// Half a box high and one and a half boxes wide; at factor 1.5 that is 82 by 247
			// pixels.
			int cell_height = (int) (box_size * enlarge_factor / 2);
			int cell_width = (int) (box_size * enlarge_factor * 1.5d);
			ll_cell[record_count + 1].setLayoutParams(new LinearLayout.LayoutParams(
					cell_width,
					cell_height));
			ll_cell[record_count + 1].setGravity(Gravity.CENTER_HORIZONTAL);
			// Counts rows in the database on each tap rather than trusting num_of_counter, so the
			// five-counter limit reflects the current table.
			ll_cell[record_count + 1].setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					mVibrator.vibrate(new long[] { 150, 10, 10, 10 }, -1);
					mDbHelper.open();
					Cursor note = mDbHelper.fetchTable1AllRecords();
					// Below the limit a counter is added. Otherwise a custom toast with an info
					// icon explains the maximum.
					if (note.getCount() < MAX_NUM_OF_COUNTER) {
						addNewCounter();
					} else {
						LayoutInflater inflater = getLayoutInflater();
						View layout = inflater.inflate(R.layout.toast_layout,
								(ViewGroup) findViewById(R.id.toast_layout_root));

						ImageView image = (ImageView) layout
								.findViewById(R.id.image);
						image.setImageResource(R.drawable.info);
						TextView text = (TextView) layout.findViewById(R.id.text);
						text.setText(R.string.max_counter_support_msg);

						Toast toast = new Toast(getApplicationContext());
						toast.setDuration(Toast.LENGTH_LONG);
						toast.setView(layout);
						toast.show();
					}
					// The cursor and database are closed on both paths. addNewCounter opens and
					// closes its own connections in between.
					note.close();
					mDbHelper.close();
				}
			});
			ll_cell[record_count + 1].addView(tv_add);

			// With one column this test always passes, so the "New +" cell gets its own row after
			// the counters, e.g. row 3 for three counters.
			if (((record_count + 1) % NUM_OF_COL == 0)) {
				current_row = current_row + 1;
				ll_row[current_row] = new LinearLayout(Home4.this);
				ll_row[current_row].setOrientation(LinearLayout.HORIZONTAL);
				ll_row[current_row].setGravity(Gravity.CENTER_HORIZONTAL);
			}
			ll_row[current_row].addView(ll_cell[record_count + 1]);

			// Screen order from top: logo bar, ad bar, then the scrolling table of rows.
			ll_main.addView(ll_logo_bar);

			ll_ad_bar.addView(adView);
			ll_main.addView(ll_ad_bar);
			adView.loadAd(new AdRequest());

			scrollview_main.setLayoutParams(new FrameLayout.LayoutParams(
					LayoutParams.FILL_PARENT, // width
					LayoutParams.FILL_PARENT));

			// Append All Rows into the Table
			for (int y = 0; y < current_row + 1; y++) {
				// Adds rows 0 through current_row, which includes the "New +" row.
				ll_table.addView(ll_row[y]);
			}
			scrollview_main.addView(ll_table);
			ll_main.addView(scrollview_main);

		}
		// Empty - No Records
		else {

			// No counters: only the "New +" cell is shown, with no scroll view.
			Log.e("B", "no record");

			// No counter is left to save or reset, e.g. after the last one was deleted.
			num_of_counter = 0;
			// Single-slot arrays, enough for the one row and one cell used below.
			ll_row = new LinearLayout[1];
			ll_cell = new LinearLayout[1];
			// Insert Add Button into Last Cell
			tv_add = new TextView(this);
			tv_add.setHorizontalFadingEdgeEnabled(true);
			int temp_text_size = (int) (text_enlarge_factor * 16);
			tv_add.setText("New +");
			tv_add.setTextSize(temp_text_size);
			tv_add.setSingleLine();
			tv_add.setTextColor(Color.BLACK);
			// Top padding here is a fixed 30 and is not scaled by enlarge_factor.
			tv_add.setPadding(10, 30, 10, 0);
			tv_add.setGravity(Gravity.CENTER_HORIZONTAL);

			ll_cell[0] = new LinearLayout(this);
			ll_cell[0].setOrientation(LinearLayout.VERTICAL);
			ll_cell[0].setBackgroundResource(R.drawable.box_green);
			int cell_height = (int) (box_size * enlarge_factor / 2);
			int cell_width = (int) (box_size * enlarge_factor * 1.5d);
			ll_cell[0].setLayoutParams(new LinearLayout.LayoutParams(
					cell_width,
					cell_height));
			ll_cell[0].setGravity(Gravity.CENTER_HORIZONTAL);
			// Same add-or-warn behavior as the "New +" cell in the branch above.
			ll_cell[0].setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					mVibrator.vibrate(new long[] { 150, 10, 10, 10 }, -1);
					mDbHelper.open();
					Cursor note = mDbHelper.fetchTable1AllRecords();
					if (note.getCount() < MAX_NUM_OF_COUNTER) {
						addNewCounter();
					} else {
						LayoutInflater inflater = getLayoutInflater();
						View layout = inflater.inflate(R.layout.toast_layout,
								(ViewGroup) findViewById(R.id.toast_layout_root));

						ImageView image = (ImageView) layout
								.findViewById(R.id.image);
						image.setImageResource(R.drawable.info);
						TextView text = (TextView) layout.findViewById(R.id.text);
						text.setText(R.string.max_counter_support_msg);

						Toast toast = new Toast(getApplicationContext());
						toast.setDuration(Toast.LENGTH_LONG);
						toast.setView(layout);
						toast.show();
					}
					note.close();
					mDbHelper.close();
				}
			});
			ll_cell[0].addView(tv_add);

			ll_row[0] = new LinearLayout(Home4.this);
			ll_row[0].setOrientation(LinearLayout.HORIZONTAL);

			ll_row[0].setGravity(Gravity.CENTER_HORIZONTAL);
			ll_row[0].addView(ll_cell[0]);
			ll_main.addView(ll_logo_bar);
			// Here the lone row sits between the logo and ad bars.
			ll_main.addView(ll_row[0]);
			ll_ad_bar.addView(adView);
			ll_main.addView(ll_ad_bar);
			adView.loadAd(new AdRequest());
		}
		// Closes the counter cursor and connection opened before the branch, on both paths.
		table1_record.close();
		
		mDbHelper.close();

		
		// Replaces the previous view tree, so each call to loadUI swaps in a complete new screen.
		setContentView(ll_main);
		
		
	}

	// Standard Menu Option Here ------------------------------------
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Menu item ids come from the MENU_ constants, which onOptionsItemSelected switches on.
		menu.add(0, MENU_RESET, 0, R.string.app_reset_all).setIcon(
				android.R.drawable.ic_menu_revert);
		menu.add(0, MENU_SWITCH_LAYOUT, 0, R.string.app_switch_layout).setIcon(
				R.drawable.monitor);

		menu.add(0, MENU_ABOUT, 0, R.string.app_about).setIcon(
				android.R.drawable.ic_menu_info_details);
		menu.add(0, MENU_SHARE, 0, R.string.share).setIcon(
				android.R.drawable.ic_menu_share);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Stays true for the four known items; unknown ids return false.
		boolean result = true;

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
			// Stores "0" as the layout setting, then opens the cell-style screen and finishes this
			// one.
			mDbHelper.open();

			mDbHelper.updateTable2Layout_Setting("0");

			mDbHelper.close();

			Intent intent = new Intent();
			intent.setClass(this, HomeCellStyle.class);
			startActivity(intent);
			// Finishing here removes this screen, so pressing Back does not return to it.
			finish();

			break;
		default:
			result = false;
			break;

		}

		return result;
	}

	// Show Dialog //
	private void showAboutDialog() {
		// The OK handler is empty; pressing it only dismisses the dialog.
		new AlertDialog.Builder(this)
				.setTitle(R.string.app_about)
				.setMessage(R.string.app_about_msg)
				.setPositiveButton(R.string.app_about_ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

							}
						}).show();
	}

	private void showResetDialog() {
		new AlertDialog.Builder(this)
				.setTitle(R.string.app_reset_all)
				.setMessage(R.string.app_reset_msg)
				.setPositiveButton(R.string.app_reset_all_ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// Zeroes every counter in the database, then reloads so the rows
								// show the new values.
								resetAllCounter();
								loadUI();
							}
						})
				.setNegativeButton("No",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {

							}
						}).show();
	}
	
	private void showQuitDialog() {
		new AlertDialog.Builder(this)
				.setTitle(R.string.app_quit)
				.setMessage("Are you sure you want to close this program?")
				.setPositiveButton("YES",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// Closes only this activity.
								finish();
							}
						})
				.setNegativeButton("No",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {

							}
						}).show();
				
	}
	

	// Reset All Counter to Zero
	public void resetAllCounter() {
		mDbHelper.open();
		// Resets only the rows known from the last loadUI, using their stored row ids.
		for (int i = 0; i < num_of_counter; i++) {
			mDbHelper.updateTable1Count(Long.parseLong(t1_row_id[i]), "0");
		}
		mDbHelper.close();
	}


	// Context Menu Here -----------------
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
	}


	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return super.onContextItemSelected(item);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Reloads for any request or result code, so edits made in the counter screen appear here.
		loadUI();
		return;
	}

	// Add Counter - Event -1
	private void addNewCounter() {

		// Writes the in-memory counts first, because the loadUI call below rereads every count
		// from the database.
		mDbHelper.open();
		for (int i = 0; i < num_of_counter; i++) {
			mDbHelper.updateTable1Count(Long.parseLong(t1_row_id[i]), count[i]);
		}
		mDbHelper.close();

		mDbHelper.open();
		// The new row's id names the counter; for example, id 7 gives "Counter 7".
		Long t1RowId = mDbHelper.createTable1Record("0", "0");
		counterName = "Counter " + t1RowId;
		mDbHelper.updateTable1CounterName(t1RowId, counterName);
		mDbHelper.close();

		loadUI();

	}
	
	/**
	 * Names the counter selected by the last long press, read from counter_name at
	 * current_counter_id.
	 */
	private void showDeleteDialog() {
		new AlertDialog.Builder(this)
		.setTitle(R.string.delete_counter)
		.setMessage(getString(R.string.delete_counter_msg) + " - " + counter_name[current_counter_id])
		.setPositiveButton(R.string.confirm_ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
						// Delete Entire Row

						mDbHelper.open();
						// Saves all current counts before deleting, so taps on the other counters
						// survive the reload that follows.
						for (int i = 0; i < num_of_counter; i++) {
							mDbHelper.updateTable1Count(
									Long.parseLong(t1_row_id[i]), count[i]);
						}
						mDbHelper.close();
						mDbHelper.open();
						// Removes the counter row and then the third-table records keyed by the
						// same id string.
						mDbHelper.deleteTable1Record(Long
								.parseLong(t1_row_id[current_counter_id]));
						mDbHelper
								.deleteTable3Record(t1_row_id[current_counter_id]);
						
						mDbHelper.close();
						loadUI();

					}
				})

		// Cancel ------------------------------------------------
		.setNegativeButton(R.string.confirm_cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				}).show();
	}
	
	/**
	 * Finds which count button was long-pressed by comparing references across all loaded rows;
	 * other views fall through and the press is still consumed.
	 */
	public boolean onLongClick(View v) {

		for (int x = 0; x < num_of_counter; x++) {
			if (v == myButton1[x]) {
				current_counter_id = x;
				// A 150 ms delay followed by zero-length pulses; -1 means no repeat.
				mVibrator.vibrate(new long[] { 150, 0, 0, 0 }, -1);
				showDeleteDialog();
			}
		}

		return true;
	}

	/**
	 * Walks the rows and compares the tapped view with each row's minus, plus and count button to
	 * find both the row and the action.
	 */
	public void onClick(View v) {
		int counter2;
		for (int x = 0; x < num_of_counter; x++) {
			if (v == btn_minus[x]) {
				// Counts cannot drop below 0; a tap at 0 shows a toast instead of changing the
				// value.
				if ((Integer.parseInt(count[x]) - 1) >= 0) {
					count[x] = "" + (Integer.parseInt(count[x]) - 1);
					myButton1[x].setText(count[x]);
					counter2 = Integer.parseInt(count[x]);
					playSound(counter2);
					vibrate();
				} else {
					// Minimum Counter < 0
					showMinValueToast();
				}
			} else if (v == btn_plus[x]) {
				// Plus has no upper limit; the count is parsed, incremented and stored back as
				// text.
				count[x] = "" + (Integer.parseInt(count[x]) + 1);
				myButton1[x].setText(count[x]);
				counter2 = Integer.parseInt(count[x]);
				playSound(counter2);
				vibrate();
			} else if (v == myButton1[x]) {
				current_counter_id = x;
				// A plain tap on the count opens the rename dialog for that row.
				showRenameDialog();
			}
		}
	}

	// Sound and Vibration Effect
	private void playSound(int counter2) {
		// With sounds on, an alert plays on each multiple of alertValue and a click plays
		// otherwise. With sounds off, only the alert plays. With alertValue 100, counts of 100 and
		// 200 alert, and so does decrementing down to 0, since 0 % 100 is 0. An alert_sound
		// outside 1 to 3 plays nothing on those counts.
		if (soundsOn == 1) {
			if (((counter2 % alertValue) == 0) && (alertOn == 1)) {
				if (alert_sound == 1)
					mSoundManager.playSound(2);
				else if (alert_sound == 2)
					mSoundManager.playSound(3);
				else if (alert_sound == 3)
					mSoundManager.playSound(4);
			} else
				mSoundManager.playSound(1);
		} else {
			if (((counter2 % alertValue) == 0) && (alertOn == 1)) {
				if (alert_sound == 1)
					mSoundManager.playSound(2);
				else if (alert_sound == 2)
					mSoundManager.playSound(3);
				else if (alert_sound == 3)
					mSoundManager.playSound(4);
			}
		}
	}

	private void vibrate() {
		if (vibrationOn == 1) {
			// The vibrator is fetched again on each call, so this does not depend on the instance
			// stored by loadUI.
			mVibrator = (Vibrator) getApplication().getSystemService(
					Service.VIBRATOR_SERVICE);
			mVibrator.vibrate(new long[] { 150, 10, 10, 10 }, -1);
		}
	}

	// Toast --------------------------------------------------
	private void showMinValueToast() {
		// Inflates the shared toast layout and sets an info icon and this message before showing
		// it.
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

	// Update Counter into Database
	private void saveState() {
		// Writes each loaded counter's in-memory count back to its database row by parsed row id.
		mDbHelper.open();
		for (int i = 0; i < num_of_counter; i++) {
			mDbHelper.updateTable1Count(Long.parseLong(t1_row_id[i]), count[i]);
		}
		mDbHelper.close();
	}


	// Input Dialog
	private void showRenameDialog() {
		// A new dialog is built on each tap; et_rename and dialog_rename are fields so the button
		// listeners can reach them.
		dialog_rename = new Dialog(this);
		dialog_rename.setContentView(R.layout.custom_dialog);
		dialog_rename.setTitle("Rename Counter");
		dialog_rename.setCancelable(true);

		et_rename = (EditText) dialog_rename.findViewById(R.id.et_rename);
		et_rename.setText(counter_name[current_counter_id]);

		Button button_ok = (Button) dialog_rename.findViewById(R.id.button01);
		// if button is clicked, save the new name and close the custom dialog
		button_ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// An empty name is ignored and the old name is kept; the dialog closes either way.
				if (et_rename.getText().toString().length() > 0) {
					counterName = et_rename.getText().toString();
					mDbHelper.open();

					mDbHelper.updateTable1CounterName(Long
							.parseLong(t1_row_id[current_counter_id]),
							counterName);
					mDbHelper.close();
					// Updates both the on-screen label and the name array, so a later delete
					// prompt shows the new name.
					tv_counter_name[current_counter_id].setText(counterName);
					counter_name[current_counter_id] = counterName;
				}
				dialog_rename.dismiss();
			}
		});

		Button button_cancel = (Button) dialog_rename
				.findViewById(R.id.button02);
		// if button is clicked, close the custom dialog
		button_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog_rename.dismiss();
			}
		});

		dialog_rename.show();

	}

	/**
	 * Subject and body for the share intent, rebuilt on each ShareMe call.
	 */
	private String body_message;

	private String subject_message;

	/**
	 * Sends a plain-text summary of all counters through the system share chooser.
	 */
	private void ShareMe() {
		SimpleDateFormat sdf_full = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date qdate = new Date();
		// Uses Date.toString for the timestamp in the subject line.
		subject_message = "Counter Information as of " + qdate;

		body_message = "";

		// Saves in-memory counts first so the text below matches what the screen shows.
		saveState();
		mDbHelper.open();
		Cursor record = mDbHelper.fetchTable1AllRecords();
		if (record.getCount() > 0) {

			// Header line with the number of counters, followed by one line per counter.
			body_message += "Total Number of Counters: " + record.getCount();
			body_message += System.getProperty("line.separator");

			for (int i = 0; i < record.getCount(); i++) {
				record.moveToPosition(i);
				// Each line lists the trimmed name, count and last-save text, separated by five
				// spaces.
				body_message += record.getString(record
						.getColumnIndexOrThrow("col3")).trim(); // Counter_Name
				body_message += "     "
						+ record.getString(
								record.getColumnIndexOrThrow("col1"))
								.trim(); // Counter_Value
				body_message += "     "
						+ record.getString(
								record.getColumnIndexOrThrow("col5"))
								.trim(); // Last_save_date
				body_message += System.getProperty("line.separator");
			}

		}
		record.close();
		mDbHelper.close();

		Intent shareIntent = new Intent(Intent.ACTION_SEND);

		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject_message);
		shareIntent.putExtra(Intent.EXTRA_TEXT, body_message);

		// The chooser lets the user pick which installed app receives the text.
		startActivity(Intent.createChooser(shareIntent, "Share Counters with Others"));
	}

}
