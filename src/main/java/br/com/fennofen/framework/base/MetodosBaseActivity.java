/*
 * Static helpers for activities: a first-run check on savedInstanceState, a centered long Toast,
 * and AlertDialog builders with one or two buttons, plus exception display. ExibeExceptionAlert
 * logs through MyBaseApplication.tratarException and then picks a message by exception type. The
 * Runable variants post that display through a Handler so code off the UI thread can trigger it.
 * The alert helpers return silently on a null context and pass their own failures to
 * tratarException instead of throwing.
 */
package br.com.fennofen.framework.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.system.ErrnoException;
import android.view.Gravity;
import android.widget.Toast;

import br.com.fennofen.framework.exceptions.ETryedException;
import br.com.fennofen.framework.util.Util;

import java.net.UnknownHostException;

public class MetodosBaseActivity {

    /**
     * Método com o objetivo de indicar se é a primeira execução da Activity, ou seja se as informações do savedInstanceState contém
     * algum valor. Se não tiver então significa que é a primeira execução.
     * @param savedInstanceState Bundle
     * @return is primeira?
     */
    public static Boolean IsPrimeiraExecucao(Bundle savedInstanceState) {
        return savedInstanceState == null;
    }

    /**
     * Método com o intuito de exibir um aviso em um Toast para o usuário, centralizado
     * @param contexto O contexto onde será exibida a mensagem
     * @param msg A mensagem a ser exibida
     */
    public static void ExibeMensagemToast(Context contexto, String msg) {
        // The Toast is shown through the application context of whatever Context is passed.
        Context context = contexto.getApplicationContext();
        CharSequence text = msg;
        int duration = Toast.LENGTH_LONG;

        Toast toast = Toast.makeText(context, text, duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Non-cancelable alert with a single OK button. The cast below requires contexto to be an
     * Activity; any other Context throws ClassCastException, which is caught and passed to
     * tratarException, so no alert appears.
     */
    public static void ExibeMensagemAlert(Context contexto, String titulo, String texto) {
        try {
            // Só exibir se tiver um contexto válido
            if (contexto == null)
                return;

            AlertDialog.Builder builder = new AlertDialog.Builder(contexto);
            builder.setTitle(titulo);
            builder.setMessage(texto);
            builder.setCancelable(false);
            builder.setPositiveButton("OK", null);
            AlertDialog alert = builder.create();
            // Skips showing the dialog on an Activity that is finishing.
            if (!((Activity) contexto).isFinishing()) {
                alert.show();
            }
        }catch (Exception ex)
        {
            MyBaseApplication.tratarException(ex);
        }
    }

    /**
     * Same as ExibeMensagemAlert, but click runs when OK is pressed; a null click leaves OK to
     * just dismiss.
     */
    public static void ExibeMensagemAlertComClique(Context contexto, String titulo, String texto, DialogInterface.OnClickListener click)
    {
        try {
            // Só exibir se tiver um contexto válido
            if (contexto == null)
                return;

            AlertDialog.Builder builder = new AlertDialog.Builder(contexto);
            builder.setTitle(titulo);
            builder.setMessage(texto);
            builder.setCancelable(false);
            builder.setPositiveButton("OK", click);
            AlertDialog alert = builder.create();
            if (!((Activity) contexto).isFinishing()) {
                alert.show();
            }
        }catch (Exception ex)
        {
            MyBaseApplication.tratarException(ex);
        }
    }

    /**
     * Unlike the single-button alerts, this dialog stays cancelable and is shown without casting
     * or checking isFinishing, so any non-null Context reaches show().
     */
    public static void ExibeDialogDoisBotoes(Context contexto, String title, String message, String textoBtn1, String textoBtn2,
                                       DialogInterface.OnClickListener clickBtn1, DialogInterface.OnClickListener clickBtn2) {
        try {

            if (contexto == null)
                return;

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(contexto);
            alertDialog.setTitle(title);
            alertDialog.setMessage(message);
            alertDialog.setPositiveButton(textoBtn1, clickBtn1);
            alertDialog.setNegativeButton(textoBtn2, clickBtn2);
            alertDialog.show();
        }catch (Exception ex)
        {
            MyBaseApplication.tratarException(ex);
        }
    }

    /**
     * A null handler is replaced by a new Handler bound to the calling thread's Looper, so the
     * runnable then runs on that thread.
     */
    protected static void ExecutarRunable(Handler handler, Runnable runnable) {
        if (handler == null)
            handler = new Handler();

        handler.post(runnable);
    }

    /**
     * Lets background code such as SalvarFotoTask report an exception by posting
     * ExibeExceptionAlert through handler.
     */
    public static void ExibirRunableException(final Context contexto, final Exception e, Handler handler) {
        ExecutarRunable(handler, new Runnable() {
            @Override
            public void run() {
                ExibeExceptionAlert(contexto, e);
            }
        });
    }

    public static void ExibirRunableToastException(final Context contexto, final Exception e, Handler handler) {
        ExecutarRunable(handler, new Runnable() {
            @Override
            public void run() {
                // The Toast text is only e.getMessage(), which is null for exceptions built
                // without a message.
                String msg = e.getMessage();
                ExibeMensagemToast(contexto, msg);
            }
        });
    }

    public static void ExibeMensagemAlert(Context contexto, String texto) {
        ExibeMensagemAlert(contexto, "Atenção", texto);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void ExibeExceptionAlert(Context contexto, Exception e) {

        // Called before the null check, so tratarException also receives a null exception.
        MyBaseApplication.tratarException(e);

        if (e == null)
            return;

        // ETryedException messages are shown as-is. Network failures get a no-connection hint:
        // UnknownHostException, ErrnoException when Util.haveClass reports that class present, or
        // a message containing android_getaddrinfo after its first character. A message starting
        // with android_getaddrinfo gives index 0 and does not match. Anything else shows its class
        // name and message.
        if (e instanceof ETryedException) {
            ExibeMensagemAlert(contexto, e.getMessage());
        } else if (e instanceof UnknownHostException ||
                (Util.haveClass("android.system.ErrnoException") && e instanceof ErrnoException) ||
                (e.getMessage() != null && e.getMessage().indexOf("android_getaddrinfo") > 0)) {
            ExibeMensagemAlert(contexto, "Provavelmente você está sem conexão com a Internet.\nVerifique se consegue acessar algum site pelo navegador\n\n" + e.getMessage());
        } else {
            ExibeMensagemAlert(contexto, e.getClass().getName() + "\n" + e.getMessage());
        }
    }
}
