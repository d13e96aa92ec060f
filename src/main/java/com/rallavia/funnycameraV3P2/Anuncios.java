package com.rallavia.funnycameraV3P2;

import ads.AdView;

import android.app.Activity;
import android.view.Gravity;
import android.widget.FrameLayout;

/**
 * Actividad base de todas las pantallas: Anuncio() pone el banner de publicidad abajo.
 */
public class Anuncios extends Activity {
	AdView banner;

	/**
	 * Pone el banner a lo ancho del fondo de la pantalla, sobre su layout, y le pide un anuncio.
	 */
	public void Anuncio() {
		banner = new AdView(this);
		// The banner is 50 dp tall, turned into pixels by the screen density, and spans the full
		// width.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				(int) (50 * getResources().getDisplayMetrics().density),
				Gravity.BOTTOM);
		// This stacks the banner over the layout set by setContentView, so Anuncio must be called
		// after that.
		addContentView(banner, lp);
		banner.loadAd();
	}
}
