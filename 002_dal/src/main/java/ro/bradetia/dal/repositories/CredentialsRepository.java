/*
 * Spring Data JPA persistence for Credentials keyed by Long, with one query derived from its
 * method name.
 */
package ro.bradetia.dal.repositories;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

import ro.bradetia.domain.model.table.Credentials;

@Repository
public interface CredentialsRepository extends JpaRepository<Credentials, Long> {
    Optional<Credentials> findByUsername(String username);
}
