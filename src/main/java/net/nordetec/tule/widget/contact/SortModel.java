/*
 * Holds one entity of any type together with the letter that PinyinComparator orders rows by.
 * Writing a row out as Serializable succeeds only when the entity is serializable too.
 */
package net.nordetec.tule.widget.contact;

import java.io.Serializable;

/**
 * A list row for the letter-indexed lists: the entity (a user, a community) and its sort letter.
 */
public class SortModel<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	private T entity;
	private String sortLetters;

	public T getEntity() {
		return entity;
	}

	public void setEntity(T entity) {
		this.entity = entity;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
