package ro.bradetia.security;

import com.auth0.jwt.JWT;
import com.auth0.jwt.algorithms.Algorithm;
import com.auth0.jwt.interfaces.DecodedJWT;

import java.security.SecureRandom;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * Creates and checks the signed tokens of a login. The signing key is made anew at each start of
 * the server, so tokens from an earlier run are refused.
 */
public final class Jwt {
    private static final long ACCESS_TOKEN_MILLIS = 30 * 60 * 1000L;
    private static final long REFRESH_TOKEN_MILLIS = 24 * 60 * 60 * 1000L;
    private static final Algorithm ALGORITHM = Algorithm.HMAC256(newSecret());

    private Jwt() {
    }

    /**
     * Takes a header value "Bearer <token>" and throws when the token is not valid or has expired.
     */
    public static DecodedJWT getDecodedJWT(String authorizationHeader) {
        String token = authorizationHeader.substring("Bearer ".length());
        return JWT.require(ALGORITHM).build().verify(token);
    }

    public static String createAccessToken(HttpServletRequest request, String username, List<String> roles) {
        return JWT.create()
                .withSubject(username)
                .withExpiresAt(new Date(System.currentTimeMillis() + ACCESS_TOKEN_MILLIS))
                .withIssuer(request.getRequestURL().toString())
                .withClaim("roles", roles)
                .sign(ALGORITHM);
    }

    public static String createRefreshToken(HttpServletRequest request, String username) {
        return JWT.create()
                .withSubject(username)
                .withExpiresAt(new Date(System.currentTimeMillis() + REFRESH_TOKEN_MILLIS))
                .withIssuer(request.getRequestURL().toString())
                .sign(ALGORITHM);
    }

    private static byte[] newSecret() {
        byte[] secret = new byte[32];
        new SecureRandom().nextBytes(secret);
        return secret;
    }
}
