/*
 * Stripes rows by alternating backgrounds: even positions take the first colour, odd ones the
 * second, each a resource id resolved through the subclass-supplied context.
 */
package br.com.fennofen.framework.listagem;

import android.content.Context;
import android.view.View;

public abstract class Zebrador implements IAoCriarLinha {
    @Override
    public void executar(int position, View convertView, Object dadosLinha) {
        // Java's remainder keeps the sign, so -1 gives -1 and takes the second colour, while -2
        // gives 0 and takes the first.
        if ((position % 2) == 0) {
            convertView.setBackgroundColor(obterContexto().getResources().getColor(obterPrimeiraCor()));
        } else {
            convertView.setBackgroundColor(obterContexto().getResources().getColor(obterSegundaCor()));
        }
    }

    protected abstract int obterPrimeiraCor();
    protected abstract int obterSegundaCor();
    protected abstract Context obterContexto();
}
