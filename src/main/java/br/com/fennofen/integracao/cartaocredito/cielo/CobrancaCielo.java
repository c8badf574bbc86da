/*
 * Cielo variant: sends the sale as a JSON string through a custom-scheme intent and tells the
 * Cielo integration app where to write its return file, which AguardaRetornoCieloTask then waits
 * for. Request code 7002 lets the caller's onActivityResult tell this flow apart from the other
 * providers.
 */
package br.com.fennofen.integracao.cartaocredito.cielo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import br.com.fennofen.framework.exceptions.ETryedExceptionSemSentry;
import br.com.fennofen.integracao.cartaocredito.CustomCobrancaCartao;

import java.io.File;

public class CobrancaCielo extends CustomCobrancaCartao {

	public static final String EXTRA_MENSAGEM = "MENSAGEM";
	public static final String ARQUIVO_INTERMEDIARIO = "ARQUIVO_INTERMEDIARIO";
	public static final int PAGAMENTO_REQUEST_CIELO = 7002;
	private String caminhoArquivoIntermediario;

	public CobrancaCielo(Activity activity) {
		super(activity);
	}

	public CobrancaCielo comCaminhoArquivoIntermediario(String caminhoArquivoIntermediario) {
		this.caminhoArquivoIntermediario = caminhoArquivoIntermediario;
		// Deleting an old file here keeps a previous sale's result from being taken as this one's,
		// since the waiting task only checks that the file exists. A null path makes new File
		// throw NullPointerException.
		excluirArquivoIntermediario();
		return this;
	}

	@Override
	protected String obterPacotePrincipal() {
		return "br.com.fennofen.integracaocielo";
	}

	private void excluirArquivoIntermediario() {

		File arquivo = new File(this.caminhoArquivoIntermediario);

		if (arquivo.exists()) {
			arquivo.delete();
		}
	}

	@Override
	protected void redirecionarParaAppDeCobranca() throws Exception {

		// The message is built from Venda, not from valorDaVenda, so a missing Venda is rejected
		// even after the amount passed validation.
		if (this.venda == null) {
			throw new ETryedExceptionSemSentry("A mensagem da venda não foi informada!");
		}

		Uri uri = Uri.parse("integracaocielo://efetuarcobranca");
		Intent intent = new Intent(Intent.ACTION_MAIN, uri);

		intent.putExtra(EXTRA_MENSAGEM, construirMensagemJSON());
		intent.putExtra(ARQUIVO_INTERMEDIARIO, this.caminhoArquivoIntermediario);

		activity.startActivityForResult(intent, PAGAMENTO_REQUEST_CIELO);

	}

	/**
	 * Built by string concatenation. valor is whatever Venda holds, which is cents. Without an
	 * order number, the reference is "Pedido " and the transaction id.
	 */
	private String construirMensagemJSON() {
		return "{\"valor\":\"" + this.venda.getValor() + "\",\"idTransacao\":\"" + this.venda.getIdTransacao()
				+ "\",\"nomeAplicacao\":\"" + this.venda.getNomeAplicacao() + "\",\"referencia\":\""
				+ (this.venda.getReferencia() != null ? this.venda.getReferencia() : "Pedido " + this.venda.getIdTransacao()) + "\"}";
	}
}
