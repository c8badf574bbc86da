package br.com.fennofen.framework.classes;

import br.com.fennofen.framework.interfaces.ICampoValidavel;

/**
 * Apenas diferencia se o campo esta preenchido ou não
 */
public class ValidacaoCamposObrigatorios {

    /**
     * Caso o campo esteja vazio vai retornar o label (Nome do campo)
     * @param iCampoValidavel
     * @return String
     */
    public static String retornarLabelDoCampoSeObrigatorio(ICampoValidavel iCampoValidavel){

        // The label is returned only when the field reports itself as required and empty.
        // Otherwise "" is returned, which callers read as nothing missing.
        if (iCampoValidavel.isCampoObrigatorioNaoPreenchido()) {
            return iCampoValidavel.getTextLabel();
        }
        else {
            return "";
        }

    }
}
