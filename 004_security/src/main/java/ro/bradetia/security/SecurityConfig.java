/*
 * Builds the security filter chain. A form login filter, backed by the user service and the
 * password encoder, answers a successful login with an access token and a refresh token in JSON. A
 * bearer filter placed before it turns a valid access token into the request's authentication.
 * Sessions are stateless and CSRF is off, so each request must bring its own token, and only the
 * listed paths pass without one.
 */
package ro.bradetia.security;

import com.auth0.jwt.interfaces.DecodedJWT;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.authentication.ProviderManager;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.authentication.dao.DaoAuthenticationProvider;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.http.SessionCreationPolicy;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.userdetails.User;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.security.web.SecurityFilterChain;
import org.springframework.security.web.authentication.UsernamePasswordAuthenticationFilter;
import org.springframework.web.filter.OncePerRequestFilter;

import ro.bradetia.dal.api.UserDbService;

/**
 * Logs in with POST /login (form fields username and password) and answers the tokens as JSON;
 * every other call, but the open ones, needs "Authorization: Bearer <access_token>".
 */
@Configuration
public class SecurityConfig {

    private static final String[] OPEN_PATHS = {"/login", "/auth/token/refresh", "/users/demo-account", "/contact/**", "/error"};

    @Bean
    public SecurityFilterChain filterChain(HttpSecurity http, UserDbService userDbService,
                                           PasswordEncoder passwordEncoder) throws Exception {
        // Loads users by name through UserDbService and checks the submitted password with the
        // encoder.
        DaoAuthenticationProvider provider = new DaoAuthenticationProvider();
        provider.setUserDetailsService(userDbService);
        provider.setPasswordEncoder(passwordEncoder);
        AuthenticationManager authenticationManager = new ProviderManager(provider);

        // Built here with the manager above. Without the custom success handler it would answer a
        // login with a redirect instead of tokens.
        UsernamePasswordAuthenticationFilter loginFilter = new UsernamePasswordAuthenticationFilter(authenticationManager);
        loginFilter.setAuthenticationSuccessHandler((request, response, authentication) ->
                writeTokens(request, response, authentication));

        // The bearer filter runs before the login filter. With no session, nothing keeps the
        // authentication between calls, so each request is authenticated again from its header.
        return http.csrf().disable()
                .sessionManagement().sessionCreationPolicy(SessionCreationPolicy.STATELESS).and()
                .authorizeRequests().antMatchers(OPEN_PATHS).permitAll()
                .anyRequest().authenticated().and()
                .addFilter(loginFilter)
                .addFilterBefore(new BearerTokenFilter(), UsernamePasswordAuthenticationFilter.class)
                .build();
    }

    private static void writeTokens(HttpServletRequest request, HttpServletResponse response,
                                    Authentication authentication) throws IOException {
        // The cast holds only while UserDbService returns Spring User objects as its user details.
        User user = (User) authentication.getPrincipal();
        List<String> roles = user.getAuthorities().stream()
                .map(GrantedAuthority::getAuthority)
                .collect(Collectors.toList());
        // Only the access token carries the roles; the refresh token holds just the subject.
        Map<String, String> body = Map.of(
                "access_token", Jwt.createAccessToken(request, user.getUsername(), roles),
                "refresh_token", Jwt.createRefreshToken(request, user.getUsername()));
        // The status stays at the default 200.
        response.setContentType(MediaType.APPLICATION_JSON_VALUE);
        new ObjectMapper().writeValue(response.getOutputStream(), body);
    }

    /**
     * Lets a valid Bearer access token through as its user with its roles; the login and refresh
     * calls read their own credentials.
     */
    private static class BearerTokenFilter extends OncePerRequestFilter {
        /**
         * The authenticated principal is the username string, with null credentials and the roles
         * taken from the token.
         */
        @Override
        protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response,
                                        FilterChain filterChain) throws ServletException, IOException {
            String header = request.getHeader(HttpHeaders.AUTHORIZATION);
            String path = request.getRequestURI();
            // A request with no header, or a header that is not Bearer, goes on unauthenticated.
            // Open paths still pass, and the authorization rules refuse the rest later.
            if (header != null && header.startsWith("Bearer ")
                    && !path.equals("/login") && !path.equals("/auth/token/refresh")) {
                try {
                    DecodedJWT decodedJWT = Jwt.getDecodedJWT(header);
                    // A token without a roles claim, such as a refresh token, fails here and falls
                    // into the catch below.
                    List<SimpleGrantedAuthority> authorities = decodedJWT.getClaim("roles").asList(String.class)
                            .stream().map(SimpleGrantedAuthority::new).collect(Collectors.toList());
                    SecurityContextHolder.getContext().setAuthentication(
                            new UsernamePasswordAuthenticationToken(decodedJWT.getSubject(), null, authorities));
                } catch (Exception e) {
                    // A bad, expired or wrongly signed token ends the request with 403 and the
                    // library's message; the rest of the chain never runs.
                    response.sendError(HttpServletResponse.SC_FORBIDDEN, e.getMessage());
                    return;
                }
            }
            // Runs for valid tokens and for requests that skipped the token check alike.
            filterChain.doFilter(request, response);
        }
    }
}
