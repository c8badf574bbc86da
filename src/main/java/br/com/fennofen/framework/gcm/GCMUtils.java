/*
 * Checks and registers this device with a web service through two background tasks.
 * verificarDispositivo posts the IMEI to verificar_dispositivo.php. For each entry of the JSON
 * reply, an update status copies the returned fields into the shared userData and calls
 * atualizarDispositivo, and an install status calls registrarDispositivo.
 * registrarDispositivoWebService stores a registration id, then posts every userData field to
 * registrar_dispositivo.php and calls adicionarDispositivo on success. Both tasks return a string
 * prefixed with "Ok" on success and an error message otherwise, and show progress and error alerts
 * only when showProgress is true.
 */
package br.com.fennofen.framework.gcm;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import br.com.fennofen.framework.ui.Messages;
import br.com.fennofen.framework.util.InfoAparelho;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public abstract class GCMUtils {

	public Context context;
	/**
	 * Shared by both tasks: read on the worker thread when registering and overwritten on the UI
	 * thread when an update reply arrives.
	 */
	public GCMUser userData;
	
	public GCMUtils(Context context, String login){
		this.context = context;
		userData = new GCMUser();
		userData.setImei(InfoAparelho.getIMEI());
		userData.setLogin(login);
	}
	
	public void verificarDispositivo(boolean showProgress){
		// The IMEI and login are copied into the task now, so later changes to userData do not
		// affect this request.
		VerificarDispositivo vd = new VerificarDispositivo(context, userData.getImei(), userData.getLogin(), showProgress);
		vd.execute();
	}
	
	public class VerificarDispositivo extends AsyncTask<String, Void, String>{

		private Context context;
		private String imei;
		private String login;
		private boolean showProgress;
		private ProgressDialog progress;
		
		public VerificarDispositivo(Context context, String imei, String login, boolean showProgress) {
			this.context = context;
			this.imei = imei;
			this.login = login;
			this.showProgress = showProgress;
		}
		
		@Override
		protected void onPreExecute() {
			// Without progress the dialog field stays null, and onPostExecute checks the same flag
			// before dismissing it.
			if (!showProgress)
				return;
			progress = new ProgressDialog(context);
			progress.setMessage("Verificando dispositivo");
			progress.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... args) {
			
			BufferedReader reader = null;
			
			try{
				URL urlData = new URL(getWebServiceUrl() + "verificar_dispositivo.php");

				String data = "";
				// The body is a single form pair preceded by an ampersand, e.g. "&imei=123".
				data += "&" + URLEncoder.encode("imei", "UTF-8") + "=" + imei.toString();
				
				URLConnection conn = urlData.openConnection();
				conn.setDoOutput(true);
				
				OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
				wr.write(data);
				wr.flush();
				wr.close();
				
				reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
				
				StringBuilder sb = new StringBuilder();
				String line = null;
				
				while((line = reader.readLine()) != null){
					sb.append(line + "\n");
				} 
				
				// The "Ok" prefix lets onPostExecute tell a reply body from an exception message;
				// each line read keeps a trailing newline.
				return "Ok" + sb.toString();
			}catch(Exception ex){
				// The message of a failure has no prefix, so onPostExecute raises it as an error.
				return ex.getMessage();
			}finally{
				// Closing is attempted even when the reader was never opened, and any exception
				// here is ignored.
				try{
					reader.close();
				}catch(Exception ex){
					
				}
			}
		}
		
		@Override
		protected void onPostExecute(String result) {
			try{
				// A null result, from an exception without a message, also fails here and lands in
				// the catch.
				if (!result.startsWith("Ok"))
					throw new Exception(result);

				// Parses the body with the leading marker removed. It expects an object holding an
				// "Android" array, and a missing array ends in the catch below.
				JSONObject jsonResponse = new JSONObject(result.substring(2));				
				JSONArray jsonMainNode = jsonResponse.optJSONArray("Android");				

				int lengthJsonArr = jsonMainNode.length();  

				// Each array entry is handled on its own, so several entries can trigger several
				// update or install calls.
				for(int i=0; i < lengthJsonArr; i++)   
				{  
					JSONObject jsonChildNode = jsonMainNode.getJSONObject(i);
 
					String Status = jsonChildNode.optString("status");
					
					if (Status.equals("update")){
						userData.setDescricao(jsonChildNode.optString("descricao"));
						userData.setGcm_id(jsonChildNode.optString("regid"));
						userData.setImei(jsonChildNode.optString("imei"));
						userData.setLogin(jsonChildNode.optString("login"));
						atualizarDispositivo();
					}
					else if(Status.equals("install")){
						registrarDispositivo(showProgress);
					}
				} 
				
			}catch(Exception ex){
				// Errors stay silent when progress is off.
				if (showProgress)
					Messages.ExibeExceptionAlert(context, ex);
			}
			
			if (!showProgress)
				return;
			
			// Also reached after an error, so a progress dialog that was shown gets closed.
			progress.dismiss();
			
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Empty in this class, so an install status from VerificarDispositivo has no effect unless a
	 * subclass overrides this.
	 */
	public void registrarDispositivo(boolean showProgress){
		
	}
	
	/**
	 * regId is stored in userData first, so the background step sends it along with the current
	 * description, login and IMEI.
	 */
	public void registrarDispositivoWebService(String regId, boolean showProgress){
		userData.setGcm_id(regId);
		RegistrarDispositivo rd = new RegistrarDispositivo(context, showProgress);
		rd.execute();
	}
	
	public abstract void adicionarDispositivo();
	
	public abstract void atualizarDispositivo();

	public abstract String getWebServiceUrl();
	
	public abstract String getGcmId();
	
	public class RegistrarDispositivo extends AsyncTask<String, Void, String>{

		private Context context;
		private boolean showProgress;
		private ProgressDialog progress;
		
		public RegistrarDispositivo(Context context, boolean showProgress) {
			this.context = context;
			this.showProgress = showProgress;
		}

		@Override
		protected void onPreExecute() {
			if (!showProgress)
				return;
			progress = new ProgressDialog(context);
			progress.setMessage("Registrando dispositivo");
			progress.show();
			
			super.onPreExecute();
		}
		
		@Override
		protected String doInBackground(String... args) {
			try{
				// The four form fields are read from userData when the task runs, and HashMap
				// iteration sets their order in the body.
				Map<String , String> params = new HashMap<String, String>();
				params.put("regId", userData.getGcm_id());
				params.put("descricao", userData.getDescricao());
				params.put("login", userData.getLogin());
				params.put("imei", userData.getImei());

				HttpClient httpclient = new DefaultHttpClient();
			    HttpPost httppost = new HttpPost(getWebServiceUrl() + "registrar_dispositivo.php");
			    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);

			    Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();

			    while (iterator.hasNext()){
			    	Map.Entry<String, String> param = iterator.next();
			    	nameValuePairs.add(new BasicNameValuePair(param.getKey(), param.getValue()));
			    }

			    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			    HttpResponse response = httpclient.execute(httppost);
			    String resposta = EntityUtils.toString(response.getEntity());
			    // The body is already read into resposta, so shutting the connection manager down
			    // here loses nothing.
			    httpclient.getConnectionManager().shutdown();
			    
			    // Uses the same "Ok" convention for a 2xx answer; an error status comes back as the message.
			    if (response.getStatusLine().getStatusCode() / 100 != 2)
			    	return response.getStatusLine().toString();
			    return "Ok" + resposta;
			}catch(Exception ex){
				return ex.getMessage();
			}
		}
		
		@Override
		protected void onPostExecute(String result) {
			try{
				// A result without the prefix, such as an error status line, skips
				// adicionarDispositivo and is shown only when progress is on.
				if (!result.startsWith("Ok"))
					throw new Exception(result);

				GCMUtils.this.adicionarDispositivo();
			}catch(Exception ex){
				if (showProgress)
					Messages.ExibeExceptionAlert(context, ex);
			}
			
			if (!showProgress)
				return;
			
			progress.dismiss();
			
			super.onPostExecute(result);
		}		
	}
}
