// Stand-in for the app's JSON server (the server replacement), started by tests and the README's start command.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's JSON server: serves the seed organisation (system property
 * "plato.seedDir", default stubs/seed) on a loopback port and keeps what the app sends.
 */
public class StubServer {

    private static volatile boolean verbose;

    private final HttpServer http;
    private final ExecutorService pool;
    private final Data data;
    private final Api api;

    private StubServer(HttpServer http) throws Exception {
        this.http = http;
        this.data = new Data(new File(System.getProperty("plato.seedDir", "stubs/seed")).getAbsoluteFile(), baseUrl());
        this.data.load();
        this.api = new Api(data);
        this.pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
    }

    /** Starts on the port (0: a free one) of 127.0.0.1. */
    public static StubServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        StubServer server;
        try {
            server = new StubServer(http);
        } catch (Exception e) {
            http.stop(0);
            throw new IOException("Seed could not be loaded: " + e, e);
        }
        http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The JSON texts of what the app sent that the server keeps under this name. */
    public synchronized List<String> kept(String collection) {
        List<String> texts = new ArrayList<>();
        for (JSONObject o : data.keptList(collection)) texts.add(o.toString());
        return texts;
    }

    /** Drops everything kept and reloads the seed. */
    public synchronized void reset() {
        try {
            data.load();
        } catch (Exception e) {
            throw new IllegalStateException("Seed could not be loaded", e);
        }
    }

    public static void main(String[] args) throws Exception {
        verbose = true;
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 3000);
        System.out.println(server.baseUrl());
        System.out.flush();
        Thread.currentThread().join();
    }

    private void serve(HttpExchange ex) throws IOException {
        int code;
        byte[] body;
        String type = "application/json; charset=utf-8";
        URI uri = ex.getRequestURI();
        try {
            byte[] in = ex.getRequestBody().readAllBytes();
            String path = uri.getRawPath();
            if (path.startsWith("/files/") && ex.getRequestMethod().equals("GET")) {
                String name = path.substring(7);
                synchronized (this) {
                    body = data.uploads.get(name);
                }
                File file = new File(new File(data.seedDir, "files"), name);
                if (body == null && !name.contains("..") && file.isFile()) body = Files.readAllBytes(file.toPath());
                if (body == null) throw new Fail(404, "No file " + name);
                code = 200;
                type = mime(name);
            } else {
                Req req = new Req(ex.getRequestMethod(), path, uri.getRawQuery(),
                        ex.getRequestHeaders().getFirst("Content-Type"), in);
                String result;
                synchronized (this) {
                    req.authorize(data, ex.getRequestHeaders().getFirst("Authorization"));
                    result = api.handle(req);
                }
                code = 200;
                body = result.getBytes(StandardCharsets.UTF_8);
            }
        } catch (Fail f) {
            code = f.code;
            body = f.body.getBytes(StandardCharsets.UTF_8);
            if (f.plain) type = "text/plain; charset=utf-8";
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            body = Data.obj("error", String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8);
        }
        if (verbose) System.out.println(ex.getRequestMethod() + " " + uri + " -> " + code);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static String mime(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".pdf")) return "application/pdf";
        if (n.endsWith(".html")) return "text/html; charset=utf-8";
        return "application/octet-stream";
    }

    /** An answer other than 200: a JSON error body, or the plain text "revoked". */
    static final class Fail extends RuntimeException {
        final int code;
        final String body;
        final boolean plain;

        Fail(int code, String message) {
            super(message);
            this.code = code;
            this.plain = message.equals("revoked");
            this.body = plain ? message : Data.obj("error", message).toString();
        }
    }
}
