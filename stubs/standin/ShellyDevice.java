// Stand-in for a Shelly device (a device is not rebuilt): an HTTP server on 127.0.0.1 that answers
// GET /status and /rpc/Shelly.GetStatus with the status JSON it holds, records every other request
// (path and query, in order) and answers it with a short JSON body. Used by the tests and by the start.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class ShellyDevice {

    private final HttpServer server;
    private final List<String> requests = new ArrayList<>();
    private volatile String status = "{}";
    private Path statusFile = null;

    public ShellyDevice(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public synchronized List<String> getRequests() {
        return new ArrayList<>(requests);
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String path = uri.getRawPath();
        String request = uri.getRawQuery() == null ? path : path + "?" + uri.getRawQuery();
        String body;
        if (path.equals("/status") || path.equals("/rpc/Shelly.GetStatus")) {
            body = statusFile == null ? status : new String(Files.readAllBytes(statusFile), StandardCharsets.UTF_8);
        } else {
            synchronized (this) {
                requests.add(request);
            }
            body = "{\"ok\":true}";
        }
        if (statusFile != null) {
            System.out.println(request);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    // args: port (0 = any free one), status file
    public static void main(String[] args) throws IOException {
        ShellyDevice device = new ShellyDevice(Integer.parseInt(args[0]));
        device.statusFile = Paths.get(args[1]);
        System.out.println("Shelly device stand-in on 127.0.0.1:" + device.getPort() + ", status from " + args[1]);
    }
}
