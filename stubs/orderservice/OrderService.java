// Stand-in for the game's order service, which cannot be had here: a small HTTPS server on this
// machine's loopback address that answers the order tasks from what it was sent. It opens an order
// for each pre_buy_request and keeps its item, name and price; check_order and restore_order
// answer retcode 0 with the order only once a test has called markPaid, and confirm_order marks a
// paid order delivered. Its certificate is self-signed (order-service.p12, made by the build), and
// start() makes this JVM's HTTPS connections trust that certificate alone.
package orderservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests are routed by URL path: a path outside the four APIs gets 404 with no body, and the
 * others go to answer, which runs under the object's lock, as markPaid and isDelivered do. Order
 * ids count up from ORD1 in the order they are created. Failures carry retcode 1 for a missing
 * parameter, 3 for an unknown order id and 2 for an unpaid order. A success answer is a copy of
 * the stored order, with its paid flag and any delivered flag, plus retcode 0.
 */
public class OrderService {
    static final List<String> APIS = Arrays.asList("pre_buy_request", "check_order", "restore_order", "confirm_order");
    static final String[] ORDER_FIELDS = {"item_id", "item_name", "total_price"};
    private final Map<String, JSONObject> orders = new HashMap<String, JSONObject>();
    private HttpsServer server;

    /**
     * Starts the server and returns the host and port to put in OrderRequestTask._domain.
     */
    public String start() throws Exception {
        char[] password = "orderservice".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12", "SUN");
        try (InputStream in = OrderService.class.getResourceAsStream("/order-service.p12")) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        keys.init(keyStore, password);
        TrustManagerFactory trust = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
        trust.init(keyStore);
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        ssl.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());

        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::handle);
        server.start();
        return InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized void markPaid(String orderId) throws JSONException {
        orders.get(orderId).put("paid", true);
    }

    public synchronized boolean isDelivered(String orderId) {
        return orders.get(orderId).optBoolean("delivered");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String api = exchange.getRequestURI().getPath().substring(1);
        if (!APIS.contains(api)) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body;
        try {
            body = answer(api, query(exchange.getRequestURI().getRawQuery())).toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized JSONObject answer(String api, Map<String, String> params) throws JSONException {
        if (api.equals("pre_buy_request")) {
            JSONObject order = new JSONObject();
            for (String field : ORDER_FIELDS) {
                if (params.getOrDefault(field, "").isEmpty()) {
                    return failure(1, "missing " + field);
                }
                order.put(field, params.get(field));
            }
            String orderId = "ORD" + (orders.size() + 1);
            orders.put(orderId, order.put("order_id", orderId));
            return new JSONObject().put("retcode", 0).put("order_id", orderId).put("msg", "ok");
        }
        String orderId = params.getOrDefault("order_id", "");
        if (orderId.isEmpty()) {
            return failure(1, "missing order_id");
        }
        JSONObject order = orders.get(orderId);
        if (order == null) {
            return failure(3, "unknown order " + orderId);
        }
        if (!order.optBoolean("paid")) {
            return failure(2, "订单未支付");
        }
        if (api.equals("confirm_order")) {
            order.put("delivered", true);
        }
        return new JSONObject(order.toString()).put("retcode", 0).put("msg", "paid");
    }

    private static JSONObject failure(int retcode, String msg) throws JSONException {
        return new JSONObject().put("retcode", retcode).put("msg", msg);
    }

    private static Map<String, String> query(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> params = new HashMap<String, String>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return params;
    }
}
