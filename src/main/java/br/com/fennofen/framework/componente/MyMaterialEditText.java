package br.com.fennofen.framework.componente;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import br.com.fennofen.framework.R;
import br.com.fennofen.framework.exceptions.ETryedException;
import br.com.fennofen.framework.interfaces.ICampoLimpavel;
import br.com.fennofen.framework.interfaces.ICampoValidavel;
import br.com.fennofen.framework.mensagem.Mensagem;
import br.com.fennofen.framework.ui.Messages;

import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * Text field with optional remember and nada consta checkboxes; getText() returns a string cached
 * by the watcher, not the edit text's current content.
 */
public class MyMaterialEditText extends RelativeLayout  implements ICampoValidavel, ICampoLimpavel {
	
	private com.rengwuxian.materialedittext.MaterialEditText mEdtTexto;
	private CheckBox cbLembrar;
	private CheckBox cbNadaConsta;
	private ImageView ivAsterisco;

	private boolean required = false;
	
	private String textLabel = "Texto";
	private String conteudoEdtTexto = "";

	private ConfiguracaoComponente configuracaoComponente ;
	private String nomeComponente = "";

	private Runnable onTextChanged = null;

	public MyMaterialEditText(Context context) {
		super(context);
		initializeViews(context);
	}

	public MyMaterialEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initializeViews(context);
	}

	public MyMaterialEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initializeViews(context);
	}

	/**
	 * The runnable runs from onTextChanged, before afterTextChanged updates the cache, so
	 * getText() inside it still returns the previous text.
	 */
	protected MyMaterialEditText setOnTextChanged(Runnable onTextChanged){
		this.onTextChanged = onTextChanged;
		return this;
	}

	private void initializeViews(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.my_materialedittext_comp, this);

		mEdtTexto = (com.rengwuxian.materialedittext.MaterialEditText) findViewById(R.id.mEdtTexto);

		mEdtTexto.addTextChangedListener(textWatcher);

		cbLembrar = (CheckBox) findViewById(R.id.cbLembrar);
		cbNadaConsta = (CheckBox) findViewById(R.id.cbNadaConsta);
		cbNadaConsta.setOnClickListener(clickCbNadaConsta);
		ivAsterisco = (ImageView) findViewById(R.id.ivAsterisco);

		ivAsterisco.setVisibility(INVISIBLE);//Por default nao eh requerido
		mEdtTexto.setSelectAllOnFocus(true);
		mEdtTexto.setHint(textLabel);
		mEdtTexto.setFloatingLabelText(textLabel);
		mEdtTexto.setPrimaryColor(getResources().getColor(R.color.black));
		mEdtTexto.setFloatingLabelTextColor(getResources().getColor(R.color.black));
		cbLembrar.setVisibility(GONE);
		cbLembrar.setOnClickListener(clickCbLembrar);
		cbNadaConsta.setVisibility(GONE);
	}

	/***
	 * Se lembrar <b>visivel = true</b>,os dados ficarao armazenados na tabela de configuracoes<br/>
	 * Se lembrar <b>visivel = false</b>,os dados seraoo limpos do componente ao chamar a funcao <b>limparSeNecessario()</b>
	 * @param visivel
	 */
	public void setLembrarVisivel(boolean visivel){
		if(visivel) {
			try {
				cbLembrar.setVisibility(VISIBLE);
				lerConfiguracao();
			}catch (ETryedException e){
				Mensagem.exibirException(getContext(), e);
			}
		}else{
			// Hidden with INVISIBLE here, keeping its space; isLembrar() is false either way.
			cbLembrar.setVisibility(INVISIBLE);
		}
	}

	public void setNadaConstaVisivel(boolean visivel){
		if(visivel) {
			cbNadaConsta.setVisibility(VISIBLE);
		}else{
			cbNadaConsta.setVisibility(GONE);
		}
	}

	/***
	 * Habilita a lembrança dos dados ao limpar o conteudo do componente
	 * @return
	 */
	public boolean isLembrar() {
		boolean lembrar = false;
		if (cbLembrar.getVisibility() == View.VISIBLE) {
			if (cbLembrar.isChecked()){
				lembrar = true;
			}
		}
		return (lembrar);
	}
	
	/***
	 * Define o campo texto para somente números
	 */
	public void setSomenteNumeros(){
		// TYPE_CLASS_NUMBER alone replaces the whole input type and allows digits only, with no
		// sign or decimal point.
		int flags = InputType.TYPE_CLASS_NUMBER;
		setInputType(flags);
	}
	
	public void setInputType (int type){
		mEdtTexto.setInputType(type);
	}
	
	/***
	 * Define o tamanho máximo para o campo texto
	 * @param textLength;
	 */
	public void setTamanhoMaximoTexto(int textLength){
		// The new LengthFilter replaces an earlier one and keeps the other filters, so the last
		// limit set wins: 5 then 10 allows 10 characters.
		List<InputFilter> filtros = new ArrayList<>();
		for (InputFilter filtro : mEdtTexto.getFilters())
			if (!(filtro instanceof InputFilter.LengthFilter))
				filtros.add(filtro);
		filtros.add(new InputFilter.LengthFilter(textLength));
		mEdtTexto.setFilters(filtros.toArray(new InputFilter[filtros.size()]));
		mEdtTexto.setMaxCharacters(textLength);
	}
	

	public void desativarEditText() {
		mEdtTexto.setShowClearButton(false);
		mEdtTexto.clearFocus();
		mEdtTexto.setSelection(0);
		mEdtTexto.setEnabled(false);
	}

	public void ativarEditText() {
		mEdtTexto.setEnabled(true);
		mEdtTexto.setShowClearButton(true);
	}

	/**
	 * Acts on the edit text only; the container and checkboxes keep their state, and isEnabled()
	 * reports the edit text.
	 */
	public void setEnabled(boolean enabled){
		mEdtTexto.setEnabled(enabled);
	}

	public boolean isEnabled(){
		return (mEdtTexto.isEnabled());
	}

	public void setOnFocusChangeEditText(OnFocusChangeListener onFocusChangeListener){
		mEdtTexto.setOnFocusChangeListener(onFocusChangeListener);
	}

	private OnClickListener clickCbNadaConsta = new OnClickListener(){
		public void onClick(View v) {
			if (cbNadaConsta.isChecked()){
				// Checking writes the checkbox label into the field and locks it; the watcher
				// recognises this state only when the text, trimmed, equals R.string.nadaconsta.
				mEdtTexto.setText(cbNadaConsta.getText());
				mEdtTexto.setEnabled(false);
			}else{
				mEdtTexto.setText("");
				mEdtTexto.setEnabled(true);
			}
		}
	};
	
	
	/***
	 * Deixa o campo texto como obrigatório
	 */
	public void setRequired() {
		ivAsterisco.setVisibility(View.VISIBLE);
		required = true;
	}
	
	/***
	 * Informa se o campo eh obrigatorio
	 * @return
	 */
	public boolean isRequired() {
		return required;
	}

	
	/***
	 * Altera o nome do campo no EdtTexto
	 * @param hint
	 */
	public void setTextLabel(String hint) {
		textLabel = hint;
		mEdtTexto.setHint(textLabel);
		mEdtTexto.setFloatingLabelText(textLabel);
	}
	
	/***
	 * Retorna o nome do label que foi definido
	 * @return
	 */
	@Override
	public String getTextLabel() {
		return textLabel;
	}
	
	/***
	 * Define o texto do componente
	 * @param codigo
	 */
	public void setText(String codigo) {
		// Goes through the edit text so the watcher refreshes the cache, the asterisk and the nada
		// consta state.
		mEdtTexto.setText(codigo);
	}

	/***
	 * Obtem o texto do componente
	 * @return
	 */
	public String getText() {
		return (conteudoEdtTexto);
	}
	
	/***
	 * Limpa o componente se o lembrar nao tiver setado
	 */
	@Override
	public void limparSeNecessario() {
		try{
			if (!isLembrar()) {
				setText("");
				// setChecked(false) only changes the box; clickCbNadaConsta reacts to clicks, so
				// the edit text that nada consta locked is unlocked here.
				if (cbNadaConsta.isChecked())
					mEdtTexto.setEnabled(true);
				cbNadaConsta.setChecked(false);
			}else{
				gravarConfiguracao();
			}
		}catch (Exception e){
			Messages.ExibeExceptionAlert(getContext(),e);
		}

	}
	
	private TextWatcher textWatcher = new TextWatcher() {
		public void afterTextChanged(Editable s) {
			// Text equal to the nada consta string, e.g. restored from preferences, puts the field
			// back into that state; setChecked does not fire the click listener, so this does not
			// loop.
			if (s.toString().trim().equals(getResources().getString(R.string.nadaconsta))){
				cbNadaConsta.setChecked(true);
				mEdtTexto.setEnabled(false);
			}

			// Untrimmed length, so spaces alone hide the asterisk.
			if (s.length() > 0){
				ivAsterisco.setVisibility(View.INVISIBLE);
			}else{
				if (required) {
					ivAsterisco.setVisibility(View.VISIBLE);
				}
			}

			// Cache updated last; getText() reads only this field.
			conteudoEdtTexto = s.toString();
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if(onTextChanged != null){
				onTextChanged.run();
			}
		}
	};

	/**
	 * Forwards to the edit text, so this layout's own focus listener is never set through this
	 * method.
	 */
	public void setOnFocusChangeListener(OnFocusChangeListener onFocusChangeListener){
		mEdtTexto.setOnFocusChangeListener(onFocusChangeListener);
	}

	/**
	 * Layout first, then the edit text, so focus ends on the edit text.
	 */
	public void pedirFocoNoTexto(){
		requestFocus();
		mEdtTexto.requestFocus();
	}
	
	

	@Override
	public void limparFoco() {
		clearChildFocus(mEdtTexto);
		clearFocus();
	}
	
	@Override
	public boolean isCampoObrigatorioNaoPreenchido() {
		if (!isRequired()){
			return false;
		}
		if (this.getVisibility() != View.VISIBLE){
			return false;
		}
		
		// Not trimmed, so text of only spaces counts as filled.
		if (this.getText() == null){
			return true;
		}else if (this.getText().equals("")){
			return true;
		}
		
	    return false;
	}
	


	private OnClickListener clickCbLembrar = new OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				// Saves on every click, so unchecking also persists Lembrar = false with the
				// current text.
				gravarConfiguracao();
			}catch (Exception  e){
				Mensagem.exibirException(getContext(), e);
			}

		}
	};

	private void iniciarConfiguracaoComponente() throws ETryedException {
		String nomeActivity = "";
		if (getContext() instanceof Activity) {//Tem que ser instancia da activity, pois se um fragment ou adapter esteva setando o valor nao teriamos como saber qual tela estamos
			nomeActivity = ((Activity)getContext()).getLocalClassName();
		}

		// Without an Activity there is no screen name to scope the keys, and without an id no
		// component name, so nothing is saved or read.
		if (nomeActivity.equals("") || getId() == View.NO_ID) {
			throw new ETryedException(getResources().getString(R.string.configuracao_nao_gravada));
		}
		configuracaoComponente = new ConfiguracaoComponente(nomeActivity, getContext());
		// Key prefix is the resource name of this view's id; getResourceName throws
		// Resources.NotFoundException when the id is not from resources.
		this.nomeComponente = getResources().getResourceName(this.getId());
	}


	private void gravarConfiguracao() throws ETryedException {
		iniciarConfiguracaoComponente();
		// Keys are the prefix plus ":Lembrar" and ":Valor", the same scheme as MyCampoPesquisa;
		// the store is rebuilt on every call.
		this.configuracaoComponente.SavePreference(this.nomeComponente + ":Lembrar", this.isLembrar());
		this.configuracaoComponente.SavePreference(this.nomeComponente + ":Valor", this.getText());
	}

	private void lerConfiguracao() throws ETryedException {
		this.iniciarConfiguracaoComponente();
		cbLembrar.setChecked(this.configuracaoComponente.getPreferenceAsBoolean(this.nomeComponente + ":Lembrar",false));
		// Restored text passes through the watcher, so a saved nada consta value re-checks the box
		// and locks the field.
		setText(this.configuracaoComponente.getPreference(this.nomeComponente + ":Valor"));
	}
}
