/*
 * Static helpers that show toasts and alert dialogs. The short methods fill in defaults and pass
 * everything to the full ExibeToast or ExibeAlertDialog overloads. ExibeExceptionAlert first hands
 * the exception to MyBaseApplication.tratarException, then shows its message, with extra text when
 * the error looks like a network lookup failure. Dialogs are not shown when the given Activity is
 * finishing.
 */
package br.com.fennofen.framework.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.system.ErrnoException;
import android.widget.Toast;

import br.com.fennofen.framework.base.MyBaseApplication;
import br.com.fennofen.framework.util.Util;

import java.net.UnknownHostException;

public class Messages {

    public static void ExibeToast(Context context, String mensagem) {
        ExibeToast(context, mensagem, Toast.LENGTH_SHORT, null, null);
    }
    public static void ExibeToastLong(Context context, String mensagem) {
        ExibeToast(context, mensagem, Toast.LENGTH_LONG, null, null);
    }

    public static void ExibeToast(Context context, String mensagem, int duration, Integer gravityH, Integer gravityY) {

        Toast toast = Toast.makeText(context, mensagem, duration);
        // When both gravities are given they are combined with a bitwise OR. The offsets are
        // always 0, and with neither given the toast keeps its default position.
        if (gravityH != null && gravityY != null)
            toast.setGravity(gravityH | gravityY, 0, 0);
        else if (gravityH != null)
            toast.setGravity(gravityH, 0, 0);
        else if (gravityY != null)
            toast.setGravity(gravityY, 0, 0);
        toast.show();
    }

    public static void ExibeExceptionAlert(Context context, Exception ex) {
        MyBaseApplication.tratarException(ex);
        // Because the check is indexOf > 0, the text "android_getaddrinfo" only counts when it
        // appears after the first character of the message.
        if (ex instanceof UnknownHostException || ex instanceof ErrnoException || (ex.getMessage() != null && ex.getMessage().indexOf("android_getaddrinfo") > 0))
            ExibeAlertDialog(context, "Atenção", "Provavelmente você está sem conexão com a Internet.\nVerifique se consegue acessar algum site pelo navegador\n\n" + ex.getMessage());
        else
            ExibeAlertDialog(context, "Atenção", ex.getMessage());
    }

    public static void ExibeAlertDialog(Context context, String titulo, String mensagem) {
        ExibeAlertDialog(context, titulo, mensagem, false, null, null, null, null);
    }
    public static void ExibeAlertDialogFechavel(Context context, String titulo, String mensagem) {
        ExibeAlertDialog(context, titulo, mensagem, true, null, null, null, null);
    }

    /**
     * The positive button is always added, labelled "Ok" when okBtn is empty. A negative button is
     * added only when a listener or a label is supplied. A null listener closes the dialog through
     * the platform's default button handling.
     */
    public static void ExibeAlertDialog(Context context, String titulo, String mensagem, boolean cancelavel, String okBtn, DialogInterface.OnClickListener okEvent, String cancelBtn, DialogInterface.OnClickListener cancelEvent) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(titulo);
        builder.setMessage(mensagem);
        builder.setCancelable(cancelavel);
        if (okEvent != null)
            builder.setPositiveButton(Util.isEmpty(okBtn) ? "Ok" : okBtn, okEvent);
        else
            builder.setPositiveButton(Util.isEmpty(okBtn) ? "Ok" : okBtn, null);
        if (cancelEvent != null)
            builder.setNegativeButton(Util.isEmpty(cancelBtn) ? "Cancelar" : cancelBtn, cancelEvent);
        else if (Util.isNotEmpty(cancelBtn))
            builder.setNegativeButton(cancelBtn, null);

        AlertDialog alert = builder.create();

        // Any context that is not an Activity always shows the dialog. An Activity shows it only
        // while it is not finishing.
        if (!(context instanceof Activity))
            alert.show();
        else if (!((Activity) context).isFinishing())
            alert.show();
    }

    /**
     * Unlike the overload above, this one always shows all three buttons, with the labels "Ok",
     * "Fechar" and "Cancelar" when none are given. Missing listeners become nullEvent, which only
     * closes the dialog.
     */
    public static void ExibeAlertDialog(
            Context context,
            String titulo,
            String mensagem,
            boolean cancelavel,
            String okBtn,
            DialogInterface.OnClickListener okEvent,
            String neutralBtn,
            DialogInterface.OnClickListener neutralEvent,
            String cancelBtn,
            DialogInterface.OnClickListener cancelEvent
    ) {
        AlertDialog.Builder builder =  new AlertDialog.Builder(context);
        builder.setTitle(titulo);
        builder.setMessage(mensagem);
        builder.setCancelable(cancelavel);
        AlertDialog alert = builder.create();

        if (okEvent == null)
            okEvent = nullEvent;
        if (neutralEvent == null)
            neutralEvent = nullEvent;
        if (cancelEvent == null)
            cancelEvent = nullEvent;

        // The buttons are set on the built AlertDialog, not the builder, so they must be added
        // before show.
        alert.setButton(AlertDialog.BUTTON_POSITIVE, Util.isEmpty(okBtn) ? "Ok" : okBtn,  okEvent);
        alert.setButton(AlertDialog.BUTTON_NEUTRAL,  Util.isEmpty(neutralBtn) ? "Fechar" : neutralBtn, neutralEvent);
        alert.setButton(AlertDialog.BUTTON_NEGATIVE, Util.isEmpty(cancelBtn) ? "Cancelar" : cancelBtn, cancelEvent);

        // The context is cast to Activity with no check, so this overload needs an Activity
        // context or it throws ClassCastException.
        if (!((Activity)context).isFinishing())
            alert.show();
    }

    // evento nulo
    static private DialogInterface.OnClickListener nullEvent = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Shared by every dialog, so it keeps no state and only closes the dialog that was
            // clicked.
            dialog.dismiss();
        }
    };
}
