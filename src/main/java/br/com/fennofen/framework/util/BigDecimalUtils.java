/*
 * Rounding, truncation, one-cent tolerance and percentage arithmetic on BigDecimal, with double
 * overloads that convert and delegate. Most double overloads use new BigDecimal(double), which
 * keeps the exact binary value of the double, while truncar goes through BigDecimal.valueOf and
 * the double's decimal text.
 */
package br.com.fennofen.framework.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class BigDecimalUtils {

  /**
   * Rounds in two HALF_UP steps, first to qtdeCasas + 1 places and then to qtdeCasas, so the extra
   * place can carry: 2.3449 with 2 places becomes 2.345 and then 2.35.
   */
  public static BigDecimal Arredondar(BigDecimal numero, int qtdeCasas)
  {
    BigDecimal valorModificado = numero.setScale(qtdeCasas + 1, RoundingMode.HALF_UP);
    return valorModificado.setScale(qtdeCasas, RoundingMode.HALF_UP);//Arredondo como o usuário espera (acima de 5 pra cima e abaixo, pra baixo)
  }

  /**
   * After the same pre-rounding, rounds away from zero: 1.2301 with 2 places gives 1.230 and stays
   * 1.23, while 1.231 gives 1.24.
   */
  public static BigDecimal arredondarParaCima(BigDecimal numero, int qtdeCasas) {
    BigDecimal valorModificado = numero.setScale(qtdeCasas + 1, RoundingMode.HALF_UP);
    return valorModificado.setScale(qtdeCasas, RoundingMode.UP);
  }

  /**
   * After the same pre-rounding, drops the extra digit: 1.2396 with 2 places becomes 1.240, so the
   * result is 1.24.
   */
  public static BigDecimal arredondarParaBaixo(BigDecimal numero, int qtdeCasas) {
    BigDecimal valorModificado = numero.setScale(qtdeCasas + 1, RoundingMode.HALF_UP);
    return valorModificado.setScale(qtdeCasas, RoundingMode.DOWN);
  }

  /**
   * new BigDecimal(double) keeps the full binary value, so rounding may see digits the double does
   * not print.
   */
  public static BigDecimal Arredondar(double numero, int qtdeCasas)
  {
    return Arredondar(new BigDecimal(numero), qtdeCasas);
  }

  public static BigDecimal arredondarParaBaixo(double numero, int qtdeCasas) {
    return arredondarParaBaixo(new BigDecimal(numero), qtdeCasas);
  }

  public static BigDecimal arredondarParaCima(double numero, int qtdeCasas) {
    return arredondarParaCima(new BigDecimal(numero), qtdeCasas);
  }

  /**
   * Goes through doubleValue, so only double precision reaches the truncation.
   */
  public static BigDecimal truncar(BigDecimal numero, int qtdeCasas) {
    return BigDecimal.valueOf(truncarDouble(numero.doubleValue(), qtdeCasas));
  }

  public static BigDecimal truncar(double numero, int qtdeCasas) {
    return BigDecimal.valueOf(truncarDouble(numero, qtdeCasas));
  }

  /**
   * Shifts right by qtdeCasas, floors, then divides back: 1.159 with 2 places gives 115.9, then
   * 115, then 1.15.
   */
  private static double truncarDouble(double value, int qtdeCasas){
    // Moves the decimal point on the decimal text, so 1.15 gives 115 and not 114.99999999999999.
    double novo = BigDecimal.valueOf(value).movePointRight(qtdeCasas).doubleValue();
    novo = Math.floor(novo);
    novo = novo / Math.pow(10, qtdeCasas);
    return novo;
  }

  /**
   * Null on either side gives false; otherwise the absolute difference must be at most 0.01,
   * inclusive, so 10.00 and 10.01 pass while 10.00 and 10.02 fail.
   */
  public static boolean TemToleranciaMaximaDeUmCentavo(BigDecimal valor1, BigDecimal valor2)
  {
    if ((valor1 == null) || (valor2 == null)) {
      return false;
    }
    BigDecimal diferenca = valor1.subtract(valor2);
    diferenca = diferenca.abs();
    BigDecimal tolerancia = new BigDecimal("0.01");
    tolerancia = tolerancia.setScale(2, RoundingMode.HALF_UP);
    int compare = diferenca.compareTo(tolerancia);
    return compare <= 0;
  }

  /**
   * Both values are first rounded HALF_UP to two places, so 10.004 and 10.014 become 10.00 and
   * 10.01 and pass.
   */
  public static boolean TemToleranciaMaximaDeUmCentavo(double valor1, double valor2) {
    BigDecimal numero1 = CriarBigDecimalComDuasCasas(valor1);
    BigDecimal numero2 = CriarBigDecimalComDuasCasas(valor2);
    return TemToleranciaMaximaDeUmCentavo(numero1, numero2);
  }

  public static BigDecimal CriarBigDecimalComDuasCasas(double numero) {
    return CriarBigDecimal(numero, 2);
  }

  public static BigDecimal CriarBigDecimal(double numero, int qtdeCasas) {
    BigDecimal bigDecimal = new BigDecimal(numero);
    return bigDecimal.setScale(qtdeCasas, RoundingMode.HALF_UP);
  }

  public static BigDecimal subtrair(double valor, double subtrair) {
    BigDecimal valorTotal = CriarBigDecimalComDuasCasas(valor);
    BigDecimal valorASubtrair = CriarBigDecimalComDuasCasas(subtrair);
    return subtrair(valorTotal, valorASubtrair);
  }

  public static BigDecimal subtrair(BigDecimal valorTotal, BigDecimal valorASubtrair) {
    return valorTotal.subtract(valorASubtrair);
  }

  /**
   * The divisor is rounded to two places first, so a divisor such as 0.004 becomes 0.00 and divide
   * throws ArithmeticException.
   */
  public static BigDecimal dividir(BigDecimal valorTotal, double divisor, int qtdeCasas) {
    BigDecimal bdDivisor = CriarBigDecimalComDuasCasas(divisor);
    return valorTotal.divide(bdDivisor, qtdeCasas, RoundingMode.HALF_UP);
  }

  public static BigDecimal multiplicar(double valor1, double valor2, int qtdeCasas) {
    BigDecimal bdvalor1 = new BigDecimal(valor1);
    BigDecimal bdvalor2 = new BigDecimal(valor2);
    return Arredondar(bdvalor1.multiply(bdvalor2), qtdeCasas);
  }

  /**
   * A zero total returns zero at scale qtdeCasas instead of dividing; otherwise qtdeCasas applies
   * to the fraction before scaling by 100, so valor 1 over total 3 with 4 places gives 0.3333 and
   * then 33.3300.
   */
  public static BigDecimal calculaPercentualSobreValor(BigDecimal total, BigDecimal valor, int qtdeCasas) {
    if(total.doubleValue() == 0)
      return CriarBigDecimal(0, qtdeCasas);
    BigDecimal divisao = valor.divide(total, qtdeCasas, RoundingMode.HALF_UP);
    return divisao.multiply(CriarBigDecimal(100.00, 0));
  }

  public static BigDecimal somarPercentual(double valor, double percentualASomar) {
    BigDecimal bdValor = new BigDecimal(valor);
    BigDecimal bdPercentualASomar = new BigDecimal(percentualASomar);
    return somarPercentual(bdValor, bdPercentualASomar);
  }

  public static BigDecimal somarPercentual(BigDecimal valor, BigDecimal percentualASomar) {
    BigDecimal valorASomar = aplicarPercentual(valor, percentualASomar);
    return valor.add(valorASomar);
  }

  public static BigDecimal aplicarPercentual(double valor, double percentual) {
    BigDecimal bdValor = new BigDecimal(valor);
    BigDecimal bdpercentual = new BigDecimal(percentual);
    return aplicarPercentual(bdValor, bdpercentual);
  }

  /**
   * Dividing by 100 always gives a terminating decimal, so divide without a scale or rounding mode
   * does not throw here; 200 at 15 percent gives 30.
   */
  public static BigDecimal aplicarPercentual(BigDecimal valor, BigDecimal percentual) {
    return valor.multiply(percentual).divide(new BigDecimal("100.0"));
  }

  /**
   * Subtracts the share, so 200 at 15 percent gives 170.
   */
  public static BigDecimal obterValorAposAplicarPercentual(BigDecimal valor, BigDecimal percentual) {
    BigDecimal valorProporcional = BigDecimalUtils.aplicarPercentual(valor, percentual);
    return valor.subtract(valorProporcional);
  }
}
