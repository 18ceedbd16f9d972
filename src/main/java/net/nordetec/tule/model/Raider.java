/*
 * Subclass adding no fields or behaviour to the shared travel-note base.
 */
package net.nordetec.tule.model;

public class Raider extends RaiderAndTripNoteBase {

	private static final long serialVersionUID = -8379461855855975712L;

}
