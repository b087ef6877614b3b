/*
 * Settings persistence with one lookup by the owning user's id via userDb.id; empty Optional when
 * the user has none.
 */
package ro.bradetia.dal.repositories;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

import ro.bradetia.domain.model.table.Settings;

@Repository
public interface SettingsRepository extends JpaRepository<Settings, Long> {
    Optional<Settings> findByUserDbId(Long userDbId);
}
