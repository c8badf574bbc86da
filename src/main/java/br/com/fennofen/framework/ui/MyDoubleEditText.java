/*
 * Narrows MyEditText to decimal-number entry by setting the input type in every constructor; its
 * overrides only forward to the parent.
 */
package br.com.fennofen.framework.ui;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.util.AttributeSet;

public class MyDoubleEditText extends MyEditText {	
	public MyDoubleEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}

	public MyDoubleEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	public MyDoubleEditText(Context context) {
		super(context);
		initialize();
	}
	
	private void initialize(){
		// The number class with the decimal flag lets the keyboard offer digits and a decimal
		// point. The signed flag is absent, so no minus sign is offered.
		this.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
	}
	
	@Override
	public boolean isEmpty() {
		return this.getText().toString().trim().equals("");
	}
	
	@Override
	public Editable getText() {
		return super.getText();
	}
	
	@Override
	public double getValue() {
		return super.getValue();
	}
	
	@Override
	public Double getValueAsDouble() {
		return super.getValueAsDouble();
	}

	@Override
	public int getValueAsInt() {
		return super.getValueAsInt();
	}
}
