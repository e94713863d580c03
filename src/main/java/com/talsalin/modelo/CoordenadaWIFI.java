package com.talsalin.modelo;

import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

/**
 * Esta clase sirve para representar un punto sobre el que se han tomado muestras
 * de las redes WIFI disponibles.
 *
 */
public class CoordenadaWIFI {
	
	/**
	 * Posición en el plano.
	 */
	private LatLng posicion;
	/**
	 * Lista de medidas realizadas en el punto.
	 */
	private ArrayList<Medida> listaMedidas;
	/**
	 * Elemento gráfico del mapa (círculo de color que varía en función de la intensidad de
	 * las medidas tomadas).
	 */
	private Circle circulo;
	
	/**
	 * Crea una nueva coordenada con una posición. No cuenta con ninguna medida de ninguna red
	 * y no tiene marcador gráfico en el mapa.
	 * @param _posicion
	 */
	public CoordenadaWIFI(LatLng _posicion) {
		this.posicion = _posicion;
		// Starts with an empty list so addMedida works at once; the circle stays null until
		// setCirculo is called.
		this.listaMedidas = new ArrayList<Medida>();
		this.circulo = null;
	}
	
	/**
	 * Crea una nueva coordenada con todos sus datos.
	 * @param _posicion
	 * @param _listaMedidas
	 * @param _circulo
	 */
	public CoordenadaWIFI(LatLng _posicion, ArrayList<Medida> _listaMedidas, Circle _circulo) {
		this.posicion = _posicion;
		// The list is stored as given, so later changes by the caller show up here, and a null
		// list makes addMedida throw.
		this.listaMedidas = _listaMedidas;
		this.circulo = _circulo;
	}
	
	/**
	 * Devuelve la posición en el mapa.
	 * @return LatLng con la posición.
	 */
	public LatLng getPosicion() {
		return this.posicion;
	}
	
	/**
	 * Devuelve la lista de medidas.
	 * @return ArrayList con las medidas.
	 */
	public ArrayList<Medida> getMedidas() {
		// Returns the internal list itself, so changes made through it alter this coordinate.
		return this.listaMedidas;
	}
	
	/**
	 * Añade una medida a la lista.
	 * @param medida
	 */
	public void addMedida(Medida medida) {
		this.listaMedidas.add(medida);
	}
	
	/**
	 * Almacena el objeto gráfico Circle en la variable local.
	 * @param _circulo
	 */
	public void setCirculo(Circle _circulo) {
		this.circulo = _circulo;
	}
	
	/**
	 * Devuelve el objeto gráfico en el mapa.
	 * @return 
	 */
	public Circle getCirculo() {
		return this.circulo;
	}
	
}
