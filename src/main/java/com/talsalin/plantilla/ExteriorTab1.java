/*
 * Lists the Wi-Fi networks found by a scan, each as a row with a checkbox, and reports the checked
 * SSIDs to the host activity. Once the activity exists, it gets the WifiManager, turns Wi-Fi on if
 * needed, registers a receiver for scan results and starts a scan. Each result broadcast refills
 * escaneo and puts a new adapter on the list. Checkbox changes edit redesSeleccionadas and pass
 * that list to mCallback, which onAttach takes from the host activity.
 */
package com.talsalin.plantilla;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talsalin.R;
import com.talsalin.modelo.Scan;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Fragmento de la activity ExteriorActivity.
 *
 */
public class ExteriorTab1 extends Fragment{

	/**
	 * Backing list for the adapter; the receiver clears and refills it on each scan result.
	 */
	private ArrayList<Scan> escaneo = new ArrayList<Scan>();
	protected ListView lstListado;
	
	//Define el WifiManager
	WifiManager mainWifi;
	//Receiver encargado de gestionar los resultados del Scan
	WifiReceiver receiverWifi;
	//Lista de las redes disponibles tras el Scan
	List<ScanResult> wifiList;
		
	/**
	 * Holds this fragment so the inner WifiReceiver can pass it to the AdaptadorScan constructor.
	 */
	private Fragment f;
	
	//Almacena las redes WiFi seleccionadas
	private ArrayList<String> redesSeleccionadas = new ArrayList<String>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.exterior_fragment1, container, false);
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	
		f = this;
		mainWifi = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
		// The toast is shown only when Wi-Fi was off and setWifiEnabled was called here.
		if (!mainWifi.isWifiEnabled()) {
		    mainWifi.setWifiEnabled(true);
		    Toast.makeText(getActivity(), "Conexión WIFI activa",Toast.LENGTH_SHORT).show();
		}
		
		receiverWifi = new WifiReceiver();
		// The receiver must be registered before startScan so the results broadcast from that scan
		// reaches onReceive.
		getActivity().registerReceiver(receiverWifi, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		mainWifi.startScan();
		
		lstListado = (ListView) getView().findViewById(R.id.ListScanWifi);

		lstListado.setAdapter(new AdaptadorScan(this));
		lstListado.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> lista, View v, int pos, long id) {
					
			}
		});
	}
	
	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            // The host activity must implement OnRedesSeleccionadasListener; otherwise the cast
            // fails and a ClassCastException naming the activity is thrown.
            mCallback = (OnRedesSeleccionadasListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " debe implementar OnRedesSeleccionadasListener");
        }
    }
	
	@Override
	public void onStop(){
		getActivity().unregisterReceiver(receiverWifi);
		super.onStop();
	}
	
	@Override
	public void onResume() {
		// Registers again on every resume, matching the unregister in onStop.
		getActivity().registerReceiver(receiverWifi, 
				new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		super.onResume();
	}
	
	class AdaptadorScan extends ArrayAdapter<Scan> {
		Activity context;
		
		AdaptadorScan(Fragment context) {
			// The adapter wraps escaneo itself, so it shows whatever that list holds.
			super(context.getActivity(), R.layout.lista_scan, escaneo);
			this.context = context.getActivity();
			this.notifyDataSetChanged();
		}
		
		public View getView(final int position, View convertView, ViewGroup parent) {
			final int pos = position;
			// A fresh row is inflated on every call, so each checkbox starts unchecked before the
			// selection check below.
			View item = context.getLayoutInflater().inflate(R.layout.lista_scan, null);
						
			TextView lblDe = (TextView) item.findViewById(R.id.textViewTitle);
			lblDe.setText(escaneo.get(position).getSsid());
			
			CheckBox checkbox = (CheckBox)item.findViewById(R.id.checkBox);
			checkbox.setTag(escaneo.get(position).getSsid());
			// Checks the box if its SSID is in redesSeleccionadas; this runs before the listener
			// is set, so restoring the state does not trigger onCheckedChanged.
			for(String s : redesSeleccionadas){
				if(s.equals(escaneo.get(position).getSsid())){
					checkbox.setChecked(true);
				}
			}
			checkbox.setOnCheckedChangeListener(
					new CompoundButton.OnCheckedChangeListener() {

						public void onCheckedChanged(CompoundButton cb,boolean state) {
							 
							// Compares the row's SSID with the tag before storing the new state in
							// the Scan.
							if (escaneo.get(pos).getSsid().equals(cb.getTag().toString())) {
								escaneo.get(pos).setChecked(state);
							}
							if(state){
								addRedesSeleccionadas(pos);
							}else{
								// Removes every entry equal to the SSID. If two access points
								// share SSID "X" and both are checked, "X" appears twice;
								// unchecking either one removes both.
								Iterator<String> i = redesSeleccionadas.iterator();
								while(i.hasNext()){
									String str = i.next();
									if(str.equals(escaneo.get(pos).getSsid())){
										i.remove();
									}
								}
							}
							// Passes the live redesSeleccionadas list, not a copy, after each
							// change.
							mCallback.onRedesSeleccionadas(getRedesSeleccionadas());
						}
					});
			
		
			return (item);
		}
		

	}

	class WifiReceiver extends BroadcastReceiver {
 
	    // Se llama cuando están disponibles los resultados del escaneo
	    public void onReceive(Context c, Intent intent) {
	 
	        wifiList = mainWifi.getScanResults();
	        // Clearing first means only networks from the latest scan are listed.
	        escaneo.clear();
	        for (int i = 0; i < wifiList.size(); i++) {
			    Scan s = new Scan(wifiList.get(i).SSID.toString(),
			    		wifiList.get(i).BSSID.toString(), 
			    		wifiList.get(i).capabilities.toString(), 
			    		wifiList.get(i).level, 
			    		wifiList.get(i).frequency);
			    escaneo.add(s);
			}
	        // A new adapter is set instead of notifying the old one; selections survive because
	        // getView reads redesSeleccionadas.
	        lstListado.setAdapter(new AdaptadorScan(f));
	        Log.d("InteriorTab1", "Lista actualizada");
	    }
	}
	
	public interface OnRedesSeleccionadasListener {
        public void onRedesSeleccionadas(ArrayList<String> redesSeleccionadas);
    }
	
	// Use this instance of the interface to deliver action events
    OnRedesSeleccionadasListener mCallback;
    
	/**
	 * Appends without checking for duplicates.
	 */
	private synchronized void addRedesSeleccionadas(int pos){
		redesSeleccionadas.add(escaneo.get(pos).getSsid());
	}
	
	private synchronized ArrayList<String> getRedesSeleccionadas(){
		return redesSeleccionadas;
	}
}
