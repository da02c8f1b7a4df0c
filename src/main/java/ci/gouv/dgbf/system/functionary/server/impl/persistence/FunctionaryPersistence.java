/*
 * Data access for Functionary on top of AbstractIdentifiablePersistence, giving the base its
 * entity class and a French label. Two lookups run an inline query through GetByParameterIn, whose
 * %s placeholder receives the IN condition built on the named field for the given set. The third
 * reads one entity through the named query declared on Functionary.
 */
package ci.gouv.dgbf.system.functionary.server.impl.persistence;

import ci.gouv.dgbf.extension.server.persistence.AbstractIdentifiablePersistence;
import ci.gouv.dgbf.extension.server.persistence.query.GetByParameterIn;
import ci.gouv.dgbf.extension.server.persistence.query.SingleResultGetter;

import jakarta.enterprise.context.ApplicationScoped;
import jakarta.inject.Inject;
import jakarta.persistence.EntityManager;

import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import lombok.Getter;

@ApplicationScoped
public class FunctionaryPersistence extends AbstractIdentifiablePersistence<Functionary> {

    @Inject @Getter EntityManager entityManager;

    protected Class<Functionary> getIdentifiableClass() {
        return Functionary.class;
    }

    @Override
    protected void initialize() {
        super.initialize();
        // Replaces the label that the base initialization leaves in name with "fonctionnaire".
        name = "fonctionnaire";
    }

    /* Read by parameter */

    public Map<String,String> getIdentifiersByEmployeesIdentifiers(Set<String> employeesIdentifiers) {
        final GetByParameterIn<String,Object[]> getByParameterIn = new GetByParameterIn<>("SELECT t.employeeIdentifier,t.identifier FROM Functionary t WHERE %s ORDER BY t.identifier ASC",Object[].class,entityManager,collectionHelper,validationHelper);
        getByParameterIn.builder().field("t."+Functionary.FIELD_EMPLOYEE_IDENTIFIER);
        getByParameterIn.valuesFromSet(employeesIdentifiers);
        final Collection<Object[]> arrays = getByParameterIn.get();
        // Turns each row (employeeIdentifier, identifier) into a map entry, for example rows
        // (E1,F1) and (E2,F2) give {E1=F1, E2=F2}. toMap throws IllegalStateException on a
        // repeated key, and the unique column prevents one. The resulting HashMap does not keep
        // the ORDER BY order.
        final var map = arrays.stream().collect(Collectors.toMap(array -> (String)array[0], array -> (String)array[1]));
        LOGGER.log(Level.FINE,"Identifiants par identifiants employés obtenus. #{0}",map.size());
        return map;
    }

    public Collection<Functionary> getByIdentifiers(Set<String> identifiers) {
        final GetByParameterIn<String,Object[]> getByParameterIn = new GetByParameterIn<>("SELECT t.identifier,t.employeeIdentifier FROM Functionary t WHERE %s ORDER BY t.identifier ASC",Object[].class,entityManager,collectionHelper,validationHelper);
        getByParameterIn.builder().field("t.identifier");
        getByParameterIn.valuesFromSet(identifiers);
        // Builds new, detached Functionary objects holding only the identifier and the employee
        // identifier, read in the SELECT column order, with no audit. Changes made to them are not
        // tracked by the EntityManager.
        final var functionaries = getByParameterIn.get().stream().map(array -> {
            final var functionary = new Functionary();
            byte index = 0;
            functionary.setIdentifier((String)array[index++]);
            functionary.setEmployeeIdentifier((String)array[index++]);
            return functionary;
        }).toList();
        LOGGER.log(Level.FINE,"Fonctionnaires par identifiants obtenus. #{0}",identifiers.size());
        return functionaries;
    }

    public Functionary getByEmployeeIdentifier(String employeeIdentifier) {
        // The bound parameter name matches :employeeIdentifier in the named query, and the log
        // line below accepts a null result.
        final Functionary functionary = new SingleResultGetter<>(entityManager.createNamedQuery(Functionary.QUERY_READ_BY_EMPLOYEE_IDENTIFIER_IDENTIFIER,Functionary.class)
                .setParameter(Functionary.FIELD_EMPLOYEE_IDENTIFIER, employeeIdentifier)).get();
        LOGGER.log(Level.FINER,"Fonctionnaire par identifiant identité obtenu. identifiant employé = {0}, employé = {1}",new Object[]{employeeIdentifier, functionary == null ? null : functionary.getIdentifier()});
        return functionary;
    }

    private static final Logger LOGGER = Logger.getLogger(FunctionaryPersistence.class.getName());
}
