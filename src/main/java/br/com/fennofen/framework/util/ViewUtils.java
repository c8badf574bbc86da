package br.com.fennofen.framework.util;

import android.view.View;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TextView;

import br.com.fennofen.framework.exceptions.ERequiredException;
import br.com.fennofen.framework.exceptions.ETryedExceptionSemSentry;
import br.com.fennofen.framework.ui.MyButton;
import br.com.fennofen.framework.ui.MyDateBox;
import br.com.fennofen.framework.ui.MyEditText;
import br.com.fennofen.framework.ui.MySpinner;

public class ViewUtils {

    /**
     * Does nothing when textView is null. Empty text, including "null", hides the view with GONE,
     * and the prefix is not shown on its own.
     */
    public static void preencherTextView(TextView textView, String prefixo ,String texto){
        if(textView == null){
            return;
        }

        if(!Util.isEmpty(texto)){
            textView.setText(prefixo+ texto);
            textView.setVisibility(View.VISIBLE);
        } else{
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * When ajustarVisibilidade is false, empty text leaves the previous text and visibility
     * untouched.
     */
    public static void preencherTextView(TextView textView, String prefixo ,String texto, boolean ajustarVisibilidade){
        if(textView == null){
            return;
        }
        if(!Util.isEmpty(texto)){
            textView.setText(prefixo+ texto);
            if(ajustarVisibilidade){
                textView.setVisibility(View.VISIBLE);
            }

        } else{
            if(ajustarVisibilidade) {
                textView.setVisibility(View.GONE);
            }
        }
    }

    public static void preencherTextView(TextView textView, String texto){
        ViewUtils.preencherTextView(textView,"",texto);
    }

    public static void preencherTextView(TextView textView, String texto, boolean AjustarVisibilidade){
        ViewUtils.preencherTextView(textView,"",texto,AjustarVisibilidade);
    }

    public static void preencherTextView(View parent, int residView, String texto){
        ViewUtils.preencherTextView(parent,residView,"",texto);
    }

    public static void preencherTextView(View parent, int residView, String prefixo , String texto){
        if(parent == null){
            return;
        }

        // A missing id gives null, which the overload ignores. An id pointing to a view that is
        // not a TextView throws ClassCastException.
        TextView txtView = (TextView) parent.findViewById(residView);

        ViewUtils.preencherTextView(txtView,prefixo,texto);
    }

    public static void ocultarView(View parent, int residView){
        if(parent == null){
            return;
        }
        ViewUtils.ocultarView(parent.findViewById(residView));
    }

    public static void ocultarView(View view){
        if(view == null){
            return;
        }
        view.setVisibility(View.GONE);
    }

    /**
     * INVISIBLE keeps the view's layout space, unlike GONE in ocultarView.
     */
    public static void naoExibirView(View view) {
        if (view == null) {
            return;
        }
        view.setVisibility(View.INVISIBLE);
    }

    public static void exibirView(View parent, int residView){
        if(parent == null){
            return;
        }
        ViewUtils.exibirView(parent.findViewById(residView));
    }

    /**
     * A false setVisible hides the view with GONE, not INVISIBLE.
     */
    public static void exibirView(View parent, int residView,boolean setVisible){
        if(parent == null){
            return;
        }
        if(setVisible){
            ViewUtils.exibirView(parent.findViewById(residView));
        }else{
            ViewUtils.ocultarView(parent.findViewById(residView));
        }

    }

    public static void exibirView(View view){
        if(view == null){
            return;
        }
        view.setVisibility(View.VISIBLE);
    }

    public static void validarPreenchimentoCampo(MyEditText myEdit, String nome) throws ERequiredException {
        validarPreenchimentoCampo(myEdit, null, 0, nome);
    }

    /**
     * Verifica na tab principal se ocorreu erro na validação dos campos
     */
    public static void validarPreenchimentoCampo(MyEditText myEdit, TabHost tabHostOpcional, int idAbaOpcional, String nome) throws ERequiredException {

        //verifica se o o campo e obrigatorio e esta vazio
        if (myEdit.isRequired() && myEdit.isEmpty()) {
            ViewUtils.setaFocusExibeErro(myEdit, tabHostOpcional, idAbaOpcional, nome);
        }
    }

    /**
     * Verifica na tab principal se ocorreu erro na validação dos campos, tentando validar possiveis campos customizados
     */
    public static void validarPreenchimentoCampo(View view, TabHost tabHostOpcional, int idAbaOpcional, String nome) throws ERequiredException {

        // customizados
        if (view instanceof MyDateBox) {
            //verifica se o o campo e obrigatorio e esta vazio
            MyDateBox myDate = (MyDateBox) view;
            if (myDate.isRequired() && myDate.isEmpty()) {
                ViewUtils.setaFocusExibeErro(myDate, tabHostOpcional, idAbaOpcional, nome);
            }
        } else if (view instanceof MyEditText) {
            MyEditText myEdit = (MyEditText) view;
            validarPreenchimentoCampo(myEdit, tabHostOpcional, idAbaOpcional, nome);
        }


    }


    /**
     * Método para para validar o preenchimento de uma Button
     *
     * @param btn o botão que será validado
     * @throws ERequiredException se o botão for obrigatório e não estiver preenchido
     */
    public static void validarPreenchimentoBotao(MyButton btn, String nome) throws ERequiredException {
        validarPreenchimentoBotao(btn, null, 0, nome);
    }

    /**
     * Método para para validar o preenchimento de uma Button
     *
     * @param btn o botão que será validado
     * @throws ERequiredException se o botão for obrigatório e não estiver preenchido
     */
    public static void validarPreenchimentoBotao(MyButton btn, TabHost tabHostOpcional, int idAbaOpcional, String nome) throws ERequiredException {

        // A MyButton counts as unfilled when its trimmed text is empty.
        if (btn.getText().toString().trim().equals("") && btn.isRequired()) {
            ViewUtils.setaFocusExibeErro(btn, tabHostOpcional, idAbaOpcional, nome);
        }
    }

    /**
     * Método para para validar o preenchimento de um Spinner
     *
     * @param spinner o spinner que será validado
     * @throws ERequiredException se o spinner for obrigatório e estiver vazio
     */
    public static void validarPreenchimentoSpinner(MySpinner spinner, String nome) throws ERequiredException {
        validarPreenchimentoSpinner(spinner, null, 0, nome);
    }

    /**
     * Método para para validar o preenchimento de um Spinner
     *
     * @param spinner o spinner que será validado
     * @throws ERequiredException se o spinner for obrigatório e estiver vazio
     */
    public static void validarPreenchimentoSpinner(MySpinner spinner, TabHost tabHostOpcional, int idAbaOpcional, String nome) throws ERequiredException {

        if (spinner.isEmpty() && spinner.isRequired()) {
            ViewUtils.setaFocusExibeErro(spinner, tabHostOpcional, idAbaOpcional, nome);
        }
    }

    /**
     * Realiza a Msg de campo vazio e focaliza o componente
     */
    public static void setaFocusExibeErro(View view, TabHost tabHostOpcional, int idAbaOpcional, String nome) throws ERequiredException {

        //Realizar troca de abas
        if (tabHostOpcional != null) {
            ViewUtils.trocaAba(tabHostOpcional, idAbaOpcional);
        }

        view.requestFocus();
        throw new ERequiredException(nome);
    }

    /**
     * Efetua uma troca entre as ‘tabs’ do tabhost, de acordo com o nº passado como parâmetro
     *
     * @param abaID o índice da aba que será exibida
     */
    public static void trocaAba(TabHost tabHost, int abaID) {
        tabHost.setCurrentTab(abaID);
    }


    /**
     * Funçao que recebe como parâmetro um botão e retorna o seu texto, ou vazio se não houver
     */
    public static String obterTextoDoBotao(Button button) {
        if (button == null) {
            return "";
        }

        if (button.getText() == null) {
            return  "";
        }
        return button.getText().toString();
    }


    /**
     * Método para para validar o preenchimento de um MyButton pela sua tag
     *
     * @param button o botão que será validado
     * @throws ETryedExceptionSemSentry se o botão for obrigatório e não tiver tag
     */
    public static void validarPreenchimentoBottonByTag(MyButton button, String mensagemErro) throws Exception {
        if (!button.isRequired()) {
            return;
        }
        if (button.getTag() == null) {
            button.requestFocus();
            throw new ETryedExceptionSemSentry(mensagemErro);
        }
    }

}
