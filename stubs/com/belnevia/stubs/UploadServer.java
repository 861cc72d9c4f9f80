// Stand-in for the upload file server (fsUrl / fsCloudUrl). Not the real server: a small
// com.sun.net.httpserver server on the loopback address that keeps uploaded files in memory.
package com.belnevia.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Pattern;

/**
 * POST /api/upload or /upload (multipart/form-data) stores every file part and answers
 * {"id":N} for one file or [{"id":N},...] otherwise ([] for a plain form); a request with an
 * empty file is refused with 400. GET /api/file/{id} or /file/{id} answers the stored bytes.
 */
public final class UploadServer {

    private static final Map<Long, byte[]> FILES = new ConcurrentHashMap<Long, byte[]>();
    private static final AtomicLong NEXT_ID = new AtomicLong(1);

    private static HttpServer server;

    /** Starts the server at the port of baseUrl, e.g. http://localhost:18764; later calls do nothing. */
    public static synchronized void start(String baseUrl) throws IOException {
        if (server != null) {
            return;
        }
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), URI.create(baseUrl).getPort()), 0);
        } catch (BindException e) {
            // Another class loader's copy (another Robolectric sandbox) already serves this port.
            return;
        }
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                byte[] body = exchange.getRequestBody().readAllBytes();
                if ("POST".equals(exchange.getRequestMethod()) && (path.equals("/api/upload") || path.equals("/upload"))) {
                    String answer = store(exchange.getRequestHeaders().getFirst("Content-Type"), body);
                    send(exchange, answer == null ? 400 : 200, answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8));
                } else if ("GET".equals(exchange.getRequestMethod()) && path.matches("(/api)?/file/\\d+")) {
                    byte[] data = FILES.get(Long.parseLong(path.substring(path.lastIndexOf('/') + 1)));
                    send(exchange, data == null ? 404 : 200, data == null ? new byte[0] : data);
                } else {
                    send(exchange, 404, new byte[0]);
                }
            }
        });
        server.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "upload-server");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
    }

    /** Stores the body's files and gives the JSON answer, or null to refuse the request. */
    private static String store(String contentType, byte[] body) {
        // A plain form carries fields alone, no files.
        if (contentType == null || !contentType.startsWith("multipart/form-data")) {
            return "[]";
        }
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        // ISO-8859-1 keeps every byte as one char, so file data survives the split unchanged.
        List<byte[]> files = new ArrayList<byte[]>();
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0 || !part.substring(0, headerEnd).contains("filename=")) {
                continue;
            }
            byte[] data = part.substring(headerEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            if (data.length == 0) {
                return null;
            }
            files.add(data);
        }
        StringBuilder json = new StringBuilder();
        for (byte[] data : files) {
            long id = NEXT_ID.getAndIncrement();
            FILES.put(id, data);
            json.append(json.length() == 0 ? "" : ",").append("{\"id\":").append(id).append('}');
        }
        return files.size() == 1 ? json.toString() : "[" + json + "]";
    }

    private static void send(HttpExchange exchange, int status, byte[] data) throws IOException {
        exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        exchange.getResponseBody().write(data);
        exchange.close();
    }

    private UploadServer() {
    }
}
