package ro.bradetia.dal.api;

import java.util.List;
import java.util.Optional;

import ro.bradetia.dal.CrudService;
import ro.bradetia.domain.model.table.ReceiptTemplate;

public interface ReceiptTemplateService extends CrudService<ReceiptTemplate> {

    /**
     * Looks up by template name among the templates of one user.
     */
    Optional<ReceiptTemplate> findByName(final String templateName, final Long userId);

    /**
     * Returns all templates of one user, or an empty list when there are none.
     */
    List<ReceiptTemplate> findAllByUserId(final Long userId);
}
