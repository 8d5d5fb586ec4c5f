/*
 * Opens TabsFragmentActivity on Tab3 with preferences for a United Kingdom user on updtOption 1
 * and two numbers synced into the blacklist. The tests then check that the settings tab's buttons,
 * counters and save reach the preferences, ServerReplacement and the database. Spinner index 1 is
 * India and index 2 is United Kingdom, as the saved values show.
 */
package com.mirarel.sbc;

import static com.mirarel.sbc.AppHarness.app;
import static com.mirarel.sbc.AppHarness.column;
import static com.mirarel.sbc.AppHarness.latestAlertMessage;
import static com.mirarel.sbc.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import com.mirarel.sbc.dbHandler.DbHandler;
import com.mirarel.sbc.utils.MyApplication;

import java.util.List;

import junkblocker.ServerReplacement;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Job 14: the settings tab. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTabTest {

	private ServerReplacement server;
	private MyApplication app;
	private TabsFragmentActivity screen;

	@Before
	public void setUp() throws Exception {
		AppHarness.freshDatabase();
		server = ServerReplacement.start();
		app = app();
		app.setStrPreference("countryCode", "+44");
		app.setStrPreference("countryName", "United Kingdom");
		app.setStrPreference("updtOption", "1");
		// Later assertions count these two entries among localOrComm '2' rows: they are gone once
		// the country changes to India, and both remain after saving United Kingdom from stage
		// Exit.
		DbHandler.getInstance(app).syncBlackList(new JSONArray()
				.put(new JSONObject().put("phonenumber", "+447700900666"))
				.put(new JSONObject().put("phonenumber", "+447700900777")));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * The save's outcome is checked only after some alert message appears, so callers wait for
	 * that message rather than for the screen.
	 */
	private void openAndSave(int country) {
		screen = Robolectric.buildActivity(TabsFragmentActivity.class, new Intent().putExtra("TabSel", "Tab3")).setup().get();
		((Spinner) screen.findViewById(R.id.spinTabSetCountry)).setSelection(country);
		waitFor(() -> true);
		screen.findViewById(R.id.btnTabSetEdit).performClick();
		waitFor(() -> latestAlertMessage() != null);
	}

	/** A user registered on the server from the United Kingdom, past the first run. */
	private void registeredUser() throws Exception {
		app.setStrPreference("active_stage", "HomeScreen");
		app.setStrPreference("MobileNumber", "+447700900999");
		app.setStrPreference("RegisteredNumber", "+447700900999");
		AppHarness.register(server, "United Kingdom", "+447700900999");
	}

	@Test
	public void countersBoxMailsAndSaveUpdateTheProfile() throws Exception {
		registeredUser();
		app.setLongPreference("totalBlkCount", 5L);
		screen = Robolectric.buildActivity(TabsFragmentActivity.class, new Intent().putExtra("TabSel", "Tab3")).setup().get();

		screen.findViewById(R.id.btnTabSetUpdt).performClick();
		// After the update button is pressed, the today counter reads 2 and the total shows the
		// stored 5.
		assertEquals("2", ((TextView) screen.findViewById(R.id.tvBlkTdyCnt)).getText().toString());
		assertEquals("5", ((TextView) screen.findViewById(R.id.tvBlkCount)).getText().toString());

		// Clicking the checkbox sets block_private, the preference that makes ReceiversTest end
		// private calls.
		screen.findViewById(R.id.cbBlockPrivate).performClick();
		assertTrue(app.getBooleanPreference("block_private"));

		// Feedback and promote each start a chooser; getNextStartedActivity consumes one intent
		// per click, so each button is checked on its own.
		for (int button : new int[] { R.id.btnTabSetFeedBack, R.id.btnTabSetPromote }) {
			screen.findViewById(button).performClick();
			assertEquals(Intent.ACTION_CHOOSER, shadowOf(screen).getNextStartedActivity().getAction());
		}

		openAndSave(1);
		assertEquals(screen.getString(R.string.UserSettingUpdated), latestAlertMessage());
		// Saving India updates the server profile and countryCode and empties the community
		// blacklist.
		assertEquals("India", server.users.get("+447700900999").getString("country"));
		assertEquals("+91", app.getStrPreference("countryCode"));
		assertEquals(List.of(), column("SELECT number FROM blacklist WHERE localOrComm = '2'"));
	}

	@Test
	public void leavingTheScreenWhileSavingStillKeepsTheSettings() throws Exception {
		registeredUser();
		ActivityController<TabsFragmentActivity> controller = Robolectric.buildActivity(TabsFragmentActivity.class,
				new Intent().putExtra("TabSel", "Tab3")).setup();
		((Spinner) controller.get().findViewById(R.id.spinTabSetCountry)).setSelection(1);
		waitFor(() -> true);
		controller.get().findViewById(R.id.btnTabSetEdit).performClick();
		// The activity is torn down right after the click, and the save still has to finish, so
		// the test waits for countryCode to become +91.
		controller.pause().stop().destroy();

		waitFor(() -> app.getStrPreference("countryCode").equals("+91"));
		assertEquals(List.of(), column("SELECT number FROM blacklist WHERE localOrComm = '2'"));
	}

	@Test
	public void saveInStageExitRegisters() {
		app.setStrPreference("active_stage", "Exit");
		// In stage Exit the user is unregistered; saving registers +44 plus the bare number and
		// moves the stage to FirstTime.
		app.setStrPreference("MobileNumber", "7700900999");

		openAndSave(2);

		assertEquals(screen.getString(R.string.UserSettingUpdated), latestAlertMessage());
		assertTrue(server.users.containsKey("+447700900999"));
		assertEquals("+447700900999", app.getStrPreference("RegisteredNumber"));
		assertEquals("FirstTime", app.getStrPreference("active_stage"));
		assertEquals(2, column("SELECT number FROM blacklist WHERE localOrComm = '2'").size());
	}
}
