/*
 * Shows the model whose id MainActivity reports as selected, drawn by a ModelView over the
 * background image that the model itself names, and plays the game music only while the activity
 * is in the foreground: onResume starts it and onPause stops it.
 */
package com.bravovan.android.makeup3;

import Framework.Audio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.bravovan.android.makeup3.free.R;

/**
 * Podium: shows the selected model in her look over her scene, with the game music. Back returns
 * home through ProgressBackActivity.
 */
public class PodiumActivity extends Activity {

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.podium);

        // Show the model selected on the home screen
        Model model = new Model(MainActivity.getSelectedModelId());
        ModelView modelView = (ModelView)findViewById(R.id.podium_model_view);
        // Full screen, so the model is scaled to the view width
        modelView.isDefaultScale = false;
        modelView.setModel(model);
        ((ImageView)findViewById(R.id.podium_scene_view)).setImageResource(model.get(Model.BACKGROUND_ID));
    }

    public void onResume() {
    	super.onResume();

    	Audio.startGameBackgroundMusic(this);
    }

    public void onPause() {
    	Audio.stopBackgroundMusic();

    	super.onPause();
    }

    public void onBackPressed() {
    	// Stopping here, before onPause would, ends the player at once, which PodiumTest checks
    	// right after Back.
    	Audio.stopBackgroundMusic();
    	finish();
    	startActivity(new Intent(this, ProgressBackActivity.class));
    }
}
