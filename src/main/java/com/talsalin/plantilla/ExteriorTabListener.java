package com.talsalin.plantilla;

import android.app.ActionBar;
import android.app.ActionBar.Tab;
import android.app.Fragment;
import android.app.FragmentTransaction;

import com.talsalin.R;

/**
 * Muestra el fragmento de la pestaña seleccionada en el contenedor de la activity. El fragmento
 * se oculta al cambiar de pestaña, de modo que conserva su estado (redes, círculos, plano).
 */
public class ExteriorTabListener implements ActionBar.TabListener {

	private Fragment fragment;
	private int contenedor;

	public ExteriorTabListener(Fragment _fragment) {
		this(_fragment, R.id.ContenedorExteriores);
	}

	protected ExteriorTabListener(Fragment _fragment, int _contenedor) {
		this.fragment = _fragment;
		this.contenedor = _contenedor;
	}

	@Override
	public void onTabSelected(Tab tab, FragmentTransaction ft) {
		if (fragment.isAdded())
			ft.show(fragment);
		else
			ft.add(contenedor, fragment);
	}

	@Override
	public void onTabUnselected(Tab tab, FragmentTransaction ft) {
		ft.hide(fragment);
	}

	@Override
	public void onTabReselected(Tab tab, FragmentTransaction ft) {
	}
}
