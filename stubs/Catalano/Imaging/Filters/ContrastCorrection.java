/*
 * Stand-in for the Catalano Framework's ContrastCorrection, which Maven Central does not serve: it
 * moves each colour channel away from mid-grey by (100 + strength) / 100, clamped to 0..255, and
 * keeps alpha. A strength of 0 leaves the picture as it is.
 */
package Catalano.Imaging.Filters;

import Catalano.Imaging.FastBitmap;

import android.graphics.Bitmap;

public class ContrastCorrection {
	private final float factor;

	public ContrastCorrection(int strength) {
		factor = (100 + strength) / 100f;
	}

	public void applyInPlace(FastBitmap fastBitmap) {
		Bitmap bitmap = fastBitmap.toBitmap();
		int width = bitmap.getWidth(), height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		for (int i = 0; i < pixels.length; i++) {
			int p = pixels[i];
			pixels[i] = (p & 0xFF000000) | (channel(p >> 16) << 16)
					| (channel(p >> 8) << 8) | channel(p);
		}
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
	}

	private int channel(int value) {
		int v = Math.round(128 + ((value & 0xFF) - 128) * factor);
		return Math.max(0, Math.min(255, v));
	}
}
