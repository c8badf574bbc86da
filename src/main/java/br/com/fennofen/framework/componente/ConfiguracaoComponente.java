/*
 * Subclass of Configuracao that adds nothing: its constructor passes the key and application
 * context straight up.
 */
package br.com.fennofen.framework.componente;

import android.content.Context;

import br.com.fennofen.framework.configuracao.Configuracao;

public class ConfiguracaoComponente extends Configuracao {

	public ConfiguracaoComponente(String chaveConfiguracao, Context contextoAplicativo) {
		super(chaveConfiguracao, contextoAplicativo);
	}
}
