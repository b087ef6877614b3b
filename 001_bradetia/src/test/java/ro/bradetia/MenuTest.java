/*
 * Exercises menu products and menus through the API for one user, using a second user's token for
 * the refusals. A menu product is a priced dish with a list of prime products, each with a
 * quantity, plus a Base64 media file. A menu groups menu products and reports their summed price.
 * Both kinds are checked for creation, duplicate names (209) and blank names (400), the three sort
 * orders, updates through request parameters, deletion, and refusals to other users.
 */
package ro.bradetia;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Base64;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;

class MenuTest extends ApiTestBase {
    /**
     * Base64 of a short ASCII word, so a media round trip can be checked by decoding it back to
     * text.
     */
    private static final String MEDIA = Base64.getEncoder().encodeToString("poza".getBytes());

    /**
     * Sends a dish with exactly one prime product, whose quantity slot receives the percentage
     * argument, plus media with a type and file name. It returns the whole created object so that
     * menus can embed it as an item.
     */
    private JsonNode menuProduct(String token, String name, double price, long primeProductId, double percentage)
            throws Exception {
        Map<String, Object> dto = Map.of("name", name, "price", price,
                "primeProducts", List.of(Map.of("primeProduct", Map.of("id", primeProductId), "quantity", percentage)),
                "media", Map.of("bytes", MEDIA, "mediaType", "image/png", "name", "poza.png"));
        return call(json(token, post("/menu-products"), dto));
    }

    @Test
    void menuProductsAreCreatedUpdatedSortedAndDeleted() throws Exception {
        String token = token();
        long provider = provider(token, "Menu products P");
        long oua = product(token, provider, "Oua", 0.8, "BUC");
        long lapte = product(token, provider, "Lapte", 5.5, "L");
        long omleta = menuProduct(token, "omleta", 18.5, oua, 300).get("id").asLong();
        menuProduct(token, "Clatite", 22, lapte, 40);
        menuProduct(token, "Ciorba", 15, lapte, 10);
        // Reusing the name omleta gets 209, even though this body has no price, an empty
        // prime-product list and media without type or name. A body with only a blank name gets
        // 400.
        assertEquals(209, status(json(token, post("/menu-products"), Map.of("name", "omleta", "primeProducts", List.of(),
                "media", Map.of("bytes", MEDIA)))));
        assertEquals(400, status(json(token, post("/menu-products"), Map.of("name", ""))));

        // Prices are omleta 18.5, Clatite 22 and Ciorba 15. Ascending price is 15, 18.5, 22,
        // giving Ciorba, omleta, Clatite. Descending reverses it.
        assertEquals(List.of("Ciorba", "Clatite", "omleta"), names(call(as(token, get("/menu-products").param("sort", "name")))));
        assertEquals(List.of("Ciorba", "omleta", "Clatite"), names(call(as(token, get("/menu-products").param("sort", "price_asc")))));
        assertEquals(List.of("Clatite", "omleta", "Ciorba"), names(call(as(token, get("/menu-products").param("sort", "price_desc")))));

        // Updates travel as request parameters. Prime products are id:quantity pairs and the media
        // is a JSON string. The single egg line of omleta becomes milk 5 plus eggs 250.
        JsonNode updated = call(as(token, put("/menu-products/" + omleta).param("price", "19")
                .param("primeProductsIds", lapte + ":5", oua + ":250")
                .param("media", "{\"bytes\":\"" + Base64.getEncoder().encodeToString("noua".getBytes()) + "\"}")));
        assertEquals(19, updated.get("price").asDouble());
        assertEquals("noua", new String(bytes(updated.get("media"))));
        // In the name-sorted list, index 2 is omleta, the last of the three names.
        JsonNode stored = call(as(token, get("/menu-products").param("sort", "name"))).get(2);
        assertEquals(2, stored.get("primeProducts").size());
        // Each line is matched by prime-product id: eggs must hold 250 and milk 5.
        stored.get("primeProducts").forEach(p -> assertEquals(p.get("primeProduct").get("id").asLong() == oua ? 250 : 5,
                p.get("quantity").asDouble()));
        // A pair written with a dash instead of a colon is refused with 400.
        assertEquals(400, status(as(token, put("/menu-products/" + omleta).param("primeProductsIds", oua + "-250"))));

        // Fresh users each: changing another user's dish gets 400 and deleting it gets 401. The
        // owner's delete then succeeds, leaving two dishes.
        assertEquals(400, status(as(token(), put("/menu-products/" + omleta).param("price", "1"))));
        assertEquals(401, status(as(token(), delete("/menu-products/" + omleta))));
        assertEquals(200, status(as(token, delete("/menu-products/" + omleta))));
        assertEquals(2, call(as(token, get("/menu-products"))).size());
    }

    @Test
    void menusSumTheirItemsAndAreUpdatedSortedAndDeleted() throws Exception {
        String token = token();
        long provider = provider(token, "Menus P");
        long faina = product(token, provider, "Faina", 3, "KG");
        // Only the dish prices matter for the menu checks: 12, 20.5 and 9.
        JsonNode clatite = menuProduct(token, "Clatite", 12, faina, 10);
        JsonNode papanasi = menuProduct(token, "Papanasi", 20.5, faina, 20);
        JsonNode supa = menuProduct(token, "Supa", 9, faina, 5);

        JsonNode desert = call(json(token, post("/menu"), Map.of("name", "Desert", "description", "dulce",
                "items", List.of(clatite, papanasi))));
        // Desert totals 12 + 20.5 = 32.5. Pranz below totals 9, which fixes the price order.
        assertEquals(32.5, desert.get("totalPrice").asDouble());
        call(json(token, post("/menu"), Map.of("name", "Pranz", "items", List.of(supa))));
        // A duplicate menu name gets 209 and a blank name gets 400.
        assertEquals(209, status(json(token, post("/menu"), Map.of("name", "Desert"))));
        assertEquals(400, status(json(token, post("/menu"), Map.of("name", ""))));

        assertEquals(List.of("Desert", "Pranz"), names(call(as(token, get("/menu").param("sort", "name")))));
        // Ascending price puts Pranz at 9 before Desert at 32.5.
        assertEquals(List.of("Pranz", "Desert"), names(call(as(token, get("/menu").param("sort", "price_asc")))));
        assertEquals(List.of("Desert", "Pranz"), names(call(as(token, get("/menu").param("sort", "price_desc")))));

        String id = desert.get("id").asText();
        // Items are replaced by the ids given, in the order given, so the response lists Supa then
        // Clatite.
        JsonNode updated = call(as(token, put("/menu/" + id).param("name", "Deserturi")
                .param("items", supa.get("id").asText(), clatite.get("id").asText())));
        assertEquals(List.of("Supa", "Clatite"), names(updated.get("items")));
        JsonNode stored = call(as(token, get("/menu/" + id)));
        assertEquals("Deserturi", stored.get("name").asText());
        assertEquals(2, stored.get("items").size());

        String other = token();
        // For another user, reading gets 404, renaming gets 400 and deleting gets 401.
        assertEquals(404, status(as(other, get("/menu/" + id))));
        assertEquals(400, status(as(other, put("/menu/" + id).param("name", "X"))));
        assertEquals(401, status(as(other, delete("/menu/" + id))));
        assertEquals(200, status(as(token, delete("/menu/" + id))));
        // After the delete only Pranz remains, listed here without a sort parameter.
        assertEquals(List.of("Pranz"), names(call(as(token, get("/menu")))));
    }
}
