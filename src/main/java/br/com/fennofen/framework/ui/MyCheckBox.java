/*
 * A CheckBox whose visibility, enabled state and focusability are driven by a numeric code given
 * to setObrigatoriedade. Its setEnabled also switches clickability and text colour, so a disabled
 * box looks and acts inert.
 */
package br.com.fennofen.framework.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.CheckBox;

public class MyCheckBox extends CheckBox{
	private boolean required;
	private boolean enabled;
	
	private final static int OBRIGATORIO = 1;
	private final static int NAO_OBRIGATORIO = 2;
	private final static int NAO_UTILIZADO = 3;
	private final static int NAO_EDITAVEL = 4;
	
	public boolean isRequired() {
		return required;
	}
	
	public boolean isEnabled() {
		return super.isEnabled();
	}
	
	/**
	 * Propriedades:
	 * OBRIGATORIO = 1;
	 * NAO_OBRIGATORIO = 2;
	 * NAO_UTILIZADO = 3;
	 * NAO_EDITAVEL = 4;
	 * 
	 * @param propriedade
	 */
	public void setObrigatoriedade(int propriedade){
		// Codes 1, 2 and any unknown code make the box visible and enabled. Code 3 hides it with
		// GONE, so it takes no layout space, and 4 keeps it visible but disabled.
		switch (propriedade) {
		case OBRIGATORIO:
			setVisibility(VISIBLE);
			this.setEnabled(true);
			break;
		case NAO_OBRIGATORIO:
			setVisibility(VISIBLE);
			this.setEnabled(true);			
			break;
		case NAO_UTILIZADO:
			setVisibility(GONE);	
			this.setEnabled(false);	
			this.setFocusable(false);
			break;
		case NAO_EDITAVEL:
			setVisibility(VISIBLE);
			this.setEnabled(false);		
			this.setFocusable(false);
			break;

		default:
			setVisibility(VISIBLE);
			this.setEnabled(true);
			break;
		}
	}	
	
	public String getName() {
	    // Throws Resources.NotFoundException when the id is not a resource id, as with a box
	    // created in code without setId.
	    return getResources().getResourceEntryName(getId());
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		this.setClickable(enabled);
		super.setEnabled(enabled);
		if(enabled)
			this.setTextColor(Color.BLACK);
		else
			this.setTextColor(Color.GRAY);			
	}


	
	public MyCheckBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyCheckBox(Context context) {
		super(context);	
	}
}
