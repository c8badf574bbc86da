/*
 * Callback contract taking a row position, its view and data.
 */
package br.com.fennofen.framework.listagem;

import android.view.View;

public interface IAoCriarLinha {
    void executar(int position, View convertView, Object dadosLinha);
}
