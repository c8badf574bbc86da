/*
 * Date field that opens a DatePickerDialog seeded with the stored date, or today, when clicked.
 * The shared mDateSetListener receives the chosen day, and setData stores it as a Date and writes
 * its text form from Data.DateToStr, so getData matches what is shown. Typing into the text does
 * not change the stored Date.
 */
package br.com.fennofen.framework.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;

import br.com.fennofen.framework.util.Data;

import java.util.Calendar;
import java.util.Date;

public class MyDateBox extends MyEditText {
	
	private Date data;
	private Context contexto;
	
	public MyDateBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.contexto = context;
		initialize();
	}
	public MyDateBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.contexto = context;
		initialize();
	}

	public MyDateBox(Context context) {
		super(context);	
		this.contexto = context;
		initialize();
	}
	
	@Override
	public boolean isEmpty() {
		return this.getText().toString().trim().equals("");
	}
	
	private void initialize(){
		this.setOnClickListener(new View.OnClickListener() {
           		
            public void onClick(View view) {
            	try{
                    Calendar c = Calendar.getInstance();
                    
                    // Seeds the picker with the stored date, or with today when none has been
                    // chosen yet.
                    if(data != null)
                    	c.setTime(data);
                   
                    DatePickerDialog dialog =new DatePickerDialog(contexto,mDateSetListener,c.get(Calendar.YEAR),
                                                  c.get(Calendar.MONTH),c.get(Calendar.DAY_OF_MONTH));
                    
                    // On Ice Cream Sandwich and above this second dialog replaces the first, which is never
                    // shown.
                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.ICE_CREAM_SANDWICH){
                    	// A partir do Android 4.0 o calendario e aberto com o tema THEME_DEVICE_DEFAULT_LIGHT
                    	dialog=new DatePickerDialog(contexto,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT,mDateSetListener,
                    
                    			c.get(Calendar.YEAR),
                    	
                    			c.get(Calendar.MONTH),c.get(Calendar.DAY_OF_MONTH));
                    }
                    
                    dialog.show();
            	}catch (Exception e) {
            		e.getMessage();
				}

             }
         });
	}
	
	@Override
	public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
		return super.requestFocus(direction, previouslyFocusedRect);			
	}
	
	public Date getData() {
		return data;
	}

	/**
	 * Updates the stored Date and the visible text together, so later clicks reopen the picker on
	 * the shown day.
	 */
	public void setData(Date data) {
		this.data = data;
		this.setText(Data.DateToStr(data));
	}
	
	

	/**
	 * This is an instance field initialiser, so it is assigned before the constructor body calls
	 * initialize. Calendar.getInstance starts at the current moment and set changes only year,
	 * month and day, so the chosen date keeps the current time of day. The month is zero-based in
	 * both DatePicker and Calendar, so it passes through unchanged.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener =
            new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, 
                              int monthOfYear, int dayOfMonth) {
        	Calendar c = Calendar.getInstance();
        	c.set(year, monthOfYear, dayOfMonth);
        	setData(c.getTime());
        }
    };	
    
}
