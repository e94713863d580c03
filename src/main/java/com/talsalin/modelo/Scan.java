package com.talsalin.modelo;

/**
 * Esta clase representa una red wifi encontrada en un escaneo.
 *
 */
public class Scan {

	private String ssid;
	private String bssid;
	private String capacidades;
	private int rssi;
	private int frecuencia;
	/**
	 * Si el usuario ha seleccionado la red en la lista.
	 */
	private boolean checked = false;

	public Scan(String _ssid, String _bssid, String _capacidades, int _rssi, int _frecuencia) {
		this.ssid = _ssid;
		this.bssid = _bssid;
		this.capacidades = _capacidades;
		this.rssi = _rssi;
		this.frecuencia = _frecuencia;
	}

	public String getSsid() {
		return this.ssid;
	}

	/**
	 * Devuelve el nivel de la red en dBm.
	 */
	public int getRssi() {
		return this.rssi;
	}

	public void setChecked(boolean _checked) {
		this.checked = _checked;
	}
}
