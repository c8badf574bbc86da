/*
 * Base loading indicator that keeps the activity; exibir and ocultar do nothing unless overridden.
 */
package br.com.fennofen.framework.loading;

import android.app.Activity;

public class CustomLoading {
    protected Activity activity;

    public CustomLoading(Activity activity){
        this.activity = activity;
    }

    public void exibir(){

    }

    public void ocultar(long qtdeRegistros){

    }

}
