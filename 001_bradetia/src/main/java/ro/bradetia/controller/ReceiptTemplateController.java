/*
 * Manages the caller's receipt templates at /receipts-templates: listing them, creating or
 * overwriting one from request parameters via PUT, and saving one from a JSON body via POST. Each
 * handler resolves the UserDb from the request username and answers 401 when it is unknown. The
 * write handlers also answer 401 for a template id that exists but is not among the user's
 * templates. Both write handlers link the saved template to the caller's UserDb before saving.
 */
package ro.bradetia.controller;

import java.util.List;
import java.util.Optional;

import javax.servlet.http.HttpServletRequest;

import org.jetbrains.annotations.Nullable;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import ro.bradetia.controller.common.CommonController;
import ro.bradetia.dal.api.ReceiptTemplateService;
import ro.bradetia.dal.api.UserDbService;
import ro.bradetia.domain.model.table.ReceiptTemplate;
import ro.bradetia.domain.model.table.UserDb;

@RestController
@RequestMapping("/receipts-templates")
public class ReceiptTemplateController extends CommonController {

    private final UserDbService userDbService;

    private final ReceiptTemplateService receiptTemplateService;

    @GetMapping
    public ResponseEntity<List<ReceiptTemplate>> getAll(HttpServletRequest request) {
        String username = getUsername(request);
        Optional<UserDb> byUsername = userDbService.findByUsername(username);
        if (byUsername.isEmpty())
            return ResponseEntity.status(HttpStatus.UNAUTHORIZED).build();
        UserDb userDb = byUsername.get();
        // Returns only the templates stored under the caller's user id.
        List<ReceiptTemplate> receiptTemplates = receiptTemplateService.findAllByUserId(userDb.getId());
        return ResponseEntity.ok(receiptTemplates);
    }

    @Transactional
    @PutMapping
    public ResponseEntity<ReceiptTemplate> createOrUpdate(HttpServletRequest request,
                                                          @RequestParam("id") Long id,
                                                          @RequestParam(value = "name", required = false) @Nullable String templateName,
                                                          @RequestParam(value = "business", required = false) @Nullable String businessName,
                                                          @RequestParam(value = "management", required = false) @Nullable String management,
                                                          @RequestParam(value = "commercialExcess", required = false) @Nullable String commercialExcess,
                                                          @RequestParam(value = "committeeNames", required = false) @Nullable String committeeNames,
                                                          @RequestParam(value = "managerName", required = false) @Nullable String managerName) {
        String username = getUsername(request);
        Optional<UserDb> byUsername = userDbService.findByUsername(username);
        if (byUsername.isEmpty())
            return ResponseEntity.status(HttpStatus.UNAUTHORIZED).build();
        UserDb userDb = byUsername.get();
        Optional<ReceiptTemplate> byId = receiptTemplateService.findById(id);
        // An id matching an existing template owned by someone else gives 401. An id with no
        // template behind it is not an error and falls through to creating a new one.
        if (byId.isPresent() && receiptTemplateService.findAllByUserId(userDb.getId()).stream()
                .noneMatch(t -> id.equals(t.getId())))
            return ResponseEntity.status(HttpStatus.UNAUTHORIZED).build();
        // When no template exists, a fresh object is used, and the requested id is not set on it
        // here.
        ReceiptTemplate receiptTemplate = byId.orElseGet(ReceiptTemplate::new);
        // Every field is overwritten, so a parameter left out of the request clears the stored
        // value to null rather than keeping it.
        receiptTemplate.setTemplateName(templateName);
        receiptTemplate.setReceiptCommitteeNames(committeeNames);
        receiptTemplate.setManagerName(managerName);
        receiptTemplate.setBusinessName(businessName);
        receiptTemplate.setManagementName(management);
        // commercialExcess is parsed with Double.valueOf, so '12.5' becomes 12.5. When absent it
        // becomes 0.0, and a non-numeric value makes the parse throw NumberFormatException.
        if (commercialExcess != null) {
            receiptTemplate.setCommercialExcess(Double.valueOf(commercialExcess));
        } else {
            receiptTemplate.setCommercialExcess(0d);
        }
        receiptTemplate.setUserDb(userDb);
        ReceiptTemplate save = receiptTemplateService.save(receiptTemplate);
        return ResponseEntity.ok(save);
    }

    @Transactional
    @PostMapping
    public ResponseEntity<ReceiptTemplate> create(HttpServletRequest request, @RequestBody ReceiptTemplate receiptTemplate) {
        String username = getUsername(request);
        Optional<UserDb> byUsername = userDbService.findByUsername(username);
        if (byUsername.isEmpty())
            return ResponseEntity.status(HttpStatus.UNAUTHORIZED).build();
        UserDb userDb = byUsername.get();
        Long id = receiptTemplate.getId();
        // A body without an id, or with an id that matches no stored template, skips the ownership
        // check and is saved as given. Only an existing id owned by another user is refused with
        // 401.
        if (id != null && receiptTemplateService.findById(id).isPresent() && receiptTemplateService
                .findAllByUserId(userDb.getId()).stream().noneMatch(t -> id.equals(t.getId())))
            return ResponseEntity.status(HttpStatus.UNAUTHORIZED).build();
        // The owner always comes from the request and replaces any userDb sent in the body.
        receiptTemplate.setUserDb(userDb);
        ReceiptTemplate save = receiptTemplateService.save(receiptTemplate);
        return ResponseEntity.ok(save);
    }

    public ReceiptTemplateController(final UserDbService userDbService, final ReceiptTemplateService receiptTemplateService) {
        this.userDbService = userDbService;
        this.receiptTemplateService = receiptTemplateService;
    }
}
