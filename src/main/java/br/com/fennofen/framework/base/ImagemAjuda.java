/*
 * Serializable snapshot of a View's on-screen position and height, paired with an image resource
 * id and a PosicaoX. The values are captured once in the constructor, so they stay fixed even if
 * the View later moves.
 */
package br.com.fennofen.framework.base;

import android.view.View;

import java.io.Serializable;

public class ImagemAjuda implements Serializable{

    public enum PosicaoX {
        Acima,
        Abaixo
    }

    private static final long serialVersionUID = 1L;
    private int x;
    private int y;
    private int altura;
    private int inResidImagem;
    private PosicaoX posicaoX;

    public ImagemAjuda(View viewBase, int inResidImagem, PosicaoX posicaoX){
        this.inResidImagem = inResidImagem;
        // Read at construction, so a View that has not been laid out yet reports height 0.
        altura = viewBase.getHeight();
        this.posicaoX = posicaoX;

        int[] location = new int[2] ;
        viewBase.getLocationOnScreen(location ) ;
        x = location[0];
        y = location[1];
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getAltura() {
        return altura;
    }

    public int getInResidImagem() {
        return inResidImagem;
    }

    public PosicaoX getPosicaoX() {
        return posicaoX;
    }
}
