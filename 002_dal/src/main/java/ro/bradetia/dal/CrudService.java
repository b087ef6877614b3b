/*
 * Common operations of the entity services, each keyed by a Long id: find, delete, save and count.
 */
package ro.bradetia.dal;

import java.util.List;
import java.util.Optional;

public interface CrudService<T> {

    Optional<T> findById(final Long id);

    void delete(final Long id);

    T save(final T entity);

    List<T> saveAll(final List<T> entities);

    Long count();
}
