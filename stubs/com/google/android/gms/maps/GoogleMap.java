/*
 * Stand-in for the Google Maps Android API, which no registry here serves and which needs
 * Google Play services: it keeps what the app gives it and draws nothing.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface OnMapLongClickListener {
		void onMapLongClick(LatLng point);
	}

	private final List<Circle> circles = new ArrayList<Circle>();
	private final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2);
	private int mapType = MAP_TYPE_NORMAL;
	private boolean myLocationEnabled;
	private OnMapClickListener clickListener;
	private OnMapLongClickListener longClickListener;

	public Circle addCircle(CircleOptions options) {
		Circle circle = new Circle(options, circles);
		circles.add(circle);
		return circle;
	}

	public void addMarker(MarkerOptions options) {
		markers.add(options);
	}

	public void setMapType(int type) {
		mapType = type;
	}

	public int getMapType() {
		return mapType;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	public void moveCamera(CameraUpdate update) {
		camera = update.aplicar(camera);
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		clickListener = listener;
	}

	public void setOnMapLongClickListener(OnMapLongClickListener listener) {
		longClickListener = listener;
	}

	/** A tap on the map at that point, as the user makes it. */
	public void click(LatLng point) {
		if (clickListener != null)
			clickListener.onMapClick(point);
	}

	/** A long press on the map at that point. */
	public void longClick(LatLng point) {
		if (longClickListener != null)
			longClickListener.onMapLongClick(point);
	}

	/** The circles on the map, in the order they were added. */
	public List<Circle> getCircles() {
		return circles;
	}

	/** The markers on the map, in the order they were added. */
	public List<MarkerOptions> getMarkers() {
		return markers;
	}
}
