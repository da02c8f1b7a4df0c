/*
 * Declares the functionary REST resource under /fonctionnaires. Every operation, reads included,
 * is a POST of a JSON body and answers a JSON Response whose content the implementation chooses.
 * Each request type except the batch element extends AbstractRequestDto, so every call carries the
 * caller's name and session for auditing. The batch element instead pairs one FunctionaryDto with
 * a caller-chosen reference, which the batch answer uses to report on that element.
 */
package ci.gouv.dgbf.system.functionary.server.api;

import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.util.List;
import java.util.Set;

import lombok.Getter;
import lombok.Setter;

@Path("/fonctionnaires")
@Consumes(MediaType.APPLICATION_JSON) @Produces(MediaType.APPLICATION_JSON)
public interface FunctionaryService {

    /**
     * Posts to the resource path itself; the tests expect 201 with the new identifier and a
     * message.
     */
    @POST
    Response create(CreateRequestDto request);

    /**
     * Audit fields are given once for the whole batch, not per element.
     */
    @POST @Path("creer-par-lot")
    Response createByBatch(CreateByBatchRequestDto request);

    @POST @Path("obtenir-identifiants-par-identifiants-employes")
    Response getIdentifiersByEmployeesIdentifiers(GetIdentifiersByEmployeesIdentifiersRequestDto request);

    /**
     * Plural lookups take sets, so repeated values are sent once; the tests show that unknown
     * values are left out of the answer rather than refused.
     */
    @POST @Path("obtenir-par-identifiants")
    Response getByIdentifiers(GetByIdentifiersRequestDto request);

    @POST @Path("obtenir-par-matricules")
    Response getByRegistrationNumbers(GetByRegistrationNumbersRequestDto request);

    @POST @Path("obtenir-par-adresses-email")
    Response getByEmailAddresses(GetByEmailAddressesRequestDto request);

    /**
     * Takes no criteria, only the audit fields its request type inherits.
     */
    @POST @Path("obtenir-tous-les-matricules")
    Response getAllRegistrationNumbers(GetAllRegistrationNumbersRequestDto request);

    @POST @Path("obtenir-par-adresse-email")
    Response getByEmailAddress(GetByEmailAddressRequestDto request);

    @POST @Path("obtenir-par-matricule")
    Response getByRegistrationNumber(GetByRegistrationNumberRequestDto request);

    /**
     * Unlike the get-by-registration-number lookup, this answers 400 when the functionary already
     * exists or the number is unknown, as the tests show.
     */
    @POST @Path("importer-par-matricule")
    Response importByRegistrationNumber(ImportByRegistrationNumberRequestDto request);

    @POST @Path("obtenir-identifiants-par-matricules")
    Response getIdentifiersByRegistrationNumbers(GetIdentifiersByRegistrationNumbersRequestDto request);

    /**
     * auditWho must be non-blank or the call is refused with 400; the tests never send
     * auditSession, so it may be left empty.
     */
    @Getter @Setter
    abstract class AbstractRequestDto {
        private String auditWho;
        private String auditSession;
    }

    @Getter @Setter
    class CreateRequestDto extends AbstractRequestDto {
        private FunctionaryDto data;
    }

    @Getter @Setter
    class CreateByBatchRequestDto extends AbstractRequestDto {
        private List<CreateByBatchRequestElementDto> datas;
    }

    @Getter @Setter
    class CreateByBatchRequestElementDto {
        private String reference;
        private FunctionaryDto data;
    }

    @Getter @Setter
    class GetIdentifiersByEmployeesIdentifiersRequestDto extends AbstractRequestDto {
        private Set<String> employeesIdentifiers;
    }

    @Getter @Setter
    class GetByIdentifiersRequestDto extends AbstractRequestDto {
        private Set<String> identifiers;
    }

    @Getter @Setter
    class GetByRegistrationNumbersRequestDto extends AbstractRequestDto {
        private Set<String> registrationNumbers;
    }

    @Getter @Setter
    class GetByEmailAddressesRequestDto extends AbstractRequestDto {
        private Set<String> emailAddresses;
    }

    class GetAllRegistrationNumbersRequestDto extends AbstractRequestDto {
    }

    @Getter @Setter
    class GetByEmailAddressRequestDto extends AbstractRequestDto {
        private String emailAddress;
    }

    @Getter @Setter
    class GetByRegistrationNumberRequestDto extends AbstractRequestDto {
        private String registrationNumber;
    }

    @Getter @Setter
    class ImportByRegistrationNumberRequestDto extends AbstractRequestDto {
        private String registrationNumber;
    }

    @Getter @Setter
    class GetIdentifiersByRegistrationNumbersRequestDto extends AbstractRequestDto {
        private Set<String> registrationNumbers;
    }
}
