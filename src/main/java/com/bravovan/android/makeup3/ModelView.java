/*
 * Draws a model by composing every layer it specifies into one fixed 860 by 1300 bitmap, then
 * painting that cached bitmap in onDraw. invalidate rebuilds the cache, and setModel calls it, so
 * each such request decodes every layer again. Layers go down in a fixed order at hard-coded pixel
 * offsets, and later layers cover earlier ones. Several item ids become model-specific drawable
 * ids by arithmetic on the model id and the style type. onDraw either offsets the bitmap by 20 dp
 * or scales it to the view width.
 */
package com.bravovan.android.makeup3;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.bravovan.android.makeup3.free.R;

public class ModelView extends View {
	private Bitmap bitmapCache = null;
	private DisplayMetrics displayMetrics = null;
	/**
	 * Starts with model 1 so the view can draw before setModel is called; constructing it already
	 * loads that model's saved values.
	 */
	private Model model = new Model(1); // Default
	private Context context = null;
	
	/**
	 * onDraw reads this public flag: true draws at native size, false fits the bitmap to the view
	 * width.
	 */
	public boolean isDefaultScale = true;

	public ModelView(Context aContext, AttributeSet attributeSet) {
		super(aContext, attributeSet);
		displayMetrics = getContext().getResources().getDisplayMetrics();
		Log.d("DEBUG", "Display Metrics: " + displayMetrics);
		context = aContext;
	}

	public Model getModel() {
		return model;
	}

	public void setModel(Model m) {
		model = m;
		invalidate();
	}

	/**
	 * Overriding invalidate means every call rebuilds the whole cache on the calling thread before
	 * the redraw is requested.
	 */
	public void invalidate() {
		updateCache();
		super.invalidate();
	}
	
	public void onDraw(Canvas canvas) {
		float dx = 20;
		float dy = 20;
		// Covers the first draw and a draw after clearCache.
		if (bitmapCache == null) {
			updateCache();
		}

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setDither(true);
		
		if (isDefaultScale) {
			// dp2px multiplies by density: 20 at density 2.0 gives 40.
			canvas.drawBitmap(bitmapCache, dp2px(dx), dp2px(dy), paint);
		} else {  // scale to view
			float s = getBitmapScalingFactor(bitmapCache);
			// A scale within 5 percent of 1, such as 1.03, is snapped to exactly 1 so the bitmap
			// is drawn pixel for pixel.
			if (Math.abs(s - 1.) < 0.05) {
				s = 1f;
			}
			Matrix matrix = new Matrix();
			// preTranslate then postScale applies the shift before the scale, so the shift is
			// scaled too. At density 2 the offset is -140, 40 px, and with s of 1.5 it lands at
			// -210, 60.
			matrix.preTranslate(dp2px(dx-90), dp2px(dy));
			matrix.postScale(s, s);
			canvas.drawBitmap(bitmapCache, matrix, paint);
		}
	}

	private float getBitmapScalingFactor(Bitmap bm) {
	     // Subtracting dp2px(-70) adds 70 dp. At density 2 and a 1080 px wide view the factor is
	     // (1080 + 140) / 860, about 1.42.
	     return (float)(getWidth() - dp2px(-70)) / bm.getScaledWidth(bm.getDensity());
	}

	public int dp2px(float value) {
		// Rounds to whole pixels: 20 dp at density 1.5 gives 30.
		return Math.round(displayMetrics.density * value);
	}

	/**
	 * The next updateCache or clearCache recycles the returned bitmap, so callers must not keep it
	 * across redraws.
	 */
	public Bitmap getCache() {
		if (bitmapCache == null) {
			updateCache();
		}
		return bitmapCache;
	}

	public void clearCache() {
		if (bitmapCache != null) {
			bitmapCache.recycle();
			bitmapCache = null;
		}
	}
	
	public void updateCache() {
		// dress code
		if (bitmapCache != null) {
			bitmapCache.recycle();
		}
		// The size does not depend on the view; every layer offset below is in this bitmap's own
		// pixels.
		bitmapCache = Bitmap.createBitmap(860, 1300, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmapCache);
		// Canvas.setDensity also sets the backing bitmap's density to 160, the baseline where one
		// dp is one pixel.
		canvas.setDensity(160);
		
		BitmapFactory.Options bo = new BitmapFactory.Options();
		// Otherwise decodeResource would scale drawables to the device density, and they would no
		// longer line up with the fixed offsets.
		bo.inScaled = false; // No pre-scaling

		// Body
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.model_body, bo);
		canvas.drawBitmap(bitmap, 200f, 90f, null);
		// Each decoded layer is recycled once drawn, so only the cache and one layer are held at a
		// time.
		bitmap.recycle();
		
		// Face
		bitmap = BitmapFactory.decodeResource(getResources(),
				model.get(Model.FACE_ID), bo);
		// Unlike most layers, the face has no 0 check, so FACE_ID must name a real drawable.
		canvas.drawBitmap(bitmap, 461f, 160f, null);
		bitmap.recycle();

		// Tone
		int rid = model.get(Model.TONE_ID);
		if (rid != 0) {
			Paint paint = new Paint();
			// Opacity is an alpha from 0 to 255; 255 draws the tone fully opaque.
			paint.setAlpha(model.get(Model.TONE_OPACITY));
			bitmap = BitmapFactory.decodeResource(getResources(), rid, bo);
			canvas.drawBitmap(bitmap, 200f, 90f, paint);
			bitmap.recycle();
		}

		// Nails
		rid = model.get(Model.NAILS_ID);
		if (rid != 0) {
			bitmap = BitmapFactory.decodeResource(getResources(), rid, bo);
			canvas.drawBitmap(bitmap, 200f, 571f, null);
			bitmap.recycle();
		}

		// Handbag
		rid = model.get(Model.HANDBAG_ID);
		if (rid != 0) {
			bitmap = BitmapFactory.decodeResource(getResources(), rid, bo);
			canvas.drawBitmap(bitmap, 650f, 470f, null);
			bitmap.recycle();
		}

		// Eyes
		// Per-model drawables follow each other in the resource table, so the
		// model-specific id is derived from the base id, the model and the item offset.
		rid = model.get(Model.EYES_ID);
		if (rid != 0) {
			// Example: model 2 starts 11 ids past the first constant, and an EYES_ID four above
			// the subtracted constant adds 2, giving the first constant plus 13.
			int model_rid = 2130838065 + (model.getId()-1) * 11; 
			model_rid += (rid - 2130838043) / 2;
			bitmap = BitmapFactory.decodeResource(getResources(), model_rid, bo);
			canvas.drawBitmap(bitmap, 463f, 166f, null);
			bitmap.recycle();
		}

		// Tights
		rid = model.get(Model.TIGHTS_ID);
		if (rid != 0) {
			bitmap = BitmapFactory.decodeResource(getResources(), rid, bo);
			canvas.drawBitmap(bitmap, 394f, 556f, null);
			bitmap.recycle();
		}

		// Shoes
		rid = model.get(Model.SHOES_ID);
		if (rid != 0) {
			bitmap = BitmapFactory.decodeResource(getResources(), rid, bo);
			canvas.drawBitmap(bitmap, 439f, 1082f, null);
			bitmap.recycle();
		}

		// Bracelet
		rid = model.get(Model.BRACELET_ID);
		if (rid != 0) {
			bitmap = BitmapFactory.decodeResource(getResources(), rid, bo);
			canvas.drawBitmap(bitmap, 249f, 548f, null);
			bitmap.recycle();
		}

		// Dress
		rid = model.get(Model.DRESS_ID);
		// A 0 or negative dress id still draws dress000, so this layer is never skipped.
		bitmap = BitmapFactory.decodeResource(getResources(), (rid > 0) ? rid : R.drawable.dress000, bo);
		canvas.drawBitmap(bitmap, 2f, 230f, null);
		bitmap.recycle();

		// Rouge
		rid = model.get(Model.ROUGE_ID);
		if (rid != 0) {
			Paint paint = new Paint();
			paint.setAlpha(model.get(Model.ROUGE_OPACITY));
			bitmap = BitmapFactory.decodeResource(getResources(), rid, bo);
			canvas.drawBitmap(bitmap, 458f, 189f, paint);
			bitmap.recycle();
		}

		// Necklace
		rid = model.get(Model.NECKLACE_ID);
		if (rid != 0) {
			bitmap = BitmapFactory.decodeResource(getResources(), rid, bo);
			canvas.drawBitmap(bitmap, 420f, 215f, null);
			bitmap.recycle();
		}

		// Eyebrows
		rid = model.get(Model.EYEBROWS_ID);
		if (rid != 0) {
			int model_rid = 2130837996 + (model.getId()-1) * 9; 
			// The difference is halved, so an id two above eyebrows001 moves one slot; model 3
			// starts 18 slots past the base.
			model_rid += (rid - R.drawable.eyebrows001) / 2;
			bitmap = BitmapFactory.decodeResource(getResources(), model_rid, bo);
			canvas.drawBitmap(bitmap, 461f, 160f, null);
			bitmap.recycle();
		}

		// Shadow
		rid = model.get(Model.SHADOW_ID);
		if (rid != 0) {
			// Each model owns 92 slots, four blocks of 23 picked by SHADOW_TYPE. Example: model 2,
			// type 2 and an id four above shadow001 give base + 92 + 46 + 2 = base + 140.
			int model_rid = 2130840877 + (model.getId()-1) * 92 + model.get(Model.SHADOW_TYPE) * 23;  
			model_rid += (rid - R.drawable.shadow001) / 2;
			Paint paint = new Paint();
			paint.setAlpha(model.get(Model.SHADOW_OPACITY));
			bitmap = BitmapFactory.decodeResource(getResources(), model_rid, bo);
			canvas.drawBitmap(bitmap, 445f, 160f, paint);
			bitmap.recycle();
		}

		// Shadow 2 (if type > 1)
		if (model.get(Model.SHADOW_TYPE) > 1) {
			rid = model.get(Model.SHADOW_2_ID);
			if (rid != 0) {
				// 69 is 3 times 23, the block after type 2, the highest type the three-argument
				// set stores.
				int model_rid = 2130840877 + (model.getId()-1) * 92 + 69;  
				model_rid += (rid - R.drawable.shadow001) / 2;
				Paint paint = new Paint();
				paint.setAlpha(model.get(Model.SHADOW_OPACITY));
				bitmap = BitmapFactory.decodeResource(getResources(), model_rid, bo);
				canvas.drawBitmap(bitmap, 445f, 160f, paint);
				bitmap.recycle();
			}
		}

		// Lines
		rid = model.get(Model.LINES_ID);
		if (rid != 0) {
			// Lines use 161 slots per model and 23 per LINES_TYPE; model 1's default, type 2 with
			// lines001, gives base + 46.
			int model_rid = 2130839340 + (model.getId()-1) * 161 + model.get(Model.LINES_TYPE) * 23;  
			model_rid += (rid - R.drawable.lines001) / 2;
			bitmap = BitmapFactory.decodeResource(getResources(), model_rid, bo);
			canvas.drawBitmap(bitmap, 460f, 169f, null);
			bitmap.recycle();
		}

		// Lashes
		rid = model.get(Model.LASHES_ID);
		if (rid != 0) {
			// Lashes use 138 slots per model; model 4's default, type 4 with lashes001, gives base
			// + 414 + 92 = base + 506.
			int model_rid = 2130838588 + (model.getId()-1) * 138 + model.get(Model.LASHES_TYPE) * 23;  
			model_rid += (rid - R.drawable.lashes001) / 2;
			bitmap = BitmapFactory.decodeResource(getResources(), model_rid, bo);
			canvas.drawBitmap(bitmap, 458f, 162f, null);
			bitmap.recycle();
		}

		// Lips
		rid = model.get(Model.LIPS_ID);
		if (rid != 0) {
			// Lips have no style type, only 26 slots per model.
			int model_rid = 2130840427 + (model.getId()-1) * 26;  
			model_rid += (rid - R.drawable.lips001) / 2;
			bitmap = BitmapFactory.decodeResource(getResources(), model_rid, bo);
			canvas.drawBitmap(bitmap, 488f, 220f, null);
			bitmap.recycle();
		}

		// Hairs
		rid = model.get(Model.HAIRS_ID);
		if (rid != 0) {
			bitmap = BitmapFactory.decodeResource(getResources(), rid, bo);
			// Hair is drawn over the face layers, and its negative y starts it above the bitmap's
			// top edge, so the part above row 0 is cut off.
			canvas.drawBitmap(bitmap, 342f, -21f, null);
			bitmap.recycle();
		}

		// Earrings
		rid = model.get(Model.EARRINGS_ID);
		if (rid != 0) {
			bitmap = BitmapFactory.decodeResource(getResources(), rid, bo);
			// Earrings come last so they sit over the hair.
			canvas.drawBitmap(bitmap, 436f, 189f, null);
			bitmap.recycle();
		}
	}
}
