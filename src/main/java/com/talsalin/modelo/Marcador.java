package com.talsalin.modelo;

import com.google.android.gms.maps.model.LatLng;

/**
 * Esta clase representa una posición con nombre en el plano.
 *
 */
public class Marcador {
	/**
	 * Nombre asignado al marcador.
	 */
	private String nombre;
	/**
	 * Posición del punto en el plano.
	 */
	private LatLng posicion;
	
	/**
	 * Crea una nuevo marcador con un nombre y una posición en el mapa.
	 * @param _nombre
	 * @param _posicion
	 */
	public Marcador(String _nombre, LatLng _posicion) {
		this.nombre = _nombre;
		// Neither value is checked, so a null name or position is stored as is.
		this.posicion = _posicion;
	}
	
	/**
	 * Devuelve el nombre del marcador.
	 * @return String con el nombre.
	 */
	public String getNombre() {
		return this.nombre;
	}
	
	/**
	 * Devuelve las coordenadas del marcador.
	 * @return
	 */
	public LatLng getPosicion() {
		return this.posicion;
	}
	
}
