/*
 * Contract: build a ViewHolder from a row view, then fill it.
 */
package br.com.fennofen.framework.listagem;

import android.view.View;

public interface ICriadorDeViewHolder {
    ViewHolder criar(View convertView);
    void configurar(ViewHolder viewHolder, Object dadosLinha);
}
