/*
 * Adds nothing to MineBase except its own serialVersionUID declaration.
 */
package net.nordetec.tule.model.mine;

/**
 * 我的穿越游记消息
 */
public class MineRaiderAndTripNote extends MineBase {
	private static final long serialVersionUID = 2243628433755680042L;
}
