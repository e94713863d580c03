/*
 * Lists the Wi-Fi networks found by the device's scan, one row with a checkbox per result, and
 * reports the checked SSIDs to the host activity. onAttach takes the activity as the listener, and
 * onActivityCreated turns Wi-Fi on if needed, registers WifiReceiver, starts a scan and attaches
 * an empty adapter. When results arrive the receiver refills escaneo and sets a new adapter. Each
 * checkbox change updates redesSeleccionadas and sends that same list object to the listener. The
 * receiver is unregistered in onStop and registered again in onResume.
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

public class InteriorTab1 extends Fragment {
	
	/**
	 * Lets the inner receiver build an adapter on this fragment; it is set in onActivityCreated,
	 * so it is null before then.
	 */
	private Fragment f;
	
	protected ListView lstListado;
	
	/**
	 * Backing list for every AdaptadorScan; the receiver clears and refills it on each scan
	 * result.
	 */
	private ArrayList<Scan> escaneo = new ArrayList<Scan>();
	
	/**
	 * Checked SSIDs; it is not cleared by new scans, so selections carry over when the adapter is
	 * rebuilt.
	 */
	private ArrayList<String> redesSeleccionadas = new ArrayList<String>();
	
	OnRedesSeleccionadasListener mCallback;
	
	WifiManager mainWifi;

	WifiReceiver receiverWifi;

	List<ScanResult> wifiList;
		
    // The container Activity must implement this interface so the frag can deliver messages
    public interface OnRedesSeleccionadasListener {
        /** Called when the set of selected networks changes */
        public void onRedesSeleccionadas(ArrayList<String> redes_selec);
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.interior_fragment1, container, false);
		
		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		f = this;
		
		// Initiate wifi service manager
		mainWifi = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);

		// Check for wifi is disabled
		if (mainWifi.isWifiEnabled() == false)
		{
			// If wifi disabled then enable it
			mainWifi.setWifiEnabled(true);

			Toast.makeText(getActivity(), "Conexión WIFI activa",
					Toast.LENGTH_SHORT).show();

		}

		// wifi scaned value broadcast receiver
		receiverWifi = new WifiReceiver();

		// Register broadcast receiver
		// Broadcast receiver will be called when new scan results are available
		getActivity().registerReceiver(receiverWifi, new IntentFilter(
				WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));

		// Results arrive asynchronously through WifiReceiver; until then the list below shows no
		// rows.
		mainWifi.startScan();
		

		lstListado = (ListView)getView().findViewById(R.id.ListScanWifi_int);
    	lstListado.setAdapter(new AdaptadorScan(this));
    	
    	lstListado.setOnItemClickListener(new AdapterView.OnItemClickListener() {

		      @Override
		      public void onItemClick(AdapterView<?> lst, View v, int pos,long id) {
		      }
		});
    }
	
	class AdaptadorScan extends ArrayAdapter<Scan> {
		Activity context;

		AdaptadorScan(Fragment context) {
			// The adapter gets escaneo itself, so it reads the same list the receiver fills.
			super(context.getActivity(), R.layout.lista_scan, escaneo);
			this.context = context.getActivity();
			notifyDataSetChanged();
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			final int pos = position;
			LayoutInflater inflater = context.getLayoutInflater();
			// A fresh row is inflated on every call, so its checkbox starts unchecked, and its
			// checked state comes only from redesSeleccionadas below.
			final View item = inflater.inflate(R.layout.lista_scan, null);

			TextView lblDe = (TextView) item.findViewById(R.id.textViewTitle);
			lblDe.setText(escaneo.get(position).getSsid());
			
			CheckBox checkbox = (CheckBox) item.findViewById(R.id.checkBox);
			// The tag keeps the SSID this row was built for, so the listener can tell whether
			// escaneo still holds that SSID at pos.
			checkbox.setTag(escaneo.get(position).getSsid());
			// Restoring the check happens before the listener is attached, so it sends no
			// callback.
			for (String i : redesSeleccionadas) {
				if (i.equals(escaneo.get(position).getSsid())) {
					checkbox.setChecked(true);
				}
			}
			
			checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			     public void onCheckedChanged(CompoundButton view, boolean b) {
			    	 // The Scan's own flag is updated only when the entry at pos still matches the
			    	 // row's SSID.
			    	 if (escaneo.get(pos).getSsid().equals(view.getTag().toString())){
			    		 escaneo.get(pos).setChecked(b);
			    	 }
			    	 if (b) {
			 			addRedesSeleccionadas(pos);
			 		}
			    	 else {
			    		 // The iterator's remove drops every copy of the SSID while looping
			    		 // without a ConcurrentModificationException.
			    		 for (Iterator<String> iterator = redesSeleccionadas.iterator(); iterator.hasNext(); ) {
			    			    String value = iterator.next();
			    			    if (value.equals(escaneo.get(pos).getSsid())) {
			    			        iterator.remove();
			    			    }
			    		 }
			    	 }
			    	 // The listener receives the live list, not a copy, so later toggles also
			    	 // change what it holds.
			    	 mCallback.onRedesSeleccionadas(getRedesSeleccionadas());
			     }
			});

			return (item);
		}
	}

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            // A host that does not implement the interface fails here with a message naming it.
            mCallback = (OnRedesSeleccionadasListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnRedesSeleccionadasListener");
        }
    }
    
	synchronized private void addRedesSeleccionadas(int pos) {
		redesSeleccionadas.add(escaneo.get(pos).getSsid());
	}
	
	synchronized private void removeRedesSeleccionadas(String str) {
		redesSeleccionadas.remove(str);
	}
	
	synchronized private ArrayList<String> getRedesSeleccionadas() {
		return redesSeleccionadas;
	}
	
	class WifiReceiver extends BroadcastReceiver{
		
		// Called when new wifi scan results are available
		public void onReceive(Context c, Intent intent) {

			wifiList = mainWifi.getScanResults();
			// Clearing first means the list holds only the latest scan, in the order WifiManager
			// returns it.
			escaneo.clear();
			for (int i = 0; i < wifiList.size(); i++) {
				Scan s = new Scan(
						wifiList.get(i).SSID.toString(),
						wifiList.get(i).BSSID.toString(),
						wifiList.get(i).capabilities.toString(),
						wifiList.get(i).level,
						wifiList.get(i).frequency);
				escaneo.add(s);
			}
			
			// A new adapter redraws every row, and each row re-reads its check state from
			// redesSeleccionadas.
			lstListado.setAdapter(new AdaptadorScan(f));
			Log.d("InteriorTab1", "Lista actualizada");
		}

	}
	
	@Override
	public void onStop()
	{
		// Unregister wifi broadcast receiver
		getActivity().unregisterReceiver(receiverWifi);
		// Unregistering here pairs with the registration in onResume, so the receiver is not left
		// attached while the fragment is stopped.
		super.onStop();
	}
	
	@Override
	public void onResume()
	{
		// Register wifi broadcast receiver
		getActivity().registerReceiver(receiverWifi, new IntentFilter(
				WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		// call base class's onResume()
		super.onResume();
	}

}
