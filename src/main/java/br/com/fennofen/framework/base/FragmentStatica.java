/*
 * Hosts FragmentFoto, a fragment that drives a photo flow through onActivityResult. A
 * REQUEST_IMAGE_CAPTURE result starts SalvarFotoTask, which rewrites temp.jpeg in diretorioImagens
 * and opens ActVisualizarFoto with request code 50. That screen's result either renames temp.jpeg
 * to the component's photo file or deletes it, and the fragment then removes itself. Configuration
 * goes through chained com... setters that write static fields, so every FragmentFoto instance
 * shares the latest values, and the setters must run before any result arrives.
 */
package br.com.fennofen.framework.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import br.com.fennofen.framework.activities.ActVisualizarFoto;
import br.com.fennofen.framework.ui.Messages;
import br.com.fennofen.framework.util.FileUtils;
import br.com.fennofen.framework.util.ImageUtil;

import java.io.File;

public class FragmentStatica {

    public static class FragmentFoto extends Fragment {

        /**
         * A RESULT_OK for this code starts SalvarFotoTask; VISUALIZAR_IMAGEM_EDITOR is only
         * matched in onActivityResult to run runnable and remove the fragment.
         */
        public static final int REQUEST_IMAGE_CAPTURE = 10;
        public static final int VISUALIZAR_IMAGEM_EDITOR = 20;

        /**
         * Passed to FileUtils to locate and create the component's final photo file; being static,
         * a FragmentFoto configured later overwrites this value for all instances.
         */
        private static String nomeComponente;
        /**
         * Must be non-null when a result for code 50 or VISUALIZAR_IMAGEM_EDITOR arrives, since
         * both branches remove this fragment through it.
         */
        private static FragmentManager fragmentManager;
        /**
         * Run after every result for code 50, and after a RESULTADO_SALVAR from the editor.
         */
        private static Runnable runnable;
        private static Handler handler;
        private static File diretorioImagens;
        private static Context context;
        /**
         * Run only when the viewer returns RESULTADO_SALVAR, after runnable.
         */
        private static Runnable atualizarFotoParaEnviar;
        private static boolean habilitarBotaoEdicao;

        public FragmentFoto() {
        }

        public FragmentFoto comNomeComponente(String nomeComponente)
        {
            FragmentFoto.nomeComponente = nomeComponente;
            return this;
        }

        public FragmentFoto comFragmentManager(FragmentManager fragmentManager)
        {
            FragmentFoto.fragmentManager = fragmentManager;
            return this;
        }

        public FragmentFoto comRunnable(Runnable runnable)
        {
            FragmentFoto.runnable = runnable;
            return this;
        }

        public FragmentFoto comHandler(Handler handler)
        {
            FragmentFoto.handler = handler;
            return this;
        }

        public FragmentFoto comContext(Context context)
        {
            FragmentFoto.context = context;
            return this;
        }

        public FragmentFoto comDiretorioImagens(File diretorioImagens)
        {
            FragmentFoto.diretorioImagens = diretorioImagens;
            return this;
        }

        public FragmentFoto comAtualizarFotoParaEnviar(Runnable atualizarFotoParaEnviar)
        {
            FragmentFoto.atualizarFotoParaEnviar = atualizarFotoParaEnviar;
            return this;
        }

        public FragmentFoto comHabilitarBotaoEdicao(boolean habilitarBotaoEdicao)
        {
            FragmentFoto.habilitarBotaoEdicao = habilitarBotaoEdicao;
            return this;
        }

        /**
         * Shows a non-cancelable progress dialog while it re-saves temp.jpeg and opens
         * ActVisualizarFoto. inicializar() must be called before execute(), because onPreExecute
         * shows the dialog that inicializar creates.
         */
        private class SalvarFotoTask extends AsyncTask<String, String, String>
        {
            /**
             * These task fields shadow the enclosing static fields of the same names, while
             * diretorioImagens and habilitarBotaoEdicao are still read from the enclosing class.
             */
            private Context context;
            private Handler handler;
            private Fragment fragment;

            public Fragment getFragment() {
                return fragment;
            }

            public SalvarFotoTask comFragment(Fragment fragment) {
                this.fragment = fragment;
                return this;
            }

            public Context getContext() {
                return context;
            }

            public SalvarFotoTask comContext(Context context) {
                this.context = context;
                return this;
            }

            public Handler getHandler() {
                return handler;
            }

            public SalvarFotoTask comHandler(Handler handler) {
                this.handler = handler;
                return this;
            }

            public  ProgressDialog pbProcessando;

            public SalvarFotoTask inicializar()
            {
                pbProcessando = new ProgressDialog(context);
                pbProcessando.setIndeterminate(true);
                pbProcessando.setCancelable(false);
                pbProcessando.setMessage("Salvando imagem...");

                return this;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                pbProcessando.show();
            }

            @Override
            protected String doInBackground(String... strings) {
                try {
                    // If temp.jpeg is absent, nothing is opened and the task returns null, so
                    // onPostExecute only dismisses the dialog.
                    final File foto = new File(diretorioImagens.getAbsolutePath() + "//temp.jpeg");
                    if (foto.exists()) {
                        Bitmap captureBmp = MediaStore.Images.Media.getBitmap(getContext().getContentResolver(), Uri.fromFile(foto));
                        ImageUtil.saveBitmapToLowQualityJpg(captureBmp, foto, 96);

                        Intent intent = new Intent(context, ActVisualizarFoto.class);
                        Bundle bundle = new Bundle();
                        // The viewer receives the File itself as a Serializable under arquivo,
                        // plus flags for showing the edit/save controls, whether editing is
                        // allowed, and its title.
                        bundle.putSerializable("arquivo", foto);
                        intent.putExtras(bundle);
                        intent.putExtra("exibirEditarSalvar", true);
                        intent.putExtra("podeEditar", habilitarBotaoEdicao);
                        intent.putExtra("titulo", "Salvar imagem");
                        startActivityForResult(intent, 50);
                    }
                } catch (Exception e) {
                    // The error is posted through the handler rather than shown directly from
                    // doInBackground.
                    MetodosBaseActivity.ExibirRunableException(context, e, handler);
                }

                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                pbProcessando.dismiss();
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);

            if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == Activity.RESULT_OK)
            {
                // Uses the static context and handler and ignores data; the photo is read from
                // temp.jpeg in diretorioImagens.
                new SalvarFotoTask().comContext(context).comFragment(this).comHandler(handler).inicializar().execute();
            }

            // Retorno da tela de visualização aberta após salvar a foto
            if (requestCode == 50) {
                try {

                    // RESULTADO_SALVAR keeps the photo. Any other result deletes the temp file.
                    if (resultCode == ActVisualizarFoto.RESULTADO_SALVAR) {

                        File foto = new File(diretorioImagens.getAbsolutePath() + "//temp.jpeg");

                        if (foto.exists()) {
                            // The component's previous photo is deleted before temp.jpeg is
                            // renamed to the file criarArquivoCampoAdicionalFoto returns.
                            File fotoAntiga = FileUtils.fileArquivoCampoAdicionalFotoExiste(nomeComponente, diretorioImagens);
                            if (fotoAntiga.exists()) {
                                fotoAntiga.delete();
                            }

                            foto.renameTo(FileUtils.criarArquivoCampoAdicionalFoto(nomeComponente, diretorioImagens));
                        }

                        // Runs even when temp.jpeg was missing, so the host is notified on every
                        // save result.
                        if (runnable != null) {
                            runnable.run();
                        }

                        if (atualizarFotoParaEnviar != null) {
                            atualizarFotoParaEnviar.run();
                        }
                    } else {
                        // On this path atualizarFotoParaEnviar is not run; only the temp file is
                        // removed and runnable called.
                        File foto = new File(diretorioImagens.getAbsolutePath() + "//temp.jpeg");
                        if (foto.exists()) {
                            foto.delete();
                        }
                        if (runnable != null) {
                            runnable.run();
                        }
                    }
                } catch (Exception e) {
                    // A failure is shown but does not skip the removal below, which sits outside
                    // the try.
                    Messages.ExibeExceptionAlert(context, e);
                }
                fragmentManager.beginTransaction().remove(this).commit();
            }

            // Return from the editor. Only RESULTADO_SALVAR triggers runnable, and the fragment is
            // removed either way.
            if (requestCode == VISUALIZAR_IMAGEM_EDITOR) {
                if (resultCode == ActVisualizarFoto.RESULTADO_SALVAR && runnable != null) {
                    runnable.run();
                }
                fragmentManager.beginTransaction().remove(this).commit();
            }
        }
    }
}
