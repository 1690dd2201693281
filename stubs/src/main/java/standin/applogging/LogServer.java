/*
 * Stand-in for the log server of the app logging (com.zenrerix.android.applogging.WLAppTrackLogging), which can't be
 * had here. The app sends each record as an HTTP GET of <log address>?wl_ak=..&wl_pcid=..&wl_url=..; this server, on
 * 127.0.0.1, takes every request to /wlo/Logging and keeps it, in arrival order. Point the app at url(), the log
 * address WLAppTrackLogging.startLogging takes.
 */
package standin.applogging;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.LinkedBlockingQueue;

public class LogServer {

    public final HttpServer server;
    /** The records received: each request's path and query, as the app sent them. */
    public final LinkedBlockingQueue<String> records = new LinkedBlockingQueue<>();

    public LogServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/wlo/Logging", this::handle);
    }

    public LogServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/wlo/Logging";
    }

    void handle(HttpExchange exchange) throws IOException {
        records.add(exchange.getRequestURI().toString());
        exchange.sendResponseHeaders(200, -1);
        exchange.close();
    }
}
