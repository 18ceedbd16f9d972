/*
 * Extends Response with a public, initially empty list of IMGroup objects that callers fill and
 * read directly.
 */
package net.nordetec.tule.model.message;

import com.hisun.phone.core.voice.model.Response;

import java.util.ArrayList;

public class IMGroupList extends Response {

	private static final long serialVersionUID = -4170604618701147049L;

	public ArrayList<IMGroup> iMGroups = new ArrayList<IMGroup>();
}
