/*
 * Carries one functionary's data between the service and its callers, with chained setters and a
 * helper that picks one from a collection by registration number.
 */
package ci.gouv.dgbf.system.functionary.server.api;

import ci.gouv.dgbf.extension.server.service.api.entity.AuditDto;

import java.time.LocalDate;
import java.util.Collection;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

@Getter @Setter @Accessors(chain = true)
public class FunctionaryDto {

    private String identifier;
    private AuditDto audit;
    private String employeeIdentifier;
    private String registrationNumber;
    private String emailAddress;
    private String firstName;
    private String lastNames;
    private String genderIdentifier;
    private LocalDate birthDate;
    private LocalDate firstServiceStartDate;

    /**
     * The first match in stream order wins, or null if there is none; the argument must not be
     * null, because equals is called on it.
     */
    public static FunctionaryDto getByRegistrationNumber(Collection<FunctionaryDto> functionaries, String registrationNumber) {
        return functionaries.stream().filter(functionary -> registrationNumber.equals(functionary.getRegistrationNumber())).findFirst().orElse(null);
    }
}
