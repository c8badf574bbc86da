/*
 * Builds one semicolon-separated line in which every column is followed by ';', optionally wrapped
 * in double quotes, and toString appends a newline.
 */
package br.com.fennofen.framework.util;

public class CsvStringBuilder {
  private StringBuilder texto;

  public CsvStringBuilder() {
    texto = new StringBuilder();
  }

  public void addColuna(String coluna) {
    texto.append(coluna + ";");
  }

  public void addColunaEntreAspas(String coluna) {
    texto.append("\"" + coluna + "\";");
  }

  @Override
  public String toString() {
    return texto.toString() + "\n";
  }
}
