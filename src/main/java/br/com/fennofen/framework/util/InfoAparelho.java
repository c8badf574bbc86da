package br.com.fennofen.framework.util;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import br.com.fennofen.framework.base.MetodosBaseActivity;
import br.com.fennofen.framework.base.MyBaseApplication;
import br.com.fennofen.framework.gps.GpsUtils;

import java.net.URISyntaxException;
import java.util.List;

/**
 * Device queries. Methods without a Context parameter read the device through
 * MyBaseApplication.getContext().
 */
public class InfoAparelho {
    /**
     * Método que pega o IMEI do telefone. Utiliza o ANDROID_ID se não possuir o IMEI
     * Atenção: Precisa da permissão <uses-permission android:name="android.permission.READ_PHONE_STATE"
     * @return IMEI do aparelho ou o ANDROID_ID se o IMEI for nulo
     */
    public static String getIMEI() {

        TelephonyManager telephonyManager = (TelephonyManager) MyBaseApplication.getContext().getSystemService(Context.TELEPHONY_SERVICE);

        // Without READ_PHONE_STATE this call throws SecurityException, which is not caught here.
        String IMEI = telephonyManager.getDeviceId();

        if (IMEI == null) {
            // Dispositivo sem IMEI (ex.: tablet). Retorna o ANDROID_ID
            return getAndroidID();
        } else {
            // Se IMEI não for nulo, retorna o IMEI real
            return IMEI;
        }
    }

    public static String getSimSerialNumber() {
        TelephonyManager telephonyManager = (TelephonyManager) MyBaseApplication.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        String simSerialNumber = telephonyManager.getSimSerialNumber();

        if (simSerialNumber == null){
            // Returns a fixed text instead of null, so callers can show or store the result
            // directly.
            return "APARELHO SEM CHIP";
        }

        return simSerialNumber;
    }


    public static String getAndroidID() {
        return Settings.Secure.getString(MyBaseApplication.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Retorna o getAbsolutePath do SD ou a RAM do celular do usuario
     *
     * @return null se nenhum meio de armazenamento estiver disponível
     */
    public static String getSdAbsolutePath() {
        try {
            // Uses external storage only when it is mounted. Otherwise it uses the app cache
            // directory, which is private to the app and may be cleared by the system.
            if (temCartaoDeMemoria()) {
                return Environment.getExternalStorageDirectory().getAbsolutePath();
            } else {
                return MyBaseApplication.getContext().getCacheDir().getAbsolutePath();
            }
        } catch (Exception e) {
            // Shows an alert and returns null, so callers must handle null.
            MetodosBaseActivity.ExibeMensagemAlert(MyBaseApplication.getContext(),"Não foi possível encontrar algum meio de armazenamento disponível");
            return null;
        }

    }

    /**
     * Metodo que retorna o caminho absoluto do arquivo. Utilizado para fazer da URI -> File
     */
    public static String getPath(Context context, Uri uri) throws URISyntaxException {
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            // Relies on the provider exposing a "_data" column. If it does not, or the query
            // returns null, the exception is swallowed and the method returns null.
            String[] projection = { "_data" };
            Cursor cursor = null;

            try {
                cursor = context.getContentResolver().query(uri, projection, null, null, null);
                int column_index = cursor.getColumnIndexOrThrow("_data");
                if (cursor.moveToFirst()) {
                    return cursor.getString(column_index);
                }
            } catch (Exception e) {
                // Eat it
            } finally {
                // Runs even when the path is returned from inside try, so the cursor is always
                // closed.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        else if ("file".equalsIgnoreCase(uri.getScheme())) {
            // Any other scheme, or a Uri with no scheme, ends in null.
            return uri.getPath();
        }

        return null;
    }


    /**
     * Metodo que testa a partição se é o cartão de memoria ou a ram.
     *
     * @return boolean - true se for cartao de memoria
     */
    public static boolean temCartaoDeMemoria() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Verifica se existe algum tipo de conexão de internet (wifi ou 3G)
     *
     * @return boolean - true conexão com a internet existe
     */
    public static boolean TemConexaoInternet(Context context) {
        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when there is no active network.
        NetworkInfo net = conn.getActiveNetworkInfo();

        // Testa se existe alguma conexão ativa e se está conectado
        return (net != null && net.isConnected());
    }

    public static boolean hasRedesMoveis(Context ctx) {
        return hasProvider(ctx, LocationManager.NETWORK_PROVIDER);
    }

    public static boolean hasGPS(Context ctx) {
        return hasProvider(ctx, LocationManager.GPS_PROVIDER);
    }

    private static boolean hasProvider(Context ctx, String provider) {
        LocationManager locationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
        final List<String> ListaGPS = locationManager.getAllProviders();
        boolean temGPS = false;
        //verifica se tem o provider
        for (final String GPS : ListaGPS) {
            temGPS = (GPS.equals(provider));
            if(temGPS)
                break;
        }

        return temGPS;
    }

    /**
     * Verifica se o receptor do widget de configurações do sistema está
     * exportado, o que permite alterar o estado do GPS
     *
     * @param ctx
     * @return true se o receptor foi encontrado e está exportado, false caso contrário
     */
    public static boolean isGpsStatusMudavel(Context ctx) {
        PackageManager pacman = ctx.getPackageManager();
        PackageInfo pacInfo = null;

        try {
            // Only the stock settings package is checked; if it is absent, the GPS state counts as
            // not changeable.
            pacInfo = pacman.getPackageInfo("com.android.settings",
                    PackageManager.GET_RECEIVERS);
        } catch (PackageManager.NameNotFoundException e) {
            return false; // pacote de configurações não encontrado
        }

        if (pacInfo != null) {
            // A receiver counts only when its full class name matches and it is exported.
            for (ActivityInfo actInfo : pacInfo.receivers) {
                // tentar encontrar o receptor do widget de configurações
                if (actInfo.name
                        .equals("com.android.settings.widget.SettingsAppWidgetProvider")
                        && actInfo.exported) {
                    return true;
                }
            }
        }

        return false; // receptor não encontrado ou não exportado
    }

    public static boolean isGPSAtivo(Context ctx){
        return GpsUtils.isGPSAtivo(ctx);
    }
    /**
     * Metodo que verifica se a tela grande no modo horizontal.
     */
    public static boolean isTelaGrandeNaHorizontal(Context ctx){
        // Size classes are ordered integers, so >= LARGE also accepts XLARGE. The screen must be
        // large and also in landscape.
        return ((ctx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE) &&
                ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isTelaGrande(Context context) {
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
        boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        // True for large or extra-large screens, whatever the orientation.
        return (xlarge || large);
    }

    /**
     * Verifica se o dispositivo esta no modo horizontal
     * @param ctx contexto do aplicativo
     */
    public static boolean isNaHorizontal(Context ctx){
        // Portrait and any other orientation give false.
        return ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
