// Small working replacement of the inmovation toolkit, written for this project.
package com.inmovation.db;

/** Marker for the classes that hold a table's column names. */
public interface ITableColums {
}
