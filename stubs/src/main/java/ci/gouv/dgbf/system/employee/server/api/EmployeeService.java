/* Stand-in for the Employee service's client library, which can not be had here: only what this project calls. */
package ci.gouv.dgbf.system.employee.server.api;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

public interface EmployeeService {

    @Getter @Setter
    class CreateByBatchRequestDto {
        private List<CreateByBatchRequestElementDto> datas;
        private String auditWho;
        private String auditSession;
    }

    @Getter @Setter
    class CreateByBatchRequestElementDto {
        private String reference;
        private EmployeeDto data;
    }
}
