/*
 * Builds its whole layout at run time from the serialized ImagemAjudaTransfer: each entry becomes
 * an ImageView placed in the RelativeLayout by margins taken from the entry's coordinates, and a
 * click on the layer closes the screen.
 */
package br.com.fennofen.framework.activities;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import br.com.fennofen.framework.R;
import br.com.fennofen.framework.base.ImagemAjuda;
import br.com.fennofen.framework.base.ImagemAjudaTransfer;

/**
 * Tela transparente de ajuda: exibe cada ImagemAjuda do extra "listaImagens" junto à view de onde
 * foi tirada, abaixo dela (Abaixo) ou terminando no topo dela (Acima). Um toque fecha a tela.
 */
public class actHelpTransparente extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_help_transparente);

        RelativeLayout rlHelp = (RelativeLayout) findViewById(R.id.rlHelp);
        // The added ImageViews get no listener, so the root receives the tap wherever it lands.
        rlHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ImagemAjudaTransfer transfer = (ImagemAjudaTransfer) getIntent().getSerializableExtra("listaImagens");
        for (ImagemAjuda imagem : transfer.getLista()) {
            Drawable drawable = ContextCompat.getDrawable(this, imagem.getInResidImagem());
            ImageView ivImagem = new ImageView(this);
            ivImagem.setImageDrawable(drawable);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = imagem.getX();
            if (imagem.getPosicaoX() == ImagemAjuda.PosicaoX.Abaixo) {
                // Places the image just below the view: Y 300 and Altura 60 give a top margin of
                // 360.
                params.topMargin = imagem.getY() + imagem.getAltura();
            } else {
                // Any position other than Abaixo ends the image at the view's top edge: Y 300 and
                // a 48-pixel drawable give 252.
                params.topMargin = imagem.getY() - drawable.getIntrinsicHeight();
            }
            rlHelp.addView(ivImagem, params);
        }
    }
}
