/*
 * Checks the WhatsApp contact endpoint against a local HTTP server on port 18091. The server
 * records each request as its Authorization header, a space and its body, and answers with the
 * status held in answer. A new server is started before each test and stopped after it, so every
 * test can bind the same port.
 */
package ro.bradetia;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

class WhatsAppTest extends ApiTestBase {
    private final List<String> requests = new ArrayList<>();
    private int answer = 200;
    private HttpServer server;

    @BeforeEach
    void startApi() throws Exception {
        server = HttpServer.create(new InetSocketAddress("localhost", 18091), 0);
        server.createContext("/v17.0/1/messages", exchange -> {
            requests.add(exchange.getRequestHeaders().getFirst("Authorization") + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // A length of -1 sends the status with no body.
            exchange.sendResponseHeaders(answer, -1);
            exchange.close();
        });
        server.start();
    }

    @AfterEach
    void stopApi() {
        server.stop(0);
    }

    @Test
    void messageReachesTheApiWithContentAndContact() throws Exception {
        assertEquals(200, status(post("/contact/whatsapp").param("contact", "0711111111").param("content", "Buna ziua")));

        assertEquals(1, requests.size());
        assertTrue(requests.get(0).startsWith("Bearer local-whatsapp-token "));
        JSONObject body = new JSONObject(requests.get(0).substring("Bearer local-whatsapp-token ".length()));
        // The message goes to the configured business number, while the caller's contact and
        // content travel inside the text.
        assertEquals("40700000001", body.getString("to"));
        String text = body.getJSONObject("text").getString("body");
        assertTrue(text.contains("Buna ziua") && text.contains("0711111111"), text);
    }

    @Test
    void refusingApiAnswers499() throws Exception {
        // When the API answers 401, the endpoint answers 499.
        answer = 401;
        assertEquals(499, status(post("/contact/whatsapp").param("contact", "0711111111").param("content", "Buna")));
    }
}
