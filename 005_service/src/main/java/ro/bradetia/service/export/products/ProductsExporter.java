/*
 * Converts a list of products into one file's bytes, media type and name, with one implementation
 * per format.
 */
package ro.bradetia.service.export.products;

import java.util.List;

import ro.bradetia.domain.model.MediaFileObj;
import ro.bradetia.domain.model.table.PrimeProduct;

public interface ProductsExporter {
    MediaFileObj computeContent(List<PrimeProduct> products);
}
