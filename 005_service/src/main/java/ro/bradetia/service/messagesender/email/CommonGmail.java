package ro.bradetia.service.messagesender.email;

import javax.mail.Authenticator;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.MimeMessage;

import org.springframework.beans.factory.annotation.Value;

/**
 * The SMTP side shared by the senders: the same settings as EmailSender.Builder (SSL on port
 * 465, with a login), on the host that email.smtp.host names.
 */
public abstract class CommonGmail {

    @Value("${email.smtp.host}")
    private String host;

    protected MimeMessage createMessage() {
        var properties = System.getProperties();
        properties.put("mail.smtp.host", host);
        properties.put("mail.smtp.port", "465");
        properties.put("mail.smtp.ssl.enable", "true");
        properties.put("mail.smtp.auth", "true");
        return new MimeMessage(Session.getInstance(properties, getAuthenticator()));
    }

    /**
     * A failed send is thrown unchecked.
     */
    protected void sendMail(MimeMessage message) {
        try {
            Transport.send(message);
        } catch (MessagingException e) {
            throw new RuntimeException(e);
        }
    }

    protected abstract Authenticator getAuthenticator();
}
