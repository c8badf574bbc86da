/*
 * Declares a public class with no fields, constructors or methods.
 */
package br.com.fennofen.framework.conexao;

public class MySSLSocketFactory {
}
