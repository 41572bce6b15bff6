/*
 * Replacement for the SmartFoxServer 2X client (SmartFox): keeps the listeners, the connection state
 * and hands requests to the in-process game-server stand-in (standin.GameServer), whose answers come
 * back through dispatchEvent on the main looper. Only the members the game calls, plus dispatchEvent.
 */
package sfs2x.client;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import sfs2x.client.bitswarm.BitSwarmClient;
import sfs2x.client.core.BaseEvent;
import sfs2x.client.core.EventDispatcher;
import sfs2x.client.core.IEventListener;
import sfs2x.client.core.SFSEvent;
import sfs2x.client.requests.IRequest;
import standin.GameServer;

public class SmartFox {

    // ReconnectClickListener sets this field by reflection: keep its name
    private boolean isConnecting;
    private boolean connected;
    private boolean debug;
    private EventDispatcher dispatcher = new EventDispatcher();
    private BitSwarmClient socketEngine = new BitSwarmClient();

    public SmartFox(boolean debug) {
        this.debug = debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void addEventListener(String type, IEventListener listener) {
        dispatcher.addEventListener(type, listener);
    }

    public void removeEventListener(String type, IEventListener listener) {
        dispatcher.removeEventListener(type, listener);
    }

    /** The answer comes as a "connection" event with "success". */
    public void connect(String host, int port) {
        isConnecting = true;
        GameServer.get().connect(this, host, port);
    }

    public boolean isConnecting() {
        return isConnecting;
    }

    public boolean isConnected() {
        return connected;
    }

    /** A local event: "connectionLost" goes at once to the listeners registered now. */
    public void disconnect() {
        if (connected) {
            GameServer.get().disconnect(this);
            Map<String, Object> args = new HashMap<String, Object>();
            args.put("reason", "manual");
            dispatchEvent(new SFSEvent("connectionLost", args));
        }
    }

    /** Dropped when not connected, as a closed socket would. */
    public void send(IRequest request) {
        if (!connected) {
            if (debug) {
                Log.d("SFS2X", "not connected, dropped " + request.getClass().getSimpleName());
            }
            return;
        }
        GameServer.get().receive(this, request);
    }

    public BitSwarmClient getSocketEngine() {
        return socketEngine;
    }

    public void dispatchEvent(BaseEvent event) {
        if ("connection".equals(event.getType())) {
            isConnecting = false;
            connected = Boolean.TRUE.equals(event.getArguments().get("success"));
        } else if ("connectionLost".equals(event.getType())) {
            connected = false;
        }
        if (debug) {
            Log.d("SFS2X", "event " + event.getType() + " " + event.getArguments());
        }
        dispatcher.dispatchEvent(event);
    }
}
