package br.com.fennofen.framework.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

import br.com.fennofen.framework.util.Util;

/**
 * Spinner que pode ser marcado como obrigatório. Está vazio quando nada foi selecionado ou o item
 * selecionado não tem texto.
 */
public class MySpinner extends Spinner {

	private boolean required = false;

	public MySpinner(Context context) {
		super(context);
	}

	public MySpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setRequired(boolean required) {
		this.required = required;
	}

	public boolean isRequired() {
		return required;
	}

	public boolean isEmpty() {
		return getSelectedItem() == null || Util.isEmpty(getSelectedItem().toString());
	}
}
