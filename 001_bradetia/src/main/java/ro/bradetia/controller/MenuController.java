/*
 * Lets the caller list, read, create, update and delete menus under /menu, each scoped to the user
 * whose name the inherited getUsername reads from the request. Every handler first resolves that
 * user through UserDbService, then loads menus through MenuService and maps between Menu and
 * MenuDto with MenuConverter. update also fetches menu products through MenuProductService. The
 * total price is the sum of the item prices on create, and on update when items change and no
 * price is given. Writes run in transactions, and a name the user already has is answered with
 * status 209.
 */
package ro.bradetia.controller;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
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
import ro.bradetia.dal.api.MenuService;
import ro.bradetia.dal.api.UserDbService;
import ro.bradetia.domain.dto.MenuDto;
import ro.bradetia.domain.enums.MenuSortOrder;
import ro.bradetia.domain.model.table.Menu;
import ro.bradetia.domain.model.table.MenuProduct;
import ro.bradetia.domain.model.table.UserDb;
import ro.bradetia.service.converters.MenuConverter;

@RestController
@RequestMapping("/menu")
public class MenuController extends CommonController {

    private final MenuService menuService;
    private final UserDbService userDbService;
    private final MenuProductService menuProductService;

    /**
     * Without sort, the list keeps the order findAllByUser returns. An unknown user gets 404 here,
     * while getMenu answers 401 in the same case.
     */
    @GetMapping()
    public ResponseEntity<List<MenuDto>> getAllMenus(HttpServletRequest request,
                                                     @RequestParam(value = "sort", required = false) @Nullable String sort) {
        String username = getUsername(request);
        Optional<UserDb> byUsername = userDbService.findByUsername(username);
        if (byUsername.isEmpty()) {
            return ResponseEntity.notFound().build();
        }
        UserDb userDb = byUsername.get();
        List<Menu> menus = menuService.findAllByUser(userDb.getId());
        List<MenuDto> collect = menus.stream().map(MenuConverter::convert).collect(Collectors.toList());

        if (sort != null) {
            final MenuSortOrder sorter;
            try {
                // Matching ignores case, so "price_asc" becomes PRICE_ASC. A value that names no
                // constant makes valueOf throw, and the request gets 400.
                sorter = MenuSortOrder.valueOf(sort.toUpperCase(Locale.ENGLISH));
            } catch (IllegalArgumentException e) {
                return ResponseEntity.badRequest().build();
            }
            switch (sorter) {
                // Names are compared trimmed and lower-cased, so " Pizza" and "pizza" sort as
                // equal.
                case NAME -> collect.sort(Comparator.comparing(a->a.getName().trim().toLowerCase(Locale.ENGLISH)));
                case PRICE_ASC -> collect.sort(Comparator.comparing(MenuDto::getTotalPrice));
                // Reversing the comparator puts the highest first: totals 12.5, 30 and 8 come out
                // as 30, 12.5, 8.
                case PRICE_DESC -> collect.sort(Comparator.comparing(MenuDto::getTotalPrice).reversed());
                // Any other constant leaves the list in fetched order.
                default -> {
                }
            }
        }

        return ResponseEntity.ok(collect);
    }

    @GetMapping("/{id}")
    public ResponseEntity<MenuDto> getMenu(HttpServletRequest request, @PathVariable("id") Long id) {
        String username = getUsername(request);
        Optional<UserDb> byUsername = userDbService.findByUsername(username);
        if (byUsername.isEmpty()) {
            return ResponseEntity.status(HttpStatus.UNAUTHORIZED).build();
        }
        UserDb userDb = byUsername.get();
        // The lookup takes the user's id as well as the menu id, and an empty result gives 404.
        Optional<Menu> byId = menuService.findByIdAndUser(id, userDb.getId());
        if (byId.isEmpty()) {
            return ResponseEntity.notFound().build();
        }
        Menu menu = byId.get();
        return ResponseEntity.ok(MenuConverter.convert(menu));
    }

    /**
     * The checks run in this order, before anything is saved: an empty name gives 400, an unknown
     * user 404, an id supplied in the body 400, and a name the user already has 209.
     */
    @Transactional
    @PostMapping()
    public ResponseEntity<MenuDto> create(HttpServletRequest request, @RequestBody MenuDto menuDto) {
        String name = menuDto.getName();
        if (name == null || name.isEmpty()) {
            return ResponseEntity.badRequest().build();
        }
        String username = getUsername(request);
        Optional<UserDb> byUsername = userDbService.findByUsername(username);
        if (byUsername.isEmpty()) {
            return ResponseEntity.notFound().build();
        }
        // With an id set, Spring Data's save would merge into an existing row, so only new menus
        // are accepted here.
        if (menuDto.getId() != null) {
            return ResponseEntity.badRequest().build();
        }
        UserDb userDb = byUsername.get();
        if (menuService.menuNameExists(name, userDb.getId())) {
            return ResponseEntity.status(209).build();
        }
        Menu menu = MenuConverter.convert(menuDto);
        menu.setUserDb(userDb);
        // The total is recomputed from the items, overwriting any total sent in the DTO. Items
        // priced 10.0 and 5.5 give 15.5, and no items give 0.0.
        double totalPrice = menu.getItems().stream().mapToDouble(MenuProduct::getPrice).sum();
        menu.setTotalPrice(totalPrice);
        Menu savedMenu = menuService.save(menu);
        return ResponseEntity.ok(MenuConverter.convert(savedMenu));
    }

    /**
     * Only the parameters present change the menu; absent ones keep their stored values. items
     * arrives as a list of menu product ids written as strings.
     */
    @Transactional
    @PutMapping("/{id}")
    public ResponseEntity<MenuDto> update(HttpServletRequest request, @PathVariable Long id,
                                          @RequestParam(value = "name", required = false) @Nullable String name,
                                          @RequestParam(value = "description", required = false) @Nullable String description,
                                          @RequestParam(value = "price", required = false) @Nullable Double price,
                                          @RequestParam(value = "items", required = false) @Nullable List<String> itemsIds) {
        String username = getUsername(request);
        Optional<UserDb> byUsername = userDbService.findByUsername(username);
        if (byUsername.isEmpty()) {
            return ResponseEntity.notFound().build();
        }
        UserDb userDb = byUsername.get();
        Optional<Menu> byId = menuService.findById(id);
        if (byId.isEmpty()) {
            return ResponseEntity.notFound().build();
        }
        Menu menu = byId.get();
        // Ownership is checked after loading by id, so another user's menu gets 400 here, while
        // delete answers 401 in the same case.
        if (!Objects.equals(menu.getUserDb().getId(), userDb.getId())) {
            return ResponseEntity.badRequest().build();
        }
        if (name != null) {
            // Keeping the current name is allowed; only a new name this user already has gets 209.
            if (!name.equals(menu.getName()) && menuService.menuNameExists(name, userDb.getId())) {
                return ResponseEntity.status(209).build();
            }
            menu.setName(name);
        }
        if (price != null) {
            menu.setTotalPrice(price);
        }
        if (description != null) {
            menu.setDescription(description);
        }
        if (itemsIds != null) {
            List<MenuProduct> menuProducts = new ArrayList<>();
            for (String itemId : itemsIds) {
                // A non-numeric id makes Long.parseLong throw NumberFormatException, which is not
                // caught here.
                Optional<MenuProduct> menuProductOptional = menuProductService.findById(Long.parseLong(itemId));
                // The changes above are not kept when an item is refused.
                if (menuProductOptional.isEmpty()) {
                    // Returning a response does not end the transaction with an error, so the
                    // rollback has to be requested explicitly for the name, price and description
                    // set above.
                    TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
                    return ResponseEntity.notFound().build();
                }
                MenuProduct menuProduct = menuProductOptional.get();
                // An item owned by another user gets 400, with the same rollback.
                if (!Objects.equals(menuProduct.getUserDb().getId(), userDb.getId())) {
                    TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
                    return ResponseEntity.badRequest().build();
                }
                menuProducts.add(menuProduct);
            }
            // The given list replaces the menu's items entirely. An empty list clears them, and
            // with no price given it also sets the total to 0.0.
            menu.setItems(menuProducts);
            // As on create, the total is the sum of the items' prices unless a price is given.
            if (price == null) {
                // Items at 7.0 and 3.5 with no price give a total of 10.5. With price=9 the total
                // stays 9 whatever the items cost.
                menu.setTotalPrice(menuProducts.stream().mapToDouble(MenuProduct::getPrice).sum());
            }
        }
        Menu menuSaved = menuService.save(menu);
        return ResponseEntity.ok(MenuConverter.convert(menuSaved));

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
        Optional<Menu> byId = menuService.findById(id);
        if (byId.isEmpty()) {
            return ResponseEntity.notFound().build();
        }
        Menu menu = byId.get();
        if (!Objects.equals(menu.getUserDb().getId(), userDb.getId())) {
            return ResponseEntity.status(HttpStatus.UNAUTHORIZED).build();
        }
        // Ownership was checked above, so the delete is issued by id alone.
        menuService.delete(id);
        return ResponseEntity.ok().build();


    }


    public MenuController(final MenuService menuService, final UserDbService userDbService, final MenuProductService menuProductService) {
        this.menuService = menuService;
        this.userDbService = userDbService;
        this.menuProductService = menuProductService;
    }
}
