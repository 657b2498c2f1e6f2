/*
 * Stores the app's data in one SQLite database with three tables: counters (counterinfo), a
 * settings table of preferences, and a log of timestamped counts tied to a counter id. A caller
 * builds the adapter with a Context, calls open() to create the helper and get a writable
 * database, runs the create, fetch, update and delete methods against the shared mDb handle, then
 * calls close(). The nested helper creates all three tables and seeds one settings row on first
 * use. It adds settings columns when an older database is upgraded. Fetch methods return Cursors
 * that the caller must close, and update and delete methods report whether any row changed.
 */
package com.belnebex.counter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

/*
 * =====================================================================================
 * TABLE 1: counterinfo
 */

public class DbAdapter {
	
    /**
     * Field names map to generic column names col1..col8 as laid out in DATABASE_CREATE1, so
     * renaming a column here without changing the create statement breaks every query that uses
     * the constant.
     */
    public static final String TABLE1_KEY_ROWID = "_id";
    public static final String TABLE1_KEY_COUNT = "col1";
    public static final String TABLE1_KEY_LAYOUT = "col2";
    public static final String TABLE1_KEY_COUNTERNAME = "col3";
    public static final String TABLE1_KEY_ISACTIVE = "col4";
    public static final String TABLE1_KEY_DATETIME = "col5";
    public static final String TABLE1_KEY_PERSONALPIC = "col6";
    public static final String TABLE1_KEY_BUTTON_COLOR = "col7";
    public static final String TABLE1_KEY_NOTINUSE3 = "col8";
    
    /*
     * =====================================================================================
     * TABLE 2: settings
     */
    
    public static final String TABLE2_KEY_ROWID = "_id";
    /**
     * Settings constants are not declared in column order (col3 comes first). Each must still
     * match its column, and onCreate's seed insert names col1..col5 directly rather than through
     * these constants.
     */
    public static final String TABLE2_KEY_EXPIRYDATE = "col3";
    public static final String TABLE2_KEY_VIBRATIONSETTING = "col1";
    public static final String TABLE2_KEY_SOUNDSETTING = "col2";
    public static final String TABLE2_KEY_ALERTSETTING = "col4";
    public static final String TABLE2_KEY_ALERTVALUE = "col5";
    public static final String TABLE2_KEY_SHAKESETTING = "col6";
    public static final String TABLE2_KEY_LAYOUT = "col8";
    public static final String TABLE2_KEY_ALERTSOUND = "col9";
    public static final String TABLE2_KEY_FONT_SIZE = "col10";
    public static final String TABLE2_KEY_VOL_KEY_SETTING = "col7";
    
    public static final String TABLE2_KEY_NOTINUSE2 = "col11";
    public static final String TABLE2_KEY_NOTINUSE3 = "col12";

    /*
     * =====================================================================================
     * TABLE 3: log
     */
    
    public static final String TABLE3_KEY_ROWID = "_id";
    /**
     * Log rows hold the count in col1, the timestamp in col2 and the counter id in col3, all as
     * text.
     */
    public static final String TABLE3_KEY_COUNTERID = "col3";
    public static final String TABLE3_KEY_DATETIME = "col2";
    public static final String TABLE3_KEY_COUNT = "col1";
    
    public static final String TABLE3_KEY_NOTINUSE1 = "col4";
    public static final String TABLE3_KEY_NOTINUSE2 = "col5";
    public static final String TABLE3_KEY_NOTINUSE3 = "col6";
    
    /*
     * =====================================================================================
     */
    
    private static final String TAG = "DbAdapter";
    /**
     * Both are set only by open(), and every query method dereferences mDb, so calling one before
     * open() fails.
     */
    private DatabaseHelper mDbHelper;
    private SQLiteDatabase mDb;

   
    /**
     * Columns without a default are NOT NULL, so an insert must supply col1..col6. col7 and col8
     * fall back to a fixed default text when omitted, which createTable1Record relies on.
     */
    private static final String DATABASE_CREATE1 =
        "create table counterinfo (_id integer primary key autoincrement, "
        + "col1 text not null, col2 text not null, col3 text not null, col4 text not null, col5 text not null, col6 text not null, col7 text default '987654321', col8 text default '987654321');";
    /**
     * Only col1..col5 are required, matching the five columns onCreate seeds. col6..col12 take the
     * shared default text.
     */
    private static final String DATABASE_CREATE2 =
            "create table settings (_id integer primary key autoincrement, "
            + "col1 text not null, col2 text not null, col3 text not null, col4 text not null, col5 text not null, col6 text default '987654321', col7 text default '987654321', col8 text default '987654321', col9 text default '987654321', col10 text default '987654321', col11 text default '987654321', col12 text default '987654321');";
    private static final String DATABASE_CREATE3 =
    	    "create table log (_id integer primary key autoincrement, col1 text not null, col2 text not null, col3 text not null, col4 text default '987654321', col5 text default '987654321', col6 text default '987654321');";

    private static final String DATABASE_NAME = "data";
    private static final String DATABASE_TABLE1 = "counterinfo";
    private static final String DATABASE_TABLE2 = "settings";
    private static final String DATABASE_TABLE3 = "log";
    /**
     * Raising this above the version stored in the file makes SQLiteOpenHelper call onUpgrade the
     * next time the database is opened.
     */
    private static final int DATABASE_VERSION = 11;
    
    
    private final Context mCtx;

    /**
     * SQLiteOpenHelper calls onCreate once for a new database file and onUpgrade when the file's
     * version is below DATABASE_VERSION.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(DATABASE_CREATE1);
            db.execSQL(DATABASE_CREATE2);
            db.execSQL(DATABASE_CREATE3);
		// The yyyy-MM-dd HH:mm:ss pattern has fixed-width fields in year-to-second order, so the
		// saved text sorts in time order.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date qdate = new Date();
		// Seeds the single settings row: vibration (col1) '0', sound (col2) '0', expiry (col3) the
		// current time, alert setting (col4) '0' and alert value (col5) '100'. The setting methods
		// later change this row rather than inserting new ones.
		String SQL = "insert into settings('col1','col2','col3','col4','col5') values ('0','0','" + dateFormat.format(qdate) +"','0','100')";
		db.execSQL(SQL);           
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
                    + newVersion + ", which will destroy all old data");

            // Databases at version 10 or earlier lack col9..col12. ALTER TABLE adds them and fills
            // existing rows with the column defaults, so an upgraded row gets '1' in col9 while a
            // fresh database gets the longer default. A version 11 file skips this branch, so
            // columns added later need their own version check here.
            if(oldVersion <= 10){
                db.execSQL("ALTER TABLE settings ADD COLUMN col9 text default '1'");
                db.execSQL("ALTER TABLE settings ADD COLUMN col10 text default '987654321'");
                db.execSQL("ALTER TABLE settings ADD COLUMN col11 text default '987654321'");
                db.execSQL("ALTER TABLE settings ADD COLUMN col12 text default '987654321'");
            }
        }
    }

   
    public DbAdapter(Context ctx) {
        this.mCtx = ctx;
    }

    /**
     * Each call builds a new helper and opens the writable database, creating or upgrading it
     * first when needed, and returns this so construction and open() can be chained. It throws
     * SQLException when the database cannot be opened.
     */
    public DbAdapter open() throws SQLException {
        mDbHelper = new DatabaseHelper(mCtx);
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }

    /**
     * Closes the helper and its database, so mDb must not be used until open() runs again. Calling
     * this before open() fails because mDbHelper is still null.
     */
    public void close() {
        mDbHelper.close();
    }


    //TABLE 1 - START
    public long createTable1Record(String count, String layout) {
    	// Counter timestamps are to the minute, unlike the log's seconds, so two writes within one
    	// minute store the same text.
    	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date qdate = new Date();
        ContentValues initialValues = new ContentValues();
        initialValues.put(TABLE1_KEY_COUNT, count);
        initialValues.put(TABLE1_KEY_LAYOUT, layout);
        // New counters start named "Counter" with col4 '1' and col6 '0', and col7 and col8 keep
        // their column defaults.
        initialValues.put(TABLE1_KEY_COUNTERNAME, "Counter");
        initialValues.put(TABLE1_KEY_ISACTIVE, "1");
        initialValues.put(TABLE1_KEY_DATETIME, dateFormat.format(qdate));
        initialValues.put(TABLE1_KEY_PERSONALPIC, "0");
        // insert returns the new row id, or -1 if the row could not be written.
        return mDb.insert(DATABASE_TABLE1, null, initialValues);
    }
    
    public boolean deleteTable1Record(long rowId) {
        // rowId is a long, so concatenating it yields a plain number in the where clause. The
        // result is true only if a row with that id existed.
        return mDb.delete(DATABASE_TABLE1, TABLE1_KEY_ROWID + "=" + rowId, null) > 0;
    }
    
    public Cursor fetchTable1AllRecords() {
        // There is no ORDER BY, so rows come back in whatever order SQLite returns them. col6 and
        // col8 are not selected.
        return mDb.query(DATABASE_TABLE1, new String[] {TABLE1_KEY_ROWID, TABLE1_KEY_COUNT, TABLE1_KEY_LAYOUT,
                TABLE1_KEY_DATETIME, TABLE1_KEY_COUNTERNAME, TABLE1_KEY_BUTTON_COLOR}, null, null, null, null, null);
    }
    
    public Cursor fetchTable2AllRecords() {
        // Returns every settings row, and a caller reading one value per row keeps the last row's
        // value.
        return mDb.query(DATABASE_TABLE2, new String[] {
        TABLE2_KEY_ROWID,
        TABLE2_KEY_EXPIRYDATE,
        TABLE2_KEY_ALERTSETTING,
        TABLE2_KEY_VIBRATIONSETTING,
        TABLE2_KEY_ALERTVALUE,
        TABLE2_KEY_SOUNDSETTING,
        TABLE2_KEY_SHAKESETTING,
        TABLE2_KEY_VOL_KEY_SETTING,
        TABLE2_KEY_ALERTSOUND,
        TABLE2_KEY_LAYOUT,
        TABLE2_KEY_FONT_SIZE
        }, null, null, null, null, null);
    }
    
    public boolean updateTable2Layout_Setting(String layout_Setting) {
        ContentValues args = new ContentValues();
        args.put(TABLE2_KEY_LAYOUT, layout_Setting);
        // The null where clause updates every settings row rather than one id. It returns true if
        // at least one row exists.
        return mDb.update(DATABASE_TABLE2, args, null, null) > 0;
    }
    
    /**
     * Looks up one counter by id and moves onto it. If the id is missing, moveToFirst returns
     * false, which is ignored here, and reading a column throws, so callers should check
     * getCount().
     */
    public Cursor fetchTable1Record(long rowId) throws SQLException {
        Cursor mCursor =
                mDb.query(true, DATABASE_TABLE1, new String[] {
                		TABLE1_KEY_ROWID,
                		TABLE1_KEY_COUNT,
                		TABLE1_KEY_LAYOUT,
                		TABLE1_KEY_COUNTERNAME,
                		TABLE1_KEY_DATETIME,
                        TABLE1_KEY_PERSONALPIC}, TABLE1_KEY_ROWID + "=" + rowId, null,
                        null, null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }
    
    /**
     * Selects every counter whose col4 equals 0, in no set order, and positions the cursor on the
     * first match.
     */
    public Cursor fetchTable1ActiveRecord() throws SQLException {
        Cursor mCursor =
                mDb.query(true, DATABASE_TABLE1, new String[] {
                TABLE1_KEY_ROWID,
                TABLE1_KEY_COUNT,
                TABLE1_KEY_LAYOUT,
                TABLE1_KEY_COUNTERNAME}, TABLE1_KEY_ISACTIVE + "=0", null, null, null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }
    
    /**
     * Sorting _id descending with limit "5" yields up to five of the most recently inserted
     * counters, newest first. Autoincrement ids only grow, so id order is insertion order.
     */
    public Cursor fetchTable1LastRecord() throws SQLException {
        Cursor mCursor =
                mDb.query(true, DATABASE_TABLE1, new String[] {TABLE1_KEY_ROWID,
                		TABLE1_KEY_COUNT,
                        TABLE1_KEY_LAYOUT,
                        TABLE1_KEY_COUNTERNAME,
                        TABLE1_KEY_DATETIME}, null, null, null, null, TABLE1_KEY_ROWID + " DESC", "5");
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    /**
     * Rewrites count and layout and refreshes the timestamp in a single update, so col5 tracks the
     * last change.
     */
    public boolean updateTable1Record(long rowId, String count, String layout) {
    	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date qdate = new Date();
        ContentValues args = new ContentValues();
        args.put(TABLE1_KEY_COUNT, count);
        args.put(TABLE1_KEY_LAYOUT, layout);
        args.put(TABLE1_KEY_DATETIME, dateFormat.format(qdate));
        return mDb.update(DATABASE_TABLE1, args, TABLE1_KEY_ROWID + "=" + rowId, null) > 0;
    }
    
    /**
     * Unlike the count updates, this method and the name, layout and picture updates leave col5's
     * timestamp unchanged.
     */
    public boolean updateTable1CounterButtonColor(long rowId, String button_color) {
        ContentValues args = new ContentValues();
        args.put(TABLE1_KEY_BUTTON_COLOR, button_color);
        return mDb.update(DATABASE_TABLE1, args, TABLE1_KEY_ROWID + "=" + rowId, null) > 0;
    }
    
    public boolean updateTable1CounterName(long rowId, String counterName) {
        ContentValues args = new ContentValues();
        args.put(TABLE1_KEY_COUNTERNAME, counterName);
        return mDb.update(DATABASE_TABLE1, args, TABLE1_KEY_ROWID + "=" + rowId, null) > 0;
    }
    
    
    /**
     * Also stamps the current minute, so col5 reflects the most recent count change.
     */
    public boolean updateTable1Count(long rowId, String count) {
        ContentValues args = new ContentValues();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date qdate = new Date();
        args.put(TABLE1_KEY_COUNT, count);
        args.put(TABLE1_KEY_DATETIME, dateFormat.format(qdate));
        return mDb.update(DATABASE_TABLE1, args, TABLE1_KEY_ROWID + "=" + rowId, null) > 0;
    }
    
    public boolean updateTable1Layout(long rowId, String layout) {
        ContentValues args = new ContentValues();
        args.put(TABLE1_KEY_LAYOUT, layout);
        return mDb.update(DATABASE_TABLE1, args, TABLE1_KEY_ROWID + "=" + rowId, null) > 0;
    }
    
    public boolean updateTable1PersonalPic(long rowId, String pic_uri) {
        ContentValues args = new ContentValues();
        args.put(TABLE1_KEY_PERSONALPIC, pic_uri);
        return mDb.update(DATABASE_TABLE1, args, TABLE1_KEY_ROWID + "=" + rowId, null) > 0;
    }
    
    /**
     * Settings setters take ints, and the text-affinity column stores them as text, so 18 becomes
     * '18'. They match on _id, and the seeded row is id 1 in a fresh database. Any other id
     * changes nothing and returns false.
     */
    public boolean updateTable2FontSize(long rowId, int font_size) {
        ContentValues args = new ContentValues();
        args.put(TABLE2_KEY_FONT_SIZE, font_size);
        return mDb.update(DATABASE_TABLE2, args, TABLE2_KEY_ROWID + "=" + rowId, null) > 0;
    }
    
    public boolean updateTable2SoundSetting(long rowId, int soundsOn) {
        ContentValues args = new ContentValues();
        args.put(TABLE2_KEY_SOUNDSETTING, soundsOn);
        return mDb.update(DATABASE_TABLE2, args, TABLE2_KEY_ROWID + "=" + rowId, null) > 0;
    }
    
    public boolean updateTable2AlertSetting(long rowId, int alertSetting) {
        ContentValues args = new ContentValues();
        args.put(TABLE2_KEY_ALERTSETTING, alertSetting);
        return mDb.update(DATABASE_TABLE2, args, TABLE2_KEY_ROWID + "=" + rowId, null) > 0;
    }
    
    /**
     * Overwrites the alert value that onCreate seeded as '100'.
     */
    public boolean updateTable2AlertValue(long rowId, int alertValue) {
        ContentValues args = new ContentValues();
        args.put(TABLE2_KEY_ALERTVALUE, alertValue);
        return mDb.update(DATABASE_TABLE2, args, TABLE2_KEY_ROWID + "=" + rowId, null) > 0;
    }
    
    public boolean updateTable2AlertSound(long rowId, int alert_sound) {
        ContentValues args = new ContentValues();
        args.put(TABLE2_KEY_ALERTSOUND, alert_sound);
        return mDb.update(DATABASE_TABLE2, args, TABLE2_KEY_ROWID + "=" + rowId, null) > 0;
    }
    
    public boolean updateTable2ShakeSetting(long rowId, int shakeSetting) {
        ContentValues args = new ContentValues();
        args.put(TABLE2_KEY_SHAKESETTING, shakeSetting);
        return mDb.update(DATABASE_TABLE2, args, TABLE2_KEY_ROWID + "=" + rowId, null) > 0;
    }
    
    public boolean updateTable2VibrationSetting(long rowId, int vibrationSetting) {
        ContentValues args = new ContentValues();
        args.put(TABLE2_KEY_VIBRATIONSETTING, vibrationSetting);
        return mDb.update(DATABASE_TABLE2, args, TABLE2_KEY_ROWID + "=" + rowId, null) > 0;
    }
    
    public boolean updateTable2Vol_Key_Setting(long rowId, int vol_key_Setting) {
        ContentValues args = new ContentValues();
        args.put(TABLE2_KEY_VOL_KEY_SETTING, vol_key_Setting);
        return mDb.update(DATABASE_TABLE2, args, TABLE2_KEY_ROWID + "=" + rowId, null) > 0;
    }
    
  //TABLE 1 - END
    
  //TABLE 3 START
    
    public long createTable3Record(String counterID, String count) {
    	// Log timestamps keep seconds in a fixed-width year-first format, so
    	// fetchTable3SelectedRecord's text sort on col2 is chronological.
    	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date qdate = new Date();
        ContentValues initialValues = new ContentValues();
        initialValues.put(TABLE3_KEY_COUNT, count);
        initialValues.put(TABLE3_KEY_COUNTERID, counterID);
        initialValues.put(TABLE3_KEY_DATETIME, dateFormat.format(qdate));
        // Returns the new log row id, or -1 on failure.
        return mDb.insert(DATABASE_TABLE3, null, initialValues);
    }
    
    public boolean deleteTable3Record(String counterid) {
        // Removes every log entry for the given counter id, passing the value as a bound argument
        // rather than in the SQL text. Returns true if any entry was deleted.
        return mDb.delete(DATABASE_TABLE3, TABLE3_KEY_COUNTERID + "=?", new String[] {String.valueOf(counterid)}) > 0;
    }
    
    /**
     * Removes a single log entry by its own _id rather than by counter.
     */
    public boolean deleteTable3SpecificRecord(String rowid) {
        return mDb.delete(DATABASE_TABLE3, TABLE3_KEY_ROWID + "=?", new String[] {String.valueOf(rowid)}) > 0;
    }
    
    /**
     * Returns log rows for all counters with no ordering applied.
     */
    public Cursor fetchTable3AllRecords() {
        return mDb.query(DATABASE_TABLE3, new String[] {TABLE3_KEY_ROWID,
        		TABLE3_KEY_COUNT,
        		TABLE3_KEY_COUNTERID,
        		TABLE3_KEY_DATETIME}, null, null, null, null, null);
    }
    
    /**
     * Returns one counter's entries, newest first, and entries within the same second have no set
     * order. The cursor sits on the first entry, or before the first row when there are none.
     */
    public Cursor fetchTable3SelectedRecord(String counterID) throws SQLException {
        Cursor mCursor =
                mDb.query(true, DATABASE_TABLE3, new String[] {TABLE3_KEY_ROWID,
                		TABLE3_KEY_COUNT,
                        TABLE3_KEY_COUNTERID,
                        TABLE3_KEY_DATETIME}, TABLE3_KEY_COUNTERID + "=?", new String[] {String.valueOf(counterID)},
                        null, null, TABLE3_KEY_DATETIME + " DESC", null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }
    
    //TABLE 3 END
}
