/*
 * The credentials service adds nothing beyond the shared id-based operations.
 */
package ro.bradetia.dal.api;

import ro.bradetia.dal.CrudService;
import ro.bradetia.domain.model.table.Credentials;

public interface CredentialsService extends CrudService<Credentials> {
}
