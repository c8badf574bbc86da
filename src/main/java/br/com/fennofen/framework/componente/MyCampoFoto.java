/*
 * A form field view that holds one photo, known by nomeFoto (the file name without extension)
 * inside diretorioImagens. Taking or viewing a photo adds a FragmentFoto to the activity's
 * fragment manager, then starts the camera or ActVisualizarFoto through that fragment. The
 * fragment is handed the executarAoFinal and atualizarFotoParaEnviar runnables, which reload the
 * photo found by component name and mark the stored JSON as not sent. Values enter through
 * definirValor and leave through obterValorDoCampo as JSON with "enviado", "nomeFoto" and
 * "extensao". comDiretorioImagens must be called before capture, since tirarFoto dereferences the
 * directory.
 */
package br.com.fennofen.framework.componente;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import br.com.fennofen.framework.R;
import br.com.fennofen.framework.activities.ActVisualizarFoto;
import br.com.fennofen.framework.base.FragmentStatica;
import br.com.fennofen.framework.interfaces.ICampoValidavel;
import br.com.fennofen.framework.ui.Messages;
import br.com.fennofen.framework.util.FileUtils;
import br.com.fennofen.framework.util.Util;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ICampoValidavel so a form can ask whether a required photo is still missing.
 */
public class MyCampoFoto extends RelativeLayout implements ICampoValidavel {

	private boolean required = false;
	/**
	 * Empty means no photo; hasImage, the required check and the remove button all test this
	 * value.
	 */
	private String nomeFoto = "";
	private String textLabel = "Texto", nomeComponente = "";

	private ImageView ivFotoTirada; 
	private ImageButton ibTirarFoto,ibRemoverImagem; 
	private TextView tvLabel; 

	/**
	 * Field initializers run after super(), so getContext() is set here; the cast throws
	 * ClassCastException if the view is built with any Context that is not a FragmentActivity.
	 */
	private final FragmentManager fm = ((FragmentActivity) getContext()).getSupportFragmentManager();
	/**
	 * Replaced by a new fragment on each capture or view request.
	 */
	private FragmentStatica.FragmentFoto auxiliary;
	private Handler handler;

	private ImageLoader mImageLoader;

	/**
	 * Last JSON loaded by definirValor; obterValorDoCampo starts from it, so keys it carries are
	 * kept on output.
	 */
	private String jsonDados;
	/**
	 * When true and the file is absent, setText shows a placeholder drawable instead of hiding the
	 * image.
	 */
	private boolean fotoJaEnviada = false;
	/**
	 * botaoEdicaoFoto goes to the viewer as its edit flag; podeEditar only mirrors the enabled
	 * state of the two buttons.
	 */
	private boolean podeEditar = true,botaoEdicaoFoto = false;
	private File diretorioImagens;

	public MyCampoFoto(Context context, AttributeSet attrs, int defStyle) { // Constructor
		super(context, attrs, defStyle);
		initializeViews(context);
	}
	public MyCampoFoto(Context context, AttributeSet attrs) {super(context, attrs);	initializeViews(context);}
	public MyCampoFoto(Context context) {super(context);	initializeViews(context);}

	public MyCampoFoto comHandler(Handler localHandler ) {
		this.handler = localHandler;
		return this;
	} // comHandler

	public MyCampoFoto comDiretorioImagens(File diretorioImagens ) {
		this.diretorioImagens = diretorioImagens;
		return this;
	} // comDiretorioImagens

	public MyCampoFoto comBotaoEdicao( ) {
		this.botaoEdicaoFoto = true;
		return this;
	} // comBotaoEdicao

	/**
	 * Only the capture and remove buttons are disabled; tapping the image still opens the viewer.
	 */
	public MyCampoFoto setPodeEditar( boolean pode ) {
		this.podeEditar = pode;
		this.ibRemoverImagem.setEnabled(pode);
		this.ibTirarFoto.setEnabled(pode);
		return this;
	} // setPodeEditar

	/**
	 * True only when the view holds a drawable (with a non-null bitmap if it is a BitmapDrawable)
	 * and nomeFoto is non-empty, so a field cleared by limpar reports false even if the old
	 * drawable remains.
	 */
	public boolean hasImage() {
		boolean hasImage;
	    Drawable drawable = ivFotoTirada.getDrawable();
	    hasImage = (drawable != null);

	    if (hasImage && (drawable instanceof BitmapDrawable)) {
	    	hasImage = ((BitmapDrawable)drawable).getBitmap() != null;
	    } // if

	    return hasImage && !Util.isEmpty(nomeFoto);
	}

	ImageLoaderConfiguration config;
	
	/**
	 * Inflates the views in the layout.
	 * 
	 * @param context
	 *           the current context for the view.
	 */
	private void initializeViews(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.my_campo_foto, this);

        // Images are cached both in memory and on disk, which is why executarAoFinal must evict a
        // replaced file's entries.
        DisplayImageOptions mDisplayImageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        // 50 * 1024 * 1024 = 52,428,800 bytes each for the memory and disk caches, loaded on five
        // threads.
        this.config = new ImageLoaderConfiguration.Builder(getContext())
                .defaultDisplayImageOptions(mDisplayImageOptions)
                .memoryCacheSize(50 * 1024 * 1024)
                .diskCacheSize(50 * 1024 * 1024)
                .threadPoolSize(5)
                .build();

		this.tvLabel = (TextView) findViewById(R.id.tvLabel);
		this.tvLabel.setText(this.textLabel);

		this.ivFotoTirada = (ImageView) findViewById(R.id.ivFotoTirada);
		// Hidden until setText finds a file or a sent-photo placeholder to show.
		this.ivFotoTirada.setVisibility(View.INVISIBLE);
		this.ivFotoTirada.setOnClickListener(this.clickVisualizarFoto);

		this.ibTirarFoto = (ImageButton) findViewById(R.id.ibTirarFoto);
		this.ibTirarFoto.setOnClickListener(this.clickTirarFoto);
		
		this.ibRemoverImagem = (ImageButton) findViewById(R.id.ibRemoverImagem);
		this.ibRemoverImagem.setOnClickListener(this.clickRemoverImagem);

		// ImageLoader is a process-wide singleton shared by every field; it is initialised with
		// the configuration built above.
		this.mImageLoader = ImageLoader.getInstance();
        this.mImageLoader.init(config);
	} // initializeViews

	/**
	 * Replaces both the stored listener and the button's listener, so the default tirarFoto no
	 * longer runs on click.
	 */
	public void setTirarFotoClick(OnClickListener clickTirarFoto) {
		this.clickTirarFoto = clickTirarFoto;
		this.ibTirarFoto.setOnClickListener(clickTirarFoto);
	} // setTirarFotoClick

	private OnClickListener clickTirarFoto = new OnClickListener() {
		public void onClick(View v) {
			tirarFoto();
		}
	}; // OnClickListener

	private OnClickListener clickVisualizarFoto = new OnClickListener() {
		public void onClick(View v) {
			// The viewer opens only when a file for nomeFoto exists in diretorioImagens; otherwise
			// an alert is shown.
			if ( FileUtils.arquivoCampoAdicionalFotoExiste(nomeFoto,diretorioImagens) ) {
				auxiliary = new FragmentStatica.FragmentFoto();
				auxiliary
				.comNomeComponente(nomeComponente)
				.comContext(getContext())
				.comHandler(handler)
				.comFragmentManager(fm)
				.comDiretorioImagens(diretorioImagens)
				.comHabilitarBotaoEdicao(botaoEdicaoFoto)
				.comRunnable(executarAoFinal);

				// The tag includes the component name so several photo fields on one screen add
				// fragments with distinct tags.
				fm
				.beginTransaction()
				.add(auxiliary, "FRAG_VISUALIZAR_FOTO_"+getNomeComponente())
				.commit();
				
				// Forces the add to finish now so the fragment is attached before
				// startActivityForResult is called on it.
				fm.executePendingTransactions();
				
				Intent i = new Intent(getContext(), ActVisualizarFoto.class);
				Bundle extras = new Bundle() ;
				// The viewer receives the File itself as a Serializable extra.
				extras.putSerializable("arquivo", FileUtils.fileArquivoCampoAdicionalFotoExiste(nomeFoto,diretorioImagens) );
				i.putExtras(extras) ;
				i.putExtra("visualizar", true) ;
				i.putExtra("podeEditar", botaoEdicaoFoto) ;
				i.putExtra("titulo", "Visualizar imagem") ;

				// Launched from the fragment so the result arrives there under
				// VISUALIZAR_IMAGEM_EDITOR.
				auxiliary.startActivityForResult(i, FragmentStatica.FragmentFoto.VISUALIZAR_IMAGEM_EDITOR);
			} else {
				Messages.ExibeAlertDialog(getContext(), getContext().getString(R.string.alerta), getContext().getString(R.string.sem_foto_para_exibir) );
			}

		}
	}; // OnClickListener

	private OnClickListener clickRemoverImagem = new OnClickListener() {
		public void onClick(View v) {
			// Confirmation is asked only when a name is set; the question ends with the field's
			// label and a question mark.
			if ( !Util.isEmpty(nomeFoto) ) {
				Messages.ExibeAlertDialog(getContext(), getContext().getString(R.string.remover_imagem),getContext().getString(R.string.deseja_remover_imagem) +tvLabel.getText().toString()+"?",
						true,"Sim",removerImagemClickSim,"Não", null);
			} else {
				Messages.ExibeAlertDialog(getContext(), getContext().getString(R.string.alerta), getContext().getString(R.string.sem_imagem_para_remover) );
			}
			
		}
	}; // clickRemoverImagem
	
	private DialogInterface.OnClickListener removerImagemClickSim = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dlg, int sumthin) {
			// guarda o nome antes de limpar o campo, para poder apagar o arquivo
			String nomeFotoRemovida = nomeFoto;
			// setText("") empties nomeFoto and hides the image; the name was saved above so the
			// file can still be found.
			setText("");
			// Clearing the drawable makes hasImage return false.
			ivFotoTirada.setImageDrawable(null);
			if ( FileUtils.arquivoCampoAdicionalFotoExiste(nomeFotoRemovida,diretorioImagens) ) {
				FileUtils.fileArquivoCampoAdicionalFotoExiste(nomeFotoRemovida,diretorioImagens).delete();
			}    	    
		} // onClick
	};
	
	
	
	private void tirarFoto() {
		try {
			
			auxiliary = new FragmentStatica.FragmentFoto();
			auxiliary
			.comNomeComponente(nomeComponente)
			.comContext(getContext())
			.comHandler(handler)
			.comFragmentManager(fm)
			.comDiretorioImagens(diretorioImagens)
			.comAtualizarFotoParaEnviar(atualizarFotoParaEnviar)
			.comRunnable(executarAoFinal);

			fm
			.beginTransaction()
			.add(auxiliary, "FRAG_TIRAR_FOTO_"+getNomeComponente())
			.commit();
			
			fm.executePendingTransactions();
			
			Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

			// With no camera app to handle the intent nothing is launched, though the fragment
			// stays added.
			if (takePictureIntent.resolveActivity(getContext().getPackageManager()) != null) {

				// The camera writes its output to a fixed temp.jpeg in diretorioImagens, handed
				// over through EXTRA_OUTPUT below.
				File fotoTemporaria = new File( diretorioImagens.getAbsolutePath() + "//temp.jpeg" );

				if (!fotoTemporaria.exists()){
					fotoTemporaria.createNewFile();
				}
				takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(fotoTemporaria) );
				this.auxiliary.startActivityForResult(takePictureIntent, FragmentStatica.FragmentFoto.REQUEST_IMAGE_CAPTURE);
			}
		} catch ( Exception ex ) {
			Messages.ExibeExceptionAlert(getContext(), ex);
		} // catch
	} // tirarFoto

	public void setRequired() { this.required = true; }

	public void setRequired( boolean required ) { this.required = required; }

	public String getNomeComponente() { return nomeComponente; }

	public void setNomeComponente(String nomeComponente) { this.nomeComponente = nomeComponente; }

	public boolean isRequired() { return this.required; }

	public void setTextLabel(String hint) {
		this.textLabel = hint;
		this.tvLabel.setText(this.textLabel);
	}

	@Override
	public String getTextLabel() { return this.textLabel; }

	/**
	 * Given to each fragment to run after capture or viewing, to reload the photo into this field.
	 */
	private Runnable executarAoFinal = new Runnable() {
		@Override
		public void run() {
			// The file is looked up by component name, not by nomeFoto; setText then strips the
			// extension from the file's name. A discarded capture leaves no file and the field as
			// it was.
			File foto = FileUtils.fileArquivoCampoAdicionalFotoExiste(nomeComponente,diretorioImagens);
			if (foto.exists()) {
				// The file was just replaced under the same address: drop the cached copy of the old photo.
				String endereco = "file:////"+foto.getAbsolutePath();
				MemoryCacheUtils.removeFromCache(endereco, mImageLoader.getMemoryCache());
				DiskCacheUtils.removeFromCache(endereco, mImageLoader.getDiskCache());
				// Example: a file named "x.jpeg" gives nomeFoto "x", and setText then displays it.
				setText(foto.getName());
			}
		} // run do Runnable executarAoFinal
	};

	/**
	 * Sets "enviado" to "0" so obterValorDoCampo reports the new photo as not sent; with no stored
	 * JSON it does nothing, and bad JSON shows an alert and leaves jsonDados unchanged.
	 */
	private Runnable atualizarFotoParaEnviar = new Runnable() {
		@Override
		public void run() {
			try {
				if( jsonDados != null && !Util.isEmpty(jsonDados) ) {
					JSONObject objJson = new JSONObject(jsonDados);
					objJson.put("enviado","0");
					jsonDados = objJson.toString();
				} // if
			} catch ( Exception ex ) {
				Messages.ExibeExceptionAlert(getContext(), ex);
			}
		}
	};

	public void setText(String conteudo) {
		// Every occurrence is removed, not just a suffix: "foto.jpeg" gives "foto" and
		// "a.jpg.jpeg" gives "a". A null argument throws NullPointerException.
		nomeFoto = conteudo.replace(".jpeg", "").replace(".jpg", "");
		
		// Three outcomes: show the file, show the placeholder for a photo already sent, or hide
		// the image.
		if ( FileUtils.arquivoCampoAdicionalFotoExiste(nomeFoto,diretorioImagens) ) {
			mImageLoader.displayImage("file:////"+FileUtils.fileArquivoCampoAdicionalFotoExiste(nomeFoto,diretorioImagens).getAbsolutePath(), ivFotoTirada);
			ivFotoTirada.setVisibility(View.VISIBLE);
		} else if ( fotoJaEnviada ) {
			mImageLoader.displayImage("drawable://"+R.drawable.foto_indisponivel, ivFotoTirada);
			ivFotoTirada.setVisibility(View.VISIBLE);
		} else {
			ivFotoTirada.setVisibility(View.INVISIBLE);
		}
	} // setText 
	
	/**
	 * Only the name and visibility change; the file, the drawable, jsonDados and fotoJaEnviada are
	 * left as they are.
	 */
	public void limpar() {
		nomeFoto = "";		
		ivFotoTirada.setVisibility(View.INVISIBLE);
	} // limpar
	
	private Runnable atualizarImagem = new Runnable() {
		@Override
		public void run() {
			if ( FileUtils.arquivoCampoAdicionalFotoExiste(nomeFoto,diretorioImagens) ) {
				mImageLoader.displayImage("file:////"+FileUtils.fileArquivoCampoAdicionalFotoExiste(nomeFoto,diretorioImagens).getAbsolutePath(), ivFotoTirada);
				ivFotoTirada.setVisibility(View.VISIBLE);
			}
		} // run
	}; // atualizarImagem
	
	/**
	 * Returns the name without extension, as stripped by setText.
	 */
	public String getText() { return this.nomeFoto; }

	// Listener para o text watcher do campo
	private TextWatcher textWatcher = new TextWatcher () {
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		} // onTextChanged

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		} // beforeTextChanged

		public void afterTextChanged(Editable s) {

		} // afterTextChanged
	}; // TextWatcher textWatcher


	/**
	 * Reports a missing value only when the field is required, the whole field is visible, and
	 * nomeFoto is null or empty.
	 */
	@Override
	public boolean isCampoObrigatorioNaoPreenchido() {

		if (!this.isRequired())
			return false; // campo não requerido

		if (this.getVisibility() != android.view.View.VISIBLE) {
			return false; // campo invisivel não precisa preencher
		} else {

			if (this.getText() == null)
				return true;

			if (this.getText().equals("")) {
				return true;
			} else {
				return false;
			}

		}
	} // CampoObrigatorioNaoPreenchido

	public String obterNomeComponente() {
		return this.nomeComponente;
	} // obterNomeComponente

	/**
	 * A null or empty value changes nothing. Example: {"enviado":"1","nomeFoto":"abc"} sets
	 * fotoJaEnviada and shows file "abc", or the placeholder if that file is absent.
	 */
	public void definirValor(String valor) {
		try {
			if( valor != null && !Util.isEmpty(valor) ) {
				JSONObject objJson = new JSONObject(valor);
				// jsonDados is replaced before the keys are read, so it holds the new JSON even
				// when a missing key stops the rest.
				this.jsonDados = objJson.toString();
				// getString throws JSONException if "enviado" or "nomeFoto" is absent. The catch
				// then shows an alert and leaves the field as it was. fotoJaEnviada follows each
				// value loaded.
				this.fotoJaEnviada = objJson.getString("enviado").equals("1");
				this.setText(objJson.getString("nomeFoto"));
			} // if
		} catch ( Exception ex ) {
			Messages.ExibeExceptionAlert(getContext(), ex);
		}
	}

	/**
	 * With no stored JSON and nomeFoto "abc" the result is
	 * {"enviado":"0","extensao":".jpg","nomeFoto":"abc"} (keys in any order). With stored JSON the
	 * two defaults are discarded and its own keys are used, with only nomeFoto overwritten.
	 */
	public String obterValorDoCampo() {
		try {
			JSONObject objJson = new JSONObject();
			objJson.put("enviado", "0"); // já inicia como 0
			objJson.put("extensao", ".jpg"); // sempre jpg
			
			if ( jsonDados != null && !Util.isEmpty(jsonDados) ) {
				objJson = new JSONObject(jsonDados);
			} // if
			
			objJson.put("nomeFoto", this.nomeFoto);
			return objJson.toString();
		} catch (JSONException e) {
			Messages.ExibeExceptionAlert(getContext(), e);
			return "";
		}
	}
}
