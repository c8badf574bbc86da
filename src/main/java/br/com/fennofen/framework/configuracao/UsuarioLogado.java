/*
 * Keeps the last login, the last password, and remember-password and master flags in the
 * preferences file "UsuarioLogado". Each value is stored under its enum constant's name as the
 * key, and the getters fall back to "" or false.
 */
package br.com.fennofen.framework.configuracao;

import android.content.Context;

public class UsuarioLogado extends Configuracao{
	
	private static final String nomeConfiguracao = "UsuarioLogado";

	public UsuarioLogado(Context context) {
		super(nomeConfiguracao, context);
		
	}
	
	/**
	 * Keys are the constant names via toString, so renaming a constant leaves values saved under
	 * the old name unread.
	 */
	protected enum Configuracoes {
		LEMBRAR_SENHA,
		ULTIMO_LOGIN, 
		ULTIMA_SENHA, IS_MESTRE
	}
	
	public void setUltimoLogin(String login){
		SavePreference(Configuracoes.ULTIMO_LOGIN.toString(), login);
	}

	public void setLembrarSenha(boolean lembrarSenha){
		SavePreference(Configuracoes.LEMBRAR_SENHA.toString(), lembrarSenha);
	}

	public void setUltimaSenha(String senha){
		SavePreference(Configuracoes.ULTIMA_SENHA.toString(), senha);
	}

	public void setIsMestre(boolean mestre){
		SavePreference(Configuracoes.IS_MESTRE.toString(), mestre);
	}
	
	public String getUltimoLogin(){
		return getPreference(Configuracoes.ULTIMO_LOGIN.toString(), "");
	}

	public String getUltimaSenha(){
		return getPreference(Configuracoes.ULTIMA_SENHA.toString(), "");
	}

	public boolean isLembrarSenha(){
		// Read back from the "true"/"false" text that setLembrarSenha writes through the boolean
		// SavePreference.
		return getPreferenceAsBoolean(Configuracoes.LEMBRAR_SENHA.toString(), false);		
	}

	public boolean isMestre(){
		return getPreferenceAsBoolean(Configuracoes.IS_MESTRE.toString(), false);	
	}
	
}
