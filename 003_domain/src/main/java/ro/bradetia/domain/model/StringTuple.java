package ro.bradetia.domain.model;

import lombok.Getter;

/**
 * Two strings bound from one request parameter value written as "first:second", for example
 * "12:40" for a product id and its quantity.
 */
@Getter
public class StringTuple {
    private final String first;
    private final String second;

    /**
     * Spring's conversion calls this for each parameter value; a value without ':' fails here.
     */
    public StringTuple(String value) {
        String[] parts = value.split(":", 2);
        this.first = parts[0];
        this.second = parts[1];
    }
}
