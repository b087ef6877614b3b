/*
 * Gathers the inputs for creating one receipt into a single object whose values cannot be changed
 * afterwards. Lombok adds an all-args constructor, a no-arg constructor and getters, but no
 * setters.
 */
package ro.bradetia.domain.model;

import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;

import ro.bradetia.domain.model.table.ReceiptTemplate;

@AllArgsConstructor
@NoArgsConstructor
@Getter
public class ReceiptCreationContext {
    private ReceiptTemplate receiptTemplate;
    private Long orderId;
    private Long nir;
    private LocalDateTime date;
    private ReceiptProduct[] tableRows;
    private String observations;
    /**
     * ReceiptModel.of maps this code to a layout and throws for any value other than 1 or 2.
     */
    private int receiptModel; //1 - simple, 2 - complex
}
