/*
 * Callback through which GpsLocationDownTimer hands the accepted fix to its caller.
 */
package br.com.fennofen.framework.gps;

import android.location.Location;

public interface GPSLocationListener {
	public void onLocationChanged(Location location);
}
