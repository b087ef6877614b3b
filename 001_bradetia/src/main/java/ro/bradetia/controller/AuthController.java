/*
 * Serves two endpoints under /auth. The first turns a bearer token from the Authorization header
 * into a fresh access and refresh token pair and writes it as JSON. The second replaces the
 * caller's stored password hash after checking the old password. Both look the user up through
 * UserDbService, by the username taken from the token or from the inherited getUsername, and
 * hashing goes through the injected PasswordEncoder.
 */
package ro.bradetia.controller;

import com.auth0.jwt.interfaces.DecodedJWT;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.http.HttpHeaders;
import org.springframework.http.ResponseEntity;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import ro.bradetia.controller.common.CommonController;
import ro.bradetia.dal.api.UserDbService;
import ro.bradetia.domain.model.table.Credentials;
import ro.bradetia.domain.model.table.UserDb;
import ro.bradetia.security.Jwt;

import static org.springframework.http.HttpStatus.BAD_REQUEST;

@RestController
@RequestMapping("/auth")
public class AuthController extends CommonController {


    private final UserDbService userDbService;

    private final PasswordEncoder passwordEncoder;

    /**
     * Writes the body straight to the servlet output stream instead of returning a ResponseEntity,
     * so the status stays 200 unless the catch below sets 400.
     */
    @GetMapping("/token/refresh")
    public void refreshToken(HttpServletRequest request,
                             HttpServletResponse response) throws IOException {
        String authorizationHeader = request.getHeader(HttpHeaders.AUTHORIZATION);

        if (authorizationHeader != null && authorizationHeader.startsWith("Bearer ")) {
            try {
                // The whole header, prefix included, is handed to Jwt.getDecodedJWT. Any failure
                // in decoding, user lookup or token creation lands in the catch and yields a 400
                // with an empty body.
                DecodedJWT decodedJWT = Jwt.getDecodedJWT(authorizationHeader);

                final String username = decodedJWT.getSubject();
                // The user is reloaded, so the new access token carries the authorities stored now
                // rather than anything from the old token.
                UserDetails user = userDbService.loadUserByUsername(username);

                Collection<? extends GrantedAuthority> authorities = user.getAuthorities();

                String access_token = Jwt.createAccessToken(request, user.getUsername(), authorities.stream()
                        .map(GrantedAuthority::getAuthority)
                        .collect(Collectors.toList()));

                String refresh_token = Jwt.createRefreshToken(request, user.getUsername());
                Map<String, String> body = new HashMap<>();
                body.put("access_token", access_token);
                body.put("refresh_token", refresh_token);
                body.put("username", username);
                new ObjectMapper().writeValue(response.getOutputStream(), body);

            } catch (Exception e) {
                response.setStatus(BAD_REQUEST.value());
            }
        } else {
            // A missing or non-Bearer header is not caught here, so the exception propagates out
            // of the handler instead of becoming a 400.
            throw new RuntimeException("Refresh token is missing!");
        }

    }

    /**
     * Both outcomes of the password check answer 200; only the message text tells the caller
     * whether the change happened. An unknown user gets 400.
     */
    @Transactional
    @PutMapping("/changePassword")
    public ResponseEntity<String> changePassword(HttpServletRequest request, @RequestParam("old") String old,
                                                 @RequestParam("new") String newPassword) {
        String username = getUsername(request);
        Optional<UserDb> byUsername = userDbService.findByUsername(username);
        if (byUsername.isEmpty()) {
            return ResponseEntity.badRequest().build();
        }

        UserDb userDb = byUsername.get();
        Credentials credentials = userDb.getCredentials();
        // matches hashes the plain old password with the salt held in the stored hash and compares
        // the results. The new password is encoded first, so only its hash is stored.
        boolean matches = passwordEncoder.matches(old, credentials.getPassword());
        if (matches) {
            credentials.setPassword(passwordEncoder.encode(newPassword));
            userDb.setCredentials(credentials);
            // The save runs inside the method's transaction, so the new hash is committed when the
            // method returns.
            userDbService.save(userDb);
            return ResponseEntity.ok("Parola a fost schimbata cu succes!");
        } else {
            return ResponseEntity.ok("Vechea parola nu este corecta!");
        }


    }


    /**
     * Both dependencies arrive by constructor injection and are held in final fields.
     */
    public AuthController(
            final UserDbService userDbService, final PasswordEncoder passwordEncoder) {

        this.userDbService = userDbService;
        this.passwordEncoder = passwordEncoder;
    }
}
