/*
 * Tests a new interior exploration: networks ticked in the list colour circles painted on a floor
 * plan picked from the gallery, saving writes a JPEG under the WCM folder plus database rows, and
 * the saved plan can be reopened. NATIVE graphics mode lets pixel colours be read back.
 * cargarPlano answers the gallery pick with a white PNG, tocar sends a single touch-down, and
 * assertSobreBlanco checks how a circle colour blends over white.
 */
package com.talsalin;

import static com.talsalin.Pruebas.aceptar;
import static com.talsalin.Pruebas.app;
import static com.talsalin.Pruebas.menu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.talsalin.control.dataBase.DBTablaExploracion;
import com.talsalin.control.dataBase.DBTablaPathImg;
import com.talsalin.plantilla.GuardadasActivity;
import com.talsalin.plantilla.InteriorActivity;
import com.talsalin.plantilla.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** An interior exploration from the home screen, and reopening a saved plan. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InteriorTest {

	private InteriorActivity act;

	@Before
	public void nuevaExploracion() {
		act = Pruebas.desdeInicio(1, InteriorActivity.class).get();
		Pruebas.redes("casa", -44, "bar", -60, "vecino", -30);
	}

	/** Picks a white plan of 200 x 150 in the gallery the plan menu opens. */
	private ImageView cargarPlano() throws Exception {
		Pruebas.pestana(act, 1);
		Bitmap plano = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
		plano.eraseColor(Color.WHITE);
		File f = new File(app().getCacheDir(), "plano.png");
		try (FileOutputStream os = new FileOutputStream(f)) {
			plano.compress(Bitmap.CompressFormat.PNG, 100, os);
		}
		menu(act, R.menu.menu_interiores, R.id.menu_cargar_plano);
		ShadowActivity.IntentForResult galeria = shadowOf(act).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, galeria.intent.getAction());
		// The plan menu must have asked for a pick; the result is fed back with the PNG's file URI
		// as data.
		shadowOf(act).receiveResult(galeria.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
		Pruebas.idle();
		return (ImageView) act.findViewById(R.id.ChoosenImageView);
	}

	private static Bitmap imagen(ImageView v) {
		return ((BitmapDrawable) v.getDrawable()).getBitmap();
	}

	private static void tocar(View v, float x, float y) {
		// Only ACTION_DOWN is sent, and the tests expect that alone to paint.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	/** A translucent (alpha 0x40) colour painted over white. */
	private static void assertSobreBlanco(int color, int pixel) {
		for (int desplazamiento : new int[] { 16, 8, 0 }) {
			// Alpha blend of one channel over white: 0xFF gives (255 × 64 + 255 × 191) / 255 = 255
			// and 0 gives 191, so red at 0x40 reads (255, 191, 191); the delta of 2 absorbs
			// rounding.
			int esperado = (((color >> desplazamiento) & 0xFF) * 0x40 + 0xFF * (0xFF - 0x40)) / 0xFF;
			assertEquals(esperado, (pixel >> desplazamiento) & 0xFF, 2);
		}
	}

	@Test
	public void lasRedesMarcadasLleganAlPlano() throws Exception {
		ListView lista = (ListView) act.findViewById(R.id.ListScanWifi_int);
		Pruebas.marcar(lista, "bar");
		assertEquals(3, lista.getChildCount());
		ImageView v = cargarPlano();
		tocar(v, 50, 50);
		// Only bar is ticked, so its -60 colour is painted at the touched pixel.
		assertSobreBlanco(0x40ADFF2F, imagen(v).getPixel(50, 50));
	}

	@Test
	public void unToqueSinPlanoNoPintaNiCierraLaApp() {
		Pruebas.pestana(act, 1);
		View plano = act.findViewById(R.id.ContenedorInteriores);
		// The container must have a size so the touch lands inside it; with no plan loaded the
		// image view still has no drawable afterwards.
		assertTrue(plano.getWidth() > 0 && plano.getHeight() > 0);
		tocar(plano, plano.getWidth() / 2f, plano.getHeight() / 2f);
		assertEquals(null, ((ImageView) act.findViewById(R.id.ChoosenImageView)).getDrawable());
	}

	@Test
	public void elPlanoElegidoSeMuestra() throws Exception {
		ImageView v = cargarPlano();
		// The plan is shown at its own 200 × 150 pixels.
		assertEquals(200, imagen(v).getWidth());
		assertEquals(150, imagen(v).getHeight());
		assertEquals(Color.WHITE, imagen(v).getPixel(100, 75));
	}

	@Test
	public void unToquePintaUnCirculoDelColorDeLaRedMasFuerte() throws Exception {
		Pruebas.marcar((ListView) act.findViewById(R.id.ListScanWifi_int), "casa", "bar");
		ImageView v = cargarPlano();
		tocar(v, 100, 75);
		Bitmap b = imagen(v);
		assertSobreBlanco(0x40FF0000, b.getPixel(100, 75));
		// Painted 18 px right of the centre and white at 22 px, so the circle's edge lies between
		// them; a far corner pixel stays white.
		assertSobreBlanco(0x40FF0000, b.getPixel(118, 75));
		assertEquals(Color.WHITE, b.getPixel(122, 75));
		assertEquals(Color.WHITE, b.getPixel(10, 10));
	}

	@Test
	public void guardarEscribeElJpegYSusFilasYSePuedeReabrir() throws Exception {
		Pruebas.marcar((ListView) act.findViewById(R.id.ListScanWifi_int), "casa");
		ImageView v = cargarPlano();
		tocar(v, 100, 75);
		menu(act, R.menu.menu_interiores, R.id.menu_guardar);
		aceptar("Oficina");
		assertEquals("Guardado en /WCM", ShadowToast.getTextOfLatestToast());
		File[] guardados = new File(Environment.getExternalStorageDirectory(), "WCM").listFiles();
		assertEquals(1, guardados.length);
		// The file name is the exploration name, an underscore and 14 digits.
		assertTrue(guardados[0].getName().matches("Oficina_\\d{14}\\.jpeg"));

		Cursor e = new DBTablaExploracion(app()).buscarExploracion("Oficina");
		assertTrue(e.moveToFirst());
		assertEquals("Interior", e.getString(2));
		String id = e.getString(0);
		Cursor p = new DBTablaPathImg(app()).buscarPath(id);
		assertTrue(p.moveToFirst());
		// The image row holds the saved file as a URI in column 2, compared here by path.
		assertEquals(Uri.fromFile(guardados[0]).getPath(), Uri.parse(p.getString(2)).getPath());

		InteriorActivity reabierta = Pruebas.reabrir(InteriorActivity.class);
		Pruebas.pestana(reabierta, 1);
		Bitmap plano = imagen((ImageView) reabierta.findViewById(R.id.ChoosenImageView));
		assertEquals(200, plano.getWidth());
		// After the JPEG round trip red stays near 255 and green near 191, the red circle over
		// white, with 12 of slack for compression loss.
		assertTrue(Color.red(plano.getPixel(100, 75)) > 245);
		assertEquals(191, Color.green(plano.getPixel(100, 75)), 12);

		guardados[0].delete();
		reabierta = Pruebas.reabrir(InteriorActivity.class);
		Pruebas.pestana(reabierta, 1);
		// Once the file is deleted, reopening shows the missing-image dialog, and accepting
		// returns to the saved list.
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Parece que la imagen ya no existe"));
		aceptar();
		assertEquals(GuardadasActivity.class.getName(), shadowOf(reabierta).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void siElJpegNoSePuedeEscribirNoSeGuardaNada() throws Exception {
		tocar(cargarPlano(), 100, 75);
		menu(act, R.menu.menu_interiores, R.id.menu_guardar);
		// A slash in the name is expected to make the JPEG write fail, and then no exploration row
		// is stored.
		aceptar("planta/baja");
		assertEquals("ERROR al guardar!", ShadowToast.getTextOfLatestToast());
		assertEquals(0, Pruebas.filas(new DBTablaExploracion(app()).cargarCursorExpl()));
	}

	@Test
	public void atrasPreguntaAntesDeSalirYArribaVuelveAlInicio() {
		act.onBackPressed();
		assertFalse(act.isFinishing());
		aceptar();
		// As on the exterior screen, back asks first and up goes home.
		assertTrue(act.isFinishing());
		act.onMenuItemSelected(0, new RoboMenuItem(android.R.id.home));
		assertEquals(MainActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
	}
}
