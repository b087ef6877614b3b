package ro.bradetia.service.converters;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ro.bradetia.domain.dto.MenuProductDto;
import ro.bradetia.domain.model.MediaFileObj;
import ro.bradetia.domain.model.PrimeProductWithQuantity;
import ro.bradetia.domain.model.table.MenuProduct;
import ro.bradetia.domain.model.table.PrimeProduct;

public class MenuProductConverter {

    public static MenuProduct convert(MenuProductDto menuProductDto) {
        MenuProduct menuProduct = new MenuProduct();
        menuProduct.setId(menuProductDto.getId());
        menuProduct.setName(menuProductDto.getName());
        menuProduct.setDescription(menuProductDto.getDescription());
        menuProduct.setPrice(menuProductDto.getPrice());

        // Prime products become map keys, matched by PrimeProduct equality. A product listed twice
        // keeps only its last quantity, and the list order is lost in the HashMap. A missing list
        // gives no prime products.
        List<PrimeProductWithQuantity> primeProducts = menuProductDto.getPrimeProducts();
        Map<PrimeProduct, Double> map = new HashMap<>();
        for (PrimeProductWithQuantity pair : primeProducts == null ? List.<PrimeProductWithQuantity>of() : primeProducts) {
            PrimeProduct primeProduct = pair.getPrimeProduct();
            map.put(primeProduct, pair.getQuantity());
        }
        menuProduct.setPrimeProducts(map);

        // Only the raw bytes are kept; the DTO's media type and name are not stored. A product may
        // come without media.
        menuProduct.setMedia(menuProductDto.getMedia() == null ? null : menuProductDto.getMedia().getBytes());

        return menuProduct;
    }

    public static MenuProductDto convert(MenuProduct menuProduct) {
        List<PrimeProductWithQuantity> primeProducts = new ArrayList<>();

        // The DTO list order follows the map's iteration order.
        for (Map.Entry<PrimeProduct, Double> entry : menuProduct.getPrimeProducts().entrySet()) {
            PrimeProductWithQuantity primeProductWithQuantity = new PrimeProductWithQuantity(entry.getKey(), entry.getValue());
            primeProducts.add(primeProductWithQuantity);
        }

        byte[] media = menuProduct.getMedia();
        // Stored media has no type or name, so the DTO gets a generic image type and the fixed
        // name "media".
        return new MenuProductDto(menuProduct.getId(), menuProduct.getName(), menuProduct.getPrice(), primeProducts, new MediaFileObj(media, "image/*", "media"), menuProduct.getDescription());
    }
}
