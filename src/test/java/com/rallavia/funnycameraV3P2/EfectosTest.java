/*
 * Drives Efectos under Robolectric the way the app reaches it. A two-tone photo is written where
 * Principal leaves it, Fondos is opened and a cell tapped, and Efectos is built from the intent
 * Fondos starts. Each test then reads pixels of the composed bmImgFinal at positions given in
 * tenths and compares colours per channel with a tolerance. Some tests also check the buttons, the
 * toasts and the intents that save, share and Back produce.
 */
package com.rallavia.funnycameraV3P2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EfectosTest {
	/**
	 * Root folder for both the temp photo and the saved PNGs; the .png counts look only at its
	 * direct entries.
	 */
	static File carpeta() {
		return new File(Environment.getExternalStorageDirectory(), "FunnyCameraV3P2");
	}

	/** Writes a picture whose top half is arriba and bottom half abajo. */
	static void escribirImagen(File f, int arriba, int abajo, Bitmap.CompressFormat formato) throws Exception {
		// 400x400 picture: rows 0 to 199 take arriba and the rest take abajo. JPEG is lossy even
		// at quality 100, which is why assertColor allows some drift.
		Bitmap foto = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
		foto.eraseColor(abajo);
		Paint p = new Paint();
		p.setColor(arriba);
		new Canvas(foto).drawRect(0, 0, 400, 200, p);
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			foto.compress(formato, 100, out);
		}
	}

	/** Writes the photo where Principal leaves it. */
	static void escribirFoto(int arriba, int abajo) throws Exception {
		escribirImagen(new File(carpeta(), "temp/imgTemp.jpg"), arriba, abajo, Bitmap.CompressFormat.JPEG);
	}

	/** Taps cell n of the frame gallery and lets the Efectos that it opens compose. */
	static Efectos componer(int n) {
		Fondos fondos = Robolectric.buildActivity(Fondos.class).setup().get();
		((GridView) fondos.findViewById(R.id.gvListaPortadas)).performItemClick(null, n - 1, 0);
		// Building from the started intent gives Efectos the extras that Fondos put on it.
		Efectos efectos = Robolectric.buildActivity(Efectos.class,
				shadowOf(fondos).getNextStartedActivity()).setup().get();
		// Runs main-looper tasks posted up to 400 ms ahead, so any work Efectos schedules within
		// that time is done before bmImgFinal is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		return efectos;
	}

	/** The pixel at x, y, given in tenths of the picture as Efectos' slots are. */
	static int pixel(Bitmap b, double x, double y) {
		// Truncates: x = 5.44 on a picture 1000 pixels wide gives column 544.
		return b.getPixel((int) (x * b.getWidth() / 10), (int) (y * b.getHeight() / 10));
	}

	static int colorMarco(Context c, int n) {
		// The resource name is built with two digits, so n = 1 looks up iiimage01; the colour
		// returned is that drawable's top-left pixel.
		int id = c.getResources().getIdentifier(String.format("iiimage%02d", n), "drawable", c.getPackageName());
		return BitmapFactory.decodeResource(c.getResources(), id).getPixel(0, 0);
	}

	static void assertColor(int esperado, int real) {
		String msg = Integer.toHexString(esperado) + " != " + Integer.toHexString(real);
		// Alpha must be fully opaque exactly; each colour channel may differ by up to 12.
		assertEquals(msg, 0xFF, Color.alpha(real));
		assertEquals(msg, Color.red(esperado), Color.red(real), 12);
		assertEquals(msg, Color.green(esperado), Color.green(real), 12);
		assertEquals(msg, Color.blue(esperado), Color.blue(real), 12);
	}

	@Test
	public void unHuecoPoneLaFotoBajoElMarcoYMuestraLosBotones() throws Exception {
		escribirFoto(Color.BLUE, Color.BLUE);
		Efectos e = componer(1);
		assertColor(Color.BLUE, pixel(e.bmImgFinal, 5.44, 7.0));
		// The corner must still show the frame's colour, while the point at 5.44, 7.0 shows the
		// photo.
		assertColor(colorMarco(e, 1), pixel(e.bmImgFinal, 0.3, 0.3));
		assertEquals(View.VISIBLE, e.frameDiferencia1.getVisibility());
		assertEquals(View.VISIBLE, e.save.getVisibility());
		assertEquals(View.VISIBLE, e.share.getVisibility());
	}

	@Test
	public void marco14LlenaSusDosHuecos() throws Exception {
		escribirFoto(Color.BLUE, Color.BLUE);
		Bitmap b = componer(14).bmImgFinal;
		assertColor(Color.BLUE, pixel(b, 7.66, 4.0));
		assertColor(Color.BLUE, pixel(b, 2.44, 3.9));
		// The middle of the lower part must not be photo-blue, so the photo does not cover the
		// whole frame.
		assertNotEquals(Color.BLUE, pixel(b, 5.0, 7.5));
	}

	@Test
	public void marco12SubeElContrasteYMarco6PoneGris() throws Exception {
		// Red starts 90 apart between the halves (80 above, 170 below); the check asks for more
		// than 150 after composing, which needs the contrast raised.
		escribirFoto(Color.rgb(80, 80, 80), Color.rgb(170, 170, 170));
		Bitmap b = componer(12).bmImgFinal;
		assertTrue(Color.red(pixel(b, 2.1, 7.5)) - Color.red(pixel(b, 2.1, 2.5)) > 150);

		escribirFoto(Color.rgb(200, 60, 40), Color.rgb(200, 60, 40));
		int gris = pixel(componer(6).bmImgFinal, 5.47, 5.19);
		// A grey pixel has equal red, green and blue, while the input 200, 60, 40 has no two
		// equal.
		assertEquals(Color.red(gris), Color.green(gris));
		assertEquals(Color.red(gris), Color.blue(gris));
		assertEquals(0xFF, Color.alpha(gris));
	}

	@Test
	public void guardarEscribeElPngCompuesto() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		escribirFoto(Color.BLUE, Color.BLUE);
		Efectos e = componer(1);
		e.save.performClick();
		File[] png = carpeta().listFiles((d, nombre) -> nombre.endsWith(".png"));
		// Exactly one PNG: the save click must write one file, and imgTemp.jpg does not match the
		// filter.
		assertEquals(1, png.length);
		assertEquals("image Saved in " + png[0].getAbsolutePath(), ShadowToast.getTextOfLatestToast());
		Bitmap guardado = BitmapFactory.decodeFile(png[0].getPath());
		assertEquals(e.bmImgFinal.getWidth(), guardado.getWidth());
		assertColor(Color.BLUE, pixel(guardado, 5.44, 7.0));
	}

	@Test
	public void sinTarjetaSoloAvisa() throws Exception {
		// With storage reported as removed, save and share each only show a toast, hence two
		// toasts and no started activity.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		escribirFoto(Color.BLUE, Color.BLUE);
		Efectos e = componer(1);
		e.save.performClick();
		assertEquals("Image only can be saved in external SD ", ShadowToast.getTextOfLatestToast());
		assertEquals(0, carpeta().listFiles((d, nombre) -> nombre.endsWith(".png")).length);
		e.share.performClick();
		assertEquals(2, ShadowToast.shownToastCount());
		assertNull(shadowOf(e).getNextStartedActivity());
	}

	@Test
	public void compartirEnviaElPngMasNuevo() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		escribirFoto(Color.BLUE, Color.BLUE);
		Efectos e = componer(1);
		// An empty PNG planted beforehand lets the test tell that share sends a file it writes
		// now, not any .png already in the folder.
		new File(carpeta(), "img19000101T000000.png").createNewFile();
		e.share.performClick();
		Intent chooser = shadowOf(e).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent envio = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, envio.getAction());
		// The MIME type is compared exactly, upper-case PNG included.
		assertEquals("image/PNG", envio.getType());
		Uri uri = envio.getParcelableExtra(Intent.EXTRA_STREAM);
		File enviado = new File(uri.getPath());
		assertNotEquals("img19000101T000000.png", enviado.getName());
		assertEquals(carpeta(), enviado.getParentFile());
		assertColor(Color.BLUE, pixel(BitmapFactory.decodeFile(enviado.getPath()), 5.44, 7.0));
	}

	@Test
	public void menuDeOpcionesYAtrasVuelveALaGaleria() throws Exception {
		escribirFoto(Color.BLUE, Color.BLUE);
		Efectos e = componer(1);
		// PopupMenu only supplies a real, empty Menu to pass in.
		Menu menu = new PopupMenu(e, e.save).getMenu();
		assertTrue(e.onCreateOptionsMenu(menu));
		assertEquals(1, menu.size());
		assertEquals("Settings", menu.getItem(0).getTitle());

		e.onBackPressed();
		// Back leads to Fondos by starting it and finishing Efectos.
		assertEquals(Fondos.class.getName(), shadowOf(e).getNextStartedActivity().getComponent().getClassName());
		assertTrue(e.isFinishing());
	}
}
