/*
 * Generic SQLite data access for Android, meant to be subclassed: a subclass supplies the table
 * name, a cursor-to-object mapper and an object-to-ContentValues mapper, and the base class builds
 * saving, deleting, lookups and import batching on them. Each record carries a local row id
 * (sqlLiteId), which decides between insert and update, and a back-office id (idRetaguarda), which
 * is used to match imported records. Import calls add items to one shared buffer, which is written
 * in a transaction every 2000 items or when the last expected record arrives. The db field must be
 * assigned before any database method is used.
 */
package br.com.fennofen.framework.DAO;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.fennofen.framework.model.IdObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public abstract class CustomDAO<T extends IdObject> {

	final static public String SQLLITE_ID = "sqlLiteId";
	final static public String CODIGO = "codigo";
	final static public String ID_RETAGUARDA = "idRetaguarda";

	/**
	 * Buffer shared by adicionarNaListaParaImportacao and salvarPeloIdRetaguarda. Items added
	 * through one method are written by whichever of the two flushes next.
	 */
	private ArrayList<T> listaObjetosParaImportacao = new ArrayList<T>();

	/**
	 * Subclasses may override this to point at another column. findOneByIdRetaguarda and
	 * excluirByIdRetaguarda build their filters from it.
	 */
	public String getNomeCampoIdRetaguarda() {
		return ID_RETAGUARDA;
	}

	protected SQLiteDatabase db;
	protected abstract T fillObject(Cursor c);
	protected abstract String Tabela();
	protected abstract ContentValues getContentValues(T item);



	/**
	 * A null or 0 sqlLiteId means the item is not stored yet, so it is inserted. Otherwise it is
	 * updated. The result is the new row id or the existing sqlLiteId.
	 */
	public long salvar(T item) {
		Integer id = item.getSqlLiteId();
		return id != null && id != 0 ? atualizar(item) : inserir(item);
	}

	// salva um arraylist (usado na importação)
	public void salvar(List<T> lista) {
		// The whole list is written in a single transaction, which is ended even if a write throws.
		db.beginTransaction();
		try {
			for (T item : lista) {
				// Unlike inserir, this insert does not write the generated row id back into the
				// item.
				if (item.getSqlLiteId() == null || item.getSqlLiteId() == 0) {
					db.insertOrThrow(Tabela(), null, getContentValues(item));
				} else {
					db.update(Tabela(), getContentValues(item), SQLLITE_ID + " = " + item.getSqlLiteId(), null);
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * The modulo is taken on the buffer size, which restarts after each clear. With 4500 expected
	 * records it writes at the 2000th and 4000th item, then writes the last 500 when the imported
	 * count reaches 4500. The caller must pass counts that reach equality, or the tail stays
	 * buffered.
	 */
	public void adicionarNaListaParaImportacao(T item, int qtdeRegistrosEsperados, int qtdeRegistrosJaImportados) {
		listaObjetosParaImportacao.add(item);
		int qtdeRegistrosLista = listaObjetosParaImportacao.size();
		if ((qtdeRegistrosLista % 2000 == 0) || (qtdeRegistrosJaImportados == qtdeRegistrosEsperados)) {
			salvar(listaObjetosParaImportacao);
			listaObjetosParaImportacao.clear();
		}
	}

	/**
	 * Same batching as adicionarNaListaParaImportacao, but each batch is written through
	 * salvarListaPeloIdRetaguarda.
	 */
	public void salvarPeloIdRetaguarda(T item, int qtdeRegistrosEsperados, int qtdeRegistrosJaImportados, boolean precisaPesquisarAntesDeSalvar) {
		listaObjetosParaImportacao.add(item);
		int qtdeRegistrosLista = listaObjetosParaImportacao.size();
		// a cada 2000 registros, ele salva e esvazia a lista
		if ((qtdeRegistrosLista % 2000 == 0) || (qtdeRegistrosJaImportados == qtdeRegistrosEsperados)) {
			salvarListaPeloIdRetaguarda(listaObjetosParaImportacao, precisaPesquisarAntesDeSalvar);
			listaObjetosParaImportacao.clear();
		}
	}

	// salva pelo IdRetaguarda. este método é usado pela importação de dados
	public void salvarListaPeloIdRetaguarda(List<T> lista, boolean precisaPesquisarAntesDeSalvar) {
		db.beginTransaction();
		try {
			for (T item : lista) {
				// se já existe atualiza, se não insere.
				if (!precisaPesquisarAntesDeSalvar) {
					db.insertOrThrow(Tabela(), null, getContentValues(item));
				} else {
					T registroSalvo = this.procurarRegistroIgual(item);
					if (registroSalvo != null) {
						// Copying the stored row id makes the update target the matched row and
						// leaves the item holding its local id.
						item.setSqlLiteId(registroSalvo.getSqlLiteId());
						db.update(Tabela(), getContentValues(item), CustomDAO.SQLLITE_ID + " = " + item.getSqlLiteId(), null);
					} else {

						db.insertOrThrow(Tabela(), null, getContentValues(item));
					}
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public T procurarRegistroIgual(T item) {
		return findOneByIdRetaguarda(item.getIdRetaguarda());
	}

	public boolean excluir(T item) {
		if (item == null)
			return false;
		// Deletes by local row id.
		return excluir(item.getSqlLiteId());
	}

	public boolean excluir(int SQLLiteID) {
		db.beginTransaction();
		try {
			// Returns true only if at least one row was removed.
			int total = db.delete(Tabela(), CustomDAO.SQLLITE_ID + "=?", new String[] { String.valueOf(SQLLiteID) });
			db.setTransactionSuccessful();
			return total > 0;
		} finally {
			db.endTransaction();
		}
	}

	public boolean excluirByCodigo(String codigo) {
		db.beginTransaction();
		try {
			int total = db.delete(Tabela(), "codigo=?", new String[] { String.valueOf(codigo) });
			db.setTransactionSuccessful();
			return total > 0;
		} finally {
			db.endTransaction();
		}
	}

	public boolean excluirByIdRetaguarda(int idRetaguarda) {
		db.beginTransaction();
		try {
			int total = db.delete(Tabela(), this.getNomeCampoIdRetaguarda() + "=" + idRetaguarda + "", null);
			db.setTransactionSuccessful();
			return total > 0;
		} finally {
			db.endTransaction();
		}
	}

	protected long inserir(T objTabela) {
		// insertOrThrow throws rather than returning -1, so a failure leaves this method through
		// the exception after endTransaction rolls back. On success the new row id is written back
		// into the object.
		long id = -1;
		db.beginTransaction();

		try {
			id = db.insertOrThrow(Tabela(), null, getContentValues(objTabela));
			objTabela.setSqlLiteId((int) id);
			if (id != -1)
				db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}


		return id;
	}


	private long atualizar(T objTabela) {
		boolean deuErro = false;
		db.beginTransaction();
		try {
			// When no row matches the id, the transaction is not marked successful. The method
			// still returns the item's id, so the return value does not show whether the update
			// happened.
			deuErro = db.update(Tabela(), getContentValues(objTabela), SQLLITE_ID + " = " + objTabela.getSqlLiteId(), null) == 0;
			if (!deuErro)
				db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		return objTabela.getSqlLiteId();
	}


	public List<T> listarTodos() {
		Cursor c = db.query(Tabela(), null, null, null, null, null, null);
		return cursorToList(c);
	}

	public T findOneByIdRetaguarda(Integer id) {
		// A null or 0 back-office id is treated as unset and returns null without querying.
		if (id == null || id == 0)
			return null;
		Cursor c = db.query(Tabela(), null, this.getNomeCampoIdRetaguarda() + " =" + id, null, null, null, null, "1");
		return cursorToObject(c);
	}

	public T findOneByIdSqlLite(String id) {
		if (id == null)
			return null;
		Cursor c = db.query(Tabela(), null, CustomDAO.SQLLITE_ID + " =" + id, null, null, null, null, "1");
		return cursorToObject(c);
	}

	public T findOneByCodigo(String codigo) {
		if (codigo == null)
			return null;
		Cursor c = db.query(Tabela(), null, CustomDAO.CODIGO + " = ?", new String[] { codigo }, null, null, null, "1");
		return cursorToObject(c);
	}

	public T findOne(String campo_relacao, String valor) {
		// Returns the first matching row, or null when none match.
		Cursor c = db.query(Tabela(), null, campo_relacao + "=?", new String[] { String.valueOf(valor) }, null, null, "1");
		return cursorToObject(c);
	}

	public T findOneByIdClienteFennofen(Integer valor) {
		Cursor c = db.query(Tabela(), null, "idClienteFennofen='" + valor + "'", null, null, null, "1");
		return cursorToObject(c);
	}

	protected int lookup(String campo_relacao, String table_relacao, String where) {
		String SQL = "SELECT " + campo_relacao + " AS VALOR FROM " + table_relacao;
		if (where != null && !"".equals(where))
			SQL += " WHERE " + where;

		Cursor c = db.rawQuery(SQL, null);
		// Returns the first column of the first row, closing the cursor. An empty result gives 0,
		// which looks the same as a stored 0.
		return cursorToCount(c);
	}

	protected int lookup(String campo_relacao, String table_relacao) {
		return lookup(campo_relacao, table_relacao, null);
	}

	public T listarById(int id) {
		return findOneByIdSqlLite(String.valueOf(id));
	}

	// ==============================================================================
	// Utilitarios
	// ==============================================================================
	protected List<T> cursorToList(Cursor c) {
		List<T> lista = new ArrayList<T>();
		// The cursor is closed even if fillObject throws. On an empty cursor moveToFirst leaves it
		// after the last row, so the list comes back empty.
		try {
			c.moveToFirst();
			while (!c.isAfterLast()) {
				T obj = fillObject(c);
				lista.add(obj);
				c.moveToNext();
			}
		} finally {
			c.close();
		}
		return lista;
	}

	protected T cursorToObject(Cursor c) {
		// Only the first row is mapped. No rows gives null.
		try {
			if (c.getCount() <= 0)
				return null;
			c.moveToFirst();

			return fillObject(c);
		} finally {
			c.close();
		}
	}

	protected int cursorToCount(Cursor c) {
		try {
			if (c.getCount() <= 0)
				return 0;
			c.moveToFirst();
			return c.getInt(0);
		} finally {
			c.close();
		}
	}

	public double findDoubleValueBySQL(String SQL) {
		Double variavel = 0.0;
		Cursor c = db.rawQuery(SQL, null);
		// With no rows the value stays 0.
		if (c.moveToFirst())
			variavel = c.getDouble(0);
		c.close();
		return variavel;
	}

	public void limparTodasTabelas() {

		// Lists every user table in the database, not only this DAO's table. It skips the Android
		// metadata table and sqlite_sequence, so AUTOINCREMENT counters are not reset.
		String sql = "SELECT name FROM sqlite_master where type = 'table' and name <> 'android_metadata' and name <> 'sqlite_sequence'";
		Cursor c = db.rawQuery(sql, null);
		c.moveToFirst();
		while (!c.isAfterLast()) {
			// Each table is emptied in its own transaction. A failure partway leaves the earlier
			// tables already empty.
			removeRegistrosTabela(c.getString(0));
			c.moveToNext();
		}
		c.close();
	}

	public void removeRegistrosTabela(String tabela) {
		db.beginTransaction();
		try {
			db.delete(tabela, null, null);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public List<NameValuePair> getNameValuePairList(T objTabela) {
		// Reuses the mapping used for database writes. Each value goes through String.valueOf, so
		// a null value becomes the text "null". The capacity of 2 only sizes the list at the
		// start.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		ContentValues lst = getContentValues(objTabela);

		Set<Map.Entry<String, Object>> s = lst.valueSet();
		Iterator<Map.Entry<String, Object>> itr = s.iterator();

		while (itr.hasNext()) {
			Map.Entry<String, Object> me = itr.next();
			String key = me.getKey().toString();
			Object value = me.getValue();
			nameValuePairs.add(new BasicNameValuePair(key, String.valueOf(value)));
		}
		return nameValuePairs;
	}

}
