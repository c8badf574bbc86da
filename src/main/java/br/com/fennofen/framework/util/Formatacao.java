package br.com.fennofen.framework.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * Number formatting on top of DecimalFormat. Grouping and decimal symbols come from the default
 * locale, so "###,##0.00" turns 1234.5 into "1,234.50" in English and "1.234,50" in Portuguese.
 */
public class Formatacao {

    public static String FormatDouble2Casas(String valor) {
        // The text is read by Double.parseDouble, so it must use '.' as the decimal separator and
        // have no grouping.
        return FormatDouble("###,##0.00", valor);
    }

    public static String FormatDouble2Casas(double valor) {
        return FormatDouble("###,##0.00", valor);
    }

    public static String FormatDouble4Casas(double valor) {
        return FormatDouble("###,##0.0000", valor);
    }

    public static Double obterDoubleDaString(String valor){
        try{
            // se for .6 sem a casa do 0
            if(valor.substring(0,1) == "."){
                valor = valor.replace(".","0.");
            }

            valor = valor.replace("%", "");
            valor = valor.replace(" ", "");
            // "R$" is removed before "$" so that the R is not left behind.
            valor = valor.replace("R$", "");
            valor = valor.replace("$", "");

            // With both separators, '.' is taken as grouping and ',' as decimal, so "1.234,56"
            // becomes "1234.56". With only a comma, "12,5" becomes "12.5". With only dots, "1.234"
            // stays 1.234.
            if(valor.contains(".") && valor.contains(",")){
                valor = valor.replace(".","");
                valor = valor.replace(",",".");
            }
            else
                valor = valor.replace(",",".");

            return Double.parseDouble(valor);
        }catch (Exception e){
            // Any failure, including null or empty input, yields 0, so 0 cannot be told apart from
            // unreadable text.
            return 0d;
        }
    }

    public static String FormatDouble(String mascara, String numero) {
        return FormatDouble(mascara, Double.parseDouble(numero));
    }

    public static String FormatDouble(String mascara, double valor) {
        DecimalFormat decFormat = new DecimalFormat(mascara);
        return decFormat.format(valor);
    }

    public static String FormatDouble(double valor) {
        return FormatDouble("0.##", valor);
    }

    public static Double ObterDoubleDuasCasas(double valor){

        // Infinity is mapped to 0 because its formatted text would not parse back.
        if(Double.isInfinite(valor))
            valor = 0;

        // "0.##" rounds to at most two decimals and has no grouping, so once a locale comma is
        // swapped for '.', parseDouble accepts it: 3.14159 gives 3.14.
        return Double.parseDouble(FormatDouble("0.##", valor).replace(",", "."));
    }

    /**
     * Recebe o valor do montante e o numero de casas decimais que deve ser mostrado
     */
    public static String FormatarCasaMilhar(double valor, int qtdeCasasDecimais) {
        return FormatDouble(ObterMascaraMilhar(qtdeCasasDecimais), valor);
    }

    /**
     * Retorna a mascara que define a quantidade de casas decimais para um montante
     */
    public static String ObterMascaraMilhar(int qtdeCasasDecimais){
        // 3 gives "###,##0.000"; 0 gives a mask with no decimal point.
        if (qtdeCasasDecimais == 0)
            return "###,##0";
        StringBuffer padded = new StringBuffer("###,##0.");
        for (int i = 0; i < qtdeCasasDecimais; i++) {
            padded.append("0");
        }
        return padded.toString();
    }

    public static String FormatarCasaMilhar(double valor) {
        // Shows up to three decimals and drops trailing zeros.
        return FormatDouble("###,##0.###", valor);
    }


    public static String FormatarMoeda(Double valor) {
        BigDecimal valorArre = BigDecimalUtils.Arredondar(valor, 2);
        return FormatDouble("R$ ###,##0.00", String.valueOf(valorArre));

    }
    /**
     * Obtem o valor formatado em uma padrao moeda. Utiliza a ClassBigDecimalUtis
     * @param valor Double, valor a ser formatado
     * @param casasDecimais int, quantidade de casas decimais p/ arredondar o valor
     * @return String, valor formatado
     */
    public static String FormatarMoedaPorCasasDecimais(Double valor, int casasDecimais) {
        BigDecimal valorArre = BigDecimalUtils.Arredondar(valor, casasDecimais);
        // The mask always shows two decimals, so casasDecimais above 2 only affects the rounding
        // done before formatting.
        return FormatDouble("R$ ###,##0.00", String.valueOf(valorArre));

    }
    /**
     * Verifica se o valor passado possui casa decimal .0 e retira
     * @param valor String, qtde a ser verificada
     * @return String, valor formatado caso tenha ".0"
     */
    public static String AjustarCasaDecimal(String valor) {
        // Needs at least two characters; a shorter string throws StringIndexOutOfBoundsException.
        // Only a trailing ".0" is removed: "5.0" gives "5", while "5.05" is unchanged.
        if (valor.substring(valor.length() - 2, valor.length()).equals(".0")) {

            return valor.substring(0, valor.length() - 2);
        }
        return valor;

    }
    /**
     * Verifica se o valor passado possui casa decimal .0 e retira
     * @param numero Double, qtde a ser verificada
     * @return String, valor formatado caso tenha ".0"
     */
    public static String AjustarCasaDecimal(Double numero){
        String quantidade = String.valueOf(numero);

        // Whole values lose ".0" (10.0 gives "10"). Others get a comma decimal (2.5 gives "2,5").
        // A null numero becomes the text "null".
        return (quantidade.endsWith(".0")) ? quantidade.replace(".0", "") : quantidade.replace(".", ",");
    }

    /**
     * Formatar numero em Modulo, retira o "-" se tiver
     * @param numero int, qtde a ser modulada
     * @return int, valor modulado
     */
    public static int FormatarModulo(int numero){
        // The square root of the square gives the absolute value. Integer.MIN_VALUE yields
        // Integer.MAX_VALUE because the cast to int saturates.
        return (int) Math.sqrt(Math.pow(numero, 2.0));
    }

    /**
     * Formatar montante com o simbolo de percentual p/ labels
     */
    public static String FormatarPercentual(double valor) {

        // The separator follows the locale, unlike StringUtils.formatarPercentual, which forces a
        // comma.
        final String formatado = Formatacao.FormatDouble2Casas(valor);

        return formatado + "%";
    }
}
