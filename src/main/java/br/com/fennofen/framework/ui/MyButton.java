/*
 * Button that adds a required/visibility mode, a required-marker icon and helpers for sizing side
 * images. setObrigatoriedade maps one of the four mode constants to the visibility, focus and
 * required state of the button and its label. setRequired shows or clears an asterisk icon on the
 * right. The setImage methods place a square image sized from the bottom padding plus the text
 * size. Every one of these calls replaces all four compound drawables, so the last call wins.
 */
package br.com.fennofen.framework.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.TextView;

import br.com.fennofen.framework.R;

public class MyButton extends Button {
	/**
	 * Mode values for setObrigatoriedade. Any other value is treated like NAO_OBRIGATORIO.
	 */
	public static final int OBRIGATORIO 	= 1;
	public static final int NAO_OBRIGATORIO	= 2;
	public static final int NAO_UTILIZADO	= 3;
	public static final int NAO_EDITAVEL	= 4;

	private int tipoObrigatoriedade;
	private boolean required;

	
	public MyButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public MyButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public MyButton(Context context) {
		super(context);
	}

	public boolean isRequired(){
		return this.required;
	}
	
	/**
	 * tvLabel must not be null for every mode except NAO_EDITAVEL, since the other cases change
	 * its visibility.
	 */
	public void setObrigatoriedade(int tipoObrigatoriedade, TextView tvLabel){
		this.tipoObrigatoriedade = tipoObrigatoriedade;

		switch (tipoObrigatoriedade) {
			case OBRIGATORIO:
				this.setVisibility(VISIBLE);
				this.setRequired(true);
				tvLabel.setVisibility(VISIBLE);
				break;
			case NAO_OBRIGATORIO:
				tvLabel.setVisibility(VISIBLE);
				this.setVisibility(VISIBLE);
				this.setRequired(false);
				break;
			case NAO_UTILIZADO:
				this.setVisibility(GONE);
				this.setRequired(false);
				this.setFocusable(false);
				tvLabel.setVisibility(GONE);
				break;
			// Leaves the required flag, the icon and the label visibility as they were before.
			case NAO_EDITAVEL:
				this.setVisibility(VISIBLE);
				this.setEnabled(false);
				this.setFocusable(false);
				break;
			default:
				this.setVisibility(VISIBLE);
				this.setRequired(false);
				tvLabel.setVisibility(VISIBLE);
				break;
		}
	}
	
	public String getName(){
		// Throws Resources.NotFoundException when the button has no id from resources.
		return getResources().getResourceEntryName(getId());
	}	
	
	public boolean isEmpty(){
		return getText().toString().trim().equals("");
	}
	
	public void setRequired(boolean required){
		this.required = required;

        // The marker is given fixed 40x20 bounds, whatever the size of the text.
        Drawable img = getContext().getResources().getDrawable( R.drawable.lupa_asterisco );
        img.setBounds( 0, 0, 40, 20 );

		// Setting or clearing the marker also removes any image set by the setImage methods.
		if(required)
			this.setCompoundDrawables(null, null, img, null);
		else
			this.setCompoundDrawables(null, null, null, null);
	}
	
	public int getValueAsInt(){
		// Blank text returns 0. Other text is parsed as it is, without trimming, so it must be a
		// plain integer.
		if(getText().toString().trim().equals(""))
			return 0;
		else
			return Integer.parseInt(getText().toString());
	}
	public int getTipoObrigatoriedade() {
		return tipoObrigatoriedade;
	}
	
	
/* 
 * Sizes adapt to button size
 */

	
    public void setImageLeft(int idDrawable) {
        Drawable useImage = addImagemAutoAjustavel( idDrawable );
        this.setCompoundDrawables(useImage, null, null, null);
    }

    public void setImageTop(int idDrawable) {
        Drawable useImage = addImagemAutoAjustavel( idDrawable );
        this.setCompoundDrawables(null, useImage, null, null);
    }

    public void setImageRight(int idDrawable) {
        Drawable useImage = addImagemAutoAjustavel( idDrawable );
        this.setCompoundDrawables(null, null, useImage, null);
    }

    public void setImageBottom(int idDrawable) {
        Drawable useImage = addImagemAutoAjustavel( idDrawable );
        this.setCompoundDrawables(null, null, null, useImage);
    }

    public void setImageCenter(int idDrawable) {
        Drawable useImage = addImagemAutoAjustavel( idDrawable );
        this.setCompoundDrawables(null, null, null, useImage);
    }

    
    private Drawable addImagemAutoAjustavel( int idDrawable)
    {
    	// Bounds are needed here because setCompoundDrawables does not set them itself.
    	Drawable useImage = getResources().getDrawable(idDrawable);
    	
		// Bounds must be set for the compound drawable's bounds to be non-zero.
		// The padding bottom plus the text size gives the image size, so the
		// image follows the size of the button's text.
		int paddingBottom 	= this.getPaddingBottom();
		float textSize 		= this.getTextSize();
		// For example, a bottom padding of 10 px and a text size of 42.0 px give a 52x52 image.
		// The text size is truncated, not rounded.
		Integer imageSize	= paddingBottom + (int)textSize;
		useImage.setBounds(0,0, imageSize, imageSize);
		return useImage;
    }
    
}
