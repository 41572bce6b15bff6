/*
 * Stand-in for the cross-promotion (CPB) ad server (not rebuilt): a loopback HTTP server at the address
 * Cpbelex's setting names. /api/?method=... answers what its data holds for the method: the app wall
 * (action.getMobileAd), the pop-up ad (mobile.getPopAd), the player's rewards (mobile.act_getinfo,
 * none at first); any other method (mobile.eventAchieve, mobile.act_sendgift, mobile.eventRegister)
 * answers "ok". Its ads point their images at /img/ (a 1x1 PNG), their logs at /log/ (answer "ok") and
 * their links at the market. It records each request (path and query). A run or test may set an answer.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdServer {
    public static final int PORT = 9936;
    public static final String BASE = "http://127.0.0.1:" + PORT;

    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");

    private final HttpServer server;
    private final Map<String, String> answers = new HashMap<String, String>();
    private final List<String> requests = new ArrayList<String>();

    private AdServer(int port) throws IOException {
        answers.put("action.getMobileAd", "{\"ads\":[" + ad("castle", "Castle Builder", "Build a castle of your own")
                + "," + ad("farm", "Happy Farm", "Grow crops with friends") + "]}");
        answers.put("mobile.getPopAd", ad("pop", "Dragon Fight", "Fight the dragon"));
        answers.put("mobile.act_getinfo", "{\"val\":{}}");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                String query = exchange.getRequestURI().getQuery();
                byte[] body;
                synchronized (AdServer.this) {
                    requests.add(path + "?" + query);
                    if (path.startsWith("/img/")) {
                        body = PNG;
                    } else if (path.startsWith("/api/") && query != null && query.startsWith("method=")) {
                        String method = query.substring(7).split("&")[0];
                        String answer = answers.get(method);
                        body = (answer != null ? answer : "ok").getBytes("UTF-8");
                    } else {
                        body = "ok".getBytes("UTF-8");
                    }
                }
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
    }

    /** An ad of the data: its texts, image, market link and log addresses. */
    private static String ad(String appid, String name, String text) {
        return "{\"appid\":\"" + appid + "\",\"name\":\"" + name + "\",\"text\":\"" + text + "\",\"img1\":\"" + BASE
                + "/img/" + appid + ".png\",\"link\":\"market://details?id=com.example." + appid
                + "\",\"cpb_clk_log\":\"" + BASE + "/log/cpb_clk?appid=" + appid + "\",\"xd_clk_log\":\"" + BASE
                + "/log/xd_clk?appid=" + appid + "\",\"xd_imp_log\":\"" + BASE + "/log/xd_imp?appid=" + appid + "\"}";
    }

    /** Starts the ad server on loopback at the given port. */
    public static AdServer start(int port) {
        try {
            return new AdServer(port);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void stop() {
        server.stop(0);
    }

    /** Sets the answer (JSON text) to an api method. */
    public synchronized void answer(String method, String json) {
        answers.put(method, json);
    }

    /** The requests received, as path?query, in order. */
    public synchronized List<String> requests() {
        return new ArrayList<String>(requests);
    }
}
