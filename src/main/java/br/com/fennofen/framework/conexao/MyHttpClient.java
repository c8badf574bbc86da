/*
 * Supplies connections: a new Apache DefaultHttpClient per call, or a URLConnection opened from
 * the URL and cast to HttpsURLConnection when its text contains "https:". The Context arguments
 * are not read.
 */
package br.com.fennofen.framework.conexao;

import android.content.Context;

import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

public class MyHttpClient {
	
	public HttpClient getHttpClient(Context context) {
		return new DefaultHttpClient();
	}
	
	public URLConnection getUrlConnection(URL url, Context context) throws Exception{
		URLConnection con;
		
		if (url.toString().contains("https:"))
			con = (HttpsURLConnection) url.openConnection();
		else
			con = url.openConnection();
		
		return con;
	}
}
