package com.talsalin.control.conexion;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.talsalin.modelo.Scan;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the platform's Wi-Fi scan results into Scan model objects.
 */
public class WifiScan {
 
    // Variables
	Context context;
    WifiManager mainWifi;
	ArrayList<Scan> escaneo;
	List<ScanResult> wifiList;
    
	
	// Constructor
    public WifiScan(Context _context){
		this.context = _context;
		escaneo = new ArrayList<Scan>();
	
	}

    // Realiza el scan sobre las redes wifis
	@SuppressWarnings("static-access")
	public ArrayList<Scan> scan(){
	
		mainWifi = (WifiManager) context.getSystemService(context.WIFI_SERVICE);
		// startScan only requests a new scan, and getScanResults returns the latest results
		// available, which can still be from an earlier scan.
		mainWifi.startScan();
		wifiList =  mainWifi.getScanResults();
		
		// Se descartan los resultados del escaneo anterior
		escaneo.clear();
		
		for(int i=0; i < wifiList.size(); i++){
			// Recorrer la lista de redes wifis obteniendo sus propiedades
			// resultantes del escaneo
			Scan s = new Scan(wifiList.get(i).SSID.toString(),
							wifiList.get(i).BSSID.toString(),
								wifiList.get(i).capabilities.toString(),
								wifiList.get(i).level,
								wifiList.get(i).frequency);
			// Añadir un Scan al ArrayList
			escaneo.add(s);
		}
		
		
		// The same list instance is cleared and refilled on every call, so a list kept from an
		// earlier call changes with it.
		return escaneo;
	}
	
}
