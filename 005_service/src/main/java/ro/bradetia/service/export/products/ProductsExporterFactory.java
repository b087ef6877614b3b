/*
 * Chooses the exporter for a file format. PDF, CSV, JSON and WORD each return their shared, lazily
 * created instance, so repeated calls give the same object. Any other format throws
 * UnsupportedOperationException, and a null format fails in the switch with a
 * NullPointerException.
 */
package ro.bradetia.service.export.products;

import ro.bradetia.domain.enums.FileFormat;

public class ProductsExporterFactory {
    private ProductsExporterFactory() {
    }

    public static ProductsExporter get(FileFormat fileType) {
        final ProductsExporter instance;
        switch (fileType) {
            case PDF -> instance = PdfProductsExporter.getInstance();
            case CSV -> instance = CsvProductsExporter.getInstance();
            case JSON -> instance = JsonProductsExporter.getInstance();
            case WORD -> instance = WordDocProductsExporter.getInstance();
            default -> throw new UnsupportedOperationException("The type: " + fileType + " is not supported!");
        }

        return instance;
    }
}
