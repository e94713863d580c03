package com.talsalin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.PopupMenu;

import com.talsalin.plantilla.GuardadasActivity;
import com.talsalin.plantilla.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** What the tests do as a user does it: from the home screen, through menus and dialogs. */
final class Pruebas {

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps button n of the home screen and starts the activity it asks for. */
	static <T extends Activity> ActivityController<T> desdeInicio(int boton, Class<T> clase) {
		MainActivity inicio = Robolectric.buildActivity(MainActivity.class).setup().get();
		buscar(inicio.getWindow().getDecorView(), Button.class).get(boton).performClick();
		return abrir(clase, shadowOf(inicio).getNextStartedActivity());
	}

	static <T extends Activity> ActivityController<T> abrir(Class<T> clase, Intent intent) {
		ActivityController<T> a = Robolectric.buildActivity(clase, intent).setup();
		idle();
		return a;
	}

	/** Shows tab n of the activity's action bar. */
	static void pestana(Activity a, int n) {
		a.getActionBar().selectTab(a.getActionBar().getTabAt(n));
		idle();
	}

	/** The saved list of that screen, its rows laid out. */
	static ListView listaGuardadas(GuardadasActivity g) {
		ListView l = (ListView) g.findViewById(R.id.ListExploraciones);
		shadowOf(l).populateItems();
		return l;
	}

	/** Long press on that saved row, then that option of the dialog it opens. */
	static void pulsacionLarga(GuardadasActivity g, int pos, int opcion) {
		ListView l = listaGuardadas(g);
		l.getOnItemLongClickListener().onItemLongClick(l, l.getChildAt(pos), pos, l.getItemIdAtPosition(pos));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(opcion);
		idle();
	}

	/** From the home screen to the saved list, a tap on its first row, and the screen it opens. */
	static <T extends Activity> T reabrir(Class<T> clase) {
		GuardadasActivity g = desdeInicio(2, GuardadasActivity.class).get();
		ListView l = listaGuardadas(g);
		l.performItemClick(l.getChildAt(0), 0, l.getItemIdAtPosition(0));
		return abrir(clase, shadowOf(g).getNextStartedActivity()).get();
	}

	/** Taps the checkbox of each listed network with one of those SSIDs. */
	static void marcar(ListView lista, String... ssids) {
		shadowOf(lista).populateItems();
		for (int i = 0; i < lista.getChildCount(); i++) {
			View fila = lista.getChildAt(i);
			String ssid = ((TextView) fila.findViewById(R.id.textViewTitle)).getText().toString();
			if (Arrays.asList(ssids).contains(ssid))
				fila.findViewById(R.id.checkBox).performClick();
		}
	}

	/** The scan now finds these networks (SSID, level, SSID, level, ...), and says so. */
	static void redes(Object... ssidNivel) {
		List<ScanResult> lista = new ArrayList<ScanResult>();
		for (int i = 0; i < ssidNivel.length; i += 2) {
			ScanResult r = new ScanResult();
			r.SSID = (String) ssidNivel[i];
			r.BSSID = "00:11:22:33:44:0" + i;
			r.capabilities = "[WPA2-PSK-CCMP][ESS]";
			r.level = (Integer) ssidNivel[i + 1];
			r.frequency = 2412;
			lista.add(r);
		}
		shadowOf((WifiManager) app().getSystemService(Context.WIFI_SERVICE)).setScanResults(lista);
		app().sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		idle();
	}

	/** Chooses an item of that menu resource, as the options menu hands it to the activity. */
	static MenuItem menu(Activity a, int menu, int item) {
		PopupMenu popup = new PopupMenu(a, a.getWindow().getDecorView());
		a.getMenuInflater().inflate(menu, popup.getMenu());
		MenuItem elegido = popup.getMenu().findItem(item);
		a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, elegido);
		idle();
		return elegido;
	}

	/** Fills the text fields of the dialog on screen and presses its positive button. */
	static void aceptar(String... textos) {
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		List<EditText> campos = buscar(d.getWindow().getDecorView(), EditText.class);
		for (int i = 0; i < textos.length; i++)
			campos.get(i).setText(textos[i]);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	static void esperar(BooleanSupplier hecho) throws InterruptedException {
		for (int i = 0; i < 200 && !hecho.getAsBoolean(); i++) {
			Thread.sleep(50);
			idle();
		}
	}

	static int filas(Cursor c) {
		int n = c.getCount();
		c.close();
		return n;
	}

	static <V extends View> List<V> buscar(View v, Class<V> clase) {
		List<V> hallados = new ArrayList<V>();
		if (clase.isInstance(v))
			hallados.add(clase.cast(v));
		else if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				hallados.addAll(buscar(((ViewGroup) v).getChildAt(i), clase));
		return hallados;
	}
}
