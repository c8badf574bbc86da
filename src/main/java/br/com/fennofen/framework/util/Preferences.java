/*
 * Wraps a single private SharedPreferences file named by NAME and stores every value as a string.
 * The int and boolean getters and savers convert to and from text around the two string methods.
 * Saves use commit, so the write finishes before the method returns.
 */
package br.com.fennofen.framework.util;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.fennofen.framework.base.MyBaseApplication;

public class Preferences {


    private final static String NAME = "preferences";

    public static String getPreference(String tipo) {
        return getPreference(tipo.toString(), "");
    }

    public static String getPreference(String key, String defaultValue) {
        SharedPreferences settings = MyBaseApplication.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
        return settings.getString(key, defaultValue);
    }

    public static void SavePreference(String chave, String value) {
        SharedPreferences settings = MyBaseApplication.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(chave, value);
        editor.commit();
    }

    public static int getPreferenceAsInt(String key) {
        // An absent key reads as "-1" and parses to -1. A stored non-numeric string makes parseInt
        // throw NumberFormatException.
        final String retorno = getPreference(key, "-1");
        return Integer.parseInt(retorno);
    }

    public static int getPreferenceAsInt(String key, int defaultValue) {
        final int retorno = getPreferenceAsInt(key);

        // -1 doubles as the missing marker, so a value of -1 that was really saved also comes back
        // as defaultValue.
        if(retorno == -1)
            return  defaultValue;

        return retorno;
    }

    public static void SavePreference(String key, int value) {
        SavePreference(key, value + "");
    }

    public static boolean getPreferenceAsBoolean(String tipo) {

        // Only the exact text "true" reads as true; anything else, including "TRUE", is false.
        return getPreference(tipo, "false").equals("true");
    }

    public static boolean getPreferenceAsBoolean(String key, Boolean DefaultValue) {
        return getPreference(key, DefaultValue.toString()).equals("true");
    }

    public static void SavePreference(String key, boolean value) {
        SavePreference(key, (value) ? "true" : "false");
    }

}
