/*
 * Manages functionary records, each tied to an employee record held by a remote employee service,
 * and placed in the registration-number group that registrationNumberGroupClient reports for the
 * public function. Creation, single or in batch, first creates the employee remotely. It then
 * stores a local Functionary that holds the employee identifier. Lookups resolve employees
 * remotely, map employee identifiers to functionary identifiers through persistence, and join the
 * two. Lookups by registration number or email address fall back to the gestbull client and import
 * what they find there by running the same creation path. Public operations validate their request
 * into a StringList and pass it to throwInputValidationException before doing any work; most of
 * them then send a summary message to logClient.
 */
package ci.gouv.dgbf.system.functionary.server.impl.business;

import ci.gouv.dgbf.extension.core.CollectionHelper;
import ci.gouv.dgbf.extension.core.MapHelper;
import ci.gouv.dgbf.extension.core.StringList;
import ci.gouv.dgbf.extension.server.business.AbstractBusiness;
import ci.gouv.dgbf.extension.server.persistence.entity.AbstractIdentifiable;
import ci.gouv.dgbf.extension.server.persistence.entity.embeddable.Audit;
import ci.gouv.dgbf.extension.server.service.api.entity.AbstractIdentifiableDto;
import ci.gouv.dgbf.extension.server.service.api.response.CreateByBatchResponseDto;
import ci.gouv.dgbf.extension.server.service.api.response.CreateByBatchResponseExistingDto;
import ci.gouv.dgbf.extension.server.service.api.response.CreateByBatchResponseFailureDto;
import ci.gouv.dgbf.extension.server.service.api.response.CreateByBatchResponseSuccessDto;
import ci.gouv.dgbf.extension.server.service.api.response.CreateResponseDto;
import ci.gouv.dgbf.extension.server.service.api.response.IdentifiableResponseDto;
import ci.gouv.dgbf.system.employee.server.api.EmployeeClient;
import ci.gouv.dgbf.system.employee.server.api.EmployeeDto;
import ci.gouv.dgbf.system.functionary.server.api.FunctionaryDto;
import ci.gouv.dgbf.system.functionary.server.api.FunctionaryService;
import ci.gouv.dgbf.system.functionary.server.impl.Configuration;
import ci.gouv.dgbf.system.functionary.server.impl.persistence.Functionary;
import ci.gouv.dgbf.system.functionary.server.impl.persistence.FunctionaryPersistence;
import ci.gouv.dgbf.system.gestbull.server.api.FunctionaryClient;
import ci.gouv.dgbf.system.identity.server.api.RegistrationNumberGroupClient;
import ci.gouv.dgbf.system.logging.server.api.LogClient;

import jakarta.enterprise.context.ApplicationScoped;
import jakarta.inject.Inject;
import jakarta.transaction.Transactional;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

@ApplicationScoped
public class FunctionaryBusiness extends AbstractBusiness {

	private static final Logger LOGGER = Logger.getLogger(FunctionaryBusiness.class.getName());

	@Inject FunctionaryValidator validator;
	@Inject MapHelper mapHelper;	
	@Inject EmployeeClient employeeClient;
	@Inject RegistrationNumberGroupClient registrationNumberGroupClient;
	@Inject FunctionaryPersistence persistence;
	@Inject FunctionaryMapper mapper;
	@Inject CollectionHelper collectionHelper;
	@Inject Configuration configuration;
	@Inject LogClient logClient;
	/**
	 * Fallback source: when the employee service knows nothing of a registration number or email
	 * address, the data found here is imported as a new employee plus functionary.
	 */
	@Inject FunctionaryClient gestbullFunctionaryClient;
	
	/**
	 * Nested checks run only when validateRequest reports the request usable. Data nullity is
	 * checked first, and the registration number is checked only for non-null data. The audit
	 * author is checked whenever the request itself passed. All messages are gathered before the
	 * single call to throwInputValidationException.
	 */
	void validateCreateInput(FunctionaryService.CreateRequestDto request) {
		StringList messages = new StringList();
		Boolean isRequestNotValid = validateRequest(request, messages);
		if(Boolean.TRUE.equals(isRequestNotValid)) {
			;
		}else {
			Boolean isFunctionaryNull = validator.validateNullity(request.getData(), messages);
			if(Boolean.TRUE.equals(isFunctionaryNull)) {
				;
			}else {
				validate(request.getData(), messages);
				
			}	
			validateAuditWho(request.getAuditWho(), messages);
		}
		throwInputValidationException(messages);
		LOGGER.log(Level.FINER,"Entreés validées. {0}", request);						
	}
	
	/**
	 * Only the registration number is checked here; createBatchElement reuses this for each batch
	 * element.
	 */
	void validate(FunctionaryDto functionary,StringList messages) {	
		validator.validateRegistrationNumber(functionary.getRegistrationNumber(), messages);
	}
	
	/**
	 * Builds an employee from the functionary's personal data and asks the registration-number
	 * group client for the group identifier, so one creation makes two remote calls. The returned
	 * employee identifier is what the local functionary row points to.
	 */
	String createEmployee(FunctionaryDto functionary,Audit audit) {
		EmployeeDto employee = new EmployeeDto();
		employee.setEmailAddress(functionary.getEmailAddress());
		employee.setRegistrationNumber(functionary.getRegistrationNumber());
		employee.setRegistrationNumberGroupIdentifier(registrationNumberGroupClient.getPublicFunctionIdentifier(audit.who, audit.session));
		employee.setFirstName(functionary.getFirstName());
		employee.setLastNames(functionary.getLastNames());
		employee.setGenderIdentifier(functionary.getGenderIdentifier());
		employee.setBirthDate(functionary.getBirthDate());
		CreateResponseDto employeeCreationResponseDto = employeeClient.create(employee,audit.who,audit.session);
		LOGGER.log(Level.FINER,"Employé créé. {0}",employeeCreationResponseDto.getIdentifier());
		return employeeCreationResponseDto.getIdentifier();
	}
	
	/**
	 * Public single creation: validate, build the audit, create the employee and the functionary,
	 * and answer with the new functionary identifier and the configured creation message.
	 */
	public CreateResponseDto create(FunctionaryService.CreateRequestDto request) {
		validateCreateInput(request);
		// The audit gets a fresh identifier, the creation functionality, a create action, the
		// author, the current time and a new session when the request's session is blank; the same
		// audit is stored on the entity and used for the remote calls.
		Audit audit = new Audit().generateIdentifier().setFunctionality(configuration.functionary().creation()
				.identifier()).whatIsCreate().setWho(request.getAuditWho()).whenIsNow().sessionIsNewIfBlank(request.getAuditSession());
		Functionary functionary = create(request.getData(),audit);
		CreateResponseDto responseDto = new CreateResponseDto();
		responseDto.setIdentifier(functionary.identifier);
		responseDto.setMessage(configuration.functionary().creation().message());
		String message = String.format("Fonctionnaire créé. %s", functionary.identifier);
		LOGGER.log(Level.FINE,message);
		logClient.create(message, audit.who, audit.session);
		return responseDto;
	}
	
	/**
	 * The order matters: the employee identifier must be written into the DTO before instantiate
	 * maps it, otherwise the entity is stored without its employee link. The caller's DTO is
	 * modified in place.
	 */
	Functionary create(FunctionaryDto dto,Audit audit) {
		String employeeIdentifier = createEmployee(dto,audit);
		dto.setEmployeeIdentifier(employeeIdentifier);		
		Functionary functionary = instantiate(dto, audit);
		createInTransaction(functionary);
		return functionary;
	}
	
	/**
	 * Produces an unsaved entity with its own generated identifier and the given audit; nothing is
	 * persisted until createInTransaction.
	 */
	Functionary instantiate(FunctionaryDto dto,Audit audit) {
		Functionary functionary = mapper.mapFromDto(dto);
		functionary.generateIdentifier();
		functionary.setAudit(audit);
		return functionary;
	}
	
	@Transactional
	void createInTransaction(Functionary functionary) {
		persistence.create(functionary);
	}
	
	/**
	 * An empty or missing data list stops the reference-blank and per-element nullity checks,
	 * because those only make sense on a non-empty list. The success log records only the element
	 * count, e.g. "#3".
	 */
	void validateCreateByBatchInput(FunctionaryService.CreateByBatchRequestDto request) {
		StringList messages = new StringList();
		Boolean isRequestNotValid = validateRequest(request, messages);
		if(Boolean.TRUE.equals(isRequestNotValid)) {
			;
		}else {
			Boolean isEmpty = validator.validateEmptiness(request.getDatas(), messages);
			if(Boolean.TRUE.equals(isEmpty)) {
				;
			}else {
				validator.validateReferenceBlank(request.getDatas(), messages);
				validator.validateDataNullity(request.getDatas(), messages);
			}
			validateAuditWho(request.getAuditWho(), messages);
		}
		throwInputValidationException(messages);
		LOGGER.log(Level.FINER,"Entreés validées. {0}", "#"+request.getDatas().size());							
	}
	
	/**
	 * Public batch entry point; same shape as create, but with the batch-creation functionality on
	 * the audit.
	 */
	public CreateByBatchResponseDto createByBatch(FunctionaryService.CreateByBatchRequestDto request) {
		validateCreateByBatchInput(request);
		Audit audit = new Audit().generateIdentifier().setFunctionality(configuration.functionary().creationByBatch()
				.identifier()).setWho(request.getAuditWho()).whatIsCreate().whenIsNow().sessionIsNewIfBlank(request.getAuditSession());	
		return createByBatch(request,audit);
	}
	
	/**
	 * All employees are created in one remote batch first. Each functionary element is then
	 * settled against that batch's outcome, matched by its reference. The total count is the
	 * number of submitted elements, whatever their outcome. importByRegistrationNumbers also calls
	 * this overload directly, passing its own audit and skipping the public input validation.
	 */
	CreateByBatchResponseDto createByBatch(FunctionaryService.CreateByBatchRequestDto request,Audit audit) {
		CreateByBatchResponseDto employeesCreationResponse = createEmployees(request,audit);
		CreateByBatchResponseDto response = new CreateByBatchResponseDto();
    	response.setTotalCount(request.getDatas().size());
    	request.getDatas().forEach(element -> {
    		createBatchElement(employeesCreationResponse, response, element, audit);
    	});    	
    	response.setMessage(configuration.functionary().creationByBatch().message());
    	String message = response.formatLogMessage("Fonctionnaires");
    	LOGGER.log(Level.FINE,message);
    	logClient.create(message, audit.who, audit.session);
    	return response;
    }
	
	/**
	 * The group identifier is fetched once and shared by every employee in the batch; the employee
	 * request carries the same author and session as the audit.
	 */
	CreateByBatchResponseDto createEmployees(FunctionaryService.CreateByBatchRequestDto request,Audit audit) {
    	String registrationNumberGroupIdentifier = registrationNumberGroupClient.getPublicFunctionIdentifier(audit.who, audit.session);
    	ci.gouv.dgbf.system.employee.server.api.EmployeeService.CreateByBatchRequestDto employeeRequest = new ci.gouv.dgbf.system.employee.server.api.EmployeeService.CreateByBatchRequestDto();
    	employeeRequest.setDatas(buildEmployees(request, registrationNumberGroupIdentifier));
    	employeeRequest.setAuditWho(audit.who);
    	employeeRequest.setAuditSession(audit.session);
    	CreateByBatchResponseDto response = employeeClient.createByBatch(employeeRequest);
    	LOGGER.log(Level.FINER,("Employés créés par lot. #{0}, succès = #{1}, échec = #{2}"),
				new Object[] {request.getDatas().size(),response.getSuccessesCount(),response.getFailuresCount()});
    	return response;
    } 
    
    /**
     * Each employee element keeps the functionary element's reference, which is the only key
     * linking an employee outcome back to its functionary element in createBatchElement.
     */
    List<ci.gouv.dgbf.system.employee.server.api.EmployeeService.CreateByBatchRequestElementDto> buildEmployees(FunctionaryService.CreateByBatchRequestDto request,String registrationNumberGroupIdentifier) {
    	return request.getDatas().stream().map(element -> {
    		ci.gouv.dgbf.system.employee.server.api.EmployeeService.CreateByBatchRequestElementDto employeeElementDto = new ci.gouv.dgbf.system.employee.server.api.EmployeeService.CreateByBatchRequestElementDto();
        	employeeElementDto.setData(new EmployeeDto());
        	employeeElementDto.getData().setEmailAddress(element.getData().getEmailAddress());
        	employeeElementDto.getData().setRegistrationNumber(element.getData().getRegistrationNumber());
        	employeeElementDto.getData().setRegistrationNumberGroupIdentifier(registrationNumberGroupIdentifier);
        	employeeElementDto.getData().setFirstName(element.getData().getFirstName());
        	employeeElementDto.getData().setLastNames(element.getData().getLastNames());
        	employeeElementDto.getData().setGenderIdentifier(element.getData().getGenderIdentifier());
        	employeeElementDto.getData().setBirthDate(element.getData().getBirthDate());
        	employeeElementDto.setReference(element.getReference());
        	return employeeElementDto;
    	}).toList();
    }
    
    /**
     * Settles one element into the functionary batch response. A valid element whose employee
     * succeeded gets that employee identifier and is persisted, then reported as a success with
     * the functionary identifier. A persistence exception is turned into a message. If the
     * employee failed, its failure message is added. If the employee already existed, the element
     * is reported as existing with the identifier from the employee response. For example, an
     * invalid registration number with a successful employee skips the first branch and matches
     * neither the failure nor the existing case. It then ends up as a failure carrying only the
     * validation message.
     */
    void createBatchElement(CreateByBatchResponseDto employeesCreationResponse,CreateByBatchResponseDto createByBatchResponseDto,FunctionaryService.CreateByBatchRequestElementDto element,Audit audit) {
    	StringList messages = new StringList();
    	validate(element.getData(), messages);
    	// A null list in the StringList means no message was collected, so this reads as
    	// "validation passed".
    	if(messages.getList() == null && employeesCreationResponse.isSuccess(element.getReference())) {
    		CreateByBatchResponseSuccessDto success = employeesCreationResponse.getSuccess(element.getReference());
        	// element.getData() may be the same object held in importByRegistrationNumbers'
        	// functionariesCreatable, so this employee identifier is later visible to
        	// mapToEmployee.
        	element.getData().setEmployeeIdentifier(success.getIdentifier());
        	Functionary functionary = instantiate(element.getData(), audit);
			try {
				createInTransaction(functionary);
				createByBatchResponseDto.addSuccess(element.getReference(), functionary.getIdentifier());
			} catch (Exception exception) {
				messages.add(exception.toString());
			} 	
    	}else if(employeesCreationResponse.isFailure(element.getReference())) {
    		CreateByBatchResponseFailureDto failure = employeesCreationResponse.getFailure(element.getReference());
    		messages.add(failure.getMessage());
    	}else if(employeesCreationResponse.isExisting(element.getReference())) {
    		CreateByBatchResponseExistingDto existing = employeesCreationResponse.getExisting(element.getReference());
    		createByBatchResponseDto.addExisting(element.getReference(), existing.getIdentifier());
    	}
    	
    	// Any message, whether from validation, a persistence exception or the employee failure,
    	// makes the element a failure, with all its messages joined into one string.
    	if(messages.getList() != null)
    		createByBatchResponseDto.addFailure(element.getReference(), messages.stringify());
    }
	
    void validateGetIdentifiersByEmployeesIdentifiersInput(FunctionaryService.GetIdentifiersByEmployeesIdentifiersRequestDto request) {
		StringList messages = new StringList();
		Boolean isRequestNotValid = validateRequest(request, messages);
		if(Boolean.TRUE.equals(isRequestNotValid)) {
			;
		}else {
			validator.validateEmployeesIdentifiers(request.getEmployeesIdentifiers(), messages);
			validateAuditWho(request.getAuditWho(), messages);
		}
		throwInputValidationException(messages);
		LOGGER.log(Level.FINER,"Entreés validées. {0}", request);						
	}
    
    /**
     * The persistence map is keyed by employee identifier, with the functionary identifier as
     * value. Employee identifiers that have no functionary are simply absent from the result. Each
     * returned DTO carries only the two identifiers.
     */
    public Collection<FunctionaryDto> getIdentifiersByEmployeesIdentifiers(FunctionaryService.GetIdentifiersByEmployeesIdentifiersRequestDto request) {
    	validateGetIdentifiersByEmployeesIdentifiersInput(request);
    	// Read operations build a minimal audit with just author and session; it is used only for
    	// remote calls and the log message.
    	Audit audit = new Audit().setWho(request.getAuditWho()).sessionIsNewIfBlank(request.getAuditSession());
    	Map<String, String> identifiersByEmployeesIdentifiers = persistence.getIdentifiersByEmployeesIdentifiers(request.getEmployeesIdentifiers());
    	Collection<FunctionaryDto> dtos = identifiersByEmployeesIdentifiers.entrySet().stream().map(entry -> new FunctionaryDto().setIdentifier(entry.getValue()).setEmployeeIdentifier(entry.getKey())).toList();
    	String message = String.format("Identifiants par identifiants employés obtenus. #%s", dtos.size());
    	LOGGER.log(Level.FINE,message);
		logClient.create(message, audit.who, audit.session);
    	return dtos;
    }
	
    void validateGetByIdentifiersInput(FunctionaryService.GetByIdentifiersRequestDto request) {
		StringList messages = new StringList();
		Boolean isRequestNotValid = validateRequest(request, messages);
		if(Boolean.TRUE.equals(isRequestNotValid)) {
			;
		}else {
			validator.validateIdentifiers(request.getIdentifiers(), messages);
			validateAuditWho(request.getAuditWho(), messages);
		}
		throwInputValidationException(messages);
		LOGGER.log(Level.FINER,"Entreés validées. {0}", request);						
	}
    
    /**
     * Employee identifiers are gathered into a Set, so one remote call fetches each distinct
     * employee once. For instance, functionaries F1 and F2 pointing at E1 and E2 lead to a single
     * request for {E1, E2}; buildDto then joins the results.
     */
    public Collection<FunctionaryDto> getByIdentifiers(FunctionaryService.GetByIdentifiersRequestDto request) {
    	validateGetByIdentifiersInput(request);
    	Audit audit = new Audit().setWho(request.getAuditWho()).sessionIsNewIfBlank(request.getAuditSession());
    	Collection<Functionary> functionaries = persistence.getByIdentifiers(request.getIdentifiers());
    	Set<String> employeesIdentifiers = functionaries.stream().map(Functionary::getEmployeeIdentifier).collect(Collectors.toSet());
    	List<EmployeeDto> employees = employeeClient.getByIdentifiers(employeesIdentifiers, audit.who, audit.session);
    	Collection<FunctionaryDto> dtos = buildDto(functionaries, employees);
    	String message = String.format("Fonctionnaires par identifiants obtenus. #%s", dtos.size());
    	LOGGER.log(Level.FINE,message);
		logClient.create(message, audit.who, audit.session);
    	return dtos;
    }
    
    /**
     * Joins each functionary to its employee within the already fetched list rather than calling
     * the service per functionary. Output order follows the functionaries. When no employee
     * matches, a severe log is written and the DTO carries only its identifier.
     */
    Collection<FunctionaryDto> buildDto(Collection<Functionary> functionaries,Collection<EmployeeDto> employees) {
    	return functionaries.stream().map((functionary) -> {
    		FunctionaryDto dto = new FunctionaryDto().setIdentifier(functionary.identifier);
    		EmployeeDto employee = employeeClient.getByIdentifier(functionary.employeeIdentifier,employees);
    		if(employee == null) {
        		LOGGER.log(Level.SEVERE,"Employé référencée par {0} inexistante"
    					,new Object[]{functionary.employeeIdentifier});
    		}else {
    			setEmployee(dto, employee);	
    		}    			
    		return dto;
    	}).toList();
    }
    
	void validateGetByRegistrationNumbersInput(FunctionaryService.GetByRegistrationNumbersRequestDto request) {
		StringList messages = new StringList();
		Boolean isRequestNotValid = validateRequest(request, messages);
		if(Boolean.TRUE.equals(isRequestNotValid)) {
			;
		}else {
			validator.validateRegistrationNumbers(request.getRegistrationNumbers(), messages);
			validateAuditWho(request.getAuditWho(), messages);
		}
		throwInputValidationException(messages);
		LOGGER.log(Level.FINE,"Entreés validées. {0}", request);							
	}
	
    /**
     * Resolves registration numbers in several stages. First, employee identifiers come from the
     * public-function group. Numbers unknown to the employee service are then imported from
     * gestbull, appending their employees to the list. The collected employee identifiers map to
     * functionary identifiers, which load the entities, and full employee data is finally fetched
     * for the join. For example, a request {A, B, C} where the employee service knows only A and B
     * triggers an import attempt for C. An employee that exists but has no functionary drops out
     * at the persistence map.
     */
    public Collection<FunctionaryDto> getByRegistrationNumbers(FunctionaryService.GetByRegistrationNumbersRequestDto request) {
    	validateGetByRegistrationNumbersInput(request);
    	Audit audit = new Audit().setWho(request.getAuditWho()).sessionIsNewIfBlank(request.getAuditSession()).generateIdentifier().whenIsNow().whatIsRead().setFunctionality(configuration.functionary().getByRegistrationNumbers().identifier());
    	String registrationNumberGroupIdentifier = registrationNumberGroupClient.getPublicFunctionIdentifier(audit.who, audit.session);
    	LOGGER.log(Level.FINER,"Identifiant groupe matricule obtenu. {0}",registrationNumberGroupIdentifier);
    	// A mutable copy is needed because importByRegistrationNumbers appends the imported
    	// employees to this list.
    	List<EmployeeDto> employees = new ArrayList<EmployeeDto>();
    	employees.addAll(employeeClient.getIdentifiersByRegistrationNumbers(registrationNumberGroupIdentifier,request.getRegistrationNumbers(), audit.who, audit.session));
    	importByRegistrationNumbers(request.getRegistrationNumbers(),audit,employees);
    	// Duplicate employee identifiers collapse here, so each is queried once.
    	Set<String> employeesIdentifiers = new HashSet<String>(AbstractIdentifiableDto.getIdentifiers(employees));
    	LOGGER.log(Level.FINER,"Employés par groupe matricule et matricule obtenus. #{0} -> #{1}",new Object[] {request.getRegistrationNumbers().size(),employees.size()});
    	Map<String, String> map = persistence.getIdentifiersByEmployeesIdentifiers(employeesIdentifiers);
    	LOGGER.log(Level.FINER,"Identifiants par identifiants employés obtenus. #{0} -> #{1}",new Object[] {employees.size(),map.size()});
    	// A LinkedHashSet keeps the map's value order while removing any duplicate functionary
    	// identifier.
    	Collection<Functionary> functionaries = persistence.getByIdentifiers(new LinkedHashSet<String>(map.values()));
    	LOGGER.log(Level.FINER,"Fonctionnaires par identifiants obtenus. #{0} -> #{1}",new Object[] {map.size(),functionaries.size()});
    	// The remote refetch is skipped for an empty set; in that case employees keeps the earlier
    	// list.
    	if(!employeesIdentifiers.isEmpty())
    		employees = employeeClient.getByIdentifiers(employeesIdentifiers, audit.who, audit.session);
    	LOGGER.log(Level.FINER,"Employés par identifiants obtenus. #{0}",employees.size());
    	Collection<FunctionaryDto> dtos = buildDto(functionaries, employees);
    	String message = String.format("Fonctionnaires par matricules obtenus. #%s", dtos.size());
    	LOGGER.log(Level.FINE,message);
		logClient.create(message, audit.who, audit.session);
    	return dtos;
    }
    
    void validateGetByEmailAddressesInput(FunctionaryService.GetByEmailAddressesRequestDto request) {
		StringList messages = new StringList();
		Boolean isRequestNotValid = validateRequest(request, messages);
		if(Boolean.TRUE.equals(isRequestNotValid)) {
			;
		}else {
			validator.validateEmailAddresses(request.getEmailAddresses(), messages);
			validateAuditWho(request.getAuditWho(), messages);
		}
		throwInputValidationException(messages);
		LOGGER.log(Level.FINER,"Entreés validées. {0}", request);							
	}
	
    /**
     * Like getByRegistrationNumbers but without any gestbull import. When no employee matches an
     * address, the result is empty and neither persistence nor the second employee call is
     * reached.
     */
    public Collection<FunctionaryDto> getByEmailAddresses(FunctionaryService.GetByEmailAddressesRequestDto request) {
    	validateGetByEmailAddressesInput(request);
    	Audit audit = new Audit().setWho(request.getAuditWho()).sessionIsNewIfBlank(request.getAuditSession());
    	LOGGER.log(Level.FINER,("Obtention identifiants employés par adresses email. #{0}"),request.getEmailAddresses().size());
    	List<EmployeeDto> employees = employeeClient.getIdentifiersByEmailAddresses(request.getEmailAddresses(), audit.who, audit.session);
    	LOGGER.log(Level.FINER,("Identifiants employés par adresses email obtenus. #{0} -> #{1}"),new Object[] {request.getEmailAddresses().size(),employees.size()});
    	LOGGER.log(Level.FINEST,("Identifiants employés par adresses email obtenus. #{0} -> #{1}"),new Object[] {request.getEmailAddresses(),employees.stream().collect(Collectors.toMap(EmployeeDto::getEmailAddress, e -> e.getIdentifier()))});
		Collection<FunctionaryDto> dtos;
		if(employees.isEmpty())
			dtos = Collections.emptyList();
		else {
			Set<String> employeesIdentifiers = new HashSet<String>(AbstractIdentifiableDto.getIdentifiers(employees));
			Map<String, String> map = persistence.getIdentifiersByEmployeesIdentifiers(employeesIdentifiers);
			Collection<Functionary> functionaries = persistence.getByIdentifiers(new LinkedHashSet<String>(map.values()));
			LOGGER.log(Level.FINER,("Obtention employés par identifiants. #{0}"),request.getEmailAddresses().size());
			employees = employeeClient.getByIdentifiers(employeesIdentifiers, audit.who, audit.session);
			LOGGER.log(Level.FINER,("Employés par identifiants obtenus. #{0} -> #{1}"),new Object[] {employeesIdentifiers.size(),employees.size()});
			dtos = buildDto(functionaries, employees);
		}
    	String message = String.format("Fonctionnaires par adresses email obtenus. #%s -> #%s", request.getEmailAddresses().size(),dtos.size());
    	LOGGER.log(Level.FINE,message);
		logClient.create(message, audit.who, audit.session);
    	return dtos;
    }
	
    /**
     * Employee-held fields overwrite whatever the DTO had, including the employee identifier, so
     * the service's current data wins over locally mapped values.
     */
    void setEmployee(FunctionaryDto functionary,EmployeeDto employee) {
    	functionary.setBirthDate(employee.getBirthDate());
		functionary.setEmailAddress(employee.getEmailAddress());
		functionary.setFirstName(employee.getFirstName());
		functionary.setLastNames(employee.getLastNames());
		functionary.setRegistrationNumber(employee.getRegistrationNumber());
		functionary.setGenderIdentifier(employee.getGenderIdentifier());
		functionary.setBirthDate(employee.getBirthDate());
		functionary.setFirstServiceStartDate(employee.getFirstServiceStartDate());
		functionary.setEmployeeIdentifier(employee.getIdentifier());
    }
    
	void validateGetAllRegistrationNumbers(FunctionaryService.GetAllRegistrationNumbersRequestDto request) {
		StringList messages = new StringList();
		Boolean isRequestNotValid = validateRequest(request, messages);
		if(Boolean.TRUE.equals(isRequestNotValid)) {
			;
		}else {
			validateAuditWho(request.getAuditWho(), messages);
		}
		throwInputValidationException(messages);
		LOGGER.log(Level.FINER,"Entreés validées. {0}", request);							
	}
	
	/**
	 * Lists every employee in the public-function group and keeps those that have a functionary.
	 * The map keyed by registration number is swapped to one keyed by employee identifier, so each
	 * persistence entry, keyed by employee identifier, can look up its registration number. Unlike
	 * the other lookups, this one sends nothing to logClient.
	 */
	public Collection<FunctionaryDto> getAllRegistrationNumbers(FunctionaryService.GetAllRegistrationNumbersRequestDto request) {
		validateGetAllRegistrationNumbers(request);
		Audit audit = new Audit().setWho(request.getAuditWho()).sessionIsNewIfBlank(request.getAuditSession());
		String registrationNumberGroupIdentifier = registrationNumberGroupClient.getPublicFunctionIdentifier(audit.who, audit.session);
		List<EmployeeDto> employees = employeeClient.getAllRegistrationNumbers(registrationNumberGroupIdentifier, audit.who, audit.session);
		Map<String, String> registrationNumbers = employees.stream().collect(Collectors.toMap(employee -> employee.getRegistrationNumber(), employee -> employee.getIdentifier()));
		Map<String, String> employeesIdentifiers = mapHelper.swap(String.class, String.class, registrationNumbers);
		Map<String, String> identifiers = persistence.getIdentifiersByEmployeesIdentifiers(employeesIdentifiers.keySet());
		Collection<FunctionaryDto> functionaries = identifiers.entrySet().stream().map(entry -> new FunctionaryDto().setIdentifier(entry.getValue()).setRegistrationNumber(employeesIdentifiers.get(entry.getKey()))).toList();
		String message = String.format("Tous les matricules obtenus. #%s", functionaries.size());
    	LOGGER.log(Level.FINE,message);
    	return functionaries;
	}
	
	/**
	 * Only the request and its author are checked; the email address itself is passed on
	 * unvalidated.
	 */
	void validateGetByEmailAddress(FunctionaryService.GetByEmailAddressRequestDto request) {
		StringList messages = new StringList();
		boolean isRequestNull = validateRequest(request, messages);
		if(isRequestNull) {

		}else {
			validateAuditWho(request.getAuditWho(), messages);
		}
		throwInputValidationException(messages);
		LOGGER.log(Level.FINER,"Entreés validées. {0}",String.format("adresse email = %s", request.getEmailAddress()));
	}
	
	/**
	 * There are three outcomes. With no employee, gestbull is asked: a hit is imported, creating
	 * an employee and a functionary, while a miss yields null. With an employee, the local
	 * functionary is looked up by employee identifier. It is returned with employee data overlaid,
	 * or null when missing; no import is attempted, because the employee already exists. The audit
	 * is marked as a create action because this path may import.
	 */
	public FunctionaryDto getByEmailAddress(FunctionaryService.GetByEmailAddressRequestDto request) {
		validateGetByEmailAddress(request);
		Audit audit = new Audit().generateIdentifier().setWho(request.getAuditWho())
				.sessionIsNewIfBlank(request.getAuditSession()).whenIsNow().setFunctionality(
						configuration.functionary().getByEmailAddress().identifier()).whatIsCreate();		
		EmployeeDto employee = employeeClient.getByEmailAddress(request.getEmailAddress(), request.getAuditWho(), request.getAuditSession());
		FunctionaryDto dto;
		 
		if(employee == null) {
			ci.gouv.dgbf.system.gestbull.server.api.FunctionaryDto gestbullFunctionary = gestbullFunctionaryClient.getByEmailAddress(request.getEmailAddress(), audit.who, audit.session);
			if(gestbullFunctionary == null) {
				dto = null;
				// The doubled apostrophe is MessageFormat escaping; the logged text shows a single
				// apostrophe.
				LOGGER.log(Level.WARNING,("Aucun fonctionnaire trouvé dans gestbull avec l''adresse email {0}"),request.getEmailAddress());
			}else {
				dto = importByEmailAddress(gestbullFunctionary,audit);	
			}	
			
		}else {
			Functionary functionary = persistence.getByEmployeeIdentifier(employee.getIdentifier());	
			if(functionary == null)
				dto = null;
			else {
				dto = mapper.mapToDto(functionary);
				setEmployee(dto, employee);
			}
		}
		
		// The DTO may be null here, which String.format renders as "null".
		String message = String.format("Fonctionnaire par adresse email obtenu. %s", dto);
    	LOGGER.log(Level.FINE,message);
		logClient.create(message, audit.who, audit.session);
	    return dto;
	}
	
	void validateGetByRegistrationNumber(FunctionaryService.GetByRegistrationNumberRequestDto request) {
		StringList messages = new StringList();
		boolean isRequestNull = validateRequest(request, messages);
		if(isRequestNull) {

		}else {
			validateAuditWho(request.getAuditWho(), messages);
		}
		throwInputValidationException(messages);
		LOGGER.log(Level.FINER,"Entreés validées. {0}",String.format("matricule = %s", request.getRegistrationNumber()));
	}
	
	/**
	 * Same three-way resolution as getByEmailAddress, except that the employee lookup also needs
	 * the public-function group identifier.
	 */
	public FunctionaryDto getByRegistrationNumber(FunctionaryService.GetByRegistrationNumberRequestDto request) {
		validateGetByRegistrationNumber(request);
		Audit audit = new Audit().generateIdentifier().setWho(request.getAuditWho())
				.sessionIsNewIfBlank(request.getAuditSession()).whenIsNow().setFunctionality(
						configuration.functionary().getByRegistrationNumber().identifier()).whatIsCreate();		
		EmployeeDto employee = employeeClient.getByRegistrationNumber(request.getRegistrationNumber(),registrationNumberGroupClient.getPublicFunctionIdentifier(audit.who, audit.session), audit.who, audit.session);
		FunctionaryDto dto;
		 
		if(employee == null) {
			ci.gouv.dgbf.system.gestbull.server.api.FunctionaryDto gestbullFunctionary = gestbullFunctionaryClient.getByRegistrationNumber(request.getRegistrationNumber(), audit.who, audit.session);
			if(gestbullFunctionary == null) {
				dto = null;
				LOGGER.log(Level.WARNING,("Aucun fonctionnaire trouvé dans gestbull avec le matricule {0}"),request.getRegistrationNumber());
			}else {
				dto = importByRegistrationNumber(gestbullFunctionary,audit);	
			}	
			
		}else {
			Functionary functionary = persistence.getByEmployeeIdentifier(employee.getIdentifier());	
			if(functionary == null)
				dto = null;
			else {
				dto = mapper.mapToDto(functionary);
				setEmployee(dto, employee);
			}
		}
		
		String message = String.format("Fonctionnaire par matricule obtenu. %s", dto);
    	LOGGER.log(Level.FINE,message);
		logClient.create(message, audit.who, audit.session);
	    return dto;
	}
	
	/**
	 * Validates an explicit import and returns the gestbull record found on the way, so the caller
	 * does not fetch it twice. When the employee service already knows the number, exactly one
	 * message is always added, for an existing functionary or for an employee without one. An
	 * import therefore goes ahead only for numbers unknown to the employee service and known to
	 * gestbull.
	 */
	ci.gouv.dgbf.system.gestbull.server.api.FunctionaryDto validateImportByRegistrationNumber(FunctionaryService.ImportByRegistrationNumberRequestDto request,Audit audit) {
		ci.gouv.dgbf.system.gestbull.server.api.FunctionaryDto functionaryDto = null;
		StringList messages = new StringList();
		boolean isRequestNull = validateRequest(request, messages);
		if(isRequestNull) {

		}else {
			boolean isRegistrationNumberBad = validator.validateRegistrationNumber(request.getRegistrationNumber(), messages);
			if(isRegistrationNumberBad) {
				
			}else {
				EmployeeDto employee = employeeClient.getByRegistrationNumber(request.getRegistrationNumber(),registrationNumberGroupClient.getPublicFunctionIdentifier(audit.who, audit.session), request.getAuditWho(), request.getAuditSession());
				if(employee == null) {
					functionaryDto = gestbullFunctionaryClient.getByRegistrationNumber(request.getRegistrationNumber(), audit.who, audit.session);									
					messages.addIfTrue(functionaryDto == null, String.format("Aucun fonctionnaire avec le matricule %s trouvé.",request.getRegistrationNumber()));
				}else {
					Functionary functionary = persistence.getByEmployeeIdentifier(employee.getIdentifier());
					// Both format calls run even when their condition is false, so this line also
					// runs with a null functionary whenever the next message is the one that
					// applies.
					messages.addIfTrue(functionary != null, String.format("Un fonctionnaire avec le matricule %s existe déja. Identifiant = %s",request.getRegistrationNumber(),AbstractIdentifiable.getIdentifier(functionary)));
					messages.addIfTrue(functionary == null, String.format("Un employé sans fonctionnaire avec le matricule %s existe déja. Identifiant employé = %s",request.getRegistrationNumber(),employee.getIdentifier()));
				}
					
			}
			validateAuditWho(request.getAuditWho(), messages);
		}
		throwInputValidationException(messages);
		LOGGER.log(Level.FINER,"Entreés validées. {0}",String.format("matricule = %s", request.getRegistrationNumber()));
		return functionaryDto;
	}
	
	/**
	 * The audit is built before validation because validation already makes remote calls that need
	 * the author and session.
	 */
	public IdentifiableResponseDto importByRegistrationNumber(FunctionaryService.ImportByRegistrationNumberRequestDto request) {
		Audit audit = new Audit().generateIdentifier().setWho(request.getAuditWho())
				.sessionIsNewIfBlank(request.getAuditSession()).whenIsNow().whatIsCreate().setFunctionality(
						configuration.functionary().importByRegistrationNumber().identifier());
		ci.gouv.dgbf.system.gestbull.server.api.FunctionaryDto gestbullFunctionaryDto = validateImportByRegistrationNumber(request,audit);
		FunctionaryDto functionaryDto = importByRegistrationNumber(gestbullFunctionaryDto,audit);
		IdentifiableResponseDto response = new IdentifiableResponseDto();
		response.setIdentifier(functionaryDto.getIdentifier());
		response.setMessage(configuration.functionary().importByRegistrationNumber().message());
		String message = String.format("Fonctionnaire par matricule importé. %s", response.getIdentifier());
    	LOGGER.log(Level.FINE,message);
		logClient.create(message, audit.who, audit.session);
        return response;
	}
	
	/**
	 * gestbull's identifier is its registration number; map copies it into registrationNumber, and
	 * the same value is logged.
	 */
	FunctionaryDto importByRegistrationNumber(ci.gouv.dgbf.system.gestbull.server.api.FunctionaryDto gestbullFunctionaryDto,Audit audit) {
		return importBy(gestbullFunctionaryDto,audit,"matricule",gestbullFunctionaryDto.getIdentifier());
	}
	
	/**
	 * Runs the full single creation path (employee, then functionary) on the mapped data.
	 * identifierName and identifierValue serve only the log line.
	 */
	FunctionaryDto importBy(ci.gouv.dgbf.system.gestbull.server.api.FunctionaryDto gestbullFunctionaryDto,Audit audit,String identifierName,String identifierValue) {
		FunctionaryDto functionaryDto = map(gestbullFunctionaryDto);
		Functionary functionary = create(functionaryDto,audit);
		functionaryDto.setIdentifier(functionary.identifier);
		LOGGER.log(Level.INFO,("Fonctionnaire importé. {0}={1}"),
				new Object[] {identifierName,identifierValue});
		return functionaryDto;
	}
	
	/**
	 * Only part of gestbull's data carries over: its names go to firstName, and gender, last names
	 * and the employee identifier stay null. The employee identifier is filled later by create or
	 * createBatchElement.
	 */
	FunctionaryDto map(ci.gouv.dgbf.system.gestbull.server.api.FunctionaryDto gestbullFunctionaryDto) {
		FunctionaryDto functionaryDto = new FunctionaryDto();
		functionaryDto.setBirthDate(gestbullFunctionaryDto.getBirthDate());
		functionaryDto.setEmailAddress(gestbullFunctionaryDto.getEmailAddress());
		functionaryDto.setEmployeeIdentifier(null);
		functionaryDto.setFirstName(gestbullFunctionaryDto.getNames());
		functionaryDto.setFirstServiceStartDate(gestbullFunctionaryDto.getFirstServiceStartDate());
		functionaryDto.setGenderIdentifier(null);
		functionaryDto.setLastNames(null);
		functionaryDto.setRegistrationNumber(gestbullFunctionaryDto.getIdentifier());
		return functionaryDto;
	}
	
	/**
	 * Turns an imported functionary back into an employee entry so it can join the caller's
	 * employee list. The employee identifier comes from the DTO, set during batch creation.
	 */
	EmployeeDto mapToEmployee(FunctionaryDto functionary) {
		EmployeeDto employee = new EmployeeDto();
		employee.setIdentifier(functionary.getEmployeeIdentifier());
		employee.setBirthDate(functionary.getBirthDate());
        employee.setEmailAddress(functionary.getEmailAddress());
        employee.setFirstName(functionary.getFirstName());
        employee.setLastNames(functionary.getLastNames());
        employee.setFirstServiceStartDate(functionary.getFirstServiceStartDate());
        employee.setGenderIdentifier(functionary.getGenderIdentifier());
		employee.setRegistrationNumber(functionary.getRegistrationNumber());
		return employee;
	}
	
	FunctionaryDto importByEmailAddress(ci.gouv.dgbf.system.gestbull.server.api.FunctionaryDto gestbullFunctionaryDto,Audit audit) {
		return importBy(gestbullFunctionaryDto,audit,"adresseEmail",gestbullFunctionaryDto.getEmailAddress());
	}
	
	void validateGetIdentifiersByRegistrationNumbers(FunctionaryService.GetIdentifiersByRegistrationNumbersRequestDto request) {
		StringList messages = new StringList();
		boolean isRequestNull = validateRequest(request, messages);
		if(isRequestNull) {

		}else {
			validateAuditWho(request.getAuditWho(), messages);
		}
		throwInputValidationException(messages);
		LOGGER.log(Level.FINER,"Entreés validées. {0}",String.format("#matricule = %s", request.getRegistrationNumbers().size()));
	}
	
	/**
	 * Same import-then-resolve flow as getByRegistrationNumbers, but returns only identifier and
	 * registration number. The registration number is found by scanning employees for the map key.
	 * Because every key came from an employee in that list, the match is present; each entry costs
	 * one linear scan.
	 */
	public List<FunctionaryDto> getIdentifiersByRegistrationNumbers(FunctionaryService.GetIdentifiersByRegistrationNumbersRequestDto request) {
		validateGetIdentifiersByRegistrationNumbers(request);
		Audit audit = new Audit().generateIdentifier().setWho(request.getAuditWho())
				.sessionIsNewIfBlank(request.getAuditSession()).whenIsNow().setFunctionality(
						configuration.functionary().getIdentifiersByRegistrationNumbers().identifier()).whatIsCreate();			
		List<EmployeeDto> employees = new ArrayList<EmployeeDto>();
		employees.addAll(employeeClient.getIdentifiersByRegistrationNumbers(registrationNumberGroupClient.getPublicFunctionIdentifier(audit.who, audit.session), request.getRegistrationNumbers(), audit.who, audit.session));
		importByRegistrationNumbers(request.getRegistrationNumbers(),audit,employees);
		Set<String> employeesIdentifiers = new HashSet<String>(AbstractIdentifiableDto.getIdentifiers(employees));
		Map<String, String> map = persistence.getIdentifiersByEmployeesIdentifiers(employeesIdentifiers);
		List<FunctionaryDto> dtos = map.entrySet().stream().map(entry -> {
			FunctionaryDto dto = new FunctionaryDto();
			dto.setIdentifier(entry.getValue());
			dto.setRegistrationNumber(employees.stream().filter(employee -> employee.getIdentifier().equals(entry.getKey())).findFirst().get().getRegistrationNumber());
			return dto;
		}).toList();
		String message = String.format("Identifiants fonctionnaires par matricules obtenus. #%s", dtos.size());
    	LOGGER.log(Level.FINE,message);
		logClient.create(message, audit.who, audit.session);
	    return dtos;
	}
	
	/**
	 * Works out which requested numbers the employee list lacks and imports only those. For
	 * example, with requested {A, B, C} and employees holding A, B and C are imported. When
	 * nothing is missing, it returns without calling gestbull. Imported functionaries are appended
	 * to the caller's list, which must therefore be mutable.
	 */
	void importByRegistrationNumbers(Set<String> registrationNumbers,Audit audit,Collection<EmployeeDto> employees) {
		Collection<String> employeesRegistrationNumbers = EmployeeDto.getRegistrationNumbers(employees);
		List<String> importableRegistrationNumbers = new ArrayList<String>(registrationNumbers);
		importableRegistrationNumbers.removeAll(employeesRegistrationNumbers);
		if(importableRegistrationNumbers.isEmpty())
			return;
		LOGGER.log(Level.FINER,"Matricule fonctionnaires à importer trouvé. {0}",importableRegistrationNumbers.size());
		Collection<FunctionaryDto> functionaries = importByRegistrationNumbers(new HashSet<String>(importableRegistrationNumbers), audit);
    	employees.addAll(functionaries.stream().map(this::mapToEmployee).toList());
	}
	
	/**
	 * gestbull identifiers are registration numbers, so subtracting them from the request gives
	 * the numbers that gestbull lacks, which are only logged. The found records go through the
	 * internal batch creation with references set to their registration numbers. Each success
	 * reference finds its DTO again and receives the functionary identifier. Elements reported as
	 * existing or failed keep a null identifier and are filtered out.
	 */
	Collection<FunctionaryDto> importByRegistrationNumbers(Set<String> registrationNumbers,Audit audit) {		
		List<ci.gouv.dgbf.system.gestbull.server.api.FunctionaryDto> gestbullFunctionaries = gestbullFunctionaryClient.getByRegistrationNumbers(registrationNumbers, audit.who, audit.session);
		List<String> existingRegistrationNumbers = AbstractIdentifiableDto.getIdentifiers(gestbullFunctionaries);
		List<String> unexistingRegistrationNumbers = new ArrayList<String>(registrationNumbers);
		unexistingRegistrationNumbers.removeAll(existingRegistrationNumbers);
		if(!unexistingRegistrationNumbers.isEmpty())
			LOGGER.log(Level.WARNING,("Aucun fonctionnaire trouvé dans gestbull avec les matricules {0}"),
					new Object[] {unexistingRegistrationNumbers});
		Collection<FunctionaryDto> functionaries;
		if(gestbullFunctionaries.isEmpty())
			functionaries = Collections.emptyList();
		else {
			Collection<FunctionaryDto> functionariesCreatable = new ArrayList<FunctionaryDto>();
			ci.gouv.dgbf.system.functionary.server.api.FunctionaryService.CreateByBatchRequestDto request = new ci.gouv.dgbf.system.functionary.server.api.FunctionaryService.CreateByBatchRequestDto();	
			request.setDatas(gestbullFunctionaries.stream().map(gestbullFunctionary -> mapToCreateByBatchRequestElementDto(gestbullFunctionary,functionariesCreatable)).toList());
			request.setAuditWho(audit.who);
			request.setAuditSession(audit.session);		
			CreateByBatchResponseDto response = createByBatch(request, audit);
			response.getSuccesses().forEach(success -> {
				Optional.of(FunctionaryDto.getByRegistrationNumber(functionariesCreatable, success.getReference())).ifPresent(functionary -> functionary.setIdentifier(success.getIdentifier()));
			});
			functionaries = functionariesCreatable.stream().filter(functionary -> functionary.getIdentifier() != null).toList();
		}		
    	return functionaries;
	}
	
	/**
	 * Besides building the element, adds the mapped DTO to the given collection. The same object
	 * becomes the element's data, so identifiers set during batch creation are visible through
	 * that collection.
	 */
	ci.gouv.dgbf.system.functionary.server.api.FunctionaryService.CreateByBatchRequestElementDto mapToCreateByBatchRequestElementDto(ci.gouv.dgbf.system.gestbull.server.api.FunctionaryDto gestbullFunctionary,Collection<FunctionaryDto> functionaries) {
		ci.gouv.dgbf.system.functionary.server.api.FunctionaryService.CreateByBatchRequestElementDto element = new ci.gouv.dgbf.system.functionary.server.api.FunctionaryService.CreateByBatchRequestElementDto();
		FunctionaryDto functionary = map(gestbullFunctionary);
		functionaries.add(functionary);
		element.setData(functionary);
		element.setReference(functionary.getRegistrationNumber());
		return element;
	}
}
