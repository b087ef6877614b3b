/*
 * Builds and sends one email with JavaMail, using the sending and authentication hooks inherited
 * from CommonGmail. There are two ways in. The four-argument constructor stores the parts, and
 * send() assembles an HTML MimeMessage from them. The nested Builder instead prepares a complete
 * MimeMessage with its own Session and wraps it through the MimeMessage constructor. send() picks
 * its path by whether a prepared message already exists. getAuthenticator() gives the inherited
 * code the stored account's credentials.
 */
package ro.bradetia.service.messagesender.email.sender;

import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import ro.bradetia.service.messagesender.email.CommonGmail;
import ro.bradetia.service.messagesender.email.account.EmailAccount;
import ro.bradetia.service.messagesender.email.message.EmailMessage;
import ro.bradetia.service.messagesender.email.message.TextEmailMessage;

public class EmailSender extends CommonGmail {
    private String sendTo;
    private String subject;
    private MimeMessage message;
    private EmailAccount emailAccount;
    private String body;

    public EmailSender(String sendTo, String subject, String body, EmailAccount emailAccount) {
        this.sendTo = sendTo;
        this.subject = subject;
        this.emailAccount = emailAccount;
        this.body = body;
    }

    public EmailSender(MimeMessage message) {
        this.message = message;
    }

    /**
     * A prepared message is sent unchanged. Otherwise one is assembled from the stored parts and
     * kept in the field, so a second call takes the first branch and resends that same message.
     */
    public void send() throws MessagingException {
        if (message != null) {
            sendMail(message);
            return;
        }
        if (emailAccount == null) {
            throw new IllegalArgumentException("emailAccount cannot be null");
        }
        message = createMessage();
        message.setFrom(new InternetAddress(emailAccount.address()));
        message.addRecipient(Message.RecipientType.TO, new InternetAddress(sendTo));
        message.setSubject(subject);
        // This path always labels the body as HTML, while the Builder picks plain text for a
        // TextEmailMessage.
        message.setContent(body, "text/html");
        sendMail(message);
    }

    @Override
    protected Authenticator getAuthenticator() {
        // Only the four-argument constructor sets emailAccount, so a sender built from a
        // MimeMessage has null here.
        return emailAccount.authenticator();
    }

    public static class Builder {
        private String sendTo;
        private String subject;
        private EmailMessage message;
        private EmailAccount account;

        public Builder sendTo(String sendTo) {
            this.sendTo = sendTo;
            return this;
        }

        public Builder account(EmailAccount account) {
            this.account = account;
            return this;
        }

        public Builder subject(String subject) {
            this.subject = subject;
            return this;
        }

        public Builder message(EmailMessage message) {
            this.message = message;
            return this;
        }

        /**
         * Both account and message must be set before build(), because both are dereferenced
         * below. The SMTP settings are written into the JVM-wide system properties, so other code
         * reading those properties sees them too. Port 465 with ssl.enable opens TLS from the
         * start of the connection.
         */
        public EmailSender build() throws MessagingException {

            Properties properties = System.getProperties();
            properties.put("mail.smtp.host", account.host());
            properties.put("mail.smtp.port", "465");
            properties.put("mail.smtp.ssl.enable", "true");
            properties.put("mail.smtp.auth", "true");
            Session session = Session.getInstance(properties, account.authenticator());
            MimeMessage message = new MimeMessage(session);

            // A TextEmailMessage is sent as plain text, any other message as HTML.
            message.setContent(this.message.body(), this.message instanceof TextEmailMessage ? "text/plain" : "text/html");
            message.addRecipient(Message.RecipientType.TO, new InternetAddress(sendTo));
            message.setFrom(new InternetAddress(account.address()));
            message.setSubject(subject);
            return new EmailSender(message);
        }

    }
}
