/*
 * A compound text field with a search button, a required-field asterisk and an optional remember
 * checkbox, inflated from one layout. A TextWatcher copies every edit into conteudoEdtTexto and
 * toggles the asterisk; getText and the required check both read that copy. Remembering is stored
 * per activity through ConfiguracaoComponente. lerConfiguracao restores the checkbox and text at
 * construction and whenever the checkbox is shown, and gravarConfiguracao saves them on each
 * checkbox tap and from limparSeNecessario. The search button only forwards clicks to the listener
 * set with adicionarEventoDeClick.
 */
package br.com.fennofen.framework.componente;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import br.com.fennofen.framework.R;
import br.com.fennofen.framework.exceptions.ETryedException;
import br.com.fennofen.framework.interfaces.ICampoLimpavel;
import br.com.fennofen.framework.interfaces.ICampoValidavel;
import br.com.fennofen.framework.interfaces.IMyMaterialEditTextComPesquisa;
import br.com.fennofen.framework.mensagem.Mensagem;
import br.com.fennofen.framework.ui.Messages;

import com.rengwuxian.materialedittext.MaterialEditText;

public class MyMaterialEditTextComPesquisa extends RelativeLayout implements ICampoValidavel, ICampoLimpavel {

	private MaterialEditText mEdtTexto;
	private CheckBox cbLembrar;
	private ImageView ivAsterisco;
	
	private boolean required = false;
	private String textLabel = "Texto";
	private Button btnPesquisar;
	/**
	 * Copy of the field's text kept by textWatcher, so it follows both typing and setText calls;
	 * it starts empty.
	 */
	private String conteudoEdtTexto = "";
	private IMyMaterialEditTextComPesquisa iMyMaterialEditTextComPesquisa = null;
	private ConfiguracaoComponente configuracaoComponente;
	/**
	 * Resource name of this view's id, filled by iniciarConfiguracaoComponente and used as the
	 * prefix of both preference keys.
	 */
	private String nomeComponente = "";
	
	public MyMaterialEditTextComPesquisa(Context context) {
		super(context);
		initializeViews(context);
	}

	public MyMaterialEditTextComPesquisa(Context context, AttributeSet attrs){
		super(context, attrs);
		initializeViews(context);
	}

	public MyMaterialEditTextComPesquisa(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initializeViews(context);
	}

	private void initializeViews(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.my_materialedittext_com_pesquisa_comp, this);

		mEdtTexto = (MaterialEditText) findViewById(R.id.mEdtTexto);
		// The watcher is attached before lerConfiguracao runs, so a restored value also reaches
		// conteudoEdtTexto and the asterisk.
		mEdtTexto.addTextChangedListener(textWatcher);
		mEdtTexto.setSelectAllOnFocus(true);
		mEdtTexto.setHint(textLabel);
		mEdtTexto.setFloatingLabelText(textLabel);
		mEdtTexto.setPrimaryColor(getResources().getColor(R.color.black));				
		mEdtTexto.setFloatingLabelTextColor(getResources().getColor(R.color.black));

		cbLembrar = (CheckBox) findViewById(R.id.cbLembrar);
		// Starts GONE, and only setLembrarVisivel(true) shows it; isLembrar ignores it while it is
		// not visible.
		cbLembrar.setVisibility(View.GONE);
		cbLembrar.setOnClickListener(clickCbLembrar);
        
        btnPesquisar = (Button) findViewById(R.id.btnPesquisar);
        btnPesquisar.setOnClickListener(clickBotaoPesquisa);

		ivAsterisco = (ImageView) findViewById(R.id.ivAsterisco);
		ivAsterisco.setVisibility(View.INVISIBLE);
		
		// Built without an id, or in a context that is not an Activity, the read fails and the
		// exception goes to Mensagem.exibirException instead of aborting construction.
		try{
			lerConfiguracao();
		}
		catch (ETryedException e){
			Mensagem.exibirException(context, e);
		}
	}
	
	public void ocultarClearButton(){
		mEdtTexto.setShowClearButton(false);		
	}
	
	/**
	 * Clicks are dropped until a listener is registered with adicionarEventoDeClick.
	 */
	private OnClickListener clickBotaoPesquisa = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (iMyMaterialEditTextComPesquisa != null)
				iMyMaterialEditTextComPesquisa.onPesquisaClick(v);
		}
	};
    
	public void adicionarEventoDeClick(IMyMaterialEditTextComPesquisa iMyMaterialEditTextComPesquisa) {
		this.iMyMaterialEditTextComPesquisa = iMyMaterialEditTextComPesquisa;
	}
	    
	public void setLembrarVisivel(boolean visivel){
	    if (visivel){
	    	try{
				// Becoming visible reloads the saved flag and value, overwriting the current text.
				cbLembrar.setVisibility(View.VISIBLE);	    		
				lerConfiguracao();
			}
			catch (ETryedException e){
				Mensagem.exibirException(getContext(), e);
			}
	    }
	    else{
	    	// INVISIBLE, unlike the initial GONE, keeps the checkbox's space in the layout.
	    	cbLembrar.setVisibility(View.INVISIBLE);
	    }
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		// Only the text field and the button change; isEnabled reports the text field alone.
		mEdtTexto.setEnabled(enabled);
		btnPesquisar.setEnabled(enabled);
	}
	
	@Override
	public boolean isEnabled() {
		return mEdtTexto.isEnabled();
	}
	
	@Override
	public void limparFoco() {
		
		clearChildFocus(mEdtTexto);
		clearFocus();
	}
	
	public boolean isLembrar(){
		
		boolean lembrar = false;
		if ((cbLembrar.getVisibility() == View.VISIBLE) && (cbLembrar.isChecked())){
			lembrar = true;
		}

		return lembrar;
	}

	public void somenteNumeros(){
		mEdtTexto.setInputType(InputType.TYPE_CLASS_NUMBER);
	}
	
	public void setRequired(){
		ivAsterisco.setVisibility(View.VISIBLE);
		required = true;
	}
	
	public boolean isRequired(){
		return required;		
	}
	
	public void setTextLabel(String hint){
		textLabel = hint;
		mEdtTexto.setHint(textLabel);
		mEdtTexto.setFloatingLabelText(textLabel);
	}
	
	@Override
	public String getTextLabel(){
		return textLabel;
	}
	
	public void setText(String codigo){
		mEdtTexto.setText(codigo);
	}
 
	public String getText(){
		return conteudoEdtTexto;
	}
	
	/**
	 * Without remembering, the text is cleared; with it, the flag and the current text are saved
	 * so the next lerConfiguracao restores them.
	 */
	@Override
	public void limparSeNecessario() {
		try{
			if (!isLembrar()){
				setText("");
			}
			else{
				gravarConfiguracao();			
			}
		}
		catch (Exception e){
			Messages.ExibeExceptionAlert(getContext(), e);			
		}
	}
	
	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Text equal to the nadaconsta string after trimming locks the field, which stays
			// disabled until setEnabled(true) is called.
			if ((s.toString().trim().equals(getResources().getString(R.string.nadaconsta))))
				mEdtTexto.setEnabled(false);

			// The asterisk shows only while the field is empty and required: typing "a" hides it,
			// and deleting back to "" shows it again.
			if (s.length() > 0){
				ivAsterisco.setVisibility(View.INVISIBLE);			
			}
			else{
				if (required){
					ivAsterisco.setVisibility(View.VISIBLE);
				}			
			}
			conteudoEdtTexto = s.toString();
		}
	};

	public void setOnFocusChangeListener(OnFocusChangeListener onFocusChangeListener) {
		mEdtTexto.setOnFocusChangeListener(onFocusChangeListener);		
	}

	public void pedirFocoNoTexto() {
		this.requestFocus();
		mEdtTexto.requestFocus();
	}

	@Override
	public boolean isCampoObrigatorioNaoPreenchido(){
		
		if (!isRequired())
			return false;
		
		if (getVisibility() != View.VISIBLE)
			return false;
		
		if (getText() == null)
			return true;
		
		// Whitespace such as " " counts as filled, since the text is not trimmed here.
		if (getText().equals(""))
		return true;
		
		return false;
	}
	
	private OnClickListener clickCbLembrar = new OnClickListener() {
        @Override
        public void onClick(View v) {				
        	try{
        		// Each tap saves the new flag and the current text at once.
        		gravarConfiguracao();
        	}
        	catch (Exception e){
    			Mensagem.exibirException(getContext(), e);
        	}
        }
	};
	
	// Preferences are kept per activity, keyed by the component's resource name
	private void iniciarConfiguracaoComponente() throws ETryedException{
        String localClassName = "";
        
        // Any other context leaves the name empty, which makes the next check throw.
        if (getContext() instanceof Activity)
        	localClassName = ((Activity)getContext()).getLocalClassName();
        
        // Without an id there is no component name for the keys.
        if (localClassName.equals("") || getId() == View.NO_ID)
        	throw new ETryedException(getResources().getString(R.string.configuracao_nao_gravada));
        
        // A new ConfiguracaoComponente is made on every read or save, so nothing depends on
        // earlier calls.
        configuracaoComponente = new ConfiguracaoComponente(localClassName, getContext());
		// The full resource name, in package:type/entry form, makes keys such as
		// pkg:id/edtBusca:Lembrar unique within the activity's preferences.
		nomeComponente = getResources().getResourceName(getId());
	}
	
	private void gravarConfiguracao() throws ETryedException{
		iniciarConfiguracaoComponente();
		configuracaoComponente.SavePreference(nomeComponente + ":Lembrar", isLembrar());
		configuracaoComponente.SavePreference(nomeComponente + ":Valor", getText());
	}

	private void lerConfiguracao() throws ETryedException{
		iniciarConfiguracaoComponente();
		cbLembrar.setChecked(configuracaoComponente.getPreferenceAsBoolean(nomeComponente + ":Lembrar", false));
		// With no saved value the read returns "", so the text is cleared; setText then runs the
		// watcher.
		setText(configuracaoComponente.getPreference(nomeComponente + ":Valor"));		
	}
}
