/*
 * Builds the Word version of the same order report with Apache POI: a title, a provider line and a
 * date line, then a table whose header and rows go to WordDocumentCreator. computeRows turns the
 * prime-product map into text rows. The document is written to an in-memory buffer while still
 * open, and try-with-resources closes it once the result is built.
 */
package ro.bradetia.service.export.orders;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.poi.xwpf.usermodel.ParagraphAlignment;
import org.apache.poi.xwpf.usermodel.XWPFDocument;

import ro.bradetia.domain.enums.FileFormat;
import ro.bradetia.domain.model.MediaFileObj;
import ro.bradetia.domain.model.table.Order;
import ro.bradetia.domain.model.table.PrimeProduct;
import ro.bradetia.utils.document.WordDocumentCreator;

public class WordOrderExporter implements OrderExporter {

    /**
     * Created by the first getInstance call and reused after that.
     */
    private static WordOrderExporter instance;
    private static final FileFormat fileFormat = FileFormat.WORD;

    private WordOrderExporter() {
    }

    public static WordOrderExporter getInstance() {
        if (instance == null) {
            instance = new WordOrderExporter();
        }
        return instance;
    }

    @Override
    public MediaFileObj computeContent(Order order) {
        try (XWPFDocument document = new XWPFDocument()) {
            // The title uses size 16, while the provider and date lines use 14.
            WordDocumentCreator.insertParagraph(document, "Comanda", 16, ParagraphAlignment.CENTER);
            WordDocumentCreator.insertParagraph(document, "- " + order.getProvider().getName() + " -", 14, ParagraphAlignment.CENTER);
            WordDocumentCreator.insertParagraph(document, "- " + order.getCreatedDate().format(DateTimeFormatter.ofPattern("dd-MM-yyyy")) + " -", 14, ParagraphAlignment.CENTER);
            Map<PrimeProduct, Double> primeProducts = order.getPrimeProducts();
            // The header labels and every row from computeRows have five entries in the same
            // column order.
            WordDocumentCreator.createTable(document, List.of("Nr.crt", "Denumire", "Pret unitar", "UM", "Cantitate"), computeRows(primeProducts));

            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            document.write(outputStream);
            byte[] documentBytes = outputStream.toByteArray();

            return new MediaFileObj(documentBytes, fileFormat.mediaType(), "order." + fileFormat.extension());
        } catch (IOException e) {
            // Write failures are rethrown unchecked so computeContent keeps the interface
            // signature.
            throw new RuntimeException(e);
        }
    }

    /**
     * crt is increased before use, so rows are numbered from 1 in the map's iteration order. Each
     * row holds the number, name, unit price, unit-of-measure enum name and quantity as text. An
     * empty map gives no rows, and because List.of rejects nulls, a product without a name throws
     * NullPointerException.
     */
    private List<List<String>> computeRows(Map<PrimeProduct, Double> products) {
        List<List<String>> content = new ArrayList<>();
        int crt = 0;
        for (Map.Entry<PrimeProduct, Double> pp : products.entrySet()) {
            crt++;
            PrimeProduct primeProduct = pp.getKey();
            List<String> strings = List.of(String.valueOf(crt), primeProduct.getName(), String.valueOf(primeProduct.getPrice()), primeProduct.getQuantityType().name(), String.valueOf(pp.getValue()));
            content.add(strings);
        }
        return content;
    }

}
