/*
 * REST endpoints under /prime-products update, delete and list the products of the requesting
 * user's providers. Update and delete first load the stored product and compare the username of
 * its provider's owner with the request's username. They answer 400 on an unknown id or a
 * different owner. Listing resolves the user by name and returns all products by user id.
 */
package ro.bradetia.controller;

import java.util.List;
import java.util.Optional;

import javax.servlet.http.HttpServletRequest;

import lombok.RequiredArgsConstructor;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

import ro.bradetia.controller.common.CommonController;
import ro.bradetia.dal.api.PrimeProductService;
import ro.bradetia.dal.api.UserDbService;
import ro.bradetia.domain.model.table.PrimeProduct;
import ro.bradetia.domain.model.table.Provider;
import ro.bradetia.domain.model.table.UserDb;

@RestController
@RequestMapping("/prime-products")
@RequiredArgsConstructor
public class PrimeProductController extends CommonController {

    private final PrimeProductService primeProductService;
    private final UserDbService userDbService;

    @PutMapping
    @Transactional
    public ResponseEntity<PrimeProduct> updateProduct(final HttpServletRequest request, @RequestBody final PrimeProduct primeProduct) {
        // The id in the body decides which stored product is checked. A body whose id has no
        // stored product gets 400.
        final Optional<PrimeProduct> byId = primeProductService.findById(primeProduct.getId());
        if (byId.isEmpty()) {
            return ResponseEntity.badRequest().build();
        }

        final PrimeProduct existingProduct = byId.get();
        final Provider provider = existingProduct.getProvider();

        final String username = getUsername(request);
        final UserDb userDb = provider.getUserDb();
        if (!userDb.getUsername().equals(username)) {
            return ResponseEntity.badRequest().build();
        }

        // The provider is taken from the stored product, so the body cannot move the product to
        // another provider. All other fields are saved as sent.
        primeProduct.setProvider(provider);

        final PrimeProduct saved = primeProductService.save(primeProduct);
        return ResponseEntity.ok(saved);
    }

    @DeleteMapping("/{id}")
    @Transactional
    public ResponseEntity<Void> deleteProduct(final HttpServletRequest request, @PathVariable final Long id) {
        final Optional<PrimeProduct> byId = primeProductService.findById(id);
        if (byId.isEmpty()) {
            return ResponseEntity.badRequest().build();
        }

        final PrimeProduct primeProduct = byId.get();
        final Provider provider = primeProduct.getProvider();

        final UserDb userDb = provider.getUserDb();
        final String username = userDb.getUsername();

        final String requestUsername = getUsername(request);
        // The product is deleted only when the request's user owns its provider. Otherwise the
        // answer is 400, not 401.
        if (requestUsername.equals(username)) {
            primeProductService.delete(id);
            return ResponseEntity.noContent().build();
        }

        return ResponseEntity.badRequest().build();
    }

    @GetMapping
    public ResponseEntity<List<PrimeProduct>> getPrimeProducts(final HttpServletRequest request) {
        final String username = getUsername(request);
        final Optional<UserDb> byUsername = userDbService.findByUsername(username);
        if (byUsername.isEmpty()) {
            // An unknown user gets 401 here, unlike the 400 used by the other two endpoints.
            return ResponseEntity.status(HttpStatus.UNAUTHORIZED).build();
        }

        final UserDb userDb = byUsername.get();

        final List<PrimeProduct> allByUser = primeProductService.findAllByUser(userDb.getId());

        return ResponseEntity.ok(allByUser);
    }

}
