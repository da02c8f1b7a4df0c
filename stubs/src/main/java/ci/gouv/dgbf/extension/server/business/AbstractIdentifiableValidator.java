/* Stand-in for the extension library (ci.gouv.dgbf.extension), which can not be had here: only what this project calls. */
package ci.gouv.dgbf.extension.server.business;

import ci.gouv.dgbf.extension.core.StringList;
import ci.gouv.dgbf.extension.server.persistence.entity.AbstractIdentifiable;

import java.util.Set;

public abstract class AbstractIdentifiableValidator<T extends AbstractIdentifiable> {

    public Boolean validateIdentifiers(Set<String> identifiers, StringList messages) {
        return messages.addIfCollectionEmpty(identifiers, "Un identifiant est obligatoire");
    }
}
