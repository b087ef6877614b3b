/*
 * Menu persistence scoped per user; each derived query filters on the nested userDb.id path.
 */
package ro.bradetia.dal.repositories;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

import ro.bradetia.domain.model.table.Menu;

@Repository
public interface MenuRepository extends JpaRepository<Menu, Long> {
    List<Menu> findAllByUserDbId(Long userDbId);

    boolean existsByNameAndUserDbId(String name, Long userDbId);

    /**
     * Empty when the id exists but belongs to another user.
     */
    Optional<Menu> findByIdAndUserDbId(Long id, Long userDbId);
}
