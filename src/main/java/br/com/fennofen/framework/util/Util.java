package br.com.fennofen.framework.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.TabHost;

import br.com.fennofen.framework.exceptions.ERequiredException;
import br.com.fennofen.framework.exceptions.ETryedException;
import br.com.fennofen.framework.ui.MyEditText;

import com.google.gson.Gson;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;

public class Util {
    /**
     * Treats null, blank text and the word "null" in any case, with surrounding spaces, as empty.
     * For example, " NULL " and "  " are both empty.
     */
    public static boolean isEmpty(String valor) {

        if (valor == null) {
            return true;
        }

        if (valor.trim().toLowerCase().equals("null")) {
            return true;
        }

        return valor.trim().equals("");
    }

    /**
     * Método para confirmar se não é uma string empty
     *
     * @param valor o código que será verificado
     * @return True se for uma string valida e False se for  null, vazia ou  string 'null'
     */
    public static boolean isNotEmpty(String valor) {

        return !Util.isEmpty(valor);

    }

    /**
     * Leaves the tab unchanged, since there is no tab host.
     */
    public static void validarPreenchimentoCorretoTelefone(MyEditText myEdit) throws ETryedException {
        validarPreenchimentoCorretoTelefone(myEdit,null,0);
    }


    public static void validarPreenchimentoCorretoTelefone(MyEditText myEdit, TabHost tabHostOpcional, int idAbaOpcional) throws ETryedException {

        if(myEdit.isRequired()){
            // Keeps only the digits, so "(11) 98765-4321" becomes "11987654321", which has 11
            // digits and passes. Fewer than 10 digits fails. The field is checked only when it is
            // required, and the hint is used as the error text.
            String numTelefone = myEdit.getText().toString().replaceAll("[^0-9]*", "");
            if(numTelefone.trim().length() < 10){
                ViewUtils.setaFocusExibeErro(myEdit,tabHostOpcional,idAbaOpcional, myEdit.getHint().toString());

            }
        }

    }

    public static void ValidarPreenchimentoCampo(MyEditText edt, String nome ) throws ERequiredException {

        // Verifica se está vazio
        if (edt.getText().toString().trim().equals("")) {

            edt.requestFocus();
            throw new ERequiredException(nome);
        }
    }

        public static void validarPreenchimentoCorretoEmail(MyEditText myEdit) throws ETryedException {
        validarPreenchimentoCorretoEmail(myEdit,null,0);
    }
    public static void validarPreenchimentoCorretoEmail(MyEditText myEdit, TabHost tabHostOpcional, int idAbaOpcional) throws ETryedException {

        if(myEdit.isRequired()){
            if (!myEdit.getText().toString().contains("@") || !myEdit.getText().toString().contains(".") || myEdit.getText().toString().trim().length() < 8) {
                ViewUtils.setaFocusExibeErro(myEdit,tabHostOpcional,idAbaOpcional, "O "+myEdit.getHint().toString()+" não está correto");
            }
        }
    }


    /**
     * Verifica se o dispositivo está conectado a alguma conexão (WIFI, EDGE, 3G, 4G)
     * @param context O contexto da aplicação
     * @return True se estiver conectado, False se não estiver
     * */
    public static boolean conectadoInternet(Context context) {

        boolean conectado = false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();

        /*verifica a conectividade*/
        if ((ni != null)) {
            // A network that is only available, but not yet connected, also counts as online. With
            // no active network, ni is null and the result is false.
            if (ni.isAvailable() || ni.isConnected()) {
                conectado = true;
            }
        }

        return conectado;
    }

    /**
     * Verifica se está conectado a rede Wi-Fi
     * @param context O contexto da aplicação
     * @return True se estiver conectado, False se não estiver
     * */
    public static boolean isConectadoNaWifi(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A device without Wi-Fi info gives null here, which counts as not connected.
        NetworkInfo ni = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (ni != null && ni.isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only HTTP 200 counts as available, so a redirect or a 204 returns false. Any exception
     * returns false too, including a bad URL, the 5-second connect or read timeout, or a network call made
     * on the main thread.
     */
    public static boolean verificaServicoDisponivel(String endereco) {
        try {
            URL urlCon = new URL(endereco);
            HttpURLConnection connection = (HttpURLConnection) urlCon.openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setRequestMethod("GET");
            connection.connect();
            int code = connection.getResponseCode();
            connection.disconnect();
            //Can you get an HTTP response?

            if (code == 200)
                return true;
            else
                return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Drops everything up to and including the first "=", so "obj={...}" parses "{...}". With no
     * "=", indexOf gives -1 and the whole string is parsed. The class needs an accessible
     * no-argument constructor, because that instance is built only to get its class.
     */
    public static <T> T montaObjeto(Class<T> classe, String dados, Gson gson) throws IllegalAccessException,
            InstantiationException, ClassNotFoundException {
        /* monta o objeto */
        dados = dados.substring(dados.indexOf("=") + 1, dados.length());
        Class<?> c = Class.forName(classe.getName());
        Object s = c.newInstance();

        Object obj = gson.fromJson(dados, s.getClass());

        return (T) obj;
    }

    /**
     * Falls back to the store only when the package has no launch intent. This covers an app that
     * is not installed as well as one without a launcher screen.
     */
    public static void abrirAplicativoOuGooglePlaySeNaoEncontrar(Context context, String packageName) {
        try {

            abrirAplicativoPeloPacote(context, packageName);

        } catch (PackageManager.NameNotFoundException e) {
            abrirAplicativoNoGooglePlay(context, packageName);
        }
    }

    public static void abrirAplicativoPeloPacote(Context context, String packageName) throws PackageManager.NameNotFoundException {
        Intent i = obterIntentTelaPrincipalDoApp(context, packageName);
        i.addCategory(Intent.CATEGORY_LAUNCHER);
        context.startActivity(i);
    }

    public static Intent obterIntentTelaPrincipalDoApp(Context context, String packageName) throws PackageManager.NameNotFoundException {
        PackageManager manager = context.getPackageManager();
        Intent intent = manager.getLaunchIntentForPackage(packageName);
        // A null launch intent is turned into NameNotFoundException, so callers handle a missing
        // app and an app with no launcher in the same way.
        if (intent == null) {
            throw new PackageManager.NameNotFoundException();
        }
        return intent;
    }

    public static boolean isAplicativoInstalado(Context context, String appPackkage){
        try {
            PackageManager pm = context.getPackageManager();
            pm.getPackageInfo(appPackkage, PackageManager.GET_ACTIVITIES);
            return true;
        }
        catch (PackageManager.NameNotFoundException ex){
            return false;
        }
    }

    public static void abrirAplicativoNoGooglePlay(Context context, String packageName) {
        try {
            //Redireciona ao GooglePlay
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+packageName));
            context.startActivity(intent);


        } catch (ActivityNotFoundException anfe) {
            /*
                * O GooglePlay não está disponível. Vamos carregar via browser.
                *
             */
            Util.viewInBrowser(context, "https://play.google.com/store/apps/details?id="+packageName);

        }
    }

    public static void viewInBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                .parse(url));
        // When nothing can handle the URL, nothing opens. Without this check, startActivity would
        // throw ActivityNotFoundException.
        if (null != intent.resolveActivity(context.getPackageManager())) {
            context.startActivity(intent);
        }
    }

    /**
     * Formata um numero para a mascara de 2 casas decimais
     * @param num O numero que será formatado
     * @return String O numero formatado
     */
    public static String FormatDoubleDuasCasas(Double num) {
        // "##0.00" gives at least one integer digit and exactly two decimals, using
        // DecimalFormat's default half-even rounding. For example, 1234.5 gives "1234.50" and
        // 0.125 gives "0.12". Locales that use a comma as the decimal separator are turned into a
        // dot. A null num fails when it is unboxed.
        return FormatDouble("##0.00", num).replace(",", ".");
    }

    /**
     * Formata um número conforme a máscara passada
     * @param mask A máscara que será utilizada para formatação
     * @param num O numero que será formatado
     * @return String O numero formatado
     */
    public static String FormatDouble(String mask, double num) {

        DecimalFormat decFormat = new DecimalFormat(mask);
        return decFormat.format(num);
    }

    public static boolean haveClass(String className) {
        try{
            // Also runs the class's static initialisation when it is found.
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException ex) {
           return false;
        }
    }

    public  static String formatarPrimeiraLetraMaiuscula(String text){
        // Needs at least one character; an empty string throws StringIndexOutOfBoundsException.
        final String primeiraLetra = text.substring(0,1).toUpperCase();
        text = primeiraLetra + text.substring(1);
        return text;
    }

}
