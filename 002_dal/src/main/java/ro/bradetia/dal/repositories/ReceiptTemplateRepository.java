package ro.bradetia.dal.repositories;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

import ro.bradetia.domain.model.table.ReceiptTemplate;

@Repository
public interface ReceiptTemplateRepository extends JpaRepository<ReceiptTemplate, Long> {
    /**
     * Looks up by name alone, across all users; several matches raise an exception.
     */
    Optional<ReceiptTemplate> findByTemplateName(String templateName);

    List<ReceiptTemplate> findAllByUserDbId(Long userDbId);
}
