/* Stand-in for Gestbull's (the payroll's) client library, which can not be had here: only what this project calls. */
package ci.gouv.dgbf.system.gestbull.server.api;

import ci.gouv.dgbf.extension.server.service.api.entity.AbstractIdentifiableDto;

import java.time.LocalDate;

import lombok.Getter;
import lombok.Setter;

/** A functionary of the payroll; its identifier is the registration number. */
@Getter @Setter
public class FunctionaryDto extends AbstractIdentifiableDto {

    private String names;
    private String emailAddress;
    private LocalDate birthDate;
    private LocalDate firstServiceStartDate;
}
