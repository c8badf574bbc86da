/*
 * Exercises a CustomDAO subclass against a real SQLite file named vendas.db. Setup builds the
 * Produto table from the annotated class, with the idRetaguarda column and an index on codigo.
 * Each test then drives the DAO and checks row counts, lookups and generated SQL, so the asserted
 * numbers document the DAO's batching, its choice between update and insert, and its transaction
 * handling.
 */
package br.com.fennofen.framework.DAO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import br.com.fennofen.framework.classes.Coluna;
import br.com.fennofen.framework.model.IdObject;
import br.com.fennofen.framework.testes.ContarRegistros;
import br.com.fennofen.framework.util.ExportarSqlite;
import br.com.fennofen.framework.util.SqlUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CustomDAOTest {

    /**
     * Test model: the annotated getters shape the generated table, with isAtivoNaLoja stored as
     * column ativo and getRotulo left out, as criacaoDaTabelaEExportacao asserts.
     */
    public static class Produto extends IdObject {
        private String codigo;
        private String descricao;
        private double preco;

        public Produto() {
        }

        Produto(String codigo, String descricao, Integer idRetaguarda) {
            this.codigo = codigo;
            this.descricao = descricao;
            // idRetaguarda is inherited from IdObject.
            this.idRetaguarda = idRetaguarda;
        }

        public String getCodigo() { return codigo; }
        public String getDescricao() { return descricao; }
        public double getPreco() { return preco; }
        @Coluna(dbColumnName = "ativo", aceitaNulo = false)
        public boolean isAtivoNaLoja() { return true; }
        @Coluna(ignorarColuna = true)
        public String getRotulo() { return codigo + " - " + descricao; }
    }

    /**
     * Smallest table: a single auto-increment key, used to check that an insert of defaults only
     * numbers its first row 1.
     */
    public static class Nota {
        @Coluna(chavePrimaria = true, autoIncrement = true)
        public long getNumero() { return 0; }
    }

    static class ProdutoDAO extends CustomDAO<Produto> {
        ProdutoDAO(SQLiteDatabase db) {
            // The DAO works on the test's own connection, set straight into the inherited field.
            this.db = db;
        }

        @Override
        protected Produto fillObject(Cursor c) {
            Produto p = new Produto(c.getString(c.getColumnIndex("codigo")), c.getString(c.getColumnIndex("descricao")),
                    c.getInt(c.getColumnIndex(ID_RETAGUARDA)));
            // Copying the row id back is what lets a loaded object be updated or deleted later
            // rather than inserted again.
            p.setSqlLiteId(c.getInt(c.getColumnIndex(SQLLITE_ID)));
            p.preco = c.getDouble(c.getColumnIndex("preco"));
            return p;
        }

        @Override
        protected String Tabela() {
            return "Produto";
        }

        @Override
        protected ContentValues getContentValues(Produto item) {
            ContentValues valores = new ContentValues();
            valores.put("codigo", item.getCodigo());
            valores.put("descricao", item.getDescricao());
            valores.put("preco", item.getPreco());
            // ativo is always written as 1, matching the NOT NULL column.
            valores.put("ativo", 1);
            valores.put(ID_RETAGUARDA, item.getIdRetaguarda());
            return valores;
        }

        int lookupIdDoCodigo(String codigo) {
            // Returns the idRetaguarda of the row with that code: "P3" gives 30.
            return lookup(ID_RETAGUARDA, "Produto", "codigo = '" + codigo + "'");
        }

        int contar() {
            return lookup("COUNT(1)", "Produto");
        }
    }

    private Context contexto;
    private SQLiteDatabase db;
    private ProdutoDAO dao;

    @Before
    public void criarBanco() throws Exception {
        contexto = RuntimeEnvironment.getApplication();
        db = contexto.openOrCreateDatabase("vendas.db", Context.MODE_PRIVATE, null);
        db.execSQL(SqlUtils.getComandoSQLCriacaoTabela(Produto.class, true));
        // The second call must neither fail nor add a second index, since
        // criacaoDaTabelaEExportacao counts exactly one.
        SqlUtils.createIndex(db, "Produto", "codigo");
        SqlUtils.createIndex(db, "Produto", "codigo");
        dao = new ProdutoDAO(db);
    }

    @After
    public void fecharBanco() {
        db.close();
    }

    @Test
    public void salvaProcuraEExclui() {
        Produto parafuso = new Produto("P1", "Parafuso", 10);
        long id = dao.salvar(parafuso);
        // salvar returns the new row id and also stores it in the object.
        assertEquals(id, (long) parafuso.getSqlLiteId());
        parafuso.preco = 2.5;
        // With an id already set, saving again updates the same row, so the count stays 1.
        dao.salvar(parafuso);
        assertEquals(1, dao.contar());
        assertEquals(2.5, dao.listarById((int) id).getPreco(), 0);

        dao.salvar(new Produto("P2", "Porca", 20));
        dao.salvar(new Produto("P3", "Arruela", 30));
        assertEquals("Porca", dao.findOneByIdRetaguarda(20).getDescricao());
        // No row has idRetaguarda 0, so the lookup yields null rather than throwing.
        assertNull(dao.findOneByIdRetaguarda(0));
        assertEquals("Arruela", dao.findOneByCodigo("P3").getDescricao());
        assertEquals("P2", dao.findOne("descricao", "Porca").getCodigo());
        assertNull(dao.findOneByCodigo("P9"));
        assertEquals(3, dao.listarTodos().size());
        assertEquals(30, dao.lookupIdDoCodigo("P3"));

        assertTrue(dao.excluirByCodigo("P1"));
        // Deleting a code that is already gone returns false, as does a null item passed to
        // excluir.
        assertFalse(dao.excluirByCodigo("P1"));
        assertTrue(dao.excluirByIdRetaguarda(20));
        assertTrue(dao.excluir(dao.findOneByCodigo("P3")));
        assertFalse(dao.excluir((Produto) null));
        assertEquals(0, dao.contar());

        dao.salvar(new Produto("P4", "Bucha", 40));
        ContarRegistros.ContarRegistroTodasTabelas(contexto, db);
        // The toast text is matched exactly, spacing included.
        assertEquals("Tabela Produto  -  1 registros", ShadowToast.getTextOfLatestToast());
        dao.limparTodasTabelas();
        assertEquals(0, dao.contar());
    }

    @Test
    public void importaEmLotesDe2000() {
        int esperados = 4500;
        for (int i = 1; i <= esperados; i++) {
            // Arguments are the item, the expected total and its 1-based position.
            dao.adicionarNaListaParaImportacao(new Produto("C" + i, "Item " + i, i), esperados, i);
            if (i == 1999 || i == 2000 || i == 4499 || i == 4500) {
                // Rows are written in blocks of 2000, with the rest flushed when the position
                // reaches the total: at 1999 nothing is stored, at 2000 all 2000 are, at 4499
                // still 4000, at 4500 all 4500.
                assertEquals(i == 1999 ? 0 : i == 4499 ? 4000 : i, dao.contar());
            }
        }

        List<Produto> lote = new ArrayList<>();
        Produto existente = dao.findOneByIdRetaguarda(1);
        existente.preco = 9;
        lote.add(existente);
        lote.add(new Produto("N1", "Novo", 9001));
        // One list holds a loaded row, updated in place, and a new one, inserted: 4500 rows become
        // 4501.
        dao.salvar(lote);
        assertEquals(4501, dao.contar());
        assertEquals(9, dao.findOneByIdRetaguarda(1).getPreco(), 0);

        // Created only now, while every stored code is distinct, so the repeated N1 can then fail
        // at the database.
        db.execSQL("CREATE UNIQUE INDEX codigo_unico ON Produto (codigo)");
        List<Produto> repetido = new ArrayList<>();
        repetido.add(new Produto("N1", "De novo", 9002));
        try {
            dao.salvar(repetido);
            fail();
        } catch (SQLiteConstraintException e) {
            // The constraint error reaches the caller and no transaction is left open on the
            // connection.
            assertFalse(db.inTransaction());
        }
        try {
            dao.salvarListaPeloIdRetaguarda(repetido, false);
            fail();
        } catch (SQLiteConstraintException e) {
            assertFalse(db.inTransaction());
        }
    }

    @Test
    public void salvaPeloIdRetaguarda() {
        dao.salvar(new Produto("A", "Antigo", 7));
        // With the last flag true, the existing idRetaguarda 7 is updated in place, so the count
        // stays 1, while the new 8 is inserted.
        dao.salvarPeloIdRetaguarda(new Produto("A", "Atualizado", 7), 2, 1, true);
        assertEquals(1, dao.contar());
        dao.salvarPeloIdRetaguarda(new Produto("B", "Novo", 8), 2, 2, true);
        assertEquals(2, dao.contar());
        assertEquals("Atualizado", dao.findOneByIdRetaguarda(7).getDescricao());

        // With the flag false the same idRetaguarda is inserted again, giving three rows.
        dao.salvarPeloIdRetaguarda(new Produto("A", "Repetido", 7), 1, 1, false);
        assertEquals(3, dao.contar());

        List<NameValuePair> pares = dao.getNameValuePairList(new Produto("Z", null, 1));
        // A null field still appears in the pairs, as the text null.
        assertTrue(pares.toString().contains("descricao=null"));
        assertTrue(pares.toString().contains("codigo=Z"));
    }

    @Test
    public void criacaoDaTabelaEExportacao() throws Exception {
        String sql = SqlUtils.getComandoSQLCriacaoTabela(Produto.class);
        assertTrue(sql.startsWith("CREATE TABLE Produto ("));
        assertTrue(sql.endsWith(");"));
        // Column names come from the getters, capitalized, and the id column is the auto-increment
        // primary key.
        assertTrue(sql.contains("[SqlLiteId] INTEGER NOT NULL  PRIMARY KEY  AUTOINCREMENT "));
        assertTrue(sql.contains("[Codigo] TEXT"));
        assertTrue(sql.contains("[Preco] DOUBLE"));
        assertTrue(sql.contains("[ativo] INTEGER NOT NULL "));
        assertFalse(sql.contains("Rotulo"));
        assertFalse(sql.contains("AtivoNaLoja"));
        assertTrue(SqlUtils.getComandoSQLCriacaoTabela(Produto.class, true).contains("[idRetaguarda] INTEGER"));
        // Index names follow the INDEX_table_column form.
        assertEquals(1, DatabaseUtils.longForQuery(db, "SELECT COUNT(1) FROM sqlite_master WHERE type = 'index' AND name = 'INDEX_Produto_codigo'", null));
        db.execSQL(SqlUtils.getComandoSQLCriacaoTabela(Nota.class));
        db.execSQL("INSERT INTO Nota DEFAULT VALUES");
        assertEquals(1, DatabaseUtils.longForQuery(db, "SELECT Numero FROM Nota", null));

        dao.salvar(new Produto("E", "Exportado", 1));
        File destino = new File(contexto.getCacheDir(), "copia.sqlite");
        ExportarSqlite.Exportar("vendas.db", destino, contexto);
        // Exportar must produce a byte-for-byte copy of the database file.
        assertArrayEquals(Files.readAllBytes(contexto.getDatabasePath("vendas.db").toPath()), Files.readAllBytes(destino.toPath()));
    }
}
