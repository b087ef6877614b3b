/*
 * Stores MenuProduct rows; both queries scope by the owning user's id through the nested userDb.id
 * property path.
 */
package ro.bradetia.dal.repositories;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

import ro.bradetia.domain.model.table.MenuProduct;

public interface MenuProductRepository extends JpaRepository<MenuProduct, Long> {
    List<MenuProduct> findAllByUserDbId(Long userDbId);
    boolean existsByNameAndUserDbId(String name, Long userDbId);
}
