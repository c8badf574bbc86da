/*
 * Exception whose message names missing required fields, either a single field or a list.
 */
package br.com.fennofen.framework.exceptions;

import java.util.List;

public class ERequiredException extends ETryedException {

	public ERequiredException(String campo) {
		super("É obrigatório o preenchimento do campo \"" + campo + "\".");
	}
	
	public ERequiredException(List<String> campos){
		super(montarMensagem(campos));
	}
	
	/**
	 * Example: ["Nome", "CPF"] gives the header, then "Nome" and "CPF" on separate lines.
	 */
	private static String montarMensagem(List<String> campos){
		String mensagem = "É obrigatório o preenchimento dos seguintes campos:\n";
		for (String campo : campos){
			mensagem = mensagem + "\"" + campo + "\"\n";
		}
		return mensagem;
	}
}
