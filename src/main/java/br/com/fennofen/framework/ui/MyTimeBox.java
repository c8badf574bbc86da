/*
 * Time-of-day field that opens a 24-hour TimePickerDialog when clicked or when it gains focus,
 * seeded with the stored time or the current one. The chosen time, or one parsed from
 * five-character text such as "08:30", is kept as a Date and shown through Data.TimeToStr.
 */
package br.com.fennofen.framework.ui;

import android.app.TimePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TimePicker;

import br.com.fennofen.framework.exceptions.ETryedExceptionSemSentry;
import br.com.fennofen.framework.util.Data;

import java.util.Calendar;
import java.util.Date;

public class MyTimeBox extends MyEditText {

	private Date data;
	private Context contexto;

	public MyTimeBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.contexto = context;
		initialize();
	}

	public MyTimeBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.contexto = context;
		initialize();
	}

	public MyTimeBox(Context context) {
		super(context);
		this.contexto = context;
		initialize();
	}

	@Override
	public boolean isEmpty() {
		// Only the exact text "00:00" counts as empty; no trimming is done.
		return this.getText().toString().equals("00:00");
	}

	private void initialize() {
		this.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				try {
					Calendar calendario = Calendar.getInstance();

					if (data != null) {
						calendario.setTime(data);
					}

					TimePickerDialog dialogo = new TimePickerDialog(contexto, mDateSetListener, calendario.get(Calendar.HOUR_OF_DAY), calendario
							.get(Calendar.MINUTE), true);
					dialogo.show();
				} catch (Exception e) {
					e.getMessage();
				}
			}
		});

		// Gaining focus opens the same picker as a click, through abrirCalendario.
		this.setOnFocusChangeListener(focusChangeCalculoFormula);

	}

	public void abrirCalendario() {
		try {
			Calendar calendario = Calendar.getInstance();

			if (data != null) {
				calendario.setTime(data);
			}

			TimePickerDialog dialogo = new TimePickerDialog(contexto, mDateSetListener, calendario.get(Calendar.HOUR_OF_DAY), calendario.get(Calendar.MINUTE),
					true);
			dialogo.show();
		} catch (Exception e) {
			e.getMessage();
		}
	}

	private View.OnFocusChangeListener focusChangeCalculoFormula = new View.OnFocusChangeListener() {
		public void onFocusChange(View v, boolean hasFocus) {
			if (!hasFocus)
				return;
			else
				abrirCalendario();
		}
	};

	public Date getData() {
		return data;
	}

	public void setData(Date data) {
		this.data = data;
		this.setText(Data.TimeToStr(data));
	}

	public void setHora(String horaMinuto) throws Exception {
		setData(horaMinuto);
	}

	public String getHora() {
		return Data.TimeToStr(data);
	}

	public void setData(String horaMinuto) throws Exception {
		// Hours come from characters 0 and 1 and minutes from 3 and 4, and the character between
		// them is not checked, so "08:30" gives 8 and 30. Non-digits throw NumberFormatException.
		if (horaMinuto == null || horaMinuto.length() != 5) {
			throw new ETryedExceptionSemSentry("A hora informada é inválida");
		}

		// Today's date and the current seconds are kept and only hour and minute change. The
		// lenient Calendar rolls a value such as hour 25 into the next day.
		final Calendar calendario = Calendar.getInstance();
		calendario.set(Calendar.HOUR_OF_DAY, Integer.parseInt(horaMinuto.substring(0, 2)));
		calendario.set(Calendar.MINUTE, Integer.parseInt(horaMinuto.substring(3, 5)));

		this.data = calendario.getTime();
		this.setText(Data.TimeToStr(data));
	}

	private TimePickerDialog.OnTimeSetListener mDateSetListener = new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			Calendar c = Calendar.getInstance();
			// Year, month and day are all set to 0, so only the hour and minute of the stored Date
			// carry meaning.
			c.set(0, 0, 0, hourOfDay, minute);
			setData(c.getTime());
		}
	};

}
