/*
 * Stand-in for the WhatsApp Cloud API, for runs on this machine: it serves only the call that
 * WhatsAppMessageSender makes, POST /<version>/<phone-number-id>/messages with a text message.
 * It checks the bearer token (else 401) and that the body names the recipient and holds the text
 * (else 400), prints each message, appends it to a file and answers with a new message id.
 *
 * Run: java stubs/whatsapp/WhatsAppCloudApiStub.java <port> <token> <messages-file>
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WhatsAppCloudApiStub {
    private static final Pattern TO = Pattern.compile("\"to\"\\s*:\\s*\"([^\"]+)\"");
    private static final Pattern TEXT_BODY = Pattern.compile("\"text\"\\s*:\\s*\\{[^}]*\"body\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)+)\"");

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        String token = args[1];
        Path messages = Path.of(args[2]);

        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try (exchange) {
                handle(exchange, token, messages);
            }
        });
        server.start();
        System.out.println("WhatsApp Cloud API stand-in listening on port " + port);
    }

    private static void handle(HttpExchange exchange, String token, Path messages) throws IOException {
        if (!exchange.getRequestMethod().equals("POST") || !exchange.getRequestURI().getPath().endsWith("/messages")) {
            answer(exchange, 404, error("Unknown path"));
            return;
        }
        if (!("Bearer " + token).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            answer(exchange, 401, error("Invalid OAuth access token"));
            return;
        }
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Matcher to = TO.matcher(body);
        Matcher text = TEXT_BODY.matcher(body);
        if (!to.find() || !text.find()) {
            answer(exchange, 400, error("The message needs a recipient and a text body"));
            return;
        }
        String id = "wamid." + UUID.randomUUID();
        String record = id + " to " + to.group(1) + ": " + text.group(1) + System.lineSeparator();
        System.out.print(record);
        Files.writeString(messages, record, StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        answer(exchange, 200, "{\"messaging_product\":\"whatsapp\",\"contacts\":[{\"input\":\"" + to.group(1)
                + "\",\"wa_id\":\"" + to.group(1) + "\"}],\"messages\":[{\"id\":\"" + id + "\"}]}");
    }

    private static String error(String message) {
        return "{\"error\":{\"message\":\"" + message + "\"}}";
    }

    private static void answer(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
    }
}
