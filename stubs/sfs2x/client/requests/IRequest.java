/*
 * Stand-in for the SmartFoxServer 2X client API (IRequest): the common type of the requests
 * SmartFox.send takes.
 */
package sfs2x.client.requests;

public interface IRequest {
}
