/*
 * Receipt layouts, which of() converts from the numeric codes 1 and 2.
 */
package ro.bradetia.domain.enums;

public enum ReceiptModel {
    SIMPLE,
    COMPLEX,
    ;

    public static ReceiptModel of(int num) {
        if (num == 1) {
            return SIMPLE;
        } else if (num == 2) {
            return COMPLEX;
        }
        // Any code other than 1 or 2 throws.
        throw new UnsupportedOperationException();
    }
}
