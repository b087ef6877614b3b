/*
 * Assembles a UserDb for a demo account with the fixed roles "user,demo", a creation date and an
 * expiry seven days later. The setters return this for chaining, and build() copies the current
 * fields into a new entity.
 */
package ro.bradetia.service.user;

import java.time.LocalDate;

import org.springframework.stereotype.Service;

import ro.bradetia.domain.model.table.Credentials;
import ro.bradetia.domain.model.table.Settings;
import ro.bradetia.domain.model.table.UserDb;

@Service
public class DemoUserBuilder {

    private Credentials credentials;
    private Settings settings;
    private String username;
    private String email;
    private final String roles = "user,demo";
    /**
     * Field initializers run once per instance. As a Spring singleton, both dates are fixed when
     * the bean is created, not when build() runs, and every caller shares these fields.
     */
    private final LocalDate availableUntil = LocalDate.now().plusDays(7);
    private final LocalDate createdAt = LocalDate.now();

    public DemoUserBuilder credentials(Credentials credentials) {
        this.credentials = credentials;
        this.username = credentials.getUsername();
        return this;
    }

    public DemoUserBuilder settings(Settings settings) {
        this.settings = settings;
        return this;
    }

    public DemoUserBuilder email(String email) {
        this.email = email;
        this.username = email;
        return this;
    }

    public UserDb build() {
        UserDb userDb = new UserDb();
        userDb.setUsername(this.username);
        userDb.setEmail(this.email);
        userDb.setRoles(this.roles);
        userDb.setAvailableUntil(this.availableUntil);
        userDb.setCreatedAt(this.createdAt);
        userDb.setCredentials(this.credentials);
        userDb.setSettings(this.settings);
        return userDb;
    }
}
