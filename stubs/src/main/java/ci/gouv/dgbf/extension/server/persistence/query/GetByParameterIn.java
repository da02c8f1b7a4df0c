/* Stand-in for the extension library (ci.gouv.dgbf.extension), which can not be had here: only what this project calls. */
package ci.gouv.dgbf.extension.server.persistence.query;

import ci.gouv.dgbf.extension.core.CollectionHelper;
import ci.gouv.dgbf.extension.core.ValidationHelper;

import jakarta.persistence.EntityManager;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;

/** Runs a query whose %s stands for "field IN (values)". */
public class GetByParameterIn<V,R> {

    final String queryFormat;
    final Class<R> resultClass;
    final EntityManager entityManager;
    final CollectionHelper collectionHelper;
    final ValidationHelper validationHelper;
    String field;
    Collection<V> values;

    public GetByParameterIn(String queryFormat, Class<R> resultClass, EntityManager entityManager, CollectionHelper collectionHelper, ValidationHelper validationHelper) {
        this.queryFormat = queryFormat;
        this.resultClass = resultClass;
        this.entityManager = entityManager;
        this.collectionHelper = collectionHelper;
        this.validationHelper = validationHelper;
    }

    public Builder builder() {
        return new Builder();
    }

    public GetByParameterIn<V,R> valuesFromSet(Set<V> values) {
        this.values = values;
        return this;
    }

    public Collection<R> get() {
        validationHelper.throwIllegalArgumentExceptionIfBlank("field", field);
        if(collectionHelper.getSize(values) == 0)
            return Collections.emptyList();
        return entityManager.createQuery(String.format(queryFormat, field + " IN :values"), resultClass).setParameter("values", values).getResultList();
    }

    public class Builder {

        public Builder field(String field) {
            GetByParameterIn.this.field = field;
            return this;
        }
    }
}
