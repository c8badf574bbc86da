/*
 * Carries the credentials, device identifier, server URL, last-sync date and optional extra
 * parameters for a sync request, and can append them as name/value pairs to a form parameter list.
 * Each constructor fills a different subset of these fields and leaves the rest null, and the
 * setters can fill them in later.
 */
package br.com.fennofen.framework.sinc;

import br.com.fennofen.framework.util.Data;
import br.com.fennofen.framework.util.InfoApp;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SincAtributes{
	private String login;
	private String pass;
	private String imei;
	private String url;
	private Date dtUltimaSinc;
	/**
	 * Extra request parameters; when null, only the default parameters are sent.
	 */
	private Map<String, String> mapParams;
	
	public SincAtributes(String login, String pass, String url){
		this.login = login;
		this.pass = pass;
		this.url = url;
	}
	
	public SincAtributes(String login, String pass, String url, Date dtUltimaSinc){
		this.login = login;
		this.pass = pass;
		this.url = url;
		this.dtUltimaSinc = dtUltimaSinc;
	}
	
	public SincAtributes(String login, String pass, String imei, String url){
		this.login = login;
		this.pass = pass;
		this.imei = imei;
		this.url = url;
	}
	
	public SincAtributes(String login, String pass, String imei, String url, Date dtUltimaSinc){
		this.login = login;
		this.pass = pass;
		this.imei = imei;
		this.url = url;
		this.dtUltimaSinc = dtUltimaSinc;
	}
	
	public SincAtributes(String login, String pass, String imei, String url, Date dtUltimaSinc, Map<String, String> mapParams){
		this.login = login;
		this.pass = pass;
		this.imei = imei;
		this.url = url;
		this.dtUltimaSinc = dtUltimaSinc;
		this.mapParams = mapParams;
	}
	
	/**
	 * Appends the six fixed pairs in this order, then one pair per mapParams entry in the map's
	 * iteration order. An extra key with the same name as a fixed one is added a second time, not
	 * replaced. The list is changed in place, so the caller must pass a modifiable list.
	 */
	public void adicionarParametrosDefault(List<NameValuePair> params) {
		params.add(new BasicNameValuePair("Login", getLogin()));
        params.add(new BasicNameValuePair("Pass", getPass()));
        params.add(new BasicNameValuePair("Imei", getImei()));
        params.add(new BasicNameValuePair("VersionCode", String.valueOf(InfoApp.getVersionCode())));
        params.add(new BasicNameValuePair("VersionName", InfoApp.getVersionName()));
        // The last-sync date goes through Data.DateTimeToSqlLite, the same conversion
        // Sincronizacao uses for this value in its URL.
        params.add(new BasicNameValuePair("DataUltimaSincAndroid", Data.DateTimeToSqlLite(dtUltimaSinc)));
        
        if (mapParams != null){
        	for(String key : mapParams.keySet()) {
        		params.add(new BasicNameValuePair(key, mapParams.get(key)));
        	}
        }
	}

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public String getPass() {
		return pass;
	}

	public void setPass(String pass) {
		this.pass = pass;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Date getDtUltimaSinc() {
		return dtUltimaSinc;
	}

	public void setDtUltimaSinc(Date dtUltimaSinc) {
		this.dtUltimaSinc = dtUltimaSinc;
	}

	public Map<String, String> getMapParams() {
		return mapParams;
	}

	public void setMapParams(Map<String, String> mapParams) {
		this.mapParams = mapParams;
	}
}
