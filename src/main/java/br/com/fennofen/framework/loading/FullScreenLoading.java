/*
 * Shows or hides the activity's progress_overlay view, ignoring the record count passed to
 * ocultar.
 */
package br.com.fennofen.framework.loading;

import android.app.Activity;
import android.view.View;

import br.com.fennofen.framework.R;

public class FullScreenLoading extends CustomLoading{
    protected View progressOverlay;
    public FullScreenLoading(Activity activity) {
        super(activity);

        // Looked up once here, so the activity's content view must already be set when this is
        // constructed.
        progressOverlay = activity.findViewById(R.id.progress_overlay);
    }

    @Override
    public void exibir() {
        progressOverlay.setVisibility(View.VISIBLE);
    }

    @Override
    public void ocultar(long qtdeRegistros) {
        progressOverlay.setVisibility(View.GONE);
    }
}
