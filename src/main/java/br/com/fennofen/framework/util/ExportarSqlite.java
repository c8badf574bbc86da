package br.com.fennofen.framework.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ExportarSqlite {
  public static void Exportar(String dbName, File destino, Context context) throws IOException{
    ExportarBase(dbName, destino, context);
  }

  public static void Exportar(String dbName, String nomeArquivoBackup, Context context) throws IOException {
    // Writes "<name>.sqlite" at the root of primary external storage.
    File arquivoDestinoBackup = new File(Environment.getExternalStorageDirectory() + "/" + nomeArquivoBackup + ".sqlite");
    ExportarBase(dbName, arquivoDestinoBackup, context);
  }

  /**
   * Copies the raw database file in 1 KB chunks and overwrites destinoBackup. The loop ends when
   * read returns -1 at end of file. An empty file copies nothing.
   */
  private static void ExportarBase(String nomeBanco, File destinoBackup, Context context) throws IOException{
    //Abre o arquivo do Banco
    File dbFile = context.getDatabasePath(nomeBanco);

    //Para ler o arquivo do banco, e abre o banco vazio do caminho local, o qual é o backup;
    // os dois fecham mesmo se a cópia falhar
    try (FileInputStream fis = new FileInputStream(dbFile);
         OutputStream output = new FileOutputStream(destinoBackup)) {

      // Transfere os bits do banco de dados do usuário para o novo arquivo do sqlite
      byte[] buffer = new byte[1024];
      int length;
      while ((length = fis.read(buffer)) > 0) {
        output.write(buffer, 0, length);
      }

      output.flush();
    }
  }
}
