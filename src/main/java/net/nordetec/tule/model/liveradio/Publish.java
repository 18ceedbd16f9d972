/*
 * Declares an empty serializable type, pinned to version id 1 for serialization.
 */
package net.nordetec.tule.model.liveradio;

import java.io.Serializable;

// The publish entry of Hosts; no member is read.
public class Publish implements Serializable {

	private static final long serialVersionUID = 1L;

}
