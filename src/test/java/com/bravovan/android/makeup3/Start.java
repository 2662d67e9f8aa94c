/*
 * Keeps one ActivityController as the foreground and runs each step the same way: tap, idle the
 * main looper, open every started intent that names a component, end the foreground activity if it
 * finished with nothing after it, then screenshot and print. Opening follows the platform's order
 * for one activity starting another: pause the old one, set up the new one, then stop the old one
 * and destroy it if it finished. A showing dialog takes taps by button text and is what the
 * screenshot draws.
 */
package com.bravovan.android.makeup3;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the game on Robolectric, the host here, and does the device's part: performs the taps
 * given as -Dtaps=a,b,... (a view id name, a dialog button's text, back, or wait: one second),
 * and after each step prints the foreground activity and saves a screenshot under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {
	/**
	 * The activity last opened; after a step it may hold a finished, destroyed activity, which the
	 * printout reports as none.
	 */
	private ActivityController<? extends Activity> foreground;

	@Test
	public void start() throws Exception {
		AudioTest.recordPlayers();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(MakeupApplication.APP_PNAME);
		open(launch);
		String taps = System.getProperty("taps", "");
		// Step 0 is the launch itself: with no taps, "start," splits to just start, and taps=a,b
		// gives start, a, b.
		String[] steps = ("start," + taps).split(",");
		for (int i = 0; i < steps.length; i++) {
			if (i > 0) {
				tap(steps[i].trim());
			}
			shadowOf(Looper.getMainLooper()).idle();
			// A loop, because an activity just opened may itself start another.
			for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
				if (intent.getComponent() != null) {
					open(intent);
				} else {
					// Intents without a component, such as market pages, are printed and not
					// opened.
					System.out.println("started: " + intent);
				}
			}
			Activity activity = foreground.get();
			if (activity.isFinishing() && !activity.isDestroyed()) {
				foreground.pause().stop().destroy();
			}
			String file = "target/step" + i + ".png";
			screenshot(file);
			System.out.println("step " + i + " " + steps[i] + ": "
					+ (activity.isDestroyed() ? "none" : activity.getClass().getSimpleName()) + " " + file);
		}
	}

	private void tap(String step) throws Exception {
		Activity activity = foreground.get();
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (step.equals("wait")) {
			// Sleeps real time only; the idle that follows the step lets work that came due run.
			Thread.sleep(1000);
		} else if (step.equals("back")) {
			activity.onBackPressed();
		} else if (dialog != null && dialog.isShowing()) {
			findButton(dialog.getWindow().getDecorView(), step).performClick();
		} else {
			// Any other step names a view id; getIdentifier gives 0 when no id has that name.
			int id = activity.getResources().getIdentifier(step, "id", MakeupApplication.APP_PNAME);
			activity.findViewById(id).performClick();
		}
	}

	private static View findButton(View view, String text) {
		// Depth first, comparing trimmed text; null when no button matches.
		if (view instanceof Button && ((Button) view).getText().toString().trim().equals(text)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = findButton(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Pauses the foreground activity, brings up the started one, then ends the old one if it finished. */
	private void open(Intent intent) throws Exception {
		ActivityController<? extends Activity> previous = foreground;
		boolean open = previous != null && !previous.get().isDestroyed();
		if (open) {
			previous.pause();
		}
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		foreground = Robolectric.buildActivity(type, intent).setup();
		if (open) {
			previous.stop();
			if (previous.get().isFinishing()) {
				previous.destroy();
			}
		}
	}

	private void screenshot(String file) throws Exception {
		Dialog dialog = ShadowDialog.getLatestDialog();
		View view = (dialog != null && dialog.isShowing()) ? dialog.getWindow().getDecorView()
				: foreground.get().getWindow().getDecorView();
		// Bitmap.createBitmap rejects a zero width or height, so a view not yet laid out gives a 1
		// by 1 image.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
