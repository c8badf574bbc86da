/*
 * Plain holder pairing a display name with a field name, both public and mutable.
 */
package br.com.fennofen.framework.classes;

public class CampoOrdenacao {

    public String nomeExibicao;
    public String nomeCampo;

    public CampoOrdenacao(String nomeExibicao, String nomeCampo) {
        this.nomeExibicao = nomeExibicao;
        this.nomeCampo = nomeCampo;
    }
}
