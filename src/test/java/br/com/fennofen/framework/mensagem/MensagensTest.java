/*
 * Exercises the static message helpers of MetodosBaseActivity, Messages, Mensagem and DialogUtils
 * on a plain AppCompatActivity, reading each alert or toast through Robolectric shadows. Alerts
 * are checked for title, message and button captions. Exception alerts are checked for how each
 * exception type becomes text, and questions for which listener runs on each button. The last test
 * runs a CustomAsyncTask and checks that its wait dialog shows while the work runs and is
 * dismissed after the completion callback.
 */
package br.com.fennofen.framework.mensagem;

import static br.com.fennofen.framework.Auxiliar.alerta;
import static br.com.fennofen.framework.Auxiliar.clicar;
import static br.com.fennofen.framework.Auxiliar.idle;
import static br.com.fennofen.framework.Auxiliar.mensagem;
import static br.com.fennofen.framework.Auxiliar.titulo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.view.Gravity;

import androidx.appcompat.app.AppCompatActivity;

import br.com.fennofen.framework.base.MetodosBaseActivity;
import br.com.fennofen.framework.exceptions.ETryedException;
import br.com.fennofen.framework.threads.CustomAsyncTask;
import br.com.fennofen.framework.ui.Messages;
import br.com.fennofen.framework.util.DialogUtils;

import java.net.UnknownHostException;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MensagensTest {

    private AppCompatActivity tela;

    @Before
    public void abrirTela() {
        // A fresh activity for each test, so dialogs from one test never belong to another test's
        // activity.
        tela = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @Test
    public void alertasEToasts() {
        MetodosBaseActivity.ExibeMensagemAlert(tela, "Pedido enviado");
        assertEquals("Atenção", titulo());
        assertEquals("Pedido enviado", mensagem());
        // The plain alert is expected to carry the default title "Atenção" and an "OK" positive
        // button.
        assertEquals("OK", alerta().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());

        final int[] cliques = new int[1];
        // A one-element array lets the lambda count clicks, since captured locals must be
        // effectively final.
        Messages.ExibeAlertDialog(tela, "Título", "Texto", false, "Enviar", (d, w) -> cliques[0]++, "Voltar", null);
        assertEquals("Voltar", alerta().getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        clicar(AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, cliques[0]);

        // With every caption and listener null, the helper is still expected to show a neutral
        // "Fechar" button.
        Messages.ExibeAlertDialog(tela, "Três", "Botões", false, null, null, null, null, null, null);
        assertEquals("Fechar", alerta().getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());

        MetodosBaseActivity.ExibeMensagemToast(tela, "Salvo");
        assertEquals("Salvo", ShadowToast.getTextOfLatestToast());
        assertEquals(Gravity.CENTER, ShadowToast.getLatestToast().getGravity());
        Messages.ExibeToastLong(tela, "Longo");
        assertEquals("Longo", ShadowToast.getTextOfLatestToast());

        tela.finish();
        // After finish, the shadow's alert list is reset, so a null latest alert proves the helper
        // showed nothing on a finishing activity rather than returning a stale dialog.
        org.robolectric.shadows.ShadowAlertDialog.reset();
        MetodosBaseActivity.ExibeMensagemAlert(tela, "Não aparece");
        assertNull(alerta());
    }

    @Test
    public void alertasDeExcecao() {
        // ETryedException shows only its message, other exceptions get their class name and a
        // newline before the message, and UnknownHostException gets a no-connection text; the
        // Messages variant also appends the message after a blank line.
        MetodosBaseActivity.ExibeExceptionAlert(tela, new ETryedException("Estoque insuficiente"));
        assertEquals("Estoque insuficiente", mensagem());
        MetodosBaseActivity.ExibeExceptionAlert(tela, new IllegalStateException("quebrou"));
        assertEquals("java.lang.IllegalStateException\nquebrou", mensagem());
        MetodosBaseActivity.ExibeExceptionAlert(tela, new UnknownHostException("servidor"));
        assertTrue(mensagem().startsWith("Provavelmente você está sem conexão com a Internet."));
        Messages.ExibeExceptionAlert(tela, new UnknownHostException("servidor"));
        assertTrue(mensagem().endsWith("\n\nservidor"));

        Mensagem.exibirException(tela, new ETryedException("Sem estoque"));
        assertEquals("Sem estoque", mensagem());
        Mensagem.exibirException(tela, new IllegalStateException("x"));
        assertEquals("java.lang.IllegalStateException\nx", mensagem());
        Mensagem.exibirException((android.content.Context) tela, new ETryedException("contexto"));
        assertEquals("contexto", mensagem());
    }

    @Test
    public void perguntaSimNao() {
        final String[] resposta = new String[1];
        DialogUtils.efetuarPergunta(tela, "Excluir", "Excluir o item?", (d, w) -> resposta[0] = "sim", (d, w) -> resposta[0] = "não", null);
        assertEquals("Excluir", titulo());
        // The question dialog must not be cancelable, so the user has to pick one of its buttons.
        assertFalse(shadowCancelavel());
        clicar(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("não", resposta[0]);
        // The overload without a negative listener still wires the positive one.
        DialogUtils.efetuarPergunta(tela, "Excluir", "Excluir o item?", (d, w) -> resposta[0] = "sim");
        clicar(AlertDialog.BUTTON_POSITIVE);
        assertEquals("sim", resposta[0]);

        // The first caption maps to the positive button, whose listener sets "um".
        MetodosBaseActivity.ExibeDialogDoisBotoes(tela, "T", "M", "Um", "Dois", (d, w) -> resposta[0] = "um", null);
        clicar(AlertDialog.BUTTON_POSITIVE);
        assertEquals("um", resposta[0]);
    }

    private boolean shadowCancelavel() {
        return org.robolectric.Shadows.shadowOf(alerta()).isCancelable();
    }

    @Test
    public void tarefaEmSegundoPlanoComAguarde() throws Exception {
        final StringBuilder ordem = new StringBuilder();
        CustomAsyncTask tarefa = new CustomAsyncTask(tela) {
            @Override
            protected Void doInBackground(Void... voids) {
                ordem.append("trabalho;");
                publishProgress("Passo 1");
                return null;
            }
        };
        tarefa.aoTerminar(() -> ordem.append("fim;"));
        tarefa.execute();
        // Right after execute, the wait dialog is the latest dialog, before the background work
        // has been awaited.
        ProgressDialog aguarde = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(aguarde.isShowing());
        // get blocks until doInBackground returns; idle then runs the main-thread completion,
        // which appends "fim;" and dismisses the dialog, giving the order "trabalho;fim;".
        tarefa.get(5, TimeUnit.SECONDS);
        idle();
        assertEquals("trabalho;fim;", ordem.toString());
        assertFalse(aguarde.isShowing());
    }
}
