/*
 * Keeps the app's SQLite store of whitelisted and blacklisted phone numbers and a country list
 * behind one lazily created helper. getInstance must run first, because onCreate loads the schema
 * from the create.sql asset through the static _context it sets. Every query method also gets the
 * helper through getInstance(_context). Sync and bulk-delete methods take JSON arrays or lists of
 * maps, write inside a transaction, and swallow exceptions. Lookups return a category string, a
 * count, or lists of maps keyed num, name and ischecled. In the blacklist, localOrComm separates
 * local rows ('1') from community rows ('2'), and whitelist rows carry '0'.
 */
package com.mirarel.sbc.dbHandler;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.mirarel.sbc.utils.MyApplication;
import com.mirarel.sbc.utils.UserFunctions;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DbHandler extends SQLiteOpenHelper {
	/**
	 * SQLiteOpenHelper calls onUpgrade when this rises, and onUpgrade drops and rebuilds every
	 * table.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE_WHITELIST = "whitelist";
	private static final String TABLE_BLKLIST = "blacklist";
	private static final String KEY_ID = "_id";
	private static final String KEY_NAME = "name";
	private static final String KEY_PH_NO = "number";
	private static final String LOC_OR_CUMM = "localOrComm";
	private static final String SENT_FLAG = "sentFlag";
	private static final String CREATED_DATE = "created_date";
	/**
	 * Set once by getInstance and shared by every caller afterwards.
	 */
	public static DbHandler mInstance = null;
	/**
	 * Application context stored by getInstance, and needed by executeSQLScript to open assets
	 * during onCreate.
	 */
	static Context _context = null;
	private static final String DATABASE_NAME = "JunkCallDB";
	protected MyApplication myApp;
	/**
	 * Both report strings are rebuilt by syncBlackList(ArrayList) as space-prefixed number lists,
	 * such as " 111 222". They live on the singleton, so they hold only the latest call's result.
	 */
	private String alreadyBlockedNumbers="";
	private String nowBlockedNumbers="";
	/**
	 * Private, so instances come only from getInstance.
	 */
	private DbHandler(Context ctx) {
		super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
	}
	/**
	 * Only the first call creates the helper. It and _context, which asset loading in onCreate
	 * uses, are bound to the application context.
	 */
	public static DbHandler getInstance(Context ctx) {
            if (mInstance == null) {
                   _context = ctx.getApplicationContext();
                   mInstance = new DbHandler(_context);
            }
            return mInstance;
    }

	// Creating Tables
	@Override
	public void onCreate(SQLiteDatabase db) {
		// The schema lives in the create.sql asset, so changing tables means editing that file and
		// raising DATABASE_VERSION.
		try {

			executeSQLScript(db,"create.sql");
		}catch(Exception e) {
			e.printStackTrace();
		}
	}

	
	
	/**
	 * Reads the whole asset into memory in 1 KB chunks, then runs it one statement at a time. IO
	 * and SQL errors are printed, not thrown, so a failing statement leaves the ones before it
	 * applied and skips the rest.
	 */
	private void executeSQLScript(SQLiteDatabase database, String dbname)
    {
        byte buf[] = new byte[1024];
        int len;
        AssetManager assetManager =_context.getAssets();
        InputStream inputStream = null;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        
        
        try {
            inputStream = assetManager.open(dbname);
            while (( len = inputStream.read(buf)) != -1) {
                outputStream.write(buf,0,len);
            }
            outputStream.close();
            inputStream.close();
            // Splits on every ';', so the script must not contain semicolons inside string
            // literals or trigger bodies. For example, "CREATE TABLE a(x);\n" yields "CREATE TABLE
            // a(x)" and "\n", and the second piece trims to empty and is skipped.
            String[]createScript = outputStream.toString().split(";");
            for( int i = 0; i < createScript.length; i++ ) {
                String sqlStatement = createScript[i].trim();
                if( sqlStatement.length() > 0 ) {
                    // Restores the terminator that split removed.
                    database.execSQL(sqlStatement+";");
                }
            }
        } catch (IOException e){
            e.printStackTrace();
        }catch (SQLException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
	
	
	// Upgrading DB
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// Drop older table if existed
		try {
			// All three tables are dropped, so an upgrade loses every stored number and country
			// before onCreate recreates them empty.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_WHITELIST);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_BLKLIST);
			db.execSQL("DROP TABLE IF EXISTS countrylist");

			// Create tables again
			onCreate(db);
		}catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Looks up an exact number match and returns its localOrComm column as text. A miss returns
	 * "1" and an exception returns "0". Rows written by syncWhiteList carry "0", so a match
	 * normally returns "0".
	 */
	public String getWhiteCategory(String incommingNumber){
		String category ="0";
		try{
			DbHandler myHelper = DbHandler.getInstance(_context);
			SQLiteDatabase mydb = myHelper.getReadableDatabase();
			Cursor cursor = mydb.query(TABLE_WHITELIST, new String[] { KEY_ID,
					KEY_NAME, KEY_PH_NO, LOC_OR_CUMM }, KEY_PH_NO
					+ "=?", new String[] { incommingNumber }, null, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				// Index 3 is LOC_OR_CUMM, following the projection order above.
				category =  cursor.getString(3);
			}else{
				category ="1";
			}
			cursor.close();
		}catch(Exception ex){
			ex.printStackTrace();
			category ="0";
		}
		return category;
	}
	
	/**
	 * "Today" counts the local blocks whose created_date falls on today's local date. Any other
	 * option counts every blacklist row, local and community alike. A null option throws inside
	 * the try and returns 0.
	 */
	public int getBlockedCount(String option){
		try{
			DbHandler myHelper = DbHandler.getInstance(_context);
			SQLiteDatabase mydb = myHelper.getReadableDatabase();
			Cursor cursor = null;
			if (option.equals("Today")){
				// created_date is stored in UTC, so both sides are converted to local time first.
				// For example, at UTC+2 a row written at 23:30 UTC counts toward the next local
				// day.
				cursor = mydb.query(TABLE_BLKLIST, new String[] { KEY_ID }, "date(" + CREATED_DATE
						+ ", 'localtime')=date('now', 'localtime') AND " + LOC_OR_CUMM + "=?", new String[] { "1" }, null, null, null, null);
			}else{
				cursor = mydb.query(TABLE_BLKLIST, new String[] { KEY_ID }, null, null, null, null, null, null);
			}
			int count = cursor.getCount();
			cursor.close();
			return count;
		}catch(Exception ex){
			ex.printStackTrace();
			return 0;
		}
	}
	
	/**
	 * Matches by number suffix rather than exact value, so a number stored without an
	 * international prefix still matches one received with it. Returns the localOrComm of the best
	 * match, or "0" when nothing matches or an error occurs.
	 */
	public String getBlockCategory(String incommingNumber){
		String category ="0";
		try{
			DbHandler myHelper = DbHandler.getInstance(_context);
			SQLiteDatabase mydb = myHelper.getReadableDatabase();
			String incnum = incommingNumber;
			// Inputs of 8 characters or fewer are used whole. Longer ones keep their last 9
			// characters, so "+441234567890" (13 characters) becomes substring(4, 13) =
			// "234567890".
			if (incommingNumber.length() > 8 ){
				incnum = incommingNumber.substring(incommingNumber.length() - 9, incommingNumber.length());
			}
			Log.e("getblockcatergoty bd",incnum);
			// Sorting localOrComm ascending puts a local row ('1') ahead of a community row ('2')
			// for the same number, so local wins.
			Cursor cursor = mydb.query(TABLE_BLKLIST, new String[] { KEY_ID,
					KEY_NAME, KEY_PH_NO, LOC_OR_CUMM }, KEY_PH_NO
					+ " LIKE ?", new String[] { "%"+incnum }, null, null, "localOrComm ASC", null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				category =  cursor.getString(3);
			}
			cursor.close();
		}catch(Exception ex){
			ex.printStackTrace();
			category ="0";
		}
		return category;
	}
	
	/**
	 * Each object needs name, isdcode and an int state. A missing key throws, the exception is
	 * swallowed, and the transaction ends without being marked successful, so the delete and the
	 * inserts roll back.
	 */
	public void syncCountryList(JSONArray countryLstJson) {
		DbHandler myHelper = DbHandler.getInstance(_context);
		SQLiteDatabase mydb = myHelper.getWritableDatabase();
		try {
			mydb.beginTransaction();
			// The delete shares the transaction with the inserts, so the country list is replaced
			// whole or left as it was.
			mydb.execSQL("DELETE FROM countrylist");
			String sql = "Insert into countrylist (name, isdcode, state) values(?,?,?)";
			// One compiled statement is reused, and each loop pass overwrites all three bindings
			// before execute.
			SQLiteStatement insert = mydb.compileStatement(sql);
			for (int count = 0; count < countryLstJson.length(); count++) {
				JSONObject jObj = countryLstJson.getJSONObject(count);
				insert.bindString(1, jObj.getString("name"));
				insert.bindString(2, jObj.getString("isdcode"));
				insert.bindLong(3, jObj.getInt("state"));
				insert.execute();
			}
			mydb.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			mydb.endTransaction();
		}
	}
	
	/**
	 * Returns only local blacklist rows, sorted by name, with every item starting unselected. An
	 * empty table gives an empty list. There is no try block here, so database errors reach the
	 * caller.
	 */
	public ArrayList <HashMap<String, String>> getLocalBlkList() {
		ArrayList<HashMap<String, String>> lstBlkList = new ArrayList<HashMap<String, String>>();
		DbHandler myHelper = DbHandler.getInstance(_context);
		SQLiteDatabase mydb = myHelper.getReadableDatabase();
		Cursor cursor = mydb.query(TABLE_BLKLIST, new String[] { KEY_ID,
				KEY_NAME, KEY_PH_NO, LOC_OR_CUMM }, LOC_OR_CUMM+ "=?", new String[] { "1" }, null, null, "name ASC", null);
		if(cursor.moveToFirst()) {
			do {
				HashMap<String,String> map = new HashMap<String,String>();
				map.put("num",cursor.getString(2));
				map.put("name",cursor.getString(1));						
				// The key is spelled "ischecled" here and in getAllWhiteList, so readers of these
				// maps must use that exact key.
				map.put("ischecled", UserFunctions.ITEM_UN_SELECTED);
				
				lstBlkList.add(map);
			}while(cursor.moveToNext());
		}
		cursor.close();
		return lstBlkList;
	}
	
	/**
	 * Returns two parallel lists: index 0 holds names and index 1 holds ISD codes, both in name
	 * order. Position i in each list refers to the same country. With no countries, both inner
	 * lists are empty.
	 */
	public ArrayList <List<String>> getAllCountry() {
		DbHandler myHelper = DbHandler.getInstance(_context);
		SQLiteDatabase mydb = myHelper.getReadableDatabase();
		ArrayList <List<String>> objArr = new ArrayList<List<String>>();
		List<String> countryCode = new ArrayList<String>();
		List<String> countryName = new ArrayList<String>();
		String selectQuery = "SELECT name, isdcode FROM countrylist ORDER BY name";
		Cursor cursor = mydb.rawQuery(selectQuery, null);
		if(cursor.moveToFirst()) {
			do {
				countryName.add(cursor.getString(0));
				countryCode.add(cursor.getString(1));
			}while(cursor.moveToNext());
		}
		cursor.close();
		objArr.add(0, countryName);
		objArr.add(1, countryCode);
		return objArr;
	}
	
	public void deleteBlackListForCommunity() {
		DbHandler myHelper = DbHandler.getInstance(_context);
		SQLiteDatabase mydb = myHelper.getWritableDatabase();
		try {
			// Removes every community row at once and leaves local rows untouched.
			mydb.execSQL("DELETE FROM blacklist WHERE "+LOC_OR_CUMM+" = '2'");
		} catch (Exception e) {
		} finally {
			// Unlike the other methods, this closes the shared database. The next
			// getReadableDatabase or getWritableDatabase call on the helper reopens it.
			mydb.close();
		}
	}
	
	/**
	 * Deletes only local rows whose number exactly equals each object's phonenumber, so community
	 * rows with the same number stay. A missing phonenumber key rolls back every deletion in the
	 * batch.
	 */
	public void deleteBlackList(JSONArray blackLstJson) {
		DbHandler myHelper = DbHandler.getInstance(_context);
		SQLiteDatabase mydb = myHelper.getWritableDatabase();
		try {
			mydb.beginTransaction();
			String sql = "DELETE FROM blacklist WHERE number = ? AND "+LOC_OR_CUMM+" = '1'";
			SQLiteStatement insert = mydb.compileStatement(sql);
			for (int count = 0; count < blackLstJson.length(); count++) {
				JSONObject jObj = blackLstJson.getJSONObject(count);
				insert.bindString(1, jObj.getString("phonenumber"));						
				insert.execute();
			}
			mydb.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			mydb.endTransaction();
		}
	}
	
	/**
	 * Adds each phonenumber as a community row with an empty name and sentFlag '1'. It uses plain
	 * INSERT without checking for existing rows, and any exception rolls back the whole batch.
	 */
	public void syncBlackList(JSONArray blackLstJson) {
		DbHandler myHelper = DbHandler.getInstance(_context);
		SQLiteDatabase mydb = myHelper.getWritableDatabase();
		try {
			// created_date holds the time of the write, as SQLite's datetime() gives it (UTC).
			String now = DatabaseUtils.stringForQuery(mydb, "SELECT datetime()", null);
			mydb.beginTransaction();
			String sql = "Insert into blacklist (name, number, localOrComm, sentFlag, created_date) values(?,?,?,?,?)";
			SQLiteStatement insert = mydb.compileStatement(sql);
			for (int count = 0; count < blackLstJson.length(); count++) {
				JSONObject jObj = blackLstJson.getJSONObject(count);
				insert.bindString(1, "");
				insert.bindString(2, jObj.getString("phonenumber"));
				insert.bindString(3, "2");
				insert.bindString(4, "1");
				insert.bindString(5, now);
				insert.execute();
			}
			mydb.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			mydb.endTransaction();
		}
	}
	
	/**
	 * Adds numbers to the local blacklist and records the outcome for each number in the two
	 * report strings. An entry already blocked locally only gets its created_date refreshed. For
	 * example, input [A (new), B (already local)] leaves nowBlockedNumbers " A" and
	 * alreadyBlockedNumbers " B". A rolled-back transaction does not clear what was already
	 * appended to those strings.
	 */
	public void syncBlackList(ArrayList<HashMap<String, String>> blkNumbers) {
		DbHandler myHelper = DbHandler.getInstance(_context);
		SQLiteDatabase mydb = myHelper.getWritableDatabase();
		// Clears the previous call's report before this batch is processed.
		setAlreadyBlockedNumbers("");
		setNowBlockedNumbers("");
		try {
			String now = DatabaseUtils.stringForQuery(mydb, "SELECT datetime()", null);
			String selection = KEY_PH_NO+"=?"+" AND "+LOC_OR_CUMM+"='1'";
			ContentValues cv = new ContentValues();
			cv.put(CREATED_DATE, now);
			int affected=0;
			mydb.beginTransaction();
			String sql = "Insert into blacklist (name, number, localOrComm, sentFlag, created_date) values(?,?,?,?,?)";
			SQLiteStatement insert = mydb.compileStatement(sql);	
			for(HashMap<String,String> map:blkNumbers) {
				// Reset for each entry, so an entry missing blkNum or blkName uses "" instead of
				// the previous entry's value.
				String num="", name="";
				// Keys are matched ignoring case, so "blkNum" and "BLKNUM" both work.
				for (Map.Entry<String, String> mapEntry : map.entrySet())
				{
					if (mapEntry.getKey().equalsIgnoreCase("blkNum"))
						num = mapEntry.getValue();
					else if (mapEntry.getKey().equalsIgnoreCase("blkName"))
						name = mapEntry.getValue();
				}
				// A name of exactly "Unknown" is replaced by the whitelist name for the same
				// number, when one exists.
				if (name.equals("Unknown")){
					String selectQuery = "SELECT name FROM whitelist WHERE number = ?";
					Cursor cursor = mydb.rawQuery(selectQuery, new String[] { num });
					if(cursor.moveToFirst()) {
						name = cursor.getString(0);
					}
					cursor.close();
				}
				String selectionArgs[] = {num};
				// The update only refreshes created_date on an existing local row. Its count
				// decides between inserting and reporting the number as already blocked.
				affected = mydb.update(TABLE_BLKLIST, cv, selection, selectionArgs);
				if (affected == 0) {
					insert.bindString(1, name);
					insert.bindString(2, num);
					insert.bindString(3, "1");
					// New local rows start with sentFlag '0'.
					insert.bindString(4, "0");
					insert.bindString(5, now);
					insert.execute();
					setNowBlockedNumbers(getNowBlockedNumbers()+" "+num);
				}
				// Only an exact count of 1 is reported, so a number matching several local rows
				// appears in neither report string.
				if (affected == 1) {
					setAlreadyBlockedNumbers(getAlreadyBlockedNumbers()+" "+num);
				}	
			}
			mydb.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mydb.endTransaction();
		}
	}

	public String getNowBlockedNumbers() {
		return nowBlockedNumbers;
	}

	public void setNowBlockedNumbers(String nowBlockedNumbers) {
		this.nowBlockedNumbers = nowBlockedNumbers;
	}

	public String getAlreadyBlockedNumbers() {
		return alreadyBlockedNumbers;
	}

	public void setAlreadyBlockedNumbers(String alreadyBlockedNumbers) {
		this.alreadyBlockedNumbers = alreadyBlockedNumbers;
	}
	
	/**
	 * Returns the whitelist name for an exact number match, "Unknown" when none exists, and "" if
	 * the query throws.
	 */
	public String getNameFromWhiteList(String num) {
		DbHandler myHelper = DbHandler.getInstance(_context);
		SQLiteDatabase mydb = myHelper.getWritableDatabase();
		String name="";
		try {			
			String selectQuery = "SELECT name FROM whitelist WHERE number = ?";
			Cursor cursor = mydb.rawQuery(selectQuery, new String[] { num });
			if(cursor.moveToFirst()) {
				name = cursor.getString(0);
			}else
				name = "Unknown";
			cursor.close();
		} catch (Exception e) {
		}
		return name;
	}	
	
	/**
	 * Ensures each number has a community row. When isForLocal is true, it also ensures a local
	 * row. Existing rows only get created_date refreshed. New local rows get sentFlag '1' and new
	 * community rows get '0'. Exceptions are swallowed silently and roll back the whole batch.
	 */
	public void syncBlackList(ArrayList<HashMap<String, String>> blkNumbers, boolean isForLocal) {
		DbHandler myHelper = DbHandler.getInstance(_context);
		SQLiteDatabase mydb = myHelper.getWritableDatabase();
		try {
			String now = DatabaseUtils.stringForQuery(mydb, "SELECT datetime()", null);
			// The second placeholder takes the row type, so one selection serves both the local
			// and community updates.
			String selection = KEY_PH_NO+"=?"+" AND "+LOC_OR_CUMM+"=?";
			ContentValues cv = new ContentValues();
			cv.put(CREATED_DATE, now);
			int affected=0;
			mydb.beginTransaction();
			String sql = "Insert or Replace into blacklist (name, number, localOrComm, sentFlag, created_date) values(?,?,?,?,?)";
			SQLiteStatement insert = mydb.compileStatement(sql);
			// A second statement with the same SQL keeps community bindings apart from local ones.
			SQLiteStatement insertComm = mydb.compileStatement(sql);
			// num and name keep their last values when an entry lacks a key
			String num="", name="";
			for(HashMap<String,String> map:blkNumbers) {
				for (Map.Entry<String, String> mapEntry : map.entrySet())
				{
					if (mapEntry.getKey().equalsIgnoreCase("blkNum"))
						num = mapEntry.getValue();
					else if (mapEntry.getKey().equalsIgnoreCase("blkName"))
						name = mapEntry.getValue();						
				}

				// When isForLocal is false, the local row is neither touched nor created.
				if (isForLocal) {
					String selectionArgs[] = {num,"1"};
					affected = mydb.update(TABLE_BLKLIST, cv, selection,  selectionArgs);

					if (affected == 0) {
						insert.bindString(1, name);
						insert.bindString(2, num);
						insert.bindString(3, "1");
						insert.bindString(4, "1");
						insert.bindString(5, now);
						insert.execute();						
					}
				}
				// Runs for every entry whatever isForLocal is, so each number always ends up with
				// a community row.
				String selectionArgs[] = {num,"2"};
				affected = mydb.update(TABLE_BLKLIST, cv, selection,  selectionArgs);

				if (affected == 0) {
					insertComm.bindString(1, name);
					insertComm.bindString(2, num);
					insertComm.bindString(3, "2");
					insertComm.bindString(4, "0");
					insertComm.bindString(5, now);
					insertComm.execute();
				}
			}
			mydb.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			mydb.endTransaction();
		}
	}	
	
	/**
	 * Replaces the whole whitelist. Each object needs username and contact; a missing key rolls
	 * back the delete and the inserts.
	 */
	public void syncWhiteList(JSONArray whiteLstJson) {
		DbHandler myHelper = DbHandler.getInstance(_context);
		SQLiteDatabase mydb = myHelper.getWritableDatabase();
		try {
			String now = DatabaseUtils.stringForQuery(mydb, "SELECT datetime()", null);
			mydb.beginTransaction();
			// Runs inside the transaction, so a failed insert also restores the old rows.
			mydb.execSQL("DELETE FROM whitelist");
			String sql = "Insert into whitelist (name, number, localOrComm, sentFlag, created_date) values(?,?,?,?,?)";
			SQLiteStatement insert = mydb.compileStatement(sql);
			for (int count = 0; count < whiteLstJson.length(); count++) {
				JSONObject jObj = whiteLstJson.getJSONObject(count);
				insert.bindString(1, jObj.getString("username"));
				insert.bindString(2, jObj.getString("contact"));
				// Whitelist rows always get localOrComm '0' and sentFlag '0'.
				insert.bindString(3, "0");
				insert.bindString(4, "0");
				insert.bindString(5, now);
				insert.execute();
			}
			mydb.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mydb.endTransaction();
		}
	}
	
	/**
	 * Returns whitelist entries, sorted by name and unselected. A number blocked as a local row is
	 * hidden here, while community rows do not hide it.
	 */
	public ArrayList <HashMap<String, String>> getAllWhiteList() {
		ArrayList<HashMap<String, String>> lstWhiteList = new ArrayList<HashMap<String, String>>();
		DbHandler myHelper = DbHandler.getInstance(_context);
		SQLiteDatabase mydb = myHelper.getReadableDatabase();
		// Uses exact number equality, so a blacklist number with a different prefix does not hide
		// its whitelist entry.
		String selectQuery = "SELECT name, number FROM whitelist WHERE number NOT IN (SELECT number from blacklist WHERE localOrComm = '1') ORDER BY name";
		Cursor cursor = mydb.rawQuery(selectQuery, null);
		if(cursor.moveToFirst()) {
			do {
				HashMap<String,String> map = new HashMap<String,String>();
				map.put("num",cursor.getString(1));
				map.put("name",cursor.getString(0));					
				map.put("ischecled", UserFunctions.ITEM_UN_SELECTED);
				lstWhiteList.add(map);
			}while(cursor.moveToNext());
		}
		cursor.close();
		return lstWhiteList;
	}
}
