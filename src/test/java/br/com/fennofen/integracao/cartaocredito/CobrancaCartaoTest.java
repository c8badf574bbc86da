/*
 * Drives the card-payment classes under Robolectric. Each builder is given an amount, and
 * optionally a sale and an intermediate file. abrirAplicativoDeCobranca then starts the payment
 * app's activity for a result, which the shadow activity records for inspection. Installed payment
 * apps are simulated through the package-manager shadow, and without one the store page is opened
 * instead. One test also runs the background task that waits for the intermediate return file and
 * hands its text to a callback.
 */
package br.com.fennofen.integracao.cartaocredito;

import static br.com.fennofen.framework.Auxiliar.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;

import br.com.fennofen.integracao.cartaocredito.cielo.AguardaRetornoCieloTask;
import br.com.fennofen.integracao.cartaocredito.cielo.CobrancaCielo;
import br.com.fennofen.integracao.cartaocredito.pagseguro.CobrancaPagSeguro;
import br.com.fennofen.integracao.cartaocredito.vero.CobrancaVero;

import java.io.File;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class CobrancaCartaoTest {

    private AppCompatActivity tela;

    @Before
    public void abrir() {
        tela = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /** O aplicativo de pagamento é outro programa: aqui ele só é dado como instalado. */
    private void instalar(String pacote) {
        // The package record plus a launcher ResolveInfo make the payment app appear installed and
        // launchable.
        PackageInfo info = new PackageInfo();
        info.packageName = pacote;
        shadowOf(tela.getPackageManager()).installPackage(info);
        ResolveInfo inicial = new ResolveInfo();
        inicial.activityInfo = new ActivityInfo();
        inicial.activityInfo.packageName = pacote;
        inicial.activityInfo.name = pacote + ".Principal";
        shadowOf(tela.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pacote), inicial);
    }

    @Test
    public void cieloRecebeMensagemEArquivoDeRetorno() throws Exception {
        instalar("br.com.fennofen.integracaocielo");
        File retorno = new File(tela.getCacheDir(), "retorno_cielo.txt");
        // A stale return file is written first, so the test can check that opening the charge
        // removes it.
        Files.write(retorno.toPath(), "antigo".getBytes(StandardCharsets.UTF_8));
        Venda venda = new Venda().idDaTransacao("55").noValorDe(12.5);
        new CobrancaCielo(tela).comCaminhoArquivoIntermediario(retorno.getAbsolutePath()).comVenda(venda)
                .comValorDeVenda(12.5).abrirAplicativoDeCobranca();
        ShadowActivity.IntentForResult aberta = shadowOf(tela).getNextStartedActivityForResult();
        assertEquals(CobrancaCielo.PAGAMENTO_REQUEST_CIELO, aberta.requestCode);
        assertEquals(Uri.parse("integracaocielo://efetuarcobranca"), aberta.intent.getData());
        JSONObject mensagem = new JSONObject(aberta.intent.getStringExtra(CobrancaCielo.EXTRA_MENSAGEM));
        // 12.5 becomes 1250 centavos, sent as a string inside the JSON message.
        assertEquals("1250", mensagem.getString("valor"));
        assertEquals("55", mensagem.getString("idTransacao"));
        assertEquals("1250", venda.getValorEmCentavos());
        assertEquals(retorno.getAbsolutePath(), aberta.intent.getStringExtra(CobrancaCielo.ARQUIVO_INTERMEDIARIO));
        // The old file is gone, so a result left from an earlier charge cannot be taken as this
        // one's.
        assertEquals(false, retorno.exists());

        // A one-element array is used because the lambda can only capture effectively final
        // locals.
        final String[] recebido = new String[1];
        AguardaRetornoCieloTask espera = new AguardaRetornoCieloTask(tela).comArquivoIntermediario(retorno)
                .aoEncontrarArquivoIntermediario(texto -> recebido[0] = texto);
        espera.execute();
        // The file appears only after the task has started, so the task has to notice it while
        // waiting, and get allows at most five seconds.
        Files.write(retorno.toPath(), "APROVADA;1250".getBytes(StandardCharsets.UTF_8));
        espera.get(5, java.util.concurrent.TimeUnit.SECONDS);
        idle();
        assertEquals("APROVADA;1250", recebido[0]);
    }

    @Test
    public void veroEPagSeguroRecebemOValor() throws Exception {
        instalar("br.com.execucao.veromobile");
        new CobrancaVero(tela).comValorDeVenda(12.5).abrirAplicativoDeCobranca();
        ShadowActivity.IntentForResult vero = shadowOf(tela).getNextStartedActivityForResult();
        assertEquals(CobrancaVero.PAGAMENTO_REQUEST_VERO, vero.requestCode);
        assertEquals("br.com.execucao.veromobile", vero.intent.getComponent().getPackageName());
        // This flow takes the amount as an int extra in centavos: 12.5 gives 1250.
        assertEquals(1250, vero.intent.getIntExtra("VALOR", 0));

        instalar(CobrancaPagSeguro.PAG_SEGURO_PACKAGE_NAME);
        new CobrancaPagSeguro(tela).comValorDeVenda(10.1).abrirAplicativoDeCobranca();
        ShadowActivity.IntentForResult pagSeguro = shadowOf(tela).getNextStartedActivityForResult();
        assertEquals(CobrancaPagSeguro.PAGAMENTO_REQUEST_PAG_SEGURO, pagSeguro.requestCode);
        assertEquals(CobrancaPagSeguro.PAG_SEGURO_CLASS_NAME, pagSeguro.intent.getComponent().getClassName());
        // Here the amount is a BigDecimal, and equals requires scale 2, so 10.1 must arrive as
        // 10.10.
        assertEquals(new BigDecimal("10.10"), pagSeguro.intent.getSerializableExtra(CobrancaPagSeguro.FLAG_APP_PAYMENT_VALUE));
    }

    @Test
    public void semAplicativoAbreALojaEValorBaixoEhRecusado() throws Exception {
        new CobrancaVero(tela).comValorDeVenda(50).abrirAplicativoDeCobranca();
        // With no payment app installed, the store page for its package is started.
        assertEquals(Uri.parse("market://details?id=br.com.execucao.veromobile"), shadowOf(tela).getNextStartedActivity().getData());

        instalar(CobrancaPagSeguro.PAG_SEGURO_PACKAGE_NAME);
        try {
            new CobrancaPagSeguro(tela).comValorDeVenda(0.99).abrirAplicativoDeCobranca();
            fail();
        } catch (Exception e) {
            assertEquals("Para posibilitar cobrança via cartão de crédido o valor da venda deve ser superior a R$ 1.0", e.getMessage());
        }
        // The refused amount throws before any activity is started.
        assertEquals(null, shadowOf(tela).getNextStartedActivity());
        // An amount of exactly 1 passes the minimum check and starts the payment activity.
        new CobrancaPagSeguro(tela).comValorDeVenda(1).abrirAplicativoDeCobranca();
        assertEquals(CobrancaPagSeguro.PAG_SEGURO_CLASS_NAME, shadowOf(tela).getNextStartedActivity().getComponent().getClassName());
    }
}
