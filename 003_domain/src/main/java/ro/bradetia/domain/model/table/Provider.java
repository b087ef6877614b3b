/*
 * Persisted supplier in table provider that owns a list of prime products and links to a UserDb.
 * Jackson builds it through the four-argument creator, and addProducts appends to whatever list
 * the provider currently holds.
 */
package ro.bradetia.domain.model.table;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.time.LocalDate;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Entity
@Table(name = "provider")
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@ToString
public class Provider {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    /**
     * The name must be unique across the whole table, not just within one user's providers.
     */
    @Column(unique = true)
    private String name;

    private LocalDate lastOrderTimestamp;

    /**
     * The product side owns the foreign key, and deleting a provider cascades the removal to its
     * products.
     */
    @OneToMany(mappedBy = "provider", cascade = CascadeType.REMOVE)
    private List<PrimeProduct> products;

    /**
     * Kept out of JSON and toString, so serializing a provider never pulls in its user.
     */
    @ManyToOne
    @JsonIgnore
    @ToString.Exclude
    private UserDb userDb;

    /**
     * The products list stays null here, so a list must be set before addProducts is called.
     */
    public Provider(Long id, String name) {
        this.id = id;
        this.name = name;
    }

    @JsonCreator
    public Provider(@JsonProperty("id") Long id,
                    @JsonProperty("name") String name,
                    @JsonProperty("products") List<PrimeProduct> products,
                    @JsonProperty("lastOrderTimestamp") LocalDate lastOrderTimestamp
    ) {
        this.id = id;
        this.name = name;
        this.products = products;
        this.lastOrderTimestamp = lastOrderTimestamp;
    }

    /**
     * Appends in place, so it needs a non-null, modifiable list. It does not set each product's
     * provider field, and that field is the one that persists the relation.
     */
    public void addProducts(List<PrimeProduct> products) {
        this.products.addAll(products);
    }

}
