/*
 * Builds the first tab's grid of counters from the table 1 records of DbAdapter. Counters are laid
 * out three cells per row, followed by a green "New +" cell, inside a container that
 * onActivityCreated fills and every ReloadUI fills again. loadUI reads each record into parallel
 * arrays indexed by cursor position, and it sets each cell's view id to that position so its click
 * handlers can look up the row id and name. A tap opens the Counter activity, a long tap opens a
 * settings dialog that leads to a rename, colour or delete dialog, and the options menu offers
 * reset, share and a layout switch. Each change writes through mDbHelper, then rebuilds this grid
 * and calls ReloadUI on the FragmentH2 whose tag PageViewActivity keeps.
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
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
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

/**
 * The DbAdapter, the arrays loaded from it and the dialog state are all fields, so the handlers
 * built in loadUI and the dialogs read whatever the latest loadUI or long tap stored.
 */
public class FragmentH1 extends Fragment {

	// ------------------------------
	private static final int MENU_RESET = 1;
	private static final int MENU_ABOUT = 2;
	private static final int MENU_SHARE = 3;
	private static final int MENU_SWITCH_LAYOUT = 4;

	/**
	 * Request code for every Counter launch here; onActivityResult only logs it, and the grid is
	 * refreshed by onResume instead.
	 */
	private static final int ACTIVITY_EDIT = 1;
	private static final int ACTIVITY_CREATES = 3;
	/**
	 * Cells per row, so counters 0 to 2 share row 0 and counters 3 to 5 share row 1.
	 */
	private static final int NUM_OF_COL = 3;
	/**
	 * Counter limit checked when the New cell is tapped; the layout arrays get one slot more so
	 * the New cell fits after the last counter.
	 */
	private static final int MAX_NUM_OF_COUNTER = 5;

	/**
	 * Root inflated in onCreateView; onActivityCreated looks up the fragment_h1 container inside
	 * it.
	 */
	private View view;
	/**
	 * Holds exactly the one view that loadUI returns; EmptyView and ReloadUI clear it.
	 */
	private LinearLayout layout;
	ListView list;

	private LinearLayout ll_table;
	private LinearLayout ll_ad_bar;
	private LinearLayout ll_logo_bar;
	/**
	 * Rows and cells of the current grid, replaced by each loadUI; a cell's index is also its view
	 * id.
	 */
	private LinearLayout[] ll_row;
	private LinearLayout[] ll_cell;
	private ImageButton btnAddNewCounter;

	// private UI Components
	private TextView tv_add;
	/**
	 * For each counter, column 0 holds the name, column 1 the count and column 2 the last date or
	 * time text; a new array is made by each loadUI that finds records.
	 */
	public TextView text[][];

	// End of UI Components
	// ------------------------------

	// ------------------------------
	// private Database Record
	private String[] t1_row_id;
	/**
	 * Parallel arrays with one slot per record in cursor order, so index i in each array and
	 * text[i] describe the same counter.
	 */
	private String[] counter_name;
	private String[] count;
	private String[] date_time;
	private String[] counter_button_color;

	// End of Database Record
	// ------------------------------

	private DbAdapter mDbHelper;
	private Vibrator mVibrator;
	private SoundManager mSoundManager;

	/**
	 * Built from scratch by each ShareMe call before being put into the share intent.
	 */
	private String subject_message;
	private String body_message;

	/**
	 * Row id and name of the counter last long-tapped, read later by the rename, colour and delete
	 * dialogs; the id is parsed as a number when it is written.
	 */
	private String selected_counter_id = "";
	private String selected_counter_name = "";

	/**
	 * Pixels per density-independent pixel, read by loadUI and used for the scroll view height
	 * and, on normal screens, for the cell scale.
	 */
	float density = 1;
	private double enlarge_factor = 1; // enlarge for size of the attribute only
	private double text_enlarge_factor = 1; // enlarge font size only (text)

	int box_size = 110; // minimum size of a counter
	int text_size = 12;

	/**
	 * Index of the last counter drawn, so record_count + 1 is both the number of counters and the
	 * slot of the New cell.
	 */
	private int record_count = 0;
	private int num_of_counters = 0;
	List<String[]> list_hotel = new ArrayList<String[]>();

	private String counterID = "";

	// ----------------------------
	// for dialog
	private Dialog dialog_counter_home_settings, dialog_rename,
			dialog_change_button_color;
	private CheckBox checkbox_rename, checkbox_change_button_color,
			checkbox_delete;
	/**
	 * 0 means rename, 1 change colour and 2 delete; set by the settings dialog's checkboxes and
	 * read by its OK button.
	 */
	int selected_action;
	private String updated_counter_name;
	/**
	 * Colour code from 1 to 5 chosen in the spinner, written to the database by the colour
	 * dialog's OK button.
	 */
	int selected_position;
	private EditText et_rename;
	private String[] array_spinner;
	private ArrayList<TextView> arr_tv = new ArrayList<TextView>();

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Without this, the host activity does not route menu selections to onOptionsItemSelected
		// here.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflate the layout for this fragment

		mSoundManager = new SoundManager();
		// Registers four clips with SoundManager under the keys 1 to 4.
		mSoundManager.initSounds(getActivity().getBaseContext());
		mSoundManager.addSound(1, R.raw.click);
		mSoundManager.addSound(2, R.raw.alert);
		mSoundManager.addSound(3, R.raw.bubble);
		mSoundManager.addSound(4, R.raw.ding);

		// Inflated without attaching to container; the grid itself is added in onActivityCreated.
		view = inflater.inflate(R.layout.fragment_h1, container, false);
		// The tag is passed to PageViewActivity so the activity can find this fragment later, the
		// same way this class finds FragmentH2 through getTabFragmentH2.
		String myTag = getTag();
		System.out.println("mytag" + myTag);

		((PageViewActivity) getActivity()).setTabFragmentH1(myTag);

		return view;
	}

	// Menu
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Stays true for the three handled items; any other item is passed to the superclass.
		boolean result = true;
		System.out.println("MENU CLICKED");
		switch (item.getItemId()) {

		case R.id.menu_reset:
			showResetDialog();
			break;

		case R.id.menu_share:
			ShareMe();
			break;

		case R.id.menu_switch_layout:
			switchLayout();
			break;

		default:
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}

	// End Menu
	// ------------------------------

	private void switchLayout() {
		((PageViewActivity) getActivity()).switchLayout(1);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

		// Runs after onCreateView, so view is already set; onResume then calls ReloadUI, which
		// builds the grid a second time.
		layout = (LinearLayout) view.findViewById(R.id.fragment_h1);

		layout.addView(loadUI());

	}

	/**
	 * The container stays empty until the next ReloadUI.
	 */
	public void EmptyView() {
		layout.removeAllViews();
	}

	/**
	 * Throws away all child views and builds a fresh grid. loadUI also creates and opens a new
	 * DbAdapter each time, closing the previous one.
	 */
	public void ReloadUI() {
		layout.removeAllViews();
		layout.addView(loadUI());
	}

	/**
	 * Column 1 is the centre view that shows the count. text is only filled when loadUI found
	 * records, and counter_position must be below the number of counters drawn.
	 */
	public void UpdateCountTV(int counter_position, String count) {
		text[counter_position][1].setText(count);
	}

	@Override
	public void onResume() {

		super.onResume();
		// Rebuilding here picks up changes made in the Counter activity, because onActivityResult
		// reads no data.
		ReloadUI();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only logs the codes.
		System.out.println("requestCode" + requestCode);
		System.out.println("resultCode" + resultCode);

	}

	// ------------------------------------------------------------------------------------------
	// ------------------------------------------------------------------------------------------
	// UI Generation Function
	// ------------------------------------------------------------------------------------------
	// ------------------------------------------0------------------------------------------------

	private View loadUI() {

		// calculate conversion factor
		density = getResources().getDisplayMetrics().density;

		// Scale by screen size bucket. Large screens use fixed factors of 1.5 and 1.8. Normal
		// screens scale cells by 0.9 * density, so density 2.0 gives 1.8, with a text factor of
		// 1.1. Other sizes keep the factors from the previous call, which start at 1.
		if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
			enlarge_factor = 1.5;
			text_enlarge_factor = 1.8;
		} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
			enlarge_factor = 0.9 * density;
			text_enlarge_factor = 1.1;
		} else {
			if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
			}
		}

		// Closes the helper from the previous build before opening a new one, so that repeated
		// rebuilds hold one open adapter between them.
		if (mDbHelper != null) {
			mDbHelper.close();
		}
		mDbHelper = new DbAdapter(getActivity());
		mDbHelper.open();

		// Used by each tap handler for a short buzz.
		mVibrator = (Vibrator) getActivity().getSystemService(
				Context.VIBRATOR_SERVICE);

		// A new tree is built on each call. ll_main holds the logo bar, then the grid, then the ad
		// bar. The grid sits in a scroll view only when counters exist.
		ll_main = new LinearLayout(getActivity());
		ll_table = new LinearLayout(getActivity());
		ll_logo_bar = new LinearLayout(getActivity());
		ll_ad_bar = new LinearLayout(getActivity());
		scrollview_main = new ScrollView(getActivity());

		AdView adView = new AdView(getActivity(), AdSize.BANNER,
				"YOUR_AD_UNIT_ID");

		ll_table.setOrientation(LinearLayout.VERTICAL);
		ll_table.setGravity(Gravity.CENTER_HORIZONTAL); // important, the
														// elements are fill
														// parent, if not set it
														// to center horizontal,
														// it will be arranged
														// horizontally
		ll_table.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		ll_main.setOrientation(LinearLayout.VERTICAL);
		ll_main.setGravity(Gravity.CENTER_HORIZONTAL); // important, the
														// elements are fill
														// parent, if not set it
														// to center horizontal,
														// it will be arranged
														// horizontally
		ll_main.setBackgroundResource(R.drawable.bg_silver);
		ll_main.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));

		// The ad bar takes the remaining height, and its gravity keeps the banner at the bottom.
		ll_ad_bar.setOrientation(LinearLayout.VERTICAL);
		ll_ad_bar.setGravity(Gravity.BOTTOM); // important, the elements are
												// fill parent, if not set it to
												// center horizontal, it will be
												// arranged horizontally

		ll_ad_bar.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));

		// Cursor over all table 1 records; it is closed at the end of loadUI in both branches.
		Cursor record = mDbHelper.fetchTable1AllRecords();

		if (record.getCount() > 0) {

			// Sized to MAX_NUM_OF_COUNTER + 1, one slot more than the counter limit, for the New
			// cell.
			ll_row = new LinearLayout[MAX_NUM_OF_COUNTER + 1];
			ll_cell = new LinearLayout[MAX_NUM_OF_COUNTER + 1];

			// main create dynamic textview array to hold the text views for the
			// counters
			text = new TextView[MAX_NUM_OF_COUNTER + 1][NUM_OF_COL];

			// Initialize the array base on the count of the table
			t1_row_id = new String[record.getCount()];
			counter_name = new String[record.getCount()];
			count = new String[record.getCount()];
			date_time = new String[record.getCount()];
			counter_button_color = new String[record.getCount()];

			// store the counter into array first

			for (int i = 0; i < record.getCount(); i++) {
				// For each record, col3 is read as the name, col1 as the count, col5 as the date
				// text and col7 as the colour code, each trimmed.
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

				// The name view is single line and fades at its horizontal edge when it is too
				// long.
				text[i][0] = new TextView(getActivity());

				text[i][0].setHorizontalFadingEdgeEnabled(true);
				text[i][0].setText(" ");
				// Text size example: 12 * 1.8 = 21.6 becomes 21 on a large screen, and 12 * 1.1 =
				// 13.2 becomes 13 on a normal screen.
				int temp_text_size = (int) (text_enlarge_factor * text_size);
				text[i][0].setTextSize(temp_text_size);
				text[i][0].setSingleLine();
				text[i][0].setTextColor(Color.BLACK);
				text[i][0].setPadding(10, 8, 10, 0);
				text[i][0].setGravity(Gravity.CENTER_HORIZONTAL);

				text[i][1] = new TextView(getActivity());
				text[i][1].setHorizontalFadingEdgeEnabled(true);
				text[i][1].setTextColor(Color.BLACK);

				// counter size
				text[i][1].setTextSize(30);
				// Only the count view's top padding scales: 3 * 1.8 = 5.4 gives 5 px, and 3 * 1.5
				// = 4.5 gives 4 px.
				int top_padding = (int) (3 * enlarge_factor);
				text[i][1].setPadding(10, top_padding, 10, 0);

				text[i][1].setGravity(Gravity.CENTER_HORIZONTAL);

				text[i][2] = new TextView(getActivity());
				text[i][2].setHorizontalFadingEdgeEnabled(true);
				text[i][2].setText("0");
				text[i][2].setSingleLine();
				text[i][2].setTextColor(Color.BLACK);
				text[i][2].setPadding(10, 3, 10, 0);
				text[i][2].setGravity(Gravity.CENTER_HORIZONTAL);

				// Today is built as yyyy-MM-dd. Date.getYear counts from 1900 and getMonth from 0,
				// hence the + 1900 and the + 1; for example, getMonth 2 gives "3", which is padded
				// below to "03".
				Calendar rightnow = Calendar.getInstance();

				String last_year = ""
						+ (Integer.parseInt(""
								+ rightnow.getTime().getYear()) + 1900);
				String last_month = ""
						+ (Integer.parseInt(""
								+ rightnow.getTime().getMonth()) + 1);
				String last_day = "" + rightnow.getTime().getDate();

				// Padding to two digits keeps today the same width as the first ten characters of
				// date_time, so the two strings can be compared exactly.
				if (last_month.length() == 1) {
					last_month = "0" + last_month;
				}

				if (last_day.length() == 1) {
					last_day = "0" + last_day;
				}

				String today = last_year + "-" + last_month + "-" + last_day;

				text[i][0].setText(counter_name[i]);
				text[i][1].setText(count[i]);
				text[i][1].setTag("text1");
				// date_time needs at least ten characters. When its first ten match today, the
				// text after position 11 is shown; otherwise only the first ten are shown.
				if (date_time[i].substring(0, 10).equals(today)) {
					text[i][2].setText(date_time[i].substring(11));
				} else {
					text[i][2].setText(date_time[i].substring(0, 10));
				}
			}

			// end of main create dynamic textview array

			int main_row = 0;

			// Loop Through all Counters - Arrange them to row and cell and add
			// views
			for (int x = 0; x < record.getCount(); x++) {

				ll_cell[x] = new LinearLayout(getActivity());
				ll_cell[x].setOrientation(LinearLayout.VERTICAL);

				// Colour codes 1 to 5 select red, orange, yellow, blue and dark green, which match
				// spinner positions 0 to 4 plus one. Any other number falls back to blue, and a
				// value that does not parse as an integer throws.
				if (Integer.parseInt(counter_button_color[x]) == 1) {
					ll_cell[x].setBackgroundResource(R.drawable.box_red);
				} else if (Integer.parseInt(counter_button_color[x]) == 2) {
					ll_cell[x].setBackgroundResource(R.drawable.box_orange);
				} else if (Integer.parseInt(counter_button_color[x]) == 3) {
					ll_cell[x].setBackgroundResource(R.drawable.box_yellow);
				} else if (Integer.parseInt(counter_button_color[x]) == 4) {
					ll_cell[x].setBackgroundResource(R.drawable.box_blue);
				} else if (Integer.parseInt(counter_button_color[x]) == 5) {
					ll_cell[x].setBackgroundResource(R.drawable.box_dark_green);
				} else {
					ll_cell[x].setBackgroundResource(R.drawable.box_blue);
				}

				// The cell is a square with side box_size * enlarge_factor: 110 * 1.5 = 165 px on
				// a large screen, and 110 * 1.8 = 198 px on a normal screen with density 2.0.
				int cell_height = (int) (box_size * enlarge_factor);
				ll_cell[x].setLayoutParams(new LinearLayout.LayoutParams(
						cell_height, cell_height));
				ll_cell[x].setGravity(Gravity.CENTER_HORIZONTAL); // important,
																	// the
																	// elements
																	// are fill
																	// parent,
																	// if not
																	// set it to
																	// center
																	// horizontal,
																	// it will be
																	// arranged
																	// horizontally
				ll_cell[x].setId(x);
				// The cell's id is x, so v.getId() indexes the arrays when the cell is tapped; the
				// handler reads the fields, which hold the arrays of the latest loadUI.
				ll_cell[x].setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						// Pattern with no repeat: wait 150 ms, buzz 10 ms, pause 10 ms, buzz 10
						// ms.
						mVibrator.vibrate(new long[] { 150, 10, 10, 10 }, -1);
						Intent intent = new Intent();
						// The t1_row_id extra tells Counter which record to open; the New cell
						// starts the same activity without this extra.
						intent.putExtra("t1_row_id", t1_row_id[v.getId()]);
						intent.setClass(getActivity(), Counter.class);
						startActivityForResult(intent, ACTIVITY_EDIT);

					}
				});

				ll_cell[x].setOnLongClickListener(new OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						mVibrator.vibrate(new long[] { 150, 10, 10, 10 }, -1);
						// Stores the tapped counter for the dialogs and consumes the long click,
						// so no plain click follows it.
						selected_counter_id = t1_row_id[v.getId()];
						selected_counter_name = counter_name[v.getId()];
						showSettingsDialog();

						return true;
					}
				});

				// ----------------------
				ll_cell[x].addView(text[x][0]);
				ll_cell[x].addView(text[x][1]);
				ll_cell[x].addView(text[x][2]);

				// ----------------------

				if (x == 0) {
					// The first counter opens row 0 with no gravity; each later multiple of
					// NUM_OF_COL opens a new centred row, so x = 3 starts row 1.
					ll_row[main_row] = new LinearLayout(getActivity());
					ll_row[main_row].setGravity(Gravity.NO_GRAVITY);
					ll_row[main_row].setOrientation(LinearLayout.HORIZONTAL);
					ll_row[main_row].setLayoutParams(new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));

				} else if ((x % NUM_OF_COL == 0) && x > 0) {
					main_row++;
					ll_row[main_row] = new LinearLayout(getActivity());
					ll_row[main_row].setGravity(Gravity.CENTER_HORIZONTAL);
					ll_row[main_row].setOrientation(LinearLayout.HORIZONTAL);
					ll_row[main_row].setLayoutParams(new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));

				}

				ll_row[main_row].addView(ll_cell[x]);

				// Holds the last index when the loop ends; for 4 records that is 3.
				record_count = x;
			}
			// End of Calculate Number of Rows and Cells and Arrange Counters
			// - rows and cells

			// 1. ADD LAST CELL FOR NEW COUNTER ADDITION
			tv_add = new TextView(getActivity());
			tv_add.setHorizontalFadingEdgeEnabled(true);
			int temp_text_size = (int) (text_enlarge_factor * 22);

			tv_add.setText("New +");
			tv_add.setTextSize(temp_text_size);
			tv_add.setSingleLine();
			tv_add.setTextColor(Color.BLACK);
			int top_padding = (int) (30 * enlarge_factor);
			tv_add.setPadding(10, top_padding, 10, 0);
			tv_add.setGravity(Gravity.CENTER_HORIZONTAL);

			// The New cell goes at index record_count + 1, which equals the counter count; with 4
			// counters it is ll_cell[4].
			ll_cell[record_count + 1] = new LinearLayout(getActivity());
			ll_cell[record_count + 1].setOrientation(LinearLayout.VERTICAL);

			ll_cell[record_count + 1].setBackgroundResource(R.drawable.box_green);

			int cell_height = (int) (box_size * enlarge_factor);
			ll_cell[record_count + 1].setLayoutParams(new LinearLayout.LayoutParams(
					cell_height, cell_height));
			ll_cell[record_count + 1].setGravity(Gravity.CENTER_HORIZONTAL); // important,
																				// the
																				// elements
																				// are
																				// fill
																				// parent,
																				// if
																				// not
																				// set
																				// it
																				// to
																				// center
																				// horizontal,
																				// it
																				// will
																				// be
																				// arranged
																				// horizontally

			ll_cell[record_count + 1].setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					mVibrator.vibrate(new long[] { 150, 10, 10, 10 }, -1);

					// Queries the table again on each tap instead of using the loaded arrays.
					// Counter opens only while fewer than MAX_NUM_OF_COUNTER (5) counters exist;
					// at 5, a custom toast shows the limit message.
					Cursor record = mDbHelper.fetchTable1AllRecords();
					if (record.getCount() < MAX_NUM_OF_COUNTER) {

						Intent i = new Intent(getActivity(), Counter.class);
						startActivityForResult(i, ACTIVITY_EDIT);
					} else {
						// inflate a layout for the toast
						LayoutInflater inflater = getActivity()
								.getLayoutInflater();
						View layout = inflater.inflate(R.layout.toast_layout,
								(ViewGroup) getActivity().findViewById(
										R.id.toast_layout_root));

						// set a big image for the toast
						ImageView image = (ImageView) layout
								.findViewById(R.id.image);
						image.setImageResource(R.drawable.info);

						// set the text in the toast
						TextView text = (TextView) layout
								.findViewById(R.id.text);
						text.setText(R.string.max_counter_support_msg);

						// show the toast
						Toast toast = new Toast(getActivity());
						toast.setDuration(Toast.LENGTH_LONG);
						toast.setView(layout);
						toast.show();
					}
					// The tap's own cursor is closed in both cases.
					record.close();

				}
			});

			ll_cell[record_count + 1].addView(tv_add);

			// A new row is needed only when the counters fill the last row exactly. With 3
			// counters, record_count is 2 and (2 + 1) % 3 == 0, so New starts row 1. With 4
			// counters, (3 + 1) % 3 == 1, so New joins counter 3 in row 1.
			if ((record_count + 1) % NUM_OF_COL == 0) {
				main_row++;
				ll_row[main_row] = new LinearLayout(getActivity());
				ll_row[main_row].setOrientation(LinearLayout.HORIZONTAL);
				ll_row[main_row].setGravity(Gravity.CENTER_HORIZONTAL);
			}

			ll_row[main_row].addView(ll_cell[record_count + 1]);

			// Add them all in Main Layout
			ll_main.addView(ll_logo_bar);

			// 350 scaled by the display density: density 1.5 gives 525 px and density 2.0 gives
			// 700 px.
			int main_height = (int) (density * 350);
			scrollview_main.setLayoutParams(new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, main_height));

			// Adds rows 0 to main_row in order; the last row may hold only the New cell.
			for (int y = 0; y < main_row + 1; y++) {
				ll_table.addView(ll_row[y]);
			}

			scrollview_main.addView(ll_table);

			// ---------------------------
			// Admob Ad - add in new place

			// Add the adView to xml

			ll_ad_bar.addView(adView);

			// The order sets the screen from top to bottom: logo bar, fixed-height scrollable
			// grid, then the ad bar.
			ll_main.addView(scrollview_main);
			ll_main.addView(ll_ad_bar);

			// End Admob Ad - add in new place
			// ---------------------------------

			// Initiate a request to load an ad.
			adView.loadAd(new AdRequest());
			// End Layout Composition

		}
		// No Counter, display new button only

		else {
			// With no records, only the New cell is drawn, in a single row without a scroll view,
			// using a fixed text size of 26 and padding of 30.
			Log.e("B", "no record");
			ll_row = new LinearLayout[1];
			ll_cell = new LinearLayout[1];

			// ADD LAST CELL FOR NEW COUNTER ADDITION
			tv_add = new TextView(getActivity());
			tv_add.setHorizontalFadingEdgeEnabled(true);
			tv_add.setText("New +");
			tv_add.setTextSize(26);
			tv_add.setSingleLine();
			tv_add.setTextColor(Color.BLACK);
			tv_add.setPadding(10, 30, 10, 0);
			tv_add.setGravity(Gravity.CENTER_HORIZONTAL);

			ll_cell[0] = new LinearLayout(getActivity());
			ll_cell[0].setOrientation(LinearLayout.VERTICAL);
			ll_cell[0].setBackgroundResource(R.drawable.box_green);

			// Same square side as the counter cells, so the lone New cell matches their size.
			int cell_height = (int) (box_size * enlarge_factor);
			ll_cell[0].setLayoutParams(new LinearLayout.LayoutParams(
					cell_height, cell_height));
			ll_cell[0].setGravity(Gravity.CENTER_HORIZONTAL); // important, the
																// elements are
																// fill parent,
																// if not set it
																// to center
																// horizontal, it
																// will be
																// arranged
																// horizontally

			ll_cell[0].setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					mVibrator.vibrate(new long[] { 150, 10, 10, 10 }, -1);

					// Same limit check and toast as the New cell in the filled grid.
					Cursor record = mDbHelper.fetchTable1AllRecords();
					if (record.getCount() < MAX_NUM_OF_COUNTER) {

						Intent i = new Intent(getActivity(), Counter.class);
						startActivityForResult(i, ACTIVITY_EDIT);
					} else {
						// inflate a layout for the toast
						LayoutInflater inflater = getActivity()
								.getLayoutInflater();
						View layout = inflater.inflate(R.layout.toast_layout,
								(ViewGroup) getActivity().findViewById(
										R.id.toast_layout_root));

						// set a big image for the toast
						ImageView image = (ImageView) layout
								.findViewById(R.id.image);
						image.setImageResource(R.drawable.info);

						// set the text in the toast
						TextView text = (TextView) layout
								.findViewById(R.id.text);
						text.setText(R.string.max_counter_support_msg);

						// show the toast
						Toast toast = new Toast(getActivity());
						toast.setDuration(Toast.LENGTH_LONG);
						toast.setView(layout);
						toast.show();
					}
					record.close();

				}
			});

			ll_cell[0].addView(tv_add);

			// Admob Ad

			// Add the adView to xml

			ll_ad_bar.addView(adView);

			// End Admob Ad
			// --------------------------------------

			ll_row[0] = new LinearLayout(getActivity());
			ll_row[0].setOrientation(LinearLayout.HORIZONTAL);
			ll_row[0].setGravity(Gravity.CENTER_HORIZONTAL);
			ll_row[0].addView(ll_cell[0]);

			// Same order as the filled grid, but the single row is added directly instead of
			// inside a scroll view.
			ll_main.addView(ll_logo_bar);
			ll_main.addView(ll_row[0]);
			ll_main.addView(ll_ad_bar);

			// Initiate a request to load an ad.
			adView.loadAd(new AdRequest());

		}

		// Closed after both branches, after the cell handlers have taken what they need into the
		// arrays.
		record.close();

		return ll_main;

	}

	// ------------------------------------------------------------------------------------------
	// ------------------------------------------------------------------------------------------
	// End of UI Generation
	// ------------------------------------------------------------------------------------------
	// ------------------------------------------0------------------------------------------------

	private ScrollView scrollview_main;
	private LinearLayout ll_main;

	// ----------------------------------------------------------
	// Top Menu Click
	// ----------------------------------------------------------

	private void ShareMe() {
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		// Appended to the subject in its Date.toString form.
		Date qdate = new Date();

		// initialize subject and body message
		subject_message = "Counter Information as of " + qdate;
		body_message = "";

		// Reopens mDbHelper for the query and closes it once the body is built.
		mDbHelper.open();
		Cursor record = mDbHelper.fetchTable1AllRecords();

		if (record.getCount() > 0) {
			// With records, the body starts with a total line, followed by one line per counter
			// made of col3, col1 and col5 joined by five spaces; with none, the body stays empty.
			body_message = body_message + "Total Number of Counters: "
					+ record.getCount();
			body_message = body_message + System.getProperty("line.separator");

			for (int i = 0; i < record.getCount(); i++) {

				record.moveToPosition(i);

				body_message = body_message
						+ record.getString(
								record.getColumnIndexOrThrow("col3")).trim();
				body_message = body_message + "     "
						+ record.getString(record.getColumnIndexOrThrow("col1"))
								.trim();
				body_message = body_message + "     "
						+ record.getString(record.getColumnIndexOrThrow("col5"))
								.trim();
				body_message = body_message + System.getProperty("line.separator");
			}

		}
		record.close();

		mDbHelper.close();

		// Plain-text ACTION_SEND with subject and body extras, shown through a chooser so the user
		// picks the receiving app.
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject_message);
		shareIntent.putExtra(Intent.EXTRA_TEXT, body_message);
		startActivity(Intent.createChooser(shareIntent,
				"Share Counters with Others"));

	}

	private void showResetDialog() {

		// Confirmation dialog: the positive button resets every count, and "No" leaves everything
		// unchanged.
		new AlertDialog.Builder(getActivity())
				.setTitle(R.string.app_reset_all)
				.setMessage(R.string.app_reset_msg)
				.setPositiveButton(
						R.string.app_reset_all_ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								// The database is reset first, then this grid and the FragmentH2
								// grid found by the tag PageViewActivity stores are rebuilt, so
								// both tabs reload from the new values.
								resetAllCounter();
								ReloadUI();

								String TabOfFragmentH2 = ((PageViewActivity) getActivity())
										.getTabFragmentH2();

								FragmentH2 fragmentH2 = ((FragmentH2) getActivity()
										.getSupportFragmentManager()
										.findFragmentByTag(TabOfFragmentH2));

								fragmentH2.ReloadUI();

							}

						}).setNegativeButton("No", new DialogInterface.OnClickListener() {

					// Does nothing; the dialog closes on its own when the button is pressed.
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).show();
	}

	/**
	 * For each table 1 record, calls createTable3Record with its _id and "0", then sets its count
	 * to "0" through updateTable1Count. An empty cursor fails moveToFirst, so nothing is written.
	 * Uses the mDbHelper opened by the latest loadUI.
	 */
	public void resetAllCounter() {
		// Set count of all counters to 0

		Cursor fetched_records = mDbHelper.fetchTable1AllRecords();

		if (fetched_records.moveToFirst()) {
			if (fetched_records.getCount() > 0) {
				for (int i = 0; i < fetched_records.getCount(); i++) {

					// Moves to the first row on the first pass and to the next row after that,
					// visiting each row once in cursor order.
					if (i == 0) {
						fetched_records.moveToFirst();
					} else {
						fetched_records.moveToNext();
					}

					String record_id = fetched_records
							.getString(fetched_records
									.getColumnIndexOrThrow("_id"));
					mDbHelper.createTable3Record(record_id, "0");
					// update count to 0
					mDbHelper.updateTable1Count(Long.parseLong(record_id), "0");
				}
			}
		}
		// Closed whether or not any row was written.
		fetched_records.close();

	}

	private void showSettingsDialog() {

		// A new dialog is built on each long tap, and its checkboxes and buttons are looked up
		// inside its own content view.
		dialog_counter_home_settings = new Dialog(getActivity());
		dialog_counter_home_settings
				.setContentView(R.layout.dialog_counter_home_settings);
		dialog_counter_home_settings.setTitle("Settings");
		dialog_counter_home_settings.setCancelable(true);

		// Starts at rename, to match the rename box that is checked below.
		selected_action = 0;

		checkbox_rename = (CheckBox) dialog_counter_home_settings
				.findViewById(R.id.checkbox_rename);
		checkbox_rename.setChecked(true);

		checkbox_change_button_color = (CheckBox) dialog_counter_home_settings
				.findViewById(R.id.checkbox_change_button_color);

		checkbox_delete = (CheckBox) dialog_counter_home_settings
				.findViewById(R.id.checkbox_delete);

		// The three boxes act as one choice: checking a box sets selected_action and clears the
		// other two, while unchecking a box leaves the last choice in effect.
		checkbox_rename.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (checkbox_rename.isChecked()) {
					selected_action = 0;
					checkbox_change_button_color.setChecked(false);
					checkbox_delete.setChecked(false);
				}
			}
		});

		checkbox_change_button_color.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (checkbox_change_button_color.isChecked()) {
					selected_action = 1;
					checkbox_rename.setChecked(false);
					checkbox_delete.setChecked(false);
				}
			}
		});

		checkbox_delete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (checkbox_delete.isChecked()) {
					selected_action = 2;
					checkbox_change_button_color.setChecked(false);
					checkbox_rename.setChecked(false);
				}
			}
		});

		Button button_ok = (Button) dialog_counter_home_settings
				.findViewById(R.id.button01);
		button_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the follow-up dialog for the chosen action; selected_counter_id and
				// selected_counter_name from the long tap stay set for it.
				if (selected_action == 0) {
					// rename counter
					showRenameDialog();
				} else if (selected_action == 1) {
					// change button colour
					showChangeButtonColorDialog();
				} else if (selected_action == 2) {
					// delete counter
					showDeleteDialog();
				}

				// Dismissed after the follow-up dialog is shown, which stays open on its own.
				dialog_counter_home_settings.dismiss();
			}
		});

		Button button_cancel = (Button) dialog_counter_home_settings
				.findViewById(R.id.button02);

		button_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog_counter_home_settings.dismiss();
			}
		});

		dialog_counter_home_settings.show();

	}

	private void showRenameDialog() {

		dialog_rename = new Dialog(getActivity());
		dialog_rename.setContentView(R.layout.dialog_rename);
		dialog_rename.setTitle("Rename Counter");
		dialog_rename.setCancelable(true);

		et_rename = (EditText) dialog_rename.findViewById(R.id.et_rename);

		// Prefilled with the name stored at the long tap.
		et_rename.setText(selected_counter_name);

		Button button_ok = (Button) dialog_rename.findViewById(R.id.button01);
		button_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty name writes nothing, but the dialog still closes.
				if (et_rename.getText().toString().length() > 0) {
					updated_counter_name = et_rename.getText().toString();

					// update the counter's name in the database
					mDbHelper.updateTable1CounterName(
							Integer.parseInt(selected_counter_id),
							updated_counter_name);

					// Both tabs are rebuilt so the new name appears in each.
					ReloadUI();

					String TabOfFragmentH2 = ((PageViewActivity) getActivity())
							.getTabFragmentH2();
					FragmentH2 fragmentH2 = ((FragmentH2) getActivity()
							.getSupportFragmentManager()
							.findFragmentByTag(TabOfFragmentH2));

					fragmentH2.ReloadUI();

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

	private void showChangeButtonColorDialog() {

		dialog_change_button_color = new Dialog(getActivity());
		dialog_change_button_color
				.setContentView(R.layout.dialog_change_button_color);
		dialog_change_button_color.setTitle("Change Counter Color");
		dialog_change_button_color.setCancelable(true);

		// Spinner order must match the colour codes in loadUI: position + 1 gives 1 for red
		// through 5 for green, which is drawn as box_dark_green.
		array_spinner = new String[5];
		array_spinner[0] = "Red";
		array_spinner[1] = "Orange";
		array_spinner[2] = "Yellow";
		array_spinner[3] = "Blue";
		array_spinner[4] = "Green";
		Spinner spinner = (Spinner) dialog_change_button_color
				.findViewById(R.id.spinner_change_button_color);
		// create an instance of ArrayAdapter to store the list of colours
		ArrayAdapter adapter = new ArrayAdapter<String>(
				dialog_change_button_color.getContext(),
				android.R.layout.simple_spinner_dropdown_item, array_spinner);

		// set the ArrayAdapter to the spinner
		spinner.setAdapter(adapter);

		spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView adapterView, View view,
					int position, long id) {

				// colour codes stored in the database start at 1
				selected_position = adapterView.getSelectedItemPosition() + 1;
			}

			@Override
			public void onNothingSelected(AdapterView adapterView) {

			}
		});

		Button button_ok = (Button) dialog_change_button_color
				.findViewById(R.id.button01);
		button_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Stores selected_position as a string colour code for the long-tapped counter,
				// then rebuilds both tabs.
				mDbHelper.updateTable1CounterButtonColor(
						Integer.parseInt(selected_counter_id), ""
								+ selected_position);

				ReloadUI();

				String TabOfFragmentH2 = ((PageViewActivity) getActivity())
						.getTabFragmentH2();
				FragmentH2 fragmentH2 = ((FragmentH2) getActivity()
						.getSupportFragmentManager()
						.findFragmentByTag(TabOfFragmentH2));

				fragmentH2.ReloadUI();

				dialog_change_button_color.dismiss();
			}
		});

		Button button_cancel = (Button) dialog_change_button_color
				.findViewById(R.id.button02);
		button_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog_change_button_color.dismiss();
			}
		});

		dialog_change_button_color.show();

	}

	private void showDeleteDialog() {
		// Confirmation that names the counter: OK removes the counter and reloads both tabs, while
		// cancel only closes the dialog.
		new AlertDialog.Builder(getActivity())
				.setTitle(R.string.delete_counter)
				.setMessage(
						getString(R.string.delete_counter_msg) + " - "
								+ selected_counter_name)
				.setPositiveButton(R.string.confirm_ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								// DELETE DATA FROM TABLE 1 AND ALL COUNTER
								// HISTORY from TABLE 3
								mDbHelper.deleteTable1Record(Long
										.parseLong(selected_counter_id));
								mDbHelper.deleteTable3Record(selected_counter_id);

								// Rebuilding from the cursor moves the remaining counters up into
								// the freed cell positions.
								ReloadUI();

								String TabOfFragmentH2 = ((PageViewActivity) getActivity())
										.getTabFragmentH2();

								FragmentH2 fragmentH2 = ((FragmentH2) getActivity()
										.getSupportFragmentManager()
										.findFragmentByTag(TabOfFragmentH2));

								fragmentH2.ReloadUI();
							}

						})
				.setNegativeButton(R.string.confirm_cancel,
						new DialogInterface.OnClickListener() {
							// Closes the dialog without touching the database.
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						}).show();
	}

}
