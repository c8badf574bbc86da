package br.com.fennofen.framework.mensagem;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;

import br.com.fennofen.framework.base.MyBaseApplication;
import br.com.fennofen.framework.exceptions.ETryedException;

public class Mensagem {

	/**
	* Exibe a mensagem da exceção em um alerta.
	* @param ex para formatar a mensagem
	*/
	public static void exibirException(final Activity contexto, final Exception ex) {
		try {
            MyBaseApplication.tratarException(ex);

            if (contexto == null) {
                return;
            }

			AlertDialog.Builder builder = new AlertDialog.Builder(contexto);
			builder.setTitle("Atenção");
			builder.setMessage(obterMensagem(ex));

			AlertDialog alert;

			builder.setCancelable(false);
			builder.setPositiveButton("OK", null);
			alert = builder.create();

			if (!contexto.isFinishing()) {
				alert.show();
			}
		} catch (Exception xex) {
			//Nao foi possivel exibir a mensagem.
		}
	}

	/**
	* Exibe a mensagem da exceção em um alerta.
	* @param ex para formatar a mensagem
	*/
	public static void exibirException(final Context contexto, final Exception ex) {
		try {
            MyBaseApplication.tratarException(ex);

            if (contexto == null) {
                return;
            }

			AlertDialog.Builder builder = new AlertDialog.Builder(contexto);
			builder.setTitle("Atenção");
			builder.setMessage(obterMensagem(ex));

			AlertDialog alert;

			builder.setCancelable(false);
			builder.setPositiveButton("OK", null);
			alert = builder.create();
			alert.show();
		} catch (Exception xex) {
			//Nao foi possivel exibir a mensagem.
		}
	}

	public static String obterMensagem(Exception ex) {
		StringBuilder mensagem = new StringBuilder();

		if (!(ex instanceof ETryedException)) {
			mensagem.append(ex.getClass().getName()).append("\n");
		}

		if (ex.getMessage() != null)
			mensagem.append(ex.getMessage());

		return mensagem.toString();
	}

	/*
	* Envia a exibicao da mensagem para a thread do handler
	* */
	public static void exibirRunableException(final Activity contexto, final Exception ex, android.os.Handler handler) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				exibirException(contexto, ex);
			}
		});
	}
}
