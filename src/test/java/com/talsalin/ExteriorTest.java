/*
 * Drives a new exterior exploration opened from the home screen: ticking scanned networks, drawing
 * circles from GPS fixes or taps, markers, undo, map type, saving and replacing, pausing,
 * releasing GPS on close, and back and up navigation. Every test starts with three scanned
 * networks; small helpers open the map tab, feed a GPS fix, switch to tap mode and read the colour
 * a tap produces. A circle's fill encodes the level of the strongest ticked network, with alpha
 * 0x30.
 */
package com.talsalin;

import static com.talsalin.Pruebas.aceptar;
import static com.talsalin.Pruebas.app;
import static com.talsalin.Pruebas.filas;
import static com.talsalin.Pruebas.menu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.talsalin.control.dataBase.DBTablaCoordenadas;
import com.talsalin.control.dataBase.DBTablaExploracion;
import com.talsalin.control.dataBase.DBTablaMedidas;
import com.talsalin.plantilla.ExteriorActivity;
import com.talsalin.plantilla.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** An exterior exploration started from the home screen. */
@RunWith(RobolectricTestRunner.class)
public class ExteriorTest {

	/**
	 * Kept so tests can drive the lifecycle, such as pausing, restarting and destroying.
	 */
	private ActivityController<ExteriorActivity> controlador;
	private ExteriorActivity act;
	private GoogleMap mapa;

	@Before
	public void nuevaExploracion() {
		// Granted before the activity starts so location updates can be requested; the close test
		// then finds one listener once the map tab is shown.
		shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		controlador = Pruebas.desdeInicio(0, ExteriorActivity.class);
		act = controlador.get();
		// Levels -44, -60 and -30: vecino is strongest, but only ticked networks set the colour.
		Pruebas.redes("casa", -44, "bar", -60, "vecino", -30);
	}

	private void alPlano() {
		Pruebas.pestana(act, 1);
		mapa = ((MapView) act.findViewById(R.id.mapview)).getMap();
	}

	private void fijo(double lat, double lon) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		l.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
		Pruebas.idle();
	}

	private void modoToque() {
		alPlano();
		menu(act, R.menu.menu_exteriores, R.id.menu_localizacion_gps);
	}

	/**
	 * Replaces the scan with casa alone at the given level, taps, and returns the fill of the
	 * newest circle; needs tap mode and casa ticked.
	 */
	private int colorTrasToque(int nivel) {
		Pruebas.redes("casa", nivel);
		mapa.click(new LatLng(1, 1));
		return mapa.getCircles().get(mapa.getCircles().size() - 1).getFillColor();
	}

	@Test
	public void laListaMuestraLasRedesYLasMarcadasLleganAlPlano() {
		ListView lista = (ListView) act.findViewById(R.id.ListScanWifi);
		Pruebas.marcar(lista, "casa");
		assertEquals(3, lista.getChildCount());
		assertEquals(3, Pruebas.buscar(lista, CheckBox.class).size());
		// The expected fill is the one for bar's -60 alone (the interior test expects the same
		// colour for bar), so ticking casa a second time leaves it unticked.
		Pruebas.marcar(lista, "casa", "bar");
		alPlano();
		fijo(40.96, -5.66);
		assertEquals(0x30ADFF2F, mapa.getCircles().get(0).getFillColor());
	}

	@Test
	public void unaPosicionGpsDibujaUnCirculoConLaRedMarcadaMasFuerte() {
		Pruebas.marcar((ListView) act.findViewById(R.id.ListScanWifi), "casa", "bar");
		alPlano();
		fijo(40.96, -5.66);
		Circle c = mapa.getCircles().get(0);
		assertEquals(40.96, c.getCenter().latitude, 1e-9);
		assertEquals(-5.66, c.getCenter().longitude, 1e-9);
		assertEquals(15, c.getRadius(), 0);
		// casa at -44 beats bar at -60 and gives red; radius 15 is the preselected exterior size,
		// and the camera moves to the fix.
		assertEquals(0x30FF0000, c.getFillColor());
		assertEquals(40.96, mapa.getCameraPosition().target.latitude, 1e-9);
	}

	@Test
	public void losColoresCambianEnLosBordesDeCadaBanda() {
		Pruebas.marcar((ListView) act.findViewById(R.id.ListScanWifi), "casa");
		modoToque();
		// Band edges: -44 and -45 get different colours, -94 is still coloured, and -95 or a
		// positive 5 give a fill of 0, so nothing shows.
		assertEquals(0x30FF0000, colorTrasToque(-44));
		assertEquals(0x30FF4500, colorTrasToque(-45));
		assertEquals(0x300000FF, colorTrasToque(-94));
		assertEquals(0, colorTrasToque(-95));
		assertEquals(0, colorTrasToque(5));
	}

	@Test
	public void sinGpsSeDibujaDondeSeToca() {
		alPlano();
		mapa.click(new LatLng(1, 2));
		// In the starting GPS mode a tap draws nothing; the menu then switches to tap mode,
		// showing the location-off icon and turning off the my-location layer.
		assertTrue(mapa.getCircles().isEmpty());
		MenuItem gps = menu(act, R.menu.menu_exteriores, R.id.menu_localizacion_gps);
		assertEquals(R.drawable.device_access_location_off, shadowOf(gps.getIcon()).getCreatedFromResId());
		assertFalse(mapa.isMyLocationEnabled());
		// A fix arriving in tap mode draws nothing itself: the single circle is the tap's, at
		// longitude 2.
		fijo(40.96, -5.66);
		mapa.click(new LatLng(1, 2));
		assertEquals(1, mapa.getCircles().size());
		assertEquals(2, mapa.getCircles().get(0).getCenter().longitude, 0);
	}

	@Test
	public void unaPulsacionLargaPoneUnMarcadorDelColorElegido() {
		PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("colorMarcador", "NARA").commit();
		alPlano();
		mapa.longClick(new LatLng(3, 4));
		// The text accepted in the long-press dialog becomes the marker's title, placed at the
		// pressed point, and NARA gives the orange hue.
		aceptar("Router del bar");
		MarkerOptions m = mapa.getMarkers().get(0);
		assertEquals("Router del bar", m.getTitle());
		assertEquals(4, m.getPosition().longitude, 0);
		assertEquals(BitmapDescriptorFactory.HUE_ORANGE, m.getIcon().hue, 0);
	}

	@Test
	public void deshacerQuitaElUltimoCirculo() {
		modoToque();
		mapa.click(new LatLng(1, 1));
		mapa.click(new LatLng(2, 2));
		menu(act, R.menu.menu_exteriores, R.id.menu_deshacer);
		// Undo removes the newest circle, so the one at latitude 1 stays; undoing with nothing
		// left shows a toast instead.
		assertEquals(1, mapa.getCircles().size());
		assertEquals(1, mapa.getCircles().get(0).getCenter().latitude, 0);
		menu(act, R.menu.menu_exteriores, R.id.menu_deshacer);
		menu(act, R.menu.menu_exteriores, R.id.menu_deshacer);
		assertTrue(mapa.getCircles().isEmpty());
		assertEquals("Imposible deshacer", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cambiarMapaAlternaNormalYSatelite() {
		alPlano();
		menu(act, R.menu.menu_exteriores, R.id.menu_cambiar_mapa);
		// Each press toggles the map type, starting from normal.
		assertEquals(GoogleMap.MAP_TYPE_SATELLITE, mapa.getMapType());
		menu(act, R.menu.menu_exteriores, R.id.menu_cambiar_mapa);
		assertEquals(GoogleMap.MAP_TYPE_NORMAL, mapa.getMapType());
	}

	@Test
	public void guardarAlmacenaLaExploracionYUnSegundoGuardadoLaSustituye() {
		Pruebas.marcar((ListView) act.findViewById(R.id.ListScanWifi), "casa", "bar");
		modoToque();
		mapa.click(new LatLng(1, 1));
		mapa.click(new LatLng(2, 2));
		menu(act, R.menu.menu_exteriores, R.id.menu_guardar);
		aceptar("Parque");
		DBTablaExploracion expl = new DBTablaExploracion(app());
		Cursor e = expl.buscarExploracion("Parque");
		assertTrue(e.moveToFirst());
		assertEquals("Exterior", e.getString(2));
		String primera = e.getString(0);
		e.close();
		assertEquals(2, filas(new DBTablaCoordenadas(app()).buscarCoordenadas(primera)));
		// Two points with two ticked networks each give four readings.
		assertEquals(4, filas(new DBTablaMedidas(app()).cargarCursorExpl()));

		// A second save asks for no name and replaces the stored exploration: the old id is gone,
		// one exploration row remains, and points and readings are rewritten as 3 and 6.
		mapa.click(new LatLng(3, 3));
		menu(act, R.menu.menu_exteriores, R.id.menu_guardar);
		assertEquals("Exploración guardada", ShadowToast.getTextOfLatestToast());
		assertEquals(1, filas(expl.cargarCursorExpl()));
		assertEquals(0, filas(expl.buscarExploracion_id(primera)));
		assertEquals(3, filas(new DBTablaCoordenadas(app()).cargarCursorExpl()));
		assertEquals(6, filas(new DBTablaMedidas(app()).cargarCursorExpl()));
	}

	@Test
	public void trasPausarYVolverCadaCirculoEstaUnaVezYSePuedeDeshacer() {
		modoToque();
		mapa.click(new LatLng(1, 1));
		mapa.click(new LatLng(2, 2));
		// A full stop and restart must not draw the kept circles a second time.
		controlador.pause().stop().restart().start().resume();
		Pruebas.idle();
		assertEquals(2, mapa.getCircles().size());
		controlador.pause().resume();
		// Undo still works after resuming, and saving then stores only the one remaining point.
		menu(act, R.menu.menu_exteriores, R.id.menu_deshacer);
		assertEquals(1, mapa.getCircles().size());
		menu(act, R.menu.menu_exteriores, R.id.menu_guardar);
		aceptar("Tras pausa");
		assertEquals(1, filas(new DBTablaCoordenadas(app()).cargarCursorExpl()));
	}

	@Test
	public void alCerrarLaExploracionElGpsDejaDeEscucharse() {
		alPlano();
		LocationManager gps = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		assertEquals(1, shadowOf(gps).getLocationUpdateListeners().size());
		controlador.pause().stop().destroy();
		assertTrue(shadowOf(gps).getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void atrasPreguntaAntesDeSalirYArribaVuelveAlInicio() {
		act.onBackPressed();
		// Back only asks; the activity finishes once the dialog is accepted.
		assertFalse(act.isFinishing());
		assertEquals("¿Salir de la exploración?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		aceptar();
		assertTrue(act.isFinishing());

		act.onMenuItemSelected(0, new RoboMenuItem(android.R.id.home));
		Intent arriba = shadowOf(act).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), arriba.getComponent().getClassName());
		// Up starts the home activity with CLEAR_TOP, so activities above it in the task are
		// cleared.
		assertTrue((arriba.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}
}
