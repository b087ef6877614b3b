/*
 * Pairs a prime product with an amount so the two travel together in JSON. Jackson builds the pair
 * through the annotated constructor, and Lombok adds the two getters.
 */
package ro.bradetia.domain.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Getter;

import ro.bradetia.domain.model.table.PrimeProduct;

public class PrimeProductWithQuantity {
    @Getter private final PrimeProduct primeProduct;
    /**
     * The quantity is a boxed Double, so a missing "quantity" key leaves it null rather than 0.
     */
    @Getter private final Double quantity;

    @JsonCreator
    public PrimeProductWithQuantity(@JsonProperty("primeProduct") PrimeProduct primeProduct,
                                    @JsonProperty("quantity") Double quantity) {
        this.primeProduct = primeProduct;
        this.quantity = quantity;
    }
}
