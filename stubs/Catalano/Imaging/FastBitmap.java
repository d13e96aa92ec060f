/*
 * Stand-in for the Catalano Framework's FastBitmap, which Maven Central does not serve: it holds
 * its own ARGB copy of the Bitmap, which filters change in place.
 */
package Catalano.Imaging;

import android.graphics.Bitmap;

public class FastBitmap {
	private final Bitmap bitmap;

	public FastBitmap(Bitmap bitmap) {
		this.bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
	}

	public Bitmap toBitmap() {
		return bitmap;
	}
}
