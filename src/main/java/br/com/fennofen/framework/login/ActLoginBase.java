/*
 * Base login screen: onCreate inflates the login layout, maps views, sets the subclass's logo and
 * version text, prefills the last login (and the password when remembering is on), then animates
 * the logo. When that animation ends the fields, buttons and version text fade in. Pressing login
 * validates the visible fields, calls the subclass's efetuarLogin and, if it returns without
 * throwing, saves the remember flag, login and password; pressing close asks for confirmation
 * before finishing.
 */
package br.com.fennofen.framework.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import br.com.fennofen.framework.R;
import br.com.fennofen.framework.configuracao.UsuarioLogado;
import br.com.fennofen.framework.exceptions.ERequiredException;
import br.com.fennofen.framework.mensagem.Mensagem;
import br.com.fennofen.framework.ui.MyButton;
import br.com.fennofen.framework.ui.MyEditText;
import br.com.fennofen.framework.util.Util;
import br.com.fennofen.framework.util.ViewUtils;

public abstract class ActLoginBase extends AppCompatActivity implements View.OnClickListener {
    protected MyEditText edtLogin;
    protected MyEditText edtSenha;
    protected ImageView imgLogoLogin;
    protected TextView tvDescricaoSistema;
    protected MyButton btnLogin;
    protected MyButton btnFechar;

    protected LinearLayout linearCamposLogin;
    protected LinearLayout linearBotoes;
    protected LinearLayout linearCamposAcima;
    protected CheckBox cbLembrarSenha;

    protected Animation animFade;
    protected Animation animBotoes;
    protected Animation animLogo;

    protected abstract int obterLogotipo();
    protected abstract String versaoSistema();
    protected abstract void efetuarLogin(String login, String senha);

    /**
     * Field initializer, so it runs when the activity object is constructed, before onCreate.
     */
    protected UsuarioLogado usuarioLogado = new UsuarioLogado(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any setup failure is shown as an alert instead of escaping onCreate.
        try{
            setContentView(R.layout.activity_login);

            // Must come before the steps below, which all dereference the mapped views.
            mapearCampos();

            imgLogoLogin.setImageResource(obterLogotipo());
            // The master flag is reset to false every time this screen is created.
            usuarioLogado.setIsMestre(false);

            ajustaVersao();

            lembrarDadosDoUsuario();

            IniciarAnimacaoLogo();
        } catch (Exception ex){
            Mensagem.exibirException(this, ex);
        }
    }

    private void lembrarDadosDoUsuario() {
        edtLogin.setText(usuarioLogado.getUltimoLogin());

        // Password and checkbox are restored only when remembering was saved as on; otherwise the
        // checkbox keeps its layout default.
        if (usuarioLogado.isLembrarSenha()){
            edtSenha.setText(usuarioLogado.getUltimaSenha());
            cbLembrarSenha.setChecked(usuarioLogado.isLembrarSenha());
        }
    }

    private void mapearCampos() {

        edtLogin = (MyEditText)findViewById(R.id.edtLogin);
        edtSenha = (MyEditText)findViewById(R.id.edtSenha);
        imgLogoLogin = (ImageView)findViewById(R.id.imgLogoLogin);
        tvDescricaoSistema = (TextView)findViewById(R.id.tvDescricaoSistema);

        btnLogin =(MyButton) findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(this);
        btnFechar =(MyButton) findViewById(R.id.btnFechar);
        btnFechar.setOnClickListener(this);

        linearBotoes = (LinearLayout)findViewById(R.id.linearBotoes);
        linearCamposLogin = (LinearLayout)findViewById(R.id.linearCamposLogin);

        animFade = AnimationUtils.loadAnimation(this, R.anim.fade);
        // A second instance of the same fade, shared by the buttons and the description while the
        // fields run their own.
        animBotoes = AnimationUtils.loadAnimation(this, R.anim.fade);
        animLogo = AnimationUtils.loadAnimation(this, R.anim.anim_logo_tela_login);

        cbLembrarSenha = (CheckBox)findViewById(R.id.cbLembrarSenha);

        linearCamposAcima = (LinearLayout)findViewById(R.id.linearCamposAcima);
    }

    /**
     * Only visible fields are checked, so a subclass that hides one skips its check; an exception
     * here ends the attempt before efetuarLogin runs.
     */
    protected void validarCampos() throws ERequiredException {
        if (edtLogin.getVisibility() == View.VISIBLE){
            Util.ValidarPreenchimentoCampo(edtLogin, getString(R.string.Login));
        }

        if (edtSenha.getVisibility() == View.VISIBLE){
            Util.ValidarPreenchimentoCampo(edtSenha, getString(R.string.Senha));
        }
    }

    private void IniciarAnimacaoLogo(){
        animLogo.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {    }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Chains the steps: fields and buttons appear only once the logo animation has
                // finished.
                IniciarAnimacaoCamposLogin();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {    }
        });
        imgLogoLogin.startAnimation(animLogo);
    }

    private void IniciarAnimacaoCamposLogin(){
        ViewUtils.exibirView(linearCamposLogin);
        ViewUtils.exibirView(tvDescricaoSistema);

        linearCamposLogin.startAnimation(animFade);
        linearBotoes.setVisibility(View.VISIBLE);
        linearBotoes.startAnimation(animBotoes);

        tvDescricaoSistema.startAnimation(animBotoes);
    }

    private void eventoCliqueBtnLogin(){
        try {
            validarCampos();

            // Runs synchronously; the values below are saved only if it returns normally, so a
            // throwing login leaves stored data unchanged.
            efetuarLogin(edtLogin.getText().toString(), edtSenha.getText().toString());

            usuarioLogado.setLembrarSenha(cbLembrarSenha.isChecked());
            usuarioLogado.setUltimoLogin(edtLogin.getText().toString());
            // The password is stored even with the box unchecked; lembrarDadosDoUsuario reads it
            // back only when the flag is true.
            usuarioLogado.setUltimaSenha(edtSenha.getText().toString());
        } catch (Exception e) {
            Mensagem.exibirException(this, e);
        }
    }

    private void eventoCliqueBtnFechar(){
        fechar();
    }

    protected void ajustaVersao() {
        tvDescricaoSistema.setText(versaoSistema());
    }

    /**
     * Overridable; by default closing goes through the confirmation dialog.
     */
    protected void fechar(){
        solicitarConfirmacaoAoSair();
    }

    private void solicitarConfirmacaoAoSair(){
        AlertDialog.Builder dialogo = new AlertDialog.Builder(this);
        dialogo.setTitle(R.string.SairDoPrograma);
        dialogo.setMessage(R.string.ConfirmaSairDoPrograma);
        dialogo.setPositiveButton(R.string.Sim, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        // A null listener just dismisses the dialog, leaving the activity open.
        dialogo.setNegativeButton(R.string.Nao, null);
        dialogo.show();
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this listener, so the view id selects the handler; other ids are
        // ignored.
        if (v.getId() == R.id.btnLogin){
            eventoCliqueBtnLogin();
        } else if (v.getId() == R.id.btnFechar){
            eventoCliqueBtnFechar();
        }
    }
}
