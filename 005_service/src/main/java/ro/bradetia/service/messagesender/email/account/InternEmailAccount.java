/*
 * Mail account whose host is fixed in code while the address and password come from configuration
 * properties.
 */
package ro.bradetia.service.messagesender.email.account;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

import org.springframework.beans.factory.annotation.Value;

public class InternEmailAccount implements EmailAccount {

    private final String host = "smtp.mailhost.example";
    @Value("${email.account.intern.username}")
    private String address;
    @Value("${email.account.intern.password}")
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
        // A new Authenticator is made for each call, and it reads the address and password when
        // the mail session asks for them.
        return new Authenticator() {
            @Override
            protected PasswordAuthentication getPasswordAuthentication() {
                return new PasswordAuthentication(address, password);
            }
        };
    }
}
