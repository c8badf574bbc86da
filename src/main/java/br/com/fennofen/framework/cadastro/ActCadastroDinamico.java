/*
 * Builds a data-entry screen in code instead of from an XML layout: two floating-label
 * MaterialEditText fields, code and description, stacked in a vertical LinearLayout. onCreate
 * builds the views and refills them from the saved Bundle. onSaveInstanceState writes the typed
 * text back under the same tag strings, so each field's tag is also its Bundle key. The options
 * menu adds a save action whose handler only shows a toast.
 */
package br.com.fennofen.framework.cadastro;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import br.com.fennofen.framework.R;
import br.com.fennofen.framework.mensagem.Mensagem;

import com.rengwuxian.materialedittext.MaterialEditText;

public class ActCadastroDinamico extends AppCompatActivity {

    private LinearLayout fundo;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // A failure while building is shown to the user through Mensagem instead of crashing the
        // activity; if it happens before setContentView, the screen stays empty.
        try {
            criarCadastroDinamico(savedInstanceState);

        } catch (Exception ex) {
            Mensagem.exibirException(this, ex);
        }

    }

    /**
     * Responsável por criar o cadastro dinâmicamente
     *
     * @param savedInstanceState Bundle do Android
     */
    private void criarCadastroDinamico(Bundle savedInstanceState) {
        fundo = new LinearLayout(this);
        fundo.setOrientation(LinearLayout.VERTICAL);

        // Both fields get this same params object. The margins are raw pixels, not dp, so their
        // on-screen size changes with screen density.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(20, 10, 0, 0);

        MaterialEditText campo = new MaterialEditText(this);
        campo.setLayoutParams(layoutParams);
        campo.setFloatingLabel(MaterialEditText.FLOATING_LABEL_NORMAL);
        campo.setHint("C\u00f3digo");
        campo.setFloatingLabelText("C\u00f3digo");
        // This tag is the key for restoring the field below and for finding it with
        // findViewWithTag when the state is saved.
        campo.setTag("codigo");

        // Recuperar o último valor inserido na tela
        if (savedInstanceState != null) {
            campo.setText(savedInstanceState.getString("codigo"));
        }

        fundo.addView(campo);

        MaterialEditText descricao = new MaterialEditText(this);
        descricao.setLayoutParams(layoutParams);
        descricao.setFloatingLabel(MaterialEditText.FLOATING_LABEL_NORMAL);
        descricao.setHint("Descri\u00e7\u00e3o");
        descricao.setFloatingLabelText("Descri\u00e7\u00e3o");
        descricao.setTag("descricao");

        // Recuperar o último valor inserido na tela
        if (savedInstanceState != null) {
            descricao.setText(savedInstanceState.getString("descricao"));
        }

        fundo.addView(descricao);

        setContentView(fundo);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Guarda o que foi digitado com as mesmas chaves (as tags dos campos) lidas no onCreate.
        for (String chave : new String[]{"codigo", "descricao"})
            outState.putString(chave, ((MaterialEditText) fundo.findViewWithTag(chave)).getText().toString());
    }

    /**
     * Returning true makes the inflated menu visible; if inflation fails, the error is shown and
     * false means no menu is displayed.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.options_menu_salvar, menu);
            return true;
        } catch (Exception ex) {
            Mensagem.exibirException(this, ex);
        }
        return false;
    }

    /**
     * Returns true for every item, so items other than save are also treated as handled and never
     * reach the superclass handler.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int idItem = item.getItemId();

        if(idItem == R.id.action_salvar)
            Toast.makeText(this, "Salvar", Toast.LENGTH_LONG).show();

        return true;
    }
}
