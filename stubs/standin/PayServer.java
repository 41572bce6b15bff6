/*
 * Stand-in for the Payelex pay server (a billing service, not rebuilt): a loopback HTTP server at the
 * address Payelex's setting names. Its check (check_trans.php, servlet "order") answers every poll unpaid
 * (an empty body: no order); only a test's own call (paid) puts a paid order there, which it then
 * answers as the JSON order Payelex reads until the game confirms it (servlet "order_confirm", answer
 * "true"). log.php answers "ok"; the pages the WebViews open (list_channels*.php) are a plain page
 * that takes no payment. A run or test starts it on the setting's port and stops it afterwards.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayServer {
    public static final String API = "/payelex/api/mobile/";
    public static final int PORT = 9935;

    private static final String PAGE = "<html><body><p>Payment stand-in: no payment is taken here.</p>"
            + "<button onclick=\"android.call('back')\">Back</button></body></html>";

    private final HttpServer server;
    // paid orders not yet confirmed
    private final List<JSONObject> orders = new ArrayList<JSONObject>();
    private int checks;
    private int next = 1;

    private PayServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(API, new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                String body;
                if (path.endsWith("check_trans.php")) {
                    body = check(parse(read(exchange.getRequestBody())));
                } else if (path.endsWith("log.php")) {
                    body = "ok";
                } else {
                    body = PAGE;
                }
                byte[] bytes = body.getBytes("UTF-8");
                exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        server.start();
    }

    /** Starts the pay server on loopback at the given port. */
    public static PayServer start(int port) {
        try {
            return new PayServer(port);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void stop() {
        server.stop(0);
    }

    /** How many order checks were answered. */
    public synchronized int checks() {
        return checks;
    }

    /** Marks paid the order of the mall page opened at this URL (its app, user, product, amount); returns its id. */
    public synchronized String paid(String mallUrl) {
        Map<String, String> page = parse(URI.create(mallUrl).getRawQuery());
        long now = System.currentTimeMillis() / 1000;
        JSONObject order = new JSONObject();
        try {
            order.put("trans_id", "T" + next).put("order_id", "O" + next).put("gross", page.get("amount"))
                    .put("amount", Integer.parseInt(page.get("vamount"))).put("app_id", page.get("app_id"))
                    .put("user_id", page.get("uid")).put("status", "success").put("channel", "standin")
                    .put("currency", page.get("currency")).put("created_time", now).put("updated_time", now)
                    .put("description", page.get("description")).put("product_id", page.get("product_id"));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        next++;
        orders.add(order);
        return order.optString("order_id");
    }

    private synchronized String check(Map<String, String> form) {
        if ("order_confirm".equals(form.get("servlet"))) {
            for (JSONObject order : orders) {
                if (order.optString("order_id").equals(form.get("order_id"))) {
                    orders.remove(order);
                    return "true";
                }
            }
            return "false";
        }
        checks++;
        for (JSONObject order : orders) {
            if (order.optString("app_id").equals(form.get("app_id"))
                    && order.optString("user_id").equals(form.get("uid"))) {
                return order.toString();
            }
        }
        return "";
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString("UTF-8");
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> values = new HashMap<String, String>();
        if (form != null) {
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    try {
                        values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        return values;
    }
}
