/*
 * Callback that Sincronizacao calls once for each line of the downloaded sinc.sic file.
 */
package br.com.fennofen.framework.sinc;

public interface IImportarLinha {
	void ImportarRegistro(String linha, boolean pesquisarAntesDeSalvar) throws Exception;
}
