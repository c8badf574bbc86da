/*
 * Builds a file name from a title, a space, the current timestamp, a dot and an extension. The
 * constructor fixes the title and sets csv. Every comFormato call overwrites the extension and
 * returns this for chaining, so the last one called before construirNome wins.
 */
package br.com.fennofen.framework.util;

public class NomeArquivoBuilder {

    private String titulo;
    private String extensaoArquivo;

    /**
     * Construtor; o formato padrao e CSV
     */

    public NomeArquivoBuilder(String titulo){
        this.titulo = titulo;
        comFormatoCSV();
    }

    public NomeArquivoBuilder comFormatoPDF(){
        extensaoArquivo = "pdf";
        return this;
    }

    public NomeArquivoBuilder comFormatoTXT(){
        extensaoArquivo = "txt";
        return this;
    }

    public NomeArquivoBuilder comFormatoCSV(){
        extensaoArquivo = "csv";
        return this;
    }

    public NomeArquivoBuilder comFormatoXLXS(){
        extensaoArquivo = "xlsx";
        return this;
    }

    public NomeArquivoBuilder comFormatoXLS(){
        extensaoArquivo = "xls";
        return this;
    }

    public NomeArquivoBuilder comFormatoZIP(){
        extensaoArquivo = "zip";
        return this;
    }

    public String construirNome(){
        // The timestamp stops at seconds, so two names built for the same title and format within
        // one second come out equal.
        final String dataFormatada = Data.FormatDate("yyyy-MM-dd-kk-mm-ss", Data.Agora());
        return  (titulo + " "+ dataFormatada + "." + extensaoArquivo);
    }
}
