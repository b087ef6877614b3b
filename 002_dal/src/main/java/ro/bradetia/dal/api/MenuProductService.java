/*
 * The menu product service adds per-user listing and a per-user product name check to the shared
 * operations.
 */
package ro.bradetia.dal.api;

import java.util.List;

import ro.bradetia.dal.CrudService;
import ro.bradetia.domain.model.table.MenuProduct;

public interface MenuProductService extends CrudService<MenuProduct> {

    List<MenuProduct> findAllByUser(final Long userId);

    boolean productNameExists(final String name, final Long userId);

}
