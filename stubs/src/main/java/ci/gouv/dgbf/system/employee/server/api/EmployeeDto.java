/* Stand-in for the Employee service's client library, which can not be had here: only what this project calls. */
package ci.gouv.dgbf.system.employee.server.api;

import ci.gouv.dgbf.extension.server.service.api.entity.AbstractIdentifiableDto;

import java.time.LocalDate;
import java.util.Collection;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter @Setter
public class EmployeeDto extends AbstractIdentifiableDto {

    private String registrationNumber;
    private String registrationNumberGroupIdentifier;
    private String emailAddress;
    private String firstName;
    private String lastNames;
    private String genderIdentifier;
    private LocalDate birthDate;
    private LocalDate firstServiceStartDate;

    public static List<String> getRegistrationNumbers(Collection<EmployeeDto> employees) {
        return employees.stream().map(EmployeeDto::getRegistrationNumber).toList();
    }
}
