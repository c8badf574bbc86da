/*
 * Serializable wrapper that lets a list of ImagemAjuda be passed as one value.
 */
package br.com.fennofen.framework.base;

import java.io.Serializable;
import java.util.List;

public class ImagemAjudaTransfer implements Serializable{

    private static final long serialVersionUID = 2L;
    private List<ImagemAjuda> lista;

    public List<ImagemAjuda> getLista() {
        return lista;
    }

    public ImagemAjudaTransfer(List<ImagemAjuda> lista){
        this.lista = lista;
    }
}
