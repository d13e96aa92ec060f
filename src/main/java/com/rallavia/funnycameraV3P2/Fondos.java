/*
 * Shows a grid of overlays and starts Efectos with the tapped one. The grid position plus one
 * becomes the drawable name and is also sent as the layout number that Efectos uses to pick slot
 * margins.
 */
package com.rallavia.funnycameraV3P2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

public class Fondos extends Anuncios {
	GridView listaMarcos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fondos);
		
		Anuncio();
		
		listaMarcos = (GridView) findViewById(R.id.gvListaPortadas);
		final ImageAdapter adaptador = new ImageAdapter(getBaseContext());
		listaMarcos.setAdapter(adaptador);
		listaMarcos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				
				int idDrawable = 0;
				// Item numbers start at 1, and single digits get a leading zero, so position 4
				// looks up image05 and position 11 looks up image12. Numbers of 100 or more leave
				// idDrawable at 0.
				int i= position + 1;
				if (i < 10) {
					idDrawable = getResources().getIdentifier("image0" + i,
							"drawable", getPackageName());
				} else if (i >= 10 && i < 100) {
					idDrawable = getResources().getIdentifier("image" + i,
							"drawable", getPackageName());
				}

				Intent i1 = new Intent(getBaseContext(), Efectos.class);
				i1.putExtra("idDrawable", idDrawable);
				i1.putExtra("image",position + 1);
				startActivity(i1);
				finish();
			}
		});

	}
	/**
	 * Back goes to Principal and closes this screen.
	 */
	public void onBackPressed() {
		Intent i = new Intent(getBaseContext(), Principal.class);
		startActivity(i);
		finish();
	}
}
