/*
 * Car-service message type adding nothing beyond its serialVersionUID.
 */
package net.nordetec.tule.model.mine;

/**
 * 我的车务消息
 */
public class MineCarService extends MineBase {

	private static final long serialVersionUID = 2243628433755680042L;

}
