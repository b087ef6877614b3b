/*
 * Covers providers, their products and prime products through the API: creation with duplicate
 * names detected regardless of case, listing sorted by name, renaming and deleting, and separation
 * between users. It also covers product import from CSV, JSON and Word files, export as PDF, CSV,
 * JSON and Word, and editing or deleting prime products. Each test seeds its own user, so every
 * list holds only that test's data. A second token() gives a different user whose requests must be
 * refused or return nothing.
 */
package ro.bradetia;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.json.JSONArray;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockMultipartFile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;

class ProviderTest extends ApiTestBase {

    @Test
    void providersAreListedSortedRenamedAndDeleted() throws Exception {
        String token = token();
        long selgros = provider(token, "Selgros P");
        long metro = provider(token, "metro P");
        provider(token, "Auchan P");
        // METRO p differs from metro P only in letter case, yet is treated as a duplicate and gets
        // 209.
        assertEquals(209, status(as(token, post("/providers").param("name", "METRO p"))));

        // A case-sensitive sort would put lower-case metro after Selgros. The expected order
        // Auchan, metro, Selgros therefore shows the sort ignores case.
        assertEquals(List.of("Auchan P", "metro P", "Selgros P"), names(call(as(token, get("/providers")))));
        assertEquals("Selgros P", call(as(token, get("/providers/" + selgros))).get("name").asText());

        // Renaming to a name that matches another provider regardless of case gets 209. A new name
        // is accepted with 204.
        assertEquals(209, status(as(token, put("/providers/update/name").param("id", String.valueOf(selgros)).param("name", "Metro P"))));
        assertEquals(204, status(as(token, put("/providers/update/name").param("id", String.valueOf(selgros)).param("name", "Selgros Pipera P"))));
        assertEquals(204, status(as(token, delete("/providers/delete/" + metro))));
        assertEquals(List.of("Auchan P", "Selgros Pipera P"), names(call(as(token, get("/providers")))));

        String other = token();
        // The second user's list is empty, and reading or deleting the first user's provider by id
        // gets 400.
        assertEquals(0, call(as(other, get("/providers"))).size());
        assertEquals(400, status(as(other, get("/providers/" + selgros))));
        assertEquals(400, status(as(other, delete("/providers/delete/" + selgros))));
    }

    @Test
    void productsAreAddedOnceByName() throws Exception {
        String token = token();
        long provider = provider(token, "Products P");
        product(token, provider, "Lapte", 5.5, "L");
        product(token, provider, "Oua", 0.8, "BUC");
        // lapte matches the existing Lapte regardless of case, so it is refused with 209 even with
        // a different price.
        assertEquals(209, status(json(token, post("/providers/" + provider + "/add-product"),
                Map.of("name", "lapte", "price", 6, "quantityType", "L"))));

        assertEquals(List.of("Lapte", "Oua"), names(call(as(token, get("/providers/" + provider + "/products")))));
        // A different user adding a product to this provider gets 401.
        assertEquals(401, status(json(token(), post("/providers/" + provider + "/add-product"),
                Map.of("name", "Zahar", "price", 4, "quantityType", "KG"))));
    }

    @Test
    void productsAreImportedFromCsvJsonAndWord() throws Exception {
        String token = token();
        long provider = provider(token, "Import P");
        // Rows are name, price, unit. The row without a price is skipped, and both files sent
        // under the same part name are imported in order.
        var csv1 = new MockMultipartFile("files", "a.csv", "text/csv", "Faina,3.2,KG\nlinie-fara-pret\nUlei,9,l\n".getBytes(StandardCharsets.UTF_8));
        var csv2 = new MockMultipartFile("files", "b.csv", "text/csv", "Zahar,4.1,kg\n".getBytes(StandardCharsets.UTF_8));
        JsonNode imported = call(as(token, multipart("/providers/" + provider + "/import-products/csv").file(csv1).file(csv2)));
        assertEquals(List.of("Faina", "Ulei", "Zahar"), names(imported));
        // The lower-case unit l is stored as L.
        assertEquals("L", imported.get(1).get("quantityType").asText());

        var json = new MockMultipartFile("files", "c.json", "application/json",
                "[{\"name\":\"Orez\",\"price\":6.5,\"um\":\"KG\"},{\"price\":2,\"um\":\"KG\"}]".getBytes(StandardCharsets.UTF_8));
        assertEquals(List.of("Orez"), names(call(as(token, multipart("/providers/" + provider + "/import-products/json").file(json)))));

        // The first provider's Word export is imported into a second provider. The names come back
        // alphabetically, so the export is sorted by name.
        byte[] docx = bytes(call(as(token, get("/providers/" + provider + "/export-products/word"))));
        long other = provider(token, "Import Word P");
        var word = new MockMultipartFile("files", "d.docx", "application/octet-stream", docx);
        assertEquals(List.of("Faina", "Orez", "Ulei", "Zahar"),
                names(call(as(token, multipart("/providers/" + other + "/import-products/word").file(word)))));

        // The provider's own list keeps creation order, with Orez last because it was imported
        // last.
        assertEquals(List.of("Faina", "Ulei", "Zahar", "Orez"), names(call(as(token, get("/providers/" + provider + "/products")))));
        // An unknown import format is refused with 400.
        assertEquals(400, status(as(token, multipart("/providers/" + provider + "/import-products/xml").file(json))));
    }

    @Test
    void productsAreExportedAsPdfCsvJsonAndWord() throws Exception {
        String token = token();
        long provider = provider(token, "Export P");
        // A name with a comma and double quotes exercises CSV quoting.
        product(token, provider, "Oua, \"mari\"", 0.8, "BUC");
        product(token, provider, "Lapte", 5.5, "L");
        String url = "/providers/" + provider + "/export-products/";

        String pdfText = new PdfTextExtractor(new PdfReader(bytes(call(as(token, get(url + "pdf")))))).getTextFromPage(1);
        // The PDF has a Produs header and lists Lapte before Oua, so it too is sorted by name.
        assertTrue(pdfText.contains("Produs") && pdfText.indexOf("Lapte") < pdfText.indexOf("Oua"), pdfText);
        // The CSV has no header row. The field with the comma is wrapped in quotes and its inner
        // quotes are doubled.
        assertEquals("Lapte,5.5,L\n\"Oua, \"\"mari\"\"\",0.8,BUC\n", new String(bytes(call(as(token, get(url + "csv")))), StandardCharsets.UTF_8));
        JSONArray json = new JSONArray(new String(bytes(call(as(token, get(url + "json")))), StandardCharsets.UTF_8));
        // Index 1 of the name-sorted JSON array is the Oua product, with its unit under um.
        assertEquals("BUC", json.getJSONObject(1).getString("um"));
        try (var docx = new XWPFDocument(new ByteArrayInputStream(bytes(call(as(token, get(url + "word"))))))) {
            // The first paragraph names the provider, and row 1 of the table starts with the first
            // product by name.
            assertEquals("Furnizor: Export P", docx.getParagraphs().get(0).getText());
            assertEquals("Lapte", docx.getTables().get(0).getRow(1).getCell(0).getText());
        }
        assertEquals(400, status(as(token, get(url + "xml"))));
    }

    @Test
    void primeProductsOfAnotherUserAreRefused() throws Exception {
        String token = token();
        long provider = provider(token, "Prime P");
        long lapte = product(token, provider, "Lapte", 5.5, "L");
        long oua = product(token, provider, "Oua", 0.8, "BUC");

        // The prime product is updated from a JSON body keyed by id, and the response includes its
        // provider.
        JsonNode updated = call(json(token, put("/prime-products"), Map.of("id", lapte, "name", "Lapte 3.5%", "price", 6, "quantityType", "L")));
        assertEquals("Prime P", updated.get("provider").get("name").asText());
        assertEquals(204, status(as(token, delete("/prime-products/" + oua))));
        // Only the first name of the prime-product list is compared.
        assertEquals(List.of("Lapte 3.5%"), names(call(as(token, get("/prime-products")))).subList(0, 1));

        String other = token();
        // A second user's update or delete of the first user's prime product gets 400, and that
        // user's own list is empty.
        assertEquals(400, status(json(other, put("/prime-products"), Map.of("id", lapte, "name", "X", "price", 1, "quantityType", "L"))));
        assertEquals(400, status(as(other, delete("/prime-products/" + lapte))));
        assertEquals(0, call(as(other, get("/prime-products"))).size());
    }
}
