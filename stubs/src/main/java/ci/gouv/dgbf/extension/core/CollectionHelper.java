/* Stand-in for the extension library (ci.gouv.dgbf.extension), which can not be had here: only what this project calls. */
package ci.gouv.dgbf.extension.core;

import jakarta.enterprise.context.ApplicationScoped;

import java.util.Collection;

@ApplicationScoped
public class CollectionHelper {

    public Integer getSize(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }
}
