/*
 * UserDb persistence; users are found by login name through the credentials.username path, empty
 * Optional when no match.
 */
package ro.bradetia.dal.repositories;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

import ro.bradetia.domain.model.table.UserDb;

@Repository
public interface UserDbRepository extends JpaRepository<UserDb, Long> {
    Optional<UserDb> findByCredentialsUsername(String username);
}
