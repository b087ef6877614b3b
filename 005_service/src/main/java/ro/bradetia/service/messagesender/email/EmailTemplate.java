/*
 * Names each HTML email body with the classpath path of its template file, which
 * HtmlEmailMessage.Builder loads.
 */
package ro.bradetia.service.messagesender.email;

public enum EmailTemplate {

    /**
     * The leading slash makes getResourceAsStream resolve the path from the classpath root.
     */
    DEMO_ACCOUNT("/email/templates/demo-account.html"),
    MESSAGE_FROM_CUSTOMER("/email/templates/customer-contact.html");

    private final String templatePath;

    EmailTemplate(String templatePath) {
        this.templatePath = templatePath;
    }

    public String templatePath() {
        return this.templatePath;
    }
}
