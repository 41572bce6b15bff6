/*
 * Stand-in for the game server (the server is not rebuilt): it answers each request with the replies
 * its reply data holds for it, and nothing else; a request with no reply gets none. Answers and pushes
 * are posted to the main looper, as events from a real connection would arrive.
 * Reply data (JSON): {"host":"127.0.0.1","port":9933,"replies":{"<request>":[<reply>,...],...}}
 * <request>: the ExtensionRequest cmd, "login" (LoginRequest) or "logout" (LogoutRequest).
 * <reply>: {"cmd":"ems","params":{...}} (an "extensionResponse" event) or
 *          {"event":"loginError","args":{"errorMessage":"3"}} (any other event; objects in args become
 *          SFSObject). "OnError" and "OnDisconnect" go to the socket-layer listeners.
 * The start data is /standin/start-replies.json; a run or test may load its own.
 */
package standin;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sfs2x.client.SmartFox;
import sfs2x.client.core.BaseEvent;
import sfs2x.client.core.SFSEvent;
import sfs2x.client.requests.ExtensionRequest;
import sfs2x.client.requests.IRequest;
import sfs2x.client.requests.LoginRequest;

public class GameServer {

    /** A request the game sent: its name ("login", "logout" or the command), params and the request. */
    public static class Request {
        public final String name;
        public final ISFSObject params;
        public final IRequest request;

        Request(String name, ISFSObject params, IRequest request) {
            this.name = name;
            this.params = params;
            this.request = request;
        }
    }

    private static GameServer instance;

    private JSONObject data;
    // the client connected to this server, the one pushes go to
    private SmartFox client;
    private List<Request> sent = new ArrayList<Request>();

    public static GameServer get() {
        if (instance == null) {
            instance = new GameServer();
            instance.load(readResource("/standin/start-replies.json"));
        }
        return instance;
    }

    public String getHost() {
        return data.optString("host");
    }

    public int getPort() {
        return data.optInt("port");
    }

    /** Replaces all replies (and the address) with those of a JSON document. */
    public void load(String json) {
        try {
            data = new JSONObject(json);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Sets the replies for one request. */
    public void reply(String request, String jsonArrayOfReplies) {
        try {
            data.getJSONObject("replies").put(request, new JSONArray(jsonArrayOfReplies));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The server sends an event unasked, to the connected client. */
    public void push(String jsonReply) {
        try {
            if (client != null) {
                deliver(client, new JSONObject(jsonReply));
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public synchronized List<Request> sent() {
        return new ArrayList<Request>(sent);
    }

    public synchronized void clearSent() {
        sent.clear();
    }

    /** Called by SmartFox.connect: answers "connection" with success if host and port are ours. */
    public void connect(final SmartFox from, String host, int port) {
        final boolean success = getHost().equals(host) && getPort() == port;
        if (success) {
            client = from;
        }
        post(new Runnable() {
            public void run() {
                Map<String, Object> args = new HashMap<String, Object>();
                args.put("success", Boolean.valueOf(success));
                from.dispatchEvent(new SFSEvent("connection", args));
            }
        });
    }

    /** Called by SmartFox.disconnect. */
    public void disconnect(SmartFox from) {
        if (client == from) {
            client = null;
        }
    }

    /** Called by SmartFox.send: records the request and posts the replies the data holds for it. */
    public void receive(SmartFox from, IRequest request) {
        String name;
        ISFSObject params;
        if (request instanceof ExtensionRequest) {
            name = ((ExtensionRequest) request).getCmd();
            params = ((ExtensionRequest) request).getParams();
        } else if (request instanceof LoginRequest) {
            name = "login";
            params = ((LoginRequest) request).getParams();
        } else {
            name = "logout";
            params = null;
        }
        synchronized (this) {
            sent.add(new Request(name, params, request));
        }
        Log.d("GameServer", "request " + name + (params == null ? "" : " " + params.toJson()));

        JSONArray replies = data.optJSONObject("replies").optJSONArray(name);
        if (replies != null) {
            for (int i = 0; i < replies.length(); i++) {
                deliver(from, replies.optJSONObject(i));
            }
        }
    }

    private void deliver(final SmartFox to, final JSONObject reply) {
        final Runnable arrive = new Runnable() {
            public void run() {
                // a closed connection receives nothing
                if (!to.isConnected()) {
                    return;
                }
                BaseEvent event = toEvent(reply);
                if ("OnError".equals(event.getType()) || "OnDisconnect".equals(event.getType())) {
                    to.getSocketEngine().getSocket().dispatchEvent(event);
                } else {
                    to.dispatchEvent(event);
                }
            }
        };
        // an answer crosses the network: it comes after what the game posts while it sends
        post(new Runnable() {
            public void run() {
                post(arrive);
            }
        });
    }

    // built at delivery, so each answer carries new objects
    private static BaseEvent toEvent(JSONObject reply) {
        try {
            Map<String, Object> args = new HashMap<String, Object>();
            if (reply.has("cmd")) {
                args.put("cmd", reply.getString("cmd"));
                args.put("params", SFSObject.newFromJsonData(reply.getJSONObject("params").toString()));
                return new SFSEvent(SFSEvent.EXTENSION_RESPONSE, args);
            }
            JSONObject json = reply.optJSONObject("args");
            if (json != null) {
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    Object value = json.get(key);
                    if (value instanceof JSONObject) {
                        value = SFSObject.newFromJsonData(value.toString());
                    }
                    args.put(key, value);
                }
            }
            return new SFSEvent(reply.getString("event"), args);
        } catch (JSONException e) {
            throw new IllegalArgumentException("bad reply " + reply, e);
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static String readResource(String path) {
        InputStream in = GameServer.class.getResourceAsStream(path);
        try {
            Reader reader = new InputStreamReader(in, "UTF-8");
            StringBuilder text = new StringBuilder();
            char[] buffer = new char[4096];
            int n;
            while ((n = reader.read(buffer)) != -1) {
                text.append(buffer, 0, n);
            }
            reader.close();
            return text.toString();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
