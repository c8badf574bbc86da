/*
 * Callbacks for a search field: search click and code text changes.
 */
package br.com.fennofen.framework.interfaces;

import android.view.View;

public interface IMyCampoPesquisa {
	public void onPesquisaClick(View view);

	public void onCodigoChanges(String codigo);
}
