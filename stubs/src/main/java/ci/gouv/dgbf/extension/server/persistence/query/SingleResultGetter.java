/* Stand-in for the extension library (ci.gouv.dgbf.extension), which can not be had here: only what this project calls. */
package ci.gouv.dgbf.extension.server.persistence.query;

import jakarta.persistence.NoResultException;
import jakarta.persistence.TypedQuery;

public class SingleResultGetter<T> {

    final TypedQuery<T> query;

    public SingleResultGetter(TypedQuery<T> query) {
        this.query = query;
    }

    /** The single result, or null when there is none. */
    public T get() {
        try {
            return query.getSingleResult();
        } catch (NoResultException exception) {
            return null;
        }
    }
}
