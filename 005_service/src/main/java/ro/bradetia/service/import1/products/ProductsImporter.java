/*
 * Common contract for reading products from a stream in one file format.
 */
package ro.bradetia.service.import1.products;

import java.io.InputStream;

import ro.bradetia.service.import1.products.resultobjects.ProductsImporterResult;

public interface ProductsImporter {

    ProductsImporterResult importProducts(InputStream inputStream);
}
