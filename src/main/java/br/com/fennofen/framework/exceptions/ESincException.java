/*
 * A distinct ETryedException subtype carrying only a text message.
 */
package br.com.fennofen.framework.exceptions;

public class ESincException extends ETryedException {
	private static final long serialVersionUID = 1L;

	public ESincException(String message) {
		super(message);
	}
}
