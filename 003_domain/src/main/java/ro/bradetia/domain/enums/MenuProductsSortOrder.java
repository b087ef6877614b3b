/*
 * Names the orderings for a menu product listing: by name, or by price ascending or descending.
 */
package ro.bradetia.domain.enums;

public enum MenuProductsSortOrder {
    NAME,
    PRICE_ASC,
    PRICE_DESC,
}
