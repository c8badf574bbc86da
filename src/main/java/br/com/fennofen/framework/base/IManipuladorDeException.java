/*
 * Callback contract for code that receives an Exception to handle.
 */
package br.com.fennofen.framework.base;

public interface IManipuladorDeException {

    void onException(Exception e);
}
