/*
 * Builds a ViewHolder by looking up the tvCodigo and tvDescricao text views in the given row view.
 * configurar leaves the holder untouched, so no row data gets written by this class.
 */
package br.com.fennofen.framework.listagem;

import android.view.View;
import android.widget.TextView;

import br.com.fennofen.framework.R;

public class ManipuladorDeViewHolderCodigoDescricao implements ICriadorDeViewHolder{
    @Override
    public ViewHolder criar(View convertView) {
        ViewHolder holder = new ViewHolder();
        holder.tvCodigo = (TextView)convertView.findViewById(R.id.tvCodigo);
        holder.tvDescricao = (TextView)convertView.findViewById(R.id.tvDescricao);

        return holder;
    }

    @Override
    public void configurar(ViewHolder viewHolder, Object dadosLinha) {
    }
}
