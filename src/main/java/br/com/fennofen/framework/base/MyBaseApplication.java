package br.com.fennofen.framework.base;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import br.com.fennofen.framework.exceptions.ETryedExceptionSemSentry;

/**
 * Classe de aplicação do framework. Guarda a instância em execução para que as classes utilitárias
 * obtenham o contexto da aplicação e repassem as exceções ao manipulador da aplicação.
 */
public class MyBaseApplication extends Application implements IManipuladorDeException {

    private static MyBaseApplication instancia;

    @Override
    public void onCreate() {
        super.onCreate();
        instancia = this;
    }

    public static Context getContext() {
        return instancia.getApplicationContext();
    }

    /**
     * Repassa a exceção ao onException da aplicação. Nulas e ETryedExceptionSemSentry são ignoradas.
     */
    public static void tratarException(Exception e) {
        if (e == null || e instanceof ETryedExceptionSemSentry)
            return;

        instancia.onException(e);
    }

    @Override
    public void onException(Exception e) {
        Log.e("MyBaseApplication", String.valueOf(e.getMessage()), e);
    }
}
