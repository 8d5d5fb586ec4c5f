/*
 * Each test starts with a fresh database, a local server replacement with the user registered, one
 * of the two handed numbers already blocked, and empty Facebook and Twitter fakes. Opening
 * BlockingCategory blocks the handed numbers locally at once. The tests check the summary alert,
 * sharing with the community through the server, the guard against an unregistered stage, and a
 * comment sent through each chosen channel.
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
import android.widget.EditText;

import com.mirarel.facebook.Facebook;
import com.mirarel.sbc.dbHandler.DbHandler;
import com.mirarel.sbc.utils.MyApplication;
import com.twitter.utility.TwitterUtility;

import java.util.ArrayList;
import java.util.List;

import junkblocker.ServerReplacement;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Jobs 9, 10 and 11: local block, sharing with the community, and comments. */
@RunWith(RobolectricTestRunner.class)
public class BlockingCategoryTest {

	private ServerReplacement server;
	private MyApplication app;

	@Before
	public void setUp() throws Exception {
		AppHarness.freshDatabase();
		server = ServerReplacement.start();
		app = app();
		app.setStrPreference("active_stage", "HomeScreen");
		app.setStrPreference("RegisteredNumber", "+447700900999");
		// Registers the same number as RegisteredNumber, which the sharing test expects as the
		// userphonenumber of each report.
		AppHarness.register(server, "United Kingdom", "+447700900999");
		// Blocking +447700900222 beforehand makes opening the screen report it as already blocked,
		// while +447700900111 is new.
		DbHandler.getInstance(app).syncBlackList(AppHarness.blkNumbers("Unknown", "+447700900222"));
		app.setAllBlkNumbers(AppHarness.blkNumbers("Unknown", "+447700900111", "+447700900222"));
		// These are static and outlive a test, so they are emptied here; otherwise an earlier
		// test's posts would be seen.
		BlockingCategory.facebook = null;
		Facebook.feed.clear();
		TwitterUtility.timeline.clear();
	}

	@After
	public void tearDown() {
		// Runs even when an assertion fails, so the server is always stopped.
		server.stop();
	}


	@Test
	public void opensBlockingLocallyAndNamesNewAndAlreadyBlocked() {
		BlockingCategory screen = Robolectric.buildActivity(BlockingCategory.class).setup().get();

		// localOrComm '1' marks local blocks; exactly two rows come back, so the number blocked
		// beforehand was not added twice.
		assertEquals(List.of("+447700900111", "+447700900222"),
				column("SELECT number FROM blacklist WHERE localOrComm = '1' ORDER BY number"));
		// Each created_date must have the form yyyy-MM-dd HH:mm:ss.
		for (String blockedAt : column("SELECT created_date FROM blacklist"))
			assertTrue(blockedAt, blockedAt.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		// Each label is followed by two spaces and its number, then a newline.
		assertEquals(screen.getString(R.string.nowBlockedNumbers) + "  +447700900111\n"
				+ screen.getString(R.string.alreadyBlockedNumbers) + "  +447700900222\n", latestAlertMessage());
	}

	@Test
	public void yesThenBlockSharesTheNumbersWithTheCommunity() {
		BlockingCategory screen = Robolectric.buildActivity(BlockingCategory.class).setup().get();
		screen.findViewById(R.id.btnYes).performClick();
		screen.findViewById(R.id.btnBlock).performClick();
		// The opening summary stays the latest alert until sharing ends, so the wait skips a
		// message that starts with nowBlockedNumbers.
		waitFor(() -> latestAlertMessage() != null && !latestAlertMessage().startsWith(screen.getString(R.string.nowBlockedNumbers)));

		assertEquals(screen.getString(R.string.SuccessBanishList), latestAlertMessage());
		List<String> reported = new ArrayList<String>();
		for (JSONObject report : server.reports)
			reported.add(report.optString("userphonenumber") + " " + report.optString("phonenumber"));
		// One report per number, in handover order, each from the registered user.
		assertEquals(List.of("+447700900999 +447700900111", "+447700900999 +447700900222"), reported);
	}

	@Test
	public void inStageExitBlockAsksToRegister() {
		// With active_stage Exit, Block must show NeedToRegister and report nothing to the server.
		app.setStrPreference("active_stage", "Exit");
		BlockingCategory screen = Robolectric.buildActivity(BlockingCategory.class).setup().get();
		screen.findViewById(R.id.btnBlock).performClick();

		assertEquals(screen.getString(R.string.NeedToRegister), latestAlertMessage());
		assertTrue(server.reports.isEmpty());
	}

	@Test
	public void commentGoesToFeedbackMailTwitterAndFacebookInTurn() {
		ActivityController<BlockingCategory> controller = Robolectric.buildActivity(BlockingCategory.class).setup();
		BlockingCategory screen = controller.get();
		EditText comment = (EditText) screen.findViewById(R.id.tvComnt);

		// A comment of only spaces counts as empty.
		comment.setText("  ");
		screen.findViewById(R.id.btnSendComments).performClick();
		assertEquals(screen.getString(R.string.ErrorComment), latestAlertMessage());

		comment.setText("Spam caller");
		screen.findViewById(R.id.btnSendComments).performClick();
		// A real comment with no channel chosen asks the user to pick one.
		assertEquals(screen.getString(R.string.SelectSocialMedia), latestAlertMessage());

		screen.findViewById(R.id.btnFeedBack).performClick();
		screen.findViewById(R.id.btnOnTwitter).performClick();
		screen.findViewById(R.id.btnOnFB).performClick();
		screen.findViewById(R.id.btnSendComments).performClick();
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// The mail text ends with the numbers joined by ", ", then " - " and the comment.
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith("+447700900111, +447700900222 - Spam caller"));
		// Nothing is tweeted straight after the send.
		assertTrue(TwitterUtility.timeline.isEmpty());

		// The tweet and the Facebook post appear only after a pause and resume; the test waits for
		// the Facebook one, which arrives from the background.
		controller.pause().resume();
		waitFor(() -> !Facebook.feed.isEmpty());

		// The tweet starts with the comment and a newline; the rest of it is not checked.
		assertTrue(TwitterUtility.timeline.get(0).startsWith("Spam caller\n"));
		assertEquals(List.of("Spam caller"), Facebook.feed);
	}
}
