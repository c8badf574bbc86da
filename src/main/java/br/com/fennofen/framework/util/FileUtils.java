/*
 * Static file helpers: the path of a named photo, extraction of a zip archive into a directory,
 * and reading either the last line or the whole content of a file. Every stream opened here is
 * closed in a finally block, and the private copiar loop serves both extraction and full reads.
 */
package br.com.fennofen.framework.util;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtils {

    /**
     * Arquivo da foto de um campo adicional: o nome com a extensão .jpg, dentro do diretório.
     */
    public static File fileArquivoCampoAdicionalFotoExiste(String nome, File diretorio) {
        // Only builds the path, without touching the disk: name "foto1" in /dados gives
        // /dados/foto1.jpg.
        return new File(diretorio, nome + ".jpg");
    }

    public static File criarArquivoCampoAdicionalFoto(String nome, File diretorio) {
        return fileArquivoCampoAdicionalFotoExiste(nome, diretorio);
    }

    /**
     * Um nome vazio nunca tem arquivo.
     */
    public static boolean arquivoCampoAdicionalFotoExiste(String nome, File diretorio) {
        // The empty check short-circuits, so the file system is consulted only for a non-empty
        // name.
        return !Util.isEmpty(nome) && fileArquivoCampoAdicionalFotoExiste(nome, diretorio).exists();
    }

    /**
     * Extrai cada entrada do zip no diretório, mantendo as subpastas.
     */
    public static void descompactarArquivoZip(File arquivoZip, String diretorio) throws IOException {
        ZipInputStream zip = new ZipInputStream(new FileInputStream(arquivoZip));
        try {
            ZipEntry entrada;
            while ((entrada = zip.getNextEntry()) != null) {
                File destino = new File(diretorio, entrada.getName());
                if (entrada.isDirectory()) {
                    DirectoryUtils.createDirectory(destino.getAbsolutePath());
                    continue;
                }
                // Creates the parent too, because an archive may list a file before, or without,
                // its folder entry.
                DirectoryUtils.createDirectory(destino.getParent());
                OutputStream saida = new FileOutputStream(destino);
                try {
                    // The zip stream reports end of input at the end of the current entry, so
                    // copiar writes one file and the loop moves on to the next.
                    copiar(zip, saida);
                } finally {
                    saida.close();
                }
            }
        } finally {
            zip.close();
        }
    }

    public static String lerUltimaLinha(File arquivo) throws IOException {
        // FileReader uses the platform's default charset, unlike the UTF-8 decoding in
        // obterTextoDoArquivo.
        BufferedReader leitor = new BufferedReader(new FileReader(arquivo));
        try {
            String linha, ultima = null;
            while ((linha = leitor.readLine()) != null) {
                ultima = linha;
            }
            // Null for an empty file.
            return ultima;
        } finally {
            leitor.close();
        }
    }

    public static String obterTextoDoArquivo(File arquivo) throws IOException {
        InputStream entrada = new FileInputStream(arquivo);
        try {
            ByteArrayOutputStream texto = new ByteArrayOutputStream();
            copiar(entrada, texto);
            // Decoding only after all bytes are buffered keeps a multi-byte character split
            // between two reads intact.
            return texto.toString("UTF-8");
        } finally {
            entrada.close();
        }
    }

    private static void copiar(InputStream entrada, OutputStream saida) throws IOException {
        // Only the count actually read is written, since the last read usually fills part of the
        // buffer.
        byte[] buffer = new byte[8192];
        int lidos;
        while ((lidos = entrada.read(buffer)) != -1) {
            saida.write(buffer, 0, lidos);
        }
    }
}
