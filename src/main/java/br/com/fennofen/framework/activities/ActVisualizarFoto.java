/*
 * Shows a photo decoded from the File in the "arquivo" extra, titled from "titulo", and lets two
 * boolean extras decide which buttons appear. Salvar and Descartar finish the screen with result
 * 10 or RESULT_CANCELED. Editar hands the same file to an external image editor through an
 * ACTION_EDIT intent. The field arquivo is set once in onCreate and shared by exibirFoto, the edit
 * listener and onActivityResult, so the file is the only channel between the editor and this
 * screen.
 */
package br.com.fennofen.framework.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import br.com.fennofen.framework.R;

import java.io.File;

/**
 * Exibe a foto do extra "arquivo" com o título do extra "titulo". Com "exibirEditarSalvar" oferece
 * Salvar (resultado 10) e Descartar; com "podeEditar" abre a foto em um editor de imagens.
 */
public class ActVisualizarFoto extends AppCompatActivity {

    /**
     * Kept apart from RESULT_OK (-1) and RESULT_CANCELED (0) so the caller can tell a save from
     * any standard result.
     */
    public static final int RESULTADO_SALVAR = 10;
    /**
     * Request code for the editor; onActivityResult ignores returns carrying any other code.
     */
    private static final int EDITAR_IMAGEM = 1;

    private File arquivo;
    private ImageView ivFoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_visualizar_foto);

        Intent intent = getIntent();
        setTitle(intent.getStringExtra("titulo"));
        arquivo = (File) intent.getSerializableExtra("arquivo");

        ivFoto = (ImageView) findViewById(R.id.ivFoto);
        // Must follow the ivFoto lookup, since exibirFoto draws into that field.
        exibirFoto();

        Button btnSalvar = (Button) findViewById(R.id.btnSalvar);
        Button btnDescartar = (Button) findViewById(R.id.btnDescartar);
        Button btnEditar = (Button) findViewById(R.id.btnEditar);

        // Both flags default to false, so with no extras only the photo is shown.
        boolean exibirEditarSalvar = intent.getBooleanExtra("exibirEditarSalvar", false);
        btnSalvar.setVisibility(exibirEditarSalvar ? View.VISIBLE : View.GONE);
        btnDescartar.setVisibility(exibirEditarSalvar ? View.VISIBLE : View.GONE);
        btnEditar.setVisibility(intent.getBooleanExtra("podeEditar", false) ? View.VISIBLE : View.GONE);

        btnSalvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULTADO_SALVAR);
                finish();
            }
        });

        btnDescartar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });

        btnEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent editar = new Intent(Intent.ACTION_EDIT);
                editar.setDataAndType(Uri.fromFile(arquivo), "image/*");
                editar.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // The request code routes the editor's return to onActivityResult; this screen
                // stays open meanwhile.
                startActivityForResult(editar, EDITAR_IMAGEM);
            }
        });
    }

    /**
     * Leaves the current image when the file is null or missing; an unreadable file makes
     * decodeFile return null, which clears the view.
     */
    private void exibirFoto() {
        if (arquivo != null && arquivo.exists()) {
            ivFoto.setImageBitmap(BitmapFactory.decodeFile(arquivo.getAbsolutePath()));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A foto editada fica no mesmo arquivo: exibe-a de novo e a mantém.
        if (requestCode == EDITAR_IMAGEM) {
            exibirFoto();
            // Set whatever the editor returned, even a cancel; the screen stays open, so a later
            // Descartar still replaces it with RESULT_CANCELED.
            setResult(RESULTADO_SALVAR);
        }
    }
}
