/*
 * Enumerates status codes, each carrying a fixed Romanian message set through its constructor.
 */
package ro.bradetia.utils.statuscode;

public enum StatusCodeWithMessage {

    C_499("Mesajul nu a putut fi trimis"),
    c_209("Exista deja un obiect cu acest nume");

    private String message;

    StatusCodeWithMessage(String message) {
        this.message = message;
    }
}
