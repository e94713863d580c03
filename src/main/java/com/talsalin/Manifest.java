/*
 * Holds a permission name constant, nested under permission, for receiving maps.
 */
package com.talsalin;

public final class Manifest
{
	public static final class permission
	{
		public static final String MAPS_RECEIVE = "com.talsalin.control.mapas.permission.MAPS_RECEIVE";
	}
}
