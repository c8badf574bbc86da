/*
 * Swaps a waiting bar and message for a formatted record count in the activity's layout. The
 * constructor looks up the views once; exibir shows the bar and message and hides the count
 * labels, and ocultar reverses that, writes the count and shows the empty-result view only for a
 * zero count.
 */
package br.com.fennofen.framework.loading;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import br.com.fennofen.framework.R;
import br.com.fennofen.framework.util.Formatacao;
import br.com.fennofen.framework.util.ViewUtils;

public class QtdeRegistrosLoading extends CustomLoading {
    protected TextView lblQtdeRegistros, tvQtdeRegistrosListagem;
    protected TextView tvAguarde;
    protected View loadingBarraQtde;
    protected View nenhum_registro_encontrado;

    public QtdeRegistrosLoading(Activity activity) {
        super(activity);

        // Runs during construction, so the activity's content view must be set first or every
        // field stays null.
        mapearCampos();
    }

    public void mapearCampos(){
        lblQtdeRegistros = (TextView)activity.findViewById(R.id.lblQtdeRegistros);
        tvQtdeRegistrosListagem = (TextView)activity.findViewById(R.id.tvQtdeRegistrosListagem);
        tvAguarde = (TextView)activity.findViewById(R.id.tvAguarde);

        loadingBarraQtde = activity.findViewById(R.id.loadingBarraQtde);
        nenhum_registro_encontrado = activity.findViewById(R.id.nenhum_registro_encontrado);
    }

    @Override
    public void exibir() {
        ViewUtils.exibirView(loadingBarraQtde);
        ViewUtils.exibirView(tvAguarde);

        ViewUtils.ocultarView(lblQtdeRegistros);
        ViewUtils.ocultarView(tvQtdeRegistrosListagem);
    }

    @Override
    public void ocultar(long qtdeRegistros) {
        ViewUtils.ocultarView(loadingBarraQtde);
        ViewUtils.ocultarView(tvAguarde);

        ViewUtils.exibirView(lblQtdeRegistros);
        ViewUtils.exibirView(tvQtdeRegistrosListagem);

        String qtdeFormatada = Formatacao.FormatarCasaMilhar(qtdeRegistros);

        tvQtdeRegistrosListagem.setText(qtdeFormatada);

        // Only an exact zero shows the empty-result view; any other count, negative included,
        // hides it.
        if (qtdeRegistros == 0) {
            ViewUtils.exibirView(nenhum_registro_encontrado);
        }else{
            ViewUtils.ocultarView(nenhum_registro_encontrado);
        }
    }

}
