/*
 * Drives the app's broadcast receivers under Robolectric: phone-state, SMS and refresh broadcasts
 * go to the application, and the tests check the ended-call count, preferences, the call log and
 * the database tables. setUp runs before each test and resets the database and the counter,
 * installs the phone service, whitelists the contact and fills the blacklist. Every broadcast is
 * followed by idling the main looper, because the receivers run there and an assertion made
 * earlier would see nothing.
 */
package com.mirarel.sbc;

import static com.mirarel.sbc.AppHarness.app;
import static com.mirarel.sbc.AppHarness.column;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.GsmAlphabet;
import com.android.internal.telephony.ITelephony;
import com.mirarel.sbc.dbHandler.DbHandler;
import com.mirarel.sbc.serviceHandler.SimpleIntentService;
import com.mirarel.sbc.utils.MyApplication;
import com.mirarel.sbc.utils.UserFunctions;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import junkblocker.ServerReplacement;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowServiceManager;

/** Jobs 15, 16 and 17: incoming calls, incoming SMS and the background sync. */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

	private MyApplication app;
	/** Static: TelephonyManager keeps the first telephony service it is given. */
	private static final AtomicInteger endedCalls = new AtomicInteger();

	@Before
	public void setUp() throws Exception {
		// The database is reset first so that blacklist and whitelist rows from an earlier test
		// cannot change which calls are ended.
		AppHarness.freshDatabase();
		app = app();
		// endedCalls is static and outlives each test, so it is zeroed here; without this, the
		// counts asserted in later tests would include calls ended earlier.
		endedCalls.set(0);
		// The phone's telephony service: a stand-in whose endCall counts the calls ended.
		ShadowServiceManager.addBinderService("phone", ITelephony.class, (ITelephony) Proxy.newProxyInstance(
				ITelephony.class.getClassLoader(), new Class<?>[] { ITelephony.class }, (proxy, method, args) -> {
					// asBinder gets a real Binder; every other method, endCall included, counts as
					// one ended call and answers true.
					if (method.getName().equals("asBinder"))
						return new Binder();
					endedCalls.incrementAndGet();
					return true;
				}));
		// Alice's number is made a contact and whitelisted here, then also put on the blacklist by
		// the second syncBlackList below; the second test relies on this overlap to show that a
		// contact still rings.
		AppHarness.contacts("Alice", "+447700900333");
		new UserFunctions(app).whiteListManager();
		DbHandler dbH = DbHandler.getInstance(app);
		// +447700900222 is the number that the call and SMS tests expect to be blocked.
		dbH.syncBlackList(AppHarness.blkNumbers("Spammer", "+447700900222"));
		dbH.syncBlackList(new JSONArray().put(new JSONObject().put("phonenumber", "+447700900333")));
	}

	/**
	 * A null number sends no incoming-number extra, which the tests use for a private caller; the
	 * looper is idled so the receiver has handled the change before the caller asserts.
	 */
	private void phoneState(String state, String number) {
		Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state);
		if (number != null)
			intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
		app.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void ringingFromABlockedNumberIsEndedAndLeavesTheCallLog() {
		AppHarness.PhoneProvider calls = AppHarness.callLog()
				.insert("calls", "number", "+447700900111", "date", 1000)
				.insert("calls", "number", "+447700900222", "date", 2000);
		// The per-day block count is read under today's date in yyyy-MM-dd form, so the key is
		// built the same way on whatever day the test runs.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

		phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+447700900222");
		assertEquals(1, endedCalls.get());
		assertTrue(app.getBooleanPreference("isBlockedNow"));
		assertEquals(Long.valueOf(1), app.getLongPreference("totalBlkCount"));
		assertEquals(Long.valueOf(1), app.getLongPreference(today));

		// Going idle clears isBlockedNow; the next 500 ms of main-looper time lets delayed
		// main-thread work run before the call log is read.
		phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
		assertFalse(app.getBooleanPreference("isBlockedNow"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		List<String> left = new ArrayList<String>();
		android.database.Cursor c = calls.db.rawQuery("SELECT number FROM calls", null);
		while (c.moveToNext())
			left.add(c.getString(0));
		// Of the two log rows inserted above, only the unblocked +447700900111 remains.
		assertEquals(List.of("+447700900111"), left);
	}

	@Test
	public void contactOnlyCommunityBlockedRingsAndPrivateIsEndedWhenAsked() {
		// Alice is a contact, so her call is not ended although her number is also on the
		// blacklist.
		phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+447700900333");
		assertEquals(0, endedCalls.get());

		// A private caller rings on while block_private is unset and is ended once it is true,
		// which also sets blockedFromPrivate.
		phoneState(TelephonyManager.EXTRA_STATE_RINGING, null);
		assertEquals(0, endedCalls.get());

		app.setBooleanPreference("block_private", true);
		phoneState(TelephonyManager.EXTRA_STATE_RINGING, null);
		assertEquals(1, endedCalls.get());
		assertTrue(app.getBooleanPreference("blockedFromPrivate"));
	}

	/**
	 * The first character of from is dropped as the '+' sign, so from must begin with it.
	 */
	private static byte[] smsPdu(String from, String body) throws Exception {
		String digits = from.substring(1);
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		pdu.write(0); // no SMSC
		pdu.write(0x04); // SMS-DELIVER
		// The address length counts digits, not bytes: 12 for +447700900222.
		pdu.write(digits.length());
		pdu.write(0x91); // international number
		// An odd digit count is padded with F, so 12345 becomes 12345F and its last byte is 0xF5.
		String padded = digits.length() % 2 == 0 ? digits : digits + "F";
		for (int i = 0; i < padded.length(); i += 2)
			pdu.write(Integer.parseInt("" + padded.charAt(i + 1) + padded.charAt(i), 16));
		pdu.write(0); // protocol
		pdu.write(0); // 7-bit alphabet
		pdu.writeBytes(new byte[] { 0x62, 0x21, 0x61, 0x21, 0x43, 0x00, 0x00 });
		// stringToGsm7BitPacked puts the septet count in its first byte, which serves as the PDU's
		// user-data length ahead of the packed text.
		pdu.writeBytes(GsmAlphabet.stringToGsm7BitPacked(body));
		return pdu.toByteArray();
	}

	/**
	 * The broadcast is ordered, so a receiver of higher priority, such as the app's when it blocks
	 * the sender, can abort it before this priority-0 receiver records anything.
	 */
	private boolean smsPassesFrom(String sender) throws Exception {
		List<String> delivered = new ArrayList<String>();
		BroadcastReceiver inbox = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				delivered.add(sender);
			}
		};
		IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
		filter.setPriority(0);
		app.registerReceiver(inbox, filter);
		Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED")
				.putExtra("pdus", new Object[] { smsPdu(sender, "Win a prize") });
		app.sendOrderedBroadcast(sms, null);
		shadowOf(Looper.getMainLooper()).idle();
		// The receiver is unregistered on each call so that a later call cannot also deliver to
		// this one and report a pass.
		app.unregisterReceiver(inbox);
		return !delivered.isEmpty();
	}

	@Test
	public void smsFromABlockedSenderIsAborted() throws Exception {
		assertFalse(smsPassesFrom("+447700900222"));
		assertTrue(smsPassesFrom("+447700900111"));
	}

	@Test
	public void refreshAlarmSyncsFromTheServer() throws Exception {
		ServerReplacement server = ServerReplacement.start();
		try {
			server.addCountry("Ireland", "+353");
			AppHarness.reportInCountry(server, "India", "+919876543210", "+447700900999", "+447700900555");
			// Taking +447700900222 off the server's community list is why that number, blocked in
			// setUp, appears in neither blacklist query after the sync.
			server.adminWhitelist("+447700900222");
			app.setStrPreference("RegisteredNumber", "+447700900999");
			// Bob is added as a contact only now, so his presence in the whitelist below shows
			// that the sync rebuilt it from contacts.
			AppHarness.contacts("Alice", "+447700900333", "Bob", "+447700900444");

			// REFRESH_THIS is the action the quarter-hour alarm carries. Its receiver starts
			// SimpleIntentService, which Robolectric records but does not run, so the test builds
			// the service and handles the intent itself.
			app.sendBroadcast(new Intent("REFRESH_THIS"));
			shadowOf(Looper.getMainLooper()).idle();
			Intent started = shadowOf(app).getNextStartedService();
			assertEquals(SimpleIntentService.class.getName(), started.getComponent().getClassName());
			Robolectric.buildIntentService(SimpleIntentService.class, started).handleIntent();

			assertEquals(List.of("+447700900333", "+919876543210"),
					column("SELECT number FROM blacklist WHERE localOrComm = '2' ORDER BY number"));
			assertEquals(List.of(), column("SELECT number FROM blacklist WHERE localOrComm = '1'"));
			assertEquals(List.of("+447700900333", "+447700900444"), column("SELECT number FROM whitelist ORDER BY number"));
			// Ireland exists only on the server, so finding +353 shows that the country list was
			// refreshed.
			assertTrue(column("SELECT isdcode FROM countrylist").contains("+353"));
			// The country and its code come from the server's profile for the registered number:
			// India and +91.
			assertEquals("India", app.getStrPreference("countryName"));
			assertEquals("+91", app.getStrPreference("countryCode"));
			assertEquals("1", app.getStrPreference("updtOption"));
		} finally {
			server.stop();
		}
	}

	@Test
	public void aContactWithoutANameLeavesTheWhiteListAsItWas() {
		// Bob now has a null name; rerunning whiteListManager leaves only Alice's number in the
		// whitelist.
		AppHarness.contacts("Alice", "+447700900333", null, "+447700900444");
		new UserFunctions(app).whiteListManager();
		assertEquals(List.of("+447700900333"), column("SELECT number FROM whitelist"));
	}
}
