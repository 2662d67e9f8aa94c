/*
 * Drives the home screen, MainActivity, under Robolectric and checks what each tap leads to: the
 * stored selection picks the model and ribbon shown, next and prev cycle through models 1 to 5 and
 * save the choice, play finishes home and starts ProgressActivity, and buy, rate and the
 * linked-game views send market intents. Each test builds a fresh activity through setup, taps by
 * view id, idles the main looper and then reads the drawables shown, the stored preference and the
 * started intents.
 */
package com.bravovan.android.makeup3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bravovan.android.makeup3.free.R;
import com.bravovan.android.util.IabHelper;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Before
	public void giveMediaDurations() {
		// Runs before every test, so the music the home screen starts can be prepared and the
		// player list starts empty.
		AudioTest.recordPlayers();
	}

	static SharedPreferences selection() {
		// The selected model index lives in the preferences file named PREFERENCES_NAME, under a
		// key of that same name.
		return RuntimeEnvironment.getApplication().getSharedPreferences(MainActivity.PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	private static MainActivity home() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static int shown(MainActivity home, int viewId) {
		// Reads which drawable resource the ImageView was given, so assertions compare resource
		// ids rather than pixels.
		return shadowOf(((ImageView) home.findViewById(viewId)).getDrawable()).getCreatedFromResId();
	}

	private static void click(MainActivity home, int viewId) {
		home.findViewById(viewId).performClick();
		// Runs what the tap posted to the main looper, so state and started intents are in place
		// before the asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Intent started() {
		// Each call takes the next started intent off the application's queue and gives null once
		// none is left.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static void assertStore(String pname, Intent intent) {
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=" + pname, intent.getDataString());
	}

	private static void assertModel(MainActivity home, int index) {
		// Relies on the model and ribbon drawables having consecutive ids: index 3 expects
		// home_model1 + 2, which is home_model3.
		assertEquals(R.drawable.home_model1 + index - 1, shown(home, R.id.home_model_view));
		assertEquals(R.drawable.home_ribbon1 + index - 1, shown(home, R.id.home_ribbon_view));
		assertEquals(index, selection().getInt(MainActivity.PREFERENCES_NAME, 0));
	}

	@Test
	public void showsStoredModel() {
		selection().edit().putInt(MainActivity.PREFERENCES_NAME, 3).commit();
		MainActivity home = home();
		assertEquals(R.drawable.home_model3, shown(home, R.id.home_model_view));
		assertEquals(R.drawable.home_ribbon3, shown(home, R.id.home_ribbon_view));
	}

	@Test
	public void nextAndPrevStepModelAndRibbonTogether() {
		MainActivity home = home();
		click(home, R.id.home_next_view);
		assertModel(home, 2);
		assertEquals(R.drawable.home_next_button_active, shown(home, R.id.home_next_view));
		// The tapped button shows its active image, then the plain one again within 100 ms of
		// looper time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(R.drawable.home_next_button, shown(home, R.id.home_next_view));

		click(home, R.id.home_prev_view);
		assertModel(home, 1);
		assertEquals(R.drawable.home_prev_button_active, shown(home, R.id.home_prev_view));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(R.drawable.home_prev_button, shown(home, R.id.home_prev_view));

		// Prev from model 1 wraps to 5, and next from 5 wraps back to 1.
		click(home, R.id.home_prev_view);
		assertModel(home, 5);
		click(home, R.id.home_next_view);
		assertModel(home, 1);
	}

	@Test
	public void playStartsSplashAndFinishesHome() {
		MainActivity home = home();
		click(home, R.id.home_play_view);
		assertTrue(home.isFinishing());
		assertEquals(ProgressActivity.class.getName(), started().getComponent().getClassName());
	}

	@Test
	public void buyShowsWhileLockedAndOpensPaidGame() {
		MainActivity home = home();
		assertEquals(View.VISIBLE, home.findViewById(R.id.home_buy_view).getVisibility());
		click(home, R.id.home_buy_view);
		assertStore(MakeupApplication.PAID_APP_PNAME, started());
	}

	@Test
	public void rateDialogYesOpensOwnPageNoOnlyCloses() {
		MainActivity home = home();
		click(home, R.id.home_rate_view);
		Dialog dialog = ShadowDialog.getLatestDialog();
		buttons(dialog).getChildAt(0).performClick();
		assertStore(MakeupApplication.APP_PNAME, started());
		assertFalse(dialog.isShowing());

		click(home, R.id.home_rate_view);
		dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// Child 1 is No: it closes the dialog and starts nothing, while child 0, Yes, opened the
		// app's own page above.
		buttons(dialog).getChildAt(1).performClick();
		assertFalse(dialog.isShowing());
		assertNull(started());
	}

	/** The dialog's row of Yes and No. */
	private static ViewGroup buttons(Dialog dialog) {
		// Walks the dialog's own layout: its first child is a column whose second child holds the
		// buttons, so a change in that layout breaks these lookups.
		ViewGroup content = dialog.findViewById(android.R.id.content);
		ViewGroup column = (ViewGroup) content.getChildAt(0);
		return (ViewGroup) column.getChildAt(1);
	}

	@Test
	public void linkedGamesOpenTheirStorePages() {
		MainActivity home = home();
		click(home, R.id.home_makeup1_view);
		assertStore(MakeupApplication.LINKED_APP_PNAME, started());
		click(home, R.id.home_makeup2_view);
		assertStore(MakeupApplication.LINKED_APP2_PNAME, started());
	}

	@Test
	public void storeCheckUnlocksOnlyWithThePurchase() throws Exception {
		MainActivity home = home();
		assertTrue(MakeupApplication.isLocked());
		assertEquals(View.VISIBLE, home.findViewById(R.id.home_buy_view).getVisibility());

		// The next inventory query reports the unlock purchase, so the home built below finds it
		// during its store check.
		IabHelper.setPurchasesForTest(MakeupApplication.SKU_UNLOCK);
		// The lock is a private static field of MakeupApplication, so it is reset by reflection,
		// and the purchases are cleared, for later tests that expect a locked game.
		Field locked = MakeupApplication.class.getDeclaredField("isGameLocked");
		locked.setAccessible(true);
		try {
			home = home();
			assertFalse(MakeupApplication.isLocked());
			assertEquals(View.INVISIBLE, home.findViewById(R.id.home_buy_view).getVisibility());
		} finally {
			IabHelper.setPurchasesForTest();
			locked.set(null, true);
		}
	}
}
