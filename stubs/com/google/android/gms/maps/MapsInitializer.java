/*
 * Stand-in for the Google Maps Android API, which no registry here serves and which needs
 * Google Play services: it keeps what the app gives it and draws nothing.
 */
package com.google.android.gms.maps;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;

public final class MapsInitializer {

	public static void initialize(Context context) throws GooglePlayServicesNotAvailableException {
	}
}
