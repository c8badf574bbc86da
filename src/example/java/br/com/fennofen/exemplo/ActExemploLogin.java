package br.com.fennofen.exemplo;

import br.com.fennofen.framework.R;
import br.com.fennofen.framework.activity.AbridorDeTela;
import br.com.fennofen.framework.cadastro.ActCadastroDinamico;
import br.com.fennofen.framework.login.ActLoginBase;

/**
 * Tela de login de um aplicativo de exemplo: ao entrar, abre o cadastro dinâmico do framework.
 */
public class ActExemploLogin extends ActLoginBase {

    @Override
    protected int obterLogotipo() {
        return R.drawable.foto_indisponivel;
    }

    @Override
    protected String versaoSistema() {
        return "Exemplo 1.0";
    }

    @Override
    protected void efetuarLogin(String login, String senha) {
        new AbridorDeTela(this).emModoEdicao().abrirAgora(ActCadastroDinamico.class);
    }
}
