/*
 * Stand-in for the app server behind http://app-server.example/index.php, which can't be had here.
 * A POST to /index.php is answered with {"tempLog":[{"uname":...},...]}, one entry for each user
 * name given at start. It listens on port 80; stubs/hosts points app-server.example at 127.0.0.1.
 *
 *     java stubs/AppServer.java alice bob
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class AppServer {

    public static void main(String[] unames) throws IOException {
        StringBuilder json = new StringBuilder("{\"tempLog\":[");
        for (int i = 0; i < unames.length; i++) {
            String quoted = unames[i].replace("\\", "\\\\").replace("\"", "\\\"");
            json.append(i == 0 ? "" : ",").append("{\"uname\":\"").append(quoted).append("\"}");
        }
        byte[] answer = json.append("]}").toString().getBytes(StandardCharsets.UTF_8);

        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/index.php", (HttpExchange exchange) -> {
            if (!"POST".equals(exchange.getRequestMethod())) {
                exchange.sendResponseHeaders(405, -1);
                exchange.close();
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(answer);
            }
        });
        server.start();
        System.out.println("app server stand-in listening on 127.0.0.1:80");
    }
}
