/*
 * A provider service bean. Every per-user lookup hands the username to a repository query that
 * reaches the user's credentials, so callers never need a user id. The addProvider method builds a
 * new provider for a given user entity and saves it through the same repository that the shared
 * base operations use.
 */
package ro.bradetia.dal.impl;

import java.util.List;
import java.util.Optional;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Service;

import ro.bradetia.dal.CrudServiceImpl;
import ro.bradetia.dal.api.ProviderService;
import ro.bradetia.dal.repositories.ProviderRepository;
import ro.bradetia.domain.model.table.Provider;
import ro.bradetia.domain.model.table.UserDb;

@Service
public class ProviderServiceImpl extends CrudServiceImpl<Provider> implements ProviderService {

    private final ProviderRepository repository;

    @Override
    public CrudRepository<Provider, Long> getRepository() {
        return repository;
    }

    @Override
    public List<Provider> findAll(final String username) {
        // The username is matched against the owning user's credentials, not against any field of
        // the provider.
        return repository.findAllByUserDbCredentialsUsername(username);
    }

    @Override
    public Optional<Provider> findByNameAndUser(final String providerName, final String username) {
        // The repository takes the username first and the provider name second, the reverse of
        // this method's parameters. Swapping them would search each value in the wrong field.
        return repository.findByUserDbCredentialsUsernameAndNameIgnoreCase(username, providerName);
    }

    @Override
    public Optional<Provider> findByIdAndUser(final Long providerId, final String username) {
        // The argument order is reversed here as well: username first, then the provider id.
        return repository.findByUserDbCredentialsUsernameAndId(username, providerId);
    }

    @Override
    public Provider addProvider(final String name, final UserDb userDb) {
        // The new provider has only a name and an owner set, and there is no check here for an
        // existing provider with the same name. The saved entity returned by save is what callers
        // receive.
        final Provider provider = new Provider();
        provider.setName(name);
        provider.setUserDb(userDb);
        return repository.save(provider);
    }

    public ProviderServiceImpl(final ProviderRepository providerRepository) {
        this.repository = providerRepository;
    }
}
