package com.talsalin.plantilla;

import android.app.Fragment;

import com.talsalin.R;

/**
 * Como ExteriorTabListener, en el contenedor de InteriorActivity.
 */
public class InteriorTabListener extends ExteriorTabListener {

	public InteriorTabListener(Fragment _fragment) {
		super(_fragment, R.id.ContenedorInteriores);
	}
}
