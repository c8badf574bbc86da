/*
 * Plain holder of a row position and two cached text views.
 */
package br.com.fennofen.framework.listagem;

import android.widget.TextView;

public class ViewHolder {
    public int position;
    public TextView tvCodigo, tvDescricao;
}
