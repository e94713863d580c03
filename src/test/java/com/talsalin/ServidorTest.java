package com.talsalin;

import static com.talsalin.Pruebas.aceptar;
import static com.talsalin.Pruebas.app;
import static com.talsalin.Pruebas.esperar;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;
import com.talsalin.control.JSONParser;
import com.talsalin.control.dataBase.DBTablaCoordenadas;
import com.talsalin.control.dataBase.DBTablaExploracion;
import com.talsalin.control.dataBase.DBTablaMedidas;
import com.talsalin.plantilla.GuardadasActivity;

import java.net.InetSocketAddress;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import servidor.ServidorWcm;

/** Export, share and import through the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServidorTest {

	private static final String SIN_RED = "No ha sido posible contactar con el servidor. Comprueba tu conexión a internet.";
	private HttpServer servidor;
	private GuardadasActivity g;

	@Before
	public void arrancar() throws Exception {
		servidor = ServidorWcm.iniciar(0, Paths.get("stubs/servidor/usuarios.txt"));
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(servidor.getAddress().getPort()));
		GuardadasTest.guardarExterior("Parque", new int[] { -70, -50 }, new int[] { -80 });
		g = Pruebas.desdeInicio(2, GuardadasActivity.class).get();
	}

	@After
	public void parar() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		servidor.stop(0);
	}

	/** Long press on the first row, that option, then that e-mail. */
	private void enviar(int opcion, String correo) {
		Pruebas.pulsacionLarga(g, 0, opcion);
		if (correo != null)
			aceptar(correo);
	}

	private static String oops() throws InterruptedException {
		esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "Oops!".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private static JSONArray exploracionesDe(String correo, String clave) throws Exception {
		List<NameValuePair> p = new ArrayList<NameValuePair>();
		p.add(new BasicNameValuePair("correo", correo));
		p.add(new BasicNameValuePair("pass", GuardadasActivity.SHA1(clave)));
		return new JSONParser().makeHttpRequest("http://www.servidor.example/conexionEntranteSinc.php", "GET", p)
				.getJSONArray("exploraciones");
	}

	@Test
	public void exportarYCompartirLlevanLaExploracionAlUsuario() throws Exception {
		enviar(0, "ana@ejemplo.com");
		esperar(() -> "Exploración compartida con ana@ejemplo.com".equals(ShadowToast.getTextOfLatestToast()));
		enviar(1, "luis@ejemplo.com");
		esperar(() -> "Exploración compartida con luis@ejemplo.com".equals(ShadowToast.getTextOfLatestToast()));

		JSONObject e = exploracionesDe("ana@ejemplo.com", "clave1").getJSONObject(0);
		assertEquals("Parque", e.getString("nombre"));
		assertEquals("Exterior", e.getString("tipo"));
		JSONArray coordenadas = e.getJSONArray("coordenadas");
		assertEquals(2, coordenadas.length());
		assertEquals(2.0, coordenadas.getJSONObject(1).getDouble("long"), 0);
		assertEquals(-50, coordenadas.getJSONObject(0).getJSONArray("medidas").getJSONObject(1).getInt("rssi"));
		assertEquals(1, exploracionesDe("luis@ejemplo.com", "clave2").length());
	}

	/**
	 * In place of the stand-in, a server that answers each page with the reply set for it and
	 * keeps each request it gets, as page, query and body.
	 */
	private List<String> servidorQueResponde(Map<String, String> respuestas) throws Exception {
		List<String> recibido = new CopyOnWriteArrayList<String>();
		servidor.stop(0);
		servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		servidor.createContext("/", ex -> {
			String pagina = ex.getRequestURI().getPath();
			recibido.add(pagina + "?" + ex.getRequestURI().getRawQuery() + " " + new String(ex.getRequestBody().readAllBytes(), "UTF-8"));
			byte[] r = respuestas.getOrDefault(pagina, "{\"success\":1}").getBytes("UTF-8");
			ex.sendResponseHeaders(200, r.length);
			ex.getResponseBody().write(r);
			ex.close();
		});
		servidor.start();
		System.setProperty("http.proxyPort", String.valueOf(servidor.getAddress().getPort()));
		return recibido;
	}

	@Test
	public void exportarConUnaRespuestaSinIdLoDiceYNoEnviaNadaColgadoDeOtroId() throws Exception {
		Map<String, String> respuestas = new HashMap<String, String>();
		List<String> recibido = servidorQueResponde(respuestas);
		respuestas.put("/conexionConsultaU.php", "{\"success\":1,\"message\":\"1\"}");
		enviar(0, "ana@ejemplo.com");
		assertEquals("Error: respuesta del servidor no valida", oops());
		assertEquals(2, recibido.size());

		respuestas.put("/conexionEntranteE.php", "{\"success\":1,\"id\":\"7\"}");
		respuestas.put("/conexionEntranteC.php", "{\"success\":1,\"id\":\"8\"}");
		enviar(0, "ana@ejemplo.com");
		esperar(() -> "Exploración compartida con ana@ejemplo.com".equals(ShadowToast.getTextOfLatestToast()));
		respuestas.put("/conexionEntranteC.php", "{\"success\":0}");
		recibido.clear();
		enviar(0, "ana@ejemplo.com");
		assertEquals("Error: respuesta del servidor no valida", oops());
		assertEquals(3, recibido.size());
	}

	@Test
	public void exportarSinUsuarioValidoOSinRedLoDice() throws Exception {
		enviar(0, "nadie@ejemplo.com");
		assertEquals("El usuario no ha sido encontrado", oops());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		enviar(1, "");
		assertEquals("Error: usuario invalido", oops());
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		enviar(0, null);
		assertEquals(SIN_RED, ShadowToast.getTextOfLatestToast());
		assertEquals(0, exploracionesDe("ana@ejemplo.com", "clave1").length());
	}

	private static String[] contenido(String id) {
		StringBuilder coordenadas = new StringBuilder();
		Cursor c = new DBTablaCoordenadas(app()).buscarCoordenadas(id);
		while (c.moveToNext()) {
			coordenadas.append(c.getDouble(2)).append(',').append(c.getDouble(3)).append(':');
			Cursor m = new DBTablaMedidas(app()).buscarMedidas(c.getString(0));
			while (m.moveToNext())
				coordenadas.append(m.getString(2)).append('=').append(m.getInt(3)).append(' ');
			m.close();
		}
		c.close();
		Cursor e = new DBTablaExploracion(app()).buscarExploracion_id(id);
		e.moveToFirst();
		return new String[] { e.getString(1), e.getString(2), coordenadas.toString() };
	}

	@Test
	public void importarTraeLasExploracionesDelUsuarioTalCualSeExportaron() throws Exception {
		enviar(0, "ana@ejemplo.com");
		esperar(() -> "Exploración compartida con ana@ejemplo.com".equals(ShadowToast.getTextOfLatestToast()));
		Pruebas.menu(g, R.menu.menu_main, R.id.menu_main_refrescar);
		aceptar("ana@ejemplo.com", "clave1");
		ListView l = (ListView) g.findViewById(R.id.ListExploraciones);
		esperar(() -> l.getAdapter().getCount() == 2);
		assertEquals(2, l.getAdapter().getCount());
		Cursor todas = new DBTablaExploracion(app()).cargarCursorExpl();
		todas.moveToFirst();
		String original = todas.getString(0);
		todas.moveToNext();
		String importada = todas.getString(0);
		todas.close();
		assertEquals(String.join("|", contenido(original)), String.join("|", contenido(importada)));
	}

	@Test
	public void importarNoPoneLaClaveEnLaUrl() throws Exception {
		Map<String, String> respuestas = new HashMap<String, String>();
		respuestas.put("/conexionEntranteSinc.php", "{\"success\":1,\"message\":\"\",\"exploraciones\":[]}");
		List<String> recibido = servidorQueResponde(respuestas);
		Pruebas.menu(g, R.menu.menu_main, R.id.menu_main_refrescar);
		aceptar("ana@ejemplo.com", "clave1");
		esperar(() -> !recibido.isEmpty());
		assertEquals("/conexionEntranteSinc.php?null correo=ana%40ejemplo.com&pass=" + GuardadasActivity.SHA1("clave1"), recibido.get(0));
	}

	@Test
	public void importarSinCamposConClaveErroneaOSinRedLoDice() throws Exception {
		Pruebas.menu(g, R.menu.menu_main, R.id.menu_main_refrescar);
		aceptar("ana@ejemplo.com", "");
		assertEquals("Complete los campos usuario y contraseña", ShadowToast.getTextOfLatestToast());
		Pruebas.menu(g, R.menu.menu_main, R.id.menu_main_refrescar);
		aceptar("ana@ejemplo.com", "otra");
		assertEquals("Usuario o contraseña incorrectos", oops());
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Pruebas.menu(g, R.menu.menu_main, R.id.menu_main_refrescar);
		assertEquals(SIN_RED, ShadowToast.getTextOfLatestToast());
		assertEquals(1, new DBTablaExploracion(app()).cargarCursorExpl().getCount());
	}
}
