/*
 * Rent-car message type; has no fields beyond those inherited from MineBase.
 */
package net.nordetec.tule.model.mine;

/**
 * 我的租车消息
 */
public class MineRentCar extends MineBase {

	private static final long serialVersionUID = 2243628433755680042L;

}
