package br.com.fennofen.exemplo;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import br.com.fennofen.framework.R;
import br.com.fennofen.framework.configuracao.UsuarioLogado;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Exemplo de uso: abre a tela de login do aplicativo, digita login e senha, toca em Entrar e
 * mostra qual tela foi aberta e o login que ficou guardado. Rode com: mvn -B test -Dtest=Exemplo
 */
@RunWith(RobolectricTestRunner.class)
public class Exemplo {

    @Test
    public void entrar() {
        ActExemploLogin login = Robolectric.buildActivity(ActExemploLogin.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        ((EditText) login.findViewById(R.id.edtLogin)).setText("maria");
        ((EditText) login.findViewById(R.id.edtSenha)).setText("segredo");
        login.findViewById(R.id.btnLogin).performClick();

        Intent aberta = shadowOf(login).getNextStartedActivity();
        System.out.println("Tela aberta: " + aberta.getComponent().getClassName()
                + " (modoEdicao=" + aberta.getBooleanExtra("modoEdicao", false) + ")");
        System.out.println("Login guardado: " + new UsuarioLogado(login).getUltimoLogin());
    }
}
