/* Stand-in for the extension library (ci.gouv.dgbf.extension), which can not be had here: only what this project calls. */
package ci.gouv.dgbf.extension.server.persistence;

import ci.gouv.dgbf.extension.core.CollectionHelper;
import ci.gouv.dgbf.extension.core.ValidationHelper;
import ci.gouv.dgbf.extension.server.persistence.entity.AbstractIdentifiable;

import jakarta.annotation.PostConstruct;
import jakarta.inject.Inject;
import jakarta.persistence.EntityManager;

import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class AbstractIdentifiablePersistence<T extends AbstractIdentifiable> {

    @Inject protected CollectionHelper collectionHelper;
    @Inject protected ValidationHelper validationHelper;
    protected String name;

    public abstract EntityManager getEntityManager();

    protected abstract Class<T> getIdentifiableClass();

    @PostConstruct
    void postConstruct() {
        initialize();
    }

    protected void initialize() {
        name = getIdentifiableClass().getSimpleName();
    }

    public void create(T identifiable) {
        getEntityManager().persist(identifiable);
        LOGGER.log(Level.FINE,"{0} créé. {1}",new Object[]{name, identifiable.getIdentifier()});
    }

    private static final Logger LOGGER = Logger.getLogger(AbstractIdentifiablePersistence.class.getName());
}
