package ro.bradetia.service.export.products;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Collectors;

import ro.bradetia.domain.enums.FileFormat;
import ro.bradetia.domain.model.MediaFileObj;
import ro.bradetia.domain.model.table.PrimeProduct;

/**
 * Writes one product per line as name, price and quantity type, with no header row and a "\n"
 * after every line, the last one included. Fields are quoted as CSV needs.
 */
public class CsvProductsExporter implements ProductsExporter {
    private final static String separator = ",";
    private final static FileFormat fileFormat = FileFormat.CSV;
    private static CsvProductsExporter INSTANCE;

    private CsvProductsExporter() {
    }


    @Override
    public MediaFileObj computeContent(List<PrimeProduct> products) {
        StringBuilder content = new StringBuilder();
        for (final var product : products) {
            // List.of rejects null elements, so a product with a null name fails here with a
            // NullPointerException.
            String line = computeLine(product);

            content.append(line)
                    .append("\n");
        }

        // An empty product list yields a zero-byte file.
        byte[] bytes = content.toString().getBytes(StandardCharsets.UTF_8);

        return new MediaFileObj(
                bytes,
                fileFormat.mediaType(),
                "products." + fileFormat.extension()
        );
    }

    private String computeLine(final PrimeProduct product) {
        final var name = product.getName();
        final var price = product.getPrice();
        final var quantityType = product.getQuantityType();

        // Column order here is the file's column order; changing it changes what readers of
        // existing exports see.
        List<String> list = List.of(name, String.valueOf(price), quantityType.name());

        return list.stream().map(CsvProductsExporter::quote).collect(Collectors.joining(separator));
    }

    /**
     * A field with a separator, a quote or a line break is put in quotes, its quotes doubled.
     */
    private static String quote(final String field) {
        if (field.contains(separator) || field.contains("\"") || field.contains("\n") || field.contains("\r")) {
            return "\"" + field.replace("\"", "\"\"") + "\"";
        }
        return field;
    }

    public static CsvProductsExporter getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new CsvProductsExporter();
        }

        return INSTANCE;
    }
}
