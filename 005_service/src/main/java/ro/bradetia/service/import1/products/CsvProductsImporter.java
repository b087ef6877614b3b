/*
 * Turns a UTF-8 text stream into products, one per line, reading name, price and quantity type
 * from comma-separated fields. Every line is counted whether or not it yields a product, and the
 * list and the count are returned together in a ProductsImporterResult.
 */
package ro.bradetia.service.import1.products;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import ro.bradetia.domain.enums.QuantityType;
import ro.bradetia.domain.model.table.PrimeProduct;
import ro.bradetia.service.import1.products.resultobjects.ProductsImporterResult;

public class CsvProductsImporter implements ProductsImporter {

    private static CsvProductsImporter INSTANCE;
    private static final String splitter = ",";

    private CsvProductsImporter() {
    }

    @Override
    public ProductsImporterResult importProducts(InputStream inputStream) {
        // The whole stream is read into memory before parsing; an empty stream gives an empty list
        // and a count of zero.
        List<String> lines = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8)).lines().toList();
        List<PrimeProduct> products = new ArrayList<>();
        int allRecords = 0;
        for (var line : lines) {
            // Only the first three fields are read and any further ones are ignored; a blank line
            // splits into one empty field, so values[1] throws and the line is counted but not
            // added.
            String[] values = line.split(splitter);
            try {
                PrimeProduct primeProduct = new PrimeProduct();
                String name = values[0].trim();
                String price = values[1].trim();

                String quantityType = values[2].trim();

                primeProduct.setName(name);

                // An unparsable price such as "abc" leaves the price unset, but the product is
                // still kept.
                try {
                    primeProduct.setPrice(Double.parseDouble(price));
                } catch (NumberFormatException ignored) {
                }
                try {
                    // The text is upper-cased with a fixed locale, so "kg" is looked up as "KG"; a
                    // value with no matching constant leaves the quantity type unset.
                    primeProduct.setQuantityType(QuantityType.valueOf(quantityType.toUpperCase(Locale.ENGLISH)));
                } catch (Exception ignored) {
                }

                products.add(primeProduct);
                allRecords++;

            } catch (Exception ignored) {
                allRecords++;
            }
        }
        return new ProductsImporterResult(products, allRecords);
    }

    public static CsvProductsImporter getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new CsvProductsImporter();
        }
        return INSTANCE;
    }
}
