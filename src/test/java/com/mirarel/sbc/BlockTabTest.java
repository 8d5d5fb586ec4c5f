/*
 * Fills fake call-log and SMS providers, opens the tabs screen on its Block tab and checks the
 * merged listing's order. It then checks the three ways numbers reach BlockingCategory: the last
 * call, ticked log rows and a typed number. handedOver asserts the started activity and reads the
 * numbers from the application object.
 */
package com.mirarel.sbc;

import static com.mirarel.sbc.AppHarness.app;
import static com.mirarel.sbc.AppHarness.handedOver;
import static com.mirarel.sbc.AppHarness.latestAlertMessage;
import static com.mirarel.sbc.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 8: the Block tab lists calls and received SMS and hands numbers to BlockingCategory. */
@RunWith(RobolectricTestRunner.class)
public class BlockTabTest {

	private TabsFragmentActivity screen;
	private ListView list;

	@Before
	public void setUp() {
		AppHarness.freshDatabase();
		// The test expects a typed leading 0 to give way to this code: 07700900123 is handed over
		// as +447700900123.
		app().setStrPreference("countryCode", "+44");
		// In the Android call log type 1 is incoming and 2 outgoing; the first number's spaces
		// must be gone in the listing.
		AppHarness.callLog()
				.insert("calls", "number", "+44 7700 900001", "type", 1, "date", 1000)
				.insert("calls", "number", "+447700900003", "type", 2, "date", 3000);
		// Only the type "1" (received) SMS may be listed; the type "2" one, newest of all at date
		// 4000, must not.
		AppHarness.sms()
				.insert("sms", "address", "+447700900002", "date", 2000, "body", "hi", "type", "1")
				.insert("sms", "address", "+447700900004", "date", 4000, "body", "sent", "type", "2");
		screen = Robolectric.buildActivity(TabsFragmentActivity.class,
				new Intent().putExtra("TabSel", "Default")).setup().get();
		list = (ListView) screen.findViewById(R.id.list);
		// The list is filled in the background, so the test waits for an adapter before reading
		// it.
		waitFor(() -> list.getAdapter() != null);
	}


	@Test
	public void callsAndReceivedSmsGoToBlockingCategory() {
		List<String> listed = new ArrayList<String>();
		for (HashMap<String, String> row : ((LazyAdapter) list.getAdapter()).data)
			listed.add(row.get("num") + " " + row.get("type"));
		// Newest first by date: the call at 3000, the SMS at 2000, the call at 1000.
		assertEquals(List.of("+447700900003 OUT", "+447700900002 SMS", "+447700900001 IN"), listed);

		screen.findViewById(R.id.btnLastCall).performClick();
		screen.findViewById(R.id.btnLcBlock).performClick();
		assertEquals(List.of("+447700900003"), handedOver(screen));

		screen.findViewById(R.id.btnCallLog).performClick();
		waitFor(() -> list.getChildCount() == 3);
		// Positions 1 and 2 are the SMS and the incoming call; the handed list is sorted because
		// its order is not checked.
		list.performItemClick(list.getChildAt(1), 1, 1);
		list.performItemClick(list.getChildAt(2), 2, 2);
		screen.findViewById(R.id.btnClBlock).performClick();
		List<String> ticked = handedOver(screen);
		ticked.sort(null);
		assertEquals(List.of("+447700900001", "+447700900002"), ticked);

		EditText typed = (EditText) screen.findViewById(R.id.etEnPhNum);
		screen.findViewById(R.id.btnEnterNumber).performClick();
		typed.setText("0000000");
		screen.findViewById(R.id.btnEnBlock).performClick();
		// Seven zeros fail the check: an error alert shows and nothing starts.
		assertEquals(screen.getString(R.string.ErrorValidNumber), latestAlertMessage());
		assertNull(shadowOf(screen).getNextStartedActivity());

		typed.setText("07700900123");
		screen.findViewById(R.id.btnEnBlock).performClick();
		assertEquals(List.of("+447700900123"), handedOver(screen));
		// The last-call field still shows the newest call after the other actions.
		assertEquals("+447700900003", ((TextView) screen.findViewById(R.id.tvLastCallNumber)).getText().toString());
	}
}
