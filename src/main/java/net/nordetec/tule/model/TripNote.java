/*
 * Subclass adding no fields or behaviour to the shared travel-note base.
 */
package net.nordetec.tule.model;

public class TripNote extends RaiderAndTripNoteBase {

	private static final long serialVersionUID = 864773171612720291L;

}
