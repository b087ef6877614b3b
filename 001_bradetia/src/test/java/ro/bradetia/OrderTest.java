/*
 * Covers orders through the API: creation with the quantity-2 lines built by ApiTestBase.order,
 * listing, the order value in settings and the provider's last order date. It also covers
 * renaming, per-product quantity updates, refusals for another user, and export to Word and PDF
 * read back with Apache POI and a PDF text extractor. Finally it checks draft orders computed from
 * a menu for a head count, built from prime products of two providers, with the quantities checked
 * per product name.
 */
package ro.bradetia;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.ByteArrayInputStream;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;

class OrderTest extends ApiTestBase {

    @Test
    void ordersAreCreatedListedRenamedUpdatedAndDeleted() throws Exception {
        String token = token();
        long provider = provider(token, "Orders P");
        long lapte = product(token, provider, "Lapte", 5.5, "L");
        long oua = product(token, provider, "Oua", 0.8, "BUC");
        long first = order(token, "Prima", provider, lapte, oua).get("id").asLong();
        // After each creation the settings value equals the id of the order just created.
        assertEquals(first, call(as(token, get("/settings/next-order-id"))).asLong());
        long second = order(token, "A doua", provider, oua).get("id").asLong();
        assertEquals(second, call(as(token, get("/settings/next-order-id"))).asLong());

        JsonNode orders = call(as(token, get("/orders")));
        // The list puts the newer order first.
        assertEquals(List.of(second, first), List.of(orders.get(0).get("id").asLong(), orders.get(1).get("id").asLong()));
        // Creating an order sets the provider's last order date to today, in ISO form.
        assertEquals(LocalDate.now().toString(), call(as(token, get("/providers/" + provider))).get("lastOrderTimestamp").asText());

        assertEquals("Luni", call(as(token, post("/orders/rename").param("orderId", String.valueOf(first)).param("name", "Luni"))).get("name").asText());
        // Only the eggs line changes to 45; the milk line keeps the 2 set when the order was
        // created.
        JsonNode updated = call(as(token, put("/orders/" + first + "/updateQuantity").param("productId", String.valueOf(oua)).param("quantity", "45")));
        updated.get("primeProducts").forEach(p -> assertEquals(p.get("primeProduct").get("id").asLong() == oua ? 45 : 2,
                p.get("quantity").asDouble()));
        // A product id that is not in the order is refused with 400.
        assertEquals(400, status(as(token, put("/orders/" + first + "/updateQuantity").param("productId", "999999").param("quantity", "1"))));

        String other = token();
        // A second user gets 401 for renaming and deleting the first user's order, and 400 for
        // creating an order on the first user's provider.
        assertEquals(401, status(as(other, post("/orders/rename").param("orderId", String.valueOf(first)).param("name", "X"))));
        assertEquals(401, status(as(other, delete("/orders/" + first))));
        assertEquals(400, status(json(other, post("/orders"), Map.of("name", "X", "provider", Map.of("id", provider),
                "primeProducts", List.of(), "hasReceipt", false))));

        // Deleting answers 204 and leaves one order in the list.
        assertEquals(204, status(as(token, delete("/orders/" + second))));
        assertEquals(1, call(as(token, get("/orders"))).size());
    }

    @Test
    void orderIsExportedToWordAndPdf() throws Exception {
        String token = token();
        long provider = provider(token, "Export order P");
        JsonNode order = order(token, "Comanda", provider, product(token, provider, "Faina", 3.2, "KG"));
        String url = "/orders/" + order.get("id").asText() + "/export/";
        // The exports are expected to print today's date as day-month-year with dashes.
        String date = LocalDate.now().format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));

        JsonNode word = call(as(token, get(url + "word")));
        assertEquals("order.docx", word.get("name").asText());
        try (var docx = new XWPFDocument(new ByteArrayInputStream(bytes(word)))) {
            // Paragraph 1 holds the provider name and paragraph 2 the date, each framed by dashes.
            assertEquals("- Export order P -", docx.getParagraphs().get(1).getText());
            assertEquals("- " + date + " -", docx.getParagraphs().get(2).getText());
            var row = docx.getTables().get(0).getRow(1);
            // Row 0 is the table header. Row 1 holds position, name, price, unit and the quantity
            // 2 written as 2.0.
            assertEquals(List.of("1", "Faina", "3.2", "KG", "2.0"), List.of(row.getCell(0).getText(),
                    row.getCell(1).getText(), row.getCell(2).getText(), row.getCell(3).getText(), row.getCell(4).getText()));
        }

        String pdf = new PdfTextExtractor(new PdfReader(bytes(call(as(token, get(url + "pdf")))))).getTextFromPage(1);
        assertTrue(pdf.contains("Comanda") && pdf.contains("- Export order P -") && pdf.contains(date), pdf);
        assertTrue(pdf.contains("Cantitate") && pdf.contains("Faina") && pdf.contains("3.2"), pdf);
        // An unknown export format is refused with 400.
        assertEquals(400, status(as(token, get(url + "xml"))));
    }

    @Test
    void draftsForAMenuFollowTheQuantityRules() throws Exception {
        String token = token();
        long metro = provider(token, "Drafts Metro P");
        long selgros = provider(token, "Drafts Selgros P");
        long faina = product(token, metro, "Faina", 3, "KG");
        long oua = product(token, metro, "Oua", 1, "BUC");
        long borcan = product(token, selgros, "Miere", 20, "BORCAN");
        Map<String, Object> item = Map.of("name", "Clatite", "price", 12,
                "primeProducts", List.of(Map.of("primeProduct", Map.of("id", faina), "quantity", 40),
                        Map.of("primeProduct", Map.of("id", oua), "quantity", 40),
                        Map.of("primeProduct", Map.of("id", borcan), "quantity", 25)),
                "media", Map.of("bytes", Base64.getEncoder().encodeToString(new byte[]{1})));
        JsonNode menuProduct = call(json(token, post("/menu-products"), item));
        JsonNode papanasi = call(json(token, post("/menu-products"), Map.of("name", "Papanasi", "price", 20,
                "primeProducts", List.of(Map.of("primeProduct", Map.of("id", faina), "quantity", 10)))));
        String menu = call(json(token, post("/menu"), Map.of("name", "Mic dejun", "items", List.of(menuProduct, papanasi)))).get("id").asText();

        // The asserted values fit reading each menu-product quantity as a percentage per person.
        // For 12 people, Faina is (40 + 10) × 12 / 100 = 6.0, Oua is 40 × 12 / 100 = 4.8 asserted
        // as 5.0, and Miere is 25 × 12 / 100 = 3.0. With zero people every product still appears
        // with a quantity above zero.
        assertEquals(Map.of("Faina", 6.0, "Oua", 5.0, "Miere", 3.0), quantities(call(as(token, get("/orders/for-menu/" + menu + "/people=12")))));
        assertEquals(Map.of("Faina", 0.6, "Oua", 1.0, "Miere", 1.0), quantities(call(as(token, get("/orders/for-menu/" + menu + "/people=0")))));
        JsonNode drafts = call(as(token, get("/orders/for-menu/" + menu + "/people=1")));
        // One draft is made per provider, named Comanda_, then the provider name, then today's
        // date.
        assertEquals(2, drafts.size());
        drafts.forEach(d -> assertTrue(d.get("name").asText().matches("Comanda_Drafts (Metro|Selgros) P_" + LocalDate.now())));

        // A negative head count is refused with 400, and so is another user's request for this
        // menu.
        assertEquals(400, status(as(token, get("/orders/for-menu/" + menu + "/people=-1"))));
        assertEquals(400, status(as(token(), get("/orders/for-menu/" + menu + "/people=12"))));
    }

    /**
     * Flattens all drafts into a map from product name to quantity. A name appearing in two drafts
     * would keep only its last value; here each product belongs to a single provider.
     */
    private static Map<String, Double> quantities(JsonNode drafts) {
        Map<String, Double> quantities = new HashMap<>();
        drafts.forEach(d -> d.get("primeProducts").forEach(p ->
                quantities.put(p.get("primeProduct").get("name").asText(), p.get("quantity").asDouble())));
        return quantities;
    }
}
