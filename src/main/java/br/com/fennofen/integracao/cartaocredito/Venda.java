/*
 * Sale data passed to the payment integrations, filled through chained setters that return this.
 * The amount is kept as a cents string, and the order number becomes a reference text.
 */
package br.com.fennofen.integracao.cartaocredito;

import br.com.fennofen.framework.util.Util;

import java.io.Serializable;

public class Venda implements Serializable {

	/**
	 * valor holds cents as bare digits, whether set through noValorDe or setValor: 12.5 is "1250".
	 */
	protected String idTransacao, valor, estVenda, NomeAplicacao = "Demander", referencia;
	protected boolean tipoProdutoAdministrativo = false;
	protected String email;

	public Venda idDaTransacao(String idTransacao) {
		this.idTransacao = idTransacao;
		return this;
	}

	public Venda noValorDe(double valor) {
		this.valor = converterParaCentavos(valor);
		return this;
	}

	public String converterParaCentavos(double valor) {
		// Util's two-decimal text has its commas and dots stripped, so the digits left are the
		// cents whichever separator the formatter uses.
		String valorFormatado = Util.FormatDoubleDuasCasas(valor);
		valorFormatado = valorFormatado.replace(",", "").replace(".", "");
		return valorFormatado;
	}

	public Venda doEstabelecimentoDeCodigo(String estVenda) {
		this.estVenda = estVenda;
		return this;
	}

	public Venda doPedidoDeNumero(int numPedido) {
		// Replaces any reference set earlier: order 42 gives "Venda: 42".
		this.referencia = "Venda: " + numPedido;
		return this;
	}

	public Venda comEmail(String email) {
		this.email = email;
		return this;
	}

	public String getIdTransacao() {
		return idTransacao;
	}

	public void setIdTransacao(String idTransacao) {
		this.idTransacao = idTransacao;
	}

	public String getValor() {
		return valor;
	}

	/**
	 * Returns the same string as getValor; both already hold cents.
	 */
	public String getValorEmCentavos() {
		return valor;
	}

	public void setValor(double valor) {
		// Goes through the same conversion as noValorDe, so a raw double is never stored.
		this.valor = converterParaCentavos(valor);
	}

	public String getEstVenda() {
		return estVenda;
	}

	public void setEstVenda(String estVenda) {
		this.estVenda = estVenda;
	}

	public String getNomeAplicacao() {
		return NomeAplicacao;
	}

	/**
	 * Overrides the "Demander" default, which the Cielo message sends as nomeAplicacao.
	 */
	public void setNomeAplicacao(String nomeAplicacao) {
		NomeAplicacao = nomeAplicacao;
	}

	public String getReferencia() {
		return referencia;
	}

	public void setReferencia(String referencia) {
		this.referencia = referencia;
	}

	public boolean isTipoProdutoAdministrativo() {
		return tipoProdutoAdministrativo;
	}

	public void setTipoProdutoAdministrativo(boolean tipoProdutoAdministrativo) {
		this.tipoProdutoAdministrativo = tipoProdutoAdministrativo;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
