/*
 * Checks what LoadingScreen does with each updtOption for a registered user in stage HomeScreen,
 * against a running ServerReplacement. Each test sets the option before the activity is built,
 * lets its timed steps run, and then expects HomeScreen to be the next activity.
 */
package com.mirarel.sbc;

import static com.mirarel.sbc.AppHarness.app;
import static com.mirarel.sbc.AppHarness.column;
import static com.mirarel.sbc.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;

import com.mirarel.sbc.serviceHandler.SimpleIntentService;
import com.mirarel.sbc.utils.MyApplication;

import java.time.Duration;
import java.util.Arrays;

import junkblocker.ServerReplacement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

/** Job 7: a launch in stage HomeScreen applies the update option, then opens HomeScreen. */
@RunWith(RobolectricTestRunner.class)
public class RegisteredLaunchTest {

	private ServerReplacement server;
	private MyApplication app;

	@Before
	public void setUp() throws Exception {
		AppHarness.freshDatabase();
		server = ServerReplacement.start();
		app = app();
		app.setStrPreference("active_stage", "HomeScreen");
		app.setStrPreference("RegisteredNumber", "+447700900999");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private LoadingScreen launch(String updtOption) {
		app.setStrPreference("updtOption", updtOption);
		LoadingScreen splash = Robolectric.buildActivity(LoadingScreen.class).setup().get();
		// Two seconds of main-looper time let the splash's delayed steps run before the test looks
		// at the started services and activities.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		return splash;
	}

	private void assertHomeOpened(LoadingScreen splash) {
		assertEquals(HomeScreen.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void dailyStartsTheSyncService() {
		LoadingScreen splash = launch("1");
		assertEquals(SimpleIntentService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertHomeOpened(splash);
	}

	@Test
	public void automaticallySetsTheQuarterHourAlarm() {
		LoadingScreen splash = launch("2");
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(
				(AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		// 900000 ms is 15 minutes; the alarm's PendingIntent carries REFRESH_THIS, the broadcast
		// that ReceiversTest uses to start the sync.
		assertEquals(900000L, alarm.getIntervalMs());
		assertEquals("REFRESH_THIS", shadowOf(alarm.operation).getSavedIntent().getAction());
		assertHomeOpened(splash);
	}

	@Test
	public void askForUpdateFetchesTheCommunityListOnYes() throws Exception {
		// The community list fetched after Yes is expected to hold only +447700900666.
		AppHarness.reportInCountry(server, "United Kingdom", "+447700900666", "+447700900999", "+447700900555");

		LoadingScreen splash = launch("3");
		AppHarness.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
		// The fetch after Yes does not finish within the button click, so the test waits for the
		// splash to finish before checking.
		waitFor(() -> splash.isFinishing());

		assertHomeOpened(splash);
		assertEquals(Arrays.asList("+447700900666"),
				column("SELECT number FROM blacklist WHERE localOrComm = '2'"));
		// lastsynchdate is filled from the server's reply once the fetch is done.
		assertFalse(app.getStrPreference("lastsynchdate").isEmpty());
	}
}
