/*
 * Manages menu products under /menu-products for the user whose name the inherited getUsername
 * reads from the request: listing with an optional sort, creating, updating and deleting. Each
 * handler resolves the user through UserDbService, then works on MenuProduct entities through
 * MenuProductService and maps them with MenuProductConverter. update can also attach prime
 * products with quantities, looked up through PrimeProductService, and replace the product's media
 * bytes, which it parses from a JSON string. Writes run in transactions, and a product name the
 * same user already has is answered with status 209.
 */
package ro.bradetia.controller;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;

import org.jetbrains.annotations.Nullable;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import ro.bradetia.controller.common.CommonController;
import ro.bradetia.dal.api.MenuProductService;
import ro.bradetia.dal.api.PrimeProductService;
import ro.bradetia.dal.api.UserDbService;
import ro.bradetia.domain.dto.MenuProductDto;
import ro.bradetia.domain.enums.MenuProductsSortOrder;
import ro.bradetia.domain.model.MediaFileObj;
import ro.bradetia.domain.model.StringTuple;
import ro.bradetia.domain.model.table.MenuProduct;
import ro.bradetia.domain.model.table.PrimeProduct;
import ro.bradetia.domain.model.table.UserDb;
import ro.bradetia.service.converters.MenuProductConverter;

@RestController
@RequestMapping("/menu-products")
public class MenuProductController extends CommonController {

    private final MenuProductService menuProductService;
    private final UserDbService userDbService;
    private final PrimeProductService primeProductService;

    /**
     * An unknown user gets 404. Without sort, the list keeps the order findAllByUser returns.
     */
    @GetMapping()
    public ResponseEntity<List<MenuProductDto>> getAllMenuProducts(HttpServletRequest request,
                                                                   @RequestParam(value = "sort",
                                                                           required = false) @Nullable String sort) {
        String username = getUsername(request);
        Optional<UserDb> byUsername = userDbService.findByUsername(username);
        if (byUsername.isEmpty()) {
            return ResponseEntity.notFound().build();
        }
        UserDb userDb = byUsername.get();
        List<MenuProduct> menuProducts = menuProductService.findAllByUser(userDb.getId());
        List<MenuProductDto> collect =
                menuProducts.stream().map(MenuProductConverter::convert).collect(Collectors.toList());
        if (sort != null) {
            final MenuProductsSortOrder sorter;
            try {
                // sort is matched without regard to case, so "name" becomes NAME. An unknown value
                // gives 400.
                sorter = MenuProductsSortOrder.valueOf(sort.toUpperCase(Locale.ENGLISH));
            } catch (IllegalArgumentException e) {
                return ResponseEntity.badRequest().build();
            }
            switch (sorter) {
                // Names are lower-cased and trimmed before comparing, so "Apa" and " apa" sort as
                // equal.
                case NAME -> collect.sort(Comparator.comparing(a -> a.getName().toLowerCase(Locale.ENGLISH).trim()));
                case PRICE_ASC -> collect.sort(Comparator.comparing(MenuProductDto::getPrice));
                // Reversing the comparator puts the highest price first: 4.0, 9.5 and 2.0 come out
                // as 9.5, 4.0, 2.0.
                case PRICE_DESC -> collect.sort(Comparator.comparing(MenuProductDto::getPrice).reversed());
                default -> {
                }
            }
        }
        return ResponseEntity.ok(collect);
    }


    /**
     * The checks run in this order: an empty name gives 400, an unknown user 404, an id supplied
     * in the body 400, and a duplicate name 209. Unlike menus, no price is computed here.
     */
    @Transactional
    @PostMapping
    public ResponseEntity<MenuProductDto> create(HttpServletRequest request,
                                                 @RequestBody MenuProductDto menuProductDto) {
        String name = menuProductDto.getName();
        if (name == null || name.isEmpty()) {
            return ResponseEntity.badRequest().build();
        }
        String username = getUsername(request);
        Optional<UserDb> byUsername = userDbService.findByUsername(username);
        if (byUsername.isEmpty()) {
            return ResponseEntity.notFound().build();
        }
        if (menuProductDto.getId() != null) {
            return ResponseEntity.badRequest().build();
        }
        UserDb userDb = byUsername.get();
        if (menuProductService.productNameExists(name, userDb.getId())) {
            return ResponseEntity.status(209).build();
        }
        MenuProduct menuProduct = MenuProductConverter.convert(menuProductDto);
        // The owner is set from the caller and overrides whatever the converted DTO held.
        menuProduct.setUserDb(userDb);
        MenuProduct savedMenuProduct = menuProductService.save(menuProduct);
        return ResponseEntity.ok(MenuProductConverter.convert(savedMenuProduct));
    }

    /**
     * Each parameter present changes one field, and absent ones keep their stored values.
     * primeProductsIds holds pairs of a prime product id and a quantity, both as strings. media is
     * a JSON string.
     */
    @Transactional
    @PutMapping("/{id}")
    public ResponseEntity<MenuProductDto> update(HttpServletRequest request, @PathVariable Long id,
                                                 @RequestParam(value = "name", required = false) @Nullable String name,
                                                 @RequestParam(value = "description", required = false) @Nullable String description,
                                                 @RequestParam(value = "price", required = false) @Nullable Double price,
                                                 @RequestParam(value = "primeProductsIds",
                                                         required = false) @Nullable List<StringTuple> primeProductsIds,
                                                 @RequestParam(value = "media",
                                                         required = false) @Nullable String mediaAsString
    ) {
        String username = getUsername(request);
        Optional<UserDb> byUsername = userDbService.findByUsername(username);
        if (byUsername.isEmpty()) {
            return ResponseEntity.notFound().build();
        }
        UserDb userDb = byUsername.get();
        Optional<MenuProduct> byId = menuProductService.findById(id);
        if (byId.isEmpty()) {
            return ResponseEntity.notFound().build();
        }
        MenuProduct menuProduct = byId.get();
        // Another user's product gets 400 here, while delete answers 401 in the same case.
        if (!menuProduct.getUserDb().getId().equals(userDb.getId())) {
            return ResponseEntity.badRequest().build();
        }
        if (name != null) {
            // Keeping the current name is allowed; only a new name this user already has gets 209.
            if (!name.equals(menuProduct.getName()) && menuProductService.productNameExists(name, userDb.getId())) {
                return ResponseEntity.status(209).build();
            }
            menuProduct.setName(name);
        }
        if (description != null) {
            menuProduct.setDescription(description);
        }
        if (price != null) {
            menuProduct.setPrice(price);
        }
        if (mediaAsString != null) {
            MediaFileObj media;
            try {
                // Malformed JSON is rethrown unchecked. Because that exception leaves a
                // transactional method, the changes made above are rolled back and no status is
                // chosen here.
                media = new ObjectMapper().readValue(mediaAsString, MediaFileObj.class);
            } catch (JsonProcessingException e) {
                throw new RuntimeException(e);
            }
            // Only the bytes of the parsed object are stored on the product.
            byte[] bytes = media.getBytes();
            menuProduct.setMedia(bytes);
        }
        if (primeProductsIds != null) {
            // Entries are merged into the product's existing map rather than replacing it. A
            // listed prime product gets its quantity overwritten and unlisted ones stay, so
            // {A=2.0} plus the pair (B, "0.5") gives {A=2.0, B=0.5}.
            Map<PrimeProduct, Double> primeProducts = menuProduct.getPrimeProducts();

            for (StringTuple tuple : primeProductsIds) {
                // Both halves of the pair are parsed as numbers. A non-numeric id or quantity
                // throws NumberFormatException, which is not caught here.
                Optional<PrimeProduct> byPrimeProductId = primeProductService.findById(Long.parseLong(tuple.getFirst()));
                if (byPrimeProductId.isEmpty()) {
                    // The changes above are not kept when a product is refused.
                    TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
                    return ResponseEntity.notFound().build();
                }
                PrimeProduct primeProduct = byPrimeProductId.get();
                Double quantity = Double.parseDouble(tuple.getSecond());
                primeProducts.put(primeProduct, quantity);
            }
        }
        MenuProduct savedMenuProduct = menuProductService.save(menuProduct);
        return ResponseEntity.ok(MenuProductConverter.convert(savedMenuProduct));
    }

    @Transactional
    @DeleteMapping("/{id}")
    public ResponseEntity<Void> delete(HttpServletRequest request, @PathVariable Long id) {
        String username = getUsername(request);
        Optional<UserDb> byUsername = userDbService.findByUsername(username);
        if (byUsername.isEmpty()) {
            return ResponseEntity.notFound().build();
        }
        UserDb userDb = byUsername.get();
        Optional<MenuProduct> byId = menuProductService.findById(id);
        if (byId.isEmpty()) {
            return ResponseEntity.notFound().build();
        }
        MenuProduct menuProduct = byId.get();
        if (!menuProduct.getUserDb().getId().equals(userDb.getId())) {
            return ResponseEntity.status(HttpStatus.UNAUTHORIZED).build();
        }
        // Ownership was checked above, so the delete is issued by id alone.
        menuProductService.delete(id);
        return ResponseEntity.ok().build();
    }


    public MenuProductController(
            final MenuProductService menuProductService, final UserDbService userDbService,
            final PrimeProductService primeProductService) {
        this.menuProductService = menuProductService;
        this.userDbService = userDbService;
        this.primeProductService = primeProductService;
    }
}
