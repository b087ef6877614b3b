/*
 * Turns an order into file bytes with a media type and a name.
 */
package ro.bradetia.service.export.orders;

import ro.bradetia.domain.model.MediaFileObj;
import ro.bradetia.domain.model.table.Order;

public interface OrderExporter {

    MediaFileObj computeContent(Order order);

}
