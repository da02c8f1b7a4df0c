/*
 * Exposes functionary operations as HTTP responses: single and batch creation, lookups by
 * identifiers, registration numbers and email addresses, and import by registration number. Each
 * method passes its request unchanged to the injected business object and wraps the returned value
 * as the response DTO. The class keeps no state besides that reference, and the methods need no
 * call order.
 */
package ci.gouv.dgbf.system.functionary.server.impl.service;

import ci.gouv.dgbf.extension.core.ResponseBuilder;
import ci.gouv.dgbf.extension.server.service.impl.AbstractServiceImpl;
import ci.gouv.dgbf.system.functionary.server.api.FunctionaryService;
import ci.gouv.dgbf.system.functionary.server.impl.business.FunctionaryBusiness;

import jakarta.enterprise.context.ApplicationScoped;
import jakarta.inject.Inject;
import jakarta.ws.rs.core.Response;

/**
 * With application scope one shared instance serves every caller, so any field added here is
 * shared across requests.
 */
@ApplicationScoped
public class FunctionaryServiceImpl extends AbstractServiceImpl implements FunctionaryService {

    /**
     * All real work happens in this object; the methods below only turn its results into
     * responses.
     */
    @Inject FunctionaryBusiness business;

    @Override
    public Response create(CreateRequestDto request) {
        // Only this method sets a status explicitly (201 Created); every other method leaves the
        // status to the builder's default.
        return new ResponseBuilder()
                .setStatusCode(Response.Status.CREATED.getStatusCode())
                .setDto(business.create(request))
                .build();
    }

    @Override
    public Response createByBatch(CreateByBatchRequestDto request) {
        // No method catches exceptions, so any failure thrown by the business call propagates to
        // the caller untouched.
        return new ResponseBuilder().setDto(business.createByBatch(request)).build();
    }

    @Override
    public Response getIdentifiersByEmployeesIdentifiers(GetIdentifiersByEmployeesIdentifiersRequestDto request) {
        return new ResponseBuilder().setDto(business.getIdentifiersByEmployeesIdentifiers(request)).build();
    }

    @Override
    public Response getByIdentifiers(GetByIdentifiersRequestDto request) {
        return new ResponseBuilder().setDto(business.getByIdentifiers(request)).build();
    }

    @Override
    public Response getByRegistrationNumbers(GetByRegistrationNumbersRequestDto request) {
        return new ResponseBuilder().setDto(business.getByRegistrationNumbers(request)).build();
    }

    @Override
    public Response getByEmailAddresses(GetByEmailAddressesRequestDto request) {
        return new ResponseBuilder().setDto(business.getByEmailAddresses(request)).build();
    }

    @Override
    public Response getAllRegistrationNumbers(GetAllRegistrationNumbersRequestDto request) {
        return new ResponseBuilder().setDto(business.getAllRegistrationNumbers(request)).build();
    }

    @Override
    public Response getByEmailAddress(GetByEmailAddressRequestDto request) {
        return new ResponseBuilder().setDto(business.getByEmailAddress(request)).build();
    }

    @Override
    public Response getByRegistrationNumber(GetByRegistrationNumberRequestDto request) {
        return new ResponseBuilder().setDto(business.getByRegistrationNumber(request)).build();
    }

    @Override
    public Response importByRegistrationNumber(ImportByRegistrationNumberRequestDto request) {
        // Although an import may add data, this uses the builder's default status rather than
        // Created, unlike create.
        return new ResponseBuilder().setDto(business.importByRegistrationNumber(request)).build();
    }

    @Override
    public Response getIdentifiersByRegistrationNumbers(GetIdentifiersByRegistrationNumbersRequestDto request) {
        return new ResponseBuilder().setDto(business.getIdentifiersByRegistrationNumbers(request)).build();
    }
}
