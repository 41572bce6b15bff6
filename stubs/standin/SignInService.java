/*
 * Stand-in for the sign-in service's password reset (the service is not rebuilt): a loopback HTTP server
 * that answers /uuidgetter/resetpassword?username=..&email=..&lan=.. from its own small account data
 * (which user is bound to which mail), with the body ResetPwdDialog reads:
 * "0\n" reset mail sent, "1\n" name and mail do not match, "3\n" user has no mail bound (or is unknown).
 * A run or test starts it on the publish channel's reset-password port and stops it afterwards.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class SignInService {
    public static final String RESET_PASSWORD = "/uuidgetter/resetpassword";

    private final HttpServer server;
    // username -> bound mail
    private final Map<String, String> mails = new HashMap<String, String>();

    private SignInService(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(RESET_PASSWORD, new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
                byte[] body = answer(query.get("username"), query.get("email")).getBytes("UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
    }

    /** Starts the service on loopback at the given port. */
    public static SignInService start(int port) {
        try {
            return new SignInService(port);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void stop() {
        server.stop(0);
    }

    /** The account data: this user has this mail bound (null: registered without a mail). */
    public synchronized void account(String username, String mail) {
        mails.put(username, mail);
    }

    private synchronized String answer(String username, String email) {
        String mail = mails.get(username);
        if (mail == null || mail.length() == 0) {
            return "3\n";
        }
        return mail.equalsIgnoreCase(email) ? "0\n" : "1\n";
    }

    private static Map<String, String> parse(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> query = new HashMap<String, String>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return query;
    }
}
