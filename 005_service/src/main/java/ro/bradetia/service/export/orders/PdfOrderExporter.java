/*
 * Renders an order as a PDF with iText: three centered heading lines for title, provider name and
 * creation date, then a five-column table with one row per prime product. The shared instance
 * comes from getInstance. computeContent builds everything into an in-memory buffer and reads it
 * only after the writer and document are closed, so the returned bytes hold a finished file.
 */
package ro.bradetia.service.export.orders;

import com.itextpdf.kernel.colors.Color;
import com.itextpdf.kernel.colors.DeviceRgb;
import com.itextpdf.kernel.pdf.PdfDocument;
import com.itextpdf.kernel.pdf.PdfWriter;
import com.itextpdf.layout.Document;
import com.itextpdf.layout.element.Paragraph;
import com.itextpdf.layout.element.Table;
import com.itextpdf.layout.property.TextAlignment;
import com.itextpdf.layout.property.UnitValue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.format.DateTimeFormatter;
import java.util.Map;

import ro.bradetia.domain.enums.FileFormat;
import ro.bradetia.domain.model.MediaFileObj;
import ro.bradetia.domain.model.table.Order;
import ro.bradetia.domain.model.table.PrimeProduct;

public class PdfOrderExporter implements OrderExporter {

    /**
     * Created by the first getInstance call and reused after that.
     */
    private static PdfOrderExporter instance;
    /**
     * Gives both the media type and the extension of the returned file.
     */
    private static final FileFormat fileFormat = FileFormat.PDF;

    private PdfOrderExporter() {
    }

    public static PdfOrderExporter getInstance() {
        if (instance == null) {
            instance = new PdfOrderExporter();
        }
        return instance;
    }

    @Override
    public MediaFileObj computeContent(Order order) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // Closing PdfDocument and PdfWriter at the end of this block finishes the PDF, which is
        // why the buffer is read only after the try.
        try (PdfWriter writer = new PdfWriter(outputStream); PdfDocument pdfDoc = new PdfDocument(writer)) {
            Document document = new Document(pdfDoc);

            //paragraphs
            Paragraph title = new Paragraph("Comanda")
                    .setFontSize(14)
                    .setTextAlignment(TextAlignment.CENTER)
                    .setBold();
            document.add(title);
            Paragraph providerTitle = new Paragraph("- " + order.getProvider().getName() + " -")
                    .setTextAlignment(TextAlignment.CENTER)
                    .setFontSize(14);
            document.add(providerTitle);
            // The creation date is printed day first, with dashes between two-digit day, two-digit
            // month and four-digit year.
            Paragraph dateTitle = new Paragraph("- " + order.getCreatedDate().format(DateTimeFormatter.ofPattern("dd-MM-yyyy")) + " -")
                    .setTextAlignment(TextAlignment.CENTER)
                    .setFontSize(14);
            document.add(dateTitle);

            //table
            float[] columnWidths = new float[]{1, 4, 2, 2, 2};
            // Relative widths 1:4:2:2:2 sum to 11, so the product name column gets 4/11 of the
            // page width and the row number column 1/11.
            Table table = new Table(columnWidths);
            table.setWidth(UnitValue.createPercentValue(100));
            //heading
            Color headerColor = new DeviceRgb(51, 153, 255);
            Color whiteColor = new DeviceRgb(255, 255, 255);
            table.setBackgroundColor(headerColor);
            table.addCell("Nr.crt.");
            table.addCell("Produs");
            table.addCell("Pret unitar");
            table.addCell("UM");
            table.addCell("Cantitate");
            table.setBackgroundColor(whiteColor);
            //content
            Map<PrimeProduct, Double> primeProducts = order.getPrimeProducts();
            // Row numbers start at 1 and follow the map's iteration order, so the product order
            // comes from the map, not from how the order was entered.
            int crt = 1;
            for (Map.Entry<PrimeProduct, Double> pp : primeProducts.entrySet()) {
                PrimeProduct product = pp.getKey();
                table.addCell(String.valueOf(crt));
                table.addCell(product.getName());
                table.addCell(String.valueOf(product.getPrice()));
                table.addCell(product.getQuantityType().name());
                table.addCell(String.valueOf(pp.getValue()));
                crt++;
            }
            document.add(table);
        } catch (IOException e) {
            // Write failures are rethrown unchecked so computeContent keeps the interface
            // signature without a throws clause.
            throw new RuntimeException(e);
        }
        // The file name is "order." followed by the format's extension.
        return new MediaFileObj(outputStream.toByteArray(),
                fileFormat.mediaType(),
                "order." + fileFormat.extension()
        );
    }
}
