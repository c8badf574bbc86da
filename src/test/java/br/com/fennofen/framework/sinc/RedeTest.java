/*
 * Runs the sync and network code against ServidorSubstituto, a local HTTP server on a free port
 * that serves fixed lines for one login and password. The tests cover sync importing each line
 * through a callback, error alerts for a wrong password or mismatched hash, and GCMUtils choosing
 * between registering, adding and updating a device by what the server stores. They also cover
 * MyHttpClient, ProgressHttpEntityWrapper and Util.verificaServicoDisponivel against live,
 * missing, closed and silent endpoints. Background work runs on real threads, so tests block on
 * AsyncTask.get or poll the main looper before asserting.
 */
package br.com.fennofen.framework.sinc;

import static br.com.fennofen.framework.Auxiliar.clicar;
import static br.com.fennofen.framework.Auxiliar.idle;
import static br.com.fennofen.framework.Auxiliar.mensagem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;

import androidx.appcompat.app.AppCompatActivity;

import br.com.fennofen.framework.classes.ProgressHttpEntityWrapper;
import br.com.fennofen.framework.conexao.MyHttpClient;
import br.com.fennofen.framework.gcm.GCMUtils;
import br.com.fennofen.framework.util.Preferences;
import br.com.fennofen.framework.util.Util;
import br.com.fennofen.stubs.ServidorSubstituto;

import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.util.EntityUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RedeTest {

    /**
     * Started for each test with port 0, so the system picks a free port, and stopped in parar.
     */
    private ServidorSubstituto servidor;
    private AppCompatActivity tela;
    /**
     * Lines handed to the sync callback and the flag passed with each; importadas is cleared per
     * sync, while pesquisas accumulates across syncs.
     */
    private final List<String> importadas = new ArrayList<>();
    private final List<Boolean> pesquisas = new ArrayList<>();

    @Before
    public void iniciar() throws Exception {
        servidor = new ServidorSubstituto(0, "ana", "1&2#3", Arrays.asList("CLI;1;Ana", "CLI;2;Bia", "PRO;7;Caneta"));
        tela = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @After
    public void parar() {
        servidor.parar();
    }

    /**
     * Waits up to 20 seconds for the background part, then drains the main looper so the
     * completion step and its alert run before assertions.
     */
    private void esperar(AsyncTask<?, ?, ?> tarefa) throws Exception {
        tarefa.get(20, TimeUnit.SECONDS);
        idle();
    }

    private void sincronizar(ServidorSubstituto servidor, String senha, Runnable aoTerminar) throws Exception {
        importadas.clear();
        // The password is passed as given, so tests can send a wrong one; the URL is built from
        // the server's own address.
        SincAtributes atributos = new SincAtributes("ana", senha, "350000000000001", servidor.getEndereco() + "sinc/gerar_dados.php", null);
        esperar(new Sincronizacao(tela, atributos, (linha, pesquisar) -> {
            importadas.add(linha);
            pesquisas.add(pesquisar);
        }, aoTerminar).execute());
    }

    @Test
    public void sincronizaImportandoCadaLinha() throws Exception {
        final boolean[] terminou = new boolean[1];
        sincronizar(servidor, "1&2#3", () -> terminou[0] = true);

        // Five lines arrive: first a timestamp that is also stored as the last sync date, then the
        // three served lines, then a trailer with the record count 3.
        assertEquals(5, importadas.size());
        assertEquals(Arrays.asList("CLI;1;Ana", "CLI;2;Bia", "PRO;7;Caneta", "Registros=3"), importadas.subList(1, 5));
        assertTrue(importadas.get(0).matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
        assertEquals(importadas.get(0), Preferences.getPreference(Sincronizacao.DT_ULTIMA_SINC));
        assertEquals("Sincronização concluída com sucesso!", mensagem());
        // The completion callback is expected to run only after the success alert's positive
        // button is pressed.
        clicar(AlertDialog.BUTTON_POSITIVE);
        assertTrue(terminou[0]);
        // No line of the first sync is flagged; the second sync, run after the date was stored, is
        // expected to flag its last line true.
        assertFalse(pesquisas.contains(true));

        sincronizar(servidor, "1&2#3", null);
        assertEquals(5, importadas.size());
        assertTrue(pesquisas.get(pesquisas.size() - 1));
    }

    @Test
    public void senhaErradaEHashDiferenteSaoInformados() throws Exception {
        sincronizar(servidor, "999", null);
        assertTrue(importadas.isEmpty());
        assertEquals("Ocorreu um erro: Usuário ou senha inválidos", mensagem());

        // Overriding hashDoArquivo makes the server announce a hash that does not match the data
        // it sends, so the client must reject the download without importing any line.
        ServidorSubstituto adulterado = new ServidorSubstituto(0, "ana", "123", Arrays.asList("X")) {
            @Override
            protected String hashDoArquivo(byte[] dados) {
                return "0000";
            }
        };
        // The second server is stopped in finally, so its port is released even when the sync
        // fails.
        try {
            sincronizar(adulterado, "123", null);
        } finally {
            adulterado.parar();
        }
        assertTrue(importadas.isEmpty());
        assertEquals("Ocorreu um erro: Houve algum problema com o Download do arquivo\nPor favor tente novamente.", mensagem());
    }

    /**
     * GCMUtils subclass that records which device action was chosen instead of performing it, and
     * points the web service at the test server with a fixed registration id.
     */
    static class Dispositivos extends GCMUtils {
        final List<String> chamadas = new ArrayList<>();
        private final String url;

        Dispositivos(android.content.Context context, String url) {
            super(context, "ana");
            this.url = url;
        }

        @Override public void registrarDispositivo(boolean showProgress) { chamadas.add("registrar"); }
        @Override public void adicionarDispositivo() { chamadas.add("adicionar"); }
        @Override public void atualizarDispositivo() { chamadas.add("atualizar"); }
        @Override public String getWebServiceUrl() { return url; }
        @Override public String getGcmId() { return "reg-1"; }
    }

    /**
     * The GCM calls start work the test cannot join, so it sleeps 20 ms and drains the main looper
     * 200 times, about four seconds, before checking.
     */
    private void aguardarTarefas() throws Exception {
        for (int i = 0; i < 200; i++) {
            Thread.sleep(20);
            idle();
        }
    }

    @Test
    public void dispositivoInstalaERegistraDepoisAtualiza() throws Exception {
        // The device id read through TelephonyManager needs READ_PHONE_STATE; granting it and
        // setting the id lets the code identify the device.
        shadowOf(tela.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) tela.getSystemService(TelephonyManager.class)).setDeviceId("350000000000001");
        Dispositivos gcm = new Dispositivos(tela, servidor.getEndereco() + "gcm/");
        gcm.verificarDispositivo(false);
        aguardarTarefas();
        // With nothing yet stored on the server for this device, verification chooses to register.
        assertEquals(Arrays.asList("registrar"), gcm.chamadas);

        gcm.userData.setLogin("joão");
        gcm.userData.setDescricao("Balcão 7\" da loja Ok");
        // The login and description contain accented letters and a double quote, to check that
        // they come back intact from the server.
        gcm.registrarDispositivoWebService("reg-1", false);
        aguardarTarefas();
        assertEquals(Arrays.asList("registrar", "adicionar"), gcm.chamadas);

        Dispositivos outro = new Dispositivos(tela, servidor.getEndereco() + "gcm/");
        outro.userData.setLogin("outro");
        // A second instance for the same device finds the stored record, chooses to update, and
        // loads the saved user data over its local "outro" login.
        outro.verificarDispositivo(true);
        aguardarTarefas();
        assertEquals(Arrays.asList("atualizar"), outro.chamadas);
        assertEquals("joão", outro.userData.getLogin());
        assertEquals("Balcão 7\" da loja Ok", outro.userData.getDescricao());
        assertEquals("reg-1", outro.userData.getGcm_id());
        assertEquals("350000000000001", outro.userData.getImei());
    }

    @Test
    public void clienteHttpProgressoEServicoDisponivel() throws Exception {
        HttpPost envio = new HttpPost(servidor.getEndereco() + "gcm/registrar_dispositivo.php");
        final List<Float> progresso = new ArrayList<>();
        byte[] corpo = "imei=9&login=x".getBytes("UTF-8");
        // The wrapper reports upload progress as a percentage, and the last report must be 100.
        envio.setEntity(new ProgressHttpEntityWrapper(new ByteArrayEntity(corpo), progresso::add));
        HttpResponse resposta = new MyHttpClient().getHttpClient(tela).execute(envio);
        assertEquals("{\"success\":1}", EntityUtils.toString(resposta.getEntity()));
        assertEquals(100f, progresso.get(progresso.size() - 1), 0.001f);

        HttpURLConnection conexao = (HttpURLConnection) new MyHttpClient().getUrlConnection(new URL(servidor.getEndereco()), tela);
        assertEquals(200, conexao.getResponseCode());

        assertTrue(Util.verificaServicoDisponivel(servidor.getEndereco()));
        assertFalse(Util.verificaServicoDisponivel(servidor.getEndereco() + "nao_existe"));
        // Binding to port 0 and closing the socket yields a port with nothing listening, so the
        // check must report false on a refused connection.
        int portaFechada;
        try (ServerSocket socket = new ServerSocket(0)) {
            portaFechada = socket.getLocalPort();
        }
        assertFalse(Util.verificaServicoDisponivel("http://127.0.0.1:" + portaFechada + "/"));
        // This socket listens but never replies; running the check on another thread with a
        // 20-second cap shows that it returns false on a timeout instead of hanging.
        try (ServerSocket mudo = new ServerSocket(0)) {
            String semResposta = "http://127.0.0.1:" + mudo.getLocalPort() + "/";
            assertFalse(Executors.newSingleThreadExecutor().submit(() -> Util.verificaServicoDisponivel(semResposta)).get(20, TimeUnit.SECONDS));
        }
    }
}
