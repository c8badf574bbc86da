package br.com.fennofen.framework.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Utilitarios para manipulacao de strings. */
public class StringUtils {

    /** Replaces. */
    public static String[] REPLACES = { "a", "e", "i", "o", "u", "c", "A", "E", "I", "O", "U", "C", "o"};

    /** Patterns. */
    public static Pattern[] PATTERNS = null;

    /**
     * Cria os Patterns para substituicao.
     */
    public static void compilePatterns() {
        // PATTERNS[i] is replaced by REPLACES[i], so both arrays must keep the same length and
        // order. "º" maps to "o".
        PATTERNS = new Pattern[REPLACES.length];

        PATTERNS[0] = Pattern.compile("[âãáàä]");
        PATTERNS[1] = Pattern.compile("[éèêë]");
        PATTERNS[2] = Pattern.compile("[íìîï]");
        PATTERNS[3] = Pattern.compile("[óòôõö]");
        PATTERNS[4] = Pattern.compile("[úùûü]");
        PATTERNS[5] = Pattern.compile("[ç]");
        PATTERNS[6] = Pattern.compile("[ÂÃÁÀÄ]");
        PATTERNS[7] = Pattern.compile("[ÉÈÊË]");
        PATTERNS[8] = Pattern.compile("[ÍÌÎÏ]");
        PATTERNS[9] = Pattern.compile("[ÓÒÔÕÖ]");
        PATTERNS[10] = Pattern.compile("[ÚÙÛÜ]");
        PATTERNS[11] = Pattern.compile("[Ç]");
        PATTERNS[12] = Pattern.compile("[º]");
    }


    /** Replaces list. */
    public static List<String> REPLACES_LIST = new ArrayList<String>() {
        {
            // This list is one entry longer than REPLACES: the last entry, "S", replaces "$". Each
            // index pairs with the same index in PATTERNS_LIST.
            add("a");
            add("e");
            add("i");
            add("o");
            add("u");
            add("c");
            add("A");
            add("E");
            add("I");
            add("O");
            add("U");
            add("C");
            add("o");
            add("S");
        }
    };


    /** Patterns list. */
    public static List<Pattern> PATTERNS_LIST = new ArrayList<Pattern>() {
        {
            add(Pattern.compile("[âãáàä]"));
            add(Pattern.compile("[éèêë]"));
            add(Pattern.compile("[íìîï]"));
            add(Pattern.compile("[óòôõö]"));
            add(Pattern.compile("[úùûü]"));
            add(Pattern.compile("[ç]"));
            add(Pattern.compile("[ÂÃÁÀÄ]"));
            add(Pattern.compile("[ÉÈÊË]"));
            add(Pattern.compile("[ÍÌÎÏ]"));
            add(Pattern.compile("[ÓÒÔÕÖ]"));
            add(Pattern.compile("[ÚÙÛÜ]"));
            add(Pattern.compile("[Ç]"));
            add(Pattern.compile("[º]"));
            add(Pattern.compile("[$]"));
        }
    };

    /**
     * Construtor privado.
     */
    private StringUtils() {}

    /**
     * Este metodo substitui caracteres especiais de uma string por caracteres comuns sem acentos ou cedilha.
     */
    public static String replaceSpecial(String text) {
        // Patterns are compiled on first use, by one thread while the others wait.
        synchronized (StringUtils.class) {
            if (PATTERNS == null) {
                compilePatterns();
            }
        }

        String result = text;

        for (int i = 0; i < PATTERNS.length; i++) {
            Matcher matcher = PATTERNS[i].matcher(result);
            // Replacements go through replaceAll, so a "$" or "\" in them would be read as a group
            // reference or an escape.
            result = matcher.replaceAll(REPLACES[i]);
        }

        return result;
    }


    /**
     * Este metodo substitui caracteres especiais de uma string por caracteres comuns sem acentos ou cedilha.
     * Sobrecarga de metodo. Permitindo a adição de patterns não tratados noa REPLACES_LIST.
     */
    public static String replaceSpecial(String text,
                                        List<String> charToRaplace,
                                        List<Pattern> patterns) {

        // Extras are added to copies of the static lists, so they count for this call only. Both
        // lists must grow by the same count, or get(i) throws IndexOutOfBoundsException.
        List<String> replaces = new ArrayList<String>(REPLACES_LIST);
        List<Pattern> patternsUsados = new ArrayList<Pattern>(PATTERNS_LIST);

        if (charToRaplace != null && charToRaplace.size() > 0) {
            replaces.addAll(charToRaplace);
        }

        if (patterns != null && patterns.size() > 0) {
            patternsUsados.addAll(patterns);
        }

        String result = text;

        // Patterns are applied in list order, each on the previous result.
        for (int i = 0; i < patternsUsados.size(); i++) {
            Matcher matcher = patternsUsados.get(i).matcher(result);
            result = matcher.replaceAll(replaces.get(i));
        }

        return result;
    }


    /**
     * Formatar montante com o simbolo de percentual p/ labels
     * @return String
     */
    public static String formatarPercentual(double valor) {
        // Every '.' becomes ',', grouping included. With '.' as the decimal separator, 12.5 gives
        // "12,50%".
        String valorFormatado = Formatacao.FormatDouble2Casas(valor);
        // substitui o ponto por virgula
        valorFormatado = valorFormatado.replace(".", ",");
        // add simbolo de %
        return valorFormatado + "%";
    }

    public static String[] converterParaStringArray(String valor, String separador){
        String[] array = new String[0];

        if(Util.isEmpty(valor))
            return array;
        if(Util.isEmpty(separador))
            return array;

        // split takes a regex, so "." or "|" must be escaped. Trailing empty parts are dropped:
        // "a,b,," gives ["a","b"].
        array = valor.split(separador);

        return array;
    }

    public static List<String> converterParaArrayList(String valor, String separador){
        String[] array = converterParaStringArray(valor,separador);
        // Arrays.asList is fixed-size, so add or remove throws UnsupportedOperationException.
        return Arrays.asList(array);
    }


    /**
     * True only when every character equals the next, e.g. "1111". Null, empty and one-character
     * input give false.
     */
    public static boolean isDigitosIguais(String valor){
        try{
            if(Util.isEmpty(valor)) { return false; }

            final int maxLen = valor.length();

            if(maxLen <= 1) { return false; }

            for(int len = 0; len < maxLen; len++){
                // The last pair was already compared, so reaching the end means all characters
                // matched.
                if(len + 2 > maxLen){ return true; }

                String priDigito = valor.substring(len, len+1);
                String segDigito = valor.substring(len+1, len+2);

                System.out.println(priDigito + " -> isEqual -> " + segDigito);

                if(!priDigito.equals(segDigito)){ return false; }
            }

            return true;

        }catch (Exception e){
            System.out.println("erro -> " + e.getMessage());
            return true;
        }
    }
}
