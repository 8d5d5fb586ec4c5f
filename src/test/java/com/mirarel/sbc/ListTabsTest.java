/*
 * Drives the black list and white list tabs over a fake contacts provider holding Alice and Bob,
 * with Bob and Carol in the black list. open starts the tabs screen on one tab and waits until the
 * list is filled in the background. The wait covers both the adapter's row count and the laid-out
 * child views, so item clicks land on real rows.
 */
package com.mirarel.sbc;

import static com.mirarel.sbc.AppHarness.app;
import static com.mirarel.sbc.AppHarness.column;
import static com.mirarel.sbc.AppHarness.handedOver;
import static com.mirarel.sbc.AppHarness.latestAlertMessage;
import static com.mirarel.sbc.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.mirarel.sbc.dbHandler.DbHandler;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 12 and 13: the black list and white list tabs. */
@RunWith(RobolectricTestRunner.class)
public class ListTabsTest {

	private ActivityController<TabsFragmentActivity> controller;
	private TabsFragmentActivity screen;

	@Before
	public void setUp() {
		AppHarness.freshDatabase();
		app().setStrPreference("countryCode", "+44");
		AppHarness.contacts("Alice", "+447700900111", "Bob", "+447700900222");
		// Bob is both a contact and blocked, so the white list shows only Alice.
		DbHandler.getInstance(app()).syncBlackList(AppHarness.blkNumbers("Bob", "+447700900222"));
		DbHandler.getInstance(app()).syncBlackList(AppHarness.blkNumbers("Carol", "+447700900333"));
	}


	private ListView open(String tab, int listId, int rows) {
		controller = Robolectric.buildActivity(TabsFragmentActivity.class, new Intent().putExtra("TabSel", tab)).setup();
		screen = controller.get();
		ListView list = (ListView) screen.findViewById(listId);
		// performItemClick needs the child views, so the wait also requires them to be laid out
		// and not only held by the adapter.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows && list.getChildCount() == rows);
		return list;
	}


	@Test
	public void blackListUnblocksAndSendsToTheCommunity() {
		ListView list = open("Tab2", R.id.lstBlkList, 2);

		// Row 0 is Bob's number: after the unblock only Carol's remains.
		list.performItemClick(list.getChildAt(0), 0, 0);
		screen.findViewById(R.id.btnUnBlock).performClick();
		// Unblocking asks for confirmation; the positive button removes the row from the black
		// list.
		AppHarness.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals(List.of("+447700900333"), column("SELECT number FROM blacklist WHERE localOrComm = '1'"));

		// The list refreshes down to Carol's row.
		waitFor(() -> list.getChildCount() == 1);
		list.performItemClick(list.getChildAt(0), 0, 0);
		screen.findViewById(R.id.btnCommList).performClick();
		// The community button hands the ticked number to BlockingCategory.
		assertEquals(List.of("+447700900333"), handedOver(screen));

		// Clears earlier dialogs, so the check below sees only what BlockingCategory shows on
		// opening: here no alert, and BlockNumberLocally stays empty.
		ShadowAlertDialog.reset();
		Robolectric.buildActivity(BlockingCategory.class).setup();
		assertNull(latestAlertMessage());
		assertEquals("", app().getStrPreference("BlockNumberLocally"));
	}

	@Test
	public void whiteListIsContactsLessLocalBlocksAndPromotesOrBlocks() {
		ListView list = open("Tab1", R.id.lstWhtList, 1);
		// The single row is Alice's number.
		assertEquals("+447700900111", ((LazyAdapter) list.getAdapter()).data.get(0).get("num"));

		list.performItemClick(list.getChildAt(0), 0, 0);
		// Promote asks for confirmation, then opens a mail chooser whose text ends with the number
		// on a line of its own.
		screen.findViewById(R.id.btnPromote).performClick();
		AppHarness.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith("\n+447700900111"));

		// Block on the white list hands the ticked number to BlockingCategory.
		screen.findViewById(R.id.btnWhlstBlock).performClick();
		assertEquals(List.of("+447700900111"), handedOver(screen));

		// A row ticked while the refresh that a resume starts still runs: the refreshed rows
		// come back unticked, and so must the selection and its panel.
		PausedExecutorService refresh = new PausedExecutorService();
		// AsyncTasks now queue on this executor until runAll, so the click below lands while the
		// refresh is still pending.
		ShadowPausedAsyncTask.overrideExecutor(refresh);
		controller.pause().resume();
		list.performItemClick(list.getChildAt(0), 0, 0);
		refresh.runAll();
		// An always-true condition only idles the main looper, delivering the refresh's result.
		waitFor(() -> true);
		// The panel for a ticked row must be hidden once the refresh replaces the rows.
		assertEquals(View.GONE, screen.findViewById(R.id.pnlWhiteLst).getVisibility());
	}
}
