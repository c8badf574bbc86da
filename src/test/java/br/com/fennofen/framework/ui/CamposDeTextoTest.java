/*
 * Checks the framework's text-field widgets placed in a vertical LinearLayout on a live activity.
 * It covers MyEditText's required marker, number formatting and parsing, max length and
 * requirement modes, and the matching modes on MyButton and MyCheckBox. It also covers select-all
 * on a double tap, EditTextTelefone's mask, and the phone and e-mail validators in Util. Each
 * widget is added through colocar so that it is attached to the window and can take focus.
 */
package br.com.fennofen.framework.ui;

import static br.com.fennofen.framework.Auxiliar.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import br.com.fennofen.framework.exceptions.ERequiredException;
import br.com.fennofen.framework.util.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CamposDeTextoTest {

    private AppCompatActivity tela;
    private LinearLayout fundo;

    @Before
    public void abrirTela() {
        tela = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        fundo = new LinearLayout(tela);
        fundo.setOrientation(LinearLayout.VERTICAL);
        tela.setContentView(fundo);
    }

    /**
     * Adds the view to the layout and returns it with its own type, so a test can create and
     * attach a widget in one expression.
     */
    private <T extends View> T colocar(T campo) {
        fundo.addView(campo);
        return campo;
    }

    @Test
    public void myEditTextObrigatorioValoresEDecimais() throws Exception {
        MyEditText campo = colocar(new MyEditText(tela));
        campo.setRequired(true);
        // Index 2 of getCompoundDrawables is the right-side drawable, where the required marker
        // appears; clearing the requirement removes it.
        assertNotNull(campo.getCompoundDrawables()[2]);
        campo.setRequired(false);
        assertNull(campo.getCompoundDrawables()[2]);

        campo.setValue(1234.5);
        // A double given to setValue is shown with two decimals, so 1234.5 becomes "1234.50".
        assertEquals("1234.50", campo.getText().toString());
        campo.setQtdeCasasDecimais(2);
        // With two decimal places, 2.345678 rounds to "2.35".
        campo.setText(2.345678);
        assertEquals("2.35", campo.getText().toString());
        campo.setQtdeCasasDecimais(1);
        // Asking for 1 decimal after 2 is expected to leave the count at 2 and the value at 2.35.
        assertEquals(2, campo.getQtdeCasasDecimais());
        assertEquals(2.35, campo.getValue(), 0.0001);
        // A lone "." reads as 0 rather than failing.
        campo.setText(".");
        assertEquals(0d, campo.getValue(), 0);
        // An eleven-digit string is expected to read as 123456789, its first nine digits, so the
        // int reading stays within range.
        campo.setText("12345678901");
        assertEquals(123456789, campo.getValueAsInt());
        campo.setText("12");
        // Whole quantities come back without decimals, and fractional ones keep theirs.
        assertEquals("12", campo.getValueAsQuantidade());
        campo.setText("1.5");
        assertEquals("1.5", campo.getValueAsQuantidade());
        // A dot grouping thousands and a comma for decimals reads as "1234.5".
        campo.setText("1.234,5");
        assertEquals("1234.5", campo.getValueAsQuantidade());

        // A max length of 3 cuts text set later, so "abcdef" becomes "abc".
        campo.setMaxLength(3);
        campo.setText("abcdef");
        assertEquals("abc", campo.getText().toString());

        MyDoubleEditText decimal = colocar(new MyDoubleEditText(tela));
        decimal.setText("3.75");
        assertEquals(3.75, decimal.getValueAsDouble(), 0.0001);
    }

    @Test
    public void modosDeObrigatoriedade() {
        MyEditText campo = colocar(new MyEditText(tela));
        TextView rotulo = colocar(new TextView(tela));
        // Mode 1 makes the field required, 2 optional with the label shown, 3 hides both field and
        // label, and 4 shows the field but disabled.
        campo.setObrigatoriedade(1, rotulo);
        assertTrue(campo.isRequired());
        campo.setObrigatoriedade(2, rotulo);
        assertFalse(campo.isRequired());
        assertEquals(View.VISIBLE, rotulo.getVisibility());
        campo.setObrigatoriedade(3, rotulo);
        assertEquals(View.GONE, campo.getVisibility());
        assertEquals(View.GONE, rotulo.getVisibility());
        campo.setObrigatoriedade(4, rotulo);
        assertEquals(View.VISIBLE, campo.getVisibility());
        assertFalse(campo.isEnabled());

        MyButton botao = colocar(new MyButton(tela));
        // OBRIGATORIO adds the right-side marker, and NAO_UTILIZADO clears the requirement and
        // hides the button.
        botao.setObrigatoriedade(MyButton.OBRIGATORIO, rotulo);
        assertTrue(botao.isRequired());
        assertNotNull(botao.getCompoundDrawables()[2]);
        botao.setObrigatoriedade(MyButton.NAO_UTILIZADO, rotulo);
        assertFalse(botao.isRequired());
        assertEquals(View.GONE, botao.getVisibility());

        MyCheckBox caixa = colocar(new MyCheckBox(tela));
        assertTrue(caixa.isEnabled());
        // MyCheckBox takes only the mode: 4 disables it, 1 enables it again, and 3 hides it.
        caixa.setObrigatoriedade(4);
        assertFalse(caixa.isEnabled());
        caixa.setObrigatoriedade(1);
        assertTrue(caixa.isEnabled());
        caixa.setObrigatoriedade(3);
        assertEquals(View.GONE, caixa.getVisibility());
    }

    @Test
    public void doisToquesSelecionamOTexto() {
        MyEditText campo = colocar(new MyEditText(tela));
        Button outro = colocar(new Button(tela));
        // The other button takes focus in touch mode, so the field starts unfocused and the taps
        // have to bring focus to it.
        outro.setFocusableInTouchMode(true);
        campo.setSelectAllOnFocus(true);
        campo.setText("texto");
        campo.VinculaAcaoSelecionarTudo(true);
        outro.requestFocus();
        long agora = SystemClock.uptimeMillis();
        for (int i = 0; i < 2; i++) {
            // Two down/up pairs at the same point, 100 ms apart and each 10 ms long, form a double
            // tap.
            campo.dispatchTouchEvent(MotionEvent.obtain(agora + i * 100, agora + i * 100, MotionEvent.ACTION_DOWN, 5, 5, 0));
            campo.dispatchTouchEvent(MotionEvent.obtain(agora + i * 100, agora + i * 100 + 10, MotionEvent.ACTION_UP, 5, 5, 0));
        }
        idle();
        assertTrue(campo.isFocused());
        // After the taps, the whole five-character text is selected.
        assertEquals(0, campo.getSelectionStart());
        assertEquals(5, campo.getSelectionEnd());
    }

    @Test
    public void telefoneComMascaraEValidacao() throws Exception {
        EditTextTelefone fone = colocar(new EditTextTelefone(tela));
        fone.setHint("Telefone");
        // Ten digits get a four-four mask and eleven digits a five-four mask; getCleanText returns
        // the digits only.
        fone.setText("1198765432");
        assertEquals("(11) 9876-5432", fone.getText().toString());
        fone.setText("11987654321");
        assertEquals("(11) 98765-4321", fone.getText().toString());
        assertEquals("11987654321", fone.getCleanText());
        fone.setText("119");
        // A partial number is masked as far as it goes, so "119" becomes "(11) 9".
        assertEquals("(11) 9", fone.getText().toString());

        // An incomplete number passes while the field is optional; once required, it throws with
        // the hint as the field name and moves focus to the field.
        Util.validarPreenchimentoCorretoTelefone(fone);
        fone.setRequired(true);
        try {
            Util.validarPreenchimentoCorretoTelefone(fone);
            fail();
        } catch (ERequiredException e) {
            assertEquals("É obrigatório o preenchimento do campo \"Telefone\".", e.getMessage());
            assertTrue(fone.isFocused());
        }
        fone.setText("1133334444");
        Util.validarPreenchimentoCorretoTelefone(fone);

        MyEditText email = colocar(new MyEditText(tela));
        email.setHint("E-mail");
        email.setRequired(true);
        email.setText("ana@x.com");
        // A full address passes; one with no dot after the "@" must throw.
        Util.validarPreenchimentoCorretoEmail(email);
        email.setText("ana@xcom");
        try {
            Util.validarPreenchimentoCorretoEmail(email);
            fail();
        } catch (ERequiredException e) {
            assertTrue(e.getMessage().contains("O E-mail não está correto"));
        }
    }
}
