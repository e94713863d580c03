/*
 * Stand-in for the Google Maps Android API, which no registry here serves and which needs
 * Google Play services: it keeps what the app gives it and draws nothing.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {

	private final GoogleMap map = new GoogleMap();

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public GoogleMap getMap() {
		return map;
	}
}
