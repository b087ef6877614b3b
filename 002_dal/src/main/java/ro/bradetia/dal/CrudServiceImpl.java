/*
 * A template base for entity services. Each operation forwards to whatever CrudRepository the
 * subclass returns from getRepository, so a subclass only has to supply that repository.
 */
package ro.bradetia.dal;

import java.util.List;
import java.util.Optional;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Service;

@Service
public abstract class CrudServiceImpl<T> implements CrudService<T> {

    /**
     * This is called afresh by every operation below, so it must return a non-null repository.
     */
    public abstract CrudRepository<T, Long> getRepository();

    @Override
    public Optional<T> findById(final Long id) {
        return getRepository().findById(id);
    }

    @Override
    public void delete(final Long id) {
        getRepository().deleteById(id);
    }

    @Override
    public T save(final T entity) {
        return getRepository().save(entity);
    }

    @Override
    public List<T> saveAll(final List<T> entities) {
        return (List<T>) getRepository().saveAll(entities);
    }

    @Override
    public Long count() {
        return getRepository().count();
    }
}
