/*
 * Runs the mail-sending endpoints against a GreenMail SMTPS server on port 465 with authentication
 * off, the host named in ApiTestBase's properties, and inspects the messages it captures. Captured
 * mail is filtered by recipient, so each test looks only at messages for its own address. Bodies
 * are parsed as HTML with jsoup or searched as text. The cases are the demo-account signup, the
 * contact form with HTML escaping, a send that fails because the server is stopped, and the reply
 * mail to a customer.
 */
package ro.bradetia;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import java.util.ArrayList;
import java.util.List;

import javax.mail.internet.MimeMessage;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;

class MailTest extends ApiTestBase {

    /**
     * Registered on a static field, so one server serves the whole class. Port 465 with SMTPS
     * matches the port the application is configured to send to.
     */
    @RegisterExtension
    static GreenMailExtension greenMail = new GreenMailExtension(new ServerSetup(465, null, ServerSetup.PROTOCOL_SMTPS))
            .withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication());

    private static List<MimeMessage> mailsTo(String address) throws Exception {
        List<MimeMessage> mails = new ArrayList<>();
        for (MimeMessage mail : greenMail.getReceivedMessages()) {
            // Keeps a message only when its full joined recipient list equals the given address
            // exactly.
            if (GreenMailUtil.getAddressList(mail.getAllRecipients()).equals(address)) {
                mails.add(mail);
            }
        }
        return mails;
    }

    @Test
    void demoAccountMailsItsPasswordWhichLogsIn() throws Exception {
        // Answers 204 with no body. The generated password is delivered only in the mail, which is
        // why it is read from the HTML below.
        assertEquals(204, status(put("/users/demo-account").param("email", "demo1@example.com")));

        List<MimeMessage> mails = mailsTo("demo1@example.com");
        assertEquals(1, mails.size());
        assertEquals("noreply@bradetia.ro", GreenMailUtil.getAddressList(mails.get(0).getFrom()));
        Document body = Jsoup.parse(GreenMailUtil.getBody(mails.get(0)));
        assertEquals("demo1@example.com", body.getElementById("username-span").text());
        String password = body.getElementById("password-span").text();
        assertEquals(10, password.length());

        String token = login("demo1@example.com", password).get("access_token").asText();
        assertEquals(0, call(as(token, get("/settings/next-receipt-id"))).asLong());

        // Asking again for the same address gets 409. The count check after it shows that no
        // second mail was sent.
        assertEquals(409, status(put("/users/demo-account").param("email", "demo1@example.com")));
        assertEquals(1, mailsTo("demo1@example.com").size());
    }

    @Test
    void contactFormReachesTheReceiverEscaped() throws Exception {
        // The name contains an HTML tag and the message an ampersand. The assertions expect both
        // entity-escaped in the mail to the fixed receiving address, with no raw tag left.
        assertEquals(200, status(post("/contact/email-from-customer").param("name", "Ion <b>Pop</b>")
                .param("message", "Buna & multumesc").param("email", "ion@example.com")));

        List<MimeMessage> mails = mailsTo("office@bradetia.ro");
        assertEquals(1, mails.size());
        String body = GreenMailUtil.getBody(mails.get(0));
        assertTrue(body.contains("Nume: Ion &lt;b&gt;Pop&lt;/b&gt;"), body);
        assertTrue(body.contains("Buna &amp; multumesc"), body);
        assertFalse(body.contains("<b>"), body);
    }

    @Test
    void contactFormWithoutMailServerAnswers499() throws Exception {
        // With the server stopped the send fails, and the endpoint reports this as status 499.
        greenMail.stop();
        assertEquals(499, status(post("/contact/email-from-customer").param("name", "Ion")
                .param("message", "Buna").param("email", "ion@example.com")));
    }

    @Test
    void mailToCustomerArrives() throws Exception {
        assertEquals(200, status(post("/contact/email-to-customer").param("email", "maria@example.com")));

        List<MimeMessage> mails = mailsTo("maria@example.com");
        assertEquals(1, mails.size());
        assertEquals("noreply@bradetia.ro", GreenMailUtil.getAddressList(mails.get(0).getFrom()));
        assertTrue(GreenMailUtil.getBody(mails.get(0)).contains("Va multumim ca ne-ati contactat"));
    }
}
