// Stand-in for the game's order server: takes the pay handler's form on a local port and answers
// {"code":0,"desc":<a new order number>} when gold and money are whole numbers, else a non-zero code.
package com.gardenia.server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class OrderServer {

    private static final AtomicLong lastOrder = new AtomicLong(System.currentTimeMillis());

    /** Starts on the port (0 for a free one); each form received is added to received. */
    public static HttpServer start(int port, List<Map<String, String>> received) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            Map<String, String> form = new HashMap<>();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : body.split("&")) {
                String[] nameValue = pair.split("=", 2);
                form.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
                        nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
            }
            received.add(form);
            String answer;
            try {
                Integer.parseInt(form.get("gold"));
                Integer.parseInt(form.get("money"));
                answer = "{\"code\":0,\"desc\":\"" + lastOrder.incrementAndGet() + "\"}";
            } catch (NumberFormatException e) {
                answer = "{\"code\":1,\"desc\":\"充值金额有误\"}";
            }
            byte[] out = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
        return server;
    }
}
