/*
 * Builds an HTML email body by parsing a template and replacing the text of elements found by
 * their id. A template must be set through one of the Builder's template methods before build is
 * called, and build serializes the changed document into an immutable message.
 */
package ro.bradetia.service.messagesender.email.message;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import ro.bradetia.service.messagesender.email.EmailTemplate;

public class HtmlEmailMessage implements EmailMessage {

    private final String body;

    private HtmlEmailMessage(String body) {
        this.body = body;
    }

    @Override
    public String body() {
        return this.body;
    }

    public static class Builder {

        /**
         * Keyed by element id; adding the same id twice keeps only the last value.
         */
        private final Map<String, String> params = new HashMap<>();
        private Document template;

        public Builder template(File templateLocation) {
            try {
                // An unreadable file is rethrown unchecked instead of returning the builder.
                this.template = Jsoup.parse(templateLocation, "UTF-8");
                return this;
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }

        /**
         * Throws IllegalArgumentException if the resource is not on the classpath. The resource is
         * read through its stream, so it may also lie inside a jar.
         */
        public Builder template(EmailTemplate enumTemplate) {

            try (InputStream resource = getClass().getResourceAsStream(enumTemplate.templatePath())) {
                if (resource == null) {
                    throw new IllegalArgumentException("File not found: " + enumTemplate.templatePath());
                }
                // The empty base URI leaves relative links in the template unresolved; the try
                // block closes the stream after parsing.
                this.template = Jsoup.parse(resource, "UTF-8", "");
                return this;
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }

        public Builder addReplace(String id, String value) {
            this.params.put(id, value);
            return this;
        }

        /**
         * Without a template set first, template is null and this throws; an id that matches no
         * element also throws, because getElementById returns null.
         */
        public HtmlEmailMessage build() {

            for (Map.Entry<String, String> entry : params.entrySet()) {
                Element elementById = this.template.getElementById(entry.getKey());
                // text() replaces the element's children with escaped text, so addReplace("total",
                // "42") turns a span with id "total" into one holding just 42, and markup in the
                // value is shown literally.
                elementById.text(entry.getValue());
            }

            // The replacements change the parsed template itself, so calling build again keeps
            // earlier values.
            String text = this.template.html();

            return new HtmlEmailMessage(text);
        }
    }
}
