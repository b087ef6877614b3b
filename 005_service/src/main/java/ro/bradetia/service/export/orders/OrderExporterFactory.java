/*
 * Maps a file format to the shared exporter instance for it; WORD and PDF are supported.
 */
package ro.bradetia.service.export.orders;

import ro.bradetia.domain.enums.FileFormat;

public class OrderExporterFactory {

    private OrderExporterFactory() {
    }

    public static OrderExporter get(FileFormat fileFormat) {
        OrderExporter instance;
        switch (fileFormat) {
            case WORD:
                instance = WordOrderExporter.getInstance();
                break;
            case PDF:
                instance = PdfOrderExporter.getInstance();
                break;
            default:
                // Any other format ends here, and a null format fails earlier, at the switch, with
                // a NullPointerException.
                throw new UnsupportedOperationException("No exporter implementation for " + fileFormat.name());
        }
        return instance;
    }

}
