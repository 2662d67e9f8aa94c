/*
 * Checks Model's per-id state: each id from 1 to MODEL_COUNT starts with its own scene and face,
 * save keeps changes for that id alone, undo returns to the last saved value and reset to the id's
 * default, and set with a type also records a type value.
 */
package com.bravovan.android.makeup3;

import static org.junit.Assert.assertEquals;

import com.bravovan.android.makeup3.free.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModelTest {

	@Test
	public void eachModelStartsInHerOwnLook() {
		int[] scenes = { R.drawable.scene_background18, R.drawable.scene_background10,
				R.drawable.scene_background09, R.drawable.scene_background05, R.drawable.scene_background19 };
		int[] faces = { R.drawable.face1, R.drawable.face2, R.drawable.face3, R.drawable.face4, R.drawable.face5 };
		for (int id = 1; id <= Model.MODEL_COUNT; id++) {
			Model model = new Model(id);
			assertEquals(scenes[id - 1], model.get(Model.BACKGROUND_ID));
			assertEquals(faces[id - 1], model.get(Model.FACE_ID));
		}
		// Outside 1..5 there are no defaults
		assertEquals(0, new Model(6).get(Model.FACE_ID));
	}

	@Test
	public void savedChangeIsReadBackByItsOwnIdOnly() {
		Model model = new Model(2);
		model.set(Model.DRESS_ID, R.drawable.dress050);
		model.save();
		assertEquals(R.drawable.dress050, new Model(2).get(Model.DRESS_ID));
		// Model 1 still reads its default dress, so saving touched only id 2's values.
		assertEquals(R.drawable.dress026, new Model(1).get(Model.DRESS_ID));

		model.set(Model.DRESS_ID, R.drawable.dress120);
		model.undo();
		// Undo goes back to the saved dress050, not to the default.
		assertEquals(R.drawable.dress050, model.get(Model.DRESS_ID));

		model.reset();
		// Reset goes past the saved value to model 2's default, dress022.
		assertEquals(R.drawable.dress022, model.get(Model.DRESS_ID));
	}

	@Test
	public void setWithTypeRecordsTheType() {
		Model model = new Model(1);
		// For the shadow, type 3 puts the given drawing in SHADOW_2_ID, leaves shadow006 in
		// SHADOW_ID and records type 2, as asserted below; type 1 then sets SHADOW_ID and records
		// 1.
		model.set(Model.SHADOW_ID, 3, R.drawable.shadow005);
		assertEquals(R.drawable.shadow005, model.get(Model.SHADOW_2_ID));
		assertEquals(R.drawable.shadow006, model.get(Model.SHADOW_ID));
		assertEquals(2, model.get(Model.SHADOW_TYPE));

		model.set(Model.SHADOW_ID, 1, R.drawable.shadow011);
		assertEquals(R.drawable.shadow011, model.get(Model.SHADOW_ID));
		assertEquals(1, model.get(Model.SHADOW_TYPE));

		model.set(Model.LINES_ID, 4, R.drawable.lines002);
		assertEquals(4, model.get(Model.LINES_TYPE));
		model.set(Model.LASHES_ID, 3, R.drawable.lashes001);
		assertEquals(3, model.get(Model.LASHES_TYPE));
	}

	@Test
	public void unknownOrNullNameReadsZero() {
		Model model = new Model(1);
		// Both read 0 rather than throwing.
		assertEquals(0, model.get("noSuchItem"));
		assertEquals(0, model.get(null));
	}
}
