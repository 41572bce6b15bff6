/*
 * Checked exception carrying only an optional message, nothing else.
 */
package com.dalrolio.aoe.exception;

public class GoeResultInvalidException extends Exception {

	private static final long serialVersionUID = 6934713213565277768L;

	public GoeResultInvalidException(){
	}

	public GoeResultInvalidException(String message) {
		super(message);
	}

}
