/*
 * Spring-managed mail account whose host, address and password are all injected from configuration
 * properties.
 */
package ro.bradetia.service.messagesender.email.account;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class NoReplyEmailAccount implements EmailAccount {

    /**
     * Unlike InternEmailAccount, the host comes from the "email.smtp.host" property rather than
     * being fixed in code.
     */
    @Value("${email.smtp.host}")
    private String host;
    @Value("${email.account.noreply.username}")
    private String address;
    @Value("${email.account.noreply.password}")
    private String password;

    @Override
    public String host() {
        return host;
    }

    @Override
    public String address() {
        return this.address;
    }

    @Override
    public Authenticator authenticator() {
        // The credentials are read from the fields each time the mail session asks for
        // authentication, and a fresh Authenticator is returned on every call.
        return new Authenticator() {

            @Override
            protected PasswordAuthentication getPasswordAuthentication() {
                return new PasswordAuthentication(address, password);
            }
        };
    }
}
