/*
 * JPA entity stored in table user_db that holds one user account, with its credentials and
 * settings kept as one-to-one links. Lombok generates accessors and both constructors, and its
 * toString leaves out credentials. Jackson skips credentials both when writing and when reading
 * JSON.
 */
package ro.bradetia.domain.model.table;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.time.LocalDate;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToOne;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Entity
@Table(name = "user_db")
@Getter
@Setter
@ToString(exclude = "credentials")
@AllArgsConstructor
@NoArgsConstructor
public class UserDb {
  @Id
  @GeneratedValue(strategy = GenerationType.IDENTITY)
  private Long id;
  /**
   * Removing a user also removes its Credentials, but persisting does not cascade, so credentials
   * must be saved separately.
   */
  @OneToOne(cascade = CascadeType.REMOVE)
  @JsonIgnore
  private Credentials credentials;
  @Column(nullable = false)
  private String username;
  @Column(unique = true)
  private String email;
  private String phone;
  @Column(nullable = false)
  private String roles;
  @Column(nullable = false)
  private LocalDate availableUntil;
  @Column(nullable = false)
  private LocalDate createdAt = LocalDate.now();
  /**
   * Every operation cascades, so saving a user also saves its Settings.
   */
  @OneToOne(cascade = CascadeType.ALL)
  private Settings settings;

  // Credentials are never accepted from JSON input
  @JsonIgnore
  public void setCredentials(final Credentials credentials) {
    this.credentials = credentials;
  }
}
