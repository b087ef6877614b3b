package ro.bradetia.dal.repositories;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

import ro.bradetia.domain.model.table.ReceiptTemplate;

@Repository
public interface ReceiptTemplateRepository extends JpaRepository<ReceiptTemplate, Long> {
    /**
     * Looks up by name among one user's templates; of several matches the first is returned.
     */
    Optional<ReceiptTemplate> findFirstByTemplateNameAndUserDbId(String templateName, Long userDbId);

    List<ReceiptTemplate> findAllByUserDbId(Long userDbId);
}
