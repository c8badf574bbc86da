package br.com.fennofen.framework.util;

/**
 * Validação dos dígitos verificadores de CPF (11 dígitos) e CNPJ (14 dígitos). Números com todos os
 * dígitos iguais são inválidos.
 */
public class ValidaCpfCnpj {

    private static final int[] PESOS_CPF = {11, 10, 9, 8, 7, 6, 5, 4, 3, 2};
    private static final int[] PESOS_CNPJ = {6, 5, 4, 3, 2, 9, 8, 7, 6, 5, 4, 3, 2};

    public static boolean validarCPF(String cpf) {
        return validar(cpf, 11, PESOS_CPF);
    }

    public static boolean validarCNPJ(String cnpj) {
        return validar(cnpj, 14, PESOS_CNPJ);
    }

    private static boolean validar(String numero, int tamanho, int[] pesos) {
        if (numero == null || !numero.matches("\\d{" + tamanho + "}"))
            return false;

        if (numero.matches("(\\d)\\1*"))
            return false;

        int primeiro = calcularDigito(numero.substring(0, tamanho - 2), pesos);
        int segundo = calcularDigito(numero.substring(0, tamanho - 2) + primeiro, pesos);
        return numero.endsWith("" + primeiro + segundo);
    }

    /**
     * Soma cada dígito pelo seu peso, alinhando o último dígito ao último peso.
     */
    private static int calcularDigito(String base, int[] pesos) {
        int soma = 0;
        int deslocamento = pesos.length - base.length();
        for (int i = 0; i < base.length(); i++) {
            soma += (base.charAt(i) - '0') * pesos[deslocamento + i];
        }
        int resto = soma % 11;
        return resto < 2 ? 0 : 11 - resto;
    }
}
