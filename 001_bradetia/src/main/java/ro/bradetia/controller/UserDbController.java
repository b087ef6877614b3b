/*
 * Exposes REST endpoints under /users that let the caller read and change the email and phone of
 * the user named by the JWT subject, and create a demo account for an email address. Reads and
 * updates look the user up by that username through UserDbService and answer 401 when none is
 * found; updates change the loaded entity and save it inside a transaction. Demo creation persists
 * credentials, settings and the user in a fixed order, then emails the generated plaintext
 * password through the injected no-reply account.
 */
package ro.bradetia.controller;

import java.util.Optional;

import javax.mail.MessagingException;
import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import ro.bradetia.controller.common.CommonController;
import ro.bradetia.dal.api.CredentialsService;
import ro.bradetia.dal.api.SettingsService;
import ro.bradetia.dal.api.UserDbService;
import ro.bradetia.domain.dto.EmailAndPhone;
import ro.bradetia.domain.model.table.Credentials;
import ro.bradetia.domain.model.table.Settings;
import ro.bradetia.domain.model.table.UserDb;
import ro.bradetia.service.messagesender.email.EmailTemplate;
import ro.bradetia.service.messagesender.email.account.EmailAccount;
import ro.bradetia.service.messagesender.email.message.HtmlEmailMessage;
import ro.bradetia.service.messagesender.email.sender.EmailSender;
import ro.bradetia.service.user.DemoUserBuilder;
import ro.bradetia.service.user.StrongPasswordGenerator;

@RestController
@RequestMapping(path = "/users")
public class UserDbController extends CommonController
{
    private final UserDbService userDbService;
    private final CredentialsService credentialsService;
    private final SettingsService settingsService;
    private final PasswordEncoder passwordEncoder;

    /**
     * Spring injects this into the field after construction rather than through the constructor;
     * the qualifier picks the account bean registered under that name, which sends the
     * demo-account email.
     */
    @Autowired
    @Qualifier("noReplyEmailAccount")
    private EmailAccount emailAccount;

    public UserDbController(final UserDbService userDbService,
                            final CredentialsService credentialsService,
                            final SettingsService settingsService,
                            final PasswordEncoder passwordEncoder)
    {
        this.userDbService = userDbService;
        this.credentialsService = credentialsService;
        this.settingsService = settingsService;
        this.passwordEncoder = passwordEncoder;
    }

    @GetMapping(path = "/email-and-phone")
    public ResponseEntity<EmailAndPhone> getEmailAndPhone(final HttpServletRequest request)
    {
        // getUsername throws IllegalStateException when the Authorization header is absent, so a
        // request without it never reaches the lookup below.
        final String username = getUsername(request);
        final Optional<UserDb> byUsername = userDbService.findByUsername(username);
        // A token whose subject matches no stored user is answered with 401 rather than 404.
        if (byUsername.isEmpty())
        {
            return ResponseEntity.status(HttpStatus.UNAUTHORIZED).build();
        }

        final UserDb userDb = byUsername.get();

        final EmailAndPhone emailAndPhone = new EmailAndPhone(userDb.getEmail(), userDb.getPhone());

        return ResponseEntity.ok(emailAndPhone);
    }

    @Transactional
    @PutMapping(path = {"/email"})
    public ResponseEntity<Void> updateEmail(final HttpServletRequest request,
                                            @RequestParam(name = "email") final String email)
    {
        final String username = getUsername(request);

        final Optional<UserDb> byUsername = userDbService.findByUsername(username);
        if (byUsername.isEmpty())
        {
            return ResponseEntity.status(HttpStatus.UNAUTHORIZED).build();
        }

        final UserDb userDb = byUsername.get();

        // The address is stored exactly as given, with no format check here; the change is saved
        // within this method's transaction and 204 is returned with no body.
        userDb.setEmail(email);

        userDbService.save(userDb);

        return ResponseEntity.noContent().build();
    }

    @Transactional
    @PutMapping(path = {"/phone"})
    public ResponseEntity<Void> updatePhone(final HttpServletRequest request,
                                            @RequestParam(name = "phone") final String phone)
    {
        final String username = getUsername(request);

        final Optional<UserDb> byUsername = userDbService.findByUsername(username);
        if (byUsername.isEmpty())
        {
            return ResponseEntity.status(HttpStatus.UNAUTHORIZED).build();
        }

        final UserDb userDb = byUsername.get();

        // Same flow as updateEmail: the phone is stored as given and 204 is returned.
        userDb.setPhone(phone);

        userDbService.save(userDb);

        return ResponseEntity.noContent().build();
    }

    @Transactional
    @PutMapping(path = "/demo-account")
    public ResponseEntity<Void> createDemoAccount(final HttpServletRequest request,
                                                  @RequestParam(name = "email") final String email)
    {
        // The email doubles as the username, so an address that already has an account gets 409
        // before anything is written.
        final Optional<UserDb> byUsername = userDbService.findByUsername(email);
        if (byUsername.isPresent())
        {
            return ResponseEntity.status(HttpStatus.CONFLICT).build();
        }

        // The plaintext password lives only long enough to be encoded for storage and placed in
        // the email; the response never carries it.
        final String password = new StrongPasswordGenerator().generatePassword(10);

        final UserDb user = createDemoUser(email, password);

        final HtmlEmailMessage.Builder htmlMessageBuilder = new HtmlEmailMessage.Builder();

        // The replacement keys name the template spans that receive the username (which equals the
        // email) and the plaintext password.
        final HtmlEmailMessage message = htmlMessageBuilder.template(EmailTemplate.DEMO_ACCOUNT)
                                                           .addReplace("username-span", user.getUsername())
                                                           .addReplace("password-span", password)
                                                           .build();

        try
        {
            final EmailSender.Builder builder = new EmailSender.Builder();

            final EmailSender sender = builder.account(emailAccount)
                                              .sendTo(email)
                                              .subject("[MenuOrders] Demo account")
                                              .message(message)
                                              .build();

            sender.send();
        }
        catch (MessagingException e)
        {
            // The unchecked wrapper lets Spring's default rollback on RuntimeException undo the
            // credentials, settings and user saved above, so a failed send leaves no account that
            // the user was never told about.
            throw new RuntimeException(e);
        }

        return ResponseEntity.noContent().build();
    }

    private UserDb createDemoUser(final String email,
                                  final String password)
    {
        final Credentials credentials = new Credentials();

        credentials.setUsername(email);
        // Only the encoded form is persisted, so the emailed copy is the sole record of the
        // plaintext.
        final String encodedPass = passwordEncoder.encode(password);
        credentials.setPassword(encodedPass);

        final Credentials savedCredentials = credentialsService.save(credentials);

        final Settings settings = new Settings();
        // Both counters start at 0 for a fresh account.
        settings.setLastIdForOrder(0L);
        settings.setLastIdForReceipt(0L);

        final Settings savedSettings = settingsService.save(settings);

        final DemoUserBuilder builder = new DemoUserBuilder();

        builder.email(email);
        builder.credentials(savedCredentials);
        builder.settings(savedSettings);

        // The builder receives the already saved credentials and settings, so the user references
        // rows that exist in the database.
        final UserDb userdb = builder.build();

        final UserDb savedUser = userDbService.save(userdb);

        // link the settings back to the persisted user
        savedSettings.setUserDb(savedUser);

        // The settings were first saved before the user existed, so this second save is what
        // stores the back-reference; without it the settings row stays unlinked.
        settingsService.save(savedSettings);

        return savedUser;
    }
}
