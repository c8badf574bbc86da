/*
 * Converts between Date and text in the storage formats (yyyy-MM-dd, with or without time) and the
 * screen formats, and does day, month and year arithmetic through Calendar in the default time
 * zone. Each parse method returns null for null or unparseable text, and the ToStr and ToSqlLite
 * methods return null for a null Date. A new SimpleDateFormat is built on every call, so no
 * formatter instance is shared between threads. Several month and year checks use the deprecated
 * Date getters, which also read the default time zone.
 */
package br.com.fennofen.framework.util;

import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Data {
    public final static String FORMATO_DATA_BD = "yyyy-MM-dd";
    public final static String FORMATO_DATA_HORA_BD = "yyyy-MM-dd HH:mm:ss";
    public final static String FORMATO_DATA_UI = "dd/MM/yyyy";
    public final static String FORMATO_DATA_UI_CURTO = "dd/MM/yy";
    public final static String FORMATO_DATAHORA_UI = "dd/MM/yyyy HH:mm";
    public final static String FORMATO_DATAHORA_UI_CURTO = "dd/MM/yy HH:mm";
    public final static String FORMATO_DATAHORA_BARRA = "yyyy-MM-dd HH:mm";
    public final static String FORMATO_HORA_UI = "HH:mm";

    /**
     * Used by calculaDiferencaMinutosEntreDatas to turn epoch milliseconds into whole minutes.
     */
    public final static long SECOND_MILLIS = 1000;
    public final static long MINUTE_MILLIS = 60 * SECOND_MILLIS;

    /**
     * Midnight at the start of the current day, in the default time zone, with every time field
     * cleared.
     */
    public static Date Hoje() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.MILLISECOND, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.HOUR_OF_DAY, 0);
        return c.getTime();
    }

    public static Date obterDataParaRealm(String data) {
        if (data == null) {
            return null;
        }

        //Foi salva apenas a métrica da data, sem horas
        if (data.length() < 11) {
            // yyyy-MM-dd is 10 characters long, which is why the cut is at length 11; longer text
            // is read as yyyy-MM-dd HH:mm:ss.
            SimpleDateFormat formatador = new SimpleDateFormat(FORMATO_DATA_BD);
            try {
                return formatador.parse(data);
            } catch (Exception e) {
                return null;
            }
        }

        //Foi salva a data e a hora
        SimpleDateFormat formatador = new SimpleDateFormat(FORMATO_DATA_HORA_BD);
        try {
            return formatador.parse(data);
        } catch (Exception e) {
            return null;
        }
    }

    public static Date Agora() {
        Calendar c = Calendar.getInstance();
        return c.getTime();
    }

    /**
     * Reads dd/MM/yyyy; obterProximaColunaComoData in CSVStringTokenizer relies on this format.
     */
    public static Date StrToDate(String data) {
        if (data == null) {
            return null;
        }
        SimpleDateFormat formatador = new SimpleDateFormat(FORMATO_DATA_UI);
        try {
            return formatador.parse(data);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * An invalid pattern throws from the constructor, which sits outside the try, so only parse
     * failures give null.
     */
    public static Date StrToDate(String data, String formato) {
        if (data == null) {
            return null;
        }
        SimpleDateFormat formatador = new SimpleDateFormat(formato);
        try {
            return formatador.parse(data);
        } catch (Exception e) {
            return null;
        }
    }

    public static Date StrToDateTime(String data) {
        if (data == null) {
            return null;
        }

        SimpleDateFormat formatador = new SimpleDateFormat(FORMATO_DATAHORA_UI);
        try {
            return formatador.parse(data);
        } catch (Exception e) {
            return null;
        }
    }

    public static String DateToSqlLite(Date data) {
        if (data == null) {
            return null;
        }

        SimpleDateFormat formatador = new SimpleDateFormat(FORMATO_DATA_BD);
        return formatador.format(data);
    }

    public static String DateTimeToSqlLite(Date data) {
        if (data == null) {
            return null;
        }

        SimpleDateFormat formatador = new SimpleDateFormat(FORMATO_DATA_HORA_BD);
        return formatador.format(data);
    }

    public static String DateToStr(Date data) {
        if (data == null) {
            return null;
        }

        SimpleDateFormat formatador = new SimpleDateFormat(FORMATO_DATA_UI);
        return formatador.format(data);
    }

    public static String DateToStrCurto(Date data) {
        if (data == null) {
            return null;
        }

        SimpleDateFormat formatador = new SimpleDateFormat(FORMATO_DATA_UI_CURTO);
        return formatador.format(data);
    }

    public static String DateTimeToStr(Date data) {
        if (data == null) {
            return null;
        }

        SimpleDateFormat formatador = new SimpleDateFormat(FORMATO_DATAHORA_UI);
        return formatador.format(data);
    }

    public static String DateTimeToStrShort(Date data) {
        if (data == null) {
            return null;
        }

        SimpleDateFormat formatador = new SimpleDateFormat(FORMATO_DATAHORA_UI_CURTO);
        return formatador.format(data);
    }

    public static String TimeToStr(Date data) {
        if (data == null) {
            return null;
        }

        SimpleDateFormat formatador = new SimpleDateFormat(FORMATO_HORA_UI);
        return formatador.format(data);
    }

    public static Date StrSqlLiteToDate(String data) {
        if (data == null) {
            return null;
        }
        try {
            SimpleDateFormat formatador = new SimpleDateFormat(FORMATO_DATA_BD);
            return formatador.parse(data);
        } catch (Exception e) {
            return null;
        }
    }

    public static Date StrSqlLiteToDateTime(String data) {
        if (data == null) {
            return null;
        }
        try {
            SimpleDateFormat formatador = new SimpleDateFormat(FORMATO_DATA_HORA_BD);
            return formatador.parse(data);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Calendar.set(year, month, day) keeps the current time of day from getInstance, so the result
     * is day 1 of the month of data but at the present hour, minute and second, not midnight.
     */
    public static Date getPrimeiroDiaMes(Date data) {
        Calendar calendar = Calendar.getInstance();
        // Date.getYear() conta os anos a partir de 1900
        calendar.set(data.getYear() + 1900, data.getMonth(), 1);
        return calendar.getTime();
    }

    public static boolean isPrimeiroDiaDoMes(Date data) {
        if (data == null) {
            return false;
        }
        return getDiaDoMes(data) == 1;
    }

    public static int getDiaDoMes(Date data) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(data);
        return cal.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * getActualMaximum gives the length of that month, 29 for February in a leap year, and the
     * time of day of data is kept.
     */
    public static Date getUltimoDiaMes(Date data) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(data);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return calendar.getTime();
    }

    public static boolean isUltimoDiaDoMes(Date data) {
        if (data == null) {
            return false;
        }
        // Compares only the day number against the month's last day.
        int ultimoDiaDesteMes = getDiaDoMes(getUltimoDiaMes(data));
        int dia = getDiaDoMes(data);
        return ultimoDiaDesteMes == dia;
    }

    public static boolean saoDatasDoMesmoMesEAno(Date data, Date outraData) {
        if (data == null) {
            return false;
        }
        if (outraData == null) {
            return false;
        }

        return (data.getMonth() == outraData.getMonth() && data.getYear() == outraData.getYear());
    }

    /**
     * True only when dataInicio is day 1, dataFim is the last day of its month, and both fall in
     * the same month and year; a null on either side gives false through the helpers.
     */
    public static boolean saoDatasInicioEFimDoMesmoMesEAno(Date dataInicio, Date dataFim) {
        if (!isPrimeiroDiaDoMes(dataInicio)) {
            return false;
        }
        if (!isUltimoDiaDoMes(dataFim)) {
            return false;
        }

        return (saoDatasDoMesmoMesEAno(dataInicio, dataFim));
    }

    /**
     * Moves to day 1 before going back a month, so add never has to clamp the day; from January,
     * Calendar.add rolls back to December of the previous year.
     */
    public static Date getPrimeiroDiaMesAnterior(Date data) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(data.getYear() + 1900, data.getMonth(), 1);
        calendar.add(Calendar.MONTH, -1);
        return calendar.getTime();
    }

    /**
     * Going back a month from day 31 clamps to the previous month's last day, and the next line
     * then sets that month's last day in every case; the time of day comes from now, as in
     * getPrimeiroDiaMes.
     */
    public static Date getUltimoDiaMesAnterior(Date data) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(data.getYear() + 1900, data.getMonth(), data.getDate());
        calendar.add(Calendar.MONTH, -1);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return calendar.getTime();
    }

    /**
     * @param format "MM-dd-yyyy HH-mm-ss"
     */
    public static String FormatDate(String format, Date date) {
        return (String) DateFormat.format(format, date);
    }

    public static Calendar DateToCalendar(Date data) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(data);
        return cal;
    }

    /**
     * Measures from the current moment, including its time of day, to data.
     */
    public static int DiferencaDias(Date data) {
        Date dataAtual = new Date();
        return Data.DiferencaDiasEntreDatas(dataAtual, data);
    }

    /**
     * Divides the millisecond gap by 86,400,000 with integer division, which truncates toward
     * zero, so a 36-hour gap counts as 1 day, or -1 when dataFinal is earlier, before going
     * through Formatacao.FormatarModulo.
     */
    public static int DiferencaDiasEntreDatas(Date dataInicial, Date dataFinal) {
        Calendar dataInicio = DateToCalendar(dataInicial);
        Calendar dataFim = DateToCalendar(dataFinal);

        long diferenca = dataFim.getTimeInMillis() - dataInicio.getTimeInMillis();
        int tempoDia = 60 * 60 * 24 * 1000;
        return Formatacao.FormatarModulo((int) (diferenca / tempoDia));
    }

    /**
     * getMonth is 0-based, so 1 is added to match the 1-based lookup below.
     */
    public static String getNomeMes(Date data) {
        return getNomeMes(data.getMonth() + 1);
    }

    /**
     * mes must be 1 to 12; any other value throws ArrayIndexOutOfBoundsException.
     */
    public static String getNomeMes(int mes) {
        String[] meses = new String[]{"JANEIRO", "FEVEREIRO", "MARÇO", "ABRIL", "MAIO", "JUNHO", "JULHO", "AGOSTO", "SETEMBRO", "OUTUBRO", "NOVEMBRO", "DEZEMBRO"};
        return meses[mes - 1];
    }

    public static String getNomeMesAno(Date data) {
        return getNomeMes(data) + "/" + FormatDate("yyyy", data);
    }

    public static String getAno(Date data) {
        return FormatDate("yyyy", data);
    }

    /**
     * True only for a range within one year that starts on the first day of January (month 0) and
     * ends on the last day of December (month 11).
     */
    public static boolean isAnoCompleto(Date inicio, Date fim) {
        if ((inicio == null) || (fim == null)) {
            return false;
        }

        if (inicio.getYear() != fim.getYear()) {
            return false;
        }

        if (isPrimeiroDiaDoMes(inicio) && (inicio.getMonth() == 0)) {
            if (isUltimoDiaDoMes(fim) && (fim.getMonth() == 11)) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * A null on one side returns the other; two equal dates return data1.
     */
    public static Date obterMaiorData(Date data1, Date data2) {
        if (data1 == null) {
            return data2;
        }
        if (data2 == null) {
            return data1;
        }

        if (data1.before(data2)) {
            return data2;
        } else {
            return data1;
        }
    }

    public static Date somarDias(Date data, int qtdeDias) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(data);
        calendar.add(Calendar.DAY_OF_MONTH, qtdeDias);
        return calendar.getTime();
    }

    /**
     * The sign of qtdeMeses is ignored, so 3 and -3 both move back three months, and 0 returns the
     * same Date instance; Calendar.add clamps the day, so day 31 lands on a shorter month's last
     * day.
     */
    public static Date subtrairMesesDaData(Date data, int qtdeMeses) throws Exception {
        if (qtdeMeses == 0) {
            return data;
        }
        if (qtdeMeses > 0) {
            qtdeMeses = -qtdeMeses;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(data);
        calendar.add(Calendar.MONTH, qtdeMeses);
        return calendar.getTime();
    }

    /**
     * Same calendar day at midnight, in the default time zone.
     */
    public static Date removerTime(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    /**
     * Equal instants count as true; a null on either side gives false.
     */
    public static boolean menorIgual(Date inicio, Date fim) {
        if ((inicio == null) || (fim == null)) {
            return false;
        }

        Calendar dataInicio = Data.DateToCalendar(inicio);
        Calendar dataFim = Data.DateToCalendar(fim);
        long inicioMili = dataInicio.getTimeInMillis();
        long fimMili = dataFim.getTimeInMillis();

        if (inicioMili <= fimMili) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Each instant is cut to whole epoch minutes before subtracting, so the result counts minute
     * boundaries crossed: 59 seconds inside one minute gives 0, while 2 seconds across a boundary
     * gives 1. It is negative when dtPosterior is earlier, and 0 for any null.
     */
    public static int calculaDiferencaMinutosEntreDatas(Date dtAnterior, Date dtPosterior) {
        if (dtAnterior == null || dtPosterior == null)
            return 0;

        return (int) (
                (dtPosterior.getTime() / MINUTE_MILLIS) -
                        (dtAnterior.getTime() / MINUTE_MILLIS));
    }

}
