/*
 * Checks the photo-file naming and existence helpers, zip extraction into a folder, and reading a
 * text file as its last line, as its whole text and as a SHA-256 hash. Everything runs inside a
 * JUnit temporary folder that is removed after each test.
 */
package br.com.fennofen.framework.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileUtilsTest {

    @Rule
    public TemporaryFolder pasta = new TemporaryFolder();

    @Test
    public void arquivoDaFotoDoCampo() throws Exception {
        File dir = pasta.getRoot();
        // The returned file is dir/name.jpg whether or not that file exists yet.
        assertEquals(new File(dir, "foto1.jpg"), FileUtils.fileArquivoCampoAdicionalFotoExiste("foto1", dir));
        assertFalse(FileUtils.arquivoCampoAdicionalFotoExiste("foto1", dir));
        assertTrue(FileUtils.criarArquivoCampoAdicionalFoto("foto1", dir).createNewFile());
        assertTrue(FileUtils.arquivoCampoAdicionalFotoExiste("foto1", dir));
        new File(dir, ".jpg").createNewFile();
        // With an empty name, the check answers false even though a file named just .jpg exists.
        assertFalse(FileUtils.arquivoCampoAdicionalFotoExiste("", dir));
    }

    @Test
    public void descompactaLeUltimaLinhaETextoEHash() throws Exception {
        File zip = pasta.newFile("sinc.zip");
        ZipOutputStream saida = new ZipOutputStream(new FileOutputStream(zip));
        saida.putNextEntry(new ZipEntry("sub/sinc.sic"));
        saida.write("2026-12-01 10:00:00\nlinha ç\nRegistros=1\n".getBytes(StandardCharsets.UTF_8));
        saida.close();

        File destino = pasta.newFolder("destino");
        // The entry lies under sub/, so extraction must create that folder.
        FileUtils.descompactarArquivoZip(zip, destino.getAbsolutePath());
        File sic = new File(destino, "sub/sinc.sic");

        // The trailing newline does not yield an empty last line.
        assertEquals("Registros=1", FileUtils.lerUltimaLinha(sic));
        // The text is decoded as UTF-8, so the ç matches, and the final newline is kept.
        assertEquals("2026-12-01 10:00:00\nlinha ç\nRegistros=1\n", FileUtils.obterTextoDoArquivo(sic));

        File abc = pasta.newFile("abc.txt");
        Files.write(abc.toPath(), "abc".getBytes(StandardCharsets.US_ASCII));
        // The digest is expected as lowercase hex, two characters per byte.
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", HashUtils.hashFileSHA256(abc));
    }
}
