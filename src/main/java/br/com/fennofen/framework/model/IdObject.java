/*
 * Base model holding two integer identifiers: a local key, which the @Coluna annotation on its
 * getter marks as a non-null auto-increment primary key, and a second identifier stored alongside
 * it.
 */
package br.com.fennofen.framework.model;

import br.com.fennofen.framework.classes.Coluna;

import java.io.Serializable;

public class IdObject implements Serializable {

	private static final long serialVersionUID = 1L;
	
	protected Integer SqlLiteid;
	protected Integer idRetaguarda;
	
	@Coluna(chavePrimaria = true, aceitaNulo = false, autoIncrement = true)
	public Integer getSqlLiteId() {
		return SqlLiteid;
	}
	
	public void setSqlLiteId(Integer SQLLiteid) {
		this.SqlLiteid = SQLLiteid;
	}
	
	public Integer getIdRetaguarda() {
		return idRetaguarda;
	}
	
	public void setIdRetaguarda(Integer idRetaguarda) {
		this.idRetaguarda = idRetaguarda;
	}
}
