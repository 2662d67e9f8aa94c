/*
 * Checks the composite bitmap that ModelView builds in its cache: each model's cache is 860 by
 * 1300 pixels, and a chosen cache pixel must match the same point of the drawing expected there,
 * read from the source image at the offset where ModelView places that layer.
 */
package com.bravovan.android.makeup3;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bravovan.android.makeup3.free.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ModelViewTest {
	private final ModelView view = new ModelView(RuntimeEnvironment.getApplication(), null);

	/** The colour of a drawable at a point of the cache, where ModelView draws it at (x0, y0). */
	private static int colour(String drawable, int x0, int y0, int x, int y) {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		BitmapFactory.Options bo = new BitmapFactory.Options();
		// Without density scaling the decoded pixels line up one to one with the cache.
		bo.inScaled = false;
		int id = res.getIdentifier(drawable, "drawable", MakeupApplication.APP_PNAME);
		// For lines drawn at (460, 169), cache point (530, 230) reads source pixel (70, 61).
		return BitmapFactory.decodeResource(res, id, bo).getPixel(x - x0, y - y0);
	}

	@Test
	public void composesEachModelWithHerOwnDrawings() {
		// Each model's own eye lines, of her type, drawn at (460, 169)
		String[] lines = { "lines001_m1_t2", "lines001_m2_t1", "lines001_m3_t5", "lines001_m4_t6", "lines002_m5_t2" };
		for (int id = 1; id <= Model.MODEL_COUNT; id++) {
			view.setModel(new Model(id));
			Bitmap cache = view.getCache();
			assertEquals(860, cache.getWidth());
			assertEquals(1300, cache.getHeight());
			assertEquals(colour(lines[id - 1], 460, 169, 530, 230), cache.getPixel(530, 230));
		}
	}

	@Test
	public void dressZeroIsDrawnAsDress000() {
		Model model = new Model(1);
		// Dress 0 still draws a dress, dress000, placed at (2, 230), so cache point (530, 700)
		// reads its pixel (528, 470).
		model.set(Model.DRESS_ID, 0);
		view.setModel(model);
		assertEquals(colour("dress000", 2, 230, 530, 700), view.getCache().getPixel(530, 700));
	}
}
