/*
 * Checks token refresh, password change and the stored contact details of seeded users. A refresh
 * token sent as the bearer header to /auth/token/refresh yields fresh tokens and the username, but
 * other endpoints refuse it with 403. The password endpoint answers with text messages, which are
 * compared as raw response bodies.
 */
package ro.bradetia;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;

class ProfileTest extends ApiTestBase {

    @Test
    void refreshTokenGivesNewTokens() throws Exception {
        String username = newUser();
        String refreshToken = login(username, PASSWORD).get("refresh_token").asText();

        JsonNode tokens = call(as(refreshToken, get("/auth/token/refresh")));
        assertEquals(username, tokens.get("username").asText());
        assertEquals(200, status(as(tokens.get("access_token").asText(), get("/providers"))));
        // A bearer value that is not a token gets 400 from the refresh endpoint.
        assertEquals(400, status(as("not-a-token", get("/auth/token/refresh"))));
        assertEquals(403, status(as(refreshToken, get("/providers"))));
    }

    @Test
    void changedPasswordLogsIn() throws Exception {
        String username = newUser();
        String token = login(username, PASSWORD).get("access_token").asText();

        // The wrong-old-password call comes first, so the password is still unchanged when the
        // correct call is made.
        assertEquals("Vechea parola nu este corecta!", mvc.perform(as(token, put("/auth/changePassword")
                .param("old", "wrong").param("new", "Noua-1"))).andReturn().getResponse().getContentAsString());
        assertEquals("Parola a fost schimbata cu succes!", mvc.perform(as(token, put("/auth/changePassword")
                .param("old", PASSWORD).param("new", "Noua-1"))).andReturn().getResponse().getContentAsString());

        // login asserts 200 itself, so passing this line proves the new password works. The old
        // one then gets 401.
        login(username, "Noua-1");
        assertEquals(401, status(post("/login").param("username", username).param("password", PASSWORD)));
    }

    @Test
    void emailAndPhoneAreStored() throws Exception {
        String token = token();
        // Both setters answer 204 with no body. The values are read back together from one
        // endpoint.
        assertEquals(204, status(as(token, put("/users/email").param("email", "nou@example.com"))));
        assertEquals(204, status(as(token, put("/users/phone").param("phone", "0722000111"))));

        JsonNode emailAndPhone = call(as(token, get("/users/email-and-phone")));
        assertEquals("nou@example.com", emailAndPhone.get("email").asText());
        assertEquals("0722000111", emailAndPhone.get("phone").asText());
    }
}
