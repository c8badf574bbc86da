/*
 * Tests the framework's form components on a bare activity whose vertical LinearLayout receives
 * each component with an explicit id. The tests cover the required marker, the "lembrar" checkbox
 * that carries a value into a fresh screen holding a field with the same id, and the "nada consta"
 * checkbox. They also cover search buttons, the code and description swap on focus in
 * MyCampoPesquisa, and the entries of the depreciation spinner. A remembered value set on one
 * screen is read back by a second screen inside the same test, so the order of clicks within each
 * test matters.
 */
package br.com.fennofen.framework.componente;

import static br.com.fennofen.framework.Auxiliar.idle;
import static br.com.fennofen.framework.Auxiliar.mensagem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import br.com.fennofen.framework.R;
import br.com.fennofen.framework.interfaces.IMyCampoPesquisa;

import com.rengwuxian.materialedittext.MaterialEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ComponentesMaterialTest {

    public static class ActPedido extends AppCompatActivity {
        LinearLayout fundo;

        @Override
        protected void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            fundo = new LinearLayout(this);
            fundo.setOrientation(LinearLayout.VERTICAL);
            setContentView(fundo);
        }

        <T extends View> T colocar(T campo, int id) {
            // The id is set before the field joins the layout; tests reopen a screen and add a
            // field with the same id to read a remembered value back.
            campo.setId(id);
            fundo.addView(campo);
            return campo;
        }
    }

    private ActPedido abrir() {
        return Robolectric.buildActivity(ActPedido.class).setup().get();
    }

    /** Como no layout do aplicativo: o componente já nasce com o seu id. */
    private AttributeSet comId() {
        // Passing the id here mirrors inflation from a layout.
        // semIdOuForaDeActivityAvisaQueNaoGuarda shows that the search variant, built without this
        // attribute set, brings up the not-saved warning even though colocar assigns an id right
        // afterwards.
        return Robolectric.buildAttributeSet().addAttribute(android.R.attr.id, "@id/edtLogin").build();
    }

    /**
     * Clicks a checkbox inside the compound component, found by its child id.
     */
    private void clicar(View campo, int idCheckBox) {
        campo.findViewById(idCheckBox).performClick();
    }

    @Test
    public void materialEditTextLembraPorTelaECampo() {
        ActPedido tela = abrir();
        MyMaterialEditText campo = tela.colocar(new MyMaterialEditText(tela), R.id.edtLogin);
        campo.setTextLabel("Vendedor");
        campo.setRequired();
        // The asterisk shows while a required field is empty and turns INVISIBLE, not GONE, once
        // text is set.
        assertEquals(View.VISIBLE, campo.findViewById(R.id.ivAsterisco).getVisibility());
        campo.setLembrarVisivel(true);
        campo.setText("Carlos");
        assertEquals(View.INVISIBLE, campo.findViewById(R.id.ivAsterisco).getVisibility());
        // With lembrar checked, limparSeNecessario keeps the text instead of clearing it.
        clicar(campo, R.id.cbLembrar);
        campo.limparSeNecessario();
        assertEquals("Carlos", campo.getText());

        // A new screen with a field at the same id starts with "Carlos" and lembrar checked once
        // the checkbox is made visible.
        ActPedido nova = abrir();
        MyMaterialEditText outro = nova.colocar(new MyMaterialEditText(nova), R.id.edtLogin);
        outro.setLembrarVisivel(true);
        assertEquals("Carlos", outro.getText());
        assertTrue(outro.isLembrar());

        // Unchecking makes limparSeNecessario clear the field, and the next field at that id no
        // longer starts remembered.
        clicar(outro, R.id.cbLembrar);
        outro.limparSeNecessario();
        assertEquals("", outro.getText());
        MyMaterialEditText semLembrar = abrir().colocar(new MyMaterialEditText(nova), R.id.edtLogin);
        semLembrar.setLembrarVisivel(true);
        assertFalse(semLembrar.isLembrar());
    }

    @Test
    public void nadaConstaPreencheETrava() {
        ActPedido tela = abrir();
        MyMaterialEditText campo = tela.colocar(new MyMaterialEditText(tela), R.id.edtSenha);
        campo.setRequired();
        campo.setNadaConstaVisivel(true);
        assertTrue(campo.isCampoObrigatorioNaoPreenchido());
        // Checking nada consta writes "Nada consta", disables editing and satisfies the required
        // rule; unchecking empties the field and re-enables it.
        clicar(campo, R.id.cbNadaConsta);
        assertEquals("Nada consta", campo.getText());
        assertFalse(campo.isEnabled());
        assertFalse(campo.isCampoObrigatorioNaoPreenchido());
        clicar(campo, R.id.cbNadaConsta);
        assertEquals("", campo.getText());
        assertTrue(campo.isEnabled());
        // Unlike lembrar, a checked nada consta does not survive limparSeNecessario: the text is
        // cleared and the field enabled again.
        clicar(campo, R.id.cbNadaConsta);
        campo.limparSeNecessario();
        assertEquals("", campo.getText());
        assertTrue(campo.isEnabled());

        // Typing the exact text "Nada consta" ticks the checkbox by itself.
        campo.setText("Nada consta");
        assertTrue(((CheckBox) campo.findViewById(R.id.cbNadaConsta)).isChecked());
        // A GONE field is not reported as missing even when required and empty.
        campo.setVisibility(View.GONE);
        campo.setText("");
        assertFalse(campo.isCampoObrigatorioNaoPreenchido());
    }

    @Test
    public void comPesquisaChamaOBotaoELembra() {
        ActPedido tela = abrir();
        MyMaterialEditTextComPesquisa campo = tela.colocar(new MyMaterialEditTextComPesquisa(tela, comId()), R.id.edtLogin);
        final View[] clicado = new View[1];
        // The listener receives the search button itself, as the id check below shows.
        campo.adicionarEventoDeClick(v -> clicado[0] = v);
        campo.findViewById(R.id.btnPesquisar).performClick();
        assertEquals(R.id.btnPesquisar, clicado[0].getId());

        campo.setRequired();
        assertTrue(campo.isCampoObrigatorioNaoPreenchido());
        campo.setLembrarVisivel(true);
        // "SP" alone satisfies the required rule, and checking lembrar carries it to the next
        // screen like the plain field.
        campo.setText("SP");
        clicar(campo, R.id.cbLembrar);
        assertFalse(campo.isCampoObrigatorioNaoPreenchido());

        ActPedido nova = abrir();
        MyMaterialEditTextComPesquisa outro = nova.colocar(new MyMaterialEditTextComPesquisa(nova, comId()), R.id.edtLogin);
        outro.setLembrarVisivel(true);
        assertEquals("SP", outro.getText());
        clicar(outro, R.id.cbLembrar);
        outro.limparSeNecessario();
        assertEquals("", outro.getText());
    }

    @Test
    public void semIdOuForaDeActivityAvisaQueNaoGuarda() {
        ActPedido tela = abrir();
        String aviso = tela.getString(R.string.configuracao_nao_gravada);
        // Built without an id in its attributes, the component shows the not-saved warning.
        tela.colocar(new MyMaterialEditTextComPesquisa(tela), R.id.edtLogin);
        assertEquals(aviso, mensagem());

        // A ContextThemeWrapper is not an Activity, so even with an id both components warn.
        ContextThemeWrapper tema = new ContextThemeWrapper(tela, tela.getTheme());
        // Resetting the dialog record makes mensagem() read only the dialog raised next, not the
        // earlier warning.
        ShadowAlertDialog.reset();
        new MyMaterialEditTextComPesquisa(tema, comId());
        assertEquals(aviso, mensagem());
        ShadowAlertDialog.reset();
        new MyMaterialEditText(tema).setLembrarVisivel(true);
        assertEquals(aviso, mensagem());
    }

    @Test
    public void campoPesquisaTrocaCodigoEDescricaoNoFoco() {
        ActPedido tela = abrir();
        MyCampoPesquisa campo = tela.colocar(new MyCampoPesquisa(tela), R.id.edtLogin);
        // A focusable button gives somewhere to move focus, which is what triggers the code and
        // description swap.
        Button outro = tela.colocar(new Button(tela), R.id.btnFechar);
        outro.setFocusableInTouchMode(true);
        // Without a label of its own, the field shows "Código".
        assertEquals("Código", campo.getTextLabel());
        final int[] pesquisas = new int[1];
        campo.aoAtualizarCodigo(new IMyCampoPesquisa() {
            public void onPesquisaClick(View view) {
                pesquisas[0]++;
            }

            public void onCodigoChanges(String codigo) {
                // Maps code "7" to "Recife" and any other code to an empty description.
                campo.setDescricao(codigo.equals("7") ? "Recife" : "");
            }
        });
        campo.findViewById(R.id.btnPesquisa).performClick();
        assertEquals(1, pesquisas[0]);

        MaterialEditText texto = campo.findViewById(R.id.mEdtDescricao);
        campo.setRequired();
        texto.requestFocus();
        // With focus the shared edit text holds the code; losing focus fills in the description
        // ("7" becomes "Recife") while getCodigo keeps "7". Focusing again puts the code back.
        texto.setText("7");
        outro.requestFocus();
        idle();
        assertEquals("Recife", texto.getText().toString());
        assertEquals("7", campo.getCodigo());
        assertFalse(campo.isCampoObrigatorioNaoPreenchido());
        texto.requestFocus();
        assertEquals("7", texto.getText().toString());

        // An unknown code, here "9", yields an empty description, and the required rule fails
        // again.
        texto.setText("9");
        outro.requestFocus();
        assertEquals("", texto.getText().toString());
        assertTrue(campo.isCampoObrigatorioNaoPreenchido());

        campo.setLembrarVisivel(true);
        // setCodigoEPesquisaDescricao sets code "7", and checking lembrar stores it for the next
        // screen.
        campo.setCodigoEPesquisaDescricao("7");
        clicar(campo, R.id.cbLembrar);
        ActPedido nova = abrir();
        MyCampoPesquisa lembrado = nova.colocar(new MyCampoPesquisa(nova), R.id.edtLogin);
        // The callback is registered before setLembrarVisivel, so the restored code "7" can fill
        // in "Recife" on the new screen.
        lembrado.aoAtualizarCodigo(new IMyCampoPesquisa() {
            public void onPesquisaClick(View view) {
            }

            public void onCodigoChanges(String codigo) {
                lembrado.setDescricao("Recife");
            }
        });
        lembrado.setLembrarVisivel(true);
        assertEquals("7", lembrado.getCodigo());
        assertEquals("Recife", lembrado.getDescricao());
        clicar(lembrado, R.id.cbLembrar);
        lembrado.limparSeNecessario();
        assertEquals("", lembrado.getCodigo());
    }

    @Test
    public void spinnerDeDepreciacao() {
        ActPedido tela = abrir();
        MySpinnerDepreciacao spinner = tela.colocar(new MySpinnerDepreciacao(tela), R.id.pgBar);
        // 19 entries: "Selecione" at position 0 plus 18 values, the last of which is "0.95".
        assertEquals(19, spinner.getCount());
        assertEquals("Selecione", spinner.getItemAtPosition(0));
        assertEquals("0.95", spinner.getItemAtPosition(18));
        assertFalse(spinner.isCampoObrigatorioNaoPreenchido());
        // Once required, position 0 counts as empty, while position 3 satisfies the rule.
        spinner.setRequired(true);
        assertTrue(spinner.isCampoObrigatorioNaoPreenchido());
        spinner.setSelection(3);
        assertFalse(spinner.isCampoObrigatorioNaoPreenchido());
        assertEquals("Depreciação", spinner.getTextLabel());
    }
}
