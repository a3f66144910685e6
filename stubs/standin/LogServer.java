package standin;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the log server, on 127.0.0.1 at a free port. It takes the two POSTs that
 * LogUploadUtils sends, keeps each record that it accepts (path, headers, parsed body) for its
 * caller, and answers {"errcode":"0"}, or a non-zero errcode with the reason when the body is not a
 * JSON object or a logPush has no "id".
 */
public class LogServer {

    public static final String LOG_PUSH = "/operation/appManage/appLog/logPush";
    public static final String CUSTOMIZE_LOG_PUSH = "/operation/appManage/appLog/customizeLogPush";

    public static class Received {
        public final String path;
        public final Headers headers;
        public final JSONObject body;

        Received(String path, Headers headers, JSONObject body) {
            this.path = path;
            this.headers = headers;
            this.body = body;
        }
    }

    private final HttpServer server;
    private final List<Received> received = new ArrayList<>();

    public LogServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The logUrl that points the SDK here; it ends in /. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** What was kept so far, in the order it came. */
    public synchronized List<Received> received() {
        return new ArrayList<>(received);
    }

    /** Waits up to timeoutMillis for count records in all, and gives what was kept by then. */
    public synchronized List<Received> await(int count, long timeoutMillis) throws InterruptedException {
        long end = System.nanoTime() + timeoutMillis * 1_000_000;
        while (received.size() < count && System.nanoTime() < end) {
            wait(Math.max(1, (end - System.nanoTime()) / 1_000_000));
        }
        return received();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        JSONObject answer = new JSONObject();
        try {
            if (!"POST".equals(exchange.getRequestMethod()) || !(LOG_PUSH.equals(path) || CUSTOMIZE_LOG_PUSH.equals(path))) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            JSONObject body;
            try {
                body = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            } catch (JSONException e) {
                body = null;
            }
            if (body == null) {
                answer.put("errcode", "1").put("errmsg", "body is not a JSON object");
            } else if (LOG_PUSH.equals(path) && !body.has("id")) {
                answer.put("errcode", "2").put("errmsg", "record has no id");
            } else {
                synchronized (this) {
                    received.add(new Received(path, exchange.getRequestHeaders(), body));
                    notifyAll();
                }
                answer.put("errcode", "0");
            }
            byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } catch (JSONException e) {
            throw new IOException(e);
        } finally {
            exchange.close();
        }
    }
}
