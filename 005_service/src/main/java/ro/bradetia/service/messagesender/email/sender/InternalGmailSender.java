/*
 * Sends a notification as HTML from one configured account to one configured receiver. Spring
 * injects the address, password and receiver from the email.sender.* and email.receiver.*
 * properties, falling back to the defaults given. sendEmail() fills a message from createMessage()
 * and escapes each user-supplied body field with escapeHtml(). The inherited sending code then
 * authenticates through getAuthenticator().
 */
package ro.bradetia.service.messagesender.email.sender;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.jetbrains.annotations.Nullable;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

import ro.bradetia.service.messagesender.email.CommonGmail;

@Service
public class InternalGmailSender extends CommonGmail {

    @Value("${email.sender.account:asd}")
    private String senderEmail;

    @Value("${email.sender.password:asd}")
    private String senderPassword;

    @Value("${email.receiver.account:Asdd}")
    private String receiverEmail;

    /**
     * The subject uses the name unescaped because it is not rendered as HTML. A null phone goes
     * through escapeHtml and shows as "null". A MessagingException thrown while building the
     * message is rethrown unchecked, so callers need no throws clause.
     */
    public void sendEmail(String name, String email, @Nullable String phone, String content) {
        MimeMessage message = createMessage();
        try {
            message.setFrom(new InternetAddress(senderEmail));
            message.addRecipient(Message.RecipientType.TO, new InternetAddress(receiverEmail));
            message.setSubject("[MenuOrders] Mesaj de la " + name);

            String messageContent = "Nume: " + escapeHtml(name) +
                    "<br/>Email: " + escapeHtml(email);

            messageContent += "<br/>Telefon: " + escapeHtml(phone) + "<br/>";


            messageContent += "Messajul:<br/>" + escapeHtml(content);
            message.setContent(messageContent, "text/html");
        } catch (MessagingException e) {
            throw new RuntimeException(e);
        }
        sendMail(message);
    }

    /**
     * Replaces the five HTML-significant characters, so "<b>" becomes "&lt;b&gt;". A null input
     * becomes "null".
     */
    private static String escapeHtml(@Nullable String value) {
        String text = String.valueOf(value);
        // Capacity starts at the input length, and the builder grows as entities lengthen the
        // text. For example, "a&b" (3 chars) becomes "a&amp;b" (7 chars).
        StringBuilder escaped = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': escaped.append("&amp;"); break;
                case '<': escaped.append("&lt;"); break;
                case '>': escaped.append("&gt;"); break;
                case '"': escaped.append("&quot;"); break;
                case '\'': escaped.append("&#39;"); break;
                default: escaped.append(c);
            }
        }
        return escaped.toString();
    }

    @Override
    protected Authenticator getAuthenticator() {
        return new Authenticator() {
            protected PasswordAuthentication getPasswordAuthentication() {
                // The fields are read on each call, so the credentials are whatever Spring
                // injected.
                return new PasswordAuthentication(senderEmail, senderPassword);
            }
        };
    }
}
