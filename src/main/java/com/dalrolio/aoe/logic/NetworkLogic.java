/*
 * Watches the shared SmartFox client and its socket for connection events and reacts when the link
 * drops. A single lazily created instance registers itself through addListener. On connectionLost,
 * socketError, OnError or OnDisconnect, dispatch closes the progress dialog and shows the network
 * error dialog, while the connection event is only logged. The hasListener flag keeps add and
 * remove from repeating and also gates dispatch.
 */
package com.dalrolio.aoe.logic;

import android.util.Log;

import com.dalrolio.aoe.common.dialog.CommonProgressDialog;
import com.dalrolio.aoe.common.util.DialogUtil;
import com.dalrolio.aoe.data.AppData;
import com.smartfoxserver.v2.exceptions.SFSException;

import sfs2x.client.core.BaseEvent;
import sfs2x.client.core.IEventListener;

public class NetworkLogic implements IEventListener {
    private boolean hasListener = false;

    public static NetworkLogic logic;

    private NetworkLogic() {
    }

    /**
     * Returns the same instance on every call after the first.
     */
    public static NetworkLogic instance() {
        if (logic == null) {
            logic = new NetworkLogic();
        }
        return logic;
    }

    public void addListener() {
        // The guard keeps repeated calls from registering this listener a second time for the same
        // events.
        if (!hasListener) {
            hasListener = true;
            // monitor network
            AppData.sfsClient.addEventListener("connection", this);
            AppData.sfsClient.addEventListener("connectionLost", this);
            AppData.sfsClient.addEventListener("socketError", this);
            // monitor socket
            AppData.sfsClient.getSocketEngine().getSocket().addEventListener("OnError", this);
            AppData.sfsClient.getSocketEngine().getSocket().addEventListener("OnDisconnect", this);
        }
    }

    /**
     * Detaches only the three client events; the two socket listeners stay attached, so dispatch
     * checks hasListener to ignore whatever they deliver afterwards.
     */
    public void removeListener() {
        if (hasListener) {
            hasListener = false;
            AppData.sfsClient.removeEventListener("connection", this);
            AppData.sfsClient.removeEventListener("connectionLost", this);
            AppData.sfsClient.removeEventListener("socketError", this);
        }
    }

    @Override
    public void dispatch(BaseEvent event) throws SFSException {
        if (hasListener) {
            if (event.getType().equalsIgnoreCase("connection")) {
                Log.d("AOE", "CONNECTION");
            }
            else if (event.getType().equalsIgnoreCase("connectionLost")) {
                Log.d("AOE", "CONNECTION_LOST");
                CommonProgressDialog.clseProgresss();
                DialogUtil.showNetworkError();
            }
            else if (event.getType().equalsIgnoreCase("socketError")) {
                Log.d("AOE", "SOCKET_ERROR");
                CommonProgressDialog.clseProgresss();
                DialogUtil.showNetworkError();
            }
            else if (event.getType().equalsIgnoreCase("OnError")) {
                Log.d("AOE", "SocketEvent.OnError");
                CommonProgressDialog.clseProgresss();
                DialogUtil.showNetworkError();
            }
            else if (event.getType().equalsIgnoreCase("OnDisconnect")) {
                Log.d("AOE", "SocketEvent.OnDisconnect");
                CommonProgressDialog.clseProgresss();
                DialogUtil.showNetworkError();
            }
        }
    }
}
