/*
 * Exercises the CPF/CNPJ field inside an activity built by Robolectric. Digits are typed one at a
 * time at the cursor, and focus is then moved to a second view so the field reacts on leaving. The
 * alert it shows, or the exception thrown by ValidaCpfCnpj, is compared with the expected message.
 * Every check reuses the same field, so each helper clears the text first.
 */
package br.com.fennofen.framework.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class EditTextCpfCnpjTest {

    private AppCompatActivity tela;
    private EditTextCpfCnpj campo;
    private Button outro;

    @Before
    public void abrirTela() {
        tela = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LinearLayout fundo = new LinearLayout(tela);
        campo = new EditTextCpfCnpj(tela);
        outro = new Button(tela);
        // Lets requestFocus move focus to the button even in touch mode, which is what makes the
        // field lose focus in digitarESair.
        outro.setFocusableInTouchMode(true);
        fundo.addView(campo);
        fundo.addView(outro);
        tela.setContentView(fundo);
    }

    /** Digita como o usuário: cada dígito entra na posição do cursor. */
    private void digitar(String digitos) {
        campo.setText("");
        for (char c : digitos.toCharArray()) {
            // Inserting at the current selection start, rather than appending, follows the cursor
            // wherever the mask's reformatting leaves it.
            campo.getText().insert(campo.getSelectionStart(), String.valueOf(c));
        }
    }

    private String digitarESair(String digitos) {
        campo.requestFocus();
        digitar(digitos);
        outro.requestFocus();
        // The alert is read only after the queued main-looper work has run. Dismissing and
        // resetting it below keeps a dialog from one call out of the next, so a valid number
        // returns null.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog alerta = ShadowAlertDialog.getLatestAlertDialog();
        String mensagem = alerta == null || !alerta.isShowing() ? null : shadowOf(alerta).getMessage().toString();
        if (alerta != null) alerta.dismiss();
        ShadowAlertDialog.reset();
        return mensagem;
    }

    @Test
    public void mascaraEAlertaSoParaNumeroInvalido() {
        assertNull(digitarESair("52998224725"));
        // A valid 11-digit number gets the CPF mask and a valid 14-digit number gets the CNPJ
        // mask, while changing only the last check digit brings up the alert.
        assertEquals("529.982.247-25", campo.getText().toString());
        assertEquals("CPF inválido.", digitarESair("52998224724"));

        assertNull(digitarESair("11222333000181"));
        assertEquals("11.222.333/0001-81", campo.getText().toString());
        assertEquals("CNPJ inválido.", digitarESair("11222333000182"));
    }

    private void assertInvalido(String digitos, String mensagem) {
        digitar(digitos);
        try {
            campo.ValidaCpfCnpj();
            // fail throws an AssertionError, which is not an Exception, so an input that wrongly
            // passes escapes the catch and is reported with its digits.
            fail(digitos);
        } catch (Exception e) {
            assertEquals(mensagem, e.getMessage());
        }
    }

    @Test
    public void digitosVerificadoresETamanho() throws Exception {
        digitar("39053344705");
        campo.ValidaCpfCnpj();
        digitar("04252011000110");
        campo.ValidaCpfCnpj();
        assertInvalido("39053344715", "CPF inválido.");
        // All-equal digits are refused even though they satisfy the check-digit formula: for
        // eleven ones, both sums leave remainder 10, giving check digits 1 and 1.
        assertInvalido("11111111111", "CPF inválido.");
        assertInvalido("00000000000000", "CNPJ inválido.");
        assertInvalido("04252011000120", "CNPJ inválido.");
        // Four digits match neither length, 11 nor 14, so the generic message is used.
        assertInvalido("1234", "CPF/CNPJ inválido.");

        campo.setText("");
        campo.naoValidarCpfCnpjVazio();
        campo.ValidaCpfCnpj();
        campo.naoValidarCpf();
        // After naoValidarCpf, even a CPF with correct check digits gets the generic message.
        assertInvalido("52998224725", "CPF/CNPJ inválido.");
    }
}
