/*
 * Subtype of ETryedException with the same text and resource-id constructors, so handlers can tell
 * it apart by type.
 */
package br.com.fennofen.framework.exceptions;

import br.com.fennofen.framework.base.MyBaseApplication;

public class ETryedExceptionSemSentry extends ETryedException{
	
	private static final long serialVersionUID = 1L;

	public ETryedExceptionSemSentry(String message){
		super(message);
	}
	
	public ETryedExceptionSemSentry(int resid){
		super(MyBaseApplication.getContext().getString(resid));
	}
}
