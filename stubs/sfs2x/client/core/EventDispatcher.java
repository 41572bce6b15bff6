/*
 * Stand-in for the SmartFoxServer 2X client API (EventDispatcher): a listener list per event type,
 * shared by SmartFox and its socket layer. A dispatch goes to the listeners registered at that
 * moment (it iterates over a copy, so a listener may remove itself or others while it runs).
 */
package sfs2x.client.core;

import android.util.Log;

import com.smartfoxserver.v2.exceptions.SFSException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventDispatcher {

    private Map<String, List<IEventListener>> listeners = new HashMap<String, List<IEventListener>>();

    public void addEventListener(String type, IEventListener listener) {
        List<IEventListener> list = listeners.get(type);
        if (list == null) {
            list = new ArrayList<IEventListener>();
            listeners.put(type, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public void removeEventListener(String type, IEventListener listener) {
        List<IEventListener> list = listeners.get(type);
        if (list != null) {
            list.remove(listener);
        }
    }

    public void dispatchEvent(BaseEvent event) {
        List<IEventListener> list = listeners.get(event.getType());
        if (list == null) {
            return;
        }
        for (IEventListener listener : new ArrayList<IEventListener>(list)) {
            try {
                listener.dispatch(event);
            } catch (SFSException e) {
                Log.w("SFS2X", "error dispatching " + event.getType(), e);
            }
        }
    }
}
