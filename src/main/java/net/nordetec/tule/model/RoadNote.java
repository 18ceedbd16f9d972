/*
 * Travel-note subclass that adds an ordered list of RoadNotePoint stops and derives start and end
 * stops from its ends.
 */
package net.nordetec.tule.model;

import net.nordetec.tule.net.api.ApiConfig;

import java.util.List;

public class RoadNote extends RaiderAndTripNoteBase {

	private static final long serialVersionUID = 1L;
	List<RoadNotePoint> travel;

	public List<RoadNotePoint> getTravel() {
		return travel;
	}

	public void setTravel(List<RoadNotePoint> travel) {
		this.travel = travel;
	}

	
	public RoadNotePoint getStartRoadPoint() {
		if (travel == null || travel.size() == 0) {
			return null;
		} else {
			return travel.get(0);
		}
	}
	
	
	/**
	 * Needs at least two stops; a one-stop list returns null, so start and end never name the same
	 * point.
	 */
	public RoadNotePoint getEndRoadPoint() {
		if (travel == null || travel.size() <=1) {
			return null;
		} else {
			return travel.get(travel.size()-1);
		}
	}

	/**
	 * Gives the same result as the inherited method, prefixing ApiConfig.BASE to the raw field.
	 */
	@Override
	public String getUserIconAbs() {
		return ApiConfig.BASE + userIcon;
	}

	@Override
	public String getUserPicAbs() {
		return ApiConfig.BASE + userPic;
	}
}
