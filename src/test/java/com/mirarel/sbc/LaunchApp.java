package com.mirarel.sbc;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app the way a phone does: LoadingScreen launched, the splash waited out, and the
 * screen it reached printed. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

	@Test
	public void launch() {
		LoadingScreen splash = Robolectric.buildActivity(LoadingScreen.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		Intent next = shadowOf(splash).getNextStartedActivity();
		System.out.println("Screen reached: "
				+ (next == null ? "LoadingScreen" : next.getComponent().getShortClassName().replaceFirst("^\\.", "")));
	}
}
