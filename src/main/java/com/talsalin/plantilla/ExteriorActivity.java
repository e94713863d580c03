package com.talsalin.plantilla;

import android.app.ActionBar;
import android.app.ActionBar.Tab;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.WindowManager;

import com.talsalin.R;

import java.util.ArrayList;

/**
 * Activity de exploración exterior. Cuenta con una pestaña con las redes WIFI
 * disponibles y otra con el plano.
 *
 */
public class ExteriorActivity extends Activity 
		implements ExteriorTab1.OnRedesSeleccionadasListener {
	
	public Fragment tab1frag;
	public Fragment tab2frag;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exterior);
		// Keeps the screen on while this activity is visible, so the display does not switch off
		// during an exploration.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		final ActionBar abar = getActionBar();
	    abar.setDisplayHomeAsUpEnabled(true);
	    
	    abar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

	    Tab tab1 = abar.newTab();
	    tab1.setText("Redes WIFI");
	    Tab tab2 = abar.newTab();
	    tab2.setText("Plano");

	    // Each fragment is created once and reused by its tab listener; tab2frag is kept in a
	    // field so onRedesSeleccionadas can reach it.
	    tab1frag = new ExteriorTab1();
	    tab2frag = new ExteriorTab2();
	        
	    tab1.setTabListener(new ExteriorTabListener(tab1frag));
	    tab2.setTabListener(new ExteriorTabListener(tab2frag));
	
	    abar.addTab(tab1);
	    abar.addTab(tab2);
	}
	
	@Override
	public void onRedesSeleccionadas(ArrayList<String> redesSeleccionadas) {
		// Las redes seleccionadas en ExteriorTab1 han cambiado
		ExteriorTab2 planoFrag = (ExteriorTab2)tab2frag;

	    if (planoFrag != null) {
            // Se actualiza el contenido de ExteriorTab2
	        planoFrag.updateRedesSeleccionadas(redesSeleccionadas);
	    }
	}
	
	/**
	 * Al pulsar el botón de "Atrás" se mostrará un alert Dialog preguntando si se desea
	 * salir de la exploración.
	 */
	@Override
	public void onBackPressed() {
		// The default back handling is held back until the user confirms in the dialog.
		AlertDialog diaBox = popupSalida(); 
	    diaBox.show();
	}
	
	/**
	 * Crea un {@code AlertDialog} de confirmación antes de salir de la exploración.
	 * @return 
	 */
	private AlertDialog popupSalida()
	{
	    AlertDialog salir = new AlertDialog.Builder(this)
	        .setTitle("¿Salir de la exploración?")
	        .setMessage("Si sale de la exploración todos los cambios que se hayan realizado desde la última vez que se guardó se perderán.")
	        .setIcon(R.drawable.warning)
	        .setNegativeButton(R.string.no, null)
	        .setPositiveButton(R.string.si,	new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) 
	            { 
		            ExteriorActivity.super.onBackPressed();
	            }
	        })
	        .create();
	    return salir;

	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                // app icon in action bar clicked; go home
                Intent intent = new Intent(this, MainActivity.class);
                // CLEAR_TOP reuses a MainActivity already in the back stack and removes the
                // activities above it, instead of stacking a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                ret = true;
            break;
            
            default:
            	// Any other item goes to the default handling, and its result is returned.
            	ret = super.onOptionsItemSelected(item); 
            break;
        }
	    
        return ret;
    }
}
