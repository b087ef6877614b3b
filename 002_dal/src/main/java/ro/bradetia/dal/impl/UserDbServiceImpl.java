/*
 * A user service bean that Spring Security can use to load login details. The loadUserByUsername
 * method finds the user by the username stored in their credentials. It turns the comma-separated
 * roles text into granted authorities and returns a security User built from the username, the
 * stored password and those authorities. The findByUsername method runs the same repository lookup
 * but returns the entity itself.
 */
package ro.bradetia.dal.impl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Optional;

import org.springframework.data.repository.CrudRepository;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.userdetails.User;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Service;

import ro.bradetia.dal.CrudServiceImpl;
import ro.bradetia.dal.api.UserDbService;
import ro.bradetia.dal.repositories.UserDbRepository;
import ro.bradetia.domain.model.table.UserDb;

@Service
public class UserDbServiceImpl extends CrudServiceImpl<UserDb> implements UserDbService {

    private final UserDbRepository repository;
    private final PasswordEncoder passwordEncoder;

    @Override
    public CrudRepository<UserDb,Long> getRepository() {
        return repository;
    }

    @Override
    public UserDetails loadUserByUsername(final String username) throws UsernameNotFoundException {
        // The lookup goes through the user's credentials, since the username is stored there and
        // not on the user row.
        final Optional<UserDb> byCredentialsUsername = repository.findByCredentialsUsername(username);
        if (byCredentialsUsername.isEmpty()) {
            // The Spring Security contract calls for this exception when no user matches, rather
            // than a null return.
            throw new UsernameNotFoundException("Username not found");
        }
        final UserDb userDb = byCredentialsUsername.get();
        final String roles = userDb.getRoles();
        // Each comma-separated piece becomes one authority, unchanged. For example, "ADMIN,USER"
        // gives the two authorities ADMIN and USER, while "ADMIN, USER" gives ADMIN and " USER",
        // with the space kept because nothing is trimmed.
        final String[] split = roles.split(",");
        final String password = userDb.getCredentials().getPassword();
        final Collection<SimpleGrantedAuthority> authorities = new ArrayList<>();
        for (final String role : split) {
            authorities.add(new SimpleGrantedAuthority(role));
        }
        // The User is built with the username as the caller passed it, and the password as stored,
        // which the security framework later checks against the submitted one.
        return new User(username, password, authorities);
    }

    @Override
    public Optional<UserDb> findByUsername(final String username) {
        // This is the same query as the login path, but it returns the entity and leaves an empty
        // Optional to the caller instead of throwing.
        return repository.findByCredentialsUsername(username);
    }

    public UserDbServiceImpl(final UserDbRepository userDbRepository,
                             final PasswordEncoder passwordEncoder) {
        this.repository = userDbRepository;
        this.passwordEncoder = passwordEncoder;
    }
}
