/*
 * Tests GPS capture with location permissions granted and a shadow LocationManager whose GPS
 * provider is enabled in setup. GpsLocationDownTimer runs with a limit of 5. Its callbacks add
 * each captured Location to a list and count timeouts in a one-element array. Time is simulated:
 * passar advances the main looper's clock, so tests run the timer past its limit with no real
 * waiting. Other tests cover the dialogs shown when the provider is disabled or missing, and
 * CapturarPosicaoGeograficaTask keeping the first fix.
 */
package br.com.fennofen.framework.gps;

import static br.com.fennofen.framework.Auxiliar.clicar;
import static br.com.fennofen.framework.Auxiliar.idle;
import static br.com.fennofen.framework.Auxiliar.mensagem;
import static br.com.fennofen.framework.Auxiliar.titulo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class GpsTest {

    private AppCompatActivity tela;
    private ShadowLocationManager local;
    /**
     * JUnit creates a new instance for each test, so the list and the counter start empty every
     * time.
     */
    private final List<Location> capturadas = new ArrayList<>();
    private final int[] tempoEsgotado = new int[1];

    @Before
    public void abrir() {
        tela = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        shadowOf(tela.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        local = shadowOf((LocationManager) tela.getSystemService(Context.LOCATION_SERVICE));
        local.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    private static Location posicao(double latitude, long idadeEmMinutos) {
        Location posicao = new Location(LocationManager.GPS_PROVIDER);
        posicao.setLatitude(latitude);
        posicao.setLongitude(-34.9);
        // Age in minutes becomes milliseconds at 60_000 per minute; 16 minutes puts the fix
        // 960,000 ms in the past.
        posicao.setTime(System.currentTimeMillis() - idadeEmMinutos * 60_000);
        return posicao;
    }

    private void capturar() {
        new GpsLocationDownTimer(tela).tempoMaximoTentando(5).aposTerCapturadoPosicao(capturadas::add)
                .seNaoConseguiCapturarDentroDoTempo(() -> tempoEsgotado[0]++).Executar();
    }

    private void passar(int segundos) {
        // idleFor moves the looper clock forward and runs every delayed message that falls due in
        // that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(segundos));
    }

    @Test
    public void capturaUmaPosicaoDentroDoTempo() {
        capturar();
        Dialog progresso = ShadowDialog.getLatestDialog();
        assertTrue(progresso.isShowing());
        passar(1);
        // Only the first fix (-8.05) is delivered; the second one, sent after it, is ignored, and
        // the progress dialog is dismissed.
        local.simulateLocation(posicao(-8.05, 0));
        idle();
        local.simulateLocation(posicao(-9.0, 0));
        passar(10);
        assertEquals(1, capturadas.size());
        assertEquals(-8.05, capturadas.get(0).getLatitude(), 0);
        assertFalse(progresso.isShowing());
        assertEquals(0, tempoEsgotado[0]);
    }

    @Test
    public void posicaoDepoisDoUltimoTiqueAindaEhEntregue() {
        capturar();
        // A fix arriving 4 seconds in, close to the limit of 5, still counts, and no timeout is
        // reported.
        passar(4);
        local.simulateLocation(posicao(-8.05, 0));
        passar(2);
        assertEquals(1, capturadas.size());
        assertEquals(0, tempoEsgotado[0]);
    }

    @Test
    public void semPosicaoRecenteEsgotaOTempo() {
        capturar();
        // A fix 16 minutes old is not captured; after 6 seconds the timeout callback runs once and
        // the dialog closes.
        local.simulateLocation(posicao(-8.05, 16));
        passar(6);
        assertTrue(capturadas.isEmpty());
        assertEquals(1, tempoEsgotado[0]);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void semGpsOuDesligado() {
        local.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        capturar();
        // With the provider disabled, a dialog asks for activation; yes opens the location
        // settings with request code INTENT_ATIVAR_GPS.
        assertEquals("Sua localização está desativada", titulo());
        clicar(AlertDialog.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult configuracao = shadowOf(tela).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, configuracao.intent.getAction());
        assertEquals(CapturarPosicaoGeograficaTask.INTENT_ATIVAR_GPS, configuracao.requestCode);
        // iniciarCapturaGPS returns null while GPS is off, and the negative answer in
        // solicitarAtivacaoDoGPSERedesMoveis runs the cancel callback.
        assertNull(GpsUtils.iniciarCapturaGPS(tela));
        final boolean[] cancelou = new boolean[1];
        GpsUtils.solicitarAtivacaoDoGPSERedesMoveis(tela, () -> cancelou[0] = true);
        clicar(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(cancelou[0]);

        // With no GPS provider at all, only the "no GPS" message appears, and the timeout never
        // fires, even after 6 seconds.
        local.removeProvider(LocationManager.GPS_PROVIDER);
        capturar();
        assertEquals("Este aparelho não possui GPS.", mensagem());
        passar(6);
        assertEquals(0, tempoEsgotado[0]);
    }

    @Test
    public void tarefaGuardaAPrimeiraPosicao() {
        // The task starts with no location, and a later fix does not replace the first one it
        // received.
        CapturarPosicaoGeograficaTask tarefa = GpsUtils.iniciarCapturaGPS(tela);
        assertNull(tarefa.getLocation());
        Location primeira = posicao(-8.05, 0);
        local.simulateLocation(primeira);
        idle();
        local.simulateLocation(posicao(-9.0, 0));
        idle();
        assertEquals(-8.05, tarefa.getLocation().getLatitude(), 0);
    }
}
