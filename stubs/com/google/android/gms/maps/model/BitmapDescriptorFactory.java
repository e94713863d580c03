/*
 * Stand-in for the Google Maps Android API, which no registry here serves and which needs
 * Google Play services: it keeps what the app gives it and draws nothing.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

	public static final float HUE_RED = 0;
	public static final float HUE_ORANGE = 30;
	public static final float HUE_YELLOW = 60;
	public static final float HUE_GREEN = 120;
	public static final float HUE_CYAN = 180;
	public static final float HUE_AZURE = 210;
	public static final float HUE_VIOLET = 270;
	public static final float HUE_ROSE = 330;

	public static BitmapDescriptor defaultMarker(float hue) {
		return new BitmapDescriptor(hue);
	}
}
