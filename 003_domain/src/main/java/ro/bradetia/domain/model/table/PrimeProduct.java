/*
 * Persisted raw product in table prime_product, holding a name, a unit, a price and the provider
 * it belongs to. Lombok @Data supplies the accessors, while equals and hashCode are written out by
 * hand.
 */
package ro.bradetia.domain.model.table;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Objects;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

import ro.bradetia.domain.enums.QuantityType;

@Entity
@Table(name = "prime_product")
@Data
@NoArgsConstructor
@AllArgsConstructor
@ToString
public class PrimeProduct {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    private String name;
    private QuantityType quantityType;
    private Double price;

    /**
     * Many products point to one provider. JSON output skips that provider's products list, and
     * toString omits the provider, which keeps the back-reference from looping.
     */
    @ManyToOne
    @JsonIgnoreProperties("products")
    @ToString.Exclude
    private Provider provider;

    /**
     * Equality compares all five fields, including id. Provider defines no equals of its own, so
     * the provider part compares by reference. The hash changes once an id is assigned.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        PrimeProduct that = (PrimeProduct) o;
        return Objects.equals(id, that.id) && Objects.equals(name, that.name) && quantityType == that.quantityType
                && Objects.equals(price, that.price) && Objects.equals(provider, that.provider);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, name, quantityType, price, provider);
    }
}
