package com.talsalin.plantilla;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talsalin.R;

/**
 * Pantalla de inicio: nueva exploración exterior o interior, exploraciones guardadas y ajustes.
 * Los ajustes se muestran en otra instancia de esta activity, con el extra "ajustes".
 */
public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent().getBooleanExtra("ajustes", false)) {
			setTitle(R.string.title_activity_ajustes);
			getFragmentManager().beginTransaction()
					.replace(android.R.id.content, new AjustesFragment()).commit();
		} else {
			setContentView(R.layout.home_nd);
		}
	}

	public void nuevaExterior(View v) {
		startActivity(new Intent(this, ExteriorActivity.class).putExtra("ID_Exploracion", "Nuevo"));
	}

	public void nuevaInterior(View v) {
		startActivity(new Intent(this, InteriorActivity.class).putExtra("ID_Exploracion", "Nuevo"));
	}

	public void verGuardadas(View v) {
		startActivity(new Intent(this, GuardadasActivity.class));
	}

	public void verAjustes(View v) {
		startActivity(new Intent(this, MainActivity.class).putExtra("ajustes", true));
	}
}
