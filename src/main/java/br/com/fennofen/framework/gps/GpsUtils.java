/*
 * Static helpers that check whether a location provider is enabled and ask the user to enable one.
 * Every solicitar overload funnels into the three-argument method. That method shows a
 * non-cancelable alert whose OK button opens the system location settings through
 * startActivityForResult with INTENT_ATIVAR_GPS. A Cancelar button and cancel callback exist only
 * when a runnable is given. iniciarCapturaGPS checks the hardware and GPS before it builds a
 * CapturarPosicaoGeograficaTask, which starts capturing at once.
 */
package br.com.fennofen.framework.gps;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import br.com.fennofen.framework.util.InfoAparelho;
import br.com.fennofen.framework.util.Util;

public class GpsUtils {
	public static void solicitarAtivacaoDoGPS(final Activity activity) {
		solicitarAtivacaoDoLocationProvider(activity, LocationManager.GPS_PROVIDER);
	}

	public static void solicitarAtivacaoDoGPS(final Activity activity, Runnable onCancelarClick) {
		solicitarAtivacaoDoLocationProvider(activity, LocationManager.GPS_PROVIDER, onCancelarClick);
	}

	public static void solicitarAtivacaoDoLocationProvider(final Activity activity, String provider) {
		solicitarAtivacaoDoLocationProvider(activity, provider, null);
	}

	public static void solicitarAtivacaoDoGPSERedesMoveis(final Activity activity, Runnable onCancelarClick) {
		solicitarAtivacaoDoLocationProvider(activity, null, onCancelarClick);
	}

	public static void solicitarAtivacaoDoLocationProvider(final Activity activity, String provider, final Runnable onCancelarClick) {
		final DialogInterface.OnClickListener acaoBtnSim = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				exibirTelaConfiguracaoGPS(activity);
			}
		};

		final DialogInterface.OnCancelListener acaoCancelar = new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// The dialog is dismissed before the caller's runnable runs, so that runnable may
				// show another dialog.
				dialog.dismiss();
				if (onCancelarClick != null)
					onCancelarClick.run();
			}
		};

		// Create dialog box
		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("Sua localização está desativada");
		builder.setMessage("Para continuar ative sua localização.");
		// Back presses and outside touches do not cancel the dialog; with a cancel callback, the
		// Cancelar button cancels it and acaoCancelar runs.
		builder.setCancelable(false);
		builder.setPositiveButton("OK", acaoBtnSim);
		// Without a callback only OK is offered, and since the dialog is not cancelable the user
		// can only go to settings.
		if (onCancelarClick != null)
			builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// cancel() is used instead of dismiss() so that acaoCancelar fires and runs
					// onCancelarClick.
					dialog.cancel();
				}
			});
		builder.setOnCancelListener(acaoCancelar);
		builder.create();
		// No dialog is shown for an activity that is already finishing.
		if (!activity.isFinishing())
			builder.show();
	}

	public static void exibirTelaConfiguracaoGPS(Activity activity) {
		activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), CapturarPosicaoGeograficaTask.INTENT_ATIVAR_GPS);
	}

	/**
	 * Returns null both when the device has no GPS and when GPS is off (after prompting), so
	 * callers must check for null.
	 */
	public static CapturarPosicaoGeograficaTask iniciarCapturaGPS(Activity activity) {
		if (!InfoAparelho.hasGPS(activity))
			return null;

		if (!isGPSAtivo(activity)) {
			solicitarAtivacaoDoGPS(activity);
			return null;
		}

		return new CapturarPosicaoGeograficaTask(activity);
	}

	public static boolean isGPSAtivo(Context ctx) {
		return isProviderLocationAtivo(ctx, LocationManager.GPS_PROVIDER);
	}

	public static boolean isRedesMoveisAtivo(Context ctx) {
		return isProviderLocationAtivo(ctx, LocationManager.NETWORK_PROVIDER);
	}

	/**
	 * Returns false for an empty provider name or a missing location service; otherwise the
	 * LocationManager decides.
	 */
	public static boolean isProviderLocationAtivo(Context ctx, String provider) {
		if (Util.isEmpty(provider))
			return false;

		final LocationManager locationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
		if (locationManager == null)
			return false;

		return locationManager.isProviderEnabled(provider);
	}
}
