/*
 * Date-and-time field that opens a custom dialog holding a DatePicker and a 24-hour TimePicker
 * when clicked. The dialog and its inflated view are built once in initialize and reused. Each
 * opening loads the pickers from the stored Date, rebinds the confirm and cancel buttons and shows
 * the dialog. Confirming builds a Date from both pickers and passes it to setData, which stores it
 * and writes the text with Data.DateTimeToStr.
 */
package br.com.fennofen.framework.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import br.com.fennofen.framework.R;
import br.com.fennofen.framework.util.Data;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.regex.Pattern;

public class MyDateTimeBox extends MyEditText {

	private Date data;	
	private AlertDialog alertDialog;
	private View dialogView;	
	private Context contexto;	
		
	public MyDateTimeBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.contexto = context;
		initialize();
	}
	
	public MyDateTimeBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.contexto = context;
		initialize();
	}

	public MyDateTimeBox(Context context) {
		super(context);	
		this.contexto = context;
		initialize();
	}
	
	/**
	 * Loads the pickers from the given date, or the current moment when null, then binds both
	 * buttons and shows the dialog. setOnClickListener holds one listener per view, so each call
	 * replaces the listeners of the previous opening.
	 */
	private void abrirDateTimePicker(Date dataParaCarregar){
		final DatePicker datePicker = (DatePicker)dialogView.findViewById(R.id.date_picker);
		final TimePicker timePicker = (TimePicker)dialogView.findViewById(R.id.time_picker);
		timePicker.setIs24HourView(true);
		
		if(dataParaCarregar != null){			
			// The formatted date is split on "/" and passed as year, month and day from parts 2, 1
			// and 0 in that order. The month of "dd/MM/yyyy" counts from 1 and DatePicker's from 0.
			final String[] data = Data.DateToStr(dataParaCarregar).split(Pattern.quote("/"));
			datePicker.updateDate(Integer.parseInt(data[2]), Integer.parseInt(data[1]) - 1, Integer.parseInt(data[0]));
			// Date.getHours and getMinutes give the local hour and minute, matching the 24-hour
			// view set above.
			timePicker.setCurrentHour(dataParaCarregar.getHours());
			timePicker.setCurrentMinute(dataParaCarregar.getMinutes());			
		}
		else{
			final Date dataAtual = Data.Agora();
			final String[] data = Data.DateToStr(dataAtual).split(Pattern.quote("/"));
			datePicker.updateDate(Integer.parseInt(data[2]), Integer.parseInt(data[1]) - 1, Integer.parseInt(data[0]));
			timePicker.setCurrentHour(dataAtual.getHours());
			timePicker.setCurrentMinute(dataAtual.getMinutes());				
		}
		
		dialogView.findViewById(R.id.date_time_set).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DatePicker datePicker = (DatePicker)dialogView.findViewById(R.id.date_picker);
				TimePicker timePicker = (TimePicker)dialogView.findViewById(R.id.time_picker);
				// This constructor leaves seconds and milliseconds at zero, so the stored time is
				// exact to the minute.
				Calendar calendar = new GregorianCalendar(datePicker.getYear(), 
				                                          datePicker.getMonth(),
				                                          datePicker.getDayOfMonth(),
				                                          timePicker.getCurrentHour(),
				                                          timePicker.getCurrentMinute());
				data = calendar.getTime();

				setData(data);
				alertDialog.dismiss();
			}
		});
		
		dialogView.findViewById(R.id.date_time_cancel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		
		alertDialog.setView(dialogView);
		alertDialog.show();
	}

	@Override
	public boolean isEmpty() {
		return this.getText().toString().trim().equals("");
	}
	
	private void initialize(){
		// The layout is inflated with no parent; the dialog receives it through setView each time
		// it opens.
		dialogView = View.inflate(contexto, R.layout.my_date_time_picker,null);
		alertDialog = new AlertDialog.Builder(contexto).create();
		
		this.setOnClickListener(new View.OnClickListener() {
           		
            public void onClick(View view) {
            	try{
                    // Starts from now and moves to the stored date when one exists, so
                    // abrirDateTimePicker receives a non-null Date from here.
                    Calendar c = Calendar.getInstance();
                    
                    if(data != null)
                    	c.setTime(data);
                   
                    abrirDateTimePicker(c.getTime());
                    
            	}catch (Exception e) {
            		e.getMessage();
				}
             }
        });		
	}
	
	public Date getData() {
		return data;
	}

	/**
	 * The text uses Data.DateTimeToStr, while the pickers are reloaded from Data.DateToStr split
	 * on "/", so reopening shows the stored value only while that format holds.
	 */
	public void setData(Date data) {
		this.data = data;
		this.setText(Data.DateTimeToStr(data));
	}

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
