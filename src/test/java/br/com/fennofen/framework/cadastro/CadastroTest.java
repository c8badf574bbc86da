/*
 * Exercises the registration screen base ActCadastroCustom, the dynamic registration activity and
 * the dialog base DialogCustom. The activity and dialog subclasses reuse the photo viewer layout
 * for its save and discard buttons. Each test presses those buttons and checks that saving is
 * blocked while any required field is empty, and that cancelling or going back asks for
 * confirmation. It also checks that text typed into the dynamic screen survives recreation. The
 * subclasses count salvar calls, so a test can see whether validation let a save through.
 */
package br.com.fennofen.framework.cadastro;

import static br.com.fennofen.framework.Auxiliar.clicar;
import static br.com.fennofen.framework.Auxiliar.idle;
import static br.com.fennofen.framework.Auxiliar.mensagem;
import static br.com.fennofen.framework.Auxiliar.titulo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.LinearLayout;

import br.com.fennofen.framework.R;
import br.com.fennofen.framework.componente.MyCampoPesquisa;
import br.com.fennofen.framework.componente.MyMaterialEditText;
import br.com.fennofen.framework.dialog.DialogCustom;

import com.rengwuxian.materialedittext.MaterialEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CadastroTest {

    /** Cadastro de um aplicativo: usa o layout do visualizador da biblioteca, que tem dois botões. */
    public static class ActCadastroCliente extends ActCadastroCustom {
        /**
         * Counts salvar calls; it must stay 0 while any required field is empty.
         */
        int salvos;
        MyMaterialEditText nome;
        MyCampoPesquisa cidade;

        @Override
        protected void onCreate(android.os.Bundle savedInstanceState) {
            // linearLayoutPrincipal climbs from btnSalvar, so it can only be used after the base
            // onCreate has bound that button.
            super.onCreate(savedInstanceState);
            LinearLayout interno = new LinearLayout(this);
            nome = new MyMaterialEditText(this);
            nome.setTextLabel("Nome");
            nome.setRequired();
            cidade = new MyCampoPesquisa(this);
            cidade.setTextLabelCodigo("Cidade");
            cidade.setRequired();
            interno.addView(nome);
            interno.addView(cidade);
            linearLayoutPrincipal().addView(interno);
        }

        @Override protected Integer resIdCadastro() { return R.layout.act_visualizar_foto; }
        /**
         * Takes the save button's grandparent as the main container; the cast only holds because
         * this layout nests the buttons two levels below a LinearLayout.
         */
        @Override protected LinearLayout linearLayoutPrincipal() { return (LinearLayout) btnSalvar.getParent().getParent(); }
        @Override protected void salvar() { salvos++; }
        @Override protected void iniciarTelaParaNovoRegistro() { }
        @Override protected Integer obterResIdBtnSalvar() { return R.id.btnSalvar; }
        @Override protected Integer obterResIdBtnCancelar() { return R.id.btnDescartar; }
        @Override protected String nomeTela() { return "Clientes"; }
    }

    @Test
    public void salvarValidaTodosOsObrigatoriosAntes() {
        ActCadastroCliente tela = Robolectric.buildActivity(ActCadastroCliente.class).setup().get();
        assertEquals("Clientes", tela.getTitle().toString());

        tela.btnSalvar.performClick();
        // Both missing labels are listed, Nome before Cidade, each quoted on its own line, and
        // salvar is not reached.
        assertEquals("É obrigatório o preenchimento dos seguintes campos:\n\"Nome\"\n\"Cidade\"\n", mensagem());
        assertEquals(0, tela.salvos);

        tela.nome.setText("Ana");
        // The search field gets both a code and a description before the second attempt, which
        // then reaches salvar once.
        tela.cidade.setCodigo("7");
        tela.cidade.setDescricao("Recife");
        tela.btnSalvar.performClick();
        assertEquals(1, tela.salvos);
    }

    @Test
    public void cancelarEVoltarPerguntam() {
        ActCadastroCliente tela = Robolectric.buildActivity(ActCadastroCliente.class).setup().get();
        tela.btnCancelar.performClick();
        assertEquals("Sair sem salvar", titulo());
        assertEquals("Tem certeza que deseja sair sem salvar?", mensagem());
        // Answering no keeps the screen open; a later back press with a yes answer finishes it, so
        // back and cancel share the same confirmation.
        clicar(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(tela.isFinishing());

        tela.onBackPressed();
        clicar(AlertDialog.BUTTON_POSITIVE);
        assertTrue(tela.isFinishing());
    }

    @Test
    public void cadastroDinamicoGuardaOQueFoiDigitado() {
        ActivityController<ActCadastroDinamico> controle = Robolectric.buildActivity(ActCadastroDinamico.class).setup();
        // The dynamic screen's inputs carry the tags "codigo" and "descricao", which is how the
        // test finds them.
        MaterialEditText codigo = controle.get().getWindow().getDecorView().findViewWithTag("codigo");
        assertEquals("Código", codigo.getHint().toString());
        codigo.setText("42");
        ((MaterialEditText) controle.get().getWindow().getDecorView().findViewWithTag("descricao")).setText("Parafuso");

        // recreate destroys the activity and builds a new instance, so the typed "42" and
        // "Parafuso" must come back through saved state.
        controle.recreate();
        Activity nova = controle.get();
        assertEquals("42", ((MaterialEditText) nova.getWindow().getDecorView().findViewWithTag("codigo")).getText().toString());
        MaterialEditText descricao = nova.getWindow().getDecorView().findViewWithTag("descricao");
        assertEquals("Parafuso", descricao.getText().toString());
        assertEquals("Descrição", descricao.getHint().toString());

        // Selecting action_salvar on the recreated screen must be handled and must leave a
        // "Salvar" toast.
        assertTrue(shadowOf(nova).clickMenuItem(R.id.action_salvar));
        assertEquals("Salvar", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Same arrangement as ActCadastroCliente, but the field is added in the constructor instead of
     * in onCreate.
     */
    public static class DialogProduto extends DialogCustom {
        int salvos;
        MyMaterialEditText nome;

        public DialogProduto(Activity activity) {
            // super(activity) has to bind btnSalvar before linearLayoutPrincipal is called a few
            // lines below.
            super(activity);
            nome = new MyMaterialEditText(activity);
            nome.setTextLabel("Produto");
            nome.setRequired();
            linearLayoutPrincipal().addView(nome);
        }

        @Override protected Integer resIdCadastro() { return R.layout.act_visualizar_foto; }
        @Override protected Integer resIdBtnSalvar() { return R.id.btnSalvar; }
        @Override protected Integer resIdBtnCancelar() { return R.id.btnDescartar; }
        @Override protected LinearLayout linearLayoutPrincipal() { return (LinearLayout) btnSalvar.getParent().getParent(); }
        @Override protected void salvar() { salvos++; }
        @Override protected void iniciarTelaParaNovoRegistro() { }
        @Override protected String nomeTela() { return "Produto"; }
    }

    @Test
    public void dialogValidaSalvaECancela() {
        Activity tela = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
        DialogProduto dialog = new DialogProduto(tela);
        // mostrarDialog has to run before findViewById can reach the buttons and before they can
        // be clicked.
        dialog.mostrarDialog();
        dialog.findViewById(R.id.btnSalvar).performClick();
        assertEquals("É obrigatório o preenchimento dos seguintes campos:\n\"Produto\"\n", mensagem());
        assertEquals(0, dialog.salvos);

        dialog.nome.setText("Martelo");
        dialog.findViewById(R.id.btnSalvar).performClick();
        assertEquals(1, dialog.salvos);

        dialog.findViewById(R.id.btnDescartar).performClick();
        // Pending work is drained with idle() before isShowing is checked, so the discard click
        // has taken effect.
        idle();
        assertFalse(dialog.isShowing());
    }
}
