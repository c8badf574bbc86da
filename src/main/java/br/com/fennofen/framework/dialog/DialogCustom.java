/*
 * Base for a form dialog. Construction inflates the layout from resIdCadastro, sets the title from
 * nomeTela and wires the save and cancel buttons found by id. Pressing save walks the views under
 * linearLayoutPrincipal and collects the labels of required ICampoValidavel fields. salvar is
 * called only when no label was collected, and any exception from either step is shown through
 * Mensagem. Cancel and the back key both dismiss with no prompt, while
 * solicitaConfirmacaoParaFecharTela asks yes or no before closing.
 */
package br.com.fennofen.framework.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import br.com.fennofen.framework.R;
import br.com.fennofen.framework.base.MetodosBaseActivity;
import br.com.fennofen.framework.classes.ValidacaoCamposObrigatorios;
import br.com.fennofen.framework.exceptions.ERequiredException;
import br.com.fennofen.framework.interfaces.ICampoLimpavel;
import br.com.fennofen.framework.interfaces.ICampoValidavel;
import br.com.fennofen.framework.mensagem.Mensagem;

import java.util.ArrayList;
import java.util.List;

public abstract class DialogCustom extends Dialog {

	protected Button btnSalvar;
	protected Button btnCancelar;
	
	/**
	 * Set only by the Activity constructor; the other two constructors leave it null.
	 */
	private Activity activity;
	/**
	 * Labels of missing required fields, cleared at the start of each validation and filled by the
	 * recursive walk.
	 */
	private List<String> listaDeCampos = new ArrayList<String>();	
	
	protected abstract Integer resIdCadastro();

	protected abstract Integer resIdBtnSalvar();

	protected abstract Integer resIdBtnCancelar();
	
	protected abstract LinearLayout linearLayoutPrincipal();
	
	protected abstract void salvar() throws Exception;

	protected abstract void iniciarTelaParaNovoRegistro() throws Exception;

	/**
	 * Each constructor runs inicializarDialog, so the abstract resource and title methods are
	 * called before any subclass constructor body has run.
	 */
	public DialogCustom(Activity context) {
		super(context);
		this.activity = context;
		inicializarDialog();
	}
	
	public DialogCustom(Context context, int themeResId) {
		super(context, themeResId);
		inicializarDialog();
	}

	protected DialogCustom(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		inicializarDialog();
	}
	
	/**
	 * Both button ids must exist in the inflated layout, because the listeners are set on whatever
	 * findViewById returns.
	 */
	private void mapearCampos(){
		this.btnCancelar = (Button) findViewById(resIdBtnCancelar());
		this.btnSalvar = (Button) findViewById(resIdBtnSalvar());
		btnCancelar.setOnClickListener(clickCancelar);
		this.btnSalvar.setOnClickListener(clickSalvar);
	}
	
	private void inicializarDialog(){
		setContentView(resIdCadastro());
		setTitle(nomeTela());
		mapearCampos();
	}

	/**
	 * Validation runs first, so salvar is reached only when no required field is empty; an
	 * ERequiredException or a failure inside salvar is shown as a message instead of propagating.
	 */
	protected View.OnClickListener clickSalvar = new View.OnClickListener(){

		@Override
		public void onClick(View v) {			
			try {
				validacoesObrigatorias();
				salvar();
			} catch (Exception e) {
				Mensagem.exibirException(getContext(), e);
			}
		}
		
	};
	
	protected View.OnClickListener clickCancelar = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			try {				
				fechar();				
			} catch (Exception e) {
				Mensagem.exibirException(getContext(), e);
			}			
		}
	};
	
	/**
	 * Back goes straight to fechar, with no confirmation prompt.
	 */
	public void onBackPressed(){
		fechar();
	}
	
	protected void fechar() {
		this.dismiss();		
	}

	public void mostrarDialog(){
		this.show();
	}

	/**
	 * An empty mensagem falls back to the default question, and a null one throws on equals. Only
	 * the Sim button dismisses this dialog; Nao just closes the alert.
	 */
	protected void solicitaConfirmacaoParaFecharTela(
			final Activity activity, String mensagem){
		
		AlertDialog.Builder dialogo = new AlertDialog.Builder(activity);
		dialogo.setTitle("Sair sem salvar");		
		String mensagemAlerta = "";
		if (!mensagem.equals("")){
			mensagemAlerta = mensagem;
		}
		else{
			mensagemAlerta = "Tem certeza que deseja sair sem salvar?";
		}
	    dialogo.setMessage(mensagemAlerta);
	    dialogo.setPositiveButton(R.string.Sim, new Dialog.OnClickListener() {
	      public void onClick(DialogInterface dialog, int which) {
	    	  try {
				DialogCustom.this.dismiss();
	    	  } catch (Exception e) {
	    		  MetodosBaseActivity.ExibeExceptionAlert(activity, e);
	    	  }
	      }

	    });
	    dialogo.setNegativeButton(R.string.Nao,null);
	    dialogo.show(); 
	}

	/**
	 * Example: two empty required fields inside nested layouts give a list of two labels and one
	 * ERequiredException naming both.
	 */
	protected void validacoesObrigatorias()
			throws Exception{
		this.listaDeCampos.clear();
		verificarCamposOrigatoriosDaView(this.linearLayoutPrincipal());
		if (listaDeCampos.size() > 0)
			throw new ERequiredException(listaDeCampos);
	}
	
	/**
	 * A nested LinearLayout is searched before its own check, so one that also implements
	 * ICampoValidavel adds its label after its descendants' labels. Other container types are not
	 * descended into.
	 */
	protected void verificarCamposOrigatoriosDaView(
			LinearLayout root)
					throws ERequiredException{
		for (int i = 0; i < root.getChildCount(); i++){
			String campoObrigatorio = "";
			View filho = root.getChildAt(i);
			if (filho instanceof LinearLayout){
				verificarCamposOrigatoriosDaView((LinearLayout)filho);
			}
			if (filho instanceof ICampoValidavel){
				campoObrigatorio = ValidacaoCamposObrigatorios.retornarLabelDoCampoSeObrigatorio((ICampoValidavel)filho);
			}
			if (!campoObrigatorio.trim().equals("")){
				this.listaDeCampos.add(campoObrigatorio);
			}
		}
	}
	
	/**
	 * Unlike validation, only direct children of the main layout are visited, so fields inside
	 * nested layouts are not cleared here.
	 */
	protected void limparComponentesDaTela(){
		LinearLayout root = linearLayoutPrincipal();
		 for (int i = 0; i < root.getChildCount(); i++){
			 if (root.getChildAt(i) instanceof ICampoLimpavel){
				 ((ICampoLimpavel)root.getChildAt(i)).limparSeNecessario();
			 }
		 }
	}
	
	
	protected abstract String nomeTela();
	
	/**
	 * Reapplies the title, so a changed nomeTela result shows without rebuilding the dialog.
	 */
	protected void montarCabecalho(){
		setTitle(nomeTela());
	}
}
