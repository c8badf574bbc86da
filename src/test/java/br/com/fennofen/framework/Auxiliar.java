/*
 * Robolectric helpers; each alert accessor runs the main looper first, so dialogs posted by the
 * code under test already exist.
 */
package br.com.fennofen.framework;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import org.robolectric.shadows.ShadowAlertDialog;

/** Apoio dos testes: o laço principal e o último alerta aberto. */
public class Auxiliar {

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static AlertDialog alerta() {
        idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    public static String mensagem() {
        AlertDialog alerta = alerta();
        // Null when no dialog has been shown; a missing message becomes the text "null".
        return alerta == null ? null : String.valueOf(shadowOf(alerta).getMessage());
    }

    public static String titulo() {
        return String.valueOf(shadowOf(alerta()).getTitle());
    }

    public static void clicar(int botao) {
        alerta().getButton(botao).performClick();
        // Runs the work posted by the button's handler.
        idle();
    }
}
