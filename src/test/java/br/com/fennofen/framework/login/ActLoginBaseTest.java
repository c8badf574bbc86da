/*
 * Drives the base login activity through a small subclass that supplies a logo, a version label
 * and a login hook recording what was submitted. Tests fill the fields, click the button, and then
 * open new activity instances. Those instances check that UsuarioLogado stores the last login, and
 * the password when "remember" was ticked, and pre-fills them again. Dialog text and button clicks
 * go through the Auxiliar helpers, which act on the latest alert shown.
 */
package br.com.fennofen.framework.login;

import static br.com.fennofen.framework.Auxiliar.clicar;
import static br.com.fennofen.framework.Auxiliar.mensagem;
import static br.com.fennofen.framework.Auxiliar.titulo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;

import br.com.fennofen.framework.R;
import br.com.fennofen.framework.configuracao.UsuarioLogado;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActLoginBaseTest {

    public static class ActLogin extends ActLoginBase {
        /**
         * Holds "login/password" from the last accepted submit; it stays null when validation
         * rejects the input.
         */
        String logado;

        @Override
        protected int obterLogotipo() {
            return R.drawable.foto_indisponivel;
        }

        @Override
        protected String versaoSistema() {
            return "Versão 2.3";
        }

        @Override
        protected void efetuarLogin(String login, String senha) {
            logado = login + "/" + senha;
        }
    }

    private ActLogin abrir() {
        ActLogin tela = Robolectric.buildActivity(ActLogin.class).setup().get();
        // Advancing the main looper by two seconds lets delayed start-up work finish before the
        // test touches the fields.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return tela;
    }

    private void entrar(ActLogin tela, String login, String senha, boolean lembrar) {
        tela.edtLogin.setText(login);
        tela.edtSenha.setText(senha);
        tela.cbLembrarSenha.setChecked(lembrar);
        tela.btnLogin.performClick();
    }

    @Test
    public void entraGuardaEPreencheDeNovo() {
        ActLogin tela = Robolectric.buildActivity(ActLogin.class).setup().get();
        assertNotNull(tela.imgLogoLogin.getDrawable());
        assertEquals("Versão 2.3", tela.tvDescricaoSistema.getText().toString());
        // The logo and version are checked before this wait; the visibility of the login fields,
        // buttons and description is checked only after it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, tela.linearCamposLogin.getVisibility());
        assertEquals(View.VISIBLE, tela.linearBotoes.getVisibility());
        assertEquals(View.VISIBLE, tela.tvDescricaoSistema.getVisibility());

        entrar(tela, "ana", "123", true);
        assertEquals("ana/123", tela.logado);
        UsuarioLogado usuario = new UsuarioLogado(tela);
        assertEquals("ana", usuario.getUltimoLogin());
        assertTrue(usuario.isLembrarSenha());

        ActLogin outra = abrir();
        assertEquals("ana", outra.edtLogin.getText().toString());
        assertEquals("123", outra.edtSenha.getText().toString());
        assertTrue(outra.cbLembrarSenha.isChecked());

        // Submitting with "remember" off is expected to keep the login but clear the saved
        // password, as the third instance shows.
        entrar(outra, "bia", "456", false);
        ActLogin terceira = abrir();
        assertEquals("bia", terceira.edtLogin.getText().toString());
        assertEquals("", terceira.edtSenha.getText().toString());
    }

    @Test
    public void camposVaziosNaoEntram() {
        ActLogin tela = abrir();
        entrar(tela, "", "123", false);
        assertEquals("É obrigatório o preenchimento do campo \"Login\".", mensagem());
        // A password of one space is rejected like an empty one; neither rejected attempt reaches
        // efetuarLogin or stores a login.
        entrar(tela, "ana", " ", false);
        assertEquals("É obrigatório o preenchimento do campo \"Senha\".", mensagem());
        assertNull(tela.logado);
        assertEquals("", new UsuarioLogado(tela).getUltimoLogin());
    }

    @Test
    public void fecharPerguntaESimFinaliza() {
        ActLogin tela = abrir();
        tela.btnFechar.performClick();
        assertEquals("Sair do programa", titulo());
        assertEquals("Deseja realmente sair do programa?", mensagem());
        // The negative button must leave the activity running; only the positive answer finishes
        // it.
        clicar(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(tela.isFinishing());
        tela.btnFechar.performClick();
        clicar(AlertDialog.BUTTON_POSITIVE);
        assertTrue(tela.isFinishing());
    }
}
