/*
 * Subclass of MineBase that adds only a serialization version identifier.
 */
package net.nordetec.tule.model.mine;

/**
 * 我的二手平台消息
 */
public class MineUsedPlatform extends MineBase {

	/**
	 * Java serialization compares this value when reading stored instances.
	 */
	private static final long serialVersionUID = 2243628433755680042L;

}
