/*
 * Shows a modal question with Sim and Não buttons; the shorter overload passes null for the Não
 * and cancel listeners, so Não then only closes the dialog.
 */
package br.com.fennofen.framework.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogUtils {
  public static void efetuarPergunta(Context contexto, String titulo, String mensagem, DialogInterface.OnClickListener eventoSim) {
    efetuarPergunta(contexto, titulo, mensagem, eventoSim, null, null);
  }

  public static void efetuarPergunta(Context contexto, String titulo, String mensagem, DialogInterface.OnClickListener eventoSim, DialogInterface.OnClickListener eventoNao, DialogInterface.OnCancelListener eventoCancel) {
    //Cria o gerador do AlertDialog
    AlertDialog.Builder dialogo = new AlertDialog.Builder(contexto);

    //define o título
    dialogo.setTitle(titulo);

    //define a mensagem
    dialogo.setMessage(mensagem);

    dialogo.setPositiveButton("Sim", eventoSim);
    dialogo.setNegativeButton("Não", eventoNao);
    dialogo.setOnCancelListener(eventoCancel);
    // With cancelable off, back press and outside touches do not close it, so eventoCancel runs
    // only if the dialog is cancelled in code.
    dialogo.setCancelable(false);

    //exibe
    dialogo.show();
  }
}
