/*
 * Checks both splash activities together: ProgressActivity, which hands over to PodiumActivity,
 * and ProgressBackActivity, which hands over to MainActivity. The flowers' timing follows
 * wall-clock time, so the test sleeps for real from just before the second ProgressActivity is
 * built and then runs the main looper's pending work.
 */
package com.bravovan.android.makeup3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.bravovan.android.makeup3.free.R;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	@Test
	public void showsFlowersOneByOneThenHandsOverAfterThreeSeconds() throws Exception {
		Activity toHome = Robolectric.buildActivity(ProgressBackActivity.class).setup().get();
		// A splash built and destroyed at once; the final check shows it starts nothing.
		Robolectric.buildActivity(ProgressActivity.class).setup().pause().stop().destroy();
		long start = System.currentTimeMillis();
		Activity toPodium = Robolectric.buildActivity(ProgressActivity.class).setup().get();
		assertEquals(View.INVISIBLE, flower(toPodium, 1));

		// A flower every 400 ms: the first at 400 ms, the ninth at 3600 ms
		Thread.sleep(start + 1000 - System.currentTimeMillis());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, flower(toPodium, 1));
		assertEquals(View.INVISIBLE, flower(toPodium, 9));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
		assertFalse(toPodium.isFinishing());

		// By 4000 ms all nine flowers are up and both splashes have handed over.
		Thread.sleep(start + 4000 - System.currentTimeMillis());
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 1; i <= 9; i++) {
			assertEquals(View.VISIBLE, flower(toPodium, i));
		}
		assertTrue(toPodium.isFinishing());
		assertTrue(toHome.isFinishing());
		// The destroyed splash starts nothing: only the two hand-offs are seen
		Set<String> started = new HashSet<String>();
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
			// add returns false for a class seen twice, so each hand-off happened exactly once.
			assertTrue(started.add(i.getComponent().getClassName()));
		}
		assertEquals(Set.of(PodiumActivity.class.getName(), MainActivity.class.getName()), started);
	}

	private static int flower(Activity splash, int n) {
		// Relies on the nine flower views having consecutive ids.
		return splash.findViewById(R.id.progress_flower1_view + n - 1).getVisibility();
	}
}
