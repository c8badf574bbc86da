/*
 * Contract for fields that clear themselves when needed and drop focus.
 */
package br.com.fennofen.framework.interfaces;

public interface ICampoLimpavel {
	public void limparSeNecessario();

	public void limparFoco();
}
