/*
 * JPA entity stored in TA_FONCTIONNAIRE that adds a required, unique employee identifier to the
 * auditable identifiable base. Three named JPQL queries are built from the string constants below.
 * They read one entity by employee identifier, read (employeeIdentifier, identifier) pairs for a
 * set of employee identifiers, and read (identifier, employeeIdentifier) pairs for a set of
 * identifiers, both ordered by identifier. The overrides only narrow return types so that calls
 * can be chained.
 */
package ci.gouv.dgbf.system.functionary.server.impl.persistence;

import ci.gouv.dgbf.extension.server.persistence.entity.AbstractIdentifiableAuditable;
import ci.gouv.dgbf.extension.server.persistence.entity.embeddable.Audit;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.NamedQueries;
import jakarta.persistence.NamedQuery;
import jakarta.persistence.Table;
import jakarta.validation.constraints.NotNull;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

@Entity(name = Functionary.ENTITY_NAME) @Table(name = Functionary.TABLE_NAME)
@NamedQueries({
    @NamedQuery(name = Functionary.QUERY_READ_IDENTIFIERS_BY_EMPLOYEES_IDENTIFIERS_IDENTIFIER, query = Functionary.QUERY_READ_IDENTIFIERS_BY_EMPLOYEES_IDENTIFIERS_VALUE)
    ,@NamedQuery(name = Functionary.QUERY_READ_BY_IDENTIFIERS_IDENTIFIER, query = Functionary.QUERY_READ_BY_IDENTIFIERS_VALUE)
    ,@NamedQuery(name = Functionary.QUERY_READ_BY_EMPLOYEE_IDENTIFIER_IDENTIFIER, query = Functionary.QUERY_READ_BY_EMPLOYEE_IDENTIFIER_VALUE)
})
public class Functionary extends AbstractIdentifiableAuditable {

    // @NotNull is checked by Bean Validation before writing, while nullable=false and unique=true
    // shape the column in the schema.
    @NotNull @Column(name = COLUMN_EMPLOYEE_IDENTIFIER, nullable = false, unique = true) @Getter @Setter @Accessors(chain = true)
    public String employeeIdentifier;

    @Override
    public Functionary generateIdentifier() {
        // The cast holds because the base returns this instance, which is a Functionary.
        return (Functionary) super.generateIdentifier();
    }

    @Override
    public Functionary setAudit(Audit audit) {
        return (Functionary) super.setAudit(audit);
    }

    public static final String FIELD_EMPLOYEE_IDENTIFIER = "employeeIdentifier";

    public static final String ENTITY_NAME = "Functionary";
    public static final String TABLE_NAME = "TA_FONCTIONNAIRE";

    public static final String COLUMN_EMPLOYEE_IDENTIFIER = "EMPLOYE";

    // The trailing "t." lets callers append a bare field name, for example "SELECT t FROM
    // Functionary t WHERE t.employeeIdentifier = :employeeIdentifier".
    static final String FROM_WHERE = " FROM Functionary t WHERE t.";
    static final String SELECT_FROM_WHERE = "SELECT t"+FROM_WHERE;

    // Read by employee identifier
    public static final String QUERY_READ_BY_EMPLOYEE_IDENTIFIER_IDENTIFIER = "Employee.readByIdentityIdentifier";
    // The parameter name must stay equal to FIELD_EMPLOYEE_IDENTIFIER, because
    // FunctionaryPersistence binds it under that constant.
    public static final String QUERY_READ_BY_EMPLOYEE_IDENTIFIER_VALUE = SELECT_FROM_WHERE + "employeeIdentifier = :employeeIdentifier";

    // Read identifiers by employees identifiers
    public static final String QUERY_READ_IDENTIFIERS_BY_EMPLOYEES_IDENTIFIERS_IDENTIFIER = ENTITY_NAME+".readIdentifiersByEmployeesIdentifiers";
    // Each row is an Object[] with the employee identifier at index 0 and the identifier at index
    // 1, so readers rely on this order.
    public static final String QUERY_READ_IDENTIFIERS_BY_EMPLOYEES_IDENTIFIERS_VALUE = "SELECT t.employeeIdentifier,t.identifier"+FROM_WHERE+"employeeIdentifier IN :employeesIdentifiers ORDER BY t.identifier ASC";

    // Read by identifiers
    public static final String QUERY_READ_BY_IDENTIFIERS_IDENTIFIER = ENTITY_NAME+".readByIdentifiers";
    public static final String QUERY_READ_BY_IDENTIFIERS_VALUE = "SELECT t.identifier,t.employeeIdentifier"+FROM_WHERE+"identifier IN :identifiers ORDER BY t.identifier ASC";

}
