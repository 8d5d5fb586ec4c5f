/*
 * Covers the splash screen's timed hand-off and the length check on the own-number screen.
 * Robolectric's paused main looper lets time pass only when the test advances it, so the delayed
 * hand-off can be checked before and after. Each test builds its activity fresh and reads started
 * activities and alerts through shadows.
 */
package com.mirarel.sbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.mirarel.sbc.utils.MyApplication;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 1 and 2: the first launch and entering the own number. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

	@Test
	public void firstLaunchPostsNotificationAndOpensMobileNumScreen() {
		LoadingScreen splash = Robolectric.buildActivity(LoadingScreen.class).setup().get();
		// Right after setup nothing has started, because the splash waits on the main looper.
		assertNull(shadowOf(splash).getNextStartedActivity());

		// Moving the looper clock on by 2000 ms runs the delayed hand-off.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));

		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MobileNumScreen.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		NotificationManager nm = (NotificationManager) splash.getSystemService(Context.NOTIFICATION_SERVICE);
		// Exactly one notification is posted on the first launch.
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
	}

	@Test
	public void ownNumberIsStoredOnlyWithFourToTenCharacters() {
		MobileNumScreen screen = Robolectric.buildActivity(MobileNumScreen.class).setup().get();
		EditText number = (EditText) screen.findViewById(R.id.txtPhNum);
		String error = screen.getString(R.string.ErrorValidNumber);

		// Empty and 11 characters fall just outside the 4 to 10 range; each must show
		// ErrorValidNumber and start nothing.
		for (String bad : new String[] { "", "12345678901" }) {
			number.setText(bad);
			screen.findViewById(R.id.btnSave).performClick();
			AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestDialog();
			assertEquals(error, shadowOf(alert).getMessage().toString());
			assertNull(shadowOf(screen).getNextStartedActivity());
		}

		// Four characters is the shortest accepted length; the value is stored as typed under
		// MobileNumber and RegisterScreen opens.
		number.setText("1234");
		screen.findViewById(R.id.btnSave).performClick();
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		assertEquals("1234", app.getStrPreference("MobileNumber"));
		assertEquals(RegisterScreen.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}
}
