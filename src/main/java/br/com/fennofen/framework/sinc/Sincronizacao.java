/*
 * Runs a two-step download-and-import sync on a background thread while a progress dialog shows
 * its status. doInBackground first calls the configured URL so the server prepares the data, and
 * reads the file name the server sends back in a header. It then calls a download URL built from
 * the first one, saves the zip, checks its SHA-256 against the server's header, unzips it and
 * passes each line of sinc.sic to the IImportarLinha. The result, "Ok" or an error message, is
 * shown as an alert by onPostExecute; on success, the optional Runnable runs when the user taps
 * Ok.
 */
package br.com.fennofen.framework.sinc;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.os.AsyncTask;
import android.provider.Settings;

import br.com.fennofen.framework.ui.Messages;
import br.com.fennofen.framework.util.Data;
import br.com.fennofen.framework.util.DirectoryUtils;
import br.com.fennofen.framework.util.FileUtils;
import br.com.fennofen.framework.util.HashUtils;
import br.com.fennofen.framework.util.InfoApp;
import br.com.fennofen.framework.util.Preferences;
import br.com.fennofen.framework.util.Util;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class Sincronizacao extends AsyncTask<Void, String, String>  {
	/**
	 * Preference key that stores the first line of the imported file, saved only after a complete
	 * import.
	 */
	public static final String DT_ULTIMA_SINC = "dt_ultima_sinc";
	private SincAtributes atributos;
	private Context context;
	private ProgressDialog progress;
	private IImportarLinha importador;
	private Runnable postRun;
	
	public Sincronizacao(Context context, SincAtributes atributos, IImportarLinha ir, Runnable postRun){
		this.context = context;
		this.atributos = atributos;
		this.importador = ir;
		this.postRun = postRun;		
	}
	
	@Override
	protected void onPreExecute() {
		progress = new ProgressDialog(context);
		progress.setTitle("Importação");
		progress.setCancelable(false);
		progress.show();
		
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(Void... params) {
		BufferedReader br = null;
		OutputStream output = null;
		InputStream input = null;
		try{
			// onPostExecute matches the marker text "NaoConectado" and offers the network settings
			// screen instead of a generic error.
			if (!Util.conectadoInternet(this.context))
				throw new Exception("NaoConectado");
			
			publishProgress("Conectando ao servidor");
			
			// Os valores vão codificados na URL; a senha vai só no corpo de cada pedido.
			String urlParams = atributos.getUrl();
			urlParams += "?Login=" + URLEncoder.encode(String.valueOf(atributos.getLogin()), "UTF-8");
			String senha = "Pass=" + URLEncoder.encode(String.valueOf(atributos.getPass()), "UTF-8");
			urlParams += "&Imei=" + URLEncoder.encode(String.valueOf(atributos.getImei()), "UTF-8");
			urlParams += "&VersionCode=" + InfoApp.getVersionCode();
			urlParams += "&VersionName=" + URLEncoder.encode(String.valueOf(InfoApp.getVersionName()), "UTF-8");
			urlParams += "&DataUltimaSincAndroid=" + URLEncoder.encode(String.valueOf(Data.DateTimeToSqlLite(this.atributos.getDtUltimaSinc())), "UTF-8");
			
			if (atributos.getMapParams() != null){
				for(String key : atributos.getMapParams().keySet()) {
					urlParams += "&" + URLEncoder.encode(key, "UTF-8") + "=" + URLEncoder.encode(String.valueOf(atributos.getMapParams().get(key)), "UTF-8");
	            }
			}
			
			// URLEncoder has already turned spaces inside values into '+', so the only spaces left
			// here come from the base URL; they are rewritten as %20.
			urlParams = urlParams.replaceAll(" ", "%20");
			 
			URL url =  new URL(urlParams);
		    URLConnection connection = url.openConnection();		    
            connection.setDoInput(true);
            connection.setDoOutput(true);		    
		    connection.setConnectTimeout(10000);
		    connection.setReadTimeout(60000);
		    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		    connection.connect();
		    // Writing to the output stream sends the password as the request body; the
		    // getHeaderField call below then waits for the response.
		    connection.getOutputStream().write(senha.getBytes("UTF-8"));
		    
		    publishProgress("Baixando o arquivo");		    
		    
		    String serverMessage = connection.getHeaderField("Server-Message");
		    
		    // Any header value other than exactly "Ok" becomes the error message shown to the
		    // user.
		    if (serverMessage == null)
		    	throw new Exception("Não foi possivel obter uma resposta do servidor");
		    else if(!serverMessage.equals("Ok"))
		    	throw new Exception(serverMessage);
		    
		    String nomeArquivo = connection.getHeaderField("File-Name");
		    // The file name is added to the same query. The download URL is made by replacing
		    // "gerar_dados" with "download", so the configured URL must contain that text for the
		    // second request to reach another endpoint.
		    urlParams += "&nomeArquivo=" + URLEncoder.encode(String.valueOf(nomeArquivo), "UTF-8");
		    
		    URL urlDownload = new URL(urlParams.replace("gerar_dados", "download"));
		    URLConnection connectionDownload = urlDownload.openConnection();
		    
		    connectionDownload.setDoInput(true);
		    connectionDownload.setDoOutput(true);
		    
		    connectionDownload.setConnectTimeout(5000);
		    connectionDownload.setReadTimeout(30000);
		    connectionDownload.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		    connectionDownload.connect();
		    connectionDownload.getOutputStream().write(senha.getBytes("UTF-8"));
		    
		    serverMessage = connectionDownload.getHeaderField("Server-Message");
		    
		    if (serverMessage == null)
		    	throw new Exception("Não foi possivel obter uma resposta do servidor");
		    else if(!serverMessage.equals("Ok"))
		    	throw new Exception(serverMessage);
		    
		    // If the File-Size header is missing, parseLong throws and the sync ends with that
		    // exception's message.
		    long lenghtOfFile = Long.parseLong(connectionDownload.getHeaderField("File-Size"));
		    
		    // The sync folder is emptied before each download, so files left from an earlier run
		    // do not mix with the new zip's contents.
		    DirectoryUtils.deleteDirectory(new File(DirectoryUtils.getPastaAppSinc(this.context)));
		    
		    File arquivo = new File(DirectoryUtils.getPastaAppSinc(this.context) + File.separator + "sinc.zip");
		    
		    if (arquivo.exists()){
		    	arquivo.delete();
		    }
		    
		    input = new BufferedInputStream(connectionDownload.getInputStream());
		    output = new FileOutputStream(arquivo);

		    byte data[] = new byte[1024];
		    long total = 0;
		    int count;
		    int percent = 0;
		    while ((count = input.read(data)) != -1) {
		        total += count;
		        // publishing the progress....
		        if (percent != (int) ((total * 100) / lenghtOfFile)) {
		        	percent = (int) ((total * 100) / lenghtOfFile);
		        	publishProgress("Baixando o arquivo: " + percent + " %");
		        }
		        output.write(data, 0, count);
		    }

		    output.flush();
		    output.close();
		    input.close();
		    
		    publishProgress("Descompactando arquivo");

		    String hashFile = connectionDownload.getHeaderField("File-Hash");
		    String hashFileLocal = HashUtils.hashFileSHA256(arquivo); 
		    
		    // The hash is compared after the file is closed, so a truncated or altered download is
		    // caught before anything is unzipped or imported.
		    if (!hashFile.equals(hashFileLocal)){
		    	throw new Exception("Houve algum problema com o Download do arquivo\nPor favor tente novamente.");
		    }
		    
		    FileUtils.descompactarArquivoZip(arquivo, DirectoryUtils.getPastaAppSinc(this.context));

		    publishProgress("Importando os dados");
		    
		    File registros = new File(DirectoryUtils.getPastaAppSinc(this.context) + File.separator + "sinc.sic");
		    
		    // The last line of sinc.sic has the form "Registros=N", and N is the line count used
		    // for progress; for example, "Registros=200" gives 200.
		    String linha2 = FileUtils.lerUltimaLinha(registros);
		    int lines = Integer.parseInt(linha2.replace("Registros=", ""));
		    
		    br = new BufferedReader(new FileReader(registros));
		    String linha;
		    int line, div;
		    
		    line = 0;
		    div = 0;
		    
		    String dataServer = "";
		    
		    while ((linha = br.readLine()) != null) {
		    	line++;
		    	if (line == 1)
		    		dataServer = linha;

		    	if (lines > 0 && div != (line * 100 / lines)) {
		    		div = (line * 100 / lines);
		    		publishProgress("Importando os dados: "+ div + "%");
				}
		    	
		    	// Every line is passed to the importer in file order, including the first line
		    	// (the server date) and the final count line. If the importer throws, the rest of
		    	// the import stops.
		    	this.importador.ImportarRegistro(linha, precisaPesquisarAntesDeSalvar());
		    }
		    
		    br.close();
		    
		    // This line is reached only when every line imported without error, so a failed import
		    // keeps the previous last-sync date.
		    Preferences.SavePreference(DT_ULTIMA_SINC, dataServer);
		    
		    return "Ok";
		}catch(Exception ex){
			return ex.getMessage();
		}finally{
			// This flag is set whether the sync succeeded or failed, so every later run imports
			// with pesquisarAntesDeSalvar set to true.
			Preferences.SavePreference("JaSincronizou", true);
			
			try {
				if (br != null)
					br.close();
				
				if (input != null)
					input.close();
				
				if (output != null)
					output.close();
			} catch (Exception ignored) {
			}
		}
	}
	
	/**
	 * Returns false only while the "JaSincronizou" preference reads as the text "false", its
	 * default, which means no sync has run yet.
	 */
	private Boolean precisaPesquisarAntesDeSalvar() {
		if (Preferences.getPreference("JaSincronizou", "false").equals("false"))
			return false;
		else
			return true;
	}

	@Override
	protected void onPostExecute(String result) {
		progress.dismiss();
		
		try {
			// Decoding happens before the comparisons below; if it throws, the undecoded result is
			// kept.
			result = URLDecoder.decode(result, "UTF-8");
		} catch (Exception ignored) {
		}
		
		if (result != null && result.equals("Ok")){
			Messages.ExibeAlertDialog(context, "Atenção", "Sincronização concluída com sucesso!", false, "Ok", new OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (postRun != null){
						postRun.run();
					}
				}
			}, null, null);
		}else if(result != null && result.equals("NaoConectado")){
			Messages.ExibeAlertDialog(context, "Atenção", "Você não possui uma conexão com a internet disponível.\nPor favor verifique suas configurações", 
				false, "Configurações", new OnClickListener() {
                	public void onClick(DialogInterface dialog, int id) {
                        Intent i = new Intent(Settings.ACTION_SETTINGS);
                        context.startActivity(i);
                    }
                }, "Fechar", null);
		}else{
			Messages.ExibeAlertDialog(context, "Atenção", "Ocorreu um erro: " + result);
		}
		
		super.onPostExecute(result);
	}

	@Override
	protected void onProgressUpdate(String... values) {
		progress.setMessage(values[0]);
		super.onProgressUpdate(values);
	}	
}
