/*
 * Builds and starts an Intent for another Activity through chained calls. The mode, extras and
 * request-code setters each return this, and abrirAgora(Class) assembles the Intent from whatever
 * was set and launches it, showing any exception through Mensagem.
 */
package br.com.fennofen.framework.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import br.com.fennofen.framework.mensagem.Mensagem;

public class AbridorDeTela {

    public static String MODO_PESQUISA = "modoPesquisa";
    public static String MODO_EDICAO = "modoEdicao";

    private Activity context;
    private Bundle extras = null;
    private int requestCode;

    private boolean isModoPesquisa;
    private boolean isModoEdicao;

    public AbridorDeTela(Activity context)
    {
        this.context = context;
    }

    public AbridorDeTela emModoPesquisa()
    {
        this.isModoPesquisa = true;
        return this;
    }

    public AbridorDeTela emModoEdicao()
    {
        this.isModoEdicao = true;
        return this;
    }

    public AbridorDeTela adicionarExtras(Bundle extras)
    {
        this.extras = extras;
        return this;
    }

    public AbridorDeTela comRequestCode(int requestCode)
    {
        this.requestCode = requestCode;
        return this;
    }

    public void abrirAgora(Class<?> classe)
    {
        try {
            Intent i = new Intent(context, classe);

            if (isModoPesquisa)
                i.putExtra(MODO_PESQUISA, isModoPesquisa);

            if (isModoEdicao)
                i.putExtra(MODO_EDICAO, isModoEdicao);

            // Added after the mode flags, so a Bundle key named modoPesquisa or modoEdicao
            // replaces that flag's value.
            if (extras != null)
                i.putExtras(extras);

            // Only a positive requestCode asks for a result; the default 0 or a negative value,
            // e.g. comRequestCode(-1), falls back to startActivity.
            if (this.requestCode > 0)
                context.startActivityForResult(i, this.requestCode);
            else
                context.startActivity(i);
        }catch (Exception ex)
        {
            Mensagem.exibirException(context, ex);
        }
    }
}
