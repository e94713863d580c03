/*
 * Checks three parts of the control layer: choices in the settings screen reach the exterior map,
 * the Wi-Fi reader reports the connection set on Robolectric's Wi-Fi manager, and storing an
 * exploration writes its row plus one coordinate row per point.
 */
package com.talsalin;

import static com.talsalin.Pruebas.app;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.talsalin.control.conexion.Wifi;
import com.talsalin.control.dataBase.DBTablaCoordenadas;
import com.talsalin.control.dataBase.DBTablaExploracion;
import com.talsalin.modelo.CoordenadaWIFI;
import com.talsalin.modelo.Exploracion;
import com.talsalin.plantilla.ExteriorActivity;
import com.talsalin.plantilla.MainActivity;

import java.net.InetAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWifiInfo;

/** Settings, the Wi-Fi readings and storing a whole exploration. */
@RunWith(RobolectricTestRunner.class)
public class ControlTest {

	@Test
	public void losAjustesDanTamanoYColorAlDibujoExterior() {
		// Index 3 matches the settings button, the fourth on the home screen.
		MainActivity ajustes = Pruebas.desdeInicio(3, MainActivity.class).get();
		PreferenceFragment f = (PreferenceFragment) ajustes.getFragmentManager().findFragmentById(android.R.id.content);
		ListPreference exterior = (ListPreference) f.findPreference("tamanoCirculoExterior");
		assertArrayEquals(new CharSequence[] { "10", "15", "25" }, exterior.getEntryValues());
		// The exterior size offers 10, 15 or 25 with 15 preselected; 25 is set here so the radius
		// checked on the map below shows the setting took effect.
		assertEquals("15", exterior.getValue());
		exterior.setValue("25");
		((ListPreference) f.findPreference("colorMarcador")).setValue("VIOL");
		((ListPreference) f.findPreference("tamanoCirculoInterior")).setValue("30");
		// The interior size is written to the default shared preferences as soon as it is set.
		assertEquals("30", PreferenceManager.getDefaultSharedPreferences(app()).getString("tamanoCirculoInterior", ""));

		ExteriorActivity ext = Pruebas.desdeInicio(0, ExteriorActivity.class).get();
		Pruebas.redes("casa", -50);
		Pruebas.marcar((ListView) ext.findViewById(R.id.ListScanWifi), "casa");
		Pruebas.pestana(ext, 1);
		// After the GPS menu entry a tap draws a circle, so the click below needs no location fix.
		Pruebas.menu(ext, R.menu.menu_exteriores, R.id.menu_localizacion_gps);
		GoogleMap mapa = ((MapView) ext.findViewById(R.id.mapview)).getMap();
		mapa.click(new LatLng(1, 1));
		assertEquals(25, mapa.getCircles().get(0).getRadius(), 0);
		mapa.longClick(new LatLng(1, 1));
		// Accepting the long-press dialog with a title places the marker, and the VIOL choice
		// gives it the violet hue.
		Pruebas.aceptar("AP");
		assertEquals(BitmapDescriptorFactory.HUE_VIOLET, mapa.getMarkers().get(0).getIcon().hue, 0);
	}

	@Test
	public void wifiLeeEstadoPotenciaSsidEIp() throws Exception {
		WifiManager wm = (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setRssi(-61);
		shadowOf(info).setSSID("casa");
		shadowOf(info).setInetAddress(InetAddress.getByAddress(new byte[] { (byte) 192, (byte) 168, 1, 5 }));
		// The int IP is little-endian: 192 (0xC0) is the lowest byte and 5 (0x05) the highest,
		// giving 0x0501A8C0, which getIp turns back into 192.168.1.5.
		assertEquals(0x0501A8C0, info.getIpAddress());
		shadowOf(wm).setConnectionInfo(info);
		wm.setWifiEnabled(true);
		Wifi wifi = new Wifi(app());
		assertEquals(-61, wifi.getPotenciaRssi());
		assertEquals("\"casa\"", wifi.getSsid());
		assertEquals("192.168.1.5", wifi.getIp());

		wm.setWifiEnabled(false);
		assertFalse(wifi.getEstado());
		// With Wi-Fi off the reader reports 200 as the signal and a null SSID rather than the
		// earlier connection data.
		assertEquals(200, wifi.getPotenciaRssi());
		assertNull(wifi.getSsid());
	}

	@Test
	public void insertarExploracionGuardaLaFilaYUnaCoordenadaPorPunto() {
		Exploracion e = new Exploracion("Ruta", "Exterior");
		e.addCoordenada(new CoordenadaWIFI(new LatLng(40.5, -5.5)));
		e.addCoordenada(new CoordenadaWIFI(new LatLng(41.5, -6.5)));
		// insertarExploracion also writes one coordinate row per added point, with no readings
		// needed.
		long id = new DBTablaExploracion(app()).insertarExploracion(e);

		Cursor fila = new DBTablaExploracion(app()).buscarExploracion_id(String.valueOf(id));
		fila.moveToFirst();
		// In the exploration row column 1 holds the name and column 2 the type.
		assertEquals("Ruta", fila.getString(1));
		assertEquals("Exterior", fila.getString(2));
		Cursor c = new DBTablaCoordenadas(app()).cargarCursorExpl();
		assertEquals(2, c.getCount());
		c.moveToLast();
		// In a coordinate row column 1 is the exploration id and columns 2 and 3 latitude and
		// longitude; the last row is the second point.
		assertEquals(id, c.getLong(1));
		assertEquals(41.5, c.getDouble(2), 0);
		assertEquals(-6.5, c.getDouble(3), 0);
	}
}
