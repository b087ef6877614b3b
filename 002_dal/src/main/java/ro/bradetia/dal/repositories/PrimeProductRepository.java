/*
 * PrimeProduct persistence; the derived query walks provider.userDb.id, listing every prime
 * product whose provider belongs to the given user.
 */
package ro.bradetia.dal.repositories;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

import ro.bradetia.domain.model.table.PrimeProduct;

@Repository
public interface PrimeProductRepository extends JpaRepository<PrimeProduct, Long> {
    List<PrimeProduct> findAllByProviderUserDbId(Long providerUserDbId);
}
