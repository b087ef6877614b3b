/*
 * SMTP account details used to send mail: server host, sender address and login credentials.
 */
package ro.bradetia.service.messagesender.email.account;

import javax.mail.Authenticator;

public interface EmailAccount {

    String host();

    String address();

    Authenticator authenticator();
}
