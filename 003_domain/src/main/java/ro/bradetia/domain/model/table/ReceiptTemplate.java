/*
 * Persisted set of header values that receipts draw on, each template tied to one UserDb.
 */
package ro.bradetia.domain.model.table;

import com.fasterxml.jackson.annotation.JsonIgnore;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Entity
@Table(name = "receipt_template")
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@ToString
public class ReceiptTemplate {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    private String templateName;
    private String businessName;
    private String managementName;
    /**
     * A boxed Double, so the value may be null when it has not been set.
     */
    private Double commercialExcess; //adaos comercial
    private String receiptCommitteeNames; //numele din comisia de receptie
    private String managerName; //numele gestionarului

    /**
     * Many templates may belong to one user; the link is kept out of JSON and toString.
     */
    @ManyToOne
    @JsonIgnore
    @ToString.Exclude
    private UserDb userDb;
}
