/*
 * Stores settings as name-value text rows in a single SQLite table. The constructor opens a
 * writable database at once, and the helper creates the table on first use. loadSettings reads
 * every row into a Hashtable, and saveSettings replaces the table's contents with a given
 * Hashtable.
 */
package utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.Enumeration;
import java.util.Hashtable;

public class SQLBase {
	
	private final String DATABASE_NAME = "karaokestyle.db";
	/**
	 * Raising this number makes onUpgrade drop the table, which discards every stored setting.
	 */
	private final int DATABASE_VERSION = 1;
	
	private final String SETTINGS_TABLE_NAME = "karaoke_config";
	/**
	 * name is not unique, so duplicate rows are prevented only because saveSettings clears the
	 * table first.
	 */
	private final String SETTINGS_TABLE_CREATE =
	                "CREATE TABLE " + SETTINGS_TABLE_NAME + "(" +
	                "name TEXT NOT NULL, "+
	                "value TEXT  NOT NULL)";
	
	private final String SETTINGS_TABLE_SELECT = "select name,value from "+SETTINGS_TABLE_NAME;
	
	private final SettingsDbHelper dbHelper;
	SQLiteDatabase db;
	
	public SQLBase(Context context){
		dbHelper = new SettingsDbHelper(context);
		db = dbHelper.getWritableDatabase();
	}
	
	public void close(){
		if (db != null) {
			db.close();
		}
	}
	
	public void addRowToSettings(String name, String value) {
		ContentValues intialValue = new ContentValues();
		intialValue.put("name", name);
		intialValue.put("value", value);
		db.insertOrThrow(SETTINGS_TABLE_NAME, null, intialValue);
	}
	
	/**
	 * Returns null if the query fails; a non-null cursor must be closed by the caller.
	 */
	public Cursor ExecSQL (final String QUERY)
	{
		Cursor cursor = null;
		
		try {
		 	cursor = db.rawQuery(QUERY, null);
		} catch (SQLException e) {
			Log.e("ZZZ","ERROR ON QUERY="+e.toString());
		}
		
		return cursor;
    }
	
	/**
	 * Never returns null: a failed query yields an empty table, and for repeated names the last
	 * row read wins.
	 */
	public Hashtable<String, String> loadSettings() {
		Cursor c = ExecSQL(SETTINGS_TABLE_SELECT);
		Hashtable<String, String> settings = new Hashtable<String,String>();
		
		if (c != null) {
			while(c.moveToNext()) {
				String name = c.getString(c.getColumnIndex("name"));
				String value = c.getString(c.getColumnIndex("value"));
				if (name != null && value != null) {
					settings.put(name, value);
				}
			}
			c.close();
		} else {
			Log.i("ZZZ","SQL settings return null");
		}
		
		return settings;
	}
	
	public void saveSettings(Hashtable<String, String> settings) {
		if (settings != null) {
			try {
				// Clearing first makes each save a full replacement; if an insert throws, the
				// names after it are skipped and only the log records it.
				db.delete(SETTINGS_TABLE_NAME, null, null);
				
				Enumeration<String> names = settings.keys();

			    while(names.hasMoreElements()){
			        String name = names.nextElement();
			        String value = settings.get(name);
			        if (name != null && value != null) {
			        	addRowToSettings(name, value);
			        } else {
			        	Log.v("ZZZ","error to add setting (" +name+")="+value+";(");
			        }
			    }
			} catch (Exception e) {
				Log.e("ZZZ","Error in save settings!"+e.toString());
			}
		}
	}
	
	
	
	private class SettingsDbHelper extends SQLiteOpenHelper{
		public SettingsDbHelper(Context context) {
			super(context, 
				DATABASE_NAME,
				null, 
				DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			try {
				db.execSQL(SETTINGS_TABLE_CREATE);
			} catch (SQLException e) {
				Log.e("ZZZ","Error making database");
				e.printStackTrace();
			}
		}
		
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
			// Recreates an empty table through onCreate.
			db.execSQL("DROP TABLE IF EXISTS " + SETTINGS_TABLE_NAME);
			onCreate(db);
		}
	}
}
