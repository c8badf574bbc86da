/*
 * Contract for fields exposing their label and a missing required value.
 */
package br.com.fennofen.framework.interfaces;

public interface ICampoValidavel {
	public String getTextLabel();

	public boolean isCampoObrigatorioNaoPreenchido();
}
