/*
 * Wraps a list of providers under the JSON key "providers"; Lombok adds the getters, setters, a
 * no-arg constructor and toString.
 */
package ro.bradetia.domain.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import ro.bradetia.domain.model.table.Provider;

@Getter
@Setter
@NoArgsConstructor
@ToString
public class ProviderIndexDto {
    @JsonProperty("providers")
    private List<Provider> providers;

    /**
     * Jackson deserializes through this creator, which stores the given list without copying it.
     */
    @JsonCreator
    public ProviderIndexDto(@JsonProperty("providers") List<Provider> providers) {
        this.providers = providers;
    }
}
