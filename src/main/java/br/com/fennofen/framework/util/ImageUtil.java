package br.com.fennofen.framework.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtil {

    /**
     * Grava o bitmap no arquivo como JPEG com a qualidade dada (0 a 100), sobrescrevendo-o.
     */
    public static void saveBitmapToLowQualityJpg(Bitmap bitmap, File arquivo, int qualidade) throws IOException {
        FileOutputStream saida = new FileOutputStream(arquivo);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, qualidade, saida);
            saida.flush();
        } finally {
            saida.close();
        }
    }
}
