/*
 * Circular progress indicator with a percentage label, inflated into this RelativeLayout once XML
 * inflation finishes. A new target either jumps the bar and label straight to it, or, when the
 * effect flag is set, is reached gradually. In that case a background thread raises currentPercent
 * in shrinking steps and posts each value to the UI through handler every 50 ms.
 */
package br.com.fennofen.framework.ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.fennofen.framework.R;
import br.com.fennofen.framework.base.MetodosBaseActivity;
import br.com.fennofen.framework.util.Formatacao;

public class MyPbPercent extends RelativeLayout {

	private TextView txtPercent;
	private ProgressBar progressBar;
	/**
	 * Only setaAtributos creates it, bound to the calling thread's Looper, so that thread needs a
	 * Looper. The animated path uses it, so setaAtributos must run before incrementaProgress with
	 * the effect on.
	 */
	Handler handler;

	public MyPbPercent(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}
	
	public boolean mostrarEfeito = false;
	public double currentPercent = 0;
	public double nextPercent;
	public final int timeToSleep = 50;
	
	public void setaAtributos(double percent, boolean mostrarEfeito){
		handler = new Handler();
		this.mostrarEfeito = mostrarEfeito;
		nextPercent = percent;		
		defineProgress();
	}

	public void setaAtributos( double percent){
		handler = new Handler();
		nextPercent = percent;
		defineProgress();
	}	
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		final String infService = Context.LAYOUT_INFLATER_SERVICE;
		final LayoutInflater li = (LayoutInflater) getContext().getSystemService(infService);
		final View view = li.inflate(R.layout.progressbar_circular, this);	
		iniciarComponentes(view);
	}	
	
	private void iniciarComponentes(View view) {
		try{
			// In the layout editor the child views are not looked up, so both fields stay null.
			if(isInEditMode()) 
				return;
			
			txtPercent  = (TextView)view.findViewById(R.id.tvtPercent);
			progressBar = (ProgressBar)view.findViewById(R.id.pgBar);
		}catch (Exception e) {
			MetodosBaseActivity.ExibeMensagemToast(getContext(), e.toString());
		}
		
	}
	
	public void incrementaProgress(double nextProgress, boolean mostraEfeito){
		nextPercent = nextProgress;
		mostrarEfeito = mostraEfeito;
		defineProgress();
	}
	
	protected void defineProgress(){
		if(mostrarEfeito)
			atualizaProgress();
		else{
			// Leaves currentPercent as it was, so a later animated call resumes from the last
			// animated value.
			progressBar.setProgress((int) nextPercent);
			txtPercent.setText(Formatacao.FormatDouble(nextPercent)+"%");	
			txtPercent.setTextSize(8);
		}
	}
	
	protected void atualizaProgress( ){
	    new Thread(new Runnable() {
	      public void run() {
	          // Only moves upward: a target at or below currentPercent leaves the bar unchanged.
	          while (currentPercent < nextPercent) {
	        	  	currentPercent += trataValorDiferenca(nextPercent, currentPercent);
	        	  
	        	  	handler.post(new Runnable() {
	        	  		@Override
	        	  		public void run() {
	        	  			progressBar.setProgress((int) currentPercent);
	        	  			txtPercent.setText(Formatacao.FormatDouble(currentPercent)+"%");	
	        	  		}
	        	  	});
	        	  
	          	try {
		            Thread.sleep(timeToSleep);
		          } 
		          catch (Exception e) {
		        	  MetodosBaseActivity.ExibeExceptionAlert(getContext(), e);
		          }
	        }
	      }
	    }).start();
	} 
		
	public double trataValorDiferenca(double nPercent, double cPercent){
		// Each step is at most the remaining gap, so the value lands exactly on the target. Going
		// from 0 to 100 runs 15, 30, 45, 60, 70, 80, 85, 90, 95, 98, 99, 100: twelve steps, about
		// 600 ms.
		double diferenca = nPercent-cPercent;
		if(diferenca > 50)
			return 15;
		else if(diferenca > 20)
			return 10;
		else if(diferenca > 5)
			return 5;
		else if(diferenca > 3)
			return 3;
		else if(diferenca >= 1)
			return 1;
		else
			return diferenca;
	}
	
}
