/*
 * A menu product service bean. The base operations run on the injected repository, and both
 * per-user queries pass the user id straight through to it.
 */
package ro.bradetia.dal.impl;

import java.util.List;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Service;

import ro.bradetia.dal.CrudServiceImpl;
import ro.bradetia.dal.api.MenuProductService;
import ro.bradetia.dal.repositories.MenuProductRepository;
import ro.bradetia.domain.model.table.MenuProduct;

@Service
public class MenuProductServiceImpl extends CrudServiceImpl<MenuProduct> implements MenuProductService {

    private final MenuProductRepository repository;

    @Override
    public CrudRepository<MenuProduct, Long> getRepository() {
        return repository;
    }

    @Override
    public List<MenuProduct> findAllByUser(final Long userId) {
        // The list comes back as the repository returns it, with no filtering or sorting added
        // here.
        return repository.findAllByUserDbId(userId);
    }

    @Override
    public boolean productNameExists(final String name, final Long userId) {
        // The user id goes to the repository together with the name, so the query covers one
        // user's products rather than every product.
        return repository.existsByNameAndUserDbId(name, userId);
    }

    public MenuProductServiceImpl(final MenuProductRepository menuProductRepository) {
        this.repository = menuProductRepository;
    }
}
