/*
 * Resolves the app's storage folders and creates each one on demand, and deletes folder trees
 * recursively. The SD paths join either the primary external storage root or another storage root,
 * found through the app's external files directories, with the app_name string resource;
 * getPastaApp uses internal files storage instead.
 */
package br.com.fennofen.framework.util;

import android.content.Context;
import android.os.Environment;

import androidx.core.content.ContextCompat;

import br.com.fennofen.framework.R;
import br.com.fennofen.framework.base.MyBaseApplication;

import java.io.File;

public class DirectoryUtils {
  public static String getCaminhoSDCard() {
    return Environment.getExternalStorageDirectory().getAbsolutePath();
  }

  /**
   * Returns the first app-specific external files directory whose root, the text before /Android,
   * differs from the primary root, skipping entries that contain the fixed text checked below;
   * when none qualifies, or on any exception, the primary root is returned.
   */
  public static String getCaminhoEmulatedSDCard(Context context) {
    String diretorioPadrao = getCaminhoSDCard();

    try {
      File[] externalStorageFiles = ContextCompat.getExternalFilesDirs(context, null);
      for (File diretorio : externalStorageFiles) {
        if(diretorio != null) {
          String diretorioString = diretorio.getAbsolutePath();

          if (diretorioString.contains("B40B-8BE9")) {
            continue;
          }

          // A path without /Android makes indexOf return -1 and substring throw, which the catch
          // reports before falling back to the primary root.
          diretorioString = diretorioString.substring(0, diretorioString.indexOf("/Android"));
          if(!diretorioPadrao.equals(diretorioString)) {
            return diretorio.getAbsolutePath();
          }
        }
      }

    } catch (Exception e) {
      MyBaseApplication.tratarException(e);
    }

    return diretorioPadrao;
  }

  public static String getPastaAppSD(Context context) {
    File f = new File(getCaminhoSDCard() + File.separator + context.getResources().getString(R.string.app_name));
    createDirectory(f.getAbsolutePath());
    return f.getAbsolutePath();
  }

  public static String getPastaAppEmulatedSD(Context context) {
    File f = new File(getCaminhoEmulatedSDCard(context) + File.separator + context.getResources().getString(R.string.app_name));
    createDirectory(f.getAbsolutePath());
    return f.getAbsolutePath();
  }

  public static String getPastaAppSinc(Context context) {
    File f = new File(getPastaAppSD(context) + File.separator + "sinc");
    createDirectory(f.getAbsolutePath());
    return f.getAbsolutePath();
  }

  public static String getPastaApp(Context context) {
    File f = context.getFilesDir();
    createDirectory(f.getAbsolutePath());
    return f.getAbsolutePath();
  }

  public static void deleteFile(File file) {
    file.delete();
  }

  /**
   * Deletes children first, recursing into folders, because a folder must be empty before it can
   * be deleted; a null listing, as for a plain file, deletes the path directly. Only the final
   * delete's result is returned.
   */
  public static boolean deleteDirectory(File path) {
    if(path.exists()) {
      File[] files = path.listFiles();
      if (files == null) {
        return path.delete();
      }
      for(int i = 0; i < files.length; i++) {
        if( files[i].isDirectory() ) {
          deleteDirectory(files[i]);
        } else {
          files[i].delete();
        }
      }
    }
    return path.delete();
  }

  /**
   * mkdirs also creates any missing parent folders.
   */
  public static void createDirectory(String path) {
    File f = new File(path);
    if(!f.exists() || !f.isDirectory()) {
      f.mkdirs();
    }
  }
}
