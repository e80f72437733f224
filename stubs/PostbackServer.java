// Stand-in for the install-postback server, an ad service that is not rebuilt here. It listens
// where the app's postback_url setting points, accepts every postback with 200 and prints the
// package and ad id it got. Run: java stubs/PostbackServer.java
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class PostbackServer {

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 8089), 0);
        server.createContext("/postback", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String query = exchange.getRequestURI().getRawQuery();
                System.out.println("postback: " + URLDecoder.decode(String.valueOf(query), StandardCharsets.UTF_8));
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
            }
        });
        server.start();
        System.out.println("postback stand-in listening on http://localhost:8089/postback");
    }
}
