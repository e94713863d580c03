package com.talsalin.plantilla;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.talsalin.R;

/**
 * Una fila por exploración guardada: su nombre, su fecha y el icono de su tipo. Cada vista se
 * rellena por el nombre de su columna; from y to no se emparejan por posición.
 */
public class ImageCursorAdapter extends ResourceCursorAdapter {

	public ImageCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to) {
		super(context, layout, c, 0);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		String tipo = cursor.getString(cursor.getColumnIndexOrThrow("tipo"));
		((TextView) view.findViewById(R.id.LblNombre)).setText(cursor.getString(cursor.getColumnIndexOrThrow("nombre")));
		((TextView) view.findViewById(R.id.LblFecha)).setText(cursor.getString(cursor.getColumnIndexOrThrow("fecha")));
		((ImageView) view.findViewById(R.id.ImgTipoExploracion)).setImageResource(
				tipo.equals("Interior") ? R.drawable.casaazul2 : R.drawable.arbolazul3);
	}
}
