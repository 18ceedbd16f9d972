/*
 * Declares an empty serializable type whose fixed version id keeps its serialized form stable.
 */
package net.nordetec.tule.model.liveradio;

import java.io.Serializable;

// The live entry of Hosts; no member is read.
public class Live implements Serializable {

	private static final long serialVersionUID = 1L;

}
