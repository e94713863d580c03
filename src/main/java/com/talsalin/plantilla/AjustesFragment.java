package com.talsalin.plantilla;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.talsalin.R;

/**
 * Clase que sirve para acceder a los ajustes de usuario de la aplicación. 
 *
 */
public class AjustesFragment extends PreferenceFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must run before addPreferencesFromResource, which needs the preference manager that the
		// parent's onCreate sets up.
		super.onCreate(savedInstanceState);
		// Load the preferences from an XML resource
		addPreferencesFromResource(R.xml.activity_ajustes);
	}
}
