/*
 * Serves the /providers REST endpoints through which a logged-in user lists, creates, renames and
 * deletes their providers and manages each provider's prime products, including bulk import from
 * uploaded files and export to a downloadable file. Every handler starts from the username that
 * getUsername extracts from the request. It then confirms the provider belongs to that user before
 * reading or writing anything, in one of three ways: querying providerService with the username,
 * scanning the user's provider list, or calling userDbHasProvider. Writes go through
 * providerService and primeProductService inside Spring transactions. File formats are chosen by
 * parsing a path segment into FileFormat and asking the importer or exporter factory for the
 * matching implementation.
 */
package ro.bradetia.controller;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import javax.servlet.http.HttpServletRequest;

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
import org.springframework.web.multipart.MultipartFile;

import ro.bradetia.controller.common.CommonController;
import ro.bradetia.dal.api.PrimeProductService;
import ro.bradetia.dal.api.ProviderService;
import ro.bradetia.dal.api.UserDbService;
import ro.bradetia.domain.enums.FileFormat;
import ro.bradetia.domain.model.MediaFileObj;
import ro.bradetia.domain.model.table.PrimeProduct;
import ro.bradetia.domain.model.table.Provider;
import ro.bradetia.domain.model.table.UserDb;
import ro.bradetia.service.export.products.ProductsExporter;
import ro.bradetia.service.export.products.ProductsExporterFactory;
import ro.bradetia.service.import1.products.ProductsImporter;
import ro.bradetia.service.import1.products.ProductsImporterFactory;
import ro.bradetia.service.import1.products.resultobjects.ProductsImporterResult;

@RestController
@RequestMapping("/providers")
public class ProviderController extends CommonController {

    /**
     * The three collaborators are supplied through the constructor at the end of the class and are
     * never reassigned.
     */
    private final ProviderService providerService;
    private final UserDbService userDbService;
    private final PrimeProductService primeProductService;

    @GetMapping
    public ResponseEntity<List<Provider>> getAll(HttpServletRequest request) {
        final String username = getUsername(request);
        List<Provider> all = providerService.findAll(username);
        // Sorts the caller's providers alphabetically ignoring case, because each name is
        // lowercased to form the comparison key; for example 'beta', 'Alpha', 'Gamma' come back as
        // Alpha, beta, Gamma.
        all.sort(Comparator.comparing(a -> a.getName().toLowerCase()));
        return ResponseEntity.ok(all);
    }

    @GetMapping("/{providerId}/products")
    public ResponseEntity<List<PrimeProduct>> getProductsFromProvider(HttpServletRequest request, @PathVariable Long providerId) {
        final String username = getUsername(request);
        Optional<Provider> byIdAndUser = providerService.findByIdAndUser(providerId, username);
        // A provider id that findByIdAndUser does not return for this user is reported as 400.
        if (byIdAndUser.isEmpty()) {
            return ResponseEntity.badRequest().build();
        }
        Provider provider = byIdAndUser.get();
        // Compares the username of the provider's owning UserDb with the request's username and
        // answers 401 on a mismatch, as a second check on what findByIdAndUser returned.
        if (!provider.getUserDb().getUsername().equals(username)) {
            return ResponseEntity.status(HttpStatus.UNAUTHORIZED).build();
        }
        final List<PrimeProduct> products = provider.getProducts();
        return ResponseEntity.ok(products);
    }
    /**
     * Looks up the user first, so an unknown username yields 400 before any provider query. A
     * provider found for the user must still pass userDbHasProvider, and otherwise the response is
     * 401.
     */
    @GetMapping("/{providerId}")
    public ResponseEntity<Provider> getProvider(HttpServletRequest request, @PathVariable Long providerId) {
        final String username = getUsername(request);
        Optional<UserDb> byUsername = userDbService.findByUsername(username);
        if (byUsername.isEmpty())
            return ResponseEntity.badRequest().build();
        Optional<Provider> byIdAndUser = providerService.findByIdAndUser(providerId, username);
        if (byIdAndUser.isEmpty()) {
            return ResponseEntity.badRequest().build();
        }
        Provider provider = byIdAndUser.get();
        if (!userDbHasProvider(username, provider))
            return ResponseEntity.status(HttpStatus.UNAUTHORIZED).build();
        return ResponseEntity.ok(provider);
    }

    @Transactional
    @PostMapping
    public ResponseEntity<Provider> addNewProvider(HttpServletRequest request, @RequestParam("name") String name) {
        final String username = getUsername(request);
        Optional<UserDb> byUsername = userDbService.findByUsername(username);
        if (byUsername.isEmpty())
            return ResponseEntity.badRequest().build();
        UserDb userDb = byUsername.get();
        List<Provider> all = providerService.findAll(username);
        // Detects duplicate names among the user's existing providers using English-locale
        // lowercasing. Adding 'Acme' when 'ACME' exists compares 'acme' with 'acme', matches, and
        // returns status 209 with no body instead of creating a second provider.
        boolean hasProvider = all.stream().anyMatch(p ->
                p.getName().toLowerCase(Locale.ENGLISH).equals(name.toLowerCase(Locale.ENGLISH))
        );
        if (hasProvider) {
            return ResponseEntity.status(209).build();
        }
        // Reached only when no name clashes; the service creates the provider linked to this
        // UserDb, and the created entity is returned.
        Provider provider = providerService.addProvider(name, userDb);
        return ResponseEntity.ok(provider);
    }

    @Transactional
    @DeleteMapping("/delete/{id}")
    public ResponseEntity<Void> deleteProvider(HttpServletRequest request, @PathVariable Long id) {
        String username = getUsername(request);
        List<Provider> all = providerService.findAll(username);
        // Ownership is proven by finding the id among the user's own providers. longValue()
        // compares the numeric values, whereas == on two Long objects compares references and can
        // miss equal ids outside the small cached range.
        List<Provider> collect = all.stream().filter(p -> p.getId().longValue() == id.longValue()).toList();
        if (collect.isEmpty()) {
            return ResponseEntity.badRequest().build();
        }
        // Deletion goes by id alone, so it has to stay after the ownership filter above.
        providerService.delete(id);
        return ResponseEntity.noContent().build();
    }

    @Transactional
    @PutMapping("/update/name")
    public ResponseEntity<Void> updateName(HttpServletRequest request,
                                           @RequestParam("id") Long providerId,
                                           @RequestParam("name") String newName) {
        String username = getUsername(request);
        List<Provider> all = providerService.findAll(username);
        // Uses the same ownership scan as deleteProvider; a provider id that is not among the
        // caller's providers gives 400.
        List<Provider> collect = all.stream().filter(p -> p.getId().longValue() == providerId.longValue()).toList();
        if (collect.isEmpty()) {
            return ResponseEntity.badRequest().build();
        }
        // Answers 209 when findByNameAndUser already returns a provider of this user with the new
        // name. How letter case is matched here is decided by that service, not by an in-memory
        // lowercase scan.
        Optional<Provider> byNameAndUser = providerService.findByNameAndUser(newName, username);
        if (byNameAndUser.isPresent())
            return ResponseEntity.status(209).build();
        // The entity is loaded again by id and renamed. The id was found in the user's list just
        // above.
        final Optional<Provider> byId = providerService.findById(providerId);
        final Provider provider = byId.get();
        provider.setName(newName);
        providerService.save(provider);
        return ResponseEntity.noContent().build();
    }


    @Transactional
    @PostMapping("/{providerId}/add-product")
    public ResponseEntity<PrimeProduct> addNewProduct(HttpServletRequest request, @PathVariable Long providerId, @RequestBody PrimeProduct product) {
        String username = getUsername(request);
        Optional<UserDb> byUsername = userDbService.findByUsername(username);
        if (byUsername.isEmpty())
            return ResponseEntity.badRequest().build();
        // The provider is fetched by id alone here. Ownership is then settled by
        // userDbHasProvider, which answers 401 when it fails.
        final Optional<Provider> byId = providerService.findById(providerId);
        if (byId.isEmpty())
            return ResponseEntity.badRequest().build();
        final Provider provider = byId.get();
        boolean hasProvider = userDbHasProvider(username, provider);
        if (!hasProvider)
            return ResponseEntity.status(HttpStatus.UNAUTHORIZED).build();

        List<PrimeProduct> products = provider.getProducts();
        // A product whose name equals an existing product of this provider after English-locale
        // lowercasing is refused with 209; for example, posting 'Flour' when 'FLOUR' exists.
        boolean hasProductName = products.stream().anyMatch(p -> p.getName().toLowerCase(Locale.ENGLISH).equals(product.getName().toLowerCase(Locale.ENGLISH)));
        if (hasProductName)
            return ResponseEntity.status(209).build();

        // The posted product is linked to the provider before saving, so the stored row refers to
        // it. The saved instance is returned.
        product.setProvider(provider);
        final PrimeProduct save = primeProductService.save(product);
        return ResponseEntity.ok(save);
    }

    @Transactional
    @PostMapping("/{providerId}/import-products/{fileType}")
    public ResponseEntity<List<PrimeProduct>> importProducts(HttpServletRequest request,
                                                             @PathVariable Long providerId,
                                                             @PathVariable String fileType,
                                                             MultipartFile[] files) {

        FileFormat fileFormat;
        try {
            // The path segment is upper-cased with an English locale, so lower- or mixed-case
            // spellings of a constant still match. A segment matching no FileFormat constant makes
            // valueOf throw, and the request ends with 400 before any lookup.
            fileFormat = FileFormat.valueOf(fileType.toUpperCase(Locale.ENGLISH));
        } catch (IllegalArgumentException e) {
            return ResponseEntity.badRequest().build();
        }
        String username = getUsername(request);
        Optional<UserDb> byUsername = userDbService.findByUsername(username);
        if (byUsername.isEmpty())
            return ResponseEntity.badRequest().build();
        Optional<Provider> byId = providerService.findById(providerId);
        if (byId.isEmpty())
            return ResponseEntity.badRequest().build();
        Provider provider = byId.get();
        // A provider that is not the caller's yields 400 in this handler, where the other
        // ownership failures in this class answer 401.
        if (!userDbHasProvider(username, provider))
            return ResponseEntity.badRequest().build();

        // One importer, chosen by format, is reused for every uploaded file.
        ProductsImporter importer = ProductsImporterFactory.get(fileFormat);
        final List<PrimeProduct> allProducts = new ArrayList<>();
        // Files are handled one at a time. Each file's products are parsed, linked to the
        // provider, saved, added to the provider's collection, and the provider is saved; the
        // saved copies are then collected for the response. An empty files array returns an empty
        // list.
        for (MultipartFile file : files) {
            final InputStream inputStream;
            try {
                inputStream = file.getInputStream();
            } catch (IOException e) {
                // A stream that cannot be opened aborts the request with an unchecked exception,
                // to which the @Transactional rollback rules of Spring apply.
                throw new RuntimeException(e);
            }
            final ProductsImporterResult productsImporterResult = importer.importProducts(inputStream);
            List<PrimeProduct> products = productsImporterResult.getProductsImported();
            products.forEach(p -> p.setProvider(provider));
            final List<PrimeProduct> savedProducts = primeProductService.saveAll(products);
            provider.addProducts(savedProducts);
            providerService.save(provider);
            allProducts.addAll(savedProducts);
        }
        return ResponseEntity.ok(allProducts);
    }

    @GetMapping("/{providerId}/export-products/{fileType}")
    public ResponseEntity<MediaFileObj> computeDownloadFileBytes(HttpServletRequest request,
                                                                 @PathVariable Long providerId,
                                                                 @PathVariable String fileType
    ) {
        FileFormat fileFormat;
        try {
            fileFormat = FileFormat.valueOf(fileType.toUpperCase(Locale.ENGLISH));
        } catch (IllegalArgumentException e) {
            return ResponseEntity.badRequest().build();
        }
        String username = getUsername(request);
        // Ownership is checked through findByIdAndUser. An unknown format and a provider not found
        // for the user both give 400.
        Optional<Provider> byIdAndUser = providerService.findByIdAndUser(providerId, username);
        if (byIdAndUser.isEmpty()) {
            return ResponseEntity.badRequest().build();
        }
        Provider provider = byIdAndUser.get();
        List<PrimeProduct> products = provider.getProducts();
        final ProductsExporter productsExporter = ProductsExporterFactory.get(fileFormat);

        // Products are ordered by name case-insensitively before export, so the file lists, for
        // example, 'apple', 'Banana', 'cherry' in that order regardless of capitalisation.
        products.sort(Comparator.comparing(PrimeProduct::getName, String.CASE_INSENSITIVE_ORDER));
        final MediaFileObj file = productsExporter.computeContent(products);
        return ResponseEntity.ok(file);
    }

    /**
     * Spring injects the three services through this constructor.
     */
    public ProviderController(final ProviderService providerService,
                              final UserDbService userDbService,
                              final PrimeProductService primeProductService) {
        this.providerService = providerService;
        this.userDbService = userDbService;
        this.primeProductService = primeProductService;
    }
}
