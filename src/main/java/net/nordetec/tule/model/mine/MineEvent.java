/*
 * Event message type; carries only the fields inherited from MineBase.
 */
package net.nordetec.tule.model.mine;

/**
 * 我的活动消息
 */
public class MineEvent  extends MineBase {

	private static final long serialVersionUID = 2243628433755680042L;

}
