/*
 * Checks the date, time and date-time pickers, the required-field checks in ViewUtils, and the
 * percentage progress bar on a LinearLayout content view. Pickers are opened by clicking the
 * widget and driven through the dialog that Robolectric reports as latest. Validations run through
 * tentar, which fails the test unless the call throws the expected message.
 */
package br.com.fennofen.framework.ui;

import static br.com.fennofen.framework.Auxiliar.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;

import br.com.fennofen.framework.R;
import br.com.fennofen.framework.exceptions.ERequiredException;
import br.com.fennofen.framework.util.Data;
import br.com.fennofen.framework.util.ViewUtils;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ComponentesDeTelaTest {

    private AppCompatActivity tela;
    private LinearLayout fundo;

    @Before
    public void abrirTela() {
        tela = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        fundo = new LinearLayout(tela);
        tela.setContentView(fundo);
    }

    @Test
    public void escolheDataHoraEDataComHora() {
        MyDateBox data = new MyDateBox(tela);
        fundo.addView(data);
        data.performClick();
        DatePickerDialog dialogData = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 2 is March and the box shows "15/03/2026".
        dialogData.getDatePicker().updateDate(2026, 2, 15);
        dialogData.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("15/03/2026", data.getText().toString());

        MyTimeBox hora = new MyTimeBox(tela);
        fundo.addView(hora);
        hora.performClick();
        TimePickerDialog dialogHora = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The time box pads both fields to two digits, so 9:05 shows as "09:05".
        dialogHora.updateTime(9, 5);
        dialogHora.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("09:05", hora.getText().toString());

        MyDateTimeBox dataHora = new MyDateTimeBox(tela);
        fundo.addView(dataHora);
        // The date-time dialog opens preset from the box's current value: month 6 is July, day 20,
        // hour 14.
        dataHora.setData(Data.StrToDateTime("20/07/2025 14:30"));
        dataHora.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        DatePicker seletorData = dialog.findViewById(R.id.date_picker);
        assertEquals(6, seletorData.getMonth());
        assertEquals(20, seletorData.getDayOfMonth());
        TimePicker seletorHora = dialog.findViewById(R.id.time_picker);
        assertEquals(14, (int) seletorHora.getCurrentHour());
        // Only the date changes, to month 11, which is December; the kept time 14:30 comes back in
        // the text, and the set button closes the dialog.
        seletorData.updateDate(2025, 11, 31);
        dialog.findViewById(R.id.date_time_set).performClick();
        assertEquals("31/12/2025 14:30", dataHora.getText().toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void validacoesFocamOCampoELancam() {
        MyButton botao = new MyButton(tela);
        MySpinner spinner = new MySpinner(tela);
        MyDateBox data = new MyDateBox(tela);
        fundo.addView(botao);
        fundo.addView(spinner);
        fundo.addView(data);

        botao.setRequired(true);
        spinner.setRequired(true);
        data.setRequired(true);
        // Every required widget is still empty, so each validation must throw; the button is
        // validated last, and the focus it receives is checked after the loop.
        for (Runnable validacao : new Runnable[]{
                () -> tentar(() -> ViewUtils.validarPreenchimentoBotao(botao, "Cliente"), "Cliente"),
                () -> tentar(() -> ViewUtils.validarPreenchimentoSpinner(spinner, "Tipo"), "Tipo"),
                () -> tentar(() -> ViewUtils.validarPreenchimentoCampo(data, null, 0, "Data"), "Data"),
                () -> tentar(() -> ViewUtils.validarPreenchimentoBottonByTag(botao, "Escolha o cliente"), null)}) {
            validacao.run();
        }
        assertTrue(botao.isFocused());

        // An adapter whose first item is a blank string still counts as empty while that item is
        // selected; choosing index 1 satisfies the check.
        spinner.setAdapter(new ArrayAdapter<>(tela, android.R.layout.simple_spinner_item, new String[]{" ", "Novo"}));
        tentar(() -> ViewUtils.validarPreenchimentoSpinner(spinner, "Tipo"), "Tipo");
        spinner.setSelection(1);
        botao.setText("Ana");
        // With text and a tag set on the button and a real item selected, all three checks must
        // pass.
        botao.setTag(7);
        try {
            ViewUtils.validarPreenchimentoSpinner(spinner, "Tipo");
            ViewUtils.validarPreenchimentoBotao(botao, "Cliente");
            ViewUtils.validarPreenchimentoBottonByTag(botao, "Escolha o cliente");
        } catch (Exception e) {
            fail(e.getMessage());
        }
    }

    interface Validacao {
        void executar() throws Exception;
    }

    /**
     * Fails if the validation returns normally; otherwise, with a field name it expects an
     * ERequiredException with the standard required message, and without one it expects the
     * message "Escolha o cliente".
     */
    private void tentar(Validacao validacao, String campo) {
        try {
            validacao.executar();
            fail();
        } catch (Exception e) {
            if (campo != null) {
                assertTrue(e instanceof ERequiredException);
                assertEquals("É obrigatório o preenchimento do campo \"" + campo + "\".", e.getMessage());
            } else {
                assertEquals("Escolha o cliente", e.getMessage());
            }
        }
    }

    @Test
    public void progressoEmPercentual() {
        MyPbPercent progresso = new MyPbPercent(tela, null);
        // Called directly because the widget is built in code rather than inflated; the bar and
        // label are looked up only after it.
        progresso.onFinishInflate();
        fundo.addView(progresso);
        ProgressBar barra = progresso.findViewById(R.id.pgBar);
        TextView texto = progresso.findViewById(R.id.tvtPercent);

        // 42.5 sets the bar to 42, dropping the fraction, and the label shows "42.5%".
        progresso.setaAtributos(42.5, false);
        assertEquals(42, barra.getProgress());
        assertEquals("42.5%", texto.getText().toString());

        // With animation on, the bar climbs over time, so the loop sleeps and advances the looper
        // in 50 ms steps, at most 40 times, until it reaches 80; a whole value shows as "80%".
        progresso.setaAtributos(80, true);
        for (int i = 0; i < 40 && barra.getProgress() < 80; i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException ignored) {
            }
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertEquals(80, barra.getProgress());
        assertEquals("80%", texto.getText().toString());
    }
}
