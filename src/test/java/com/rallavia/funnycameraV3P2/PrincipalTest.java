/*
 * Runs Principal from the launcher intent while the test plays the apps it calls. The test reads
 * the intent Principal starts, writes a picture where the camera was told to or offers a gallery
 * file, then feeds back a result. Each test checks what ends up in temp/imgTemp.jpg and whether
 * Fondos was started and Principal finished. Medios is registered under the MediaStore authority
 * before every launch.
 */
package com.rallavia.funnycameraV3P2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as the launcher does; the test plays the device's camera and gallery apps. */
@RunWith(RobolectricTestRunner.class)
public class PrincipalTest {

	/**
	 * The device's media provider, as far as Android asks it to scan the file:// EXTRA_OUTPUT of an app
	 * that targets an SDK below 30. It hands back the file Uri, which the test's camera writes to.
	 */
	public static class Medios extends ContentProvider {
		/**
		 * method is ignored; arg is taken as a path and returned as a file Uri under EXTRA_STREAM.
		 */
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle b = new Bundle();
			b.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return b;
		}
		/**
		 * Returning true lets the provider register; the other operations do nothing.
		 */
		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	static Principal lanzar() {
		Robolectric.setupContentProvider(Medios.class, MediaStore.AUTHORITY);
		Context c = RuntimeEnvironment.getApplication();
		Intent lanzador = c.getPackageManager().getLaunchIntentForPackage(c.getPackageName());
		// Fails if the manifest's launcher entry is not Principal.
		assertEquals(Principal.class.getName(), lanzador.getComponent().getClassName());
		return Robolectric.buildActivity(Principal.class, lanzador).setup().get();
	}

	static void assertAbreFondos(Principal p) {
		assertEquals(Fondos.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
		assertTrue(p.isFinishing());
	}

	@Test
	public void camaraGuardaLaFotoYAbreLosMarcos() throws Exception {
		Principal p = lanzar();
		p.findViewById(R.id.imgCapture).performClick();
		Intent pedido = shadowOf(p).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, pedido.getAction());
		Uri salida = pedido.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Written as a camera app would, to the exact path given in EXTRA_OUTPUT.
		EfectosTest.escribirImagen(new File(salida.getPath()), Color.RED, Color.RED, Bitmap.CompressFormat.JPEG);
		// Null data: Principal reads nothing from it on the camera path.
		shadowOf(p).receiveResult(pedido, Activity.RESULT_OK, null);
		// The output Uri must point at the temp file itself.
		assertEquals(new File(EfectosTest.carpeta(), "temp/imgTemp.jpg"), new File(salida.getPath()));
		assertAbreFondos(p);
	}

	@Test
	public void galeriaCopiaLaImagenElegida() throws Exception {
		Principal p = lanzar();
		File elegida = new File(p.getCacheDir(), "elegida.png");
		// The pick is a PNG, so the check below shows that Principal re-encodes it into the JPEG
		// temp file.
		EfectosTest.escribirImagen(elegida, Color.GREEN, Color.GREEN, Bitmap.CompressFormat.PNG);
		p.findViewById(R.id.imgChoose).performClick();
		Intent pedido = shadowOf(p).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pedido.getAction());
		// The result carries the file Uri as data, which Principal opens through the content
		// resolver.
		shadowOf(p).receiveResult(pedido, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(elegida)));
		File temp = new File(EfectosTest.carpeta(), "temp/imgTemp.jpg");
		// The centre pixel, at 5, 5 tenths.
		EfectosTest.assertColor(Color.GREEN, EfectosTest.pixel(BitmapFactory.decodeFile(temp.getPath()), 5, 5));
		assertAbreFondos(p);
	}

	@Test
	public void cancelarSeQuedaEnElInicio() {
		Principal p = lanzar();
		p.findViewById(R.id.imgCapture).performClick();
		shadowOf(p).receiveResult(shadowOf(p).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		// A cancelled result starts nothing and leaves Principal running.
		assertNull(shadowOf(p).getNextStartedActivity());
		assertFalse(p.isFinishing());
	}
}
