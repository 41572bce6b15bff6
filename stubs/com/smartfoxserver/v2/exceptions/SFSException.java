/*
 * Stand-in for the SmartFoxServer 2X client API (SFSException): the checked exception that
 * IEventListener.dispatch declares. The game only names it in throws clauses.
 */
package com.smartfoxserver.v2.exceptions;

/**
 * Only the no-argument constructor here; the library's class also takes a message or a cause.
 */
public class SFSException extends Exception {
    private static final long serialVersionUID = 1L;
}
