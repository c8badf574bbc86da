package br.com.fennofen.framework.cadastro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import br.com.fennofen.framework.R;
import br.com.fennofen.framework.base.MetodosBaseActivity;
import br.com.fennofen.framework.classes.ValidacaoCamposObrigatorios;
import br.com.fennofen.framework.exceptions.ERequiredException;
import br.com.fennofen.framework.interfaces.ICampoLimpavel;
import br.com.fennofen.framework.interfaces.ICampoValidavel;
import br.com.fennofen.framework.mensagem.Mensagem;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for register screens. The subclass supplies the layout, button ids, title and save. This
 * class ties save to required-field validation, and ties cancel and back to a confirmation dialog.
 */
public abstract class ActCadastroCustom extends AppCompatActivity {

    /**
     * Quais campos estão obrigatórios não preenchidos.
     */
    private List<String> listaDeCampos = new ArrayList<>();
    /**
     * Botoes da tela de cadastro
     */
    protected Button btnSalvar;
    protected Button btnCancelar;

    /**
     * Método que deve retornar o id do layout XML
     * @return int layout
     */
    protected abstract Integer resIdCadastro();


    /**
     * Método que deve retornar o linearlayout da view principal para que o framework possa verificar
     * quais campos obrigatórios não foram preenchidos.
     * @return LinearLayout
     */
    protected abstract LinearLayout linearLayoutPrincipal();

    /**
     * Salva o registro. Chamado após a validação dos campos obrigatórios.
     * @throws Exception
     */
    protected abstract void salvar() throws Exception;

    /**
     * Prepara a tela para um novo registro.
     * @throws Exception
     */
    protected abstract void iniciarTelaParaNovoRegistro() throws Exception;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before mapearCampos, because findViewById searches the content
        // view set here.
        setContentView(resIdCadastro());
        montarCabecalho();
        mapearCampos();
    }

    /**
     * Efetua a referência dos botões para que seja possível adicionar os seus respectivos eventos
     */
    private void mapearCampos() {
        // The ids from obterResIdBtnSalvar and obterResIdBtnCancelar must exist in the
        // resIdCadastro layout. Otherwise findViewById returns null and setOnClickListener throws
        // in onCreate. The listeners are field initializers, so they already exist at this point.
        btnSalvar = (Button) findViewById(obterResIdBtnSalvar());
        btnSalvar.setOnClickListener(eventoSalvar);

        btnCancelar = (Button) findViewById(obterResIdBtnCancelar());
        btnCancelar.setOnClickListener(eventoCancelar);
    }

    /**
     * Res Id do botão salvar
     */
    protected abstract Integer obterResIdBtnSalvar();

    /**
     * Res Id do botão cancelar
     */
    protected abstract Integer obterResIdBtnCancelar();

    /**
     * Este método quando chamado irá verificar se todos os campos marcados como required estão
     * preenchidos, se estiver ele segue para o salvar. Caso contrário, ele lança uma Exception.
     */
    protected View.OnClickListener eventoSalvar = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // Validation runs first. Any exception, ERequiredException included, goes to
                // Mensagem, and salvar is then not called.
                validacoesObrigatorias();
                salvar();
            } catch (Exception e) {
                Mensagem.exibirException(ActCadastroCustom.this,e);
            }
        }
    };

    /**
     * Mesma ação do onBackPressed. Constitui em uma requisição
     * para o usuário se ele deseja fechar a tela ou não.
     */
    protected View.OnClickListener eventoCancelar = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                fechar();
            } catch (Exception e) {
                Mensagem.exibirException(ActCadastroCustom.this,e);
            }
        }
    };

    /**
     * Evento onBackPressed.
     */
    @Override
    public void onBackPressed(){
        // Back does not finish directly. The screen closes only if the user confirms the dialog.
        fechar();
    }

    /**
     * Constitui em uma requisição
     * para o usuário se ele deseja fechar a tela ou não.
     */
    protected void fechar(){
        // An empty message selects the default text in solicitaConfirmacaoParaFecharTela.
        solicitaConfirmacaoParaFecharTela(this,"");
    }

    /**
     * Verifica os campos obrigatórios não preenchidos e lança uma ERequiredException
     * com a lista deles, caso existam.
     * @throws Exception
     */
    protected void validacoesObrigatorias() throws Exception {
        // The recursive scan appends into this shared field, so it is cleared here. Otherwise
        // labels from an earlier attempt would be reported again.
        listaDeCampos.clear();
        verificarCamposOrigatoriosDaView(linearLayoutPrincipal());
        // Throws only when at least one label was collected. The labels keep the order in which
        // the tree was scanned.
        if (listaDeCampos.size() > 0){
            throw new ERequiredException(listaDeCampos);
        }
    }

    /**
     * Faz uma requisição simples se o usuário deseja fechar a tela ou não. Caso ele afirme
     * positivamente a tela será fechada.
     * @param activity
     * @param mensagem Mensagem a ser exibida.
     */
    protected static void solicitaConfirmacaoParaFecharTela(final Activity activity, String mensagem){
        AlertDialog.Builder dialogo = new AlertDialog.Builder(activity);
        dialogo.setTitle("Sair sem salvar");

        String mensagemAlerta = "";

        // A null mensagem throws NullPointerException here. Pass "" to get the default text.
        if(!mensagem.equals(""))
            mensagemAlerta = mensagem;
        else
            mensagemAlerta = "Tem certeza que deseja sair sem salvar?";

        dialogo.setMessage(mensagemAlerta);

        dialogo.setPositiveButton(R.string.Sim, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // Only the positive button closes the screen. The negative button has no
                    // listener and just dismisses the dialog.
                    activity.finish();
                } catch (Exception e) {
                    MetodosBaseActivity.ExibeExceptionAlert(activity, e);
                }
            }
        });
        dialogo.setNegativeButton(R.string.Nao, null);
        dialogo.show();
    }

    /**
     * Efetua um looping em busca dos campos que implementam a interface ICampoValidavel.
     * Assim que ele encontrar um campo que não esteja preenchido, incluirá ele em uma lista
     * para exibir este erro para o usuário
     * @param root Nó principal
     */
    protected void verificarCamposOrigatoriosDaView(ViewGroup root) throws ERequiredException {

        // Depth-first: a child group's descendants are checked before the group itself. This puts
        // nested field labels ahead of a validatable container.
        for (int i = 0; i < root.getChildCount(); i++) {
            String campoObrigatorio = "";
            View filho = root.getChildAt(i);
            if (filho instanceof ViewGroup)
                verificarCamposOrigatoriosDaView((ViewGroup) filho);

            // Faz uma varredura nos campos preenchidos a procura de campos obrigatórios não preenchidos
            if (filho instanceof ICampoValidavel) {
                campoObrigatorio = ValidacaoCamposObrigatorios.retornarLabelDoCampoSeObrigatorio((ICampoValidavel) filho);
            }
            // An empty or blank label is never added, so the field is not reported.
            if(!campoObrigatorio.trim().equals("")){
                listaDeCampos.add(campoObrigatorio);
            }
        }
    }

    /**
     * Limpa o foco de todos os campos
     * @param viewGroup
     */
    protected void cancelarTodosFocos(ViewGroup viewGroup){
        // Inner views lose focus before their container. Every view gets clearFocus, not only
        // ICampoLimpavel ones.
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View filho = viewGroup.getChildAt(i);
            if (filho instanceof ViewGroup)
                cancelarTodosFocos((ViewGroup) filho);

            if(filho instanceof ICampoLimpavel) {
                ((ICampoLimpavel) filho).limparFoco();
            }
            filho.clearFocus();
        }
    }

    /**
     * Limpa todos os componentes da tela que implementam ICampoLimpavel.
     * @param viewGroup
     */
    protected void limparComponentesDaTela(ViewGroup viewGroup){
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View filho = viewGroup.getChildAt(i);
            if (filho instanceof ViewGroup)
                limparComponentesDaTela((ViewGroup) filho);

            // Only ICampoLimpavel views are touched. Each field decides in limparSeNecessario
            // whether it clears.
            if(filho instanceof ICampoLimpavel) {
                ((ICampoLimpavel) filho).limparSeNecessario();
            }
        }
    }

    /**
     * Retorna uma String com o nome exibido na barra do Android
     */
    protected abstract String nomeTela();

    /**
     * Monta o cabeçalho da tela.
     * nomeTela setado
     */
    protected void montarCabecalho(){
        // Runs once from onCreate, after setContentView.
        setTitle(nomeTela());
    }

}
