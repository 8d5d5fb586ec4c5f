package com.mirarel.sbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;

import com.mirarel.sbc.dbHandler.DbHandler;
import com.mirarel.sbc.utils.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import junkblocker.ServerReplacement;

import org.json.JSONArray;
import org.json.JSONObject;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;

/** What the tests share: the app, waiting for its tasks, the phone's providers and the database. */
final class AppHarness {

	private AppHarness() {
	}

	static MyApplication app() {
		DbHandler.getInstance(RuntimeEnvironment.getApplication());
		return (MyApplication) RuntimeEnvironment.getApplication();
	}

	/** A new database for each test: the helper is a singleton that outlives the test's app. */
	static void freshDatabase() {
		DbHandler.mInstance = null;
	}

	/** Runs the main looper until the condition holds, while the app's background tasks run. */
	static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The numbers as a list screen hands them on: maps of blkName and blkNum. */
	static ArrayList<HashMap<String, String>> blkNumbers(String name, String... numbers) {
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		for (String number : numbers) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("blkName", name);
			map.put("blkNum", number);
			list.add(map);
		}
		return list;
	}

	/** The numbers handed to BlockingCategory, which the screen must have started. */
	static List<String> handedOver(Activity screen) {
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(BlockingCategory.class.getName(), next.getComponent().getClassName());
		List<String> numbers = new ArrayList<String>();
		for (HashMap<String, String> map : app().getAllBlkNumbers())
			numbers.add(map.get("blkNum"));
		return numbers;
	}

	/** Registers a user of a country on the server, update option 1. */
	static void register(ServerReplacement server, String country, String user) throws Exception {
		server.handle("user.php", new JSONObject().put("mode", "registeruser").put("newphonenumber", user)
				.put("country", country).put("updateoption", "1"));
	}

	/** Registers users of one country on the server; the last of them reports a number. */
	static void reportInCountry(ServerReplacement server, String country, String number, String... users)
			throws Exception {
		for (String user : users)
			register(server, country, user);
		server.handle("phonenumber.php", new JSONObject().put("mode", "synchronizeinsertnumbers")
				.put("userphonenumber", users[users.length - 1]).put("numbertype", "2")
				.put("phonenumbers", new JSONArray().put(new JSONObject().put("contact", number))));
	}

	/** Presses a button of the newest dialog; its listener runs on the main looper. */
	static void pressDialogButton(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The message of the newest alert that is not a progress dialog. */
	static String latestAlertMessage() {
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		return alert == null || alert instanceof ProgressDialog ? null : String.valueOf(shadowOf(alert).getMessage());
	}

	static List<String> column(String sql, String... args) {
		SQLiteDatabase db = DbHandler.getInstance(app()).getReadableDatabase();
		Cursor c = db.rawQuery(sql, args);
		List<String> values = new ArrayList<String>();
		while (c.moveToNext())
			values.add(c.getString(0));
		c.close();
		return values;
	}

	/**
	 * Stand-in for one of the phone's providers (contacts, call log, SMS): an in-memory database
	 * whose table is the URI's first path segment, or its authority when it has none.
	 */
	static class PhoneProvider extends ContentProvider {
		final SQLiteDatabase db = SQLiteDatabase.create(null);

		static PhoneProvider register(String authority, String... createSql) {
			PhoneProvider provider = new PhoneProvider();
			for (String sql : createSql)
				provider.db.execSQL(sql);
			ShadowContentResolver.registerProviderInternal(authority, provider);
			return provider;
		}

		PhoneProvider insert(String table, Object... columnsAndValues) {
			ContentValues values = new ContentValues();
			for (int i = 0; i < columnsAndValues.length; i += 2)
				values.put((String) columnsAndValues[i], columnsAndValues[i + 1] == null ? null : String.valueOf(columnsAndValues[i + 1]));
			db.insert(table, null, values);
			return this;
		}

		private static String table(Uri uri) {
			List<String> path = uri.getPathSegments();
			return path.isEmpty() ? uri.getAuthority() : path.get(0);
		}

		private static String withId(Uri uri, String selection) {
			String id = uri.getLastPathSegment();
			if (uri.getPathSegments().size() < 2 || !id.matches("\\d+"))
				return selection;
			return "_id = " + id + (selection == null || selection.isEmpty() ? "" : " AND (" + selection + ")");
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			return db.query(table(uri), projection, withId(uri, selection), args, null, null, sortOrder);
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return db.delete(table(uri), withId(uri, selection), args);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}
	}

	static PhoneProvider contacts(String... nameAndNumber) {
		PhoneProvider p = PhoneProvider.register("com.android.contacts",
				"CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT, has_phone_number TEXT)",
				"CREATE TABLE data (_id INTEGER PRIMARY KEY, contact_id TEXT, data1 TEXT)");
		for (int i = 0; i < nameAndNumber.length; i += 2) {
			p.insert("contacts", "_id", i + 1, "display_name", nameAndNumber[i], "has_phone_number", 1);
			p.insert("data", "contact_id", i + 1, "data1", nameAndNumber[i + 1]);
		}
		return p;
	}

	static PhoneProvider callLog() {
		return PhoneProvider.register("call_log",
				"CREATE TABLE calls (_id INTEGER PRIMARY KEY, number TEXT, type INTEGER, name TEXT, numbertype INTEGER, date INTEGER)");
	}

	static PhoneProvider sms() {
		return PhoneProvider.register("sms",
				"CREATE TABLE sms (_id INTEGER PRIMARY KEY, address TEXT, person TEXT, date INTEGER, body TEXT, type TEXT)");
	}
}
