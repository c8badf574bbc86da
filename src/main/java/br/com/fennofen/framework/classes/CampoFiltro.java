/*
 * Plain holder for three public, mutable values: a display name, an integer filter index and a
 * search label.
 */
package br.com.fennofen.framework.classes;

public class CampoFiltro {

    public String nomeExibicao;
    public Integer indexFiltro;
    public String labelParaPesquisa;

    public CampoFiltro(String nomeExibicao, Integer indexFiltro, String labelParaPesquisa) {
        this.nomeExibicao = nomeExibicao;
        this.indexFiltro = indexFiltro;
        this.labelParaPesquisa = labelParaPesquisa;
    }
}
