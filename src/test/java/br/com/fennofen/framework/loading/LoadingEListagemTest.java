/*
 * Checks, under Robolectric, the two loading widgets and the list helpers against the library's
 * own layouts. The first test inflates both loading layouts into one LinearLayout so that every
 * view id the loaders look up exists on the activity. It then toggles the full-screen overlay and
 * the record-count bar and reads each view's visibility back through findViewById. The second test
 * inflates a code/description row and checks the alternating row backgrounds and the view holder's
 * field binding.
 */
package br.com.fennofen.framework.loading;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import br.com.fennofen.framework.R;
import br.com.fennofen.framework.listagem.ManipuladorDeViewHolderCodigoDescricao;
import br.com.fennofen.framework.listagem.ViewHolder;
import br.com.fennofen.framework.listagem.ZebradorDeListagem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadingEListagemTest {

    @Test
    public void loadingsDoLayoutDaBiblioteca() {
        AppCompatActivity tela = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LinearLayout fundo = new LinearLayout(tela);
        // Both layouts go into the same parent before setContentView, so the loader objects built
        // afterwards can find their views on the activity.
        LayoutInflater.from(tela).inflate(R.layout.loading_qtde_registros, fundo);
        LayoutInflater.from(tela).inflate(R.layout.loading_tela_cheia, fundo);
        tela.setContentView(fundo);

        FullScreenLoading telaCheia = new FullScreenLoading(tela);
        telaCheia.exibir();
        assertEquals(View.VISIBLE, tela.findViewById(R.id.progress_overlay).getVisibility());
        // On the overlay, ocultar with 0 is expected to hide it; the same argument on the count
        // loader instead shows the empty-result view.
        telaCheia.ocultar(0);
        assertEquals(View.GONE, tela.findViewById(R.id.progress_overlay).getVisibility());

        QtdeRegistrosLoading qtde = new QtdeRegistrosLoading(tela);
        qtde.exibir();
        assertEquals(View.VISIBLE, tela.findViewById(R.id.loadingBarraQtde).getVisibility());
        assertEquals(View.GONE, tela.findViewById(R.id.tvQtdeRegistrosListagem).getVisibility());
        // The count 12345 is expected back as "12,345" with a grouping comma, and a non-zero count
        // keeps the empty-result view hidden.
        qtde.ocultar(12345);
        assertEquals(View.GONE, tela.findViewById(R.id.loadingBarraQtde).getVisibility());
        assertEquals(View.GONE, tela.findViewById(R.id.tvAguarde).getVisibility());
        assertEquals("12,345", ((TextView) tela.findViewById(R.id.tvQtdeRegistrosListagem)).getText().toString());
        assertEquals(View.GONE, tela.findViewById(R.id.nenhum_registro_encontrado).getVisibility());
        qtde.ocultar(0);
        assertEquals(View.VISIBLE, tela.findViewById(R.id.nenhum_registro_encontrado).getVisibility());
    }

    @Test
    public void linhasZebradasEViewHolder() {
        AppCompatActivity tela = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        View linha = LayoutInflater.from(tela).inflate(R.layout.linha_codigo_descricao, null);
        ZebradorDeListagem zebrador = new ZebradorDeListagem();
        // Positions 0 and 1 get different colours; the same row view is reused, so the second call
        // must overwrite the first background.
        zebrador.executar(0, linha, null);
        assertEquals(Color.parseColor("#FFFFED"), ((ColorDrawable) linha.getBackground()).getColor());
        zebrador.executar(1, linha, null);
        assertEquals(Color.parseColor("#FFFFCC"), ((ColorDrawable) linha.getBackground()).getColor());

        // The holder built from the row is expected to hold the very views found by id, not
        // copies.
        ViewHolder holder = new ManipuladorDeViewHolderCodigoDescricao().criar(linha);
        assertEquals(linha.findViewById(R.id.tvCodigo), holder.tvCodigo);
        assertEquals(linha.findViewById(R.id.tvDescricao), holder.tvDescricao);
    }
}
