/*
 * Launches an external card-payment app for a sale. Callers set the amount (comValorDeVenda) and
 * optionally a Venda, then call abrirAplicativoDeCobranca. If the package from
 * obterPacotePrincipal is missing, it opens that package's store page and stops; otherwise it
 * checks the amount and calls the subclass redirect.
 */
package br.com.fennofen.integracao.cartaocredito;

import android.app.Activity;

import br.com.fennofen.framework.exceptions.ETryedExceptionSemSentry;
import br.com.fennofen.framework.util.Util;

public abstract class CustomCobrancaCartao {

	protected static final Double VALOR_MINIMO_COBRANCA = 1D;

	protected Activity activity;
	/**
	 * Starts at zero, so skipping comValorDeVenda makes validation throw; the amount inside Venda
	 * is not what gets checked.
	 */
	protected Double valorDaVenda = 0D;
	protected Venda venda;

	public CustomCobrancaCartao(Activity activity) {
		this.activity = activity;
	}

	public CustomCobrancaCartao comValorDeVenda(double valorDaVenda) {
		this.valorDaVenda = valorDaVenda;
		return this;
	}

	public CustomCobrancaCartao comVenda(Venda venda) {
		this.venda = venda;
		return this;
	}

	public void abrirAplicativoDeCobranca() throws Exception {

		// A missing app returns before validation, so no amount error appears in that case.
		if (!isAppInstalado()) {
			abrirAppNoGooglePlay();
			return;
		}

		efetuarValidacoes();
		redirecionarParaAppDeCobranca();
	}

	protected void efetuarValidacoes() throws Exception {
		if (!isValorDaVendaValido()) {
			throw new ETryedExceptionSemSentry("Para posibilitar cobrança via cartão de crédido o valor da venda deve ser superior a R$ " + VALOR_MINIMO_COBRANCA);
		}
	}

	protected abstract String obterPacotePrincipal();

	private void abrirAppNoGooglePlay() {
		Util.abrirAplicativoNoGooglePlay(activity, obterPacotePrincipal());
	}

	private boolean isAppInstalado() {
		return Util.isAplicativoInstalado(activity, obterPacotePrincipal());
	}

	private boolean isValorDaVendaValido() {
		if (valorDaVenda < VALOR_MINIMO_COBRANCA) {
			return false;
		}
		return true;
	}

	protected abstract void redirecionarParaAppDeCobranca() throws Exception;
}
