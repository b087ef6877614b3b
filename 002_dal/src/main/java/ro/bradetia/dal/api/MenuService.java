/*
 * The menu service adds lookups that take a user id alongside the menu id or name, so each query
 * names one user's menus.
 */
package ro.bradetia.dal.api;

import java.util.List;
import java.util.Optional;

import ro.bradetia.dal.CrudService;
import ro.bradetia.domain.model.table.Menu;

public interface MenuService extends CrudService<Menu> {

    List<Menu> findAllByUser(final Long userId);

    boolean menuNameExists(final String menuName, final Long userId);

    Optional<Menu> findByIdAndUser(Long menuId, Long userId);
}
