/*
 * Declares an empty serializable type, kept at version id 1 so its serialized form stays stable.
 */
package net.nordetec.tule.model.message;

import java.io.Serializable;

// A member of an IM group (IMGroupMemberList); no member is read.
public class IMMember implements Serializable {

	private static final long serialVersionUID = 1L;

}
