/*
 * Reads this app's package metadata through the shared application context: each getter asks the
 * package manager for the app's own package with no flags and returns a fixed fallback if the
 * lookup throws. getPastaInterna instead returns the absolute path of a private directory obtained
 * from the same context.
 */
package br.com.fennofen.framework.util;

import android.content.Context;
import android.content.pm.PackageInfo;

import br.com.fennofen.framework.base.MyBaseApplication;

import java.io.File;

public class InfoApp {
    /**
     * Retorna a versão do vCode do aplicativo
     */
    public static int getVersionCode() {

        try {
            PackageInfo pinfo = MyBaseApplication.getContext().getPackageManager().getPackageInfo(MyBaseApplication.getContext().getPackageName(), 0);
            return pinfo.versionCode;
        } catch (Exception e) {
            // Any exception thrown by the lookup yields 0 here instead of propagating to the
            // caller.
            return 0;
        }

    }

    /**
     * Retorna a versão do vname do aplicativo
     */
    public static String getVersionName() {

        try {
            PackageInfo pinfo = MyBaseApplication.getContext().getPackageManager().getPackageInfo(MyBaseApplication.getContext().getPackageName(), 0);
            return pinfo.versionName;
        } catch (Exception e) {
            return "0.9";
        }

    }

    public static String getPackageName() {
        try {
            PackageInfo pinfo = MyBaseApplication.getContext().getPackageManager().getPackageInfo(MyBaseApplication.getContext().getPackageName(), 0);
            return pinfo.packageName;
        } catch (Exception e) {
            // Unlike the other getters, a failure here returns null, so callers must check for it.
            return null;
        }
    }

    public static String getPastaInterna() {
        File diretorio = MyBaseApplication.getContext().getDir("", Context.MODE_PRIVATE);
        return diretorio.getAbsolutePath();
    }



}
