/*
 * Waits in the background for the Cielo app to write its return file, then reads the file and
 * passes its text to a callback. Callers set the file and the callback with the chained methods
 * before execute. A cancelable progress dialog shows while the task polls once per second.
 * Cancelling the dialog stops the task, and a null file ends the task at once without calling
 * back.
 */
package br.com.fennofen.integracao.cartaocredito.cielo;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import br.com.fennofen.framework.base.MetodosBaseActivity;
import br.com.fennofen.framework.util.FileUtils;

import java.io.File;

public class AguardaRetornoCieloTask extends AsyncTask<Void, String, Boolean> {

	private ProgressDialog dialog;
	private Context contexto;
	private File arquivoIntermediario;
	private IOnEncontrouArquivoIntermediario onEncontrouArquivoIntermediario;
	private int contador = 0;

	public AguardaRetornoCieloTask(Context contexto) {
		this.contexto = contexto;
	}

	public AguardaRetornoCieloTask comArquivoIntermediario(File arquivoIntermediario) {
		this.arquivoIntermediario = arquivoIntermediario;
		return this;
	}

	public AguardaRetornoCieloTask aoEncontrarArquivoIntermediario(IOnEncontrouArquivoIntermediario onEncontrouArquivoIntermediario) {
		this.onEncontrouArquivoIntermediario = onEncontrouArquivoIntermediario;
		return this;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		dialog = new ProgressDialog(this.contexto);
		dialog.setTitle("Aguardando retorno da CIELO");
		dialog.setCancelable(true);
		dialog.setOnCancelListener(aoCancelarProcessamento());
		dialog.show();
	}

	private DialogInterface.OnCancelListener aoCancelarProcessamento() {

		return new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				try {
					// Passing true interrupts the polling thread, so Thread.sleep throws and the
					// loop ends; AsyncTask then calls onCancelled instead of onPostExecute.
					cancel(true);
				} catch (Exception e) {
				}
			}
		};
	}

	@Override
	protected Boolean doInBackground(Void... parametros) {

		try {

			if (this.arquivoIntermediario == null) {
				return false;
			}

			// Espera o app da Cielo gravar o arquivo de retorno
			while (!this.arquivoIntermediario.exists()) {
				// There is no time limit: the loop ends only when the file appears or the thread
				// is interrupted.
				Thread.sleep(1000);
			}

			return true;
		} catch (Exception e) {
		}

		return false;
	}

	@Override
	protected void onProgressUpdate(String... values) {
		contador++;
		dialog.setTitle("Aguardando a " + contador + " segundos");

	}

	@Override
	protected void onPostExecute(Boolean result) {

		try {

			if (dialog.isShowing()) {
				dialog.dismiss();
			}

			if (!result) {
				return;
			}

			if (onEncontrouArquivoIntermediario != null) {
				// The file is read here on the UI thread; read errors and exceptions from the
				// callback are shown in an alert by the catch below.
				this.onEncontrouArquivoIntermediario.processarRetorno(obterTextoDoArquivo());
			}
		} catch (Exception ex) {
			MetodosBaseActivity.ExibeExceptionAlert(this.contexto, ex);
		}
	}

	private String obterTextoDoArquivo() throws Exception {
		return FileUtils.obterTextoDoArquivo(this.arquivoIntermediario);
	}
}
