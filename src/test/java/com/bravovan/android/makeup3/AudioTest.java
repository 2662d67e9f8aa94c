/*
 * Checks, through Robolectric's media player shadow, that Audio keeps at most one background
 * track: starting another ends the previous player, switchOff ends the playing one and makes later
 * music starts and click sounds create no player until switchOn, and a click sound reuses its
 * player. recordPlayers and last are shared with the other tests and with Start, which read the
 * newest player to see what music is on.
 */
package com.bravovan.android.makeup3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;

import com.bravovan.android.makeup3.free.R;

import Framework.Audio;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AudioTest {
	/**
	 * Static and shared by every caller of recordPlayers, which clears it; players are listed in
	 * the order they are created.
	 */
	private static final List<MediaPlayer> players = new ArrayList<MediaPlayer>();

	/** Gives the media player durations and keeps each player that is made. */
	static void recordPlayers() {
		players.clear();
		// Every data source gets a 1000 ms duration, so the shadow can prepare and play any sound
		// the game loads.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
	}

	static MediaPlayer last() {
		return players.get(players.size() - 1);
	}

	@Test
	public void musicReplacesMusicAndStopsWhileAudioIsOff() {
		recordPlayers();
		Context context = RuntimeEnvironment.getApplication();
		Audio.startHomeBackgroundMusic(context);
		MediaPlayer home = last();
		assertEquals(R.raw.home_background_music, shadowOf(home).getSourceResId());
		assertTrue(home.isPlaying());

		Audio.startGameBackgroundMusic(context);
		MediaPlayer game = last();
		assertEquals(R.raw.game_background_music, shadowOf(game).getSourceResId());
		assertTrue(game.isPlaying());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(home).getState());

		try {
			Audio.switchOff();
			assertFalse(Audio.isOn());
			assertEquals(ShadowMediaPlayer.State.END, shadowOf(game).getState());
			Audio.startHomeBackgroundMusic(context);
			Audio.playButtonClickSound(context);
			// Only home and game were ever created: neither the music start nor the click made a
			// player while audio was off.
			assertEquals(2, players.size());
		} finally {
			// In finally so a failed assertion does not leave audio switched off for the code
			// after it.
			Audio.switchOn();
		}
		Audio.startHomeBackgroundMusic(context);
		assertEquals(3, players.size());
		assertTrue(last().isPlaying());
		Audio.stopBackgroundMusic();

		// A sound's player is kept for the next time
		Audio.playButtonClickSound(context);
		Audio.playButtonClickSound(context);
		// From three players, two clicks may add at most one more, so the second click reuses the
		// first one's player.
		assertTrue(players.size() <= 4);
	}
}
