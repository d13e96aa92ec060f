/*
 * Builds a composite from the photo stored at FunnyCameraV3P2/temp/imgTemp.jpg on external storage
 * and an overlay drawable, then lets the user save or share it. onCreate reads the overlay id and
 * layout number from the intent and puts the overlay in the frame. After a 150 ms delay it calls
 * cargarEfectos once per photo slot; each call decodes, resizes, rotates and sometimes filters the
 * photo, then places it using margins given in tenths of the frame size. The overlay is then
 * re-added on top, and after another 150 ms the frame's drawing cache is copied into bmImgFinal,
 * which save and the share button write out as PNG.
 */
package com.rallavia.funnycameraV3P2;

import Catalano.Imaging.FastBitmap;
import Catalano.Imaging.Filters.ContrastCorrection;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.format.Time;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * Calls the inherited Anuncio method in onCreate, and back navigation returns to Fondos.
 */
public class Efectos extends Anuncios {

	/**
	 * bmFoto is overwritten by every cargarEfectos call, so it holds only the last slot's photo.
	 * bmImgFinal is the snapshot that save and share use, and it stays null until the second
	 * delayed task runs, which is also when the buttons become visible.
	 */
	Bitmap bitmap, bitmap565, bmFoto, bmImgMarco, bmImgFinal;
	ImageView foto, imgDiferencia1, marco;
	FrameLayout frameDiferencia1;
	FrameLayout.LayoutParams frameDiferencia2;
	/**
	 * Frame width and height in pixels, read after layout and used as the crop size for the
	 * drawing-cache snapshot.
	 */
	int anchoMarco, altoMarco;
	int top, bottom, left, right;
	ImageView vista1, vista2,vista3,vista4,vista5,vista6,vista7,vista8;

	/**
	 * idDrawable is the overlay resource id and image is the layout number from the intent extras;
	 * the switch below handles 1 to 15.
	 */
	int idDrawable = 0, image;
	ImageButton save, share;
	Handler handler;
	RelativeLayout rLayout;
	
	/**
	 * Each array holds left, top, right and bottom of one photo slot in tenths of the frame's
	 * width and height, because cargarEfectos multiplies them by width/10 and height/10. Layouts
	 * 14 and 15 have several slots, suffixed a, b, c and so on. Values may fall slightly outside 0
	 * to 10, as with the -0.3 top of image11.
	 */
	public float[] image1, image2, image3, image4, image5, image6, image7,
			image8, image9, image10, image11, image12, image13, image14a,
			image14b,image15a,image15b,image15c,image15d,image15e,image15f,image15g;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_efectos);

		frameDiferencia1 = (FrameLayout) findViewById(R.id.frameMod);
		save = (ImageButton) findViewById(R.id.guardar);
		share = (ImageButton) findViewById(R.id.compartir);
		rLayout = (RelativeLayout) findViewById(R.id.RelativeLayout1);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		Anuncio();

		// Frame and buttons stay hidden until the final snapshot is in place, so the user cannot
		// press save while bmImgFinal is still null.
		frameDiferencia1.setVisibility(FrameLayout.INVISIBLE);
		save.setVisibility(ImageButton.INVISIBLE);
		share.setVisibility(ImageButton.INVISIBLE);
		// Both extras are expected in the starting intent, and Fondos supplies them.
		idDrawable = getIntent().getExtras().getInt("idDrawable");
		image = getIntent().getExtras().getInt("image");
		image1 = new float[] { (float) 3.025, (float) 3.50270, (float) 7.85833,
				(float) 10.5 };
		image2 = new float[] { (float) 1.97196, (float) 0.87632, (float) 7.65421,
				(float) 9.15789 };
		image3 = new float[] { (float) 1.325, (float) 1.25333, (float) 4.49167,
				(float) 8.01333 };
		image4 = new float[] { (float) 2.74324, (float) 1.95, (float) 6.10811,
				(float) 5.68750 };
		image5 = new float[] { (float) 0.54167, (float) 0.69792, (float) 4.175,
				(float) 6.13125 };
		image6 = new float[] { (float) 2.95, (float) 0.99642, (float) 8.0,
				(float) 9.38358 };
		image7 = new float[] { (float) 0.86667, (float) 2.72969, (float) 2.24167,
				(float) 5.96565 };
		image8 = new float[] { (float) 3.04167, (float) 0, (float) 7.02500,
				(float) 5.95459 };
		image9 = new float[] { (float) 0.72165, (float) 0.31289, (float) 5.01406,
				(float) 7.54656 };
		image10 = new float[] { (float) 3.01973, (float) 3.40964, (float) 7.88395,
				(float) 9.05542 };
		image11 = new float[] { (float) 3.55161, (float) -0.3, (float) 10.2,
				(float) 6.02222 };
		image12 = new float[] { (float) 0, (float) 0, (float) 4.22395,
				(float) 10.3 };
		image13 = new float[] { (float) 4.18750, (float) 0, (float) 10.3,
				(float) 7.96253 };
		image14a = new float[] { (float) 6.02381, (float) 2.38333, (float) 9.29524,
				(float) 5.66667 };
		image14b = new float[] { (float) 0.66905, (float) 2.11667, (float) 4.20952,
				(float) 5.65 };
		image15a = new float[] { (float) 1.18099, (float) 1.23750, (float) 2.78264,
				(float) 2.98750 };
		image15b = new float[] { (float) 2.48967, (float) 1.58750, (float) 4.17355,
				(float) 4.26250 };
		image15c = new float[] { (float) 3.53636, (float) 1.00000, (float) 5.79215,
				(float) 3.68750 };
		image15d = new float[] { (float) 3.58471, (float) 3.63750, (float) 5.06198,
				(float) 5.72500 };
		image15e = new float[] { (float) 3.60066, (float) 3.96250, (float) 7.20248,
				(float) 7.61250 };
		image15f = new float[] { (float) 5.92975, (float) 0.27500, (float) 8.81198,
				(float) 3.81250 };
		image15g = new float[] { (float) 5.28926, (float) 2.88750, (float) 9.51446,
				(float) 9.23750 };

		// Puts the overlay into the frame before the delayed task runs; the task's cargarEfectos
		// calls remove it again, and the task's end re-adds it above the photos.
		cargarImagenes();

		handler = new Handler();
		// The 150 ms delay lets the frame be laid out first, because cargarEfectos reads getWidth
		// and getHeight, which return 0 before layout and would give zero-sized slots.
		handler.postDelayed(new Runnable() {

			public void run() {

				// The laid-out bounds give the on-screen size that the later crop uses.
				anchoMarco = frameDiferencia1.getRight()
						- frameDiferencia1.getLeft();
				altoMarco = frameDiferencia1.getBottom()
						- frameDiferencia1.getTop();

				// A fresh set of slot views is created on each run, one per possible slot.
				vista1 = new ImageView(getApplicationContext());
				vista2 = new ImageView(getApplicationContext());
				vista3 = new ImageView(getApplicationContext());
				vista4 = new ImageView(getApplicationContext());
				vista5 = new ImageView(getApplicationContext());
				vista6 = new ImageView(getApplicationContext());
				vista7 = new ImageView(getApplicationContext());
				vista8 = new ImageView(getApplicationContext());

				// Each case passes the slot margins, the target view, the slot number and the
				// layout number; cargarEfectos uses the last two to choose rotation and filters.
				// Example for layout 1 on a 720 px wide frame: width/10 = 72, left = (int)(3.025 *
				// 72) = 217, right = (int)(7.85833 * 72) = 565, so the slot is 348 px wide.
				switch (image) {

				case 1:
					cargarEfectos(image1, vista1, 1, 1);
					break;
				case 2:
					cargarEfectos(image2, vista1, 1, 2);
					break;
				case 3:
					cargarEfectos(image3, vista1, 1, 3);
					break;
				case 4:
					cargarEfectos(image4, vista1, 1, 4);
					break;
				case 5:
					cargarEfectos(image5, vista1, 1, 5);
					break;
				case 6:
					cargarEfectos(image6, vista1, 1, 6);
					break;
				case 7:
					cargarEfectos(image7, vista1, 1, 7);
					break;
				case 8:
					cargarEfectos(image8, vista1, 1, 8);
					break;
				case 9:
					cargarEfectos(image9, vista1, 1, 9);
					break;
				case 10:
					cargarEfectos(image10, vista1, 1, 10);
					break;
				case 11:
					cargarEfectos(image11, vista1, 1, 11);
					break;
				case 12:
					cargarEfectos(image12, vista1, 1, 12);
					break;
				case 13:
					cargarEfectos(image13, vista1, 1, 13);
					break;
				case 14:
					cargarEfectos(image14a, vista1, 1, 14);
					cargarEfectos(image14b, vista2, 2, 14);
					break;
				// Call order sets stacking, since each addView draws above the earlier ones. Slot
				// 7 therefore ends up above slots 1 to 4 and below slots 5 and 6.
				case 15:
					cargarEfectos(image15a, vista1, 1, 15);
					cargarEfectos(image15c, vista3, 3, 15);
					cargarEfectos(image15b, vista2, 2, 15);
					cargarEfectos(image15d, vista4, 4, 15);
					cargarEfectos(image15g, vista7, 7, 15);
					cargarEfectos(image15e, vista5, 5, 15);
					cargarEfectos(image15f, vista6, 6, 15);
					break;
				}

				// Re-adds the overlay after the slot views so it is drawn above every photo; each
				// cargarEfectos call removed it from the frame.
				frameDiferencia1.addView(imgDiferencia1);

				handler = new Handler();
				// A second 150 ms delay lets the new children lay out and draw before the drawing
				// cache is built.
				handler.postDelayed(new Runnable() {

					public void run() {
						frameDiferencia1.setDrawingCacheEnabled(true);
						frameDiferencia1.buildDrawingCache();
						Bitmap bmFrameMod = frameDiferencia1.getDrawingCache();
						// Crops the cache from its top-left corner to the frame size measured in
						// the first delayed task.
						bmImgFinal = Bitmap.createBitmap(bmFrameMod, 0, 0,
								anchoMarco, altoMarco);

						ImageView imgFinal = new ImageView(getBaseContext());
						imgFinal.setImageBitmap(bmImgFinal);

						// The live views are replaced by a single ImageView of the snapshot, so
						// what is shown matches what save writes.
						frameDiferencia1.removeAllViews();
						frameDiferencia1.addView(imgFinal);

						Drawable fondo = getResources().getDrawable(
								R.drawable.fondo);
						rLayout.setBackgroundDrawable(fondo);

						frameDiferencia1.setVisibility(View.VISIBLE);

						save.setVisibility(ImageButton.VISIBLE);
						share.setVisibility(ImageButton.VISIBLE);

						frameDiferencia1.setDrawingCacheEnabled(false);
					}
				}, 150);

			}
		}, 150);

		save.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				// The result is ignored here because save reports success or failure with its own
				// toast.
				save(bmImgFinal);
			}
		});

		share.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				// Sharing first writes a new PNG, so every share also leaves a saved copy; if the
				// save fails, nothing is shared.
				if (!save(bmImgFinal)) {
					return;
				}

				File fich = new File(Environment.getExternalStorageDirectory()
						.getAbsolutePath()
						+ "/FunnyCameraV3P2/");
				String[] listaArchivos = fich.list();
				// Names sort by the timestamp in them, and the temp subfolder read by
				// cargarEfectos sorts after every name starting with img. Index length - 2
				// therefore picks the newest saved image, as long as the folder holds nothing
				// else.
				Arrays.sort(listaArchivos);

				Uri uri = Uri.fromFile(new File(fich,
						listaArchivos[listaArchivos.length - 2]));

				Intent intent = new Intent(
						android.content.Intent.ACTION_SEND);
				intent.setType("image/PNG");
				intent.putExtra(Intent.EXTRA_STREAM, uri);

				startActivity(Intent.createChooser(intent,
						"Compartir foto"));
			}
		});

	}

	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * Decodes the overlay drawable chosen in Fondos and adds it to the frame; the bitmap field is
	 * cleared afterwards while the ImageView keeps its own reference.
	 */
	public void cargarImagenes() {
		bitmap = BitmapFactory.decodeResource(getResources(), idDrawable);

		imgDiferencia1 = new ImageView(this);
		imgDiferencia1.setImageBitmap(bitmap);
		imgDiferencia1.setAdjustViewBounds(true);
		imgDiferencia1.bringToFront();
		frameDiferencia1.addView(imgDiferencia1);

		bitmap = null;
	}

	/** Metodos **/

	/**
	 * Metodo que carga y pone en posicion la imagen. Tambien aplica diversos
	 * filtros de imagen como escala de grises o correccion de contraste.
	 */
	public void cargarEfectos(float[] margenes, ImageView dif, int numerovista,
			int numeroimagen) {
		// One tenth of the frame's width and height is the unit for the margins; integer division
		// truncates, so a 725 px frame gives 72.
		final int[] medidasImg = { frameDiferencia1.getWidth() / 10,
				frameDiferencia1.getHeight() / 10 };
		// Slot size is right minus left and bottom minus top, with each edge truncated to whole
		// pixels separately, matching the margins computed below.
		int[] medidasAnillo = {
				(int) (margenes[2] * medidasImg[0])
						- (int) (margenes[0] * medidasImg[0]),
				(int) (margenes[3] * medidasImg[1])
						- (int) (margenes[1] * medidasImg[1]) };

		// The temp photo is re-decoded on every call, so layouts with several slots read the file
		// once per slot.
		bmFoto = BitmapFactory.decodeFile(Environment
				.getExternalStorageDirectory().getAbsolutePath()
				+ "/FunnyCameraV3P2/" + "temp/" + "imgTemp" + ".jpg");

			// Layout 15 has seven small slots and gets a 320 x 320 copy, while the others get 640
			// x 640. The aspect ratio is not kept, and FIT_XY later stretches the image again to
			// the slot size.
			if(image==15){
				bmFoto = Bitmap.createScaledBitmap(bmFoto, 320, 320, true);
			}else{
				bmFoto = Bitmap.createScaledBitmap(bmFoto, 640, 640, true);
			}
		

		// Cases without postRotate still go through createBitmap with the identity matrix, and in
		// layout 15 slot 6 gets no rotation. A rotation that is not a multiple of 90 enlarges the
		// bitmap to its bounding box, which FIT_XY then squeezes into the slot.
		Matrix m = new Matrix();
		switch (numeroimagen) {
		case 14:
			if (numerovista == 1) {
				m.postRotate(352);
			}
			if (numerovista == 2) {
				m.postRotate(350);
			}
			bmFoto = Bitmap.createBitmap(bmFoto, 0, 0, bmFoto.getWidth(),
					bmFoto.getHeight(), m, true);
			break;
		case 13:
			bmFoto = Bitmap.createBitmap(bmFoto, 0, 0, bmFoto.getWidth(),
					bmFoto.getHeight(), m, true);
			break;
		case 15:
			if (numerovista == 1) {
				m.postRotate(25);
			}
			if (numerovista == 2) {
				m.postRotate(45);
			}
			if (numerovista == 3) {
				m.postRotate(28);
			}
			if (numerovista == 4) {
				m.postRotate(32);
			}
			if (numerovista == 5) {
				m.postRotate(28);
			}
			if (numerovista == 7) {
				m.postRotate(19);
			}
			bmFoto = Bitmap.createBitmap(bmFoto, 0, 0, bmFoto.getWidth(),
					bmFoto.getHeight(), m, true);
			break;
		// Layout 6 rotates first and then drops saturation, so the grey copy keeps the rotated
		// bounds.
		case 6:
			m.postRotate(28);
			bmFoto = Bitmap.createBitmap(bmFoto, 0, 0, bmFoto.getWidth(),
					bmFoto.getHeight(), m, true);

			bmFoto = toGrayscale(bmFoto);
			break;
		// Layout 12 applies contrast correction through pintura without rotating.
		case 12:
			bmFoto = Bitmap.createBitmap(bmFoto, 0, 0, bmFoto.getWidth(),
					bmFoto.getHeight(), m, true);
			bmFoto = pintura(bmFoto);
			break;
		case 11:
			m.postRotate(25);
			bmFoto = Bitmap.createBitmap(bmFoto, 0, 0, bmFoto.getWidth(),
					bmFoto.getHeight(), m, true);
			break;
		case 1:
			m.postRotate(354);
			bmFoto = Bitmap.createBitmap(bmFoto, 0, 0, bmFoto.getWidth(),
					bmFoto.getHeight(), m, true);
			break;

		case 9:
			m.postRotate(352);
			bmFoto = Bitmap.createBitmap(bmFoto, 0, 0, bmFoto.getWidth(),
					bmFoto.getHeight(), m, true);
			break;
		case 2:
			m.postRotate(352);
			bmFoto = Bitmap.createBitmap(bmFoto, 0, 0, bmFoto.getWidth(),
					bmFoto.getHeight(), m, true);
			break;
		case 10:
			m.postRotate(358);
			bmFoto = Bitmap.createBitmap(bmFoto, 0, 0, bmFoto.getWidth(),
					bmFoto.getHeight(), m, true);
			break;
		case 5:
			m.postRotate(358);
			bmFoto = Bitmap.createBitmap(bmFoto, 0, 0, bmFoto.getWidth(),
					bmFoto.getHeight(), m, true);
			break;
		case 3:
		case 4:
		case 7:
		case 8:
		case 19:
			bmFoto = Bitmap.createBitmap(bmFoto, 0, 0, bmFoto.getWidth(),
					bmFoto.getHeight(), m, true);
			break;

		}

		// ImageView ponerla en posicion el anillo
		dif.setImageBitmap(bmFoto);
		dif.setScaleType(ImageView.ScaleType.FIT_XY);
		// Positions the slot by margins from the frame's top-left, using the same truncated edges
		// as the size above.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				medidasAnillo[0], medidasAnillo[1]);
		lp.leftMargin = (int) (margenes[0] * medidasImg[0]);
		lp.topMargin = (int) (margenes[1] * medidasImg[1]);
		lp.gravity = Gravity.TOP;
		// Removes the overlay so the slots go in below it, and onCreate re-adds it once all slots
		// are placed. Removing a view that is not a child has no effect, so repeated calls do not
		// fail here.
		frameDiferencia1.removeView(imgDiferencia1);
		frameDiferencia1.addView(dif, lp);
	}

	/**
	 * Returns a new ARGB_8888 bitmap of the same size, drawn through a colour matrix with
	 * saturation 0; the input bitmap is left unchanged.
	 */
	public Bitmap toGrayscale(Bitmap bmpOriginal) {
		int height = bmpOriginal.getHeight();
		int width = bmpOriginal.getWidth();

		// -- Create new Bitmap --
		Bitmap bmpGrayscale = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);

		// -- Create drawing environment --
		Canvas c = new Canvas(bmpGrayscale);

		Paint paint = new Paint();
		ColorMatrix cm = new ColorMatrix();
		cm.setSaturation(0);

		ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
		paint.setColorFilter(f);

		// -- Draw the new Bitmap --
		c.drawBitmap(bmpOriginal, 0, 0, paint);

		return bmpGrayscale;
	}

	/**
	 * Wraps the bitmap in a Catalano FastBitmap, applies ContrastCorrection with factor 100 in
	 * place, and converts the result back to an Android Bitmap.
	 */
	public static Bitmap pintura(Bitmap imagen) {
		FastBitmap fb = new FastBitmap(imagen);
		ContrastCorrection correccion = new ContrastCorrection(100);
		correccion.applyInPlace(fb);
		return (fb.toBitmap());
	}

	/**
	 * Writes the bitmap as a PNG named img plus the RFC 2445 local timestamp into FunnyCameraV3P2
	 * on external storage, asks the media scanner to index it, and returns whether the write
	 * completed. Two saves within the same second share a name, and the second overwrites the
	 * first.
	 */
	public boolean save(Bitmap bmImgFinal) {

		String state = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(state)) {

			File dir = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/FunnyCameraV3P2/");
			// mkdir makes only this one level and its result is not checked, so a missing folder
			// surfaces as FileNotFoundException below.
			dir.mkdir();

			Time fechaActual = new Time();
			fechaActual.setToNow();
			String fecha = fechaActual.format2445();
			final File file = new File(dir, "img" + fecha + ".png");

			FileOutputStream out;

			try {
				out = new FileOutputStream(file);
				// The quality value of 100 has no effect for PNG, which is lossless.
				bmImgFinal.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				Toast.makeText(getBaseContext(), "Image could not be saved",
						Toast.LENGTH_SHORT).show();
				return false;
			} catch (IOException e) {
				e.printStackTrace();
				Toast.makeText(getBaseContext(), "Image could not be saved",
						Toast.LENGTH_SHORT).show();
				return false;
			}

			// The anonymous client connects in its instance initializer. The scan starts once the
			// connection is up, and the connection closes when the scan completes, all after save
			// has returned.
			new MediaScannerConnection.MediaScannerConnectionClient() {

				public MediaScannerConnection msc = null;
				{
					msc = new MediaScannerConnection(getApplicationContext(),
							this);
					msc.connect();
				}

				public void onMediaScannerConnected() {
					msc.scanFile(file.getAbsolutePath(), null);
				}

				public void onScanCompleted(String path, Uri uri) {
					msc.disconnect();
				}
			};

			Toast.makeText(getBaseContext(),
					"image Saved in " + file.getAbsolutePath(),
					Toast.LENGTH_LONG).show();
			return true;

		} else {
			// Without mounted external storage nothing is written and false is returned, which
			// also stops the share button.
			Toast.makeText(getBaseContext(),
					"Image only can be saved in external SD ",
					Toast.LENGTH_SHORT).show();
			return false;
		}
	}

	public void onBackPressed() {
		Intent i = new Intent(getBaseContext(), Fondos.class);
		startActivity(i);
		finish();
	}

	// ***************** Metodo en desuso ******************//
	private void fijarFoto(float[] margenes, ImageView dif) {
		// Alternative placement that masks the photo to a circle instead of rotating it; the 640
		// sizes match the circle drawn below.
		final int[] medidasImg = { frameDiferencia1.getWidth() / 10,
				frameDiferencia1.getHeight() / 10 };
		int[] medidasAnillo = {
				(int) (margenes[2] * medidasImg[0])
						- (int) (margenes[0] * medidasImg[0]),
				(int) (margenes[3] * medidasImg[1])
						- (int) (margenes[1] * medidasImg[1]) };

		ImageView foto = new ImageView(this);
		bmFoto = BitmapFactory.decodeFile(Environment
				.getExternalStorageDirectory().getAbsolutePath()
				+ "/FunnyCameraV3P2/" + "temp/" + "imgTemp" + ".jpg");
		bmFoto = Bitmap.createScaledBitmap(bmFoto, 640, 640, true);
		// Takes the central 420 x 420 square (120 to 540) of the 640 x 640 copy and scales it back
		// up, zooming by about 1.52.
		bmFoto = Bitmap.createBitmap(bmFoto, 120, 120, 420, 420);
		bmFoto = Bitmap.createScaledBitmap(bmFoto, 640, 640, true);

		Bitmap output = Bitmap.createBitmap(bmFoto.getWidth(),
				bmFoto.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bmFoto.getWidth(), bmFoto.getHeight());

		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				medidasAnillo[0], medidasAnillo[1]);
		lp.leftMargin = (int) (margenes[0] * medidasImg[0]);
		lp.topMargin = (int) (margenes[1] * medidasImg[1]);
		lp.gravity = Gravity.TOP;

		paint.setAntiAlias(true);
		// Paints a circle of radius 320 centred in the 640 x 640 bitmap, then SRC_IN keeps only
		// the photo pixels that fall inside it, leaving the corners transparent.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		canvas.drawCircle(320, 320, 320, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

		Matrix m = new Matrix();

		canvas.drawBitmap(bmFoto, m, paint);
		dif.setImageBitmap(output);
		dif.setScaleType(ImageView.ScaleType.FIT_XY);
		frameDiferencia1.removeView(imgDiferencia1);
		frameDiferencia1.addView(dif, lp);
	}
}
