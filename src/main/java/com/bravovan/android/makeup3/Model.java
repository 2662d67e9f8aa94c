/*
 * Holds one dressable model's look as a map from fixed string keys to ints. Most values are
 * drawable resource ids, where 0 means no item is worn; the rest are style types and opacities.
 * Construction fills defaults chosen by the id, then overlays any values saved in that model's own
 * preferences file. save writes the whole map back, undo reloads it, and reset returns to the
 * defaults in memory only. The three-argument set keeps the shadow, lines and lashes style types
 * in step with the chosen item, and readers such as ModelView call get, which turns any missing
 * key into 0.
 */
package com.bravovan.android.makeup3;

import android.content.Context;
import android.content.SharedPreferences;

import com.bravovan.android.makeup3.free.R;

import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;

public class Model {
	public static final String BACKGROUND_ID = "backgroundId";
	public static final String FACE_ID = "faceId";
	public static final String TONE_ID = "toneId";
	public static final String TONE_OPACITY = "toneOpacity";
	public static final String EYEBROWS_ID = "eyebrowsId";
	public static final String EYES_ID = "eyesId";
	public static final String LINES_ID = "linesId";
	public static final String LINES_TYPE = "linesTypeId";
	public static final String LASHES_ID = "lashesId";
	public static final String LASHES_TYPE = "lashesTypeId";
	public static final String SHADOW_ID = "shadowId";
	public static final String SHADOW_TYPE = "shadowTypeId";
	public static final String SHADOW_2_ID = "shadow2Id";
	public static final String SHADOW_OPACITY = "shadowOpacity";
	public static final String ROUGE_ID = "rougeId";
	public static final String ROUGE_OPACITY = "rougeOpacity";
	public static final String LIPS_ID = "lipsId";
	public static final String HAIRS_ID = "hairsId";
	public static final String EARRINGS_ID = "earringsId";
	public static final String NECKLACE_ID = "necklaceId";
	public static final String BRACELET_ID = "braceletId";
	public static final String DRESS_ID = "dressId";
	public static final String TIGHTS_ID = "tightsId";
	public static final String SHOES_ID = "shoesId";
	public static final String NAILS_ID = "nailsId";
	public static final String HANDBAG_ID = "handbagId";

	/**
	 * Matches ids 1 to 5, the ones getName and setDefaults handle; any other id gets an empty name
	 * and no default keys.
	 */
	public static final int MODEL_COUNT = 5;
	
	/**
	 * getPreferencesName appends the id to this prefix, so model 3 reads and writes the file
	 * model_data_3 and each model keeps separate saved state.
	 */
	private static final String PREFERENCES_NAME = "model_data_";

	public int getId() {
		return id;
	}
	
	public String getName() {
		String res = "";
		// An id outside 1 to 5 falls to the empty default and returns an empty string.
		switch (id) {
		case 1:
			res = "Emerald";
			break;
		case 2:
			res = "Goldie";
			break;
		case 3:
			res = "Ruby";
			break;
		case 4:
			res = "Jade";
			break;
		case 5:
			res = "Pearl";
			break;
		default:
			
		}
		return res;
	}

	/**
	 * Chooses the defaults, the display name and the preferences file, and ModelView multiplies it
	 * into its resource id offsets.
	 */
	int id = 0;

	/**
	 * Hashtable rejects null keys and values, which is why both set methods skip a null name.
	 */
	Dictionary<String, Integer> values = null;

	// Public Methods
	public Model(int modelId) {
		id = modelId;
		// The map must exist before loadPreferences runs, because that method fills it through
		// set.
		values = new Hashtable<String, Integer>(30);
		loadPreferences();
	}

	/**
	 * Returns 0 both for a null name and for a key never set, so a caller cannot tell an absent
	 * key from a stored 0; ModelView treats 0 as no item.
	 */
	public int get(String name) {
		int res = 0;
		if (name != null) {
			Integer v = values.get(name);
			if (v != null) {
				res = v.intValue();
			}
		}
		return res;
	}

	/**
	 * Replaces any earlier value for the key; nothing reaches storage until save.
	 */
	public void set(String name, int value) {
		if (name != null) {
			values.put(name, new Integer(value));
		}
	}

	/**
	 * Stores an item together with its style type; the type is clamped for shadows, and for
	 * SHADOW_ID the type can redirect the value into the second-shadow slot.
	 */
	public void set(String name, int type, int value) {
		if (name != null) {
			// The type is written before the value, and ModelView reads SHADOW_TYPE, LINES_TYPE
			// and LASHES_TYPE to pick the drawable variant for the item.
			if (name.equals(SHADOW_ID) || name.equals(SHADOW_2_ID)) {
				set(SHADOW_TYPE, (type < 3 ? type : 2));
			} else if (name.equals(LINES_ID)){
				set(LINES_TYPE, type);
			} else if (name.equals(LASHES_ID)) {
				set(LASHES_TYPE, type);
			}
			// Example: set(SHADOW_ID, 3, v) stores SHADOW_TYPE 2 and puts v under SHADOW_2_ID,
			// leaving SHADOW_ID unchanged; set(SHADOW_ID, 4, v) also stores type 2 but puts v
			// under SHADOW_ID; set(SHADOW_ID, 1, v) stores type 1 and v under SHADOW_ID. Any other
			// name, such as LIPS_ID, stores only the value.
			values.put((name.equals(SHADOW_ID) && type == 3) ? SHADOW_2_ID : name, new Integer(value));
		}
	}

	/**
	 * Only the in-memory values change and the file keeps the old state, so undo after reset
	 * brings the saved values back.
	 */
	public void reset() {
		setDefaults();
	}

	/**
	 * The file is private to the app. Every key in the map is written, replacing the whole saved
	 * state.
	 */
	public void save() {
		SharedPreferences settings = MakeupApplication.getAppContext().getSharedPreferences(
				getPreferencesName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		for (Enumeration<String> e = values.keys(); e.hasMoreElements();) {
			String key = e.nextElement();
			// Hashtable cannot hold null values, so intValue below never meets a null.
			Integer value = values.get(key);
			editor.putInt(key, value.intValue());
		}
		// commit writes to storage synchronously on the calling thread before returning.
		editor.commit();
	}

	/**
	 * Discards unsaved edits by rebuilding the map from the defaults and then the saved file.
	 */
	public void undo() {
		loadPreferences();
	}

	private void loadPreferences() {
		// The defaults must come first because their keys drive the loop below. Only keys present
		// after setDefaults are read back, each with its default as the fallback. Example: if the
		// file holds rougeOpacity 200, ROUGE_OPACITY becomes 200 and every key never saved keeps
		// its default.
		setDefaults();
		// Any Throwable is swallowed, so keys not yet reached keep their defaults and construction
		// still completes.
		try {
			SharedPreferences settings = MakeupApplication.getAppContext().getSharedPreferences(
					getPreferencesName(), Context.MODE_PRIVATE);
			// set on an existing key only replaces its value, so the enumeration walks the same
			// keys it started with.
			for (Enumeration<String> e = values.keys(); e.hasMoreElements();) {
				String key = e.nextElement();
				Integer defValue = values.get(key);
				set(key, settings.getInt(key, defValue.intValue()));
			}
		} catch (Throwable t) {
			// ignore error in order to continue initialization
		}
	}

	// Private Methods

	private void setDefaults() {
		// Every known id sets the same keys, so a model never keeps a stale key. An unknown id
		// sets nothing, and the map keeps whatever it already held.
		switch (id) {
		// Opacities are alpha values from 0 to 255, so ROUGE_OPACITY 153 draws rouge at 60
		// percent, and a 0 id such as BRACELET_ID leaves that item off.
		case 1:
			// Emerald
			set(BACKGROUND_ID, R.drawable.scene_background18);
			set(FACE_ID, R.drawable.face1);
			set(TONE_ID, R.drawable.tone006);
			set(EYEBROWS_ID, R.drawable.eyebrows005);
			set(EYES_ID, R.drawable.eyes002);
			set(LINES_ID, R.drawable.lines001);
			set(LINES_TYPE, 2);
			set(LASHES_ID, R.drawable.lashes001);
			set(LASHES_TYPE, 1);
			set(SHADOW_ID, R.drawable.shadow006);
			set(SHADOW_TYPE, 2);
			set(SHADOW_2_ID, R.drawable.shadow001);
			set(SHADOW_OPACITY, 255);
			set(ROUGE_ID, R.drawable.rouge008);
			set(ROUGE_OPACITY, 153);
			set(LIPS_ID, R.drawable.lips003);
			set(HAIRS_ID, R.drawable.hairs012);
			set(EARRINGS_ID, R.drawable.earrings029);
			set(NECKLACE_ID, R.drawable.necklace105);
			set(BRACELET_ID, 0);
			set(DRESS_ID, R.drawable.dress026);
			set(TIGHTS_ID, 0);
			set(SHOES_ID, R.drawable.shoes002);
			set(NAILS_ID, R.drawable.nails006);
			set(HANDBAG_ID, R.drawable.handbag150);
			set(TONE_OPACITY, 255);
			break;
		case 2:
			// Goldie
			set(BACKGROUND_ID, R.drawable.scene_background10);
			set(FACE_ID, R.drawable.face2);
			set(TONE_ID, R.drawable.tone008);
			set(EYEBROWS_ID, R.drawable.eyebrows009);
			set(EYES_ID, R.drawable.eyes004);
			set(LINES_ID, R.drawable.lines001);
			set(LINES_TYPE, 1);
			set(LASHES_ID, R.drawable.lashes001);
			set(LASHES_TYPE, 2);
			set(SHADOW_ID, R.drawable.shadow001);
			set(SHADOW_TYPE, 2);
			set(SHADOW_2_ID, R.drawable.shadow005);
			set(SHADOW_OPACITY, 255);
			set(ROUGE_ID, R.drawable.rouge009);
			set(ROUGE_OPACITY, 173);
			set(LIPS_ID, R.drawable.lips006);
			set(HAIRS_ID, R.drawable.hairs087);
			set(EARRINGS_ID, R.drawable.earrings023);
			set(NECKLACE_ID, R.drawable.necklace114);
			set(BRACELET_ID, R.drawable.bracelet011);
			set(DRESS_ID, R.drawable.dress022);
			set(TIGHTS_ID, 0);
			set(SHOES_ID, R.drawable.shoes002);
			set(NAILS_ID, R.drawable.nails033);
			set(HANDBAG_ID, R.drawable.handbag026);
			set(TONE_OPACITY, 255);
			break;
		case 3:
			// Ruby
			set(BACKGROUND_ID, R.drawable.scene_background09);
			set(FACE_ID, R.drawable.face3);
			set(TONE_ID, R.drawable.tone006);
			set(EYEBROWS_ID, R.drawable.eyebrows004);
			set(EYES_ID, R.drawable.eyes006);
			set(LINES_ID, R.drawable.lines001);
			set(LINES_TYPE, 5);
			set(LASHES_ID, R.drawable.lashes001);
			set(LASHES_TYPE, 1);
			set(SHADOW_ID, R.drawable.shadow002);
			set(SHADOW_TYPE, 2);
			set(SHADOW_2_ID, R.drawable.shadow001);
			set(SHADOW_OPACITY, 255);
			set(ROUGE_ID, R.drawable.rouge002);
			set(ROUGE_OPACITY, 143);
			set(LIPS_ID, R.drawable.lips001);
			set(HAIRS_ID, R.drawable.hairs091);
			set(EARRINGS_ID, R.drawable.earrings062);
			set(NECKLACE_ID, 0);
			set(BRACELET_ID, R.drawable.bracelet101);
			set(DRESS_ID, R.drawable.dress050);
			set(TIGHTS_ID, 0);
			set(SHOES_ID, R.drawable.shoes022);
			set(NAILS_ID, R.drawable.nails046);
			set(HANDBAG_ID, R.drawable.handbag062);
			set(TONE_OPACITY, 255);
			break;
		case 4:
			// Jade
			set(BACKGROUND_ID, R.drawable.scene_background05);
			set(FACE_ID, R.drawable.face4);
			set(TONE_ID, R.drawable.tone004);
			set(EYEBROWS_ID, R.drawable.eyebrows006);
			set(EYES_ID, R.drawable.eyes007);
			set(LINES_ID, R.drawable.lines001);
			set(LINES_TYPE, 6);
			set(LASHES_ID, R.drawable.lashes001);
			set(LASHES_TYPE, 4);
			set(SHADOW_ID, R.drawable.shadow018);
			set(SHADOW_TYPE, 2);
			set(SHADOW_2_ID, R.drawable.shadow020);
			set(SHADOW_OPACITY, 255);
			set(ROUGE_ID, R.drawable.rouge005);
			set(ROUGE_OPACITY, 135);
			set(LIPS_ID, R.drawable.lips018);
			set(HAIRS_ID, R.drawable.hairs005);
			set(EARRINGS_ID, R.drawable.earrings144);
			set(NECKLACE_ID, R.drawable.necklace063);
			set(BRACELET_ID, R.drawable.bracelet040);
			set(DRESS_ID, R.drawable.dress120);
			set(TIGHTS_ID, 0);
			set(SHOES_ID, R.drawable.shoes014);
			set(NAILS_ID, R.drawable.nails011);
			set(HANDBAG_ID, R.drawable.handbag050);
			set(TONE_OPACITY, 255);
			break;
		// Pearl sets TONE_ID to 0, so ModelView draws no tone layer for this model.
		case 5:
			// Pearl
			set(BACKGROUND_ID, R.drawable.scene_background19);
			set(FACE_ID, R.drawable.face5);
			set(TONE_ID, 0);
			set(EYEBROWS_ID, R.drawable.eyebrows001);
			set(EYES_ID, R.drawable.eyes003);
			set(LINES_ID, R.drawable.lines002);
			set(LINES_TYPE, 2);
			set(LASHES_ID, R.drawable.lashes001);
			set(LASHES_TYPE, 1);
			set(SHADOW_ID, R.drawable.shadow011);
			set(SHADOW_TYPE, 2);
			set(SHADOW_2_ID, R.drawable.shadow001);
			set(SHADOW_OPACITY, 255);
			set(ROUGE_ID, R.drawable.rouge004);
			set(ROUGE_OPACITY, 138);
			set(LIPS_ID, R.drawable.lips018);
			set(HAIRS_ID, R.drawable.hairs026);
			set(EARRINGS_ID, R.drawable.earrings007);
			set(NECKLACE_ID, R.drawable.necklace027);
			set(BRACELET_ID, R.drawable.bracelet005);
			set(DRESS_ID, R.drawable.dress106);
			set(TIGHTS_ID, 0);
			set(SHOES_ID, R.drawable.shoes022);
			set(NAILS_ID, R.drawable.nails013);
			set(HANDBAG_ID, R.drawable.handbag054);
			set(TONE_OPACITY, 255);
			break;

		}
	}


	private String getPreferencesName() {
		return PREFERENCES_NAME + getId();
	}
	
}
