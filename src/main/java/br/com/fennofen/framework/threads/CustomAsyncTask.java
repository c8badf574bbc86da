/*
 * Base for background jobs that block the screen with an indeterminate, non-cancelable progress
 * dialog while doInBackground runs. Strings sent through publishProgress replace the dialog text.
 * When the job finishes, the dialog is closed and the optional aoTerminar callback runs on the UI
 * thread. The fluent setters must be called before execute, because onPreExecute and onPostExecute
 * read the fields they set.
 */
package br.com.fennofen.framework.threads;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Handler;

public abstract class CustomAsyncTask extends AsyncTask<Void, String, Void> {

    protected Runnable aoTerminar;
    protected Handler handler;
    protected Activity contexto;
    private ProgressDialog loading;

    public CustomAsyncTask(Activity contexto) {
        this.contexto = contexto;
    }

    public CustomAsyncTask aoTerminar(Runnable aoTerminar) {
        this.aoTerminar = aoTerminar;
        return this;
    }

    public CustomAsyncTask comHandler(Handler handler) {
        this.handler = handler;
        return this;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        //Exibe uma caixa de progresso
        loading = new ProgressDialog(this.contexto);
        loading.setMessage("Aguarde..");
        loading.setIndeterminate(true);
        loading.setCancelable(false);
        loading.show();
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        fecharLoading();
        if (aoTerminar != null) {
            aoTerminar.run();
        }
        fecharLoading();
    }

    @Override
    protected void onProgressUpdate(String... message) {
        // Only the first string of each publishProgress call is shown.
        loading.setMessage(message[0]);
    }

    private void fecharLoading() {
        if (loading == null) {
            return;
        }

        // The dismiss is skipped when the dialog is already hidden or the activity is finishing.
        if (loading.isShowing() && !contexto.isFinishing()) {
            loading.dismiss();
        }
    }
}
