/*
 * Stand-in for the SmartFoxServer 2X client API (BitSwarmClient): SmartFox's socket engine; the game
 * only reaches the socket layer through it to listen for socket events.
 */
package sfs2x.client.bitswarm;

import sfs2x.client.core.BaseEvent;
import sfs2x.client.core.EventDispatcher;
import sfs2x.client.core.IEventListener;
import sfs2x.client.core.sockets.ISocketLayer;

public class BitSwarmClient {

    private ISocketLayer socket = new ISocketLayer() {
        private EventDispatcher dispatcher = new EventDispatcher();

        public void addEventListener(String type, IEventListener listener) {
            dispatcher.addEventListener(type, listener);
        }

        public void dispatchEvent(BaseEvent event) {
            dispatcher.dispatchEvent(event);
        }
    };

    public ISocketLayer getSocket() {
        return socket;
    }
}
