/*
 * A prime product service bean. Shared operations use the injected repository, and the per-user
 * listing goes through the repository query that reaches the user by way of each product's
 * provider.
 */
package ro.bradetia.dal.impl;

import java.util.List;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Service;

import ro.bradetia.dal.CrudServiceImpl;
import ro.bradetia.dal.api.PrimeProductService;
import ro.bradetia.dal.repositories.PrimeProductRepository;
import ro.bradetia.domain.model.table.PrimeProduct;

@Service
public class PrimeProductServiceImpl extends CrudServiceImpl<PrimeProduct> implements PrimeProductService {

    private final PrimeProductRepository repository;

    @Override
    public CrudRepository<PrimeProduct, Long> getRepository() {
        return repository;
    }

    @Override
    public List<PrimeProduct> findAllByUser(final Long userId) {
        // The user id is matched against the provider's owning user, so the products returned are
        // those whose provider belongs to this user.
        return repository.findAllByProviderUserDbId(userId);
    }

    public PrimeProductServiceImpl(final PrimeProductRepository primeProductRepository) {
        this.repository = primeProductRepository;
    }
}
