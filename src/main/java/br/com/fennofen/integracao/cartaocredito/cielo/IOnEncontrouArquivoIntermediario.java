/*
 * Callback given the text read from the Cielo return file.
 */
package br.com.fennofen.integracao.cartaocredito.cielo;

public interface IOnEncontrouArquivoIntermediario {
	void processarRetorno(String textoRetorno);
}
