/*
 * Debug helpers that count the rows of SQLite tables and show each count as a toast. The
 * all-tables variant reads user table names from sqlite_master, leaving out android_metadata and
 * sqlite_sequence, and calls the single-table count once per name, so one toast appears for each
 * table.
 */
package br.com.fennofen.framework.testes;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.fennofen.framework.base.MetodosBaseActivity;

public class ContarRegistros {

	public static void ContarRegistrosTabela(Context ctx, SQLiteDatabase db, String tabela) {
		// Stays null if the cursor has no row, in which case the toast reads "null registros".
		Integer count = null;
		// The table name is concatenated rather than bound, because SQLite does not accept
		// identifiers as query parameters.
		String SQL = "SELECT COUNT(1) FROM " + tabela;
		Cursor c = db.rawQuery(SQL, null);
		if (c.moveToFirst())
			count = c.getInt(0);
		c.close();
		MetodosBaseActivity.ExibeMensagemToast(ctx, "Tabela " + tabela + "  -  " + count + " registros");
	}

	public static void ContarRegistroTodasTabelas(Context ctx, SQLiteDatabase db) {
		String sql = "SELECT name FROM sqlite_master where type = 'table' and name <> 'android_metadata' and name <> 'sqlite_sequence'";
		Cursor c =db.rawQuery(sql, null);
		c.moveToFirst();
		String nomeTabela;
		while(!c.isAfterLast()){
			nomeTabela = c.getString(0);
			ContarRegistrosTabela(ctx, db, nomeTabela);
			c.moveToNext();
		}
		c.close();
	}
}
