/*
 * Declares an empty serializable type; the fixed version id keeps serialized copies compatible.
 */
package net.nordetec.tule.model.liveradio;

import java.io.Serializable;

// The playback entry of Hosts; no member is read.
public class Playback implements Serializable {

	private static final long serialVersionUID = 1L;

}
