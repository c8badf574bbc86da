/*
 * Text field that masks a CPF or a CNPJ as the user types and checks the number when focus leaves.
 * The text watcher strips the text to digits and splits them into fixed-width parts. A preencher
 * method joins the non-blank parts with the mask separators, and the result is written back with a
 * caret position taken from a lookup table. The isUpdating flag makes the watcher skip the change
 * caused by its own setText. Validation can be relaxed through the naoValidar methods, and errors
 * are shown as an alert.
 */
package br.com.fennofen.framework.ui;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.util.AttributeSet;
import android.view.View;

import br.com.fennofen.framework.R;
import br.com.fennofen.framework.base.MetodosBaseActivity;
import br.com.fennofen.framework.exceptions.ETryedExceptionSemSentry;
import br.com.fennofen.framework.util.ValidaCpfCnpj;

public class EditTextCpfCnpj extends MyEditText {

	private String part1cpf = "";
	private String part2cpf = "";
	private String part3cpf = "";
	private String part4cpf = "";

    private String part1cnpj = "";
    private String part2cnpj = "";
    private String part3cnpj = "";
    private String part4cnpj = "";
    private String part5cnpj = "";

	private String cpfCnpj;
	private boolean isUpdating;
	/**
	 * Caret position for each count of typed digits (0 to 11) in the mask "XXX.XXX.XXX-XX". For
	 * example, 4 digits puts the caret at 5, just after "123.4".
	 */
	private int[] positioningCpf = { 0, 1, 2, 3, 5, 6, 7, 9, 10, 11, 13, 14 };
	/**
	 * Caret position for each count of typed digits (0 to 14) in the mask "XX.XXX.XXX/XXXX-XX".
	 * For example, 12 digits puts the caret at 15, the end of "12.345.678/9012".
	 */
	private int[] positioningCnpj = { 0, 1, 2, 4, 5, 6, 8,9,10, 12,13,14,15, 17,18 };

	private boolean validarCpf = true;
	private boolean validarCnpj = true;
	private boolean validarCpfCnpjVazio = true;

	private Context context;

	public EditTextCpfCnpj(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initialize();
	}
	public EditTextCpfCnpj(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initialize();
	}
	public EditTextCpfCnpj(Context context) {
		super(context);
		this.context = context;
		initialize();
	}
	
	public String getCleanText(){
		String text = getText().toString().trim();
		text = text.replaceAll("[^0-9]*", "");
		return text;
	}
	public void naoValidarCpfCnpj(){
		this.naoValidarCpf();
		this.naoValidarCnpj();
	}
	public void naoValidarCpfCnpjVazio(){
		this.validarCpfCnpjVazio = false;
	}
	public void naoValidarCpf(){
		validarCpf = false;
	}
	public void naoValidarCnpj(){
		validarCnpj = false;
	}

	private void initialize() {
		cpfCnpj = "";
		setKeyListener(keylistenerNumber);
		addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// The trim removes the trailing pad spaces that the mask leaves in the text.
				String current = s.toString().trim();
				if (isUpdating) {
					isUpdating = false;
				} else {
                    // A full CPF mask is 14 characters, so typing one more digit switches to the
                    // CNPJ branch. For example, "123.456.789-01" plus "2" gives 12 digits, which
                    // become "12.345.678/9012". Deleting back below 15 characters returns to the
                    // CPF mask.
                    if (current.length() < 15) {
                        String number = current.replaceAll("[^0-9]*", "");
                        if (number.length() > 11)
                            number = number.substring(0, 11);
                        int length = number.length();
                        // Padding to 11 keeps every substring below in range. The parts that are
                        // still empty stay all spaces, which the mask method reads as absent.
                        number = padNumber(number, 11);
                        part1cpf = number.substring(0, 3);
                        part2cpf = number.substring(3, 6);
                        part3cpf = number.substring(6, 9);
                        part4cpf = number.substring(9, 11);
                        preencherMascaraCpf();
                        isUpdating = true;
                        setText(cpfCnpj);
                        // length is taken before padding, so it is the real digit count, and it
                        // stays within 0 to 11, inside the table.
                        setSelection(positioningCpf[length]);
                    } else {
                        String number = current.replaceAll("[^0-9]*", "");
                        if (number.length() > 14)
                            number = number.substring(0, 14);
                        int length = number.length();
                        number = padNumber(number, 14);
                        part1cnpj = number.substring(0, 2);
                        part2cnpj = number.substring(2, 5);
                        part3cnpj = number.substring(5, 8);
                        part4cnpj = number.substring(8, 12);
                        part5cnpj = number.substring(12, 14);
                        preencherMascaraCnpj();
                        isUpdating = true;
                        setText(cpfCnpj);
                        setSelection(positioningCnpj[length]);
                    }
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
		});

        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus)
                    try {
                        ValidaCpfCnpj();
                    } catch(Exception ex){
                        MetodosBaseActivity.ExibeExceptionAlert(context, ex);
                    }
            }
        });
	}

	public void preencherMascaraCpf(){
		// Each later non-blank part overwrites the result with a longer prefix. A partly filled
		// part keeps its pad spaces, so "1234" gives "123.4  ".
		if (part1cpf.equals("   ")) cpfCnpj = "";
		if (!part1cpf.equals("   ")) cpfCnpj = part1cpf;
		if (!part2cpf.equals("   ")) cpfCnpj = part1cpf + "." + part2cpf;
		if (!part3cpf.equals("   ")) cpfCnpj = part1cpf + "." + part2cpf + "." + part3cpf;
		if (!part4cpf.equals("  ")) cpfCnpj = part1cpf + "." + part2cpf + "." + part3cpf + "-" + part4cpf;
	}
	public void preencherMascaraCnpj(){
		if (part1cnpj.equals("  ")) cpfCnpj = "";
		if (!part1cnpj.equals("  ")) cpfCnpj = part1cnpj;
		if (!part2cnpj.equals("   ")) cpfCnpj = part1cnpj + "." + part2cnpj;
		if (!part3cnpj.equals("   ")) cpfCnpj = part1cnpj + "." + part2cnpj + "." + part3cnpj;
		if (!part4cnpj.equals("    ")) cpfCnpj = part1cnpj + "." + part2cnpj + "." + part3cnpj + "/" + part4cnpj;
		if (!part5cnpj.equals("  ")) cpfCnpj = part1cnpj + "." + part2cnpj + "." + part3cnpj + "/" + part4cnpj + "-" + part5cnpj;
	}

	/**
	 * Adds spaces until the string reaches maxLength. A string already at or past maxLength is
	 * returned unchanged.
	 */
	protected String padNumber(String number, int maxLength) {
		String padded = number;
		for (int i = 0; i < maxLength - number.length(); i++)
			padded += " ";
		return padded;
	}
	
	/**
	 * Throws when the digits do not form an accepted number. Empty text throws the generic message
	 * unless naoValidarCpfCnpjVazio was called.
	 */
	public void ValidaCpfCnpj() throws Exception {
			if (!validarCpf && !validarCnpj)
				return;

			if (getCleanText().isEmpty() && !validarCpfCnpjVazio)
				return;

			// With naoValidarCpf, 11 digits fall through to the generic invalid message instead of
			// being accepted.
			if (getCleanText().length() == 11 && validarCpf) {
				if (ValidaCpfCnpj.validarCPF(getCleanText()))
					return;
				else
					throw new ETryedExceptionSemSentry(getContext().getString(R.string.cpf_invalido));
			} else if (getCleanText().length() == 14 && validarCnpj) {
				if (ValidaCpfCnpj.validarCNPJ(getCleanText()))
					return;
				else
					throw new ETryedExceptionSemSentry(this.getContext().getString(R.string.cnpj_invalido));
			} else {
				// Reached for any digit count other than 11 or 14, or for a length whose check is
				// turned off.
				throw new ETryedExceptionSemSentry(getContext().getString(R.string.cpf_cnpj_invalido));
			}
	}

	private final KeylistenerNumber keylistenerNumber = new KeylistenerNumber();
	/**
	 * Accepts only digit keys and opens the phone keypad. The dots, slash and dash come from
	 * setText, not from typing.
	 */
	private class KeylistenerNumber extends NumberKeyListener {
		@Override
		public int getInputType() {
			return InputType.TYPE_CLASS_PHONE | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
		}
		@Override
		protected char[] getAcceptedChars() {
			return new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8',
					'9' };
		}
	}
}
