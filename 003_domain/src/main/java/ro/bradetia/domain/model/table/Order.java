/*
 * Persisted order stored in table order_t. Per-product quantities live in a separate collection
 * table keyed by prime product. One constructor keeps the current-time default for createdDate,
 * and the other sets that time explicitly.
 */
package ro.bradetia.domain.model.table;

import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Map;

import javax.persistence.CollectionTable;
import javax.persistence.Column;
import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.MapKeyJoinColumn;
import javax.persistence.OneToOne;
import javax.persistence.Table;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Entity
@NoArgsConstructor
@Getter
@Setter
@ToString
@Table(name = "order_t")
public class Order {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    @Column(nullable = false)
    private String name;

    /**
     * The field initializer sets this when the object is constructed, not when it is saved. Both
     * the no-arg and the five-argument constructor keep that value.
     */
    @Column(nullable = false)
    private LocalDateTime createdDate = LocalDateTime.now();

    @OneToOne
    private Provider provider;

    /**
     * Saved as rows of (order_id, prime_product_id, quantity). Map lookups use PrimeProduct.equals
     * and hashCode, which cover every product field, so a product must not change while it serves
     * as a key.
     */
    @ElementCollection
    @CollectionTable(name = "order_prime_product_quantity",
            joinColumns=@JoinColumn(name="order_id"))
    @MapKeyJoinColumn(name="prime_product_id")
    @Column(name="quantity")
    private Map<PrimeProduct, Double> primeProducts = new HashMap<>();

    @Column(nullable = false)
    private boolean hasReceipt = false;

    /**
     * Keeps the default createdDate. The given map replaces the empty one, so passing null leaves
     * primeProducts null.
     */
    public Order(Long id, String name, Provider provider, Map<PrimeProduct, Double> primeProducts, boolean hasReceipt) {
        this.id = id;
        this.name = name;
        this.provider = provider;
        this.primeProducts = primeProducts;
        this.hasReceipt = hasReceipt;
    }

    /**
     * Takes createdDate explicitly, replacing the default; the column is not nullable, so callers
     * must supply a value.
     */
    public Order(
            Long id,
            String name,
            LocalDateTime createdDate,
            Provider provider,
            Map<PrimeProduct, Double> primeProducts,
            boolean hasReceipt) {
        this.id = id;
        this.name = name;
        this.createdDate = createdDate;
        this.provider = provider;
        this.primeProducts = primeProducts;
        this.hasReceipt = hasReceipt;
    }
}
