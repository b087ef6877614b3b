/*
 * The user service also serves as a Spring Security UserDetailsService, and finds users by login
 * username.
 */
package ro.bradetia.dal.api;

import java.util.Optional;

import org.springframework.security.core.userdetails.UserDetailsService;

import ro.bradetia.dal.CrudService;
import ro.bradetia.domain.model.table.UserDb;

public interface UserDbService extends CrudService<UserDb>, UserDetailsService {

    Optional<UserDb> findByUsername(final String username);

}
