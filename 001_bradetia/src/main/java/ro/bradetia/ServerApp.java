/*
 * Starts the Spring Boot application with JPA repositories, JPA auditing and annotation-driven
 * transactions switched on. It also registers the BCrypt password encoder that other beans receive
 * by injection, such as the one the auth controller uses to check and hash passwords.
 */
package ro.bradetia;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.CommandLineRunner;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.data.jpa.repository.config.EnableJpaAuditing;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.transaction.annotation.EnableTransactionManagement;

@SpringBootApplication
@EnableJpaRepositories
@EnableJpaAuditing
@EnableTransactionManagement
public class ServerApp implements CommandLineRunner {
    private static final Logger logger = LoggerFactory.getLogger(ServerApp.class);

    public static void main(String[] args) {
        try {
            SpringApplication.run(ServerApp.class, args);

        } catch (Exception e) {
            // A failure during startup is logged here rather than rethrown, so main returns
            // normally after the error is written.
            logger.error("Error occurred in ServerApp:", e);
        }

    }


    @Override
    public void run(String... args) throws Exception {

    }

    @Bean
    PasswordEncoder passwordEncoder() {
        // BCrypt salts each hash, so the same password encodes to a different string each time.
        // Comparison must therefore go through matches, not equals on the encoded value.
        return new BCryptPasswordEncoder();
    }
}
