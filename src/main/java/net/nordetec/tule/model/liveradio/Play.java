/*
 * Declares an empty serializable type with a fixed version id for stable serialization.
 */
package net.nordetec.tule.model.liveradio;

import java.io.Serializable;

// The play entry of Hosts; no member is read.
public class Play implements Serializable {

	private static final long serialVersionUID = 1L;

}
