/*
 * Provider persistence; each query is scoped by the owner's login name through
 * userDb.credentials.username, so lookups stay within one account.
 */
package ro.bradetia.dal.repositories;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

import ro.bradetia.domain.model.table.Provider;

@Repository
public interface ProviderRepository extends JpaRepository<Provider, Long> {
    List<Provider> findAllByUserDbCredentialsUsername(String userName);

    /**
     * Name match ignores case, e.g. "Farm" finds "farm".
     */
    Optional<Provider> findByUserDbCredentialsUsernameAndNameIgnoreCase(String userName, String name);

    Optional<Provider> findByUserDbCredentialsUsernameAndId(String userName, Long id);
}
