/*
 * Starts listening for location updates as soon as it is constructed, keeps the first non-null fix
 * and then unregisters itself. The constructor and ReiniciarCaptura both go through
 * IniciarCaptura, which fails when GPS is off or the update request throws; those failures are
 * shown as an alert on the given context rather than thrown to the caller. Callers read
 * getLocation, which stays null until a fix arrives, and PararThread stops listening early.
 */
package br.com.fennofen.framework.gps;

import android.app.Activity;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import br.com.fennofen.framework.R;
import br.com.fennofen.framework.base.MetodosBaseActivity;
import br.com.fennofen.framework.exceptions.ETryedExceptionSemSentry;
import br.com.fennofen.framework.util.InfoAparelho;

public class CapturarPosicaoGeograficaTask extends Activity implements LocationListener {

	/**
	 * Request code that GpsUtils.exibirTelaConfiguracaoGPS passes to startActivityForResult when
	 * it opens the location settings, so the calling activity can recognise that result.
	 */
	public static final int INTENT_ATIVAR_GPS = 5000;
	private Context ctx;
	private LocationManager locationManager;
	private Location location;

	public CapturarPosicaoGeograficaTask(Context ctx) {
		try {
			this.ctx = ctx;
			IniciarCaptura();
		} catch (Exception e) {
			MetodosBaseActivity.ExibeExceptionAlert(ctx, e);
		}
	}

	public void PararThread() {
		locationManager.removeUpdates(this);
	}

	public void ReiniciarCaptura() {
		try {
			IniciarCaptura();
		} catch (Exception e) {
			MetodosBaseActivity.ExibeExceptionAlert(ctx, e);
		}
	}

	/**
	 * Only GPS is checked here, but getBestProvider with an empty Criteria and enabledOnly true
	 * may return any enabled provider. Any exception from the request is replaced by one carrying
	 * the localized failure message.
	 */
	private void IniciarCaptura() throws Exception {
		locationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);

		if (!InfoAparelho.isGPSAtivo(ctx))
			throw new ETryedExceptionSemSentry("O GPS está desligado.");

		try {
			Criteria criteria = new Criteria();
			String provider = locationManager.getBestProvider(criteria, true);

			// A 0 ms interval and 0 m distance ask for every update the provider emits; the first
			// non-null one ends the capture in onLocationChanged.
			locationManager.requestLocationUpdates(provider, 0L, 0.0F, this);
		} catch (Exception io) {
			throw new ETryedExceptionSemSentry(ctx.getString(R.string.falha_posicao_geografica));
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		if (location != null) {
			this.location = location;
			// After this the stored fix is not refreshed; ReiniciarCaptura has to register the
			// listener again.
			locationManager.removeUpdates(this);
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	public Location getLocation() {
		return location;
	}
}
