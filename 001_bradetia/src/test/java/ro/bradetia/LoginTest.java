/*
 * Checks the login flow end to end. A user seeded through the repositories gets a working access
 * token. A wrong password or unknown username gets 401 from /login. Requests with no bearer token,
 * or one that cannot be parsed, get 403.
 */
package ro.bradetia;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

class LoginTest extends ApiTestBase {

    @Test
    void savedUserLogsInAndReadsSettings() throws Exception {
        String username = newUser();
        String token = login(username, PASSWORD).get("access_token").asText();

        // A fresh user's settings report next-order-id 0. The answer also shows that the new token
        // is accepted.
        assertEquals(0, call(as(token, get("/settings/next-order-id"))).asLong());
    }

    @Test
    void wrongPasswordUnknownUserAndMissingTokenAreRefused() throws Exception {
        String username = newUser();
        assertEquals(401, status(post("/login").param("username", username).param("password", "wrong")));
        assertEquals(401, status(post("/login").param("username", "nobody@example.com").param("password", PASSWORD)));
        assertEquals(403, status(get("/providers")));
        assertEquals(403, status(get("/providers").header("Authorization", "Bearer not-a-token")));
    }
}
