/*
 * Extends Response with a public, initially empty list of IMMember objects that callers fill and
 * read directly.
 */
package net.nordetec.tule.model.message;

import com.hisun.phone.core.voice.model.Response;

import java.util.ArrayList;

public class IMGroupMemberList extends Response {

	private static final long serialVersionUID = -1154987697316036493L;

	public ArrayList<IMMember> iMMemberList = new ArrayList<IMMember>();
}
