/*
 * Parses a UTF-8 stream holding a JSON array of product objects with "name", "price" and "um" keys
 * into products. Each array element is counted, and only elements whose name can be read are
 * added, so the count minus the list size gives the rejected elements.
 */
package ro.bradetia.service.import1.products;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ro.bradetia.domain.enums.QuantityType;
import ro.bradetia.domain.model.table.PrimeProduct;
import ro.bradetia.service.import1.products.resultobjects.ProductsImporterResult;

public class JsonProductsImporter implements ProductsImporter {

    private static JsonProductsImporter INSTANCE;

    private JsonProductsImporter() {
    }

    @Override
    public ProductsImporterResult importProducts(InputStream inputStream) {
        String content;
        try {
            // A read failure returns an empty result with a count of zero instead of throwing.
            content = new String(inputStream.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return new ProductsImporterResult(Collections.emptyList(), 0);
        }

        List<PrimeProduct> products = new ArrayList<>();
        int allRecords = 0;

        JSONArray jsonArray;
        try {
            // Text that is not a JSON array is not treated like a read failure: it is rethrown
            // unchecked, so the caller gets an exception rather than an empty result.
            jsonArray = new JSONArray(content);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        for (var obj : jsonArray) {
            try {
                // An element that is not an object fails this cast and is counted but skipped by
                // the outer catch.
                JSONObject json = (JSONObject) obj;
                PrimeProduct primeProduct = new PrimeProduct();

                try {
                    // Only an unknown unit is caught here; a missing "um" key raises a
                    // JSONException that reaches the outer catch, so that element is counted but
                    // not added.
                    var quantityType = json.getString("um").trim();
                    primeProduct.setQuantityType(QuantityType.valueOf(quantityType.toUpperCase(Locale.ENGLISH)));
                } catch (IllegalArgumentException ignored) {
                }

                // A missing "name" key likewise drops the whole element, keeping only the count.
                var name = json.getString("name").trim();
                primeProduct.setName(name);

                try {
                    // A missing or non-numeric price leaves the price unset while the product is
                    // still kept.
                    var price = json.getDouble("price");
                    primeProduct.setPrice(price);
                } catch (JSONException ignored) {
                }

                products.add(primeProduct);
                allRecords++;
            } catch (Exception ignored) {
                allRecords++;
            }
        }
        return new ProductsImporterResult(products, allRecords);
    }

    public static JsonProductsImporter getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new JsonProductsImporter();
        }
        return INSTANCE;
    }
}
