/*
 * A receipt template service bean. Shared operations go through the injected repository, the name
 * lookup takes the first match within one user, and the listing returns all of that user's
 * templates.
 */
package ro.bradetia.dal.impl;

import java.util.List;
import java.util.Optional;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Service;

import ro.bradetia.dal.CrudServiceImpl;
import ro.bradetia.dal.api.ReceiptTemplateService;
import ro.bradetia.dal.repositories.ReceiptTemplateRepository;
import ro.bradetia.domain.model.table.ReceiptTemplate;

/**
 * Receipt templates are stored per user, and looked up by name within one user.
 */
@Service
public class ReceiptTemplateServiceImpl extends CrudServiceImpl<ReceiptTemplate> implements ReceiptTemplateService {

    private final ReceiptTemplateRepository repository;

    @Override
    public CrudRepository<ReceiptTemplate, Long> getRepository() {
        return repository;
    }

    /**
     * If one user has several templates with the same name, only the first one the repository
     * finds comes back, and the rest are not reported.
     */
    @Override
    public Optional<ReceiptTemplate> findByName(final String templateName, final Long userId) {
        // Another user's template of the same name is never returned.
        return repository.findFirstByTemplateNameAndUserDbId(templateName, userId);
    }

    @Override
    public List<ReceiptTemplate> findAllByUserId(final Long userId) {
        // The user id is passed straight through, and the repository list is returned as is.
        return repository.findAllByUserDbId(userId);
    }

    public ReceiptTemplateServiceImpl(final ReceiptTemplateRepository receiptTemplateRepository) {
        this.repository = receiptTemplateRepository;
    }
}
