/*
 * Plays the same flower splash as the forward progress screen, but after 3 seconds it closes
 * itself and returns to MainActivity. The move runs on a timer thread, each flower reveal is
 * posted to the UI thread, and onDestroy cancels both timers so neither acts on a destroyed
 * screen.
 */
package com.bravovan.android.makeup3;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bravovan.android.makeup3.free.R;

import java.util.Timer;
import java.util.TimerTask;

public class ProgressBackActivity extends Activity {
    // ***************************************************
    // Private Attributes
    // ***************************************************

    // Splash screen timer
    private static final long DELAY = 3000;
    private Timer splashTimer;
    private boolean scheduled = false;

	private int currentFlowerViewId = R.id.progress_flower1_view;
	private Timer animationTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);       
		setContentView(R.layout.progress);
    	
		// Delayed start
		splashTimer = new Timer();
		splashTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Move into main view
				ProgressBackActivity.this.finish();
				Intent activityIntent = 
					new Intent(ProgressBackActivity.this, MainActivity.class);
				// finish has already taken this screen off the back stack, so Back from the main
				// screen does not come here.
				ProgressBackActivity.this.startActivity(activityIntent);
			}
    	}, DELAY);
		scheduled = true;

		animationTimer = new Timer();
		animationTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Flower views have consecutive ids; show the next one
						ImageView iv = (ImageView)findViewById(currentFlowerViewId++);
						if (iv != null) {
							iv.setVisibility(View.VISIBLE);
						}
						// Past the ninth id the flower timer stops itself; at 400 ms a tick that
						// would be 3600 ms, after the 3000 ms move.
						if (currentFlowerViewId > R.id.progress_flower9_view) {
							animationTimer.cancel();
							animationTimer.purge();
						}
					}
				});
			}
		}, 400, 400);

    }
    
    @Override     
    protected void onDestroy() {
    	super.onDestroy();
    	
    	// Cancelling keeps MainActivity from opening if this screen is left before the 3 second
    	// delay ends.
    	if(scheduled) {
    		splashTimer.cancel();
    	} 
    	splashTimer.purge();
    	// Stops the flower animation so it no longer posts to this destroyed screen.
    	animationTimer.cancel();
    }
}
