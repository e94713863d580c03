/*
 * Draws Wi-Fi signal readings on a Google map as translucent coloured circles, either at each GPS
 * fix or at points the user taps, and lets a long press place a named marker. Each drawn circle is
 * recorded in coord with its readings and its Circle. Undo trims that list, saving writes it to
 * the exploration, coordinate and measure tables, and the onPause/onResume pair redraws it. When
 * the launching intent names a stored exploration instead of "Nuevo", onCreateView first reloads
 * and draws its coordinates and measures. The networks set through updateRedesSeleccionadas decide
 * which scan results a new circle keeps.
 */
package com.talsalin.plantilla;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.talsalin.R;
import com.talsalin.control.Mapa;
import com.talsalin.control.conexion.WifiScan;
import com.talsalin.control.dataBase.DBTablaCoordenadas;
import com.talsalin.control.dataBase.DBTablaExploracion;
import com.talsalin.control.dataBase.DBTablaMedidas;
import com.talsalin.modelo.CoordenadaWIFI;
import com.talsalin.modelo.Medida;
import com.talsalin.modelo.Scan;

import java.util.ArrayList;

public class ExteriorTab2 extends Fragment implements GoogleMap.OnMapClickListener,
		GoogleMap.OnMapLongClickListener {
	MapView mapView;
	GoogleMap map;
	private CameraPosition cp;
	/**
	 * coord holds every circle drawn since the view was created or last resumed, in drawing order;
	 * coord_resume is non-null only between onPause and the next onResume.
	 */
	private ArrayList<CoordenadaWIFI> coord, coord_resume;
	Mapa mapa;
	private String resumen;
	/**
	 * Names of the networks whose scan results a new circle keeps; updateRedesSeleccionadas
	 * replaces the reference as a whole.
	 */
	private ArrayList<String> redesSeleccionadas = new ArrayList<String>();
	/**
	 * 0 means normal map and 1 means satellite, as toggled by alternarVista.
	 */
	private int vista = 0;
	/**
	 * Circle radius passed to CircleOptions.radius, which Google Maps takes in metres;
	 * onCreateView overwrites it from preferences.
	 */
	private int radioC = 15;
	String nombre = "Exploracion", nombreMarcador = "Router";
	private LocationManager locationManager;
	private LocationListener locationListener;
	/**
	 * While activarDibujoGPS is true, location updates draw circles, and when it is false taps do.
	 * guardada turns true after the first named save, and from then on each save writes a fresh
	 * copy.
	 */
	private boolean activarDibujoGPS = true, guardada = false;
	/**
	 * Row id of the exploration most recently written by guardar, used to delete that copy on the
	 * next save.
	 */
	private long idExpGuardada;
	/**
	 * Value of the ID_Exploracion extra, where "Nuevo" marks an exploration that has not been
	 * stored yet.
	 */
	private String idExplObtenido;

	/**
	 * Builds the map, starts GPS updates every 10 seconds with no minimum distance, reads the
	 * circle radius and, for a stored exploration, draws its saved points. Click listeners are
	 * installed only after that, so a tap cannot draw into the list while it is still loading.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.exterior_fragment2, container, false);
		setHasOptionsMenu(true);
		coord = new ArrayList<CoordenadaWIFI>();
		mapView = (MapView) v.findViewById(R.id.mapview);
		// MapView needs its lifecycle forwarded: onCreate must come before getMap, and onResume
		// here lets the map render at once.
		mapView.onCreate(savedInstanceState);
		mapView.onResume();
		map = mapView.getMap();
		mapa = new Mapa(getActivity());
		mapa.iniciar(map);
		locationManager = (LocationManager) getActivity().getSystemService(
				Context.LOCATION_SERVICE);
		Location location = locationManager
				.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		// The camera starts at the last GPS fix the system knows, before any new update arrives.
		mapa.irPosicion(location, -1);
		// Define el listener para obtener posiciones
		locationListener = new LocationListener() {
			public void onLocationChanged(Location location) {
				muestraPosicion(location);
			}

			public void onProviderDisabled(String provider) {
				Toast t = Toast.makeText(getActivity().getApplicationContext(),
						"GPS Desconectado", Toast.LENGTH_SHORT);
				t.show();
			}

			public void onProviderEnabled(String provider) {
				Toast t = Toast.makeText(getActivity().getApplicationContext(),
						"GPS Conectado", Toast.LENGTH_SHORT);
				t.show();
			}

			public void onStatusChanged(String provider, int status,
					Bundle extras) {
			}
		};
		// Establece el listener en el objeto local que gestiona el GPS
		locationManager.requestLocationUpdates(
				LocationManager.GPS_PROVIDER, 10 * 1000, 0, locationListener);

		// Integer.parseInt throws NumberFormatException if the stored text is not an integer; an
		// absent preference gives 15.
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(getActivity()); // Obtener las
																// opciones
		radioC = Integer.parseInt(pref.getString("tamanoCirculoExterior", "15"));

		// The launching intent must carry the ID_Exploracion string, because getExtras() returns
		// null for an intent with no extras, and equals is then called on the result.
		idExplObtenido = getActivity().getIntent().getExtras()
				.getString("ID_Exploracion");
		if (!idExplObtenido.equals("Nuevo")) { // La exploracion no es nueva
			// Obtener las coordenadas y medidas a partir de la identificacion
			// de la exploracion
			DBTablaCoordenadas managerC = new DBTablaCoordenadas(getActivity());
			DBTablaMedidas managerM = new DBTablaMedidas(getActivity());
			// Coordinate rows give the id in column 0 and latitude and longitude as text in
			// columns 2 and 3. Measure rows give the SSID in column 2 and the RSSI as text in
			// column 3.
			Cursor cursor = managerC.buscarCoordenadas(idExplObtenido);
			ArrayList<Medida> listaM = new ArrayList<Medida>();
			if (cursor.moveToFirst()) {
				double c_lat;
				double c_long;
				Cursor cursorMedidas;
				do {
					String c_id = cursor.getString(0);
					c_lat = Double.parseDouble(cursor.getString(2));
					c_long = Double.parseDouble(cursor.getString(3));
					// A single list is reused for every coordinate. This works because the
					// two-argument dibujarCirculo stores a new Medida built from the strongest
					// reading, not the list itself.
					listaM.clear();
					// Obtener medidas asociadas a la coordenada
					cursorMedidas = managerM.buscarMedidas(c_id);
					if (cursorMedidas.moveToFirst()) {
						do {
							String cm_ssid = cursorMedidas.getString(2);
							int cm_rssi = Integer.parseInt(cursorMedidas
									.getString(3));
							listaM.add(new Medida(cm_rssi, cm_ssid));
						} while (cursorMedidas.moveToNext());
					}
					// Each stored point gets one circle coloured by its strongest reading. For
					// example, readings of -62 and -48 give -48, which falls in the -45 to -50
					// band.
					dibujarCirculo(new LatLng(c_lat, c_long), listaM);
					if (cursorMedidas != null)
						cursorMedidas.close();
				} while (cursor.moveToNext());
				// The camera ends on the last coordinate the cursor returned.
				mapa.irPosicion(new LatLng(c_lat, c_long), -1);
				if (cursorMedidas != null)
					cursorMedidas.close();
			}
			if (cursor != null)
				cursor.close();
		}
		// listener para los eventos on click y long click
		mapa.getMap().setOnMapClickListener(this);
		mapa.getMap().setOnMapLongClickListener(this);
		return v;
	}

	/**
	 * The caller's list object is kept, not copied, so later changes the caller makes to it are
	 * seen by the next scan.
	 */
	public void updateRedesSeleccionadas(ArrayList<String> _redesSeleccionadas) {
		redesSeleccionadas = _redesSeleccionadas;
	}

	/**
	 * Shows the selected networks as one toast, so ["A","B"] gives "Redes seleccionadas: \nA\nB".
	 * An empty list shows nothing.
	 */
	public void onActivityCreated(Bundle state) {
		super.onActivityCreated(state);

		String cadena = "";
		if (!redesSeleccionadas.isEmpty()) {
			for (String s : redesSeleccionadas) {
				if (!cadena.equals(""))
					cadena += "\n" + s;
				else
					cadena = "Redes seleccionadas: \n" + s;
			}
			Toast automatic = Toast.makeText(getActivity(), cadena,
					Toast.LENGTH_SHORT);
			automatic.show();
		}
	}

	/**
	 * A tap draws a circle only while GPS drawing is off. With GPS on, circles come only from
	 * location updates.
	 */
	@Override
	// Metodo al pulsar sobre un punto
	public void onMapClick(final LatLng coordenadas) {
		if (activarDibujoGPS == false)
			dibujarCirculo(coordenadas);
	}

	/**
	 * Asks for a name and, on Aceptar, adds a marker at the pressed point. Markers never enter
	 * coord, so undo, saving and resume ignore them.
	 */
	@Override
	// Metodo al hacer click largo sobre un punto
	public void onMapLongClick(final LatLng coordenadas) {
		AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
		alert.setTitle("Insertar marcador");
		// Set an EditText view to get user input
		final EditText input = new EditText(getActivity());
		input.setHint("Nombre de punto de acceso");
		final LinearLayout.LayoutParams inputLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		inputLayoutParams.setMargins(4, 16, 4, 4);
		input.setLayoutParams(inputLayoutParams);
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(input);
		alert.setView(layout);

		alert.setPositiveButton("Aceptar",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// An empty entry is accepted and gives the marker an empty title.
						nombreMarcador = input.getEditableText().toString();
						BitmapDescriptor bitmapDescriptor;
						// Each four-letter code in the colorMarcador preference picks a hue. Any
						// value that matches none of them, including an absent preference, gives
						// azure.
						SharedPreferences pref = PreferenceManager
								.getDefaultSharedPreferences(getActivity()); // Obtener
																				// las
																				// opciones
						if (pref.getString("colorMarcador", "").equals("ROJO"))
							bitmapDescriptor = BitmapDescriptorFactory
									.defaultMarker(BitmapDescriptorFactory.HUE_RED);
						else if (pref.getString("colorMarcador", "").equals(
								"VERD"))
							bitmapDescriptor = BitmapDescriptorFactory
									.defaultMarker(BitmapDescriptorFactory.HUE_GREEN);
						else if (pref.getString("colorMarcador", "").equals(
								"AZCL"))
							bitmapDescriptor = BitmapDescriptorFactory
									.defaultMarker(BitmapDescriptorFactory.HUE_CYAN);
						else if (pref.getString("colorMarcador", "").equals(
								"AMAR"))
							bitmapDescriptor = BitmapDescriptorFactory
									.defaultMarker(BitmapDescriptorFactory.HUE_YELLOW);
						else if (pref.getString("colorMarcador", "").equals(
								"ROSA"))
							bitmapDescriptor = BitmapDescriptorFactory
									.defaultMarker(BitmapDescriptorFactory.HUE_ROSE);
						else if (pref.getString("colorMarcador", "").equals(
								"VIOL"))
							bitmapDescriptor = BitmapDescriptorFactory
									.defaultMarker(BitmapDescriptorFactory.HUE_VIOLET);
						else if (pref.getString("colorMarcador", "").equals(
								"NARA"))
							bitmapDescriptor = BitmapDescriptorFactory
									.defaultMarker(BitmapDescriptorFactory.HUE_ORANGE);
						else
							bitmapDescriptor = BitmapDescriptorFactory
									.defaultMarker(BitmapDescriptorFactory.HUE_AZURE);
						mapa.getMap().addMarker(
								new MarkerOptions().title(nombreMarcador)
										.position(coordenadas)
										.icon(bitmapDescriptor));
					}
				});

		alert.setNegativeButton("Cancelar",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
					}
				});
		AlertDialog alertDialog = alert.create();
		alertDialog.show();
	}

	/**
	 * Scans Wi-Fi at the moment of the call, keeps the readings of the selected networks and
	 * colours the circle by the strongest one in 5 dBm bands. For example, -72 falls in the -70 to
	 * -75 band. Every fill uses alpha 0x30 so the map shows through. If no selected network was
	 * seen, rssiMayor returns -500. That value, and any reading of -95 or weaker, matches no band,
	 * so the colour stays 0 and the circle has no visible fill, yet it is still recorded.
	 */
	private void dibujarCirculo(LatLng coordenadas) {
		int color = 0;
		// A new scan runs for every GPS fix or tap that reaches here.
		ArrayList<Medida> m = seleccionMedidas();
		int rssi = rssiMayor(m);
		// Color del circulo segun la intensidad de la señal
		if (rssi <= 0 && rssi > -45)
			color = 0x30FF0000;
		else if (rssi <= -45 && rssi > -50)
			color = 0x30FF4500;
		else if (rssi <= -50 && rssi > -55)
			color = 0x30FFA500;
		else if (rssi <= -55 && rssi > -60)
			color = 0x30FFFF00;
		else if (rssi <= -60 && rssi > -65)
			color = 0x30ADFF2F;
		else if (rssi <= -65 && rssi > -70)
			color = 0x3044D122;
		else if (rssi <= -70 && rssi > -75)
			color = 0x30009900;
		else if (rssi <= -75 && rssi > -80)
			color = 0x3040E0D0;
		else if (rssi <= -80 && rssi > -85)
			color = 0x3000CED1;
		else if (rssi <= -85 && rssi > -90)
			color = 0x301E90FF;
		else if (rssi <= -90 && rssi > -95)
			color = 0x300000FF;
		// strokeWidth 0 draws the circle with no outline.
		CircleOptions circleOptions = new CircleOptions().center(coordenadas)
				.radius(radioC).fillColor(color).strokeWidth(0);
		Circle circulo = mapa.getMap().addCircle(circleOptions);
		// All readings are kept with the point and its Circle, and guardar writes them all.
		coord.add(new CoordenadaWIFI(coordenadas, m, circulo));
	}

	/**
	 * Redraws a stored or resumed point, reduces its readings to the strongest one and records
	 * only that reading. For example, (-70,"A") and (-58,"B") give -58 and "B", which falls in the
	 * -55 to -60 band. Because the comparison is strict, a tie keeps the first reading. An empty
	 * list leaves -1000 and "", so the colour stays 0 and a Medida(-1000, "") is stored. After a
	 * pause and resume, each point therefore carries one reading.
	 */
	private void dibujarCirculo(LatLng coordenadas, ArrayList<Medida> listaM) {
		int rssi = -1000;
		String ssid = "";
		for (Medida m : listaM)
			if (m.getRSSI() > rssi) {
				rssi = m.getRSSI();
				Log.i("Medida rssi nueva", "" + rssi);
				ssid = m.getSSID();
			}
		int color = 0;
		// Color del circulo segun la intensidad de la señal
		if (rssi <= 0 && rssi > -45)
			color = 0x30FF0000;
		else if (rssi <= -45 && rssi > -50)
			color = 0x30FF4500;
		else if (rssi <= -50 && rssi > -55)
			color = 0x30FFA500;
		else if (rssi <= -55 && rssi > -60)
			color = 0x30FFFF00;
		else if (rssi <= -60 && rssi > -65)
			color = 0x30ADFF2F;
		else if (rssi <= -65 && rssi > -70)
			color = 0x3044D122;
		else if (rssi <= -70 && rssi > -75)
			color = 0x30009900;
		else if (rssi <= -75 && rssi > -80)
			color = 0x3040E0D0;
		else if (rssi <= -80 && rssi > -85)
			color = 0x3000CED1;
		else if (rssi <= -85 && rssi > -90)
			color = 0x301E90FF;
		else if (rssi <= -90 && rssi > -95)
			color = 0x300000FF;
		CircleOptions circleOptions = new CircleOptions().center(coordenadas)
				.radius(radioC).fillColor(color).strokeWidth(0);
		CoordenadaWIFI cowifi = new CoordenadaWIFI(coordenadas);
		// The Circle is kept so that undo can take this circle off the map too.
		cowifi.setCirculo(mapa.getMap().addCircle(circleOptions));
		cowifi.addMedida(new Medida(rssi, ssid));
		coord.add(cowifi);
	}

	// Devolver el rssi mas fuerte de las medidas
	private int rssiMayor(ArrayList<Medida> med) {
		// An empty list returns -500, which lies below every colour band.
		int rssiM = -500;
		for (Medida m : med)
			if (rssiM < m.getRSSI())
				rssiM = m.getRSSI();
		return rssiM;
	}

	// extraccion de las medidas segun las redes seleccionadas
	private ArrayList<Medida> seleccionMedidas() {
		// Selected names are taken in order, and each keeps the first scan result with that SSID.
		// A name missing from the scan adds nothing.
		WifiScan ws = new WifiScan(getActivity());
		ArrayList<String> redes_seleccionadas = getRedesSeleccionadas();
		ArrayList<Scan> resultado_scan = ws.scan();
		ArrayList<Medida> listMedidas = new ArrayList<Medida>();
		for (String s : redes_seleccionadas) {
			for (Scan sc : resultado_scan) {
				if (s.equals(sc.getSsid())) {
					listMedidas.add(new Medida(sc.getRssi(), sc.getSsid()));
					break;
				}
			}
		}
		return listMedidas;
	}

	private synchronized ArrayList<String> getRedesSeleccionadas() {
		return redesSeleccionadas;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_exteriores, menu);

	}

	/**
	 * The home item returns to MainActivity. The other items switch the drawing mode, save, switch
	 * the map type or undo the last circle.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
		case android.R.id.home:
			// Volver a la pagina de inicio
			Intent intent = new Intent(getActivity(), MainActivity.class);
			// With CLEAR_TOP, if MainActivity is already in the task, the activities above it are
			// finished rather than stacking a new copy.
			intent.addFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			result = true;
			break;
		case R.id.menu_localizacion_gps:
			cambiarMetodoDibujo(item);
			result = true;
			break;
		case R.id.menu_guardar:
			guardar();
			result = true;
			break;
		case R.id.menu_cambiar_mapa:
			alternarVista();
			result = true;
			break;
		case R.id.menu_deshacer:
			eliminarUltimoCirculo();
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	// Cambiar de plano segun el nuevo tipo de vista
	private void alternarVista() {
		// Cycles between the two values: 0 becomes 1 (satellite) and 1 becomes 0 (normal).
		vista = (vista + 1) % 2;
		switch (vista) {
		case 0:
			mapa.getMap().setMapType(GoogleMap.MAP_TYPE_NORMAL);
			break;
		case 1:
			mapa.getMap().setMapType(GoogleMap.MAP_TYPE_SATELLITE);
			break;
		}
	}

	/**
	 * Switches between GPS drawing and tap drawing. Turning GPS off stops updates and hides the
	 * location layer. Turning it on requests updates again with the same 10-second interval. The
	 * icon shows the new state.
	 */
	private void cambiarMetodoDibujo(MenuItem i) {
		if (activarDibujoGPS == true) {
			locationManager.removeUpdates(locationListener);
			mapa.getMap().setMyLocationEnabled(false);
			activarDibujoGPS = false;
			i.setIcon(R.drawable.device_access_location_off);
		} else {
			locationManager.requestLocationUpdates(
					LocationManager.GPS_PROVIDER, 10 * 1000, 0, locationListener);
			mapa.getMap().setMyLocationEnabled(true);
			activarDibujoGPS = true;
			i.setIcon(R.drawable.device_access_location_found);
		}
	}

	/**
	 * Each GPS fix moves the camera and draws a circle there. A null fix only shows "Sin datos".
	 */
	private void muestraPosicion(Location loc) {

		if (loc != null) {
			LatLng coordenada = new LatLng(loc.getLatitude(),
					loc.getLongitude());
			mapa.irPosicion(loc, -1);
			dibujarCirculo(coordenada);
		} else {
			Toast info = Toast.makeText(getActivity(), "Sin datos",
					Toast.LENGTH_SHORT);
			info.show();
		}
	}

	/**
	 * The first save asks for a name and writes the exploration, then every coordinate and its
	 * measures. Later saves write a full new copy under the same name, delete the previous copy
	 * and adopt the new id. Cancelling the dialog writes nothing and leaves guardada false.
	 * Opening a stored exploration does not set guardada, so its first save also asks for a name
	 * and inserts a new exploration.
	 */
	private void guardar() {
		final DBTablaExploracion managerE = new DBTablaExploracion(getActivity());
		final DBTablaCoordenadas managerC = new DBTablaCoordenadas(getActivity());
		final DBTablaMedidas managerM = new DBTablaMedidas(getActivity());

		if (guardada == true) {
			long id_temporal = managerE.insertar(nombre, "Exterior", "");
			for (CoordenadaWIFI c : coord) {
				// The coordinate row id returned here becomes the key under which its measures are
				// stored.
				long idCoord = managerC.insertar(c, id_temporal);
				managerM.insertarMedidas_bulk(c.getMedidas(), idCoord);
			}
			// Eliminar datos anteriores al guardar porque se ha cambiado algo
			this.eliminarItemListView(String.valueOf(idExpGuardada));
			// The new copy is written before the old one is deleted, and only then does its id
			// replace the old id.
			idExpGuardada = id_temporal;
			Toast toast = Toast.makeText(getActivity(), "Exploración guardada",
					Toast.LENGTH_SHORT);
			toast.show();
		} else {
			AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

			alert.setTitle("Guardar exploración");
			// Set an EditText view to get user input
			final EditText input = new EditText(getActivity());
			input.setHint("Nombre");
			final LinearLayout.LayoutParams inputLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			inputLayoutParams.setMargins(4, 16, 4, 4);
			input.setLayoutParams(inputLayoutParams);
			LinearLayout layout = new LinearLayout(getActivity());
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.addView(input);
			alert.setView(layout);

			alert.setPositiveButton("Aceptar",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							// The name is taken as typed and may be empty.
							nombre = input.getEditableText().toString();
							idExpGuardada = managerE.insertar(nombre,
									"Exterior", "");
							for (CoordenadaWIFI c : coord) {
								long idCoordG = managerC
										.insertar(c, idExpGuardada);
								managerM.insertarMedidas_bulk(c.getMedidas(),
										idCoordG);
							}
							guardada = true;
						}
					});

			alert.setNegativeButton("Cancelar",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dialog.cancel();
						}
					});
			AlertDialog alertDialog = alert.create();
			alertDialog.show();
		}
	}

	// Eliminar la exploracion que se le indique por su identificador
	private void eliminarItemListView(String idExpl) {
		DBTablaExploracion managerE = new DBTablaExploracion(getActivity());
		DBTablaCoordenadas managerC = new DBTablaCoordenadas(getActivity());
		DBTablaMedidas managerM = new DBTablaMedidas(getActivity());
		// Se seleccionan las coordenadas de la exploracion
		Cursor cursor = managerC.buscarCoordenadas(idExpl);
		if (cursor.moveToFirst()) {
			do {
				String c_id = cursor.getString(0);
				managerM.eliminarPorID(c_id);
			} while (cursor.moveToNext());
		}
		managerC.eliminarPorID(idExpl);
		managerE.eliminarPorID(idExpl);
		if (cursor != null)
			cursor.close();
	}

	/**
	 * Removes the newest circle from both the map and coord. Stored data changes only at the next
	 * save. With nothing drawn, it shows "Imposible deshacer".
	 */
	private void eliminarUltimoCirculo() {
		if (coord.isEmpty() == false) {
			CoordenadaWIFI coordenada = coord.get(coord.size() - 1);
			coordenada.getCirculo().remove();
			coord.remove(coord.size() - 1);
		} else {
			Toast error = Toast.makeText(getActivity(), "Imposible deshacer",
					Toast.LENGTH_SHORT);
			error.show();
		}
	}

	/**
	 * Saves the camera position and hands the drawn list to onResume.
	 */
	@Override
	public void onPause() {
		mapView.onPause();
		super.onPause();
		cp = map.getCameraPosition();
		// coord_resume keeps the drawn list for onResume to redraw, and coord starts anew so that
		// the redraw does not add to the list it reads.
		coord_resume = coord;
		resumen = coord_resume.size() + " " + coord.size();
		coord = new ArrayList<CoordenadaWIFI>();
	}

	/**
	 * The GPS listener is released with the view it draws on.
	 */
	@Override
	public void onDestroyView() {
		locationManager.removeUpdates(locationListener);
		super.onDestroyView();
	}

	/**
	 * Redraws each point saved by onPause through the two-argument dibujarCirculo, which adds it
	 * to the fresh coord, and restores the camera. Both saved values are then cleared, so a resume
	 * without a pause before it redraws nothing. On the first resume after onCreateView, both are
	 * null.
	 */
	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
		if (resumen != null)
			resumen = null;
		if (coord_resume != null) {
			for (CoordenadaWIFI c : coord_resume) {
				// The old circle leaves the map before it is drawn again, so it stands there once.
				c.getCirculo().remove();
				this.dibujarCirculo(c.getPosicion(), c.getMedidas());
			}
			coord_resume = null;
		}
		if (cp != null) {
			map.moveCamera(CameraUpdateFactory.newCameraPosition(cp));
			cp = null;
		}
	}
}
