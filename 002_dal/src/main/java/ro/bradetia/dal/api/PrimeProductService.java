/*
 * The prime product service adds a listing of products keyed by the owning user's id.
 */
package ro.bradetia.dal.api;

import java.util.List;

import ro.bradetia.dal.CrudService;
import ro.bradetia.domain.model.table.PrimeProduct;

public interface PrimeProductService extends CrudService<PrimeProduct> {

    List<PrimeProduct> findAllByUser(final Long userId);
}
