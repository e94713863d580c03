/*
 * Stand-in for the Google Maps Android API, which no registry here serves and which needs
 * Google Play services: it keeps what the app gives it and draws nothing.
 */
package com.google.android.gms.maps.model;

import java.util.List;

public final class Circle {

	private final CircleOptions options;
	private final List<Circle> map;

	public Circle(CircleOptions options, List<Circle> map) {
		this.options = options;
		this.map = map;
	}

	public void remove() {
		map.remove(this);
	}

	public LatLng getCenter() {
		return options.center;
	}

	public double getRadius() {
		return options.radius;
	}

	public int getFillColor() {
		return options.fillColor;
	}
}
