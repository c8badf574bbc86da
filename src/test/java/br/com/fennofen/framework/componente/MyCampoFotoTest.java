/*
 * Drives the photo field MyCampoFoto through capture, confirmation, storage, viewing, removal and
 * its JSON value. Capture goes through a camera intent into a temporary file, confirmation happens
 * in ActVisualizarFoto, and the photo is stored under the component name. The image folder is a
 * per-test temporary folder, and a Handler on the main looper is injected. Image loading and the
 * start of the viewer are awaited by polling loops that sleep and idle the looper. The camera is
 * faked through a package manager entry for ACTION_IMAGE_CAPTURE, and each activity result is
 * delivered by hand with receiveResult, standing in for the system.
 */
package br.com.fennofen.framework.componente;

import static br.com.fennofen.framework.Auxiliar.clicar;
import static br.com.fennofen.framework.Auxiliar.idle;
import static br.com.fennofen.framework.Auxiliar.mensagem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import br.com.fennofen.framework.R;
import br.com.fennofen.framework.activities.ActVisualizarFoto;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MyCampoFotoTest {

    /**
     * TemporaryFolder gives each test a fresh directory and deletes it afterwards, so files left
     * by one test cannot satisfy another.
     */
    @Rule
    public TemporaryFolder pasta = new TemporaryFolder();

    private FragmentActivity tela;
    private MyCampoFoto campo;
    private File dir;

    @Before
    public void abrirTela() throws Exception {
        tela = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
        dir = pasta.newFolder("imagens");
        // With the handler on the main looper, work posted to it runs only when the test idles
        // that looper.
        campo = new MyCampoFoto(tela).comDiretorioImagens(dir).comHandler(new Handler(Looper.getMainLooper()));
        // The component name becomes the stored file name, "foto_cliente.jpg", as the tests
        // assert.
        campo.setNomeComponente("foto_cliente");
        campo.setTextLabel("Fachada");
        tela.setContentView(campo);

        // Registers a fake activity that resolves ACTION_IMAGE_CAPTURE, so the capture intent
        // finds a handler in the package manager.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(tela.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    private static void gravarJpeg(File arquivo) throws Exception {
        FileOutputStream saida = new FileOutputStream(arquivo);
        // A blank 16x16 bitmap compressed as JPEG at quality 90 gives a real, decodable file.
        Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, saida);
        saida.close();
    }

    private void esperarImagem() throws Exception {
        ImageView foto = campo.findViewById(R.id.ivFotoTirada);
        // Polls up to 100 times, 20 ms apart (about 2 seconds), and stops as soon as a drawable
        // appears; a timeout does not fail here, but later assertions do.
        for (int i = 0; i < 100 && foto.getDrawable() == null; i++) {
            Thread.sleep(20);
            idle();
        }
    }

    /** Tira a foto com a câmera e devolve o pedido de abertura do visualizador. */
    private ShadowActivity.IntentForResult tirarFoto() throws Exception {
        campo.findViewById(R.id.ibTirarFoto).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(tela).getNextStartedActivityForResult();
        Uri saida = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera is asked to write into temp.jpeg inside the images folder, and the test
        // writes the JPEG there itself.
        assertEquals(new File(dir, "temp.jpeg").getAbsolutePath(), saida.getPath());
        gravarJpeg(new File(saida.getPath()));

        // The result carries no data intent, so the component can only rely on the file already
        // written.
        shadowOf(tela).receiveResult(camera.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult visualizador = null;
        // Uses the same polling, this time until the component starts the viewer.
        for (int i = 0; i < 100 && visualizador == null; i++) {
            Thread.sleep(20);
            idle();
            visualizador = shadowOf(tela).getNextStartedActivityForResult();
        }
        assertEquals(ActVisualizarFoto.class.getName(), visualizador.intent.getComponent().getClassName());
        // exibirEditarSalvar set to true asks the viewer to show its save controls.
        assertTrue(visualizador.intent.getBooleanExtra("exibirEditarSalvar", false));
        return visualizador;
    }

    private void tirarESalvarFoto() throws Exception {
        ShadowActivity.IntentForResult visualizador = tirarFoto();
        ActVisualizarFoto telaFoto = Robolectric.buildActivity(ActVisualizarFoto.class, visualizador.intent).setup().get();
        telaFoto.findViewById(R.id.btnSalvar).performClick();
        // Hands the viewer's own result code back to the component, as the system would in
        // onActivityResult.
        shadowOf(tela).receiveResult(visualizador.intent, shadowOf(telaFoto).getResultCode(), null);
        idle();
    }

    private Bitmap imagemDoCampo() {
        Drawable imagem = ((ImageView) campo.findViewById(R.id.ivFotoTirada)).getDrawable();
        // Returns null when there is no drawable or when it is not a BitmapDrawable.
        return imagem instanceof BitmapDrawable ? ((BitmapDrawable) imagem).getBitmap() : null;
    }

    @Test
    public void tiraFotoEGuardaNoArquivoDoCampo() throws Exception {
        tirarESalvarFoto();

        // Saving leaves foto_cliente.jpg, removes temp.jpeg, and sets the text to the name without
        // its extension.
        assertTrue(new File(dir, "foto_cliente.jpg").exists());
        assertFalse(new File(dir, "temp.jpeg").exists());
        assertEquals("foto_cliente", campo.getText());
        esperarImagem();
        assertTrue(campo.hasImage());
        assertEquals(View.VISIBLE, campo.findViewById(R.id.ivFotoTirada).getVisibility());
    }

    @Test
    public void segundaFotoNoCampoMostraANova() throws Exception {
        tirarESalvarFoto();
        esperarImagem();
        Bitmap primeira = imagemDoCampo();
        assertNotNull(primeira);

        tirarESalvarFoto();
        // Waits until the shown bitmap is a different instance; assertNotSame then proves the
        // second photo was loaded again rather than kept.
        for (int i = 0; i < 100 && imagemDoCampo() == primeira; i++) {
            Thread.sleep(20);
            idle();
        }
        assertNotSame(primeira, imagemDoCampo());
    }

    @Test
    public void descartarApagaATemporaria() throws Exception {
        ShadowActivity.IntentForResult visualizador = tirarFoto();
        // A cancelled viewer deletes the temporary file and stores nothing, so the text stays
        // empty and a required field reports missing.
        shadowOf(tela).receiveResult(visualizador.intent, Activity.RESULT_CANCELED, null);
        idle();
        assertFalse(new File(dir, "temp.jpeg").exists());
        assertFalse(new File(dir, "foto_cliente.jpg").exists());
        assertEquals("", campo.getText());
        campo.setRequired(true);
        assertTrue(campo.isCampoObrigatorioNaoPreenchido());

        final boolean[] propria = new boolean[1];
        // A custom click listener runs in place of launching the camera.
        campo.setTirarFotoClick(v -> propria[0] = true);
        campo.findViewById(R.id.ibTirarFoto).performClick();
        assertTrue(propria[0]);
    }

    @Test
    public void visualizaERemoveDepoisDePerguntar() throws Exception {
        campo.findViewById(R.id.ibRemoverImagem).performClick();
        // With no image, both buttons only show a message and start nothing.
        assertEquals("Não há imagem para remover.", mensagem());
        campo.findViewById(R.id.ivFotoTirada).performClick();
        assertEquals("Não há foto para exibir.", mensagem());

        File arquivo = new File(dir, "foto_cliente.jpg");
        gravarJpeg(arquivo);
        campo.setText("foto_cliente.jpg");
        campo.findViewById(R.id.ivFotoTirada).performClick();
        ShadowActivity.IntentForResult visualizar = shadowOf(tela).getNextStartedActivityForResult();
        assertTrue(visualizar.intent.getBooleanExtra("visualizar", false));
        assertEquals(arquivo, visualizar.intent.getSerializableExtra("arquivo"));
        // After the viewer returns with code 10, the text set as "foto_cliente.jpg" reads
        // "foto_cliente".
        shadowOf(tela).receiveResult(visualizar.intent, 10, null);
        idle();
        assertEquals("foto_cliente", campo.getText());

        campo.findViewById(R.id.ibRemoverImagem).performClick();
        assertEquals("Deseja remover a imagem de Fachada?", mensagem());
        // The confirmation's negative button reads "Não"; declining keeps the file, and confirming
        // deletes it and empties the field.
        assertEquals("Não", br.com.fennofen.framework.Auxiliar.alerta().getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        clicar(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(arquivo.exists());
        campo.findViewById(R.id.ibRemoverImagem).performClick();
        clicar(AlertDialog.BUTTON_POSITIVE);
        assertFalse(arquivo.exists());
        assertEquals("", campo.getText());
        assertFalse(campo.hasImage());
    }

    @Test
    public void valorEmJson() throws Exception {
        // The comparison is by exact string, so key order and spacing must match: an empty field
        // gives enviado "0", extensao ".jpg" and an empty nomeFoto.
        assertEquals("{\"enviado\":\"0\",\"extensao\":\".jpg\",\"nomeFoto\":\"\"}", campo.obterValorDoCampo());

        // A value with enviado "1" sets the text to nomeFoto and leaves a visible drawable, even
        // though no antiga file was written to the folder.
        campo.definirValor("{\"enviado\":\"1\",\"nomeFoto\":\"antiga\",\"extensao\":\".jpg\"}");
        assertEquals("antiga", campo.getText());
        esperarImagem();
        assertNotNull(((ImageView) campo.findViewById(R.id.ivFotoTirada)).getDrawable());
        assertEquals(View.VISIBLE, campo.findViewById(R.id.ivFotoTirada).getVisibility());
        JSONObject valor = new JSONObject(campo.obterValorDoCampo());
        assertEquals("1", valor.getString("enviado"));
        assertEquals("antiga", valor.getString("nomeFoto"));

        // JSON missing "enviado" raises a message naming that key and leaves the previous value
        // "antiga" in place.
        campo.definirValor("{\"nomeFoto\":\"x\"}");
        assertTrue(mensagem().contains("enviado"));
        assertEquals("antiga", campo.getText());
    }
}
