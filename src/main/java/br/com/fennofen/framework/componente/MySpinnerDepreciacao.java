/*
 * A spinner listing a placeholder followed by eighteen fixed decimal values from 0.10 to 0.95 in
 * steps of 0.05; both constructors build this list. The required check compares the selected item
 * with the placeholder string, and required only counts while the spinner is visible.
 */
package br.com.fennofen.framework.componente;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import br.com.fennofen.framework.R;
import br.com.fennofen.framework.interfaces.ICampoValidavel;

import java.util.ArrayList;
import java.util.List;

public class MySpinnerDepreciacao extends Spinner implements ICampoValidavel{

	private boolean required = false;
	
	public MySpinnerDepreciacao(Context context) {
		super(context);
		setListOptions(context, listaDepreciacao());
	}

	public MySpinnerDepreciacao(Context context, AttributeSet attrs){
		super(context, attrs);
		setListOptions(context, listaDepreciacao());
	}

	private List<String> listaDepreciacao() {

		List<String> listaDepreciacao = new ArrayList<String>();
		
		// The placeholder sits at position 0 and is the same string
		// isCampoObrigatorioNaoPreenchido compares against, so leaving it selected reports the
		// field as unfilled.
		listaDepreciacao.add(getResources().getString(R.string.selecione));
		
		listaDepreciacao.add("0.10");
		listaDepreciacao.add("0.15");
		listaDepreciacao.add("0.20");
		listaDepreciacao.add("0.25");
		listaDepreciacao.add("0.30");
		listaDepreciacao.add("0.35");
		listaDepreciacao.add("0.40");
		listaDepreciacao.add("0.45");
		listaDepreciacao.add("0.50");
		listaDepreciacao.add("0.55");
		listaDepreciacao.add("0.60");
		listaDepreciacao.add("0.65");
		listaDepreciacao.add("0.70");
		listaDepreciacao.add("0.75");
		listaDepreciacao.add("0.80");
		listaDepreciacao.add("0.85");
		listaDepreciacao.add("0.90");
		listaDepreciacao.add("0.95");
		
		return listaDepreciacao; 
	}

	/**
	 * A non-empty replacement list without the placeholder string is never reported unfilled,
	 * since no selection equals it.
	 */
	public void setListOptions(Context context, List<String> listaOpcoes) {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, listaOpcoes);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.setAdapter(adapter);
	}

	@Override
	public String getTextLabel() {
		return getResources().getString(R.string.depreciacao);
	}
	
	@Override
	public boolean isCampoObrigatorioNaoPreenchido(){
		
		if (!isRequired())
			return false;
		
		if (getSelectedItem().equals(getResources().getString(R.string.selecione)))
			return true;
		
		return false;
	}
	
	public void setRequired(boolean required){
		this.required = required;
	}
	
	public boolean isRequired(){
		// Hidden or gone spinners count as not required, so a required one that is hidden never
		// fails validation.
		if ((getVisibility() == View.VISIBLE) && (required)){
			return true;
		}
		else{
			return false;
		}		
	}
}
