package com.talsalin.plantilla;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.WindowManager;

import com.talsalin.R;

import java.util.ArrayList;

/**
 * Hosts the network list tab and the plan tab. It passes the selected networks and the picked
 * image to the plan tab.
 */
public class InteriorActivity extends Activity implements
		InteriorTab1.OnRedesSeleccionadasListener {
	/**
	 * Both fragments are created once in onCreate and kept so callbacks can reach the plan tab.
	 */
	public Fragment tab1frag, tab2frag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_interior);
		// Mantener el brillo de la pantalla mientras esta abierta esta
		// actividad
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Get the action bar
		final ActionBar abar = getActionBar();
		// Enable the Up button
		abar.setDisplayHomeAsUpEnabled(true);
		abar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		// Create the two tabs
		ActionBar.Tab tab1 = abar.newTab().setText("Redes WIFI");
		ActionBar.Tab tab2 = abar.newTab().setText("Plano");

		tab1frag = new InteriorTab1();
		tab2frag = new InteriorTab2();

		// Conect the Fragment to the tab
		tab1.setTabListener(new InteriorTabListener(tab1frag));
		tab2.setTabListener(new InteriorTabListener(tab2frag));

		// add tabs to action bar
		abar.addTab(tab1);
		abar.addTab(tab2);
		Log.d("InteriorActivity", "Creacion de pestañas");
	}

	@Override
	public void onRedesSeleccionadas(ArrayList<String> redesSeleccionadas) {
		// Pasar las redes seleccionadas a la pestaña del plano
		InteriorTab2 planoFrag = (InteriorTab2) tab2frag;

		// tab2frag is assigned in onCreate and is always an InteriorTab2 here.
		if (planoFrag != null) {
			planoFrag.updateRedesSeleccionadas(redesSeleccionadas);
		}
	}

	@Override
	public void onBackPressed() {
		// Cuando le damos a la flecha atras aparece un cuadro de dialogo preguntando si se
		// quiere salir
		new AlertDialog.Builder(this)
				.setTitle("¿Salir de la exploración?")
				.setMessage(
						"Si sale de la exploración todos los cambios que se hayan realizado desde la última vez que se guardó se perderán.")
				.setIcon(R.drawable.warning)
				.setNegativeButton(R.string.no, null)
				.setPositiveButton(R.string.si,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface arg0, int arg1) {
								// Calls the superclass directly, because this.onBackPressed would
								// open the dialog again.
								InteriorActivity.super.onBackPressed();
							}
						}).create().show();
	}

	// Al seleccionar una imagen se llama a este metodo
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		Log.d("onResult", "Entra en onActivityResult del interiorActivity");
		super.onActivityResult(requestCode, resultCode, intent);
		// Si resultCode es RESULT_OK entonces la imagen se ha cargado correctamente
		if (resultCode == RESULT_OK) {
			Uri imageFileUri = intent.getData();
			Log.d("onResult", imageFileUri + "");
			InteriorTab2 planoFrag = (InteriorTab2) tab2frag;

			if (planoFrag != null) {
				planoFrag.updateImage(imageFileUri);
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
		case android.R.id.home:
			// Cuando se le pulsa al boton home se vuelve a la actividad principal
			Intent intent = new Intent(this, MainActivity.class);
			// CLEAR_TOP returns to an existing MainActivity in the task instead of stacking a new
			// one.
			intent.addFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

}
