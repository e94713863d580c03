/*
 * Runs the app from its launcher entry under Robolectric and checks the home screen and the
 * resource table. The first test follows the manifest's launch intent to an activity, saves a PNG
 * of its window, then clicks each of the four buttons in turn and checks the activity each starts.
 * The second test compares every int field of the nested R classes with the id the packaged
 * resources report.
 */
package com.talsalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Button;

import com.talsalin.plantilla.AjustesFragment;
import com.talsalin.plantilla.ExteriorActivity;
import com.talsalin.plantilla.GuardadasActivity;
import com.talsalin.plantilla.InteriorActivity;
import com.talsalin.plantilla.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: the launcher activity of the manifest shows the home screen with its four
 * ways in. Run as a program (see README) it writes a picture of that screen under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArranqueTest {

	public static void main(String[] args) {
		// Exits with status 0 only when every test passed, so a script can tell success from
		// failure.
		System.exit(JUnitCore.runClasses(ArranqueTest.class).wasSuccessful() ? 0 : 1);
	}

	@Test
	public void elLanzadorMuestraLaPantallaDeInicioConSusCuatroEntradas() throws Exception {
		Intent lanzador = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.talsalin");
		@SuppressWarnings("unchecked")
		Class<? extends Activity> clase = (Class<? extends Activity>) Class.forName(lanzador.getComponent().getClassName());
		Activity inicio = Robolectric.buildActivity(clase, lanzador).setup().get();

		View pantalla = inicio.getWindow().getDecorView();
		// NATIVE graphics mode makes this draw real pixels; the decor view already has its size
		// because setup ran create, start and resume.
		Bitmap foto = Bitmap.createBitmap(pantalla.getWidth(), pantalla.getHeight(), Bitmap.Config.ARGB_8888);
		pantalla.draw(new Canvas(foto));
		File fichero = new File("target/pantalla-inicio.png");
		try (FileOutputStream os = new FileOutputStream(fichero)) {
			foto.compress(Bitmap.CompressFormat.PNG, 100, os);
		}
		System.out.println("Pantalla de inicio: " + fichero.getAbsolutePath());

		List<Button> botones = Pruebas.buscar(pantalla, Button.class);
		assertEquals(4, botones.size());
		// Expected button order on screen: new exterior, new interior, saved list, settings, where
		// settings opens MainActivity again.
		Class<?>[] destinos = { ExteriorActivity.class, InteriorActivity.class, GuardadasActivity.class, MainActivity.class };
		for (int i = 0; i < 4; i++) {
			botones.get(i).performClick();
			Intent siguiente = shadowOf(inicio).getNextStartedActivity();
			assertEquals(destinos[i].getName(), siguiente.getComponent().getClassName());
			if (i < 2)
				assertEquals("Nuevo", siguiente.getStringExtra("ID_Exploracion"));
			else if (i == 3) {
				// The settings intent is started for real to check that its "ajustes" extra puts
				// the settings fragment in the content view.
				Activity ajustes = Robolectric.buildActivity(MainActivity.class, siguiente).setup().get();
				assertTrue(ajustes.getFragmentManager().findFragmentById(android.R.id.content) instanceof AjustesFragment);
			}
		}
	}

	/** Each resource of R.java that the apk ships stands there under the id R.java gives it. */
	@Test
	public void cadaIdDeRNombraSuRecursoEnElApk() throws Exception {
		int enviados = 0;
		for (Class<?> tipo : R.class.getClasses())
			for (Field f : tipo.getFields())
				if (f.getType() == int.class) {
					int id = RuntimeEnvironment.getApplication().getResources()
							.getIdentifier(f.getName(), tipo.getSimpleName(), "com.talsalin");
					// getIdentifier returns 0 for a name the packaged resources lack, so only
					// shipped resources are compared and counted; int[] fields fail the type check
					// above and are skipped.
					if (id != 0) {
						assertEquals(tipo.getSimpleName() + "/" + f.getName(), f.getInt(null), id);
						enviados++;
					}
				}
		// Pins how many resources ship, so adding or removing one means changing 68.
		assertEquals(68, enviados);
	}
}
