/*
 * Both fields are filled only when the object is built from JSON; if the JSON lacks them they stay
 * null, so callers must check.
 */
package net.nordetec.tule.model.liveradio;

import java.util.List;

// One page of the anchor list (Gson): the streams and the marker of the next page.
public class ListLiverData {

	private List<LiverRadioCut> streams;
	private String omarker;

	public List<LiverRadioCut> getStreams() {
		return streams;
	}

	public String getOmarker() {
		return omarker;
	}
}
