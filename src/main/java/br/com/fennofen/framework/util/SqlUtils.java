package br.com.fennofen.framework.util;

import android.database.sqlite.SQLiteDatabase;

import br.com.fennofen.framework.classes.Coluna;

import java.lang.reflect.Method;

/**
 * Builds SQLite schema text from a class's public getter-style methods.
 */
public class SqlUtils {

    ///////////////////////// SQL LITE ///////////////////////////////////////
    /**
     * Metodo que analisa os metodos get/is de uma classe, considerando a anotacao {@link Coluna}
     * quando existir, e retorna um texto para a criacao da Tabela
     * @param classe a classe que sera criada a tabela
     * @return String do comando SQL de criacao
     * @throws Exception quando a classe nao gera nenhuma coluna
     */
    public static String getComandoSQLCriacaoTabela(Class<?> classe) throws Exception{

        return getComandoSQLCriacaoTabela(classe,false);
    }

    public static String getComandoSQLCriacaoTabela(Class<?> classe, boolean primeiraLetraMinuscula) throws Exception{

        final StringBuilder sb = new StringBuilder();

        // The table name is the simple class name, unquoted.
        sb.append("CREATE TABLE " + classe.getSimpleName() + " (");

        int qtdeColunasCriadas = 0;

        // getMethods includes inherited public methods and has no guaranteed order, so the column
        // order in the statement is not fixed.
        for (Method atributo : classe.getMethods()) {
            String nomeCampo = atributo.getName();

            // somente se for get ou is, é um campo que deve criar coluna
            final boolean precisaCriarColuna = nomeCampo.startsWith("get") || nomeCampo.startsWith("is");

            // getClass is excluded because every object has it. Any public method whose name
            // starts with "get" or "is" counts, including ones with parameters.
            if(precisaCriarColuna && !nomeCampo.equals("getClass")){
                String complemento = "";

                // se existe anotacao diferente da padrao
                final Coluna anotacao = atributo.getAnnotation(Coluna.class);
                if (anotacao != null) {

                    // se desejar ignorar essa coluna, ignora e continua o proximo campo do FOR
                    if(anotacao.ignorarColuna())
                        continue;

                    String primaryKey = "";
                    String notNull = "";
                    String autoIncrement = "";
                    String unique = "";

                    if(anotacao.chavePrimaria())
                        primaryKey = " PRIMARY KEY ";

                    if(!anotacao.aceitaNulo())
                        notNull = " NOT NULL ";

                    if(anotacao.autoIncrement())
                        autoIncrement = " AUTOINCREMENT ";

                    if(anotacao.unique())
                        unique = " UNIQUE ";

                    final String dbColumnName = anotacao.dbColumnName();
                    // A custom name is used as given; only names taken from the method go through
                    // padronizarNomeColuna.
                    if(Util.isNotEmpty(dbColumnName))
                        nomeCampo = dbColumnName; // usa a coluna personalizada

                    // Constraints are appended as NOT NULL, PRIMARY KEY, AUTOINCREMENT, UNIQUE, in
                    // that order.
                    complemento = notNull + primaryKey + autoIncrement + unique;
                }

                if (anotacao == null || Util.isEmpty(anotacao.dbColumnName()))
                    nomeCampo = padronizarNomeColuna(nomeCampo,primeiraLetraMinuscula);

                // Brackets let SQLite accept names that are keywords.
                nomeCampo = "[" + nomeCampo+"]"; // sempre colocar entre [ ]


                // Example: getNome returning String adds "[Nome] TEXT, ".
                sb.append( nomeCampo + " " + getTipoCampoACriar(atributo.getReturnType()) + complemento + ", ");
                qtdeColunasCriadas++;
            }
        }

        // Checked before trimming, so the delete below never cuts into "CREATE TABLE X (".
        if(qtdeColunasCriadas == 0)
            throw new Exception(String.format("A classe %s não possui nenhuma coluna",classe.getSimpleName()));

        // Drops the trailing ", ", so a class Cliente with Nome and Ativo ends as "CREATE TABLE
        // Cliente ([Nome] TEXT, [Ativo] INTEGER);".
        sb.delete(sb.length() - 2, sb.length());// remove a ultima virgula
        sb.append(");"); // fecha a criacao de colunas e finaliza comando SQL

        return sb.toString();
    }

    /**
     * Padroniza o nome da coluna, retirando os valores 'is' e 'get' caso existam.
     * Convert a primeira letra para minuscula, caso 'converterPrimeiraLetraParaMinuscula' seja true
     */
    public static String padronizarNomeColuna(String nome,boolean converterPrimeiraLetraParaMinuscula) {
        String nomeColuna = nome;

        if(nomeColuna.startsWith("get"))
            nomeColuna = nomeColuna.replaceFirst("get", "");

        // Runs after the "get" check, so "getIsAtivo" becomes "Ativo".
        if(nomeColuna.startsWith("is"))
            nomeColuna = nomeColuna.replaceFirst("is", "");

        // "SQLLiteId" keeps its capital letter.
        if(converterPrimeiraLetraParaMinuscula && !nomeColuna.equals("SQLLiteId"))
            nomeColuna  = tornarPrimeiraLetraMinuscula(nomeColuna);

        return nomeColuna;
    }

    /**
     * Recebe uma classe e retorna o tipo de campo a ser criada nas colunas da tabela
     */
    public static String getTipoCampoACriar(Class<?> type){

        // Booleans and long are stored as INTEGER. float, dates and any other type become TEXT.
        if (type == Boolean.class || type == Integer.class || type == int.class || type == boolean.class || type == long.class || type == Long.class)
            return "INTEGER";

        if(type == double.class || type == Double.class)
            return "DOUBLE";

        return "TEXT";
    }

    public static String tornarPrimeiraLetraMinuscula(String palavra){

        if(palavra == null)
            return "";

        // Removes inner spaces too. An empty or blank word then makes charAt(0) throw.
        palavra = palavra.trim().replace(" ", "");// tira o espaço em branco

        // pega o primeiro caracter e converte para minuscula
        return Character.toString(palavra.charAt(0)).toLowerCase() + palavra.substring(1);

    }


    public static void createIndex(SQLiteDatabase db,final String tabela, final String coluna){
        // Dropping the index first lets the call be repeated. Names are concatenated without
        // quoting.
        db.execSQL("DROP INDEX IF EXISTS INDEX_" + tabela + "_" + coluna + ";");
        db.execSQL("CREATE INDEX INDEX_" + tabela + "_" + coluna + " ON " + tabela + " (" + coluna + ");");
    }

}
