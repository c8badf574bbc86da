/*
 * Captures one recent location fix within a time limit, configured through chained setters before
 * Executar is called. Executar checks the hardware and provider, registers this object for updates
 * and starts a countdown timer that ticks every second. onLocationChanged only stores a fix that
 * is at most 15 minutes old and unregisters the listener. The caller's callback is then run from
 * the next tick or from the finish handler, never from the listener itself. If time runs out with
 * no fix, the optional timeout runnable runs instead.
 */
package br.com.fennofen.framework.gps;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import br.com.fennofen.framework.R;
import br.com.fennofen.framework.classes.MyCountDownTimer;
import br.com.fennofen.framework.exceptions.ETryedException;
import br.com.fennofen.framework.exceptions.ETryedExceptionSemSentry;
import br.com.fennofen.framework.ui.Messages;
import br.com.fennofen.framework.util.Data;
import br.com.fennofen.framework.util.InfoAparelho;

import java.util.Calendar;
import java.util.Date;

public class GpsLocationDownTimer implements LocationListener {
	private static final int DURACAO_SEGUNDO = 1000;
	private GPSLocationListener executarAposTerCapturado;
	private Context contexto;
	private ProgressDialog progress;

	private MyCountDownTimer timer;
	/**
	 * Default limit of 20 seconds; tempoMaximoTentando replaces it.
	 */
	private int qtdeSegundos = 20;
	private Location location;
	private LocationManager locationManager;
	private Runnable executarQuandoTerminarTimer;
	/**
	 * GPS unless comProvider or comMelhorProvider sets another provider; it also picks the dialog
	 * title in getTitulo.
	 */
	private String locationProvider = LocationManager.GPS_PROVIDER;
	private boolean exibirDialog = true;
	private boolean exibirProgress;

	public GpsLocationDownTimer(Context contexto) {
		locationManager = ((LocationManager) contexto.getSystemService(Context.LOCATION_SERVICE));
		this.contexto = contexto;
		this.exibirProgress = true;
	}

	public GpsLocationDownTimer semProgressBar() {
		this.exibirProgress = false;
		return this;
	}

	public GpsLocationDownTimer comMelhorProvider() {
		String melhorProvider = ObterMelhorProvider();
		comProvider(melhorProvider);
		return this;
	}

	/**
	 * Asks only among enabled providers (enabledOnly true) for one that meets fine accuracy.
	 */
	private String ObterMelhorProvider() {
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		String provider = locationManager.getBestProvider(criteria, true);
		return provider;
	}

	public GpsLocationDownTimer aposTerCapturadoPosicao(GPSLocationListener executarAposTerCapturado) {
		this.executarAposTerCapturado = executarAposTerCapturado;
		return this;
	}

	public GpsLocationDownTimer seNaoConseguiCapturarDentroDoTempo(Runnable executarQuandoTerminarTimer) {
		this.executarQuandoTerminarTimer = executarQuandoTerminarTimer;
		return this;
	}

	public GpsLocationDownTimer tempoMaximoTentando(int qtdeSegundos) {
		this.qtdeSegundos = qtdeSegundos;
		return this;
	}

	public GpsLocationDownTimer comProvider(String provider) {
		this.locationProvider = provider;
		return this;
	}

	public GpsLocationDownTimer semExibirDialog() {
		this.exibirDialog = false;
		return this;
	}

	/**
	 * Checks run in order: missing GPS hardware raises an error, and a disabled provider with an
	 * Activity context prompts the user and returns without capturing, so Executar must be called
	 * again after the user enables it. With a non-Activity context a disabled provider does not
	 * stop the flow. Every failure closes the progress dialog and, unless semExibirDialog was
	 * called, is shown as an alert.
	 */
	public void Executar() {
		try {
			if (!InfoAparelho.hasGPS(contexto)) {
				throw new ETryedExceptionSemSentry("Este aparelho não possui GPS.");
			}
			if (!GpsUtils.isProviderLocationAtivo(contexto, locationProvider)) {
				if (contexto instanceof Activity) {
					GpsUtils.solicitarAtivacaoDoLocationProvider((Activity) contexto, locationProvider);
					return;
				}
			}
			// Checked after the provider prompt, so a missing callback is not reported while the
			// user is being asked to enable location.
			if (executarAposTerCapturado == null) {
				throw new ETryedExceptionSemSentry("É necessário definir o evento executarAposTerCapturado.");
			}
			if (exibirProgress) {
				progress = new ProgressDialog(contexto);
				progress.setTitle(getTitulo());
				progress.setMessage("Aguarde");
				// Not cancelable, so the user cannot close it while the timer is still running.
				progress.setCancelable(false);
				progress.show();
			}
			// Registered before the timer exists; if the request throws, no timer is started.
			iniciarCaptura();

			// Total and interval are in milliseconds, e.g. the default 20 s gives 20 × 1000 =
			// 20000 ms with one tick every 1000 ms.
			timer = new MyCountDownTimer(qtdeSegundos * DURACAO_SEGUNDO, DURACAO_SEGUNDO) {
				@Override
				public void onTick(long millisUntilFinished) {
					GpsLocationDownTimer.this.onTimerTick(millisUntilFinished);
				}

				@Override
				public void onFinish() {
					GpsLocationDownTimer.this.onTimerFinish();
				}
			}.start();

		} catch (Exception e) {
			if (progress != null)
				progress.dismiss();

			if (exibirDialog)
				Messages.ExibeExceptionAlert(contexto, e);
		}
	}

	/**
	 * Any provider other than GPS, including network or null, gets the mobile-networks title.
	 */
	private String getTitulo() {
		if (LocationManager.GPS_PROVIDER.equals(locationProvider))
			return contexto.getString(R.string.capturando_posicao_geografica);
		else
			return contexto.getString(R.string.capturando_posicao_por_redes_moveis);
	}

	/**
	 * Integer division drops the fraction, e.g. 12500 ms left shows "Aguarde 12 segundos". A
	 * stored fix is delivered here after the timer is cancelled and the progress closed, so
	 * delivery lags the fix by up to one tick.
	 */
	private void onTimerTick(long millisUntilFinished) {
		if (progress != null)
			progress.setMessage("Aguarde " + millisUntilFinished / DURACAO_SEGUNDO + " segundos");

		if (location != null) {
			timer.cancel();

			if (progress != null)
				progress.dismiss();

			executarAposTerCapturado.onLocationChanged(location);
		}
	}

	/**
	 * Reached when no fix was seen on any tick; a fix stored after the last tick is still delivered.
	 */
	private void onTimerFinish() {
		if (progress != null)
			progress.dismiss();

		// The listener is still registered here when no fix was accepted, so it must be removed.
		cancelarBuscaPelaLocalizacao();

		if (location != null)
			executarAposTerCapturado.onLocationChanged(location);
		else if (executarQuandoTerminarTimer != null)
			executarQuandoTerminarTimer.run();
	}

	private void iniciarCaptura() throws ETryedException {
		// A 0 ms interval and 0 m distance request every update the provider emits until one is
		// accepted.
		locationManager.requestLocationUpdates(locationProvider, 0L, 0.0F, this);
	}

	@Override
	public void onLocationChanged(Location location) {
		if (location != null) {
			// The current time is read before the same Calendar is reset to the fix time;
			// reversing these steps would compare the fix time with itself.
			final Calendar cal = Calendar.getInstance();
			final Date dtNow = cal.getTime();
			cal.setTimeInMillis(location.getTime());
			final Date dtLocation = cal.getTime();

			// Ignora posições com mais de 15 minutos
			if (Data.calculaDiferencaMinutosEntreDatas(dtLocation, dtNow) > 15)
				return;

			// Only stored; delivery is left to the timer's next tick or its finish handler.
			this.location = location;
			cancelarBuscaPelaLocalizacao();
		}
	}

	private void cancelarBuscaPelaLocalizacao() {
		if (locationManager != null)
			locationManager.removeUpdates(this);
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

	public LocationManager obterLocationManager() {
		return locationManager;
	}
}
