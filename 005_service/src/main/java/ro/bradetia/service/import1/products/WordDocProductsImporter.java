/*
 * Reads products from the tables of a .docx document, treating each row after the first of every
 * table as one product whose first three cells hold name, price and quantity type. Every data row
 * is counted, and the rows that fail are left out of the list, so the result holds both the
 * products and the total number of rows seen.
 */
package ro.bradetia.service.import1.products;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.apache.poi.util.IOUtils;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.apache.poi.xwpf.usermodel.XWPFTableCell;
import org.apache.poi.xwpf.usermodel.XWPFTableRow;

import ro.bradetia.domain.enums.QuantityType;
import ro.bradetia.domain.model.table.PrimeProduct;
import ro.bradetia.service.import1.products.resultobjects.ProductsImporterResult;

public class WordDocProductsImporter implements ProductsImporter {

    private static WordDocProductsImporter INSTANCE;

    private WordDocProductsImporter() {
    }

    @Override
    public ProductsImporterResult importProducts(InputStream inputStream) {

        List<PrimeProduct> products = new ArrayList<>();
        int allRecords = 0;

        XWPFDocument document;
        try {
            // A stream that cannot be read as a document gives an empty result with a count of
            // zero.
            document = new XWPFDocument(inputStream);
        } catch (IOException e) {
            return new ProductsImporterResult(Collections.emptyList(), 0);
        }
        List<XWPFTable> tables = document.getTables();

        for (var table : tables) {
            var rows = table.getRows();
            // The flag is reset for each table, so the first row of every table is dropped
            // whatever it contains, and a table with one row gives nothing.
            boolean skipHeader = true;
            for (var row : rows) {
                if (skipHeader) {
                    skipHeader = false;
                    continue;
                }

                // A row with fewer than three cells makes cells.get throw; the outer catch counts
                // it without adding a product.
                var cells = row.getTableCells();
                try {
                    String name = cells.get(0).getText().trim();
                    String price = cells.get(1).getText().trim();
                    String quantityType = cells.get(2).getText().trim();

                    PrimeProduct primeProduct = new PrimeProduct();

                    try {
                        // Cell text such as "2.5" becomes 2.5; anything unparsable leaves the
                        // price unset but keeps the row.
                        primeProduct.setPrice(Double.parseDouble(price));
                    } catch (NumberFormatException ignored) {
                    }
                    try {
                        // Upper-casing with a fixed locale lets "kg" match "KG"; an unknown unit
                        // leaves the quantity type unset.
                        primeProduct.setQuantityType(QuantityType.valueOf(quantityType.toUpperCase(Locale.ENGLISH)));
                    } catch (IllegalArgumentException ignored) {
                    }

                    primeProduct.setName(name);

                    products.add(primeProduct);

                    allRecords++;

                } catch (Exception ignored) {
                    allRecords++;
                }
            }
        }
        // The rows are read, so the document is released.
        IOUtils.closeQuietly(document);
        return new ProductsImporterResult(products, allRecords);
    }

    private boolean skipRow(XWPFTableRow row) {
        var cells = row.getTableCells();

        XWPFTableCell cell0 = cells.get(0);
        String text = cell0.getText().trim().toLowerCase(Locale.ENGLISH);
        List<String> possibleHeader = List.of("nume", "name", "denumire");

        return possibleHeader.contains(text);
    }

    public static WordDocProductsImporter getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new WordDocProductsImporter();
        }
        return INSTANCE;
    }
}
