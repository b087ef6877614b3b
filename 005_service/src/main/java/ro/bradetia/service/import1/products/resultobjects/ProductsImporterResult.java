/*
 * Holds what an import produced: the products that were built and the number of records read,
 * including those that failed. With ten records of which two are rejected, the list has eight
 * entries and the number is ten.
 */
package ro.bradetia.service.import1.products.resultobjects;

import java.util.List;

import ro.bradetia.domain.model.table.PrimeProduct;

public class ProductsImporterResult {

    /**
     * Stored as passed in; on a failed read the importers pass an empty list from
     * Collections.emptyList.
     */
    private final List<PrimeProduct> productsImported;
    /**
     * Counts every record seen, not just the imported ones, so it is never less than the list size
     * for the importers here.
     */
    private final int allProductsNumber;

    public List<PrimeProduct> getProductsImported() {
        return productsImported;
    }
    public int getAllProductsNumber() {
        return allProductsNumber;
    }
    public ProductsImporterResult(final List<PrimeProduct> productsImported, final int allProductsNumber) {
        this.productsImported = productsImported;
        this.allProductsNumber = allProductsNumber;
    }
}
