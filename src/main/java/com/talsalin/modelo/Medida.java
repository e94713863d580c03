package com.talsalin.modelo;

/**
 * Esta clase representa la medida de una red wifi disponible en el lugar donde se ha realizado el escaneo.
 *
 */
public class Medida {

	/**
	 * Nivel de la red en dB.
	 */
	private int rssi;
	/**
	 * Nombre identificativo de la red.
	 */
	private String ssid;
	
	/**
	 * Crear una nueva medida con un ssid y un rssi.
	 * @param _rssi
	 * @param _ssid
	 */
	public Medida(int _rssi, String _ssid) {
		// The level is stored as given, with no range check or unit conversion.
		this.rssi = _rssi;
		this.ssid = _ssid;
	}
	
	/**
	 * Devuelve el RSSI de la red.
	 * @return
	 */
	public int getRSSI() {
		return this.rssi;
	}
	
	/**
	 * Devuelve el SSID de la red
	 * @return
	 */
	public String getSSID() {
		return this.ssid;
	}
}
