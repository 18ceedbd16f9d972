// Stand-in for the Hyphenate chat SDK, not the real SDK: checked SDK error.
package com.hyphenate.exceptions;

/**
 * Holds only a message here, whereas the Hyphenate SDK's exception also carries an error code.
 */
public class HyphenateException extends Exception {

	private static final long serialVersionUID = 1L;

	public HyphenateException(String message) {
		super(message);
	}
}
