/*
 * Email message whose body is plain text, given at construction and returned unchanged.
 */
package ro.bradetia.service.messagesender.email.message;

public class TextEmailMessage implements EmailMessage {

    private final String body;

    public TextEmailMessage(String body) {
        this.body = body;
    }

    @Override
    public String body() {
        return body;
    }
}
