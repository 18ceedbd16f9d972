// Small working replacement of the inmovation toolkit, written for this project.
package com.inmovation.db;

/** A table MSQLiteOpenHelper creates and upgrades. */
public interface ITable {

	/** The CREATE TABLE statement. */
	String getCreateTableSQL();

	/** Statements to run on a version upgrade ("" for none), separated by ';'. */
	String getUpgradeTableSQL();
}
