package ro.bradetia.domain.model.table;

import com.fasterxml.jackson.annotation.JsonIgnore;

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
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.MapKeyJoinColumn;
import javax.persistence.Table;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * A dish of the caller's menus, with the prime products it takes: per product, the percentage of
 * it that one person needs.
 */
@Entity
@Table(name = "menu_product")
@Getter
@Setter
@NoArgsConstructor
@ToString
public class MenuProduct {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    @Column(nullable = false)
    private String name;

    private String description;

    private Double price;

    /**
     * Stored like Order's products: one row per product, with menu_product_id, prime_product_id
     * and quantity.
     */
    @ElementCollection
    @CollectionTable(name = "menu_product_prime_product_quantity",
            joinColumns = @JoinColumn(name = "menu_product_id"))
    @MapKeyJoinColumn(name = "prime_product_id")
    @Column(name = "quantity")
    private Map<PrimeProduct, Double> primeProducts = new HashMap<>();

    /**
     * The picture's bytes.
     */
    @Lob
    @ToString.Exclude
    private byte[] media;

    @ManyToOne
    @JsonIgnore
    @ToString.Exclude
    private UserDb userDb;
}
