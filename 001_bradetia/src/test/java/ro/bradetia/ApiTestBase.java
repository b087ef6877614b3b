/*
 * Sets up a harness that the other API tests build on. newUser writes a user directly through the
 * repositories. login trades its username and PASSWORD for tokens. The as and json helpers add the
 * bearer header to a request. call then sends it, asserts 200 and parses the JSON body, while
 * status returns only the code. The provider, product and order helpers chain these calls, so a
 * test can build a provider, its products and an order in a few lines, reading each new id from
 * the response.
 */
package ro.bradetia;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import ro.bradetia.dal.repositories.CredentialsRepository;
import ro.bradetia.dal.repositories.SettingsRepository;
import ro.bradetia.dal.repositories.UserDbRepository;
import ro.bradetia.domain.model.table.Credentials;
import ro.bradetia.domain.model.table.Settings;
import ro.bradetia.domain.model.table.UserDb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

/**
 * The whole application on an in-memory database, called through MockMvc with the tokens of
 * POST /login. Mail goes to localhost:465 and WhatsApp messages to localhost:18091.
 */
@SpringBootTest(properties = {
        "spring.datasource.url=jdbc:h2:mem:bradetia;DB_CLOSE_DELAY=-1",
        "email.smtp.host=localhost",
        "whatsapp.api.url=http://localhost:18091/v17.0/1/messages"})
@AutoConfigureMockMvc
public abstract class ApiTestBase {
    // Every user from newUser gets this password in encoded form. login and token only succeed
    // because the raw value sent to /login matches it.
    protected static final String PASSWORD = "Parola-1";
    // Static, so one counter serves every test class in the JVM. Each newUser call takes the next
    // number, so usernames never repeat within a run. The in-memory database stays open
    // (DB_CLOSE_DELAY=-1) and keeps earlier rows.
    private static final AtomicInteger USERS = new AtomicInteger();

    static {
        // GreenMail's certificate is self-signed; the run script sets the same for the server.
        System.setProperty("mail.smtp.ssl.trust", "localhost");
    }

    @Autowired
    protected MockMvc mvc;
    @Autowired
    protected ObjectMapper mapper;
    // The three repositories and the encoder are used only by newUser, to seed users without going
    // through the API.
    @Autowired
    private CredentialsRepository credentialsRepository;
    @Autowired
    private SettingsRepository settingsRepository;
    @Autowired
    private UserDbRepository userDbRepository;
    @Autowired
    private PasswordEncoder passwordEncoder;

    /**
     * Saves a new user with PASSWORD through the repositories and returns its username.
     */
    protected String newUser() {
        String username = "user" + USERS.incrementAndGet() + "@example.com";
        Credentials credentials = new Credentials();
        credentials.setUsername(username);
        // Encoded with the application's own PasswordEncoder, so the check at /login accepts
        // PASSWORD.
        credentials.setPassword(passwordEncoder.encode(PASSWORD));
        // Credentials are saved first and the saved instance is passed in, so the new user refers
        // to a persisted credentials row. Both dates are computed from the current day at each
        // call.
        UserDb userDb = userDbRepository.save(new UserDb(null, credentialsRepository.save(credentials), username,
                username, null, "user", LocalDate.now().plusDays(7), LocalDate.now(), new Settings()));
        // The Settings created above gets its owner only once the user has been saved. It is then
        // saved on its own.
        Settings settings = userDb.getSettings();
        settings.setUserDb(userDb);
        settingsRepository.save(settings);
        return username;
    }

    // Sends form parameters, not JSON. It asserts 200, so a refused login fails the test here. It
    // returns the whole token response, from which tests read access_token and refresh_token.
    protected JsonNode login(String username, String password) throws Exception {
        MvcResult result = mvc.perform(post("/login").param("username", username).param("password", password))
                .andReturn();
        assertEquals(200, result.getResponse().getStatus());
        return mapper.readTree(result.getResponse().getContentAsString());
    }

    /**
     * A new user's access token.
     */
    protected String token() throws Exception {
        // Each call creates a separate user, so a second token() in one test acts as a different
        // account with no rights over the first user's data.
        return login(newUser(), PASSWORD).get("access_token").asText();
    }

    // Mutates and returns the same builder, so further builder calls can be chained before or
    // after it.
    protected MockHttpServletRequestBuilder as(String token, MockHttpServletRequestBuilder request) {
        return request.header("Authorization", "Bearer " + token);
    }

    // The body is serialised with the context's ObjectMapper, so Maps, Lists and JsonNode
    // responses can all be sent back as request bodies.
    protected MockHttpServletRequestBuilder json(String token, MockHttpServletRequestBuilder request, Object body)
            throws Exception {
        return as(token, request).contentType(MediaType.APPLICATION_JSON).content(mapper.writeValueAsString(body));
    }

    protected JsonNode call(MockHttpServletRequestBuilder request) throws Exception {
        MvcResult result = mvc.perform(request).andReturn();
        // The response body is the assertion message, so a wrong status shows the server's error
        // text.
        assertEquals(200, result.getResponse().getStatus(), result.getResponse().getContentAsString());
        return mapper.readTree(result.getResponse().getContentAsString());
    }

    // Makes no assertion and does not parse the body. That suits refusal cases and 204 answers
    // with no body.
    protected int status(MockHttpServletRequestBuilder request) throws Exception {
        return mvc.perform(request).andReturn().getResponse().getStatus();
    }

    protected long provider(String token, String name) throws Exception {
        return call(as(token, post("/providers").param("name", name))).get("id").asLong();
    }

    protected long product(String token, long providerId, String name, double price, String quantityType)
            throws Exception {
        // Map.of rejects null values, so every field must be supplied.
        Map<String, Object> product = Map.of("name", name, "price", price, "quantityType", quantityType);
        return call(json(token, post("/providers/" + providerId + "/add-product"), product)).get("id").asLong();
    }

    /**
     * Creates an order of the provider with the given product ids, each with quantity 2.
     */
    protected JsonNode order(String token, String name, long providerId, long... productIds) throws Exception {
        List<Map<String, Object>> products = new ArrayList<>();
        for (long id : productIds) {
            // The quantity is fixed at 2 for every line. OrderTest relies on this in its export
            // and quantity-update checks.
            products.add(Map.of("primeProduct", Map.of("id", id), "quantity", 2));
        }
        Map<String, Object> order = Map.of("name", name, "provider", Map.of("id", providerId),
                "primeProducts", products, "hasReceipt", false);
        return call(json(token, post("/orders"), order));
    }

    /**
     * The "name" of each item of a JSON array, in order.
     */
    protected static List<String> names(JsonNode array) {
        List<String> names = new ArrayList<>();
        // Keeps the response order, which is how tests check sorting.
        array.forEach(item -> names.add(item.get("name").asText()));
        return names;
    }

    protected static byte[] bytes(JsonNode mediaFileObj) {
        // Exported files and media arrive as JSON objects whose bytes field holds Base64 text.
        // This returns the raw file content for the Word, PDF and text checks.
        return Base64.getDecoder().decode(mediaFileObj.get("bytes").asText());
    }
}
