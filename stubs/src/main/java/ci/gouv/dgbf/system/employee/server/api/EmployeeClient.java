/* Stand-in for the Employee service's client: an in-memory register of employees, in place of the remote service. */
package ci.gouv.dgbf.system.employee.server.api;

import ci.gouv.dgbf.extension.core.StringHelper;
import ci.gouv.dgbf.extension.server.service.api.response.CreateByBatchResponseDto;
import ci.gouv.dgbf.extension.server.service.api.response.CreateResponseDto;

import jakarta.enterprise.context.ApplicationScoped;
import jakarta.inject.Inject;
import jakarta.ws.rs.BadRequestException;
import jakarta.ws.rs.core.Response;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.logging.Level;
import java.util.logging.Logger;

@ApplicationScoped
public class EmployeeClient {

    @Inject StringHelper stringHelper;
    final Map<String,EmployeeDto> employees = new ConcurrentHashMap<>();

    public synchronized CreateResponseDto create(EmployeeDto employee, String who, String session) {
        final EmployeeDto holder = getByRegistrationNumber(employee.getRegistrationNumber(), employee.getRegistrationNumberGroupIdentifier(), who, session);
        if(holder != null)
            throw new BadRequestException(Response.status(Response.Status.BAD_REQUEST)
                    .entity(String.format("Le matricule %s est déjà attribué à l'employé %s", employee.getRegistrationNumber(), holder.getIdentifier())).build());
        final CreateResponseDto response = new CreateResponseDto();
        response.setIdentifier(register(employee));
        response.setMessage("L'employé a été créé");
        return response;
    }

    public synchronized CreateByBatchResponseDto createByBatch(EmployeeService.CreateByBatchRequestDto request) {
        final CreateByBatchResponseDto response = new CreateByBatchResponseDto();
        response.setTotalCount(request.getDatas().size());
        request.getDatas().forEach(element -> {
            final EmployeeDto employee = element.getData();
            if(Boolean.TRUE.equals(stringHelper.isBlank(employee.getRegistrationNumber()))) {
                response.addFailure(element.getReference(), "Le matricule de l'employé est obligatoire");
                return;
            }
            final EmployeeDto holder = getByRegistrationNumber(employee.getRegistrationNumber(), employee.getRegistrationNumberGroupIdentifier(), request.getAuditWho(), request.getAuditSession());
            if(holder != null)
                response.addExisting(element.getReference(), holder.getIdentifier());
            else
                response.addSuccess(element.getReference(), register(employee));
        });
        response.setMessage("Les employés ont été créés par lot");
        return response;
    }

    String register(EmployeeDto employee) {
        employee.setIdentifier(UUID.randomUUID().toString());
        employees.put(employee.getIdentifier(), employee);
        LOGGER.log(Level.FINE,"Employé créé. {0}",employee.getIdentifier());
        return employee.getIdentifier();
    }

    List<EmployeeDto> find(Predicate<EmployeeDto> predicate) {
        return employees.values().stream().filter(predicate).toList();
    }

    public EmployeeDto getByRegistrationNumber(String registrationNumber, String registrationNumberGroupIdentifier, String who, String session) {
        return find(employee -> registrationNumber != null && registrationNumber.equals(employee.getRegistrationNumber())
                && Objects.equals(registrationNumberGroupIdentifier, employee.getRegistrationNumberGroupIdentifier())).stream().findFirst().orElse(null);
    }

    public EmployeeDto getByEmailAddress(String emailAddress, String who, String session) {
        return find(employee -> emailAddress != null && emailAddress.equals(employee.getEmailAddress())).stream().findFirst().orElse(null);
    }

    public List<EmployeeDto> getByIdentifiers(Collection<String> identifiers, String who, String session) {
        return find(employee -> identifiers.contains(employee.getIdentifier()));
    }

    public EmployeeDto getByIdentifier(String identifier, Collection<EmployeeDto> employees) {
        return employees.stream().filter(employee -> employee.getIdentifier().equals(identifier)).findFirst().orElse(null);
    }

    public List<EmployeeDto> getIdentifiersByRegistrationNumbers(String registrationNumberGroupIdentifier, Collection<String> registrationNumbers, String who, String session) {
        return find(employee -> Objects.equals(registrationNumberGroupIdentifier, employee.getRegistrationNumberGroupIdentifier())
                && registrationNumbers.contains(employee.getRegistrationNumber()));
    }

    public List<EmployeeDto> getAllRegistrationNumbers(String registrationNumberGroupIdentifier, String who, String session) {
        return find(employee -> Objects.equals(registrationNumberGroupIdentifier, employee.getRegistrationNumberGroupIdentifier()));
    }

    public List<EmployeeDto> getIdentifiersByEmailAddresses(Collection<String> emailAddresses, String who, String session) {
        return find(employee -> employee.getEmailAddress() != null && emailAddresses.contains(employee.getEmailAddress()));
    }

    private static final Logger LOGGER = Logger.getLogger(EmployeeClient.class.getName());
}
