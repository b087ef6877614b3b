/*
 * A credentials service bean. All of its behaviour comes from the base class, which works on the
 * repository injected here.
 */
package ro.bradetia.dal.impl;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Service;

import ro.bradetia.dal.CrudServiceImpl;
import ro.bradetia.dal.api.CredentialsService;
import ro.bradetia.dal.repositories.CredentialsRepository;
import ro.bradetia.domain.model.table.Credentials;

@Service
public class CredentialsServiceImpl extends CrudServiceImpl<Credentials> implements CredentialsService {

    /**
     * This is set once by constructor injection and handed to the base class through
     * getRepository.
     */
    private final CredentialsRepository repository;

    @Override
    public CrudRepository<Credentials, Long> getRepository() {
        return repository;
    }

    public CredentialsServiceImpl(final CredentialsRepository credentialsRepository) {
        this.repository = credentialsRepository;
    }
}
