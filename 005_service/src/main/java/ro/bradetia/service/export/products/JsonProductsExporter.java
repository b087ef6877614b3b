/*
 * Turns products into JSON array text. Each product becomes an object with its name, its price and
 * its quantity type's name under the key um. The objects are joined with a comma and line break
 * and wrapped in brackets, then encoded as UTF-8 into a file named products plus the JSON
 * extension. One lazily created instance is shared through getInstance.
 */
package ro.bradetia.service.export.products;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import ro.bradetia.domain.enums.FileFormat;
import ro.bradetia.domain.model.MediaFileObj;
import ro.bradetia.domain.model.table.PrimeProduct;

public class JsonProductsExporter implements ProductsExporter {
    private static JsonProductsExporter INSTANCE;
    private static final FileFormat fileFormat = FileFormat.JSON;

    private JsonProductsExporter() {
    }

    @Override
    public MediaFileObj computeContent(List<PrimeProduct> products) {
        List<String> productsAsJson = new ArrayList<>();

        for (final var product : products) {
            String jsonString = computeJson(product);
            productsAsJson.add(jsonString);
        }

        String join = String.join(",\n", productsAsJson);

        // An empty list gives an empty join, so the content is an opening bracket, two line breaks
        // and a closing bracket, which is still a valid empty array.
        String content = "[\n" + join + "\n]";

        final var bytes = content.getBytes(StandardCharsets.UTF_8);

        return new MediaFileObj(
                bytes,
                fileFormat.mediaType(),
                "products." + fileFormat.extension()
        );
    }

    private String computeJson(PrimeProduct product) {
        var json = new JSONObject();
        json.put("name", product.getName());
        json.put("price", product.getPrice());
        json.put("um", product.getQuantityType().name());

        return json.toString();
    }

    public static JsonProductsExporter getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new JsonProductsExporter();
        }

        return INSTANCE;
    }
}
