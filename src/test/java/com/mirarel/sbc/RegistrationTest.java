/*
 * Drives RegisterScreen with the bare mobile number 7700900999 and United Kingdom selected.
 * ServerReplacement handles registration, and a local GreenMail SMTP server receives the mail sent
 * on re-registration. Each test reads the outcome from the next started activity, the preferences,
 * the whitelist table and the server's users map.
 */
package com.mirarel.sbc;

import static com.mirarel.sbc.AppHarness.app;
import static com.mirarel.sbc.AppHarness.column;
import static com.mirarel.sbc.AppHarness.latestAlertMessage;
import static com.mirarel.sbc.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.mirarel.sbc.utils.MyApplication;

import java.util.Arrays;

import junkblocker.ServerReplacement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 3, 4 and 5: registering, registering a known number again, and skipping registration. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

	private ServerReplacement server;
	private MyApplication app;
	private RegisterScreen screen;

	@Before
	public void setUp() throws Exception {
		AppHarness.freshDatabase();
		server = ServerReplacement.start();
		app = app();
		// The number is stored without a country code; the expected registered number
		// +447700900999 is the chosen country's +44 followed by it.
		app.setStrPreference("MobileNumber", "7700900999");
		// The spaced +44 7700 900111 is expected in the whitelist as +447700900111.
		AppHarness.contacts("Alice", "+44 7700 900111");
		screen = Robolectric.buildActivity(RegisterScreen.class).setup().get();
		// Countries come from the database; United Kingdom is the third by name.
		((Spinner) screen.findViewById(R.id.spinCountry)).setSelection(2);
		waitFor(() -> true);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * The next activity is started after the click's work completes, so the test waits for the
	 * screen to finish before reading it.
	 */
	private Intent nextActivity() {
		waitFor(() -> screen.isFinishing());
		return shadowOf(screen).getNextStartedActivity();
	}

	@Test
	public void newNumberIsRegisteredAndContactsBecomeTheWhiteList() {
		screen.findViewById(R.id.btnSave).performClick();

		assertEquals(HomeScreen.class.getName(), nextActivity().getComponent().getClassName());
		assertEquals("+447700900999", app.getStrPreference("RegisteredNumber"));
		assertTrue(server.users.containsKey("+447700900999"));
		assertEquals("FirstTime", app.getStrPreference("active_stage"));
		assertEquals("+44", app.getStrPreference("countryCode"));
		assertEquals(Arrays.asList("+447700900111"), column("SELECT number FROM whitelist"));
	}

	@Test
	public void withoutNetworkSaveShowsNoInternet() {
		ConnectivityManager cm = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, saving stops at the no-internet alert and leaves the server with
		// no users.
		shadowOf(cm).setActiveNetworkInfo(null);

		screen.findViewById(R.id.btnSave).performClick();

		assertEquals(screen.getString(R.string.ErrorNoInternet), latestAlertMessage());
		assertTrue(server.users.isEmpty());
	}

	@Test
	public void knownNumberAsksAndContinueReRegistersAndMails() throws Exception {
		// The number already exists on the server with India, so saving raises a question dialog
		// instead of registering.
		AppHarness.register(server, "India", "+447700900999");
		GreenMail mail = new GreenMail(new ServerSetup(3025, "127.0.0.1", "smtp"));
		mail.start();
		try {
			screen.findViewById(R.id.btnSave).performClick();
			waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
			// Go Back leaves the screen open and the server record unchanged.
			ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // Go Back
			waitFor(() -> true);
			assertNull(shadowOf(screen).getNextStartedActivity());
			assertEquals("India", server.users.get("+447700900999").getString("country"));

			screen.findViewById(R.id.btnSave).performClick();
			// Waits for a new dialog, not the one already answered.
			waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != ask);
			AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
			((CheckBox) again.findViewById(R.id.skip)).setChecked(true);
			again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // Continue

			assertEquals(HomeScreen.class.getName(), nextActivity().getComponent().getClassName());
			assertEquals("United Kingdom", server.users.get("+447700900999").getString("country"));
			assertTrue(mail.waitForIncomingEmail(5000, 1));
			assertTrue(mail.getReceivedMessages()[0].getContent().toString().contains("United Kingdom"));
		} finally {
			mail.stop();
		}
	}

	@Test
	public void skippingStoresTheDefaultCountryAndOpensHome() {
		// Exit, confirm, then item 1 of the list dialog that follows; the test expects that item
		// to give India's +91.
		screen.findViewById(R.id.btnExit).performClick();
		AppHarness.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> true);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);

		assertEquals(HomeScreen.class.getName(), nextActivity().getComponent().getClassName());
		assertEquals("+91", app.getStrPreference("countryCode"));
		// Skipping stores updtOption 2 and stage Exit, still builds the whitelist from contacts,
		// and registers nobody on the server.
		assertEquals("2", app.getStrPreference("updtOption"));
		assertEquals("Exit", app.getStrPreference("active_stage"));
		assertEquals(Arrays.asList("+447700900111"), column("SELECT number FROM whitelist"));
		assertTrue(server.users.isEmpty());
	}
}
