/*
 * Vero variant: launches the app's main screen from its package and passes the amount as integer
 * cents under "VALOR", with request code 7003.
 */
package br.com.fennofen.integracao.cartaocredito.vero;

import android.app.Activity;
import android.content.Intent;

import br.com.fennofen.framework.util.Util;
import br.com.fennofen.integracao.cartaocredito.CustomCobrancaCartao;

public class CobrancaVero extends CustomCobrancaCartao {

	public static final int PAGAMENTO_REQUEST_VERO = 7003;

	public CobrancaVero(Activity activity) {
		super(activity);
	}

	@Override
	protected String obterPacotePrincipal() {
		return "br.com.execucao.veromobile";
	}

	@Override
	protected void redirecionarParaAppDeCobranca() throws Exception {
		// 25.5 becomes "2550" and then 2550; parseInt throws if the text holds other characters or
		// exceeds the int range.
		int valorPagamento = Integer.parseInt(converterParaCentavos(valorDaVenda));
		Intent intent = Util.obterIntentTelaPrincipalDoApp(activity, obterPacotePrincipal());
		intent.putExtra("VALOR", valorPagamento);
		activity.startActivityForResult(intent, PAGAMENTO_REQUEST_VERO);
	}

	/**
	 * Same conversion as Venda.converterParaCentavos.
	 */
	public String converterParaCentavos(double valor) {
		String valorFormatado = Util.FormatDoubleDuasCasas(valor);
		valorFormatado = valorFormatado.replace(",", "").replace(".", "");
		return valorFormatado;
	}
}
