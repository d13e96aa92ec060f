package com.rallavia.funnycameraV3P2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;

public class ImageAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<Integer> listaObjetos;

	private Bitmap bmImagen;
	private Bitmap bmEscalado;
	private DisplayMetrics dm;
	private int pantallaWidth;
	private int pantallaHeight;
	
	public ImageAdapter(Context mContext) {
		this.mContext = mContext;
		
		listaObjetos = new ArrayList<Integer>();//creamos el array list
		Field[] marcos = R.drawable.class.getFields();//creamos el field para obtener los valores 
		R.drawable drawableResources = new R.drawable();//instancia de drawable para poder acceder a los objetos

		for (Field f : marcos) {//foreach para recorrer la lista de imagenes en drawable y recuperarlas
			try {
				// Reflection lists every field of R.drawable; only names starting with "iiimage"
				// become items. getFields returns them in no fixed order, so the list is sorted
				// after the loop; the ids follow the names.
				if (f.getName().startsWith("iiimage")) {
					// The fields are static, so the instance passed to getInt is not needed to
					// read them.
					listaObjetos.add(f.getInt(drawableResources));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Collections.sort(listaObjetos);//mismo orden que las posiciones de Fondos

	}

/**
 * The item count is the number of matching drawables and is fixed once the constructor finishes.
 */
public int getCount() {
return listaObjetos.size();
}

public Object getItem(int position) {
return null;
}

public long getItemId(int position) {
return 0;
}
/**
 * getView
 * 
 * Vista y forma de las imagenes en la galeria
 */
public View getView(int position, View convertView, ViewGroup parent) {
	// The target size is recomputed on every call because escalarImg reads pantallaWidth and
	// pantallaHeight.
	dm = new DisplayMetrics(); //medidas de la pantalla
	((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
	pantallaWidth = ((int) ((dm.widthPixels)*0.3)); //30% del ancho de la pantalla
	pantallaHeight = ((int) ((dm.heightPixels) *0.25));//25% del alto de la pantalla
	
ImageView imageView;
if (convertView == null) { //view nulo: creamos la vista de la imagen y le damos forma
imageView = new ImageView(mContext);//instanciando el objeto
imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);//forma de las imagenes
imageView.setPadding(2, 2, 2, 2); //padding
} 
else {
//si no viene nulo reutilizamos la vista sin necesidad 
//de instanciar el objeto
imageView = (ImageView) convertView;
}//inflado de bitmaps

// A new full-size bitmap is decoded every time a cell is shown, even when the view is reused.
bmImagen = BitmapFactory.decodeResource(mContext.getResources(), listaObjetos.get(position));

float medidas[]= escalarImg(bmImagen.getWidth(), bmImagen.getHeight());
bmEscalado = Bitmap.createScaledBitmap(bmImagen, (int)(medidas[0]) , (int)(medidas[1]), true);
//le damos al object image view el bitmap ya acoplado a nuestras extensioens y altura
imageView.setImageBitmap(bmEscalado);

//parmetros de diseño
imageView.setLayoutParams(new AbsListView.LayoutParams(pantallaWidth, pantallaHeight));
return imageView;
}

/**
 * The image is shrunk only when it is larger than the cell, and the aspect ratio is kept. Example:
 * a 600x400 image in a 300x300 cell gives ratios 2 and 1.33, so the result is 300x200.
 */
public float[] escalarImg(float width, float height){
	float ancho1 = width/pantallaWidth;//calculamos en que media es menor la pantalla comparado con la imagen 
	float alto1 = height/pantallaHeight;
	
	
	if ((width > pantallaWidth) || (height > pantallaHeight)){
		if(ancho1 > alto1){ //si las dimensiones sobrepasan la pantalle se escala a dimensiones segun su comparacion 
			//ya que el mayor lo tomare como base
			width = pantallaWidth;
			height = (height)/ancho1;
		}
		else{
			height = pantallaHeight;
			width = (width)/alto1;
		}
	}
	float medidas[] = {width, height};
	return medidas;
}
}
