/*
 * Callback invoked when an edit text's search action is clicked.
 */
package br.com.fennofen.framework.interfaces;

import android.view.View;

public interface IMyMaterialEditTextComPesquisa {
	public void onPesquisaClick(View v);
}
