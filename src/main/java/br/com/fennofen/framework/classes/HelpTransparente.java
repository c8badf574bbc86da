/*
 * Collects help images through chained adicionarImagemAjuda calls. Build then starts
 * actHelpTransparente and passes the list, wrapped in a serializable ImagemAjudaTransfer, under
 * the "listaImagens" extra.
 */
package br.com.fennofen.framework.classes;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import br.com.fennofen.framework.activities.actHelpTransparente;
import br.com.fennofen.framework.base.ImagemAjuda;
import br.com.fennofen.framework.base.ImagemAjudaTransfer;
import br.com.fennofen.framework.base.MetodosBaseActivity;

import java.util.ArrayList;
import java.util.List;

public class HelpTransparente {

    private Context contexto;
    List<ImagemAjuda> listaImagens = new ArrayList<>();

    public HelpTransparente(Context contexto) {
        this.contexto = contexto;
    }

    public HelpTransparente adicionarImagemAjuda(ImagemAjuda imagemAjuda) {
        listaImagens.add(imagemAjuda);
        return this;
    }

    /**
     * Exceptions from starting the activity are shown in an alert instead of being thrown. Images
     * added after this call are sent only if Build is called again.
     */
    public void Build() {
        try {
            Intent actHelp = new Intent(contexto, actHelpTransparente.class);
            Bundle extras = new Bundle();

            extras.putSerializable("listaImagens", new ImagemAjudaTransfer(listaImagens));
            actHelp.putExtras(extras);
            contexto.startActivity(actHelp);
        } catch (Exception ex) {
            MetodosBaseActivity.ExibeExceptionAlert(contexto,ex);
        }
    }
}
