/*
 * Checks the podium end to end: with model 3 stored as the selection, the built PodiumActivity
 * shows model 3 over scene_background09 and plays the game music, and Back ends that player,
 * finishes the activity and starts ProgressBackActivity.
 */
package com.bravovan.android.makeup3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.widget.ImageView;

import com.bravovan.android.makeup3.free.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class PodiumTest {

	@Test
	public void showsStoredModelOverHerSceneWithGameMusicAndBackLeadsHome() {
		// Clears and records players so last() below is the music this podium starts.
		AudioTest.recordPlayers();
		HomeTest.selection().edit().putInt(MainActivity.PREFERENCES_NAME, 3).commit();
		PodiumActivity podium = Robolectric.buildActivity(PodiumActivity.class).setup().get();

		assertEquals(3, ((ModelView) podium.findViewById(R.id.podium_model_view)).getModel().getId());
		ImageView scene = podium.findViewById(R.id.podium_scene_view);
		assertEquals(R.drawable.scene_background09, shadowOf(scene.getDrawable()).getCreatedFromResId());
		MediaPlayer music = AudioTest.last();
		assertEquals(R.raw.game_background_music, shadowOf(music).getSourceResId());
		assertTrue(music.isPlaying());

		// Called directly; nothing moves the activity on afterwards, so finishing is checked
		// rather than destruction.
		podium.onBackPressed();
		assertTrue(podium.isFinishing());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());
		assertEquals(ProgressBackActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}
}
