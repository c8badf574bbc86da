/*
 * Splits one semicolon-separated line into fields and hands them out in order. The constructor
 * pads empty fields with padronizarLinha, then obterListaDeCampos splits the text. Each
 * obterProximaColuna call advances a shared cursor that starts at -1, so reading past the last
 * field throws IndexOutOfBoundsException.
 */
package br.com.fennofen.framework.util;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CSVStringTokenizer {
  private List<String> listaDeCampos;
  private Integer posicao;

  public CSVStringTokenizer(String linha) {
    posicao = -1;
    listaDeCampos = obterListaDeCampos(padronizarLinha(linha));
  }

  public String obterProximaColuna() {
    posicao++;
    return listaDeCampos.get(posicao);
  }

  public Date obterProximaColunaComoData() {
    return Data.StrToDate(obterProximaColuna());
  }

  /**
   * Only true, 1 or verdadeiro, ignoring case and surrounding spaces, give true; any other text
   * gives false.
   */
  public boolean obterProximaColunaComoBoolean() {
    String texto = obterProximaColuna();

    if(texto == null) {
      return false;
    }

    texto = texto.trim();
    if(texto.equalsIgnoreCase("true")) {
      return true;
    }

    if(texto.equalsIgnoreCase("1")) {
      return true;
    }

    if(texto.equalsIgnoreCase("verdadeiro")) {
      return true;
    }

    return false;
  }

  public static String padronizarLinha(String linha) {
    // A loop is needed because one replace turns ";;;" into "; ;;". Empty fields, the first one
    // included, become " ", which is trimmed to "" and kept.
    while(linha.contains(";;")) {
      linha = linha.replace(";;", "; ;");
    }
    if(linha.startsWith(";")) {
      linha = " " + linha;
    }
    return linha;
  }

  /**
   * A field is stored when its closing quote, or a following ';' outside quotes, is reached, so
   * every field must end with ';' as CsvStringBuilder writes them; quote marks are dropped and ';'
   * inside quotes is kept, so "a;b";c; gives a;b and c.
   */
  private List<String> obterListaDeCampos(String linha) {
    StringBuffer stringBuffer = new StringBuffer(linha);

    int i;
    List<String> splitStringList = new ArrayList<>();
    boolean dentroDasAspas = false;
    StringBuffer valorColuna = new StringBuffer();

    for (i = 0; i < stringBuffer.length(); i++) {
      if ((stringBuffer.charAt(i) == '"') && (!dentroDasAspas)) {
        dentroDasAspas = true;
      } else if ((stringBuffer.charAt(i) == '"') && (dentroDasAspas)) {
        dentroDasAspas = false;
        splitStringList.add(valorColuna.toString().trim());
        valorColuna.setLength(0);
      } else if ((stringBuffer.charAt(i) == ';') && (!dentroDasAspas)) {
        if (valorColuna.length() > 0) {
          splitStringList.add(valorColuna.toString().trim());
        }
        valorColuna.setLength(0);
      } else {
        valorColuna.append(stringBuffer.charAt(i));
      }
    }

    return splitStringList;
  }
}
