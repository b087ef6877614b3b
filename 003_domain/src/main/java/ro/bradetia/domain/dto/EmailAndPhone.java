/*
 * Holds an email and a phone, both fixed at construction.
 */
package ro.bradetia.domain.dto;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class EmailAndPhone {
    private final String email;
    private final String phone;
}
