/*
 * Callback receiving progress updates as a variable number of strings.
 */
package br.com.fennofen.framework.interfaces;

public interface IAtualizaProgresso {
	public void onAtualizaProgresso(String... args);
}
