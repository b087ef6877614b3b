package ro.bradetia.domain.model;

import lombok.Data;

/**
 * One row of a receipt table, as the columns of the receipt model hold it; ExcelReceiptExporter
 * says which column each field fills. The SIMPLE model uses field1 to field8, COMPLEX all fifteen.
 */
@Data
public class ReceiptProduct {
    private String field1;
    private String field2;
    private String field3;
    private String field4;
    private String field5;
    private String field6;
    private String field7;
    private String field8;
    private String field9;
    private String field10;
    private String field11;
    private String field12;
    private String field13;
    private String field14;
    private String field15;
}
