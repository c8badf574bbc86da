/*
 * Phone field that reformats its text into a Brazilian phone mask after each change. The watcher
 * strips the text to digits and keeps at most the last 11. It picks a layout by digit count, then
 * writes the result back with the caret at the end. The isUpdating flag lets the watcher skip the
 * change caused by its own setText, and the key listener lets only digits be typed.
 */
package br.com.fennofen.framework.ui;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.util.AttributeSet;

import br.com.fennofen.framework.util.Util;

public class EditTextTelefone extends MyEditText {

	private String part1 = "";
	private String part2 = "";
	private String part3 = "";
	private String telefone;
	private boolean isUpdating;
	private boolean isNoveDigitos 		 = false;
	private int[] OitoDigitosPositioning = { 0, 2, 3, 7, 8, 9, 10, 12, 13, 14, 15 };
	private int[] NoveDigitosPositioning = { 0, 2, 3, 7, 8, 9, 10, 11, 13, 14, 15, 16 };

	public EditTextTelefone(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}
	public EditTextTelefone(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}
	public EditTextTelefone(Context context) {
		super(context);
		initialize();
	}
	
	public String getCleanText(){
		String text = getText().toString();
		text = text.replaceAll("[^0-9]*", "");
		return text;
	}

	private void initialize() {
		telefone = "";
		setKeyListener(keylistenerNumber);
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
			@Override
			public void afterTextChanged(Editable s) {
                // This local variable hides the field of the same name, so the field is not
                // changed here.
                String telefone = s.toString();

                // Impede o disparo duplicado do evento
                if (isUpdating) {
                    isUpdating = false;
                    return;
                }

                // Limpa o texto para filtrar apenas os números
                String somenteNumeros = (telefone.replaceAll("[^0-9]*", ""));

                // Mantém apenas os últimos 11 algarismos para formatação
                if (somenteNumeros.length() > 11)
                    somenteNumeros = somenteNumeros.substring(somenteNumeros.length() - 11);

                // Inicializa a string a ser exibida com formatação aplicada
                String telefoneFormatado = "";

                // Formata o telefone aplicando uma máscara, conforme o tamanho do texto
                if (Util.isEmpty(somenteNumeros)) {
                    // Example traces: 7 digits "1198765" become "(11) 9876-5", 10 digits
                    // "1198765432" become "(11) 9876-5432", and 11 digits "11987654321" become
                    // "(11) 98765-4321". Pasting 12 digits "119876543210" keeps "19876543210" and
                    // shows "(19) 87654-3210".
                    telefoneFormatado = "";
                } else if (somenteNumeros.length() <= 2) {
                    // Exemplo: (DD...
                    telefoneFormatado = String.format("(%s", somenteNumeros);
                } else if (somenteNumeros.length() <= 6) {
                    // Exemplo: (DD) NNNN
                    telefoneFormatado = String.format("(%s) %s", somenteNumeros.substring(0, 2), somenteNumeros.substring(2));
                } else if (somenteNumeros.length() <= 10) {
                    // Exemplo: (DD) NNNN-NNNN
                    telefoneFormatado = String.format("(%s) %s-%s", somenteNumeros.substring(0, 2), somenteNumeros.substring(2, 6), somenteNumeros.substring(6));
                } else if (somenteNumeros.length() == 11) {
                    // Exemplo: (DD) NNNNN-NNNN
                    telefoneFormatado = String.format("(%s) %s-%s", somenteNumeros.substring(0, 2), somenteNumeros.substring(2, 7), somenteNumeros.substring(7));
                }

				// Atualiza a text box com o texto formatado e aponta o cursor ao
				// final da string
				isUpdating = true;
				setText(telefoneFormatado);
				// Because the caret always goes to the end, a change in the middle of the number
				// moves the caret to the end.
				setSelection(telefoneFormatado.length());
			}
		});
	}

	private final KeylistenerNumber keylistenerNumber = new KeylistenerNumber();
	/**
	 * Allows only digit keys and opens the phone keypad. The parentheses, space and dash come from
	 * the formatter.
	 */
	private class KeylistenerNumber extends NumberKeyListener {
		@Override
		public int getInputType() {
			return InputType.TYPE_CLASS_PHONE | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
		}
		@Override
		protected char[] getAcceptedChars() {
			return new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9' };
		}
	}	
}
