/*
 * Defines the user roles; USER is the only one.
 */
package ro.bradetia.domain.enums;

public enum Roles {
    USER,
}
