/*
 * The settings service adds a lookup of the settings for one user id.
 */
package ro.bradetia.dal.api;

import java.util.Optional;

import ro.bradetia.dal.CrudService;
import ro.bradetia.domain.model.table.Settings;

public interface SettingsService extends CrudService<Settings> {
    Optional<Settings> findByUserId(final Long userId);

}
