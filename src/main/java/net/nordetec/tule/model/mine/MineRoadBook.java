/*
 * Road-book message that extends MineBase with an int background image value and an ordered list
 * of RoadBookPoint entries.
 */
package net.nordetec.tule.model.mine;

import java.util.List;

import net.nordetec.tule.model.RoadBookPoint;

public class MineRoadBook extends MineBase {

	private static final long serialVersionUID = 2243628433755680042L;

	private int bgImage;
	
	private List<RoadBookPoint> points;

	public int getBgImage() {
		return bgImage;
	}

	public void setBgImage(int bgImage) {
		this.bgImage = bgImage;
	}

	public List<RoadBookPoint> getPoints() {
		return points;
	}

	/**
	 * Keeps the caller's list reference rather than a copy, so later changes to that list show
	 * through getPoints.
	 */
	public void setPoints(List<RoadBookPoint> points) {
		this.points = points;
	}

}
