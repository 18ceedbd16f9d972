package net.nordetec.tule.model.mine;

import java.util.List;

public class MineRoadBook extends MineBase {

	private static final long serialVersionUID = 2243628433755680042L;

	private int bgImage;
	
	private List<MineRoadBookPoint> points;

	public int getBgImage() {
		return bgImage;
	}

	public void setBgImage(int bgImage) {
		this.bgImage = bgImage;
	}

	public List<MineRoadBookPoint> getPoints() {
		return points;
	}

	public void setPoints(List<MineRoadBookPoint> points) {
		this.points = points;
	}

}
