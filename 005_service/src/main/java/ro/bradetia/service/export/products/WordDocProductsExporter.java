/*
 * Builds a Word document listing products: a centered heading naming the provider of the first
 * product, then a table whose name, price and quantity-type rows come from computeRows in list
 * order. The document is written to memory and returned as a file named products plus the Word
 * extension. One lazily created instance is shared through getInstance.
 */
package ro.bradetia.service.export.products;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.xwpf.usermodel.ParagraphAlignment;
import org.apache.poi.xwpf.usermodel.XWPFDocument;

import ro.bradetia.domain.enums.FileFormat;
import ro.bradetia.domain.model.MediaFileObj;
import ro.bradetia.domain.model.table.PrimeProduct;
import ro.bradetia.domain.model.table.Provider;
import ro.bradetia.utils.document.WordDocumentCreator;

public class WordDocProductsExporter implements ProductsExporter {
    private static WordDocProductsExporter INSTANCE;
    private static final FileFormat fileFormat = FileFormat.WORD;

    private WordDocProductsExporter() {
    }

    @Override
    public MediaFileObj computeContent(List<PrimeProduct> products) {
        try (
                var document = new XWPFDocument();
        ) {
            // The list must not be empty, because get(0) would throw IndexOutOfBoundsException.
            // Only the first product's provider is shown, even if other products name a different
            // one.
            final Provider provider = products.get(0).getProvider();

            WordDocumentCreator.insertParagraph(document,
                    "Furnizor: " + provider.getName(),
                    16,
                    ParagraphAlignment.CENTER);

            WordDocumentCreator.createTable(
                    document,
                    List.of("Nume", "Pret", "UM"),
                    computeRows(products));

            // The bytes are taken while the document is still open, before try-with-resources
            // closes it.
            var outputStream = new ByteArrayOutputStream();
            document.write(outputStream);
            var documentBytes = outputStream.toByteArray();
            return new MediaFileObj(documentBytes, fileFormat.mediaType(), "products." + fileFormat.extension());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Each product becomes one row of three strings, in the header's order Nume, Pret, UM.
     */
    private List<List<String>> computeRows(List<PrimeProduct> products) {
        final var content = new ArrayList<List<String>>();

        for (final var primeProduct : products) {
            List<String> strings = List.of(
                    primeProduct.getName(),
                    String.valueOf(primeProduct.getPrice()),
                    primeProduct.getQuantityType().name()
            );

            content.add(strings);
        }

        return content;
    }

    public static WordDocProductsExporter getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new WordDocProductsExporter();
        }

        return INSTANCE;
    }
}
