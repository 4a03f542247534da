/*
 * Lets tests count how often each picture was fetched over the network. The constructor binds and
 * starts the server at once, each request path is cut to its last segment before lookup, and
 * stop() frees the port so a later instance can bind it again.
 */
package com.veltefen.lovepicture;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Serves stubs/pictures on loopback port 8765, the host the asset lists name, counting the requests for each file.
 */
class PictureHost {
    /**
     * A concurrent map, since the handler runs on the server's thread while tests read the counts
     * from the test thread.
     */
    private final Map<String, Integer> requests = new ConcurrentHashMap<>();
    private final HttpServer server;

    PictureHost() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 8765), 0);
        server.createContext("/", exchange -> {
            // Only the last path segment is kept, so /a/x.png and /x.png both map to
            // stubs/pictures/x.png and share one count.
            File file = new File("stubs/pictures", new File(exchange.getRequestURI().getPath()).getName());
            // Requests are counted even when the file is missing and a 404 is sent.
            requests.merge(file.getName(), 1, Integer::sum);
            byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
            // A length of -1 tells HttpServer there is no body, as happens for a 404 or an empty
            // file.
            exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    int requests(String file) {
        return requests.getOrDefault(file, 0);
    }

    void stop() {
        server.stop(0);
    }
}
