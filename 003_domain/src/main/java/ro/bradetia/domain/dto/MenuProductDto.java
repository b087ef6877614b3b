/*
 * Immutable carrier for a menu product that Jackson builds from JSON through the annotated
 * constructor. The getters return the fields exactly as stored. Only the name must be present in
 * the input; the other five fields may be absent and then stay null.
 */
package ro.bradetia.domain.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import org.jetbrains.annotations.Nullable;

import ro.bradetia.domain.model.MediaFileObj;
import ro.bradetia.domain.model.PrimeProductWithQuantity;

public class MenuProductDto {
    private final Long id;
    private final String name;
    private final Double price;
    private final List<PrimeProductWithQuantity> primeProducts;
    private final MediaFileObj media;
    private final String description;

    /**
     * Jackson calls this constructor directly, so the class needs no setters and no no-arg
     * constructor. A missing "name" key makes deserialization fail, while any other missing key
     * leaves its field null.
     */
    @JsonCreator
    public MenuProductDto(
            @JsonProperty("id") @Nullable Long id,
            @JsonProperty(value = "name", required = true) String name,
            @JsonProperty("price") @Nullable Double price,
            @JsonProperty("primeProducts") @Nullable List<PrimeProductWithQuantity> primeProducts,
            @JsonProperty("media") @Nullable MediaFileObj media,
            @JsonProperty("description") @Nullable String description) {
        this.id = id;
        this.name = name;
        this.price = price;
        // The list reference is stored as given rather than copied, so the caller and this object
        // share the same list.
        this.primeProducts = primeProducts;
        this.media = media;
        this.description = description;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Double getPrice() {
        return price;
    }

    public List<PrimeProductWithQuantity> getPrimeProducts() {
        return primeProducts;
    }

    public MediaFileObj getMedia() {
        return media;
    }

    public String getDescription() {
        return description;
    }
}
