/*
 * Tests the saved-explorations screen: each row shows name, date and a type icon, an interior
 * without a stored image row leads back to the list, reopening an exterior redraws its circles,
 * and deleting removes an exploration with its coordinates, readings and image row. Fixtures are
 * written straight through the app's table classes; guardarExterior builds exterior ones from the
 * readings given per point.
 */
package com.talsalin;

import static com.talsalin.Pruebas.aceptar;
import static com.talsalin.Pruebas.app;
import static com.talsalin.Pruebas.filas;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.database.Cursor;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.talsalin.control.dataBase.DBTablaCoordenadas;
import com.talsalin.control.dataBase.DBTablaExploracion;
import com.talsalin.control.dataBase.DBTablaMedidas;
import com.talsalin.control.dataBase.DBTablaPathImg;
import com.talsalin.modelo.CoordenadaWIFI;
import com.talsalin.modelo.Exploracion;
import com.talsalin.plantilla.ExteriorActivity;
import com.talsalin.plantilla.GuardadasActivity;
import com.talsalin.plantilla.InteriorActivity;
import com.talsalin.plantilla.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

/** The saved list, reopening an exterior exploration, and deleting. */
@RunWith(RobolectricTestRunner.class)
public class GuardadasTest {

	/**
	 * Stores an exterior exploration with a point at (i, i) for each group of readings, through
	 * the app's tables. Returns its id.
	 */
	static String guardarExterior(String nombre, int[]... rssiPorPunto) {
		// Group i goes to (i + 1, i + 1), so the first point is at (1, 1) and the second at (2,
		// 2).
		Exploracion e = new Exploracion(nombre, "Exterior");
		for (int i = 0; i < rssiPorPunto.length; i++)
			e.addCoordenada(new CoordenadaWIFI(new LatLng(i + 1, i + 1)));
		String id = String.valueOf(new DBTablaExploracion(app()).insertarExploracion(e));
		// Readings are attached by walking the coordinates in cursor order, which must match
		// insertion order; reading j is named red plus j and linked by the coordinate id in column
		// 0.
		Cursor c = new DBTablaCoordenadas(app()).buscarCoordenadas(id);
		for (int i = 0; c.moveToNext(); i++)
			for (int j = 0; j < rssiPorPunto[i].length; j++)
				new DBTablaMedidas(app()).insertar(c.getLong(0), "red" + j, rssiPorPunto[i][j]);
		c.close();
		return id;
	}

	@Test
	public void laListaMuestraNombreFechaEIconoDeCadaTipo() {
		guardarExterior("Parque", new int[] { -50 });
		// An interior exploration with an image row pointing at a file that does not exist, giving
		// the list a second row of the other type.
		new DBTablaPathImg(app()).insertar(new DBTablaExploracion(app()).insertar("Oficina", "Interior", ""), "file:/no/existe.jpeg");
		ListView l = Pruebas.listaGuardadas(Pruebas.desdeInicio(2, GuardadasActivity.class).get());
		assertEquals(2, l.getChildCount());
		assertEquals("Parque", ((TextView) l.getChildAt(0).findViewById(R.id.LblNombre)).getText().toString());
		// Two-digit groups joined by dashes, four digits, two spaces, then hours and minutes.
		assertTrue(((TextView) l.getChildAt(0).findViewById(R.id.LblFecha)).getText().toString().matches("\\d\\d-\\d\\d-\\d{4}  \\d\\d:\\d\\d"));
		assertEquals("Oficina", ((TextView) l.getChildAt(1).findViewById(R.id.LblNombre)).getText().toString());
		// The exterior row gets arbolazul3 and the interior row casaazul2, chosen from the tipo
		// column.
		assertEquals(R.drawable.arbolazul3, shadowOf(((ImageView) l.getChildAt(0).findViewById(R.id.ImgTipoExploracion)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.casaazul2, shadowOf(((ImageView) l.getChildAt(1).findViewById(R.id.ImgTipoExploracion)).getDrawable()).getCreatedFromResId());

		GuardadasActivity g = (GuardadasActivity) l.getContext();
		g.onMenuItemSelected(0, new RoboMenuItem(android.R.id.home));
		assertEquals(MainActivity.class.getName(), shadowOf(g).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void unaInteriorSinRutaGuardadaLlevaDeVueltaALaLista() {
		new DBTablaExploracion(app()).insertar("Oficina", "Interior", "");
		InteriorActivity interior = Pruebas.reabrir(InteriorActivity.class);
		Pruebas.pestana(interior, 1);
		// An interior saved without an image row makes the plan tab show an error dialog, and
		// accepting it goes back to the saved list.
		assertEquals("Parece que hay un error al consultar la imagen", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		aceptar();
		assertEquals(GuardadasActivity.class.getName(), shadowOf(interior).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void reabrirUnaExteriorRedibujaSusCirculosConLaMedidaMasFuerte() {
		String id = guardarExterior("Parque", new int[] { -70, -50 }, new int[] { -80 });
		ExteriorActivity ext = Pruebas.reabrir(ExteriorActivity.class);
		assertEquals(id, ext.getIntent().getStringExtra("ID_Exploracion"));
		Pruebas.pestana(ext, 1);
		GoogleMap mapa = ((MapView) ext.findViewById(R.id.mapview)).getMap();
		assertEquals(2, mapa.getCircles().size());
		// The first point has -70 and -50, so the stronger -50 sets its colour; the second point
		// has only -80. The camera ends on the last point, latitude 2.
		assertEquals(0x30FFA500, mapa.getCircles().get(0).getFillColor());
		assertEquals(0x3000CED1, mapa.getCircles().get(1).getFillColor());
		assertEquals(2, mapa.getCameraPosition().target.latitude, 0);
		// Reopened circles can be undone like freshly drawn ones.
		Pruebas.menu(ext, R.menu.menu_exteriores, R.id.menu_deshacer);
		assertEquals(1, mapa.getCircles().size());
	}

	@Test
	public void eliminarBorraLaExploracionYSusFilasYNoLasConserva() {
		String borrada = guardarExterior("Parque", new int[] { -70, -50 }, new int[] { -80 });
		String otra = guardarExterior("Otra", new int[] { -60 });
		long interior = new DBTablaExploracion(app()).insertar("Oficina", "Interior", "");
		new DBTablaPathImg(app()).insertar(interior, "file:/no/existe.jpeg");
		GuardadasActivity g = Pruebas.desdeInicio(2, GuardadasActivity.class).get();

		Pruebas.pulsacionLarga(g, 0, 2);
		// Long press on row 0, Parque; the negative button cancels, so all three rows stay.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Pruebas.idle();
		assertEquals(3, Pruebas.listaGuardadas(g).getChildCount());

		Pruebas.pulsacionLarga(g, 0, 2);
		// Accepting deletes Parque with its two coordinates and three readings, leaving Otra's one
		// coordinate and one reading.
		aceptar();
		assertEquals(2, Pruebas.listaGuardadas(g).getChildCount());
		assertEquals(0, filas(new DBTablaExploracion(app()).buscarExploracion_id(borrada)));
		assertEquals(0, filas(new DBTablaCoordenadas(app()).buscarCoordenadas(borrada)));
		assertEquals(1, filas(new DBTablaCoordenadas(app()).buscarCoordenadas(otra)));
		assertEquals(1, filas(new DBTablaMedidas(app()).cargarCursorExpl()));

		// After that delete the rows are Otra then Oficina, so row 1 is the interior, and deleting
		// it also removes its image row.
		Pruebas.pulsacionLarga(g, 1, 0);
		aceptar();
		assertEquals(1, Pruebas.listaGuardadas(g).getChildCount());
		assertEquals(0, filas(new DBTablaPathImg(app()).cargarCursorExpl()));
		assertEquals(1, filas(new DBTablaExploracion(app()).buscarExploracion_id(otra)));
	}
}
