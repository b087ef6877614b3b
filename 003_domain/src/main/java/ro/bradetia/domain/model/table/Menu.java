/*
 * Stores a named menu owned by one user, with an optional description and total price and a list
 * of menu products.
 */
package ro.bradetia.domain.model.table;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * A menu of the caller's menu products; one menu product can stand in many menus.
 */
@Entity
@Table(name = "menu")
@Getter
@Setter
@NoArgsConstructor
@ToString
public class Menu {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    @Column(nullable = false)
    private String name;

    private String description;

    private Double totalPrice;

    /**
     * Uses a join table, so deleting a menu leaves its products. The list starts empty, so a new
     * menu never holds null items.
     */
    @ManyToMany
    private List<MenuProduct> items = new ArrayList<>();

    /**
     * The owner is left out of JSON and toString, so neither prints user data with a menu.
     */
    @ManyToOne
    @JsonIgnore
    @ToString.Exclude
    private UserDb userDb;
}
