/*
 * Produces a receipt file from inputs fixed at construction, so the call takes no arguments.
 */
package ro.bradetia.service.export.receipts;

import ro.bradetia.domain.model.MediaFileObj;

public interface ReceiptExporter {

    MediaFileObj computeContent();
}
