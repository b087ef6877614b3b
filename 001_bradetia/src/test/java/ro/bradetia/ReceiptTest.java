/*
 * Exercises the receipt endpoints through the shared API test base. checkReceipt posts a context
 * built by context, opens the returned spreadsheet with Apache POI and checks the header, each
 * product row, the SUM formula of every total column, the observations and committee lines, then
 * the next receipt id. The other tests check that a receipt needs a nir and the order's owner,
 * that templates stay with their owner, and that the next-id settings return the last stored ids.
 */
package ro.bradetia;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;

class ReceiptTest extends ApiTestBase {

    /**
     * Builds the body for /receipts/create with the given number of rows. In each row field1 is a
     * numbered product name, field2 the unit, and field3 to field15 hold field*10+i, so row i=2
     * has field3 = 32 and field15 = 152.
     */
    private Map<String, Object> context(long orderId, Long nir, int model, int rows) {
        List<Map<String, String>> tableRows = new ArrayList<>();
        for (int i = 0; i < rows; i++) {
            Map<String, String> row = new HashMap<>();
            for (int field = 3; field <= 15; field++) {
                row.put("field" + field, String.valueOf(field * 10 + i));
            }
            row.put("field1", "Produs " + (i + 1));
            row.put("field2", "KG");
            tableRows.add(row);
        }
        Map<String, Object> template = Map.of("businessName", "SC Bradetia SRL", "managementName", "Bucatarie",
                "receiptCommitteeNames", "Ion Pop", "managerName", "Maria Dan");
        // Copied into a HashMap because Map.of is immutable and rejects null values; nir is put
        // only when it is given.
        Map<String, Object> context = new HashMap<>(Map.of("receiptTemplate", template, "orderId", orderId,
                "date", "2026-03-05T10:00:00", "tableRows", tableRows, "observations", "Conform",
                "receiptModel", model));
        if (nir != null) {
            context.put("nir", nir);
        }
        return context;
    }

    /**
     * Rows 14 on (1-based) hold the products; the totals are the row under them.
     */
    private void checkReceipt(String token, long orderId, int model, int rows, String[] totalColumns,
                              int[] totalCells, int headerRow) throws Exception {
        // Gives each model and row count its own nir: model 2 with 3 rows gives 100+20+3 = 123, so
        // the final check sees the value of this very call.
        long nir = 100 + model * 10 + rows;
        JsonNode file = call(json(token, post("/receipts/create"), context(orderId, nir, model, rows)));
        assertEquals("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", file.get("mediaType").asText());

        try (XSSFWorkbook workbook = new XSSFWorkbook(new ByteArrayInputStream(bytes(file)))) {
            XSSFSheet sheet = workbook.getSheetAt(0);
            // headerRow is zero-based and cell 8 is column I; the nir comes back as a number and
            // the date as day-month-year text.
            assertEquals(nir, (long) sheet.getRow(headerRow).getCell(8).getNumericCellValue());
            assertEquals("05-03-2026", sheet.getRow(headerRow + 1).getCell(8).getStringCellValue());
            assertEquals("SC Bradetia SRL", sheet.getRow(headerRow).getCell(2).getStringCellValue());
            assertTrue(sheet.getRow(headerRow + 3).getCell(1).getStringCellValue().contains("..Provider R.."));
            for (int i = 0; i < rows; i++) {
                // Product rows start at zero-based index 13, which is sheet row 14, and column A
                // numbers them from 1.
                var row = sheet.getRow(13 + i);
                assertEquals(i + 1, row.getCell(0).getNumericCellValue());
                assertEquals("Produs " + (i + 1), row.getCell(1).getStringCellValue());
                assertEquals("KG", row.getCell(4).getStringCellValue());
                assertEquals(30 + i, row.getCell(5).getNumericCellValue());
                // Model 1 ends at cell 10, which holds field8 = 80+i, and model 2 ends at cell 17,
                // which holds field15 = 150+i, so (lastColumn-2)*10 fits both.
                int lastColumn = model == 1 ? 10 : 17;
                assertEquals((lastColumn - 2) * 10 + i, row.getCell(lastColumn).getNumericCellValue());
            }
            for (int t = 0; t < totalCells.length; t++) {
                String column = totalColumns[t];
                // The totals row sits right under the products; with 3 rows it is sheet row 17 and
                // holds SUM(I14:I16).
                assertEquals("SUM(" + column + "14:" + column + (13 + rows) + ")",
                        sheet.getRow(13 + rows).getCell(totalCells[t]).getCellFormula());
            }
            // Observations sit two rows below the totals and the committee names seven rows below,
            // so both move with the row count.
            assertEquals("Conform", sheet.getRow(15 + rows).getCell(2).getStringCellValue());
            assertEquals("Ion Pop", sheet.getRow(20 + rows).getCell(1).getStringCellValue());
        }
        assertEquals(nir, call(as(token, get("/settings/next-receipt-id"))).asLong());
    }

    @Test
    void receiptsForBothModelsWithOneAndSeveralRows() throws Exception {
        String token = token();
        long provider = provider(token, "Provider R");
        long orderId = order(token, "Comanda", provider, product(token, provider, "Faina", 3, "KG")).get("id").asLong();

        checkReceipt(token, orderId, 1, 1, new String[]{"I", "J"}, new int[]{8, 9}, 3);
        checkReceipt(token, orderId, 1, 3, new String[]{"I", "J"}, new int[]{8, 9}, 3);
        String[] complexColumns = {"I", "J", "M", "O", "Q", "R"};
        int[] complexCells = {8, 9, 12, 14, 16, 17};
        checkReceipt(token, orderId, 2, 1, complexColumns, complexCells, 4);
        checkReceipt(token, orderId, 2, 3, complexColumns, complexCells, 4);

        assertTrue(call(as(token, get("/orders"))).get(0).get("hasReceipt").asBoolean());
    }

    @Test
    void receiptWithoutNirOrForAnotherUsersOrderIsRefused() throws Exception {
        String token = token();
        long provider = provider(token, "Provider N");
        long orderId = order(token, "Comanda", provider, product(token, provider, "Orez", 6, "KG")).get("id").asLong();

        // Without a nir the request gets 400, and a fresh user's token gets 401 for this order.
        // Neither call stores a receipt, so the next receipt id stays 0.
        assertEquals(400, status(json(token, post("/receipts/create"), context(orderId, null, 1, 1))));
        assertEquals(401, status(json(token(), post("/receipts/create"), context(orderId, 7L, 1, 1))));
        assertEquals(0, call(as(token, get("/settings/next-receipt-id"))).asLong());
    }

    @Test
    void templatesBelongToTheirUser() throws Exception {
        String token = token();
        Map<String, Object> template = Map.of("templateName", "Implicit", "businessName", "SC Bradetia SRL");
        long id = call(json(token, post("/receipts-templates"), template)).get("id").asLong();
        call(as(token, put("/receipts-templates").param("id", String.valueOf(id)).param("name", "Bar")));

        String other = token();
        // Another user can neither rename the template nor post it again under its id, and lists
        // none.
        assertEquals(401, status(as(other, put("/receipts-templates").param("id", String.valueOf(id)).param("name", "X"))));
        assertEquals(401, status(json(other, post("/receipts-templates"), Map.of("id", id, "templateName", "X"))));
        assertEquals(0, call(as(other, get("/receipts-templates"))).size());
        JsonNode own = call(as(token, get("/receipts-templates")));
        assertEquals(1, own.size());
        assertEquals("Bar", own.get(0).get("templateName").asText());
    }

    @Test
    void nextIdsAreTheStoredOnes() throws Exception {
        String token = token();
        long provider = provider(token, "Provider I");
        long orderId = order(token, "Comanda", provider, product(token, provider, "Sare", 1, "KG")).get("id").asLong();
        // After a receipt with nir 42 the next receipt id is 42, and the next order id is the id
        // of the order just made, not one past it.
        call(json(token, post("/receipts/create"), context(orderId, 42L, 1, 1)));

        assertEquals(orderId, call(as(token, get("/settings/next-order-id"))).asLong());
        assertEquals(42, call(as(token, get("/settings/next-receipt-id"))).asLong());
    }
}
