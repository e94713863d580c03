package com.talsalin.control;

import android.util.Log;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * Envía una petición HTTP con los parámetros codificados como formulario y devuelve la respuesta
 * del servidor como JSON.
 */
public class JSONParser {

	/**
	 * GET lleva los parámetros en la consulta de la URL y POST en el cuerpo. Si no se obtiene una
	 * respuesta JSON se devuelve un JSONObject vacío.
	 */
	public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params) {
		try {
			StringBuilder consulta = new StringBuilder();
			for (NameValuePair p : params) {
				if (consulta.length() > 0)
					consulta.append('&');
				consulta.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(p.getValue(), "UTF-8"));
			}
			HttpURLConnection con;
			if (method.equals("POST")) {
				con = (HttpURLConnection) new URL(url).openConnection();
				con.setRequestMethod("POST");
				con.setDoOutput(true);
				con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream os = con.getOutputStream();
				os.write(consulta.toString().getBytes("UTF-8"));
				os.close();
			} else {
				con = (HttpURLConnection) new URL(url + "?" + consulta).openConnection();
			}
			InputStream is = con.getInputStream();
			ByteArrayOutputStream respuesta = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = is.read(buffer)) != -1;)
				respuesta.write(buffer, 0, n);
			is.close();
			con.disconnect();
			return new JSONObject(respuesta.toString("UTF-8"));
		} catch (IOException e) {
			Log.e("JSONParser", "Error en la conexión: " + e);
		} catch (JSONException e) {
			Log.e("JSONParser", "Error al leer la respuesta: " + e);
		}
		return new JSONObject();
	}
}
