/*
 * Wraps a GoogleMap so callers can center the camera on a coordinate or a device location. Call
 * iniciar with a non-null map first, because both irPosicion overloads move the stored map
 * directly. iniciar initializes the maps library with the stored context, moves to a fixed start
 * coordinate at zoom 15 and turns on the my-location layer.
 */
package com.talsalin.control;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.LatLng;

public class Mapa 
{
	private GoogleMap mapa;
	private Context context;
	
	public Mapa(Context _context)
	{
		context=_context;
	}
	public void iniciar(GoogleMap map)
	{
		mapa=map;
		
		if(mapa!=null)
		{
			
			try {
				MapsInitializer.initialize(context);
			} catch (GooglePlayServicesNotAvailableException e) {

				// A missing Play Services install is only logged, and setup goes on to move the
				// camera.
				e.printStackTrace();
			}
			
			irPosicion(new LatLng(40.965,-5.663),15);	
			mapa.setMyLocationEnabled(true);
		}
	}
	public GoogleMap getMap()
	{
		return mapa;
	}
	
	// A zoom of -1 keeps the current zoom level
	public void irPosicion(LatLng coordenada,int zoom)
	{
		if(coordenada!=null)
		{
			CameraUpdate camUpd=null;
			
			if(zoom==-1)
			{
				camUpd=CameraUpdateFactory.newLatLng(coordenada);
			}
			else
			{
				camUpd=CameraUpdateFactory.newLatLngZoom(coordenada, zoom);
			}
			mapa.moveCamera(camUpd);
		}
	}
	public void irPosicion(Location loc,int zoom)
	{
		if(loc!=null)
		{
			// Only latitude and longitude are carried over from the fix.
			LatLng coordenada=new LatLng(loc.getLatitude(),loc.getLongitude());
			CameraUpdate camUpd=null;
			
			if(zoom==-1)
			{
				camUpd=CameraUpdateFactory.newLatLng(coordenada);
			}
			else
			{
				camUpd=CameraUpdateFactory.newLatLngZoom(coordenada, zoom);
			}
			mapa.moveCamera(camUpd);
		}
	}

}
