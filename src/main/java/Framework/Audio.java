/*
 * Plays the app's sounds through static MediaPlayer fields shared by every caller: one looping
 * background track at a time, and one reusable player per short effect. A global on/off flag gates
 * both play paths. Switching off also stops and releases the background player, while effect
 * players stay allocated and are simply no longer started. switchOn starts nothing by itself, so
 * background music only resumes on the next startGame/startHome call, for example from an
 * activity's onResume.
 */
package Framework;

import android.content.Context;
import android.media.MediaPlayer;

import com.bravovan.android.makeup3.free.R;

public class Audio {

	/**
	 * Read by both play paths; starts true, so sound plays until switchOff is called.
	 */
	private static boolean isAudioOn = true;
	/**
	 * Holds the single background player; null whenever no track is playing or creation failed.
	 */
	private static MediaPlayer bgMediaPlayer = null;
	private static MediaPlayer clickMediaPlayer = null;
	private static MediaPlayer modeMediaPlayer = null;
	private static MediaPlayer modelBeginMediaPlayer = null;
	private static MediaPlayer modelEndMediaPlayer = null;
	private static MediaPlayer typeMediaPlayer = null;
	private static MediaPlayer shutterMediaPlayer = null;
	
	/**
	 * Background music
	 */		
	public static void startGameBackgroundMusic(Context context) {
		playBackgroundMusic(context, R.raw.game_background_music);
	}
	
	public static void startHomeBackgroundMusic(Context context) {
		playBackgroundMusic(context, R.raw.home_background_music);
	}

	/**
	 * With no track playing this does nothing; resetting the field to null after release keeps
	 * later stop or play calls from touching the released player.
	 */
	public static void stopBackgroundMusic() {
		if (bgMediaPlayer != null) {
			bgMediaPlayer.stop();
			bgMediaPlayer.release();
			bgMediaPlayer = null;
		}
	}
	
	/**
	 * Item clicks
	 */
	public static void playItemClickSound(Context context) {
		// The returned player is stored back, so this sound's player is created once and reused on
		// later clicks.
		clickMediaPlayer = playSound(context, clickMediaPlayer, R.raw.change_item_click);
	}

	public static void playChangeModelBeginSound(Context context) {
		modelBeginMediaPlayer = playSound(context, modelBeginMediaPlayer, R.raw.change_model_click1);
	}

	public static void playChangeModelEndSound(Context context) {
		modelEndMediaPlayer = playSound(context, modelEndMediaPlayer, R.raw.change_model_click2);
	}

	public static void playChangeModeSound(Context context) {
		modeMediaPlayer = playSound(context, modeMediaPlayer, R.raw.change_mode_click);
	}

	public static void playChangeTypeSound(Context context) {
		typeMediaPlayer = playSound(context, typeMediaPlayer, R.raw.change_item_type_click);
	}

	/**
	 * Shares the item-click player and sound rather than having its own.
	 */
	public static void playButtonClickSound(Context context) {
		playItemClickSound(context);
	}
	
	public static void playShutterSound(Context context) {
		shutterMediaPlayer = playSound(context, shutterMediaPlayer, R.raw.camera_shutter_sound);
	}
	
	/**
	 * On-Off switch
	 */
	public static Boolean isOn() {
		return isAudioOn;
	}

	public static void switchOn() {
		isAudioOn = true;
	}

	public static void switchOff() {
		isAudioOn = false;
		stopBackgroundMusic();
	}

	/**
	 * Play a sound
	 */
	private static void playBackgroundMusic(Context context, int resource) {
		if (isAudioOn) {		
			// Stopping first keeps at most one background player alive: switching from home to
			// game music releases the old player before the new one is created.
			stopBackgroundMusic();
			
			bgMediaPlayer = MediaPlayer.create(context, resource);
			// Loops until stopBackgroundMusic releases it; skipped when the track cannot be prepared.
			if (bgMediaPlayer != null) {
				bgMediaPlayer.setLooping(true);
				bgMediaPlayer.start();
			}
		}
	}
	
	/**
	 * Returns the player, created on first use, so that the caller keeps it for the next time.
	 */
	private static MediaPlayer playSound(Context context, MediaPlayer mediaPlayer, int resource) {
		if (isAudioOn) {
			if (mediaPlayer == null) {
				// create returns null when the resource cannot be prepared; that null is returned
				// and stored, so the next call tries to create the player again.
				mediaPlayer = MediaPlayer.create(context, resource);
			}
			
			if (mediaPlayer != null) {
				// Seek to the beginning and play the sound
				mediaPlayer.seekTo(0);    
				mediaPlayer.start();
			}
		}
		return mediaPlayer;
	}
}
