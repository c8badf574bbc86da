/*
 * Base for preference stores: every method opens the SharedPreferences file named by
 * nomeConfiguracao in private mode. All values are kept as strings, with ints written as decimal
 * text and booleans as "true" or "false". Each save commits before returning.
 */
package br.com.fennofen.framework.configuracao;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class Configuracao{
	
	protected String nomeConfiguracao = "";
	private Context context;
	
	public Configuracao(String nomeConfiguracao, Context context){
		this.nomeConfiguracao = nomeConfiguracao;		
		this.context = context;
	}
	
	public String getPreference(String tipo){
		return getPreference(tipo.toString(), "");
	}
	
	public String getPreference(String key, String defaultValue) {
				
		SharedPreferences settings = context.getSharedPreferences(nomeConfiguracao, Context.MODE_PRIVATE);
		return settings.getString(key, defaultValue);
	}

	public void SavePreference(String chave, String value){	
		
		SharedPreferences settings = context.getSharedPreferences(nomeConfiguracao, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(chave, value);
		editor.commit();		
	}
	
	public int getPreferenceAsInt(String key){

    	// A missing key reads as -1, and stored text that is not an integer makes parseInt throw
    	// NumberFormatException.
    	String retorno = getPreference(key, "-1");
    	return Integer.parseInt(retorno);
	}

	public int getPreferenceAsInt(String key, int defaultValue){
		
		int retorno = getPreferenceAsInt(key);
		
		// A saved -1 and a missing key look alike: with defaultValue 5, both return 5.
		if (retorno == -1)
			return defaultValue;
		else
			return retorno;
	}	
		
	public void SavePreference(String key, int value){	
		SavePreference(key, value + "");
	}

	public boolean getPreferenceAsBoolean(String tipo){
		return getPreference(tipo, "false").equals("true");
	}

	public boolean getPreferenceAsBoolean(String key, Boolean DefaultValue){
		// Only the exact text "true" reads as true; "TRUE" or "1" give false.
		return getPreference(key, DefaultValue.toString()).equals("true");
	}	
		
	public void SavePreference(String key, boolean value){	
		SavePreference(key, (value) ? "true" : "false");
	}
	
	public void limparConfiguracao() {
		
	  SharedPreferences settings = context.getSharedPreferences(nomeConfiguracao, Context.MODE_PRIVATE);
	  SharedPreferences.Editor editor = settings.edit();
	  // Clears every key of this one file, leaving other configurations untouched.
	  editor.clear();
	  editor.commit();
	}
}
