/*
 * Per-user counters stored in table settings, with each row linked one-to-one to a UserDb.
 */
package ro.bradetia.domain.model.table;

import com.fasterxml.jackson.annotation.JsonIgnore;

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
@Table(name = "settings")
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@ToString
public class Settings {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    /**
     * Both counters start at 0 and are not nullable, so a new row is valid before any order or
     * receipt exists.
     */
    @Column(nullable = false)
    private Long lastIdForOrder = 0L;

    @Column(nullable = false)
    private Long lastIdForReceipt = 0L;

    /**
     * Kept out of JSON so that serializing the settings never includes the user.
     */
    @OneToOne
    @JsonIgnore
    private UserDb userDb;
}
