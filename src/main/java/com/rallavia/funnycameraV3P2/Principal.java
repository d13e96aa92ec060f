/*
 * Gets a picture into one fixed JPEG path and then hands over to Fondos. Each button starts
 * another app for a result under its own request code. onActivityResult then either finds the
 * camera's picture already in that file or copies the gallery pick into it.
 */
package com.rallavia.funnycameraV3P2;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Pantalla de inicio: toma una foto con la camara o la elige de la galeria, la deja en
 * FunnyCameraV3P2/temp/imgTemp.jpg, donde la lee Efectos, y abre la galeria de marcos.
 */
public class Principal extends Anuncios {
	static final int TOMAR_FOTO = 1, ELEGIR_FOTO = 2;
	File imgTemp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_principal);

		Anuncio();

		imgTemp = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/FunnyCameraV3P2/" + "temp/" + "imgTemp" + ".jpg");
		// The temp folder must exist before the camera app or FileOutputStream writes into it; a
		// folder that already exists is left as it is.
		imgTemp.getParentFile().mkdirs();

		findViewById(R.id.imgCapture).setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera app writes straight into imgTemp, so its result needs no copy step
				// below.
				i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imgTemp));
				startActivityForResult(i, TOMAR_FOTO);
			}
		});

		findViewById(R.id.imgChoose).setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				Intent i = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(i, ELEGIR_FOTO);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled capture or pick keeps the user on this screen.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == ELEGIR_FOTO) {
			try {
				InputStream in = getContentResolver().openInputStream(data.getData());
				Bitmap foto = BitmapFactory.decodeStream(in);
				in.close();
				FileOutputStream out = new FileOutputStream(imgTemp);
				// Whatever format the picked image had, it is re-encoded here as JPEG at quality
				// 100.
				foto.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
		}
		Intent i = new Intent(getBaseContext(), Fondos.class);
		startActivity(i);
		// Finishing takes this screen off the back stack once Fondos is open.
		finish();
	}
}
