/*
 * Shared helpers for controllers: resolving the caller's username from the JWT subject in the
 * Authorization header, and checking whether a provider belongs to a user by comparing usernames.
 */
package ro.bradetia.controller.common;

import com.auth0.jwt.interfaces.DecodedJWT;

import javax.servlet.http.HttpServletRequest;

import ro.bradetia.domain.model.table.Provider;
import ro.bradetia.domain.model.table.UserDb;
import ro.bradetia.security.Jwt;

public abstract class CommonController
{
    /**
     * The whole header value goes to Jwt.getDecodedJWT; a missing header throws
     * IllegalStateException, which UserDbController does not catch.
     */
    protected String getUsername(final HttpServletRequest request)
    {
        final String header = request.getHeader("Authorization");

        if (header == null)
        {
            throw new IllegalStateException("Authorization failed!");
        }

        final DecodedJWT decodedJWT = Jwt.getDecodedJWT(header);

        return decodedJWT.getSubject();
    }

    protected boolean userDbHasProvider(final UserDb userDb,
                                        final Provider provider)
    {
        // Ownership is decided by username equality, not entity identity, so the provider must
        // have its user set.
        return provider.getUserDb().getUsername().equals(userDb.getUsername());
    }

    protected boolean userDbHasProvider(final String userDbUsername,
                                        final Provider provider)
    {
        return provider.getUserDb().getUsername().equals(userDbUsername);
    }
}
