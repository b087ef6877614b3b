/*
 * Renders products into an in-memory PDF holding one four-column table: a 1-based running number,
 * the name, the price and the quantity type's name, under a header row of labels. The bytes are
 * read only after the writer and PDF document are closed. The result is named order plus the PDF
 * extension, and one lazily created instance is shared through getInstance.
 */
package ro.bradetia.service.export.products;

import com.itextpdf.kernel.colors.Color;
import com.itextpdf.kernel.colors.DeviceRgb;
import com.itextpdf.kernel.pdf.PdfDocument;
import com.itextpdf.kernel.pdf.PdfWriter;
import com.itextpdf.layout.Document;
import com.itextpdf.layout.element.Table;
import com.itextpdf.layout.property.UnitValue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

import ro.bradetia.domain.enums.FileFormat;
import ro.bradetia.domain.model.MediaFileObj;
import ro.bradetia.domain.model.table.PrimeProduct;

public class PdfProductsExporter implements ProductsExporter {
    private static PdfProductsExporter INSTANCE;
    private static final FileFormat fileFormat = FileFormat.PDF;

    private PdfProductsExporter() {
    }

    @Override
    public MediaFileObj computeContent(List<PrimeProduct> products) {
        var outputStream = new ByteArrayOutputStream();
        // Closing pdfDoc at the end of this block finishes the PDF inside outputStream, so reading
        // the bytes inside the block would give an incomplete file.
        try (
                var writer = new PdfWriter(outputStream);
                var pdfDoc = new PdfDocument(writer)
        ) {
            var document = new Document(pdfDoc);

            // Relative widths: the name column is four times the number column and twice each of
            // the other two.
            float[] columnWidths = {1, 4, 2, 2};
            var table = new Table(columnWidths);
            table.setWidth(UnitValue.createPercentValue(100));


            Color headerColor = new DeviceRgb(51, 153, 255);
            Color whiteColor = new DeviceRgb(255, 255, 255);
            table.setBackgroundColor(headerColor);
            table.addCell("Nr.crt.");
            table.addCell("Produs");
            table.addCell("Pret unitar");
            table.addCell("UM");

            table.setBackgroundColor(whiteColor);

            for (int i = 0; i < products.size(); i++) {
                final var crt = i + 1;
                final var product = products.get(i);

                table.addCell(String.valueOf(crt));
                table.addCell(product.getName());
                table.addCell(String.valueOf(product.getPrice()));
                table.addCell(product.getQuantityType().name());
            }

            document.add(table);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        return new MediaFileObj(
                outputStream.toByteArray(),
                fileFormat.mediaType(),
                "order." + fileFormat.extension()
        );
    }

    public static PdfProductsExporter getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new PdfProductsExporter();
        }

        return INSTANCE;
    }
}
