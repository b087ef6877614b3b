/*
 * A menu service bean. Shared operations go to the injected repository through getRepository, and
 * the three per-user methods each forward the user id to a matching repository query.
 */
package ro.bradetia.dal.impl;

import java.util.List;
import java.util.Optional;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Service;

import ro.bradetia.dal.CrudServiceImpl;
import ro.bradetia.dal.api.MenuService;
import ro.bradetia.dal.repositories.MenuRepository;
import ro.bradetia.domain.model.table.Menu;

@Service
public class MenuServiceImpl extends CrudServiceImpl<Menu> implements MenuService {

    private final MenuRepository repository;

    @Override
    public CrudRepository<Menu, Long> getRepository() {
        return repository;
    }

    @Override
    public List<Menu> findAllByUser(final Long userId) {
        // The repository list is returned as is, with no extra filtering here.
        return repository.findAllByUserDbId(userId);
    }

    @Override
    public boolean menuNameExists(final String menuName, final Long userId) {
        // Both the name and the user id reach the repository, so the same menu name under another
        // user is a separate query.
        return repository.existsByNameAndUserDbId(menuName, userId);
    }

    @Override
    public Optional<Menu> findByIdAndUser(final Long menuId, final Long userId) {
        // The query combines the menu id with the user id, so a menu id that belongs to a
        // different user yields an empty Optional, just as a missing id does.
        return repository.findByIdAndUserDbId(menuId, userId);
    }

    public MenuServiceImpl(final MenuRepository menuRepository) {
        this.repository = menuRepository;
    }
}
