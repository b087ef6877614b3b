package ro.bradetia.service.messagesender.whatsapp;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * Sends a customer's message, with the way to reach them, as a WhatsApp text message to the
 * business's number through the WhatsApp Cloud API.
 */
@Service
public class WhatsAppMessageSender {

    @Value("${whatsapp.api.url}")
    private String apiUrl;

    @Value("${whatsapp.api.token}")
    private String token;

    @Value("${whatsapp.business.number}")
    private String businessNumber;

    private final HttpClient client = HttpClient.newHttpClient();

    /**
     * Throws when the API cannot be reached or answers with anything but 2xx.
     */
    public void sendMessage(String content, String contactMethod) throws IOException, InterruptedException {
        JSONObject body = new JSONObject()
                .put("messaging_product", "whatsapp")
                .put("to", businessNumber)
                .put("type", "text")
                .put("text", new JSONObject().put("body", "Contact: " + contactMethod + "\n" + content));

        HttpRequest request = HttpRequest.newBuilder(URI.create(apiUrl))
                .header("Authorization", "Bearer " + token)
                .header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(body.toString()))
                .build();

        HttpResponse<String> response = client.send(request, HttpResponse.BodyHandlers.ofString());
        if (response.statusCode() / 100 != 2) {
            throw new IOException("WhatsApp API answered " + response.statusCode() + ": " + response.body());
        }
    }
}
