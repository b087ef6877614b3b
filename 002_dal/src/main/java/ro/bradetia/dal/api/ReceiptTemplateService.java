package ro.bradetia.dal.api;

import java.util.List;
import java.util.Optional;

import ro.bradetia.dal.CrudService;
import ro.bradetia.domain.model.table.ReceiptTemplate;

public interface ReceiptTemplateService extends CrudService<ReceiptTemplate> {

    /**
     * Looks up by template name alone, with no user filter.
     */
    Optional<ReceiptTemplate> findByName(final String templateName);

    /**
     * Returns all templates of one user, or an empty list when there are none.
     */
    List<ReceiptTemplate> findAllByUserId(final Long userId);
}
