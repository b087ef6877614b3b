/*
 * Maps one row of the credentials table, holding a login name and a password.
 */
package ro.bradetia.domain.model.table;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * A login name with its encoded password.
 */
@Entity
@Table(name = "credentials")
@Getter
@Setter
@NoArgsConstructor
@ToString(exclude = "password")
public class Credentials {
    /**
     * The database fills the id from an identity column on insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    @Column(nullable = false)
    private String username;

    /**
     * Left out of toString so the password never shows in printed or logged values.
     */
    @Column(nullable = false)
    private String password;
}
