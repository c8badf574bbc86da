/*
 * Covers the framework's static helpers under Robolectric. These include stored preferences and
 * the logged-user settings, date parsing, arithmetic and formatting, and number and money
 * formatting with BigDecimal rounding. They also include text cleanup, CSV writing and reading,
 * file names, JSON mapping, app folders, connectivity and GPS state, and opening another app or
 * its store page. Each test builds its own inputs from the application context.
 */
package br.com.fennofen.framework.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;

import br.com.fennofen.framework.configuracao.UsuarioLogado;

import com.google.gson.Gson;

import java.io.File;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class UtilitariosTest {

    /**
     * The application context from Robolectric, passed to the helpers that need a Context.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void preferenciasEConfiguracao() {
        // Before anything is saved, a missing key reads as an empty string, -1 or false unless a
        // default is passed.
        assertEquals("", Preferences.getPreference("cidade"));
        assertEquals(-1, Preferences.getPreferenceAsInt("qtde"));
        assertEquals(5, Preferences.getPreferenceAsInt("qtde", 5));
        assertFalse(Preferences.getPreferenceAsBoolean("ativo"));
        assertTrue(Preferences.getPreferenceAsBoolean("ativo", true));
        Preferences.SavePreference("cidade", "Recife");
        Preferences.SavePreference("qtde", 7);
        Preferences.SavePreference("ativo", true);
        // A saved value wins over the default that is passed in.
        assertEquals("Recife", Preferences.getPreference("cidade", "x"));
        assertEquals(7, Preferences.getPreferenceAsInt("qtde", 5));
        assertTrue(Preferences.getPreferenceAsBoolean("ativo"));

        UsuarioLogado usuario = new UsuarioLogado(app);
        assertFalse(usuario.isMestre());
        usuario.setIsMestre(true);
        usuario.setUltimoLogin("ana");
        usuario.SavePreference("nivel", 3);
        // A fresh UsuarioLogado sees the flag, so the setting is stored rather than kept in the
        // instance.
        assertTrue(new UsuarioLogado(app).isMestre());
        assertEquals(3, usuario.getPreferenceAsInt("nivel", 0));
        usuario.limparConfiguracao();
        assertEquals("", new UsuarioLogado(app).getUltimoLogin());
        // Clearing the user settings empties the last login but leaves the general preference in
        // place.
        assertEquals("Recife", Preferences.getPreference("cidade"));
    }

    @Test
    public void datas() throws Exception {
        Date data = Data.StrToDateTime("31/05/2026 10:45");
        // Seconds missing from the input are written as :00 in the SQLite form.
        assertEquals("2026-05-31 10:45:00", Data.DateTimeToSqlLite(data));
        assertEquals("2026-05-31", Data.DateToSqlLite(data));
        assertEquals("31/05/26", Data.DateToStrCurto(data));
        assertEquals("10:45", Data.TimeToStr(data));
        assertEquals(data, Data.StrSqlLiteToDateTime("2026-05-31 10:45:00"));
        // Three months back from the 31st lands on the 28th, clamped to February's last day.
        assertEquals("28/02/2026", Data.DateToStr(Data.subtrairMesesDaData(data, 3)));
        assertEquals("28/02/2026", Data.DateToStr(Data.subtrairMesesDaData(data, -3)));
        assertEquals("01/05/2026", Data.DateToStr(Data.getPrimeiroDiaMes(data)));
        assertTrue(Data.isUltimoDiaDoMes(data));
        assertEquals("MAIO/2026", Data.getNomeMesAno(data));
        // The two times are 1 day 23 hours apart and the result is 1, so a partial day is not
        // counted.
        assertEquals(1, Data.DiferencaDiasEntreDatas(data, Data.StrToDateTime("02/06/2026 09:45")));
        // Two instants one second apart, but across a minute boundary, still give 1.
        assertEquals(1, Data.calculaDiferencaMinutosEntreDatas(new Date(59_000), new Date(60_000)));
        assertTrue(Data.isAnoCompleto(Data.StrToDate("01/01/2025"), Data.StrToDate("31/12/2025")));
        // A range that starts on the year's second day is not a complete year.
        assertFalse(Data.isAnoCompleto(Data.StrToDate("02/01/2025"), Data.StrToDate("31/12/2025")));
        // A null argument is passed over and the other date is returned.
        assertEquals(data, Data.obterMaiorData(null, data));
        assertTrue(Data.menorIgual(data, data));
        // Adding six days to the 31st carries into the next month.
        assertEquals("06/06/2026", Data.DateToStr(Data.somarDias(data, 6)));
    }

    @Test
    public void numerosEDinheiro() {
        // The parser drops the currency sign, the dot grouping and the percent sign and reads the
        // comma as the decimal point. Unparseable text gives 0.
        assertEquals(1234.56, Formatacao.obterDoubleDaString("R$ 1.234,56"), 0);
        assertEquals(12.5, Formatacao.obterDoubleDaString("12,5%"), 0);
        assertEquals(0d, Formatacao.obterDoubleDaString("abc"), 0);
        // These formatters use comma grouping and a dot decimal, while AjustarCasaDecimal below
        // writes a comma decimal and drops a zero fraction.
        assertEquals("1,234.50", Formatacao.FormatDouble2Casas(1234.5));
        assertEquals("R$ 1,234.57", Formatacao.FormatarMoeda(1234.565));
        assertEquals("1,234.568", Formatacao.FormatarCasaMilhar(1234.5678));
        assertEquals("###,##0", Formatacao.ObterMascaraMilhar(0));
        assertEquals("5", Formatacao.AjustarCasaDecimal("5.0"));
        assertEquals("2,5", Formatacao.AjustarCasaDecimal(2.5));
        assertEquals(3, Formatacao.FormatarModulo(-3));
        assertEquals(3.14, Formatacao.ObterDoubleDuasCasas(3.14159), 0);
        // FormatDoubleDuasCasas writes no grouping separator.
        assertEquals("1234.50", Util.FormatDoubleDuasCasas(1234.5));
        assertEquals("12,50%", StringUtils.formatarPercentual(12.5));

        assertEquals(new BigDecimal("2.35"), BigDecimalUtils.Arredondar(new BigDecimal("2.3449"), 2));
        assertEquals(new BigDecimal("2.67"), BigDecimalUtils.CriarBigDecimal(2.675, 2));
        // 1.00 and 1.01 differ by exactly one centavo and are still within tolerance.
        assertTrue(BigDecimalUtils.TemToleranciaMaximaDeUmCentavo(1.00, 1.01));
        assertFalse(BigDecimalUtils.TemToleranciaMaximaDeUmCentavo(1.004, 1.02));
        // compareTo ignores scale, so 20 and 20.00 both match here, where equals would not.
        assertEquals(0, new BigDecimal("20").compareTo(BigDecimalUtils.aplicarPercentual(200, 10)));
        assertEquals(0, new BigDecimal("220").compareTo(BigDecimalUtils.somarPercentual(200, 10)));
        // 100 divided by 3 at scale 2 gives 33.33, and equals also requires that scale.
        assertEquals(new BigDecimal("33.33"), BigDecimalUtils.dividir(new BigDecimal("100"), 3, 2));
        assertEquals(new BigDecimal("1.15"), BigDecimalUtils.truncar(1.15, 2));
    }

    @Test
    public void textoCsvENomes() throws Exception {
        // A padded, upper-case NULL string counts as empty.
        assertTrue(Util.isEmpty(" NULL "));
        assertTrue(Util.isNotEmpty("a"));
        // Accents are stripped and º becomes o.
        assertEquals("Sao Joao n o 1", StringUtils.replaceSpecial("São João n º 1"));
        assertEquals("Rua x", StringUtils.replaceSpecial("Rúa #", Arrays.asList("x"), Arrays.asList(Pattern.compile("#"))));
        // With null lists, only the accent step runs and # is kept.
        assertEquals("Rua #", StringUtils.replaceSpecial("Rúa #", null, null));
        // Trailing empty fields are dropped from the array.
        assertArrayEquals(new String[]{"a", "b"}, StringUtils.converterParaStringArray("a,b,,", ","));
        assertTrue(StringUtils.isDigitosIguais("1111"));
        assertFalse(StringUtils.isDigitosIguais("1121"));
        assertEquals("Maria", Util.formatarPrimeiraLetraMaiuscula("maria"));

        // A row is built column by column and read back in the same order with CSVStringTokenizer.
        CsvStringBuilder linha = new CsvStringBuilder();
        linha.addColuna("7");
        // The value holding a semicolon is added in quotes, so the reader returns it as one
        // column.
        linha.addColunaEntreAspas("Rua A; 10");
        linha.addColuna("");
        linha.addColuna("20/07/2025");
        linha.addColuna("verdadeiro");
        // trim removes any whitespace the builder leaves around the row before it is parsed.
        CSVStringTokenizer leitor = new CSVStringTokenizer(linha.toString().trim());
        assertEquals("7", leitor.obterProximaColuna());
        assertEquals("Rua A; 10", leitor.obterProximaColuna());
        assertEquals("", leitor.obterProximaColuna());
        assertEquals("20/07/2025", Data.DateToStr(leitor.obterProximaColunaComoData()));
        assertTrue(leitor.obterProximaColunaComoBoolean());
        CsvStringBuilder semPrimeira = new CsvStringBuilder();
        // A leading empty column must still be returned, not skipped.
        semPrimeira.addColuna("");
        semPrimeira.addColuna("8");
        leitor = new CSVStringTokenizer(semPrimeira.toString().trim());
        assertEquals("", leitor.obterProximaColuna());
        assertEquals("8", leitor.obterProximaColuna());

        String nome = new NomeArquivoBuilder("Pedidos").comFormatoPDF().construirNome();
        // The expected name is the base name, a space, a timestamp from year to second joined by
        // hyphens, then the extension.
        assertTrue(nome.matches("Pedidos \\d{4}-\\d{2}-\\d{2}-\\d{2}-\\d{2}-\\d{2}\\.pdf"));
        // Without a chosen format, the extension is .csv.
        assertTrue(new NomeArquivoBuilder("X").construirNome().endsWith(".csv"));

        // The text is a key=JSON pair, and the result has its fields filled from the JSON part
        // through the given Gson.
        Cliente cliente = Util.montaObjeto(Cliente.class, "cliente={\"nome\":\"Ana\",\"idade\":30}", new Gson());
        assertEquals("Ana", cliente.nome);
        assertEquals(30, cliente.idade);
    }

    /**
     * The fields are package-private with no setters, and Gson fills them by reflection.
     */
    public static class Cliente {
        String nome;
        int idade;
    }

    @Test
    public void pastasAparelhoEAplicativos() throws Exception {
        File sinc = new File(DirectoryUtils.getPastaAppSinc(app));
        // The sync folder already exists once its path is returned, and it sits inside a folder
        // named Fennofen.
        assertTrue(sinc.isDirectory());
        assertEquals("sinc", sinc.getName());
        assertEquals("Fennofen", sinc.getParentFile().getName());
        assertTrue(new File(DirectoryUtils.getPastaAppEmulatedSD(app)).isDirectory());
        assertEquals(app.getFilesDir().getAbsolutePath(), DirectoryUtils.getPastaApp(app));
        new File(sinc, "a/b").mkdirs();
        new File(sinc, "a/b/c.txt").createNewFile();
        // deleteDirectory removes a non-empty tree and returns true.
        assertTrue(DirectoryUtils.deleteDirectory(sinc));
        assertFalse(sinc.exists());

        assertEquals("br.com.fennofen.framework", InfoApp.getPackageName());
        assertTrue(new File(InfoApp.getPastaInterna()).isDirectory());

        ConnectivityManager conexao = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no internet for both helpers.
        shadowOf(conexao).setActiveNetworkInfo(null);
        assertFalse(InfoAparelho.TemConexaoInternet(app));
        assertFalse(Util.conectadoInternet(app));
        shadowOf(conexao).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        assertTrue(Util.conectadoInternet(app));

        LocationManager local = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(local).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        assertFalse(InfoAparelho.isGPSAtivo(app));
        shadowOf(local).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        assertTrue(InfoAparelho.isGPSAtivo(app));
        // Robolectric's default screen is not treated as large.
        assertFalse(InfoAparelho.isTelaGrande(app));
        assertNotNull(InfoAparelho.getSdAbsolutePath());

        android.app.Activity tela = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // Without the package installed, opening falls back to the Play Store page for it.
        assertFalse(Util.isAplicativoInstalado(tela, "com.loja.vendas"));
        Util.abrirAplicativoOuGooglePlaySeNaoEncontrar(tela, "com.loja.vendas");
        Intent loja = shadowOf(tela).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=com.loja.vendas"), loja.getData());

        PackageInfo pacote = new PackageInfo();
        pacote.packageName = "com.loja.vendas";
        // The package record and the launcher ResolveInfo together make a MAIN/LAUNCHER query for
        // this package resolve to an activity.
        shadowOf(app.getPackageManager()).installPackage(pacote);
        Intent principal = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.loja.vendas");
        ResolveInfo inicial = new ResolveInfo();
        inicial.activityInfo = new ActivityInfo();
        inicial.activityInfo.packageName = "com.loja.vendas";
        inicial.activityInfo.name = "Principal";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(principal, inicial);
        assertTrue(Util.isAplicativoInstalado(tela, "com.loja.vendas"));
        Util.abrirAplicativoOuGooglePlaySeNaoEncontrar(tela, "com.loja.vendas");
        // This time the started activity belongs to the installed package.
        assertEquals("com.loja.vendas", shadowOf(tela).getNextStartedActivity().getComponent().getPackageName());

        Util.viewInBrowser(tela, "https://exemplo.com.br");
        assertEquals(null, shadowOf(tela).getNextStartedActivity());
    }
}
