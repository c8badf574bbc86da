/*
 * Robolectric tests of three library screens: the photo viewer, the transparent help layer reached
 * through HelpTransparente, and the launcher AbridorDeTela. Each test builds a real activity, acts
 * on its views, then reads the started intents and result codes that Robolectric records instead
 * of launching anything.
 */
package br.com.fennofen.framework.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import br.com.fennofen.framework.R;
import br.com.fennofen.framework.activity.AbridorDeTela;
import br.com.fennofen.framework.base.ImagemAjuda;
import br.com.fennofen.framework.cadastro.ActCadastroDinamico;
import br.com.fennofen.framework.classes.HelpTransparente;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class TelasDaBibliotecaTest {

    /**
     * Gives each test fresh files that are removed after it.
     */
    @Rule
    public TemporaryFolder pasta = new TemporaryFolder();

    private ActVisualizarFoto visualizador(boolean exibirEditarSalvar, boolean podeEditar) throws Exception {
        File arquivo = pasta.newFile();
        FileOutputStream saida = new FileOutputStream(arquivo);
        // A real 8x8 JPEG, so the viewer's decodeFile produces a bitmap.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, saida);
        saida.close();
        // Without exibirEditarSalvar the flag goes to "visualizar", a key the viewer never reads,
        // so Salvar and Descartar stay hidden.
        Intent intent = new Intent().putExtra("arquivo", arquivo).putExtra("titulo", "Salvar imagem")
                .putExtra(exibirEditarSalvar ? "exibirEditarSalvar" : "visualizar", true).putExtra("podeEditar", podeEditar);
        return Robolectric.buildActivity(ActVisualizarFoto.class, intent).setup().get();
    }

    private int visivel(Activity tela, int id) {
        return tela.findViewById(id).getVisibility();
    }

    @Test
    public void visualizadorSalvaOuDescarta() throws Exception {
        ActVisualizarFoto tela = visualizador(true, false);
        assertEquals("Salvar imagem", tela.getTitle().toString());
        // A drawable proves the file was decoded in onCreate.
        assertNotNull(((ImageView) tela.findViewById(R.id.ivFoto)).getDrawable());
        assertEquals(View.GONE, visivel(tela, R.id.btnEditar));
        tela.findViewById(R.id.btnSalvar).performClick();
        // 10 is RESULTADO_SALVAR.
        assertEquals(10, shadowOf(tela).getResultCode());
        assertTrue(tela.isFinishing());

        tela = visualizador(true, false);
        tela.findViewById(R.id.btnDescartar).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(tela).getResultCode());
        assertTrue(tela.isFinishing());
    }

    @Test
    public void visualizadorSoExibeEEditaNoEditor() throws Exception {
        ActVisualizarFoto tela = visualizador(false, true);
        assertEquals(View.GONE, visivel(tela, R.id.btnSalvar));
        assertEquals(View.GONE, visivel(tela, R.id.btnDescartar));
        tela.findViewById(R.id.btnEditar).performClick();
        // The editor is only recorded, never run, so the test plays its return itself.
        ShadowActivity.IntentForResult editor = shadowOf(tela).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_EDIT, editor.intent.getAction());
        assertEquals("image/*", editor.intent.getType());

        ((ImageView) tela.findViewById(R.id.ivFoto)).setImageDrawable(null);
        // The image is cleared just before, so a drawable afterwards proves onActivityResult
        // decoded the file again; RESULT_OK is passed, but the viewer ignores the editor's result
        // code.
        shadowOf(tela).receiveResult(editor.intent, Activity.RESULT_OK, null);
        assertNotNull(((ImageView) tela.findViewById(R.id.ivFoto)).getDrawable());
        // Result 10 is set without any click, and the screen is not finished.
        assertEquals(10, shadowOf(tela).getResultCode());

        tela = visualizador(false, false);
        assertEquals(View.GONE, visivel(tela, R.id.btnEditar));
        // Leaving with back gives the default RESULT_CANCELED.
        tela.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(tela).getResultCode());
    }

    @Test
    public void ajudaTransparenteMostraAsImagensJuntoAsViews() {
        AppCompatActivity tela = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout fundo = new FrameLayout(tela);
        Button campo = new Button(tela);
        // A 200x60 button at margins 30 and 300 inside a plain host screen.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(200, 60);
        params.leftMargin = 30;
        params.topMargin = 300;
        fundo.addView(campo, params);
        tela.setContentView(fundo);
        // Layout must run before the on-screen position is read.
        br.com.fennofen.framework.Auxiliar.idle();

        int[] local = new int[2];
        // Screen coordinates, not the margins, are used as the reference, since the test does not
        // assume where the content starts on screen.
        campo.getLocationOnScreen(local);
        new HelpTransparente(tela)
                .adicionarImagemAjuda(new ImagemAjuda(campo, R.drawable.asterisco, ImagemAjuda.PosicaoX.Abaixo))
                .adicionarImagemAjuda(new ImagemAjuda(campo, R.drawable.foto_indisponivel, ImagemAjuda.PosicaoX.Acima))
                .Build();
        // Build only starts actHelpTransparente; the test captures that intent and builds the
        // screen itself.
        Intent intent = shadowOf(tela).getNextStartedActivity();
        assertEquals(actHelpTransparente.class.getName(), intent.getComponent().getClassName());

        actHelpTransparente ajuda = Robolectric.buildActivity(actHelpTransparente.class, intent).setup().get();
        RelativeLayout rlHelp = ajuda.findViewById(R.id.rlHelp);
        // One child per ImagemAjuda, in the order they were added.
        assertEquals(2, rlHelp.getChildCount());
        RelativeLayout.LayoutParams abaixo = (RelativeLayout.LayoutParams) rlHelp.getChildAt(0).getLayoutParams();
        assertEquals(local[0], abaixo.leftMargin);
        // Abaixo: top of the button plus its 60-pixel height.
        assertEquals(local[1] + 60, abaixo.topMargin);
        ImageView acima = (ImageView) rlHelp.getChildAt(1);
        // Acima: top of the button minus the drawable's own height.
        assertEquals(local[1] - acima.getDrawable().getIntrinsicHeight(), ((RelativeLayout.LayoutParams) acima.getLayoutParams()).topMargin);

        rlHelp.performClick();
        assertTrue(ajuda.isFinishing());
    }

    @Test
    public void abridorDeTelaLevaModosExtrasERequestCode() {
        AppCompatActivity tela = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Bundle extras = new Bundle();
        extras.putString("cliente", "7");
        // Both modes, the extra values and request code 3 travel together; the request code makes
        // it a launch for result.
        new AbridorDeTela(tela).emModoPesquisa().emModoEdicao().adicionarExtras(extras).comRequestCode(3)
                .abrirAgora(ActCadastroDinamico.class);
        ShadowActivity.IntentForResult aberta = shadowOf(tela).getNextStartedActivityForResult();
        assertEquals(3, aberta.requestCode);
        assertEquals(ActCadastroDinamico.class.getName(), aberta.intent.getComponent().getClassName());
        assertTrue(aberta.intent.getBooleanExtra(AbridorDeTela.MODO_PESQUISA, false));
        assertTrue(aberta.intent.getBooleanExtra(AbridorDeTela.MODO_EDICAO, false));
        assertEquals("7", aberta.intent.getStringExtra("cliente"));

        new AbridorDeTela(tela).abrirAgora(ActCadastroDinamico.class);
        ShadowActivity.IntentForResult semResultado = shadowOf(tela).getNextStartedActivityForResult();
        // -1 is the request code recorded for a plain start, and no mode extra is added unless
        // asked for.
        assertEquals(-1, semResultado.requestCode);
        assertFalse(semResultado.intent.hasExtra(AbridorDeTela.MODO_PESQUISA));
    }
}
