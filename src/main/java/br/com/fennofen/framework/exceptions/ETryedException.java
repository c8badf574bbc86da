/*
 * Base checked exception here, built from text or from a string resource id.
 */
package br.com.fennofen.framework.exceptions;

import br.com.fennofen.framework.base.MyBaseApplication;

public class ETryedException extends Exception {
	private static final long serialVersionUID = 1L;

	public ETryedException(String message) {
		super(message);
	}
	
	/**
	 * Needs MyBaseApplication's context to be available.
	 */
	public ETryedException(int resid){
		super(MyBaseApplication.getContext().getString(resid));
	}
}
