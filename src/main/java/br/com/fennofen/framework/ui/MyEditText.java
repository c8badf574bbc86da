/*
 * Base text field for the framework's input widgets. It shows an asterisk drawable when marked
 * required, and it switches visibility and editability by a numeric code together with a companion
 * label. It converts its text to and from numbers, writing values through a decimal mask built
 * from qtdeCasasDecimais. Subclasses add pickers or input types and can attach the protected
 * upper-case watcher.
 */
package br.com.fennofen.framework.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import br.com.fennofen.framework.R;
import br.com.fennofen.framework.base.MyBaseApplication;
import br.com.fennofen.framework.util.Formatacao;

public class MyEditText extends EditText {

	private boolean required;
	/**
	 * Shapes the mask used by setText(double) and setValue; the default of 5 gives "0.00###".
	 */
	private int qtdeCasasDecimais = 5;

	private static final int QTDE_MINIMA_CASAS_DECIMAIS = 2;

	private final static int OBRIGATORIO = 1;
	private final static int NAO_OBRIGATORIO = 2;
	private final static int NAO_UTILIZADO = 3;
	private final static int NAO_EDITAVEL = 4;

	public boolean isRequired() {
		return required;
	}

	public int getQtdeCasasDecimais() {
		return qtdeCasasDecimais;
	}

	private String gerarMascaraCasasDecimais() {
		String mascara = "0.00";
		// "0.00" fixes two places, and each further place adds one "#": with 5 the loop runs for
		// 2, 3 and 4, giving "0.00###".
		for (int count = QTDE_MINIMA_CASAS_DECIMAIS; count < qtdeCasasDecimais; count++) {
			mascara += "#";
		}

		return mascara;
	}

	public void setQtdeCasasDecimais(int qtdeCasasDecimais) {
		try {
			// A value below 2 is thrown and caught right here, so the call returns normally and
			// the previous count stays.
			if (qtdeCasasDecimais < QTDE_MINIMA_CASAS_DECIMAIS)
				throw new Exception("O valor mínimo de casas decimais é " + QTDE_MINIMA_CASAS_DECIMAIS + ".");

			this.qtdeCasasDecimais = qtdeCasasDecimais;
		} catch (Exception e) {
			e.getMessage();
		}
	}

	/**
	 * Propriedades: OBRIGATORIO = 1; NAO_OBRIGATORIO = 2; NAO_UTILIZADO = 3; NAO_EDITAVEL = 4;
	 * 
	 * @param propriedade
	 */
	public void setObrigatoriedade(int propriedade, TextView tvLabel) {
		// tvLabel must not be null, since every branch except 4 calls it. The field is enabled and
		// focusable first, so moving from 3 or 4 back to 1 or 2 makes it editable again. Code 4
		// leaves the required flag as it was.
		this.setEnabled(true);
		this.setFocusableInTouchMode(true);
		switch (propriedade) {
			case OBRIGATORIO:
				setVisibility(VISIBLE);
				setRequired(true);
				tvLabel.setVisibility(VISIBLE);
				break;
			case NAO_OBRIGATORIO:
				tvLabel.setVisibility(VISIBLE);
				setVisibility(VISIBLE);
				setRequired(false);
				break;
			case NAO_UTILIZADO:
				setVisibility(GONE);
				setRequired(false);
				this.setFocusable(false);
				tvLabel.setVisibility(GONE);
				break;
			case NAO_EDITAVEL:
				tvLabel.setVisibility(VISIBLE);
				setVisibility(VISIBLE);
				this.setEnabled(false);
				this.setFocusable(false);
				break;

			// Unknown codes behave like 2: visible, label shown, not required.
			default:
				setVisibility(VISIBLE);
				setRequired(false);
				tvLabel.setVisibility(VISIBLE);
				break;
		}
	}

	public String getName() {
		return getResources().getResourceEntryName(this.getId());
	}

	public void setRequired(boolean required) {
		this.required = required;

		Drawable img = getContext().getResources().getDrawable(R.drawable.asterisco);
		// setCompoundDrawables draws with the drawable's own bounds, so they are set here to a 10
		// by 10 pixel box; the asterisk sits on the right.
		img.setBounds(0, 0, 10, 10);

		if (required)
			this.setCompoundDrawables(null, null, img, null);
		else
			this.setCompoundDrawables(null, null, null, null);
	}

	public void setMaxLength(int maxLength) {
		// Replaces the whole filter array, so any filter set before, including one from an XML
		// maxLength, is dropped.
		super.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
	}

	public boolean isEmpty() {
		return getText().toString().trim().equals("");
	}

	public MyEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyEditText(Context context) {
		super(context);
	}

	private final MyEditText meuComponente = this;

	public void VinculaAcaoSelecionarTudo(boolean marcarTudoAosDoisCliques) {
		if (marcarTudoAosDoisCliques)
			VinculaDoubleClick();
	}

	private void VinculaDoubleClick() {
		final GestureDetector gestureDetector =

				new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onDoubleTap(MotionEvent e) {
						meuComponente.clearFocus();
						meuComponente.requestFocus();
						return true;
					}
				});

		// Replaces any touch listener already set. Returning the detector's result lets events it
		// does not consume fall through to the EditText's own touch handling.
		meuComponente.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		});
	}

	public String getTexttoUpper() {
		return getText().toString().toUpperCase();
	}

	public double getValue() {
		// Blank text or a lone "." gives 0 directly. Other text goes through getValueAsDouble,
		// which returns 0 after reporting a parse failure.
		if (this.getText().toString().trim().equals("") || this.getText().toString().trim().equals("."))
			return 0d;
		else
			return getValueAsDouble();
	}

	public void setText(double value) {
		setText(Formatacao.FormatDouble(gerarMascaraCasasDecimais(), value));
	}

	public void setValue(double value) {
		setText(Formatacao.FormatDouble(gerarMascaraCasasDecimais(), value));
	}

	public int getValueAsInt() {
		if (this.getText().toString().trim().equals(""))
			return 0;
		else
			return Integer.parseInt(this.getText().length() > 9 ? getText().toString().substring(0, 9) : getText().toString());
	}

	public Double getValueAsDouble() {
		try {
			String valor = this.getText().toString();

			return Formatacao.obterDoubleDaString(valor);
		} catch (Exception ex) {
			MyBaseApplication.tratarException(ex);
			return 0d;
		}
	}

	public String getValueAsQuantidade() {
		if (getText().toString().trim().equals(""))
			return "0";
		else {
			// When both separators appear, the dots are taken as grouping marks and removed from
			// the field itself, so "1.234,5" becomes "1234,5" in the view.
			if (getText().toString().contains(".") && getText().toString().contains(",")) {
				setText(getText().toString().replace(".", ""));
			}

			// Double.parseDouble accepts only "." as the decimal separator, so a "," left in the
			// text is read as that separator.
			double valorDouble = Double.parseDouble(getText().toString().replace(",", "."));
			int valorInt = -1;

			try {
				valorInt = Integer.parseInt(getText().toString());
			} catch (Exception ex) {
				// Recebe -1;
			}

			String retorno = "";

			// Text that parses as a non-negative int is returned as is; anything else returns the
			// double's string. So "1234,5" gives "1234.5" and "-3" gives "-3.0".
			if (valorInt >= 0)
				retorno = Integer.toString(valorInt);
			else
				retorno = Double.toString(valorDouble);

			return retorno;

		}
	}

	protected final TextWatcher upperCaseTextWatcher = new TextWatcher() {
		public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
			try {
				// The watcher detaches itself before setText so its own change does not fire it
				// again, then reattaches. The cursor is moved to the end because setText resets
				// the selection.
				removeTextChangedListener(upperCaseTextWatcher);
				setText(getText().toString().toUpperCase());
				setSelection(getText().toString().length());
				addTextChangedListener(upperCaseTextWatcher);
			} catch (Exception e) {
				e.getMessage();
			}
		}

		public void afterTextChanged(Editable editable) {
		}
	};
}
