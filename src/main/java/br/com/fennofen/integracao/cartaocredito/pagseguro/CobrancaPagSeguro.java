/*
 * PagSeguro variant: opens the PagSeguro app's main activity by explicit class name, passing only
 * the amount, with request code 7001. The FLAG_ constants are public extra keys; only
 * FLAG_APP_PAYMENT_VALUE is written here.
 */
package br.com.fennofen.integracao.cartaocredito.pagseguro;

import android.app.Activity;
import android.content.Intent;

import br.com.fennofen.framework.util.Util;
import br.com.fennofen.integracao.cartaocredito.CustomCobrancaCartao;

import java.math.BigDecimal;

public class CobrancaPagSeguro extends CustomCobrancaCartao {

	public static final String PAG_SEGURO_CLASS_NAME = "br.com.uol.ps.app.MainActivity";
	public static final String PAG_SEGURO_PACKAGE_NAME = "br.com.uol.ps";

	public static final String FLAG_APP_PAYMENT_VALUE = "FLAG_APP_PAYMENT_VALUE";
	public static final String FLAG_RESULT_ERROR_CODE = "FLAG_RESULT_ERROR_CODE";
	public static final String FLAG_RESULT_ERROR_MESSAGE = "FLAG_RESULT_ERROR_MESSAGE";
	public static final String FLAG_TRANSACTION_CODE = "FLAG_TRANSACTION_CODE";
	public static final String FLAG_PAYMENT_METHOD = "FLAG_PAYMENT_METHOD";
	public static final String FLAG_CARD_BRAND = "FLAG_CARD_BRAND";
	public static final String FLAG_CARD_HOLDER = "FLAG_CARD_HOLDER";
	public static final String FLAG_PAYMENT_AMOUNT = "FLAG_PAYMENT_AMOUNT";
	public static final String FLAG_INSTALLMENT_NUMBER = "FLAG_INSTALLMENT_NUMBER";
	public static final String FLAG_PAYMENT_INSTALLMENT = "FLAG_PAYMENT_INSTALLMENT";
	public static final String FLAG_PAYMENT_TIME = "FLAG_PAYMENT_TIME";

	public static final int PAGAMENTO_REQUEST_PAG_SEGURO = 7001;

	public CobrancaPagSeguro(Activity activity) {
		super(activity);
	}

	@Override
	protected String obterPacotePrincipal() {
		return PAG_SEGURO_PACKAGE_NAME;
	}

	@Override
	protected void redirecionarParaAppDeCobranca() throws Exception {

		// setClassName targets that one activity directly, so the launch throws
		// ActivityNotFoundException if no activity with that name can be started, even though the
		// package check passed.
		Intent it = new Intent(Intent.ACTION_MAIN);
		it.setClassName(PAG_SEGURO_PACKAGE_NAME, PAG_SEGURO_CLASS_NAME);
		// The amount goes in reais, not cents, with two places: 10.1 becomes 10.10.
		it.putExtra(FLAG_APP_PAYMENT_VALUE, new BigDecimal(Util.FormatDoubleDuasCasas(valorDaVenda)));
		// Unlike Cielo, no Venda is needed, because the amount comes from valorDaVenda.
		// BigDecimal's string constructor needs a dot as the decimal separator, so the formatted
		// text must use one.
		activity.startActivityForResult(it, PAGAMENTO_REQUEST_PAG_SEGURO);
	}
}
