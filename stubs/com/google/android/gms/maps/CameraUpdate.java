/*
 * Stand-in for the Google Maps Android API, which no registry here serves and which needs
 * Google Play services: it keeps what the app gives it and draws nothing.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

	final LatLng target;
	/** A negative zoom keeps the map's current zoom. */
	final float zoom;

	CameraUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	CameraPosition aplicar(CameraPosition actual) {
		return new CameraPosition(target, zoom < 0 ? actual.zoom : zoom);
	}
}
