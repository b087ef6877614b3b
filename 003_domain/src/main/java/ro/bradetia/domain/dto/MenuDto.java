/*
 * Carries a menu in JSON. Jackson builds it through the annotated constructor, matching each
 * property by name, and the getters return the values unchanged.
 */
package ro.bradetia.domain.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * Menu payload whose items are full menu product payloads.
 */
public class MenuDto {
    private final Long id;
    private final String name;
    private final String description;
    private final Double totalPrice;
    private final List<MenuProductDto> items;

    /**
     * id, description, totalPrice and items may be missing and then stay null, but name is not
     * marked nullable. The items list is stored as given, not copied.
     */
    @JsonCreator
    public MenuDto(
            @JsonProperty("id") @Nullable Long id,
            @JsonProperty("name") String name,
            @JsonProperty("description") @Nullable String description,
            @JsonProperty("totalPrice") @Nullable Double totalPrice,
            @JsonProperty("items") @Nullable List<MenuProductDto> items) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.totalPrice = totalPrice;
        this.items = items;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public Double getTotalPrice() {
        return totalPrice;
    }

    public List<MenuProductDto> getItems() {
        return items;
    }
}
