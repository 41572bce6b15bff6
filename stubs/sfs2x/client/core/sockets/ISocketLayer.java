/*
 * Stand-in for the SmartFoxServer 2X client API (ISocketLayer): the socket under SmartFox, with its
 * own listeners ("OnError", "OnDisconnect"). The game-server stand-in dispatches those events.
 */
package sfs2x.client.core.sockets;

import sfs2x.client.core.BaseEvent;
import sfs2x.client.core.IEventListener;

public interface ISocketLayer {

    void addEventListener(String type, IEventListener listener);

    void dispatchEvent(BaseEvent event);
}
