package net.nordetec.tule.model;

/**
 * Declares an empty class with no fields or methods.
 */
public class UserImgs {
	
}
