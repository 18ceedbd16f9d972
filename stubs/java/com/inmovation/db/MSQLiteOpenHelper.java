// Small working replacement of the inmovation toolkit, written for this project.
package com.inmovation.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

/** Opens a database whose tables come from the given ITable list. */
public class MSQLiteOpenHelper extends SQLiteOpenHelper {

	private final List<ITable> tables;

	public MSQLiteOpenHelper(Context context, String name, int version, List<ITable> tables) {
		super(context, name, null, version);
		this.tables = tables;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (ITable table : tables) {
			db.execSQL(table.getCreateTableSQL());
		}
	}

	/** Runs each table's upgrade statements, then its create statement for tables new in this version. */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		for (ITable table : tables) {
			String upgrade = table.getUpgradeTableSQL();
			if (upgrade != null) {
				for (String sql : upgrade.split(";")) {
					if (sql.trim().length() > 0) {
						db.execSQL(sql);
					}
				}
			}
			db.execSQL(table.getCreateTableSQL());
		}
	}
}
