/*
 * Units of measure, each holding a singular and a plural label; quantity(n) picks the right label
 * for a count.
 */
package ro.bradetia.domain.enums;

public enum QuantityType {
    L("litru", "litri"),
    KG("kg"),
    KILOGRAM("kg"),
    GR("g"),
    BAX("bax", "baxuri"),
    BUC("bucata", "bucati"),
    CASEROLA("caserola", "caserole"),
    PLIC("plic", "plicuri"),
    LEG("legatura", "legaturi"),
    CUTIE("cutie", "cutii"),
    BORCAN("borcan", "borcane"),
    CONSERVA("conserva", "conserve"),
    ML("ml");

    private final String single;
    private final String multiple;

    QuantityType(String single, String multiple) {
        this.single = single;
        this.multiple = multiple;
    }

    /**
     * Units whose label does not change with the count use one string for both forms, so KG gives
     * "kg" either way.
     */
    QuantityType(String sameSize) {
        this.single = sameSize;
        this.multiple = sameSize;
    }

    /**
     * Only exactly 1 takes the singular, so 0, 2 and negative counts all get the plural:
     * BUC.quantity(3) returns "bucati".
     */
    public String quantity(int n) {
        if (n == 1) {
            return this.single;
        }
        return this.multiple;
    }

    public String quantity() {
        return this.single;
    }
}
