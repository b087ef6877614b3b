/*
 * Reads the caller's stored counters for orders and receipts from their Settings record and
 * returns them as numbers under /settings. Both handlers follow the same path: resolve the UserDb
 * by the request username, load Settings by that user's id, and answer 400 if either is missing.
 */
package ro.bradetia.controller;

import java.util.Optional;

import javax.servlet.http.HttpServletRequest;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

import ro.bradetia.controller.common.CommonController;
import ro.bradetia.dal.api.SettingsService;
import ro.bradetia.dal.api.UserDbService;
import ro.bradetia.domain.model.table.Settings;
import ro.bradetia.domain.model.table.UserDb;

@RestController
@RequestMapping("/settings")
public class SettingsController extends CommonController {

    private final SettingsService settingsService;
    private final UserDbService userDbService;

    @GetMapping("/next-order-id")
    public ResponseEntity<Long> getNextOrderId(HttpServletRequest request) {
        String username = getUsername(request);
        Optional<UserDb> byUsername = userDbService.findByUsername(username);
        if (byUsername.isEmpty())
            return ResponseEntity.badRequest().build();
        UserDb userDb = byUsername.get();
        Optional<Settings> byUserId = settingsService.findByUserId(userDb.getId());
        if (byUserId.isEmpty())
            return ResponseEntity.badRequest().build();
        Settings settings = byUserId.get();
        // The stored lastIdForOrder value is returned unchanged; no increment happens here.
        Long nextId = settings.getLastIdForOrder();
        return ResponseEntity.ok(nextId);
    }

    @GetMapping("/next-receipt-id")
    public ResponseEntity<Long> getNextReceiptId(HttpServletRequest request) {
        String username = getUsername(request);
        Optional<UserDb> byUsername = userDbService.findByUsername(username);
        if (byUsername.isEmpty())
            return ResponseEntity.badRequest().build();
        UserDb userDb = byUsername.get();
        Optional<Settings> byUserId = settingsService.findByUserId(userDb.getId());
        if (byUserId.isEmpty())
            return ResponseEntity.badRequest().build();
        Settings settings = byUserId.get();
        // Returns lastIdForReceipt unchanged. ReceiptController.createReceipt sets this field to
        // the nir of the latest receipt, so after a receipt with nir 42 this endpoint answers 42.
        Long nextId = settings.getLastIdForReceipt();
        return ResponseEntity.ok(nextId);
    }

    public SettingsController(final SettingsService settingsService, final UserDbService userDbService) {
        this.settingsService = settingsService;
        this.userDbService = userDbService;
    }
}
