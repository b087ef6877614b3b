/*
 * Message content as a single body string.
 */
package ro.bradetia.service.messagesender.email.message;

public interface EmailMessage {

    String body();
}
