/*
 * Applies one of a fixed set of named image effects to a bitmap, working on a mutable ARGB_8888
 * copy and returning that copy. The boolean passed to each constant's constructor picks its path
 * through applyEffect: with true, applyNative hands the whole copy to an EffectNative routine or
 * to the shared EffectProcessor; with false, mapPixel is called for every pixel and the result is
 * written back in place. A run that gets a copy always calls prepare first, which may load a
 * texture layer scaled to the image, and only a 0 from prepare lets the chosen path and then
 * release run. init must be called before apply, because it sets the static context that loadLayer
 * reads resources from and creates the processor; until then apply returns its argument unchanged.
 */
package com.selritor.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;

import com.selritor.Assets;
import com.selritor.core.color.ColorClamp;
import com.selritor.core.color.HsbAdjust;
import com.selritor.core.color.RgbAdjust;
import com.selritor.core.cpp.EffectNative;

/**
 * Photo effects, applied either to the whole image at once or pixel by pixel.
 */
public enum PhotoEffect {

	/**
	 * The nostalgic style.
	 */
	V_NOSTALGIC(true) {

		// Each enum constant is a single instance, so this field is shared by every call of apply
		// on V_NOSTALGIC; it holds a decoded layer only between a successful prepare and the
		// matching release.
		private Bitmap layer;

		// Loads the common layer at the copy's exact size; a null layer makes this return -1, so
		// applyEffect skips both applyNative and release.
		@Override
		protected int prepare(Bitmap src) {
			layer = loadLayer(src, Assets.AssetId.V_COMMON_LAYER);
			return layer == null ? -1 : 0;
		}

		@Override
		protected void applyNative(Bitmap src) {
			// The copy and the layer reach the native routine together, and loadLayer has made
			// them the same width and height. The integer it returns is only logged; release runs
			// afterwards whatever its value.
			int result = EffectNative.applyVcEfx1(src, layer);
			Log.d("effect", "Efx: " + name() + ", native returned: " + result);
		}

		// applyEffect calls mapPixel only when the constructor flag is false, so with true this
		// body is not reached; if it were, every pixel would become 0, which Color reads as fully
		// transparent black.
		@Override
		protected int mapPixel(int x, int y, int orig, int alpha, int red, int green, int blue) {
			return 0;
		}

		@Override
		protected int release() {
			// Recycling frees the layer's pixel memory, and clearing the field means the next
			// prepare decodes a new one. Release is only called after prepare returned 0, so layer
			// is non-null here.
			layer.recycle();
			layer = null;
			return 0;
		}

	},

	/**
	 * The adorable style.
	 */
	V_ADORABLE(true) {

		// No layer is needed, so prepare always returns 0 and the native call always runs.
		@Override
		protected int prepare(Bitmap src) {
			return 0;
		}

		@Override
		protected void applyNative(Bitmap src) {
			// Each native entry point has its own name. V_CHARMING calls applyVcEfx11 with a
			// layer; this constant calls applyVcEfx3, which takes none.
			int result = EffectNative.applyVcEfx3(src);
			Log.d("effect", "Efx: " + name() + ", native returned: " + result);
		}

		@Override
		protected int mapPixel(int x, int y, int orig, int alpha, int red, int green, int blue) {
			return 0;
		}

		@Override
		protected int release() {
			return 0;
		}

	},

	/**
	 * The gem style.
	 */
	V_GEM(true) {

		// Nothing to load; returning 0 lets the native call run.
		@Override
		protected int prepare(Bitmap src) {
			return 0;
		}

		// applyEffect returns this same bitmap after the call, so any change the effect makes has
		// to be made to src itself.
		@Override
		protected void applyNative(Bitmap src) {
			int result = EffectNative.applyVcEfx6(src);
			Log.d("effect", "Efx: " + name() + ", native returned: " + result);
		}

		@Override
		protected int mapPixel(int x, int y, int orig, int alpha, int red, int green, int blue) {
			return 0;
		}

		@Override
		protected int release() {
			return 0;
		}

	},

	/**
	 * The glorious style.
	 */
	V_GLORIOUS(true) {

		@Override
		protected int prepare(Bitmap src) {
			return 0;
		}

		@Override
		protected void applyNative(Bitmap src) {
			// Like V_GEM, only the copy is passed; the result is logged under the tag "effect"
			// rather than TAG.
			int result = EffectNative.applyVcEfx8(src);
			Log.d("effect", "Efx: " + name() + ", native returned: " + result);
		}

		@Override
		protected int mapPixel(int x, int y, int orig, int alpha, int red, int green, int blue) {
			return 0;
		}

		@Override
		protected int release() {
			return 0;
		}

	},

	/**
	 * A layer-free whole-image constant; prepare and release have nothing to do.
	 */
	V_ROMANTIC(true) {
		@Override
		protected int prepare(Bitmap src) {
			return 0;
		}

		@Override
		protected void applyNative(Bitmap src) {
			int result = EffectNative.applyVcEfx10(src);
			Log.d("effect", "Efx: " + name() + ", native returned: " + result);
		}

		@Override
		protected int mapPixel(int x, int y, int orig, int alpha, int red, int green, int blue) {
			return 0;
		}

		@Override
		protected int release() {
			return 0;
		}
	},

	V_CHARMING(true) {

		// Shares the common layer asset with V_NOSTALGIC but decodes its own bitmap in prepare and
		// recycles it in release, so the two never hold the same object.
		private Bitmap layer;

		@Override
		protected int prepare(Bitmap src) {
			layer = loadLayer(src, Assets.AssetId.V_COMMON_LAYER);
			return layer == null ? -1 : 0;
		}

		@Override
		protected void applyNative(Bitmap src) {
			int result = EffectNative.applyVcEfx11(src, layer);
			Log.d("effect", "Efx: " + name() + ", native returned: " + result);
		}

		@Override
		protected int mapPixel(int x, int y, int orig, int alpha, int red, int green, int blue) {
			return 0;
		}

		@Override
		protected int release() {
			// Safe to dereference only because applyEffect calls release after a prepare that
			// returned 0, which required a non-null layer.
			layer.recycle();
			layer = null;
			return 0;
		}

	},

	/**
	 * The cute style.
	 */
	V_CUTE(true) {

		private Bitmap layer;

		@Override
		protected int prepare(Bitmap src) {
			// Same asset and failure rule as V_NOSTALGIC; a missing or mis-sized layer returns -1
			// and the image is left as copied.
			layer = loadLayer(src, Assets.AssetId.V_COMMON_LAYER);
			return layer == null ? -1 : 0;
		}

		@Override
		protected void applyNative(Bitmap src) {
			int result = EffectNative.applyVcEfx13(src, layer);
			Log.d("effect", "Efx: " + name() + ", native returned: " + result);
		}

		@Override
		protected int mapPixel(int x, int y, int orig, int alpha, int red, int green, int blue) {
			return 0;
		}

		@Override
		protected int release() {
			layer.recycle();
			layer = null;
			return 0;
		}

	},

	/**
	 * Antique picture style.
	 */
	V_ANTIQUE(true) {

		private Bitmap layer;

		@Override
		protected int prepare(Bitmap src) {
			// V_ALT_LAYER is the asset V_PASSIONATE and the second V_PRECIOUS layer also load.
			layer = loadLayer(src, Assets.AssetId.V_ALT_LAYER);
			return layer == null ? -1 : 0;
		}

		@Override
		protected void applyNative(Bitmap src) {
			int result = EffectNative.applyVcEfx14(src, layer);
			Log.d("effect", "Efx: " + name() + ", native returned: " + result);
		}

		@Override
		protected int mapPixel(int x, int y, int orig, int alpha, int red, int green, int blue) {
			return 0;
		}

		@Override
		protected int release() {
			layer.recycle();
			layer = null;
			return 0;
		}

	},

	/**
	 * Common-layer constant with its own native entry point, following the same prepare, apply,
	 * release cycle as V_NOSTALGIC.
	 */
	V_BELOVED(true) {

		private Bitmap layer;

		@Override
		protected int prepare(Bitmap src) {
			layer = loadLayer(src, Assets.AssetId.V_COMMON_LAYER);
			return layer == null ? -1 : 0;
		}

		@Override
		protected void applyNative(Bitmap src) {
			int result = EffectNative.applyVcEfx16(src, layer);
			Log.d("effect", "Efx: " + name() + ", native returned: " + result);
		}

		@Override
		protected int mapPixel(int x, int y, int orig, int alpha, int red, int green, int blue) {
			return 0;
		}

		@Override
		protected int release() {
			layer.recycle();
			layer = null;
			return 0;
		}
	},

	/**
	 * Common-layer constant; layer lives only between prepare and release.
	 */
	V_CLASSIC(true) {

		private Bitmap layer;

		@Override
		protected int prepare(Bitmap src) {
			layer = loadLayer(src, Assets.AssetId.V_COMMON_LAYER);
			return layer == null ? -1 : 0;
		}

		@Override
		protected void applyNative(Bitmap src) {
			int result = EffectNative.applyVcEfx17(src, layer);
			Log.d("effect", "Efx: " + name() + ", native returned: " + result);
		}

		@Override
		protected int mapPixel(int x, int y, int orig, int alpha, int red, int green, int blue) {
			return 0;
		}

		@Override
		protected int release() {
			layer.recycle();
			layer = null;
			return 0;
		}

	},

	/**
	 * Apply precious texture.
	 */
	V_PRECIOUS(true) {

		private Bitmap first, second;

		@Override
		protected int prepare(Bitmap src) {
			// Both layers are decoded before the null check, and prepare returns -1 if either of
			// them is null.
			first = loadLayer(src, Assets.AssetId.V_PRECIOUS_LAYER);
			second = loadLayer(src, Assets.AssetId.V_ALT_LAYER);
			return first == null || second == null ? -1 : 0;
		}

		@Override
		protected void applyNative(Bitmap src) {
			// applyVcEfx19 takes two layers and is a separate native from applyVcEfx1 (V_NOSTALGIC)
			// and filterGrayscale (GRAYSCALE).
			int result = EffectNative.applyVcEfx19(src, first, second);
			Log.d("effect", "Efx: " + name() + ", native returned: " + result);
		}

		@Override
		protected int mapPixel(int x, int y, int orig, int alpha, int red, int green, int blue) {
			return 0;
		}

		@Override
		protected int release() {
			// Both layers were non-null after a successful prepare, so each can be recycled
			// without a check.
			first.recycle();
			first = null;
			second.recycle();
			second = null;
			return 0;
		}

	},

	/**
	 * Common-layer constant handing the copy and layer to its own native routine.
	 */
	V_RETRO(true) {

		private Bitmap layer;

		@Override
		protected int prepare(Bitmap src) {
			layer = loadLayer(src, Assets.AssetId.V_COMMON_LAYER);
			return layer == null ? -1 : 0;
		}

		@Override
		protected void applyNative(Bitmap src) {
			int result = EffectNative.applyVcEfx20(src, layer);
			Log.d("effect", "Efx: " + name() + ", native returned: " + result);
		}

		@Override
		protected int mapPixel(int x, int y, int orig, int alpha, int red, int green, int blue) {
			return 0;
		}

		@Override
		protected int release() {
			layer.recycle();
			layer = null;
			return 0;
		}

	},

	/**
	 * Layer-free whole-image constant; prepare cannot fail.
	 */
	V_LOVELY(true) {
		
		@Override
		protected int prepare(Bitmap src) {
			return 0;
		}

		@Override
		protected void applyNative(Bitmap src) {
			int result = EffectNative.applyVcEfxNl(src);
			Log.d("effect", "Efx: " + name() + ", native returned: " + result);
		}

		@Override
		protected int mapPixel(int x, int y, int orig, int alpha, int red, int green, int blue) {
			return 0;
		}

		@Override
		protected int release() {
			return 0;
		}
		
	},

	/**
	 * The delightful style.
	 */
	V_DELIGHTFUL(true) {

		// Nothing to load, so the native call always runs once the copy exists.
		@Override
		protected int prepare(Bitmap src) {
			return 0;
		}

		@Override
		protected void applyNative(Bitmap src) {
			int result = EffectNative.applyVcEfxDe(src);
			Log.d("effect", "Efx: " + name() + ", native returned: " + result);
		}

		@Override
		protected int mapPixel(int x, int y, int orig, int alpha, int red, int green, int blue) {
			return 0;
		}

		@Override
		protected int release() {
			return 0;
		}

	},

	V_MOMENTOUS(true) {

		private Bitmap layer;

		@Override
		protected int prepare(Bitmap src) {
			// MOMENTOUS_LAYER is also the texture the per-pixel MOMENTOUS constant overlays; each
			// constant decodes it separately.
			layer = loadLayer(src, Assets.AssetId.MOMENTOUS_LAYER);
			return layer == null ? -1 : 0;
		}

		@Override
		protected void applyNative(Bitmap src) {
			int result = EffectNative.applyVcEfxMm(src, layer);
			Log.d("effect", "Efx: " + name() + ", native returned: " + result);
		}

		@Override
		protected int mapPixel(int x, int y, int orig, int alpha, int red, int green, int blue) {
			return 0;
		}

		@Override
		protected int release() {
			layer.recycle();
			layer = null;
			return 0;
		}

	},

	/**
	 * Layer-free whole-image constant with its own native routine.
	 */
	V_OLDPHOTO(true) {

		@Override
		protected int prepare(Bitmap src) {
			return 0;
		}

		@Override
		protected void applyNative(Bitmap src) {
			int result = EffectNative.applyVcEfxOp(src);
			Log.d("effect", "Efx: " + name() + ", native returned: " + result);
		}

		@Override
		protected int mapPixel(int x, int y, int orig, int alpha, int red, int green, int blue) {
			return 0;
		}

		@Override
		protected int release() {
			return 0;
		}
	},

	/**
	 * Layer-free; prepare returns 0 and release has nothing to free.
	 */
	V_GOLDEN(true) {

		@Override
		protected int prepare(Bitmap src) {
			return 0;
		}

		@Override
		protected void applyNative(Bitmap src) {
			int result = EffectNative.applyVcEfxGd(src);
			Log.d("effect", "Efx: " + name() + ", native returned: " + result);
		}

		@Override
		protected int mapPixel(int x, int y, int orig, int alpha, int red, int green, int blue) {
			return 0;
		}

		@Override
		protected int release() {
			return 0;
		}
	},

	V_PASSIONATE(true) {

		private Bitmap layer;

		@Override
		protected int prepare(Bitmap src) {
			// Loads V_ALT_LAYER, the same asset as V_ANTIQUE.
			layer = loadLayer(src, Assets.AssetId.V_ALT_LAYER);
			return layer == null ? -1 : 0;
		}

		@Override
		protected void applyNative(Bitmap src) {
			int result = EffectNative.applyVcEfxPs(src, layer);
			Log.d("effect", "Efx: " + name() + ", native returned: " + result);
		}

		@Override
		protected int mapPixel(int x, int y, int orig, int alpha, int red, int green, int blue) {
			return 0;
		}

		@Override
		protected int release() {
			layer.recycle();
			layer = null;
			return 0;
		}

	},

	/**
	 * Normal: apply no effect.
	 */
	NORMAL(false) {

		@Override
		protected int prepare(Bitmap src) {
			// Returning 1 makes applyEffect skip both mapping and release, so NORMAL returns the
			// fresh copy with untouched pixels and costs only the copy itself.
			return 1;
		}

		@Override
		protected int mapPixel(int x, int y, int orig, int alpha, int red, int green, int blue) {
			// Rebuilds the pixel from its own channels, which gives back the input color; the loop
			// only reaches this if prepare returns 0.
			return Color.argb(alpha, red, green, blue);
		}

		@Override
		protected int release() {
			return 0;
		}

		// Empty because the flag is false; applyEffect never calls applyNative on the per-pixel
		// path.
		@Override
		protected void applyNative(Bitmap src) {
		}

	},

	/**
	 * Grayscale: convert to grayscale.
	 */
	GRAYSCALE(false) {

		@Override
		protected int prepare(Bitmap src) {
			return 0;
		}

		@Override
		protected int mapPixel(int x, int y, int orig, int alpha, int red, int green, int blue) {
			// The luminance is written to all three color channels while alpha is kept; for any
			// input where luminance returns L, the pixel becomes (alpha, L, L, L).
			int intense = BlendMath.luminance(red, green, blue);
			return Color.argb(alpha, intense, intense, intense);
		}

		@Override
		protected int release() {
			return 0;
		}

		@Override
		protected void applyNative(Bitmap src) {
			// The flag is false, so applyEffect takes the per-pixel path in mapPixel and does not
			// reach this native grayscale filter.
			EffectNative.filterGrayscale(src);
		}

	},

	ADORABLE(true) {

		@Override
		protected int prepare(Bitmap src) {
			return 0;
		}

		@Override
		protected void applyNative(Bitmap src) {
			// From ADORABLE to PASSIONATE, the whole-image constants pass the copy and a
			// ProcessStyle to the shared processor instead of a native entry point. processor is
			// created in init together with appContext, and applyEffect returns early while
			// appContext is null, so it exists whenever this runs through apply.
			processor.process(src, EffectProcessor.ProcessStyle.ADORABLE);
		}

		@Override
		protected int mapPixel(int x, int y, int orig, int alpha, int red, int green, int blue) {
			return 0;
		}

		@Override
		protected int release() {
			return 0;
		}

	},

	ANTIQUE(true) {

		@Override
		protected int prepare(Bitmap src) {
			return 0;
		}

		@Override
		protected void applyNative(Bitmap src) {
			// Same route as ADORABLE, with the ANTIQUE style.
			processor.process(src, EffectProcessor.ProcessStyle.ANTIQUE);
		}

		@Override
		protected int mapPixel(int x, int y, int orig, int alpha, int red, int green, int blue) {
			return 0;
		}

		@Override
		protected int release() {
			return 0;
		}

	},

	CHARMING(true) {

		@Override
		protected int prepare(Bitmap src) {
			return 0;
		}

		@Override
		protected void applyNative(Bitmap src) {
			// Same route as ADORABLE, with the CHARMING style.
			processor.process(src, EffectProcessor.ProcessStyle.CHARMING);
		}

		@Override
		protected int mapPixel(int x, int y, int orig, int alpha, int red, int green, int blue) {
			return 0;
		}

		@Override
		protected int release() {
			return 0;
		}

	},

	CUTE(true) {

		@Override
		protected int prepare(Bitmap src) {
			return 0;
		}

		@Override
		protected void applyNative(Bitmap src) {
			// Same route as ADORABLE, with the CUTE style.
			processor.process(src, EffectProcessor.ProcessStyle.CUTE);
		}

		@Override
		protected int mapPixel(int x, int y, int orig, int alpha, int red, int green, int blue) {
			return 0;
		}

		@Override
		protected int release() {
			return 0;
		}

	},

	DAZZLING(true) {

		@Override
		protected int prepare(Bitmap src) {
			return 0;
		}

		@Override
		protected void applyNative(Bitmap src) {
			// Processor-based like ADORABLE; nothing to prepare or release.
			processor.process(src, EffectProcessor.ProcessStyle.DAZZLING);
		}

		@Override
		protected int mapPixel(int x, int y, int orig, int alpha, int red, int green, int blue) {
			return 0;
		}

		@Override
		protected int release() {
			return 0;
		}

	},

	DELIGHTFUL(true) {

		@Override
		protected int prepare(Bitmap src) {
			return 0;
		}

		@Override
		protected void applyNative(Bitmap src) {
			// Processor-based like ADORABLE, with the DELIGHTFUL style.
			processor.process(src, EffectProcessor.ProcessStyle.DELIGHTFUL);
		}

		@Override
		protected int mapPixel(int x, int y, int orig, int alpha, int red, int green, int blue) {
			return 0;
		}

		@Override
		protected int release() {
			return 0;
		}

	},

	FASCINATING(true) {

		@Override
		protected int prepare(Bitmap src) {
			return 0;
		}

		@Override
		protected void applyNative(Bitmap src) {
			// Processor-based like ADORABLE, with the FASCINATING style.
			processor.process(src, EffectProcessor.ProcessStyle.FASCINATING);
		}

		@Override
		protected int mapPixel(int x, int y, int orig, int alpha, int red, int green, int blue) {
			return 0;
		}

		@Override
		protected int release() {
			return 0;
		}

	},

	PASSIONATE(true) {

		@Override
		protected int prepare(Bitmap src) {
			return 0;
		}

		@Override
		protected void applyNative(Bitmap src) {
			// Last of the processor-based constants; style PASSIONATE.
			processor.process(src, EffectProcessor.ProcessStyle.PASSIONATE);
		}

		@Override
		protected int mapPixel(int x, int y, int orig, int alpha, int red, int green, int blue) {
			return 0;
		}

		@Override
		protected int release() {
			return 0;
		}

	},

	MOMENTOUS(false) {

		// Created once per run in prepare and reused for every pixel of that run.
		private RgbAdjust adjust;
		private Bitmap layer;
		// Per-pixel scratch values kept in fields, overwritten on each pixel and shared with any
		// other call on this constant.
		private int layerR, layerG, layerB;

		@Override
		protected int prepare(Bitmap src) {
			layer = loadLayer(src, Assets.AssetId.MOMENTOUS_LAYER);
			if (layer == null)
				return -1;
			
			// Built only after the layer loaded, so a run that reaches mapPixel always has both
			// layer and adjust set.
			adjust = new RgbAdjust(0.1f, 0.0f, -0.1f);
			return 0;
		}

		@Override
		protected int mapPixel(int x, int y, int orig, int alpha, int red, int green, int blue) {
			// getPixel at the same (x, y) stays in bounds because loadLayer returned a layer of
			// exactly the copy's size.
			int color = layer.getPixel(x, y);
			// The shifts and masks yield the same values Color.red, Color.green and Color.blue
			// return in the other constants; e.g. 0xFF336699 gives 0x33 = 51, 0x66 = 102 and 0x99
			// = 153.
			layerR = (color >> 16) & 0xFF;
			layerG = (color >> 8) & 0xFF;
			layerB = color & 0xFF;
			// Each source channel is overlaid with the layer channel at the same position and the
			// pixel's alpha is passed through; the parameter orig is reused to hold this
			// intermediate result before the adjustment.
			orig = Color.argb(alpha, BlendMath.overlay(red, layerR),
					BlendMath.overlay(green, layerG), BlendMath.overlay(blue, layerB));
			return adjust.adjustColor(orig);
		}

		@Override
		protected int release() {
			layer.recycle();
			layer = null;
			return 0;
		}

		@Override
		protected void applyNative(Bitmap src) {}
		
	},

	SUNSET(false) {

		private Bitmap layer;
		private int layerR, layerG, layerB;

		@Override
		protected int prepare(Bitmap src) {
			// Per-pixel overlay with SUNSET_LAYER and no color adjustment afterwards, so prepare
			// has nothing else to create.
			layer = loadLayer(src, Assets.AssetId.SUNSET_LAYER);
			return layer == null ? -1 : 0;
		}

		@Override
		protected int mapPixel(int x, int y, int orig, int alpha, int red, int green, int blue) {
			int color = layer.getPixel(x, y);
			layerR = Color.red(color);
			layerG = Color.green(color);
			layerB = Color.blue(color);
			// Overlay of each source channel with the layer channel; alpha is carried over from
			// the source pixel.
			return Color.argb(alpha, BlendMath.overlay(red, layerR),
					BlendMath.overlay(green, layerG), BlendMath.overlay(blue, layerB));
		}

		@Override
		protected int release() {
			layer.recycle();
			layer = null;
			return 0;
		}

		@Override
		protected void applyNative(Bitmap src) {}
		
	},

	_CT_3(false) {

		private Bitmap layer;
		private RgbAdjust adjust;
		private int layerR, layerG, layerB;

		@Override
		protected int prepare(Bitmap src) {
			layer = loadLayer(src, Assets.AssetId.CT_LAYER);
			if (layer == null)
				return -1;
			
			// Created only once the layer has loaded; mapPixel relies on both being set.
			adjust = new RgbAdjust(0.0f, -0.1f, 0.1f);
			return 0;
		}

		@Override
		protected int mapPixel(int x, int y, int orig, int alpha, int red, int green, int blue) {
			int color = layer.getPixel(x, y);
			layerR = Color.red(color);
			layerG = Color.green(color);
			layerB = Color.blue(color);
			// Same overlay step as MOMENTOUS, followed by this constant's own RgbAdjust.
			orig = Color.argb(alpha, BlendMath.overlay(red, layerR),
					BlendMath.overlay(green, layerG), BlendMath.overlay(blue, layerB));
			return adjust.adjustColor(orig);
		}

		@Override
		protected int release() {
			layer.recycle();
			layer = null;
			return 0;
		}

		@Override
		protected void applyNative(Bitmap src) {}

	},

	ATTRACTIVE(false) {

		private Bitmap layer;
		private int layerR, layerG, layerB;

		@Override
		protected int prepare(Bitmap src) {
			// Layer-only effect; prepare fails with -1 when loadLayer returns null.
			layer = loadLayer(src, Assets.AssetId.ATTRACTIVE_LAYER);
			return layer == null ? -1 : 0;
		}

		@Override
		protected int mapPixel(int x, int y, int orig, int alpha, int red, int green, int blue) {
			int color = layer.getPixel(x, y);
			layerR = Color.red(color);
			layerG = Color.green(color);
			layerB = Color.blue(color);
			return Color.argb(alpha, BlendMath.overlay(red, layerR),
					BlendMath.overlay(green, layerG), BlendMath.overlay(blue, layerB));
		}

		@Override
		protected int release() {
			layer.recycle();
			layer = null;
			return 0;
		}

		@Override
		protected void applyNative(Bitmap src) {}

	},

	PRECIOUS(false) {

		private Bitmap layer;
		private RgbAdjust adjust;
		private int layerR, layerG, layerB;

		@Override
		protected int prepare(Bitmap src) {
			layer = loadLayer(src, Assets.AssetId.PRECIOUS_LAYER);
			if (layer == null)
				return -1;
			
			// The adjuster is built after the layer check, so a failed load leaves it unset and
			// release is not called.
			adjust = new RgbAdjust(0.1f, 0.0f, 0.1f);
			return 0;
		}

		@Override
		protected int mapPixel(int x, int y, int orig, int alpha, int red, int green, int blue) {
			int color = layer.getPixel(x, y);
			layerR = Color.red(color);
			layerG = Color.green(color);
			layerB = Color.blue(color);
			orig = Color.argb(alpha, BlendMath.overlay(red, layerR),
					BlendMath.overlay(green, layerG), BlendMath.overlay(blue, layerB));
			return adjust.adjustColor(orig);
		}

		@Override
		protected int release() {
			layer.recycle();
			layer = null;
			return 0;
		}

		@Override
		protected void applyNative(Bitmap src) {}

	},

	RUST(false) {

		private Bitmap layer;
		private RgbAdjust adjust;
		private int layerR, layerG, layerB;

		@Override
		protected int prepare(Bitmap src) {
			layer = loadLayer(src, Assets.AssetId.RUST_LAYER);
			if (layer == null)
				return -1;
			
			// Same pattern as PRECIOUS: texture overlay, then a fixed RgbAdjust built here once
			// per run.
			adjust = new RgbAdjust(0.0f, 0.0f, 0.5f);
			return 0;
		}

		@Override
		protected int mapPixel(int x, int y, int orig, int alpha, int red, int green, int blue) {
			int color = layer.getPixel(x, y);
			layerR = Color.red(color);
			layerG = Color.green(color);
			layerB = Color.blue(color);
			orig = Color.argb(alpha, BlendMath.overlay(red, layerR),
					BlendMath.overlay(green, layerG), BlendMath.overlay(blue, layerB));
			return adjust.adjustColor(orig);
		}

		@Override
		protected int release() {
			layer.recycle();
			layer = null;
			return 0;
		}

		@Override
		protected void applyNative(Bitmap src) {}

	},

	SUNSHINE(false) {

		private RgbAdjust adjust;
		// These fields hold the adjusted color. No layer is loaded, so prepare cannot fail.
		private int adjustedR, adjustedG, adjustedB;

		@Override
		protected int prepare(Bitmap src) {
			adjust = new RgbAdjust(0.0f, 0.0f, -0.3f);
			return 0;
		}

		@Override
		protected int mapPixel(int x, int y, int orig, int alpha, int red, int green, int blue) {
			// adjustColor receives the whole packed pixel, alpha included; its result channels are
			// then each combined by BlendMath.average with the matching original channel, and the
			// original alpha is used in the output.
			orig = adjust.adjustColor(orig);
			adjustedR = Color.red(orig);
			adjustedG = Color.green(orig);
			adjustedB = Color.blue(orig);
			return Color.argb(alpha, BlendMath.average(adjustedR, red),
					BlendMath.average(adjustedG, green), BlendMath.average(adjustedB, blue));
		}

		@Override
		protected int release() {
			return 0;
		}

		@Override
		protected void applyNative(Bitmap src) {}

	},

	DUSK(false) {

		@Override
		protected int prepare(Bitmap src) {
			return 0;
		}

		@Override
		protected int mapPixel(int x, int y, int orig, int alpha, int red, int green, int blue) {
			// Fixed values 247, 247 and 136 are blended with red, green and blue; with no layer or
			// adjuster there is nothing to prepare or release.
			return Color.argb(alpha, BlendMath.blend(247, red),
					BlendMath.blend(247, green), BlendMath.blend(136, blue));
		}

		@Override
		protected int release() {
			return 0;
		}

		@Override
		protected void applyNative(Bitmap src) {
		}

	},

	_SZ_3(false) {

		private HsbAdjust hsb;

		@Override
		protected int prepare(Bitmap src) {
			// Built once in prepare; the per-pixel steps do not depend on x or y.
			hsb = new HsbAdjust(-0.2f, 0.0f, -0.3f);
			return 0;
		}

		@Override
		protected int mapPixel(int x, int y, int orig, int alpha, int red, int green, int blue) {
			// Each channel is first blended with itself.
			int redOverlay = BlendMath.overlay(red, red);
			int greenOverlay = BlendMath.overlay(green, green);
			int blueOverlay = BlendMath.overlay(blue, blue);
			
			// Red and green are overlaid with 249, and blue with 130.
			red = BlendMath.overlay(redOverlay, 249);
			green = BlendMath.overlay(greenOverlay, 249);
			blue = BlendMath.overlay(blueOverlay, 130);
			
			orig = Color.argb(alpha, ColorClamp.clamp(red), ColorClamp.clamp(green), ColorClamp.clamp(blue));
			// The HSB adjustment is applied last, to the clamped and packed color.
			return hsb.adjustColor(orig);
		}

		@Override
		protected int release() {
			return 0;
		}

		@Override
		protected void applyNative(Bitmap src) {}

	},

	GEM(false) {

		private Bitmap layer;
		private int layerR, layerG, layerB;

		@Override
		protected int prepare(Bitmap src) {
			// Texture overlay with GEM_LAYER, with no adjustment step.
			layer = loadLayer(src, Assets.AssetId.GEM_LAYER);
			return layer == null ? -1 : 0;
		}

		@Override
		protected int mapPixel(int x, int y, int orig, int alpha, int red, int green, int blue) {
			int color = layer.getPixel(x, y);
			layerR = Color.red(color);
			layerG = Color.green(color);
			layerB = Color.blue(color);
			return Color.argb(alpha, BlendMath.overlay(red, layerR),
					BlendMath.overlay(green, layerG), BlendMath.overlay(blue, layerB));
		}

		@Override
		protected int release() {
			layer.recycle();
			layer = null;
			return 0;
		}

		@Override
		protected void applyNative(Bitmap src) {}

	},

	_GOLDEN(false) {

		private HsbAdjust hsb;
		private int gray;

		@Override
		protected int prepare(Bitmap src) {
			// One HsbAdjust per run, reused for every pixel.
			hsb = new HsbAdjust(0.0f, 1.0f, 1.0f);
			return 0;
		}

		// Only the luminance of the three inputs is used.
		@Override
		protected int mapPixel(int x, int y, int orig, int alpha, int red, int green, int blue) {
			gray = BlendMath.luminance(red, green, blue);
			gray = BlendMath.overlay(gray, gray);
			// Red and green are computed from identical arguments, softLight(249, gray), while
			// blue uses 130, so before the HSB step red equals green for every pixel.
			orig = Color.argb(alpha, BlendMath.softLight(249, gray),
					BlendMath.softLight(249, gray), BlendMath.softLight(130, gray));
			return hsb.adjustColor(orig);
		}

		@Override
		protected int release() {
			return 0;
		}

		@Override
		protected void applyNative(Bitmap src) {}

	},

	/**
	 * Same grayscale, self-overlay and soft light steps as _GOLDEN, without the HSB adjustment
	 * after them.
	 */
	_OLDPHOTO(false) {

		private int gray;

		@Override
		protected int prepare(Bitmap src) {
			return 0;
		}

		@Override
		protected int mapPixel(int x, int y, int orig, int alpha, int red, int green, int blue) {
			// Luminance is taken from the original channels and then overlaid with itself before
			// the soft light step.
			gray = BlendMath.luminance(red, green, blue);
			gray = BlendMath.overlay(gray, gray);
			return Color.argb(alpha, BlendMath.softLight(249, gray),
					BlendMath.softLight(249, gray), BlendMath.softLight(130, gray));
		}

		@Override
		protected int release() {
			return 0;
		}

		@Override
		protected void applyNative(Bitmap src) {}

	},

	DISCO(false) {

		private Bitmap layer;
		private int layerR, layerG, layerB;

		@Override
		protected int prepare(Bitmap src) {
			layer = loadLayer(src, Assets.AssetId.DISCO_LAYER);
			return layer == null ? -1 : 0;
		}

		@Override
		protected int mapPixel(int x, int y, int orig, int alpha, int red, int green, int blue) {
			int color = layer.getPixel(x, y);
			layerR = Color.red(color);
			layerG = Color.green(color);
			layerB = Color.blue(color);
			// The layer fields are reused: after these three lines they hold the soft-light
			// results rather than the layer's channels.
			layerR = BlendMath.softLight(red, layerR);
			layerG = BlendMath.softLight(green, layerG);
			layerB = BlendMath.softLight(blue, layerB);
			// BlendMath.weight combines each soft-light result with the original source channel;
			// alpha comes from the source pixel.
			return Color.argb(alpha, BlendMath.weight(layerR, red),
					BlendMath.weight(layerG, green), BlendMath.weight(layerB, blue));
		}

		@Override
		protected int release() {
			layer.recycle();
			layer = null;
			return 0;
		}

		@Override
		protected void applyNative(Bitmap src) {}

	},

	/**
	 * Same per-pixel steps as DISCO; only the layer asset differs.
	 */
	GALAXY(false) {

		private Bitmap layer;
		private int layerR, layerG, layerB;

		@Override
		protected int prepare(Bitmap src) {
			layer = loadLayer(src, Assets.AssetId.GALAXY_LAYER);
			return layer == null ? -1 : 0;
		}

		@Override
		protected int mapPixel(int x, int y, int orig, int alpha, int red, int green, int blue) {
			int color = layer.getPixel(x, y);
			layerR = Color.red(color);
			layerG = Color.green(color);
			layerB = Color.blue(color);
			layerR = BlendMath.softLight(red, layerR);
			layerG = BlendMath.softLight(green, layerG);
			layerB = BlendMath.softLight(blue, layerB);
			return Color.argb(alpha, BlendMath.weight(layerR, red),
					BlendMath.weight(layerG, green), BlendMath.weight(layerB, blue));
		}

		@Override
		protected int release() {
			layer.recycle();
			layer = null;
			return 0;
		}

		@Override
		protected void applyNative(Bitmap src) {}

	},

	/**
	 * Same per-pixel steps as DISCO, with HORIZON_LAYER.
	 */
	HORIZON(false) {

		private Bitmap layer;
		private int layerR, layerG, layerB;

		@Override
		protected int prepare(Bitmap src) {
			layer = loadLayer(src, Assets.AssetId.HORIZON_LAYER);
			return layer == null ? -1 : 0;
		}

		@Override
		protected int mapPixel(int x, int y, int orig, int alpha, int red, int green, int blue) {
			int color = layer.getPixel(x, y);
			layerR = Color.red(color);
			layerG = Color.green(color);
			layerB = Color.blue(color);
			layerR = BlendMath.softLight(red, layerR);
			layerG = BlendMath.softLight(green, layerG);
			layerB = BlendMath.softLight(blue, layerB);
			return Color.argb(alpha, BlendMath.weight(layerR, red),
					BlendMath.weight(layerG, green), BlendMath.weight(layerB, blue));
		}

		@Override
		protected int release() {
			layer.recycle();
			layer = null;
			return 0;
		}

		@Override
		protected void applyNative(Bitmap src) {}

	},

	/**
	 * Same per-pixel steps as DISCO, with LENSFLARE_LAYER.
	 */
	LENSFLARE(false) {

		private Bitmap layer;
		private int layerR, layerG, layerB;

		@Override
		protected int prepare(Bitmap src) {
			layer = loadLayer(src, Assets.AssetId.LENSFLARE_LAYER);
			return layer == null ? -1 : 0;
		}

		@Override
		protected int mapPixel(int x, int y, int orig, int alpha, int red, int green, int blue) {
			int color = layer.getPixel(x, y);
			layerR = Color.red(color);
			layerG = Color.green(color);
			layerB = Color.blue(color);
			layerR = BlendMath.softLight(red, layerR);
			layerG = BlendMath.softLight(green, layerG);
			layerB = BlendMath.softLight(blue, layerB);
			return Color.argb(alpha, BlendMath.weight(layerR, red),
					BlendMath.weight(layerG, green), BlendMath.weight(layerB, blue));
		}

		@Override
		protected int release() {
			layer.recycle();
			layer = null;
			return 0;
		}

		@Override
		protected void applyNative(Bitmap src) {}

	},

	/**
	 * Same per-pixel steps as DISCO, with SKYLIGHT_LAYER.
	 */
	SKYLIGHT(false) {

		private Bitmap layer;
		private int layerR, layerG, layerB;

		@Override
		protected int prepare(Bitmap src) {
			layer = loadLayer(src, Assets.AssetId.SKYLIGHT_LAYER);
			return layer == null ? -1 : 0;
		}

		@Override
		protected int mapPixel(int x, int y, int orig, int alpha, int red, int green, int blue) {
			int color = layer.getPixel(x, y);
			layerR = Color.red(color);
			layerG = Color.green(color);
			layerB = Color.blue(color);
			layerR = BlendMath.softLight(red, layerR);
			layerG = BlendMath.softLight(green, layerG);
			layerB = BlendMath.softLight(blue, layerB);
			return Color.argb(alpha, BlendMath.weight(layerR, red),
					BlendMath.weight(layerG, green), BlendMath.weight(layerB, blue));
		}

		@Override
		protected int release() {
			layer.recycle();
			layer = null;
			return 0;
		}

		@Override
		protected void applyNative(Bitmap src) {}
		
	},

	/**
	 * Same per-pixel steps as DISCO, with SPACIE_LAYER.
	 */
	SPACIE(false) {

		private Bitmap layer;
		private int layerR, layerG, layerB;

		@Override
		protected int prepare(Bitmap src) {
			layer = loadLayer(src, Assets.AssetId.SPACIE_LAYER);
			return layer == null ? -1 : 0;
		}

		@Override
		protected int mapPixel(int x, int y, int orig, int alpha, int red, int green, int blue) {
			int color = layer.getPixel(x, y);
			layerR = Color.red(color);
			layerG = Color.green(color);
			layerB = Color.blue(color);
			layerR = BlendMath.softLight(red, layerR);
			layerG = BlendMath.softLight(green, layerG);
			layerB = BlendMath.softLight(blue, layerB);
			return Color.argb(alpha, BlendMath.weight(layerR, red),
					BlendMath.weight(layerG, green), BlendMath.weight(layerB, blue));
		}

		@Override
		protected int release() {
			layer.recycle();
			layer = null;
			return 0;
		}

		@Override
		protected void applyNative(Bitmap src) {}
		
	},

	/**
	 * Same per-pixel steps as DISCO, with STARFIELD_LAYER.
	 */
	STARFIELD(false) {

		private Bitmap layer;
		private int layerR, layerG, layerB;

		@Override
		protected int prepare(Bitmap src) {
			layer = loadLayer(src, Assets.AssetId.STARFIELD_LAYER);
			return layer == null ? -1 : 0;
		}

		@Override
		protected int mapPixel(int x, int y, int orig, int alpha, int red, int green, int blue) {
			int color = layer.getPixel(x, y);
			layerR = Color.red(color);
			layerG = Color.green(color);
			layerB = Color.blue(color);
			layerR = BlendMath.softLight(red, layerR);
			layerG = BlendMath.softLight(green, layerG);
			layerB = BlendMath.softLight(blue, layerB);
			return Color.argb(alpha, BlendMath.weight(layerR, red),
					BlendMath.weight(layerG, green), BlendMath.weight(layerB, blue));
		}

		@Override
		protected int release() {
			layer.recycle();
			layer = null;
			return 0;
		}

		@Override
		protected void applyNative(Bitmap src) {}
		
	},

	/**
	 * Same per-pixel steps as DISCO, with STARRY_LAYER.
	 */
	STARRY(false) {
		
		private Bitmap layer;
		private int layerR, layerG, layerB;

		@Override
		protected int prepare(Bitmap src) {
			layer = loadLayer(src, Assets.AssetId.STARRY_LAYER);
			return layer == null ? -1 : 0;
		}

		@Override
		protected int mapPixel(int x, int y, int orig, int alpha, int red, int green, int blue) {
			int color = layer.getPixel(x, y);
			layerR = Color.red(color);
			layerG = Color.green(color);
			layerB = Color.blue(color);
			layerR = BlendMath.softLight(red, layerR);
			layerG = BlendMath.softLight(green, layerG);
			layerB = BlendMath.softLight(blue, layerB);
			return Color.argb(alpha, BlendMath.weight(layerR, red),
					BlendMath.weight(layerG, green), BlendMath.weight(layerB, blue));
		}

		@Override
		protected int release() {
			layer.recycle();
			layer = null;
			return 0;
		}

		@Override
		protected void applyNative(Bitmap src) {}

	},

	/**
	 * Same per-pixel steps as DISCO, with UNIVERSE_LAYER.
	 */
	UNIVERSE(false) {

		private Bitmap layer;
		private int layerR, layerG, layerB;

		@Override
		protected int prepare(Bitmap src) {
			layer = loadLayer(src, Assets.AssetId.UNIVERSE_LAYER);
			return layer == null ? -1 : 0;
		}

		@Override
		protected int mapPixel(int x, int y, int orig, int alpha, int red, int green, int blue) {
			int color = layer.getPixel(x, y);
			layerR = Color.red(color);
			layerG = Color.green(color);
			layerB = Color.blue(color);
			layerR = BlendMath.softLight(red, layerR);
			layerG = BlendMath.softLight(green, layerG);
			layerB = BlendMath.softLight(blue, layerB);
			return Color.argb(alpha, BlendMath.weight(layerR, red),
					BlendMath.weight(layerG, green), BlendMath.weight(layerB, blue));
		}

		@Override
		protected int release() {
			layer.recycle();
			layer = null;
			return 0;
		}

		@Override
		protected void applyNative(Bitmap src) {}
		
	},

	/**
	 * Same per-pixel steps as DISCO, with VIBRANT_LAYER.
	 */
	VIBRANT(false) {
		
		private Bitmap layer;
		private int layerR, layerG, layerB;

		@Override
		protected int prepare(Bitmap src) {
			layer = loadLayer(src, Assets.AssetId.VIBRANT_LAYER);
			return layer == null ? -1 : 0;
		}

		@Override
		protected int mapPixel(int x, int y, int orig, int alpha, int red, int green, int blue) {
			int color = layer.getPixel(x, y);
			layerR = Color.red(color);
			layerG = Color.green(color);
			layerB = Color.blue(color);
			layerR = BlendMath.softLight(red, layerR);
			layerG = BlendMath.softLight(green, layerG);
			layerB = BlendMath.softLight(blue, layerB);
			return Color.argb(alpha, BlendMath.weight(layerR, red),
					BlendMath.weight(layerG, green), BlendMath.weight(layerB, blue));
		}

		@Override
		protected int release() {
			layer.recycle();
			layer = null;
			return 0;
		}

		@Override
		protected void applyNative(Bitmap src) {}
		
	},

	_COLORFUL(false) {
		
		private Bitmap layer;
		private int layerR, layerG, layerB;
		
		@Override
		protected int prepare(Bitmap src) {
			layer = loadLayer(src, Assets.AssetId.COLORFUL_LAYER);
			return layer == null ? -1 : 0;
		}

		@Override
		protected int mapPixel(int x, int y, int orig, int alpha, int red, int green, int blue) {
			int color = layer.getPixel(x, y);
			layerR = Color.red(color);
			layerG = Color.green(color);
			layerB = Color.blue(color);
			// Soft light with the layer only, without the weight step that DISCO and its siblings
			// add afterwards.
			return Color.argb(alpha, BlendMath.softLight(red, layerR),
					BlendMath.softLight(green, layerG), BlendMath.softLight(blue, layerB));
		}

		@Override
		protected int release() {
			layer.recycle();
			layer = null;
			return 0;
		}

		@Override
		protected void applyNative(Bitmap src) {}
		
	},

	OLDPHOTO(false) {
		
		private int gray;
		private RgbAdjust tint;

		@Override
		protected int prepare(Bitmap src) {
			// The tint is built once per run; no layer is loaded, so prepare always returns 0.
			tint = new RgbAdjust(0.1f, 0.0f, -0.1f);
			return 0;
		}

		@Override
		protected int mapPixel(int x, int y, int orig, int alpha, int red, int green, int blue) {
			gray = BlendMath.luminance(red, green, blue);
			// Each channel is passed with the luminance to BlendMath.average before the tint is
			// applied to the packed result.
			orig = Color.argb(alpha, BlendMath.average(gray, red),
					BlendMath.average(gray, green), BlendMath.average(gray, blue));
			return tint.adjustColor(orig);
		}

		@Override
		protected int release() {
			return 0;
		}

		@Override
		protected void applyNative(Bitmap src) {}

	},

	GOLDEN(false) {
		
		private int gray;
		private RgbAdjust tint;

		@Override
		protected int prepare(Bitmap src) {
			tint = new RgbAdjust(0.5f, 0.2f, 0.0f);
			return 0;
		}

		@Override
		protected int mapPixel(int x, int y, int orig, int alpha, int red, int green, int blue) {
			gray = BlendMath.luminance(red, green, blue);
			// Each channel is passed with the luminance to BlendMath.darken, then the packed color
			// goes through the tint.
			orig = Color.argb(alpha, BlendMath.darken(gray, red),
					BlendMath.darken(gray, green), BlendMath.darken(gray, blue));
			return tint.adjustColor(orig);
		}

		@Override
		protected int release() {
			return 0;
		}

		@Override
		protected void applyNative(Bitmap src) {}

	},

	_EFFECT_29(false) {
		
		private int gray;

		@Override
		protected int prepare(Bitmap src) {
			return 0;
		}

		@Override
		protected int mapPixel(int x, int y, int orig, int alpha, int red, int green, int blue) {
			gray = BlendMath.luminance(red, green, blue);
			// red, green and blue are overwritten with the overlay results; gray was computed from
			// the original channels before any of them changed.
			red = BlendMath.overlay(red, gray);
			green = BlendMath.overlay(green, gray);
			blue = BlendMath.overlay(blue, gray);
			// Fixed values 132, 26 and 126 are combined with the overlaid channels by
			// BlendMath.screen.
			return Color.argb(alpha, BlendMath.screen(red, 132),
					BlendMath.screen(green, 26), BlendMath.screen(blue, 126));
		}

		@Override
		protected int release() {
			return 0;
		}

		@Override
		protected void applyNative(Bitmap src) {}

	},

	VIVID(false) {
		
		private RgbAdjust adjust;

		@Override
		protected int prepare(Bitmap src) {
			adjust = new RgbAdjust(0.2f, 0.1f, 1.0f);
			return 0;
		}

		@Override
		protected int mapPixel(int x, int y, int orig, int alpha, int red, int green, int blue) {
			// Each channel is overlaid with a fixed value, 167, 139 and 42, before the adjustment;
			// no luminance or layer is involved.
			orig = Color.argb(alpha, BlendMath.overlay(red, 167),
					BlendMath.overlay(green, 139), BlendMath.overlay(blue, 42));
			return adjust.adjustColor(orig);
		}

		@Override
		protected int release() {
			return 0;
		}

		@Override
		protected void applyNative(Bitmap src) {}

	},

	ROMANTIC(false) {
		
		private int gray;
		private RgbAdjust tint;

		@Override
		protected int prepare(Bitmap src) {
			tint = new RgbAdjust(0.2f, 0.0f, 1.0f);
			return 0;
		}

		@Override
		protected int mapPixel(int x, int y, int orig, int alpha, int red, int green, int blue) {
			gray = BlendMath.luminance(red, green, blue);
			// gray is the first argument to overlay here, the reverse of _EFFECT_29, which passes
			// the channel first.
			orig = Color.argb(alpha, BlendMath.overlay(gray, red),
					BlendMath.overlay(gray, green), BlendMath.overlay(gray, blue));
			return tint.adjustColor(orig);
		}

		@Override
		protected int release() {
			return 0;
		}

		@Override
		protected void applyNative(Bitmap src) {}

	};

	/** The app context. */
	private static Context appContext;
	/** The processor. */
	protected static EffectProcessor processor;

	/**
	 * Instantiates a new effect.
	 *
	 * @param wholeImage the whole image
	 */
	PhotoEffect(boolean wholeImage) {
		// Stores the flag applyEffect reads to choose between the whole-image call (true) and the
		// per-pixel loop (false).
		this.wholeImage = wholeImage;
	}

	/** Whether the effect is applied to the whole image at once instead of pixel by pixel. */
	private boolean wholeImage;

	/** The tag. */
	private static final String TAG = PhotoEffect.class.getSimpleName();

	/**
	 * Prepare for pixel mapping, e.g. allocate resource.
	 *
	 * @param src the src
	 * @return 0 to apply the effect, any other value to skip it
	 */
	protected abstract int prepare(Bitmap src);

	/**
	 * Apply the effect to the whole image at once.
	 *
	 * @param src the src
	 */
	protected abstract void applyNative(Bitmap src);

	/**
	 * Map an individual pixel.
	 *
	 * @param x the x
	 * @param y the y
	 * @param orig the original pixel color
	 * @param alpha the alpha
	 * @param red the red
	 * @param green the green
	 * @param blue the blue
	 * @return the processed pixel
	 */
	protected abstract int mapPixel(int x, int y, int orig, int alpha, int red, int green, int blue);

	/**
	 * Release resources allocated in {@link #prepare(Bitmap)}.
	 *
	 * @return 0 for success, -1 for failure
	 */
	protected abstract int release();

	/**
	 * Apply the effect to a mutable copy of the source.
	 *
	 * @param src the source bitmap
	 * @return the bitmap resulted after apply the effect, or the source if
	 *         it could not be copied or no context was set
	 */
	private Bitmap applyEffect(Bitmap src) {
		// Without a context no layer can be loaded, so the argument itself is returned, not a
		// copy; a null src returns null.
		if (appContext == null || src == null)
			return src;
		
		try {
			// A mutable ARGB_8888 copy lets setPixel write to the result while the caller's bitmap
			// keeps its pixels; a null copy or an OutOfMemoryError falls back to returning src.
			Bitmap copy = src.copy(Bitmap.Config.ARGB_8888, true);
			if (copy == null)
				return src;
			// From here src names the copy, so prepare, the effect and the return all act on it.
			src = copy;
		} catch (OutOfMemoryError e) {
			// A failed copy, thrown or null, returns the caller's own bitmap unchanged, so the
			// result may be the same object as the argument.
			return src;
		}

		// The elapsed time covers prepare, the effect and release but not the copy; e.g. 1000 at
		// the start and 1250 at the end logs time = 250.
		long t = System.currentTimeMillis();
		// On both paths, release runs only after prepare returned 0, since a failed prepare may
		// have left its layers null.
		if (wholeImage) {
			if (prepare(src) == 0) {
				// applyNative gets the copy that prepare sized any layers against, so both refer
				// to the same width and height.
				applyNative(src);
				release();
			}
		} else {
			// Any other result, such as NORMAL's 1, leaves the copy exactly as copied.
			if (prepare(src) == 0) {
				// Row by row, left to right; a 4 by 3 image gives 12 mapPixel calls from (0,0) to
				// (3,2). Writing back in place works because each result depends only on the pixel
				// at (x, y) and, for layered constants, the layer pixel at the same spot, never on
				// a neighbour already overwritten.
				for (int y = 0; y < src.getHeight(); ++y)
					for (int x = 0; x < src.getWidth(); ++x) {
						int orig = src.getPixel(x, y);
						// The channels are split from the original pixel so mapPixel gets both the
						// packed value and its parts; e.g. 0x80FF4000 arrives as alpha 128, red
						// 255, green 64, blue 0.
						int mappedPixel = mapPixel(x, y, orig, Color.alpha(orig),
								Color.red(orig), Color.green(orig), Color.blue(orig));
						src.setPixel(x, y, mappedPixel);
					}

				// Called once after the loop, so a layer stays loaded for every pixel of the
				// image.
				release();
			}
		}

		t = System.currentTimeMillis() - t;
		// Logged on both paths, including runs where prepare returned non-zero and nothing
		// changed.
		Log.d(TAG, String.format("name = %s, time = %d", name(), t));
		// The copy is returned even when prepare declined, so the caller gets a new bitmap in that
		// case too.
		return src;
	}

	/**
	 * Public method to apply the effect.
	 *
	 * @param src the source bitmap
	 * @return the result after apply this effect
	 */
	public final Bitmap apply(Bitmap src) {
		// Final entry point; the context check, the copy and its fallbacks all happen in
		// applyEffect.
		return applyEffect(src);
	}

	/**
	 * Load layer.
	 *
	 * @param bitmap the bitmap
	 * @param resId the res id
	 * @return the layer scaled to the bitmap's size, or null if the size doesn't match
	 */
	private static Bitmap loadLayer(Bitmap bitmap, int resId) {
		// Called only from prepare, which applyEffect reaches after checking appContext, so
		// getResources below has a context.
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		// decodeSampled is given the target size w by h, and the result is resized to exactly that
		// size on the next line.
		Bitmap layer = ScaledBitmapDecoder.decodeSampled(appContext.getResources(), resId, w, h);		
		// filter false scales without bilinear filtering; e.g. for a 1024 by 768 copy the layer
		// comes out 1024 by 768, matching it pixel for pixel.
		layer = Bitmap.createScaledBitmap(layer, w, h, false);
		// This check keeps the invariant that mapPixel's layer.getPixel(x, y) and the native
		// routines get a layer matching the copy; on any mismatch prepare receives null and
		// returns -1.
		if (layer.getWidth() != w || layer.getHeight() != h)
			layer = null;
		
		return layer;
	}

	/**
	 * Sets the context used to load layers and creates the processor.
	 *
	 * @param context the context
	 */
	public static void init(Context context) {
		// Setting appContext enables apply; before this call every apply returns its argument
		// unchanged.
		appContext = context;
		// Created from the same context, so calling init again replaces both the context and the
		// processor.
		processor = new EffectProcessor(appContext);
	}

}
