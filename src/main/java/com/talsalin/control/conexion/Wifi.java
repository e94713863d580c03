package com.talsalin.control.conexion;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.math.BigInteger;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.ByteOrder;

/**
 * Reads the Wi-Fi radio state and the current connection through the system WifiManager of the
 * Context given at construction.
 */
public class Wifi {

    // Atributos
	private Context context;
	
	// Constructor
	public Wifi(Context _context){
		this.context = _context;
		
	}
	
	
	// Averiguar si el wifi està habilitado o deshabilitado
	public boolean getEstado(){
		
		WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

		return wifiMan.isWifiEnabled();

	}
	
	// Obtener la potencia de la señal de la red wifi
	// La potencia se obtiene utilizando el objeto getConnectionInfo()
	// de WifiManager. El metodo al que se llama para leer RSSI devuelve un 
	// número negativo en dBm.
	public int getPotenciaRssi(){
		
		// Valor ficticio de 200 si el wifi no está habilitado
		int rssi = 200;
		
		// Se comprueba si está habilitado
		if(getEstado()){
			
			// Se obtiene un objeto wifiManager del servicio del wifi del terminal movil
			WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			
			// Se toma el valor de potencia
			rssi = wifiMan.getConnectionInfo().getRssi();
		}
		
		// 200 can never be mistaken for a real reading, which is always negative, so callers can
		// use it to detect that Wi-Fi is off.
		return rssi;
	}
	
	// Obtener el SSID del AP conectado en ese instante
	public String getSsid(){
		String ssid = null;
		
		// Se comprueba si está habilitado
		if(getEstado()){
			
			// Se obtiene un objeto wifiManager del servicio del wifi del terminal movil
			WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			
			// Se toma el SSID de la conexión actual
			ssid = wifiMan.getConnectionInfo().getSSID();
		}
		
		// Returns null when Wi-Fi is disabled.
		return ssid;
	}
	
	// Obtener la dirección IP
	public String getIp(){
		// Se obtiene un objeto wifiManager del servicio del wifi del terminal movil
		WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		int ip = wifiMan.getConnectionInfo().getIpAddress();
		// Reversing puts the first octet in the most significant byte, the order getByAddress
		// reads; for example 0x0501A8C0 becomes 0xC0A80105, which is 192.168.1.5.
		if(ByteOrder.nativeOrder().equals(ByteOrder.LITTLE_ENDIAN)) {
	        ip = Integer.reverseBytes(ip);
		}
		
	    byte[] ipByteArray = BigInteger.valueOf(ip).toByteArray();
	    
		String ipAddrasString;
		try {
	        ipAddrasString = InetAddress.getByAddress(ipByteArray).getHostAddress();
	    } catch (UnknownHostException ex){
	    	// Callers get null when no address can be built; the failure is only logged.
	    	ipAddrasString = null;
	        Log.e("WIFIIP", "No se puede obtener la direccion IP.");
	    }
		
		return ipAddrasString;
	}
}
