/*
 * Stand-in for the SmartFoxServer 2X client API (LogoutRequest).
 */
package sfs2x.client.requests;

public class LogoutRequest implements IRequest {
}
