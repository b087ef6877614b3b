/*
 * REST endpoints under /orders let the user named by the request create, list, delete, rename,
 * export and edit orders, and draft new orders from a menu. Each handler first resolves the
 * request's username through getUsername and userDbService. For an existing order, it then loads
 * the order and uses userDbHasProvider to check that the order's provider belongs to that user
 * before doing anything. The writing handlers run in a transaction. Creating an order also stores
 * the saved order's id in the owner's settings and its creation date on the provider. The menu
 * endpoint only builds unsaved OrderDto drafts, one per provider, with quantities scaled to a
 * number of people.
 */
package ro.bradetia.controller;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;

import lombok.RequiredArgsConstructor;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.transaction.annotation.Transactional;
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
import ro.bradetia.dal.api.MenuService;
import ro.bradetia.dal.api.OrderService;
import ro.bradetia.dal.api.ProviderService;
import ro.bradetia.dal.api.UserDbService;
import ro.bradetia.domain.dto.OrderDto;
import ro.bradetia.domain.enums.FileFormat;
import ro.bradetia.domain.enums.QuantityType;
import ro.bradetia.domain.model.MediaFileObj;
import ro.bradetia.domain.model.PrimeProductWithQuantity;
import ro.bradetia.domain.model.table.Menu;
import ro.bradetia.domain.model.table.MenuProduct;
import ro.bradetia.domain.model.table.Order;
import ro.bradetia.domain.model.table.PrimeProduct;
import ro.bradetia.domain.model.table.Provider;
import ro.bradetia.domain.model.table.Settings;
import ro.bradetia.domain.model.table.UserDb;
import ro.bradetia.service.converters.OrderConverter;
import ro.bradetia.service.export.orders.OrderExporter;
import ro.bradetia.service.export.orders.OrderExporterFactory;

@RestController
@RequestMapping("/orders")
@RequiredArgsConstructor
public class OrderController extends CommonController {

    private final OrderService orderService;
    private final UserDbService userDbService;
    private final ProviderService providerService;
    private final MenuService menuService;

    /**
     * Saves a new order built from the request body. The provider in the body is used only for its
     * id: the stored provider is reloaded and must belong to the requesting user. An unknown user
     * gets 401; a missing, unknown or foreign provider gets 400.
     */
    @PostMapping
    @Transactional
    public ResponseEntity<OrderDto> createOrder(final HttpServletRequest request, @RequestBody final OrderDto orderDto) {
        final String username = getUsername(request);
        final Optional<UserDb> byUsername = userDbService.findByUsername(username);
        if (byUsername.isEmpty()) {
            return ResponseEntity.status(HttpStatus.UNAUTHORIZED).build();
        }
        final UserDb userDbFromRequest = byUsername.get();

        final Provider providerDto = orderDto.getProvider();

        if (providerDto == null) {
            return ResponseEntity.badRequest().build();
        }

        final Optional<Provider> byProviderId = providerService.findById(providerDto.getId());
        if (byProviderId.isEmpty()) {
            return ResponseEntity.badRequest().build();
        }
        final Provider providerFromDb = byProviderId.get();
        final UserDb userDbFromProvider = providerFromDb.getUserDb();
        // Ids are compared as primitive longs, because != on the two Long objects would compare
        // identity and could reject equal ids.
        if (userDbFromRequest.getId().longValue() != userDbFromProvider.getId().longValue()) {
            return ResponseEntity.status(HttpStatus.BAD_REQUEST).build();
        }

        // The settings belong to the provider's owner, which the check above has proved is the
        // requesting user.
        final Settings settings = userDbFromProvider.getSettings();

        final Order order = OrderConverter.convert(orderDto);
        // The order is saved before the settings are touched, because the id written into the
        // settings is read from the saved entity.
        final Order saved = orderService.save(order);
        settings.setLastIdForOrder(saved.getId());
        userDbFromProvider.setSettings(settings);
        userDbService.save(userDbFromProvider);

        // The provider's last order date is the date part of the saved order's creation timestamp,
        // so it must be read after the save.
        providerFromDb.setLastOrderTimestamp(saved.getCreatedDate().toLocalDate());
        providerService.save(providerFromDb);

        // The saved entity is converted back, so the response carries the values the save
        // produced, such as the id.
        return ResponseEntity.ok(OrderConverter.convert(saved));
    }

    /**
     * Returns the requesting user's orders, newest first. An unknown user gets 400 here, not the
     * 401 used by createOrder.
     */
    @GetMapping
    public ResponseEntity<List<OrderDto>> getAll(final HttpServletRequest request) {
        final String username = getUsername(request);
        final Optional<UserDb> byUsername = userDbService.findByUsername(username);

        if (byUsername.isEmpty()) {
            return ResponseEntity.badRequest().build();
        }

        final UserDb userDb = byUsername.get();
        final List<Order> allByUser = orderService.findAllByUser(userDb);

        // Swapping a and b sorts by creation date in descending order. The sort works in place, so
        // findAllByUser must return a modifiable list.
        allByUser.sort((a, b) -> b.getCreatedDate().compareTo(a.getCreatedDate()));

        final List<OrderDto> orderDtos = allByUser.stream()
                .map(OrderConverter::convert)
                .collect(Collectors.toList());

        return ResponseEntity.ok(orderDtos);
    }

    /**
     * Deletes an order only when its provider belongs to the requesting user. An unknown user or
     * order gets 400, another user's order gets 401, and a successful delete gets 204 with no
     * body.
     */
    @DeleteMapping("/{orderId}")
    @Transactional
    public ResponseEntity<Void> deleteOrder(final HttpServletRequest request, @PathVariable final Long orderId) {
        final String username = getUsername(request);
        final Optional<UserDb> byUsername = userDbService.findByUsername(username);
        if (byUsername.isEmpty()) {
            return ResponseEntity.badRequest().build();
        }

        final Optional<Order> byId = orderService.findById(orderId);
        if (byId.isEmpty()) {
            return ResponseEntity.badRequest().build();
        }
        final Order order = byId.get();

        final Provider provider = order.getProvider();
        if (!userDbHasProvider(username, provider)) {
            return ResponseEntity.status(HttpStatus.UNAUTHORIZED).build();
        }

        // The delete is by id and runs only after the ownership check, inside the same transaction
        // as the lookup.
        orderService.delete(orderId);

        return ResponseEntity.noContent().build();
    }

    /**
     * Takes the new name and the order id as request parameters, not as a body, and applies the
     * same user, order and ownership checks as deleteOrder. The name is stored as given, with no
     * further validation.
     */
    @PostMapping("/rename")
    @Transactional
    public ResponseEntity<OrderDto> renameOrder(final HttpServletRequest request, @RequestParam("name") final String name, @RequestParam("orderId") final Long orderId) {
        final String username = getUsername(request);
        final Optional<UserDb> byUsername = userDbService.findByUsername(username);
        if (byUsername.isEmpty()) {
            return ResponseEntity.badRequest().build();
        }

        final Optional<Order> byId = orderService.findById(orderId);
        if (byId.isEmpty()) {
            return ResponseEntity.badRequest().build();
        }
        final Order order = byId.get();

        final Provider provider = order.getProvider();
        if (!userDbHasProvider(username, provider)) {
            return ResponseEntity.status(HttpStatus.UNAUTHORIZED).build();
        }

        order.setName(name);
        final Order saved = orderService.save(order);
        return ResponseEntity.ok(OrderConverter.convert(saved));
    }

    @GetMapping("/{orderId}/export/{fileFormat}")
    public ResponseEntity<MediaFileObj> export(final HttpServletRequest request, @PathVariable("orderId") final Long orderId,
                                               @PathVariable("fileFormat") final String fileFormat) {
        // The format is parsed before any lookup, so an unknown format is rejected with 400
        // without touching the database.
        final FileFormat fileType;
        try {
            // Upper-casing with Locale.ENGLISH lets a lowercase path segment match the enum
            // constant whatever the server's default locale is.
            fileType = FileFormat.valueOf(fileFormat.toUpperCase(Locale.ENGLISH));
        } catch (IllegalArgumentException e) {
            return ResponseEntity.badRequest().build();
        }

        final String username = getUsername(request);
        final Optional<UserDb> byUsername = userDbService.findByUsername(username);
        if (byUsername.isEmpty()) {
            return ResponseEntity.badRequest().build();
        }

        final Optional<Order> byId = orderService.findById(orderId);
        if (byId.isEmpty()) {
            return ResponseEntity.badRequest().build();
        }
        final Order order = byId.get();

        final Provider provider = order.getProvider();
        if (!userDbHasProvider(username, provider)) {
            return ResponseEntity.status(HttpStatus.UNAUTHORIZED).build();
        }

        // The factory picks the exporter for the format. The exporter turns the order into a
        // MediaFileObj, which is returned as the response body.
        final OrderExporter exporter = OrderExporterFactory.get(fileType);
        final MediaFileObj mediaFileObj = exporter.computeContent(order);
        return ResponseEntity.ok(mediaFileObj);
    }

    /**
     * Sets the quantity of one product in an order, matching on the product's id. Only the first
     * match is changed and saved. If no product in the order has that id, the handler returns 400
     * and saves nothing. The quantity is stored without range checks.
     */
    @PutMapping("/{orderId}/updateQuantity")
    @Transactional
    public ResponseEntity<OrderDto> updateOrderProductQuantity(final HttpServletRequest request,
                                                               @PathVariable("orderId") final Long orderId,
                                                               @RequestParam("productId") final Long productId,
                                                               @RequestParam("quantity") final Double quantity) {
        final String username = getUsername(request);
        final Optional<UserDb> byUsername = userDbService.findByUsername(username);
        if (byUsername.isEmpty()) {
            return ResponseEntity.badRequest().build();
        }

        final Optional<Order> byId = orderService.findById(orderId);
        if (byId.isEmpty()) {
            return ResponseEntity.badRequest().build();
        }
        final Order order = byId.get();

        final Provider provider = order.getProvider();
        if (!userDbHasProvider(username, provider)) {
            return ResponseEntity.status(HttpStatus.UNAUTHORIZED).build();
        }

        final Map<PrimeProduct, Double> primeProducts = order.getPrimeProducts();
        for (Map.Entry<PrimeProduct, Double> entry : primeProducts.entrySet()) {
            if (entry.getKey().getId().equals(productId)) {
                // Writing through the entry changes the order's own map, so saving the order
                // persists the new quantity.
                entry.setValue(quantity);
                final Order saved = orderService.save(order);
                return ResponseEntity.ok(OrderConverter.convert(saved));
            }
        }
        return ResponseEntity.badRequest().build();
    }

    /**
     * Builds one unsaved order draft per provider for the given menu, scaled to peopleNumber
     * people. The menu must belong to the requesting user. A negative count gets 400, while zero
     * is accepted and yields the minimum quantities below.
     */
    @GetMapping("/for-menu/{menuId}/people={peopleNumber}")
    public ResponseEntity<List<OrderDto>> getOrdersForMenu(final HttpServletRequest request, @PathVariable("menuId") final Long menuId, @PathVariable("peopleNumber") final Integer peopleNumber) {
        if (peopleNumber < 0) {
            return ResponseEntity.badRequest().build();
        }

        final String username = getUsername(request);
        final Optional<UserDb> byUsername = userDbService.findByUsername(username);
        if (byUsername.isEmpty()) {
            return ResponseEntity.badRequest().build();
        }
        final UserDb userDb = byUsername.get();

        final Optional<Menu> byIdAndUser = menuService.findByIdAndUser(menuId, userDb.getId());
        if (byIdAndUser.isEmpty()) {
            return ResponseEntity.badRequest().build();
        }

        final Menu menu = byIdAndUser.get();

        final List<MenuProduct> items = menu.getItems();
        final List<OrderDto> result = new ArrayList<>();
        // One map for the whole menu, so a provider used by two items gets one merged draft.
        final Map<Provider, List<PrimeProductWithQuantity>> primeProductsWithQuantity = new HashMap<>();

        for (MenuProduct item : items) {
            final Map<PrimeProduct, Double> primeProducts = item.getPrimeProducts();

            for (Map.Entry<PrimeProduct, Double> entry : primeProducts.entrySet()) {
                final PrimeProduct product = entry.getKey();

                // The map value is treated as a percentage. With 25 and 10 people, the quantity is
                // 25 * 10 / 100 = 2.5.
                final Double percentage = entry.getValue();

                final Provider provider = product.getProvider();

                double quantity = percentage * peopleNumber / 100.0;

                final QuantityType quantityType = product.getQuantityType();

                // Weight/volume units get a minimum of 0.3; countable units are rounded up to whole pieces, at least 1
                switch (quantityType) {
                    case L, GR, KG, ML, KILOGRAM -> {
                        // A small weight or volume is raised to 0.3: with 0.1, or with zero
                        // people, the draft gets 0.3.
                        if (quantity < 0.3) {
                            quantity = 0.3;
                        }
                    }
                    case BAX, BUC, LEG, PLIC, CUTIE, BORCAN, CASEROLA, CONSERVA -> {
                        // The quantity is rounded up only when its fraction exceeds 0.01. So 2.5
                        // becomes 3.0, 0.3 becomes 1.0, and 2.005 is left as 2.005.
                        final double integerPart = Math.floor(quantity);
                        final double abs = Math.abs(quantity - integerPart);
                        if (quantity > integerPart && abs > 0.01) {
                            quantity = Math.ceil(quantity);
                        }
                        // Only an exact zero, as with zero people or a zero percentage, is raised
                        // to one piece.
                        if (quantity == 0) {
                            quantity = 1.0;
                        }
                    }
                    // Any unit not listed aborts the whole request with an exception, so no drafts
                    // are returned.
                    default -> throw new IllegalStateException("Unexpected value: " + quantityType);
                }

                final PrimeProductWithQuantity ppq = new PrimeProductWithQuantity(product, quantity);

                // Grouping by provider relies on Provider's equals and hashCode to treat items
                // from the same provider as one key.
                final List<PrimeProductWithQuantity> list = primeProductsWithQuantity.computeIfAbsent(provider, k -> new ArrayList<>());
                // A product that an earlier item also uses keeps one line, with both quantities added.
                final Optional<PrimeProductWithQuantity> same = list.stream().filter(p -> p.getPrimeProduct().equals(product)).findFirst();
                if (same.isPresent()) {
                    // The element is replaced by a new object that holds the sum of the already
                    // rounded quantities; for example, 2.0 and 1.0 give one line of 3.0.
                    list.set(list.indexOf(same.get()), new PrimeProductWithQuantity(product, same.get().getQuantity() + quantity));
                } else {
                    list.add(ppq);
                }
            }
        }

        for (Map.Entry<Provider, List<PrimeProductWithQuantity>> entry : primeProductsWithQuantity.entrySet()) {
            final Provider provider = entry.getKey();
            final List<PrimeProductWithQuantity> products = entry.getValue();

            // The draft's name joins "Comanda_", the provider name and the server's current date.
            // The nulls are left unset because nothing is saved. The drafts come out in HashMap
            // iteration order, so the order of providers is not fixed.
            final OrderDto order = new OrderDto(null, "Comanda_" + provider.getName() + "_" + LocalDate.now(), null, provider, products, false);
            result.add(order);
        }

        return ResponseEntity.ok(result);
    }

}
