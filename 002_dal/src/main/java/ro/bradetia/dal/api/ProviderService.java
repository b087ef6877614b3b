/*
 * The provider service identifies the user by username, not by id, in its lookups. It also has a
 * helper that creates and stores a provider for a given user entity.
 */
package ro.bradetia.dal.api;

import java.util.List;
import java.util.Optional;

import ro.bradetia.dal.CrudService;
import ro.bradetia.domain.model.table.Provider;
import ro.bradetia.domain.model.table.UserDb;

public interface ProviderService extends CrudService<Provider> {

    List<Provider> findAll(final String username);

    Optional<Provider> findByNameAndUser(final String providerName, final String username);

    Optional<Provider> findByIdAndUser(final Long providerId, final String username);

    Provider addProvider(final String name, final UserDb userDb);
}
