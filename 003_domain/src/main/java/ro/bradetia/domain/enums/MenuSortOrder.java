/*
 * Lists the same three orderings, by name or by price either way, for menus.
 */
package ro.bradetia.domain.enums;

public enum MenuSortOrder {
    NAME,
    PRICE_ASC,
    PRICE_DESC,
}
