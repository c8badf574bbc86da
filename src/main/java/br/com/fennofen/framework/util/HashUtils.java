/*
 * Streams a file through SHA-256 in 8 KB chunks, so a large file is never held in memory, then
 * turns the 32-byte digest into a 64-character hex string.
 */
package br.com.fennofen.framework.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class HashUtils {

    /**
     * SHA-256 do conteúdo do arquivo, em hexadecimal minúsculo.
     */
    public static String hashFileSHA256(File arquivo) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        InputStream entrada = new FileInputStream(arquivo);
        try {
            byte[] buffer = new byte[8192];
            int lidos;
            while ((lidos = entrada.read(buffer)) != -1) {
                digest.update(buffer, 0, lidos);
            }
        } finally {
            entrada.close();
        }

        StringBuilder hex = new StringBuilder();
        for (byte b : digest.digest()) {
            // %02x pads to two digits and prints bytes unsigned: 10 gives "0a", -1 gives "ff".
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
