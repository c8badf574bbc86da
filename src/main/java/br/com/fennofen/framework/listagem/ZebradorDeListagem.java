/*
 * Stripes rows with two fixed hex colours: even positions, counting from zero, take the first, odd
 * ones the second, and row data is ignored.
 */
package br.com.fennofen.framework.listagem;

import android.graphics.Color;
import android.view.View;

public class ZebradorDeListagem implements IAoCriarLinha {
    @Override
    public void executar(int position, View convertView, Object dadosLinha) {
        if ((position % 2) == 0) {
            convertView.setBackgroundColor(Color.parseColor("#FFFFED"));
        } else {
            convertView.setBackgroundColor(Color.parseColor("#FFFFCC"));
        }
    }
}
