/*
 * Plain holder for four strings, each with a getter and a setter; nothing is validated and every
 * field stays null until set.
 */
package br.com.fennofen.framework.gcm;

/**
 * Dados do dispositivo enviados ao web service e preenchidos com a resposta dele.
 */
public class GCMUser {
	private String imei;
	private String login;
	private String descricao;
	private String gcm_id;

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public String getGcm_id() {
		return gcm_id;
	}

	public void setGcm_id(String gcm_id) {
		this.gcm_id = gcm_id;
	}
}
