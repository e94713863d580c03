/*
 * Stand-in for the Google Maps Android API, which no registry here serves and which needs
 * Google Play services: it keeps what the app gives it and draws nothing.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {

	public static CameraUpdate newLatLng(LatLng latLng) {
		return new CameraUpdate(latLng, -1);
	}

	public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
		return new CameraUpdate(latLng, zoom);
	}

	public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) {
		return new CameraUpdate(cameraPosition.target, cameraPosition.zoom);
	}
}
