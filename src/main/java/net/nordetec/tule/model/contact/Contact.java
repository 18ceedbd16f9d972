/*
 * A serializable type with no fields, so an instance carries only its type.
 */
package net.nordetec.tule.model.contact;

import java.io.Serializable;

// The contact passed to PersonalDetailsActivity as "ContactType"; that screen reads no member.
public class Contact implements Serializable {

	private static final long serialVersionUID = 1L;

}
