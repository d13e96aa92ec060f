/*
 * Checks the frame gallery under Robolectric. It must show fifteen thumbnails in frame order, each
 * scaled to fit its cell, and a tap on cell n must start Efectos with that frame's number and
 * drawable id. It also checks that the banner sits at the bottom and that Back leads to Principal.
 */
package com.rallavia.funnycameraV3P2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FondosTest {

	static Fondos abrir() {
		// setup() takes the activity through create, start and resume to visible, so the views are
		// attached and shown before the banner is checked.
		return Robolectric.buildActivity(Fondos.class).setup().get();
	}

	@Test
	public void muestraLas15MiniaturasEnOrdenYReducidas() {
		Fondos fondos = abrir();
		GridView grid = (GridView) fondos.findViewById(R.id.gvListaPortadas);
		ListAdapter adaptador = grid.getAdapter();
		assertEquals(15, adaptador.getCount());
		for (int n = 1; n <= 15; n++) {
			ImageView celda = (ImageView) adaptador.getView(n - 1, null, grid);
			ViewGroup.LayoutParams lp = celda.getLayoutParams();
			Bitmap b = ((BitmapDrawable) celda.getDrawable()).getBitmap();
			assertTrue(b.getWidth() <= lp.width && b.getHeight() <= lp.height);
			// Together the two checks mean scale-to-fit with the aspect ratio kept: in a 100x100
			// cell a 200x300 frame becomes about 67x100.
			assertTrue(b.getWidth() == lp.width || b.getHeight() == lp.height);
			EfectosTest.assertColor(EfectosTest.colorMarco(fondos, n), b.getPixel(b.getWidth() / 2, b.getHeight() / 2));
		}
	}

	@Test
	public void tocarLaCeldaNAbreEfectosConElMarcoN() {
		int[][] casos = { { 3, R.drawable.image03 }, { 12, R.drawable.image12 } };
		for (int[] caso : casos) {
			Fondos fondos = abrir();
			((GridView) fondos.findViewById(R.id.gvListaPortadas)).performItemClick(null, caso[0] - 1, 0);
			Intent i = shadowOf(fondos).getNextStartedActivity();
			assertEquals(Efectos.class.getName(), i.getComponent().getClassName());
			// Defaults of 0 make a missing extra fail the check.
			assertEquals(caso[0], i.getIntExtra("image", 0));
			assertEquals(caso[1], i.getIntExtra("idDrawable", 0));
			assertTrue(fondos.isFinishing());
		}
	}

	@Test
	public void elBannerSeVeAbajo() {
		Fondos fondos = abrir();
		ViewGroup contenido = (ViewGroup) fondos.findViewById(android.R.id.content);
		// addContentView appends the banner after the layout, so it is the last child of the
		// content frame.
		assertSame(fondos.banner, contenido.getChildAt(contenido.getChildCount() - 1));
		assertTrue(fondos.banner.isShown());
		assertEquals("Ad", fondos.banner.getText().toString());
		assertTrue(fondos.banner.getHeight() > 0);
		// Its bottom edge equals the content height, so Gravity.BOTTOM has put it flush with the
		// bottom.
		assertEquals(contenido.getHeight(), fondos.banner.getBottom());
	}

	@Test
	public void atrasVuelveAlInicio() {
		Fondos fondos = abrir();
		fondos.onBackPressed();
		assertEquals(Principal.class.getName(), shadowOf(fondos).getNextStartedActivity().getComponent().getClassName());
		assertTrue(fondos.isFinishing());
	}
}
