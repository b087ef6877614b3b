/*
 * Immutable view of an order that Jackson builds from JSON through the annotated constructor. The
 * getters return the fields unchanged. Unlike the persisted Order entity, the products travel as a
 * list of product-and-quantity pairs rather than a map keyed by product.
 */
package ro.bradetia.domain.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.time.LocalDateTime;
import java.util.List;

import org.jetbrains.annotations.Nullable;

import ro.bradetia.domain.model.PrimeProductWithQuantity;
import ro.bradetia.domain.model.table.Provider;

public class OrderDto {
    private final Long id;
    private final String name;
    private final LocalDateTime createdDate;
    private final Provider provider;
    private final List<PrimeProductWithQuantity> primeProducts;
    private final boolean hasReceipt;

    /**
     * Name, provider, primeProducts and hasReceipt are required keys. The id may be missing, and
     * createdDate is not required either, so an absent createdDate key leaves that field null.
     */
    @JsonCreator
    public OrderDto(
            @JsonProperty("id") @Nullable Long id,
            @JsonProperty(value = "name", required = true) String name,
            @JsonProperty("createdDate") LocalDateTime createdDate,
            @JsonProperty(value = "provider", required = true) Provider provider,
            @JsonProperty(value = "primeProducts", required = true)
            List<PrimeProductWithQuantity> primeProducts,
            @JsonProperty(value = "hasReceipt", required = true) boolean hasReceipt) {
        this.id = id;
        this.name = name;
        this.createdDate = createdDate;
        this.provider = provider;
        this.primeProducts = primeProducts;
        // Because hasReceipt is a primitive it can never be null, and requiring its key stops a
        // missing flag from silently becoming false.
        this.hasReceipt = hasReceipt;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public LocalDateTime getCreatedDate() {
        return createdDate;
    }

    public Provider getProvider() {
        return provider;
    }

    public List<PrimeProductWithQuantity> getPrimeProducts() {
        return primeProducts;
    }

    /**
     * The boolean "is" prefix gives this getter its name, and Jackson maps it back to the property
     * "hasReceipt" when serializing.
     */
    public boolean isHasReceipt() {
        return hasReceipt;
    }
}
