/*
 * Maps a FileFormat to the shared importer instance for that format, creating it on first request.
 */
package ro.bradetia.service.import1.products;

import ro.bradetia.domain.enums.FileFormat;

public class ProductsImporterFactory {

    private ProductsImporterFactory() {
    }

    public static ProductsImporter get(FileFormat fileType) {
        ProductsImporter instance;
        // A null format throws a NullPointerException here, since a switch on an enum cannot take
        // null.
        switch (fileType) {
            case CSV -> instance = CsvProductsImporter.getInstance();
            case JSON -> instance = JsonProductsImporter.getInstance();
            case WORD -> instance = WordDocProductsImporter.getInstance();
            // Any FileFormat constant other than the three above is rejected at call time.
            default -> throw new UnsupportedOperationException("The type: " + fileType + " is not supported!");
        }
        return instance;
    }
}
