/*
 * Checks that each home tile opens the tabs screen with its own tag and that the tag selects that
 * tab. It also checks that a first visit, in stage FirstTime, pulls community numbers from a local
 * server replacement into the black list. Both tests start from a fresh database.
 */
package com.mirarel.sbc;

import static com.mirarel.sbc.AppHarness.app;
import static com.mirarel.sbc.AppHarness.column;
import static com.mirarel.sbc.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TabHost;

import com.mirarel.sbc.utils.MyApplication;

import java.util.Arrays;

import junkblocker.ServerReplacement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 6: the home menu's tiles, and the community list fetched on the first visit. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

	@Test
	public void eachTileOpensItsTab() {
		AppHarness.freshDatabase();
		app().setStrPreference("active_stage", "HomeScreen");
		app().setStrPreference("countryCode", "+44");
		app().setStrPreference("updtOption", "1");
		// Empty contact, call-log and SMS providers give the tabs' queries something to read.
		AppHarness.contacts();
		AppHarness.callLog();
		AppHarness.sms();
		int[] tiles = { R.id.blockLayout, R.id.whtLstLayout, R.id.blkLstLayout, R.id.settingLayout };
		String[] tabs = { "Default", "Tab1", "Tab2", "Tab3" };
		// A new HomeScreen for each tile, so each check reads the one activity that its click
		// started.
		for (int i = 0; i < tiles.length; i++) {
			HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
			home.findViewById(tiles[i]).performClick();
			Intent opened = shadowOf(home).getNextStartedActivity();
			assertEquals(TabsFragmentActivity.class.getName(), opened.getComponent().getClassName());
			assertEquals(tabs[i], opened.getStringExtra("TabSel"));

			// The tile's intent is replayed into the tabs screen to check that its TabSel extra
			// picks the matching tab.
			TabsFragmentActivity tabsScreen = Robolectric.buildActivity(TabsFragmentActivity.class, opened).setup().get();
			assertEquals(tabs[i], ((TabHost) tabsScreen.findViewById(android.R.id.tabhost)).getCurrentTabTag());
		}
	}

	@Test
	public void firstVisitFetchesTheCommunityList() throws Exception {
		AppHarness.freshDatabase();
		ServerReplacement server = ServerReplacement.start();
		try {
			// Both users register in United Kingdom and the last, +447700900555, reports
			// +447700900666; the app's own user is +447700900999, so the number reaches it as
			// another user's report.
			AppHarness.reportInCountry(server, "United Kingdom", "+447700900666", "+447700900999", "+447700900555");
			MyApplication app = app();
			app.setStrPreference("active_stage", "FirstTime");
			app.setStrPreference("RegisteredNumber", "+447700900999");

			Robolectric.buildActivity(HomeScreen.class).setup();
			// lastsynchdate being set marks the end of the background fetch.
			waitFor(() -> !app.getStrPreference("lastsynchdate").isEmpty());

			// After the first visit the stage has moved on to HomeScreen.
			assertEquals("HomeScreen", app.getStrPreference("active_stage"));
			// localOrComm '2' marks community entries, here the single reported number.
			assertEquals(Arrays.asList("+447700900666"),
					column("SELECT number FROM blacklist WHERE localOrComm = '2'"));
		} finally {
			// Stops the server even when an assertion fails.
			server.stop();
		}
	}
}
