/*
 * Checked exception with an optional message and no extra state.
 */
package com.dalrolio.aoe.exception;

public class AmfConnectionException extends Exception {

	private static final long serialVersionUID = -4776506602613759975L;

	public AmfConnectionException(){
	}

	public AmfConnectionException(String message) {
		super(message);
	}

}
