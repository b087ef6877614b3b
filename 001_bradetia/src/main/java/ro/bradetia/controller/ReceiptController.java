/*
 * Generates a receipt spreadsheet for one of the caller's orders through a single POST
 * /receipts/create endpoint. The handler validates the user, the receipt number (nir) and order
 * ownership. It then records the nir as the user's last receipt id in Settings and marks the order
 * as having a receipt. Only after those writes does it feed the request context into an
 * ExcelReceiptExporterBuilder and return the computed file.
 */
package ro.bradetia.controller;

import java.io.IOException;
import java.util.Arrays;
import java.util.Optional;

import javax.servlet.http.HttpServletRequest;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

import ro.bradetia.controller.common.CommonController;
import ro.bradetia.dal.api.OrderService;
import ro.bradetia.dal.api.SettingsService;
import ro.bradetia.dal.api.UserDbService;
import ro.bradetia.domain.enums.ReceiptModel;
import ro.bradetia.domain.model.MediaFileObj;
import ro.bradetia.domain.model.ReceiptCreationContext;
import ro.bradetia.domain.model.table.Order;
import ro.bradetia.domain.model.table.Settings;
import ro.bradetia.domain.model.table.UserDb;
import ro.bradetia.service.export.receipts.ExcelReceiptExporterBuilder;
import ro.bradetia.service.export.receipts.ReceiptExporter;

@RestController
@RequestMapping("/receipts")
public class ReceiptController extends CommonController {

    private final UserDbService userDbService;
    private final SettingsService settingsService;
    private final OrderService orderService;

    @Transactional
    @PostMapping("/create")
    public ResponseEntity<MediaFileObj> createReceipt(HttpServletRequest request,
                                                                   @RequestBody ReceiptCreationContext context) throws IOException {
        String username = getUsername(request);
        Optional<UserDb> byUsername = userDbService.findByUsername(username);
        if (byUsername.isEmpty())
            return ResponseEntity.status(HttpStatus.UNAUTHORIZED).build();
        // A missing nir is rejected with 400 before any lookup or write, since the value is both
        // stored in Settings and passed to the exporter.
        Long nir = context.getNir();
        if (nir == null)
            return ResponseEntity.badRequest().build();
        Long orderId = context.getOrderId();
        Optional<Order> byId = orderService.findById(orderId);
        if (byId.isEmpty())
            return ResponseEntity.badRequest().build();
        Order order = byId.get();
        // Ownership is checked through the order's provider: the order is accepted only when
        // userDbHasProvider holds for it, and otherwise the response is 401.
        if (!userDbHasProvider(username, order.getProvider()))
            return ResponseEntity.status(HttpStatus.UNAUTHORIZED).build();
        Optional<Settings> byUserId = settingsService.findByUserId(byUsername.get().getId());
        Settings settings = byUserId.get();
        // Stores the submitted nir as the last receipt id, which the next-receipt-id endpoint in
        // SettingsController later returns unchanged.
        settings.setLastIdForReceipt(nir);

        settingsService.save(settings);

        // Flags the order as having a receipt. Both saves run before the file is built, inside the
        // same transaction as the export.
        order.setHasReceipt(true);
        orderService.save(order);

        ExcelReceiptExporterBuilder builder = new ExcelReceiptExporterBuilder();
        // The exporter receives the provider's name rather than the entity. The table rows array
        // is wrapped by Arrays.asList as a fixed-size list view.
        ReceiptExporter exporter = builder.date(context.getDate())
                .receiptTemplate(context.getReceiptTemplate())
                .observations(context.getObservations())
                .products(Arrays.asList(context.getTableRows()))
                .provider(order.getProvider().getName())
                .nir(nir)
                .model(ReceiptModel.of(context.getReceiptModel()))
                .build();

        MediaFileObj mediaFileObj = exporter.computeContent();
        return ResponseEntity.ok(mediaFileObj);
    }

    public ReceiptController(final UserDbService userDbService, final SettingsService settingsService, final OrderService orderService) {
        this.userDbService = userDbService;
        this.settingsService = settingsService;
        this.orderService = orderService;
    }
}
