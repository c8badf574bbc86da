package br.com.fennofen.framework.componente;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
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
import br.com.fennofen.framework.interfaces.IMyCampoPesquisa;
import br.com.fennofen.framework.mensagem.Mensagem;
import br.com.fennofen.framework.ui.Messages;

import com.rengwuxian.materialedittext.MaterialEditText;

/**
 * Single edit text that shows the codigo while it has focus and the descricao otherwise; both
 * values are kept in fields, not read back from the edit text.
 */
public class MyCampoPesquisa extends RelativeLayout implements ICampoValidavel, ICampoLimpavel {
	
	private MaterialEditText mEdtDescricao;
	private Button btnPesquisar;
	private ImageView ivAsterisco;

	private CheckBox cbLembrar;
	
	private IMyCampoPesquisa iMyCampoPesquisa = null;

	private boolean required = false;

	private String textLabelCodigo = "C\u00f3digo";
	private String conteudoEdtCodigo = "";
	private String conteudoEdtDescricao = "";

	private ConfiguracaoComponente configuracaoComponente ;
	private String nomeComponente = "";

	public MyCampoPesquisa(Context context) {
		super(context);
		initializeViews(context);
	}

	public MyCampoPesquisa(Context context, AttributeSet attrs) {
		super(context, attrs);
		initializeViews(context);
	}

	public MyCampoPesquisa(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initializeViews(context);
	}

	/**
	 * Every constructor runs this, so the children exist before any public method; the checkbox
	 * starts GONE, so isLembrar() is false until setLembrarVisivel(true).
	 */
	private void initializeViews(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.my_campo_pesquisa_comp, this);
		
		mEdtDescricao = (MaterialEditText) findViewById(R.id.mEdtDescricao);
		btnPesquisar = (Button) findViewById(R.id.btnPesquisa);
		cbLembrar = (CheckBox) findViewById(R.id.cbLembrar);
		ivAsterisco = (ImageView) findViewById(R.id.ivAsterisco);

		ivAsterisco.setVisibility(INVISIBLE);//Por default nao será requerido
		btnPesquisar.setOnClickListener(clickBotaoPesquisa);
		
		mEdtDescricao.setHint(textLabelCodigo);
		mEdtDescricao.setFloatingLabelText(textLabelCodigo);
		mEdtDescricao.addTextChangedListener(textWatcherDescricao);
		mEdtDescricao.setOnFocusChangeListener(focusChangeDescricao);
		mEdtDescricao.setPrimaryColor(getResources().getColor(R.color.black));
		mEdtDescricao.setFloatingLabelTextColor(getResources().getColor(R.color.black));
		mEdtDescricao.setSelectAllOnFocus(true);

		cbLembrar.setOnClickListener(clickCbLembrar);
		cbLembrar.setVisibility(GONE);
	}

	/***
	 * Se lembrar <b>visivel = true</b>,os dados ficarao armazenados na tabela de configuracoes<br/>
	 * Se lembrar <b>visivel = false</b>,os dados seraoo limpos do componente ao chamar a funcao <b>limparSeNecessario()</b>
	 * @param visivel
	 */
	public void setLembrarVisivel(boolean visivel){
		// Showing the checkbox immediately restores the saved checkbox state and the saved codigo,
		// running the lookup for it.
		if(visivel) {
			try {
				cbLembrar.setVisibility(VISIBLE);
				lerConfiguracao();
			}catch (ETryedException e){
				Mensagem.exibirException(getContext(), e);
			}
		}else{
			cbLembrar.setVisibility(GONE);
		}
	}
	
	/***
	 * Habilita a lembrança dos dados ao limpar o conteudo do componente
	 * @return
	 */
	public boolean isLembrar() {
		boolean lembrar = false;
		// A hidden checkbox never remembers, even if it was left checked.
		if (cbLembrar.getVisibility() == View.VISIBLE) {
			if (cbLembrar.isChecked()) {
				lembrar = true;
			}
		}
		return (lembrar);
	}
	
	/***
	 * Deixa o campo pesquisa como obrigatório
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
	 * Altera o nome do campo no EdtTexts de Codigo
	 * @param hint
	 */
	public void setTextLabelCodigo(String hint) {
		textLabelCodigo = hint;
		mEdtDescricao.setHint(textLabelCodigo);
		mEdtDescricao.setFloatingLabelText(textLabelCodigo);
	}
	
	/***
	 * Retorna o nome do label que foi definido para o CampoPesquisa
	 * @return
	 */
	@Override
	public String getTextLabel() {
		return textLabelCodigo;
	}

	/***
	 * Define o valor do edt de Codigo
	 * @param codigo
	 */
	public void setCodigo(String codigo) {
		conteudoEdtCodigo = codigo;
	}

	/***
	 * Define o valor do Codigo e executa a pesquisa da Descricao
	 * @param codigo
	 */
	public void setCodigoEPesquisaDescricao(String codigo){
		conteudoEdtCodigo = codigo;
		executarPesquisaDeDescricao();
		// Focus is dropped first; otherwise the watcher, seeing a focused field, would store the
		// descricao as the codigo. Dropping focus also fires focusChangeDescricao, which runs the
		// lookup a second time.
		if (mEdtDescricao.isFocused()){
			mEdtDescricao.clearFocus();
		}
		mEdtDescricao.setText(conteudoEdtDescricao);
	}
	
	/***
	 * Obtem o valor do Codigo
	 * @return
	 */
	public String getCodigo() {
		return (conteudoEdtCodigo);
	}
	
	/***
	 * Define o conteúdo da descrição
	 * @param descricao
	 */
	public void setDescricao(String descricao) {
		conteudoEdtDescricao = descricao;
	}

	/***
	 * Obtem o valor da Descricao
	 * @return
	 */
	public String getDescricao() {
		// Trimmed, so a descricao of only spaces reads as empty and the required check treats it
		// as unfilled.
		return (conteudoEdtDescricao.trim());
	}
	
	/***
	 * Define o que devera ser feito ao clicar no botao pesquisa, prencher o conteudo da descricao<br/>
	 * Use <b>final</b> para a variavel IMyCampoPesquisa, assim nao sera necessario enviar no construtor da interface (classe anonima), ou tirando o final da variavel manda no construtor a variavel
	 * @param iMyCampoPesquisa
	 */
	public void aoAtualizarCodigo(IMyCampoPesquisa iMyCampoPesquisa) {
		// One callback handles both the search button and codigo lookups; while null, both do
		// nothing.
		this.iMyCampoPesquisa = iMyCampoPesquisa;
	}

	private OnClickListener clickCbLembrar = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Saves on every click, so unchecking also persists Lembrar = false together with the
			// current codigo.
			try {
				gravarConfiguracao();
			}catch (Exception  e){
				Mensagem.exibirException(getContext(), e);
			}

		}
	};
	
	private TextWatcher textWatcherDescricao = new TextWatcher() {
		public void afterTextChanged(Editable s) {
			definirSeAsteriscoFicaVisivel();
			// Only typed text is the codigo; when unfocused the text is the descricao set by the
			// focus listener and must not overwrite it.
			if (mEdtDescricao.isFocused()){
				//Aqui mantemos o conteudo tanto do texto quanto do Código, pois ao clicar no botao de pesquisa o formulario com conteudo para filtro eh exibido
				setCodigo(s.toString());
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	};

	private void definirSeAsteriscoFicaVisivel(){
		// Either value hides the asterisk; it is shown again only for a required field.
		if ((conteudoEdtCodigo.length() > 0) || (conteudoEdtDescricao.length() > 0)) {
			ivAsterisco.setVisibility(View.INVISIBLE);
		} else {
			if (required) {
				ivAsterisco.setVisibility(View.VISIBLE);
			}
		}
	}

	private OnClickListener clickBotaoPesquisa = new OnClickListener() {
		public void onClick(View v) {
			if (iMyCampoPesquisa != null) {
				iMyCampoPesquisa.onPesquisaClick(v);
			}
		}
	};

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}
	
	@Override
	public void limparSeNecessario() {
		try{
			if (!isLembrar()) {
				// Runs the lookup with an empty codigo, then forces the descricao and the shown
				// text to empty whatever the callback set.
				setCodigoEPesquisaDescricao("");
				setDescricao("");
				mEdtDescricao.setText("");
			}else{
				// When remembering, the current codigo is saved instead of clearing.
				gravarConfiguracao();
			}
		}catch (Exception e){
			Messages.ExibeExceptionAlert(getContext(),e);
		}
	}

	@Override
	public void limparFoco() {
		clearChildFocus(mEdtDescricao);
		clearFocus();
	}
	
	public void pedirFocoNoTexto(){
		// Each request moves focus and the last one wins, so focus ends on the edit text, whose
		// focus listener swaps in the codigo.
		requestFocus();
		btnPesquisar.requestFocus();
		mEdtDescricao.requestFocus();
	}

	@Override
	public boolean isCampoObrigatorioNaoPreenchido() {
		if (!isRequired()){
			return false;
		}
		if (this.getVisibility() != View.VISIBLE){
			return false;
		}
		
		// A hidden or optional field never blocks; a required one also needs a descricao, so a
		// codigo the lookup left without descricao counts as unfilled.
		if (this.getCodigo() == null){
			return true;
		}else if (this.getCodigo().equals("")){
			return true;
		}else if (getDescricao().equals("")){
			return true;
		}

	    return false;
	}


	private OnFocusChangeListener focusChangeDescricao = new OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Gaining focus shows the codigo for editing; losing it runs the lookup for the typed
			// codigo and shows the descricao.
			if (hasFocus){
				//Fica com valor do codigo
				mEdtDescricao.setText(conteudoEdtCodigo);
				mEdtDescricao.selectAll();
			}else{
				executarPesquisaDeDescricao();
				//Fica com valor da descricao
				mEdtDescricao.setText(conteudoEdtDescricao);
				definirSeAsteriscoFicaVisivel();
			}
		}
	};

	protected void executarPesquisaDeDescricao() {
		if (iMyCampoPesquisa != null) {
			iMyCampoPesquisa.onCodigoChanges(conteudoEdtCodigo);
		}
	}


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
		// Keys are the prefix plus a suffix, e.g. an id named "app:id/campoCliente" gives
		// "app:id/campoCliente:Lembrar" and "app:id/campoCliente:Valor". The store is rebuilt on
		// every call.
		this.configuracaoComponente.SavePreference(this.nomeComponente + ":Lembrar", this.isLembrar());
		this.configuracaoComponente.SavePreference(this.nomeComponente + ":Valor", this.getCodigo());
	}

	private void lerConfiguracao() throws ETryedException {
		this.iniciarConfiguracaoComponente();
		// The checkbox is restored before the codigo, and the codigo goes through the lookup so
		// its descricao is shown too.
		cbLembrar.setChecked(this.configuracaoComponente.getPreferenceAsBoolean(this.nomeComponente + ":Lembrar",false));
		setCodigoEPesquisaDescricao(this.configuracaoComponente.getPreference(this.nomeComponente + ":Valor"));
	}


	/**
	 * Sets the enabled state of all four children together.
	 */
	public void isCampoHabilitado(boolean habilitado){
		mEdtDescricao.setEnabled(habilitado);
		ivAsterisco.setEnabled(habilitado);
		btnPesquisar.setEnabled(habilitado);
		cbLembrar.setEnabled(habilitado);
	}

}
