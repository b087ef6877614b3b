/*
 * A settings service bean. Shared operations use the injected repository through the base class,
 * and one added lookup finds a user's settings by the user's id.
 */
package ro.bradetia.dal.impl;

import java.util.Optional;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Service;

import ro.bradetia.dal.CrudServiceImpl;
import ro.bradetia.dal.api.SettingsService;
import ro.bradetia.dal.repositories.SettingsRepository;
import ro.bradetia.domain.model.table.Settings;

@Service
public class SettingsServiceImpl extends CrudServiceImpl<Settings> implements SettingsService {


    private final SettingsRepository repository;

    @Override
    public CrudRepository<Settings, Long> getRepository() {
        return repository;
    }

    @Override
    public Optional<Settings> findByUserId(final Long userId) {
        // The result is an Optional, so a user with no stored settings gets an empty result
        // instead of an exception.
        return repository.findByUserDbId(userId);
    }

    public SettingsServiceImpl(final SettingsRepository settingsRepository) {
        this.repository = settingsRepository;
    }
}
